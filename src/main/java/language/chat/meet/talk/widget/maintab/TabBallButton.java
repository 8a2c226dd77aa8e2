/*
 * Radio button tab that, besides its normal text and drawable, paints an optional mark near its
 * top right: a filled circle with text centered on it. setTabMark stores the label and triggers a
 * redraw, and onDraw paints the mark after the normal button drawing. setTextColor builds a
 * checked/unchecked text color list from the two color resource fields.
 */
package language.chat.meet.talk.widget.maintab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import app.util.DrawableHelper;

import language.chat.meet.talk.R;

/**
 * 记得使用mTabBall.setOnCheckedChangeListener
 * RadioButton 的另一种实现方式
 */
public class TabBallButton extends AppCompatRadioButton {
    private Context mContext;
    private Paint mPaint;
    private String label;

    //TODO: customable
    private int mSelectedColorId = R.color.tab_selected_color;
    private int mNormalColorId = R.color.tab_normal_color;

    public TabBallButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public TabBallButton(Context context) {
        this(context, null);
    }

    public TabBallButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textStyle);
    }

    //在RadioButton上绘制标记圆点
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // A null or empty label draws nothing extra, so setTabMark(null) or setTabMark("") clears
        // the mark.
        if (!TextUtils.isEmpty(label)) {
            float labelTextSize = mContext.getResources().getDimension(R.dimen.launcher_tab_text_size);
            int circleSize = (int) mContext.getResources().getDimension(R.dimen.launcher_tab_circle_size);

            mPaint.setColor(mContext.getResources().getColor(android.R.color.holo_blue_bright));
            // The center uses integer math: a 100 by 50 px button gives x = 200 / 3 = 66 and y =
            // 50 / 5 = 10. The radius is taken straight from the circle size dimension.
            canvas.drawCircle(getWidth() * 2 / 3, getHeight() / 5, circleSize, mPaint);

            mPaint.setColor(mContext.getResources().getColor(android.R.color.white));
            mPaint.setTextSize(labelTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits half a radius below the circle center, so the text is centered
            // horizontally but only roughly vertically.
            canvas.drawText(label, getWidth() * 2 / 3, getHeight() / 5 + circleSize / 2, mPaint);
        }

    }

    public void setTabMark(String mark) {
        this.label = mark;
        // invalidate() schedules onDraw, which reads the new label.
        invalidate();
    }

    public void setTextColor() {
        // The list is applied only when both ids are neither -1 nor 0; otherwise the button keeps
        // its current text color.
        if(!(mNormalColorId == -1 || mNormalColorId == 0)
                && !(mSelectedColorId == -1 || mSelectedColorId == 0)) {
            setTextColor(DrawableHelper.createColorStateList(mContext, mNormalColorId, mSelectedColorId));
        }
    }

}

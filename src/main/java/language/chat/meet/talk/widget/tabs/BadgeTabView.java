/*
 * A centered radio-button tab that takes its text colors from two color resources. When a
 * non-empty mark string is set, it paints a filled circle with that mark in white text over its
 * upper area after the normal drawing.
 */
package language.chat.meet.talk.widget.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;

import app.util.DrawableHelper;

import language.chat.meet.R;

/**
 * Tab view that can draw a small badge mark over its content.
 */
public class BadgeTabView extends AppCompatRadioButton {

    /**
     * Tab text color resource in the normal state.
     */
    private int normalColor = R.color.tab_normal_color;

    /**
     * Tab text color resource in the selected state.
     */
    private int selectedColor = R.color.tab_selected_color;

    /**
     * Null or empty means no badge is drawn.
     */
    private String tabMark;

    private Paint badgePaint;
    private Context context;

    public BadgeTabView(Context context) {
        this(context, null);
    }

    public BadgeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textStyle);
    }

    public BadgeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setGravity(Gravity.CENTER);

        setClickable(true);
        setFocusable(true);
        this.context = context;

        badgePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
    }

    public void updateTextColor() {
        // Skips the update when either resource id is 0 or -1, leaving the current text colors;
        // otherwise it builds a state list from both colors through DrawableHelper.
        if (normalColor != -1 && normalColor != 0 && selectedColor != 0 && selectedColor != -1) {
            ColorStateList colorStateList = DrawableHelper
                    .createColorStateList(context, normalColor, selectedColor);
            setTextColor(colorStateList);
        }
    }

    @Override
    protected void onDraw( @NonNull Canvas canvas ) {
        super.onDraw( canvas );
        if (!TextUtils.isEmpty(tabMark)) {

            // The value named diameter is the tab text size dimension and is used only as the
            // badge text size.
            float diameter = context.getResources().getDimension(R.dimen.launcher_tab_text_size);
            int radius = (int) context.getResources().getDimension(R.dimen.launcher_tab_circle_size);
            // circle
            badgePaint.setColor( context.getResources().getColor(android.R.color.holo_blue_bright));
            // Integer math puts the circle center at two thirds of the width and one fifth of the
            // height, so 90x100 px gives (60, 20); the text baseline sits radius/2 below that.
            canvas.drawCircle( getWidth()*2/3, getHeight()/5, radius ,badgePaint);
            // text color
            badgePaint.setColor( context.getResources().getColor(android.R.color.white));
            // text size
            badgePaint.setTextSize( diameter);
            // set font alignment center
            badgePaint.setTextAlign( Paint.Align.CENTER);
            // mark on tab
            canvas.drawText( tabMark,getWidth()*2/3,getHeight()/5 + radius/2, badgePaint);
        }
    }

    public void setTabMark(String mark) {
        // invalidate triggers onDraw, so the badge appears or vanishes at once.
        this.tabMark = mark;
        invalidate();
    }
}

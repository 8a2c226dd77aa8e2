/*
 * Turns a list of labels into at most three tappable one-line text chips and arranges them left to
 * right, wrapping to a new row when the next chip would pass the view's measured width.
 * createHotWords replaces all children. onMeasure then computes one rectangle per child into
 * children, in child index order. onLayout reads those rectangles back by the same index, so a
 * measure pass must run after the children change. A tap hands the Label stored in the tapped
 * chip's tag to the registered listener.
 */
package language.chat.meet.talk.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.common.model.Label;

import app.util.DisplayUtils;
import app.util.DrawableHelper;

import java.util.ArrayList;
import java.util.List;

import language.chat.meet.talk.R;

public class HotWordLayout extends ViewGroup implements View.OnClickListener {

    /**
     * Spacing in dp, converted to pixels in createHotWords and used as each chip's right margin
     * and its top and bottom padding.
     */
    private static final int MARGIN = 8;

    private static final int MAX_HOTWORD_SIZE = 3;

    /**
     * Scratch left, top, right, bottom array reused for every child; onMeasure stores a clone so
     * the entries in children do not share it.
     */
    private int[] item = new int[4];
    /**
     * One rectangle per child in child index order, rebuilt by onMeasure and consumed by onLayout.
     */
    private List<int[]> children = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    private Context mContext;

    public HotWordLayout(Context context) {
        this(context, null);
    }

    public HotWordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotWordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public HotWordLayout setOnItemCliclListener(OnItemClickListener clickListener) {
        onItemClickListener = clickListener;
        return this;
    }

    public HotWordLayout createHotWords(List<Label> labels) {
        removeAllViews();
        int marginTop = DisplayUtils.dpToPx(mContext, 10.0F);
        int margin = DisplayUtils.dpToPx(mContext, MARGIN);
        // With five labels, only the first three become chips; subList is a view of the caller's
        // list.
        if (labels.size() > MAX_HOTWORD_SIZE) {
            labels = labels.subList(0, MAX_HOTWORD_SIZE);
        }
        for (Label label : labels) {
            TextView tvHotword = new TextView(mContext);
            tvHotword.setMaxLines(1);
            tvHotword.setOnClickListener(this);
            tvHotword.setText(label.getTag().trim());
            tvHotword.setTextColor(DrawableHelper.getColorCompat(mContext, R.color.black));
            tvHotword.setBackgroundResource(R.drawable.hotword_text_bg);
            // The Label travels with the view so onClick can hand it to the listener without an
            // index lookup.
            tvHotword.setTag(label);
            // LinearLayout params are required because onMeasure casts every child's params to
            // this type; any other type would throw ClassCastException there.
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Chips get spacing only on the right and below, so the first chip of each row starts
            // flush with the left edge.
            lps.setMargins(0, 0, margin, marginTop);
            tvHotword.setLayoutParams(lps);
            tvHotword.setPadding(tvHotword.getPaddingLeft(), margin, tvHotword.getPaddingRight(), margin);
            addView(tvHotword);
        }

        return this;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log("onLayout...");
        int chindsCount = getChildCount();

        for (int i = 0; i < chindsCount; i++) {
            View child = getChildAt(i);
            // Requires children to hold an entry for every child, which holds when onMeasure ran
            // after the last addView.
            int[] position = children.get(i);
            child.layout(position[0], position[1], position[2], position[3]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log("onMeasure...");
        // The base measure sets the measured width that the wrap test uses as the row limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // positions are recomputed on every measure pass
        children.clear();
        int width;
        int height;
        int rowWidth = 0;
        int maxRowWidth = 0;
        int rowHeight = 0;
        int maxRowHeight = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (i == 0) {
                // The first child's full height seeds row one; each wrap then adds the wrapping
                // child's height, so rows are assumed to be as tall as the chips that start them.
                maxRowHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            }

            // wrap to a new row when the child does not fit
            if (rowWidth > 0 && rowWidth + params.leftMargin + child.getMeasuredWidth() + params.rightMargin > getMeasuredWidth()) {
                // Example: width 300, chips 120 wide with margin 24 give x=0 and x=144 (rowWidth
                // 288); the third needs 288+144=432>300, so it starts a new row. A chip wider than
                // the view at the start of a row is still placed there, because rowWidth is 0.
                rowHeight += child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
                maxRowHeight += child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
                rowWidth = 0;
            }
            // The rectangle excludes the right and bottom margins; those only advance the running
            // offsets.
            item[0] = rowWidth + params.leftMargin;
            item[1] = rowHeight + params.topMargin;
            item[2] = rowWidth + child.getMeasuredWidth() + params.leftMargin;
            item[3] = rowHeight + child.getMeasuredHeight() + params.topMargin;
            children.add(item.clone());

            rowWidth += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            if (rowWidth > maxRowWidth) {
                maxRowWidth = rowWidth;
            }
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Under AT_MOST or UNSPECIFIED the content height is used as is, without clamping it
            // to the spec size.
            height = maxRowHeight;
        }

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // maxRowWidth includes the trailing right margin of the widest row.
            width = maxRowWidth;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onClick(View v) {
        Label hotWord = (Label) v.getTag();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(hotWord);
        }
    }

    private void Log(String msg) {
    }

    public interface OnItemClickListener {
        void onItemClick(Label hotWord);
    }
}

/*
 * Item decoration that reserves space after each RecyclerView child and paints a divider rectangle
 * into that gap. VERTICAL adds a bottom offset of dividerSize and draws a full-width bar under
 * each child. HORIZONTAL adds a right offset and draws a full-height bar to the right of each
 * child. getItemOffsets and onDraw branch on the same orientation field, so each drawn bar lands
 * in the gap that was reserved for it.
 */
package language.chat.meet.talk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView分割线
 *
 */

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private float dividerSize = 2f;
    private int orientation;
    private TextPaint paint;
    /**
     * The alpha is zero, so unless a colour is passed in, the divider only reserves space and
     * draws nothing visible.
     */
    private int dividerColor = Color.parseColor("#00ffffff");
    private Context context;
    public ListDividerDecoration(Context context, int orientation, int dividerSize) {
        this.context = context;
        paint = new TextPaint();
        paint.setColor(dividerColor);
        this.dividerSize = dividerSize;
        setOrientation(orientation);
    }

    public ListDividerDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        this.context = context;
        paint = new TextPaint();
        this.dividerColor = dividerColor;
        paint.setColor(dividerColor);
        this.dividerSize = dividerSize;
        setOrientation(orientation);
    }

    /**
     * Used for HORIZONTAL lists. Each bar starts at the child's right edge plus its right margin,
     * is dividerSize wide and spans the parent's padded height. For example, a child right of 300,
     * a margin of 8 and a size of 2 give a bar from x 308 to 310.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final float left = child.getRight() + params.rightMargin;
            final float right = left + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * Used for VERTICAL lists. Each bar starts at the child's bottom plus its bottom margin, is
     * dividerSize tall and spans the parent's padded width.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final float top = child.getBottom() + params.bottomMargin;
            final float bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * Reserves dividerSize pixels below every item in vertical mode, or to its right in horizontal
     * mode, including after the last item.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, (int) dividerSize);
        } else {
            outRect.set(0, 0, (int) dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        super.onDraw(c, parent);
        if (orientation == HORIZONTAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    //设置方向
    public void setOrientation(int orientation) {
        // Only the two constants are accepted. Any other value throws IllegalArgumentException,
        // including when it comes through a constructor.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}

// Stand-in for the AndroidPicker library (cn.qqtheme.framework) for this build: a small working
// wheel of text items with the members the app calls (items, visible count, text colour and size,
// divider, selection listener, selected index).
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vertical wheel: the selected item sits between two divider lines in the middle, the others
 * fade above and below it. Dragging moves the items; on release the nearest one is selected and
 * the listener is told its index.
 */
public class WheelView extends View {

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /** How the two lines around the selected item look. */
    public static class DividerConfig {
        private float ratio = 0.1f;
        private int color = 0xFFCCCCCC;
        private int alpha = 255;
        private int thick = 2;

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setThick(int thick) {
            this.thick = thick;
        }
    }

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DividerConfig divider = new DividerConfig();
    private OnItemSelectListener listener;
    private int selectedIndex;
    private int visibleCount = 5;
    private int textColor = Color.BLACK;
    private float offset; // drag offset in pixels, positive moves the items down
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16f);
    }

    public void setItems(String[] list, int index) {
        items.clear();
        items.addAll(Arrays.asList(list));
        selectedIndex = Math.max(0, Math.min(index, items.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /** In sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setDividerConfig(DividerConfig config) {
        divider = config;
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private float itemHeight() {
        return paint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(itemHeight() * visibleCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        int half = visibleCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= items.size()) continue;
            float y = centerY + i * h + offset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (h * half));
            paint.setColor(textColor);
            paint.setAlpha(Math.round(255 * (1f - 0.7f * distance)));
            canvas.drawText(items.get(index), x, y - (paint.descent() + paint.ascent()) / 2f, paint);
        }
        linePaint.setColor(divider.color);
        linePaint.setAlpha(divider.alpha);
        linePaint.setStrokeWidth(divider.thick);
        float inset = getWidth() * divider.ratio;
        canvas.drawLine(inset, centerY - h / 2f, getWidth() - inset, centerY - h / 2f, linePaint);
        canvas.drawLine(inset, centerY + h / 2f, getWidth() - inset, centerY + h / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                int steps = Math.round(-offset / itemHeight());
                if (steps != 0) {
                    int target = Math.max(0, Math.min(items.size() - 1, selectedIndex + steps));
                    offset += (target - selectedIndex) * itemHeight();
                    selectedIndex = target;
                }
                invalidate();
                return true;
            // On release this stub jumps straight to the nearest item and tells the listener at
            // once, with no fling or eased scroll, unlike the AndroidPicker wheel, which keeps
            // turning after a fling and slides into place before it reports the item.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null) listener.onSelected(selectedIndex);
                return true;
            default:
                return true;
        }
    }
}

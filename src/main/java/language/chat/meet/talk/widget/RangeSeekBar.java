/*
 * Draws two round thumbs joined by a line and keeps minValue and maxValue as floats between
 * RANGE_MIN and RANGE_MAX, with min never above max. xOf maps a value to a pixel x and valueAt
 * maps a touch x back. onTouchEvent moves one thumb and setValue sets both, and each then goes
 * through changed, which redraws and notifies the listener.
 */
package language.chat.meet.talk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 年龄区间选择条: a bar with two thumbs for an age range, 14 to 60 (the range the filters offer).
 * Dragging the thumb nearest the touch moves it; the low thumb never passes the high one. Each
 * change, by touch or by setValue, is reported to the listener in whole years.
 */
public class RangeSeekBar extends View {
    public static final float RANGE_MIN = 14f;
    public static final float RANGE_MAX = 60f;

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minValue = RANGE_MIN;
    private float maxValue = RANGE_MAX;
    private boolean draggingMin;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#7340D1"));
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.parseColor("#7340D1"));
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setValue(float min, float max) {
        // Clamps min into the range, then max into the span from min to RANGE_MAX: setValue(70,
        // 20) gives 60 and 60.
        minValue = Math.max(RANGE_MIN, Math.min(min, RANGE_MAX));
        maxValue = Math.max(minValue, Math.min(max, RANGE_MAX));
        changed();
    }

    private void changed() {
        invalidate();
        // The listener gets rounded numbers while the fields keep their fractional positions.
        if (listener != null) listener.onRangeChanged(this, Math.round(minValue), Math.round(maxValue));
    }

    private float radius() {
        // The thumb radius is a quarter of the height, so a thumb spans half of it.
        return getHeight() / 4f;
    }

    private float xOf(float value) {
        float r = radius();
        // Thumb centres stay one radius from each edge: height 40 and width 200 give r = 10, and
        // value 37 lands at 10 + 23 / 46 * 180 = 100.
        return r + (value - RANGE_MIN) / (RANGE_MAX - RANGE_MIN) * (getWidth() - 2 * r);
    }

    private float valueAt(float x) {
        float r = radius();
        // Kept at least 1, so a view not yet laid out causes no division by zero.
        float width = Math.max(1f, getWidth() - 2 * r);
        float value = RANGE_MIN + (x - r) / width * (RANGE_MAX - RANGE_MIN);
        return Math.max(RANGE_MIN, Math.min(value, RANGE_MAX));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Takes the thumb nearer the touch, the low one on a tie; with no break, the down
                // event also moves that thumb through the cases below.
                draggingMin = Math.abs(value - minValue) <= Math.abs(value - maxValue);
                // Keeps the parent from taking over the gesture while a thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // With both thumbs on one value, the side of the touch decides: both at 30 and a
                // touch at 25 drag the low thumb down, while a touch at 35 drags the high one up.
                if (minValue == maxValue) draggingMin = value < minValue;
                if (draggingMin) minValue = Math.min(value, maxValue);
                else maxValue = Math.max(value, minValue);
                changed();
                return true;
        }
        // Other actions, such as cancel, go to the View default.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(minValue), y, xOf(maxValue), y, linePaint);
        canvas.drawCircle(xOf(minValue), y, radius(), thumbPaint);
        canvas.drawCircle(xOf(maxValue), y, radius(), thumbPaint);
    }
}

/*
 * ScrollView that never intercepts the initial down event, so touches always start in its
 * children; after that, interception follows ScrollView's own rules.
 */
package com.obdario.common.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class EventScrollView extends ScrollView {
    public EventScrollView(Context context) {
        super(context);
    }

    public EventScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EventScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super is still called so that ScrollView sees the start of the gesture and can later
        // take over a drag, but its answer is ignored.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { // if we touched scrollView
            super.onInterceptTouchEvent(ev);
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

}

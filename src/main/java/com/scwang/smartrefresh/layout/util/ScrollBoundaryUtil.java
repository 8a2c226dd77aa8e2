/*
 * Decides whether a touch should start a refresh or a load-more gesture by asking whether the
 * touched view can still scroll. canRefresh, canLoadMore and canScrollDown(View, MotionEvent)
 * first test the target view. Failing that, each maps the event point into child coordinates with
 * isTransformedTouchPointInView and recurses on the first visible child under the touch.
 * canScrollUp and canScrollDown(View) answer for a single view through canScrollVertically, with a
 * hand-written check below API 14.
 */
package com.scwang.smartrefresh.layout.util;

import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class ScrollBoundaryUtil {
    /**
     * Load-more needs a visible target that cannot scroll further down but can scroll up, meaning
     * its content is taller than the view and already at the bottom. A view that cannot scroll
     * either way fails this test and is judged by the child under the touch.
     */
    public static boolean canLoadMore(View target, MotionEvent event) {
        if (!canScrollDown(target) && canScrollUp(target) && target.getVisibility() == View.VISIBLE) return true;
        if (target instanceof ViewGroup && event != null) {
            ViewGroup group = (ViewGroup) target;
            int count = group.getChildCount();
            PointF point = new PointF();
            View child; MotionEvent childEvent;
            // Scans from index 0 and returns on the first child hit, while canRefresh scans from
            // the last child.
            for (int i = 0; i < count; i++) {
                child = group.getChildAt(i);
                if (isTransformedTouchPointInView(group, child, event.getX(), event.getY(), point)) {
                    //clone和offset针对不能直接修改的原事件
                    childEvent = MotionEvent.obtain(event);
                    // The copied event's coordinates become child-local, so the recursive call
                    // tests points against the child's own bounds.
                    childEvent.offsetLocation(point.x, point.y);
                    return canLoadMore(child, childEvent);
                }
            }
        }
        return false;
    }

    public static boolean canRefresh(View target, MotionEvent event) {
        // A visible target that can still scroll up blocks refresh at once. Otherwise the child
        // under the touch decides, and when no child is hit, or there is no event or ViewGroup,
        // refresh is allowed.
        if (!canScrollUp(target) || target.getVisibility() != View.VISIBLE) {
            if (target instanceof ViewGroup && event != null) {
                ViewGroup group = (ViewGroup) target;
                int count = group.getChildCount();
                PointF point = new PointF();
                View child; MotionEvent childEvent;
                // Counts down from count, so getChildAt(i - 1) covers indexes count-1 down to 0,
                // testing the child drawn last first.
                for (int i = count; i > 0; i--) {
                    child = group.getChildAt(i - 1);
                    if (isTransformedTouchPointInView(group, child, event.getX(), event.getY(), point)) {
                        //clone和offset针对不能直接修改的原事件
                        childEvent = MotionEvent.obtain(event);
                        childEvent.offsetLocation(point.x, point.y);
                        return canRefresh(child, childEvent);
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * 判断是否可以向下滚动
     *
     * @return true表示可以向下滚动，false表示不能向下滚动
     */
    public static boolean canScrollDown(View view) {
        if (Build.VERSION.SDK_INT < 14) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                return absListView.getChildCount() > 0
                        && (absListView.getLastVisiblePosition() < absListView.getChildCount() - 1
                        || absListView.getChildAt(absListView.getChildCount() - 1).getBottom() > absListView.getPaddingBottom());
            } else {
                return view.getScrollY() < 0;
            }
        } else {
            // A positive direction to canScrollVertically asks about scrolling toward the bottom
            // of the content.
            return view.canScrollVertically(1);
        }
    }

    public static boolean canScrollDown(View target, MotionEvent event) {
        // If the target itself scrolls down and is visible, the answer is true without looking at
        // children.
        if (canScrollDown(target) && target.getVisibility() == View.VISIBLE) return true;
        if (target instanceof ViewGroup && event != null) {
            ViewGroup group = (ViewGroup) target;
            int count = group.getChildCount();
            PointF point = new PointF();
            View child; MotionEvent childEvent;
            for (int i = 0; i < count; i++) {
                child = group.getChildAt(i);
                if (isTransformedTouchPointInView(group, child, event.getX(), event.getY(), point)) {
                    //clone和offset针对不能直接修改的原事件
                    childEvent = MotionEvent.obtain(event);
                    childEvent.offsetLocation(point.x, point.y);
                    return canScrollDown(child, childEvent);
                }
            }
        }
        return false;
    }

    /**
     * 判断是否可以向上滚动
     *
     * @return true表示可以向上滚动，false表示不能向上滚动
     */
    public static boolean canScrollUp(View view) {
        if (Build.VERSION.SDK_INT < 14) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return view.getScrollY() > 0;
            }
        } else {
            // A negative direction asks whether the content can move back toward its top.
            return view.canScrollVertically(-1);
        }
    }

    /**
     * Invisible children never match and leave offset untouched; offset is written only on a hit.
     */
    public static boolean isTransformedTouchPointInView(ViewGroup parent, View child, float x, float y, PointF offset) {
        if (child.getVisibility() != View.VISIBLE) return false; //不可见无法接受点击事件
        float[] point = new float[]{x, y};
        transformPointToViewLocal(parent, child, point);
        boolean isInView = pointInView(child, point[0], point[1], 0);
        // Example: parent scrollX 0, child left 100, touch x 150 gives local x 50 and offset x
        // -100, which the callers add to the copied event.
        if (isInView && offset != null) offset.set(point[0] - x, point[1] - y);
        return isInView;
    }

    /**
     * Slop widens the box on all sides. With slop 0 and width 200, x 199.9 is inside and x 200 is
     * outside, because the right and bottom edges are exclusive.
     */
    public static boolean pointInView(View view, float x, float y, float slop) {
        final float v_left = -slop;
        final float v_top = -slop;
        final float v_right = view.getWidth() + slop;
        final float v_bottom = view.getHeight() + slop;
        return (x >= v_left && y >= v_top && x < v_right && y < v_bottom);
    }

    public static void transformPointToViewLocal(ViewGroup parent, View child, float[] point) {
        // Only the parent's scroll and the child's left and top are used to turn parent
        // coordinates into child coordinates.
        point[0] += parent.getScrollX() - child.getLeft();
        point[1] += parent.getScrollY() - child.getTop();
    }

}

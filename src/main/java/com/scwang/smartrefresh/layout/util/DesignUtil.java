/*
 * Links a refresh layout to a CoordinatorLayout content view. When the content is one, nested
 * scrolling is switched off on the refresh layout. Each direct AppBarLayout child then gets an
 * offset listener that reports two flags to the CoordinatorLayoutListener: whether the bar is
 * fully expanded, and whether load-more is enabled with the bar fully collapsed.
 */
package com.scwang.smartrefresh.layout.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.CoordinatorLayoutListener;

public class DesignUtil {
    public static void checkCoordinatorLayout(View contentView,
                         RefreshKernel kernel,
                         CoordinatorLayoutListener callback) {
        // Any exception thrown while binding is swallowed, so the content view just gets no
        // coordinator listeners.
        try {
            if (contentView instanceof CoordinatorLayout) {
                // Nested scrolling is turned off before the listeners are added, so the refresh
                // layout relies on these offset callbacks instead.
                kernel.getRefreshLayout().setEnableNestedScroll(false);
                wrapperCoordinatorLayout((ViewGroup) contentView, kernel.getRefreshLayout(), callback);
            }
        } catch (Throwable throwable) {
            // 绑定失败时忽略
        }
    }


    private static void wrapperCoordinatorLayout(ViewGroup vp, final RefreshLayout contentHost, final CoordinatorLayoutListener callback) {
        // Only direct children are scanned, and every AppBarLayout found gets its own listener, so
        // one callback can receive updates from several bars.
        for (int i = vp.getChildCount() - 1; i >= 0; i--) {
            final View v = vp.getChildAt(i);
            if (v instanceof AppBarLayout) {
                ((AppBarLayout) v).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    // Example with totalScrollRange 300: offset 0 gives (true, false); offset -100
                    // gives 200, which is above 0, so (false, false); offset -300 gives 0, so
                    // (false, isEnableLoadMore()).
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // verticalOffset is 0 when the bar is fully expanded and -totalScrollRange
                        // when fully collapsed, so the second flag needs both isEnableLoadMore() and full
                        // collapse.
                        callback.onCoordinatorUpdate(verticalOffset >= 0, contentHost.isEnableLoadMore() && (appBarLayout.getTotalScrollRange() + verticalOffset)<=0);
                    }
                });
            }
        }
    }

}

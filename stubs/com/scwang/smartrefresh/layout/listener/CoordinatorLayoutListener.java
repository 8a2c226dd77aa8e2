package com.scwang.smartrefresh.layout.listener;

/** Stand-in of SmartRefreshLayout 1.x's listener for an AppBarLayout inside the content. */
public interface CoordinatorLayoutListener {
    void onCoordinatorUpdate(boolean enableRefresh, boolean enableLoadMore);
}

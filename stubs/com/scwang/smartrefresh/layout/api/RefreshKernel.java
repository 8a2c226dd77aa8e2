package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in of SmartRefreshLayout 1.x's RefreshKernel: the layout that the kernel drives.
 */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}

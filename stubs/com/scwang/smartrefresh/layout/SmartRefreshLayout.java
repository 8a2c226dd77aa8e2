/*
 * Unlike the library, a drag moves only the content view, by half the finger travel. A refresh or
 * load-more fires only on release beyond a fixed 60 dp. A pull is allowed only while the matching
 * listener is set.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.util.DelayedRunnable;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.scwang.smartrefresh.layout.util.DesignUtil;
import com.scwang.smartrefresh.layout.util.ScrollBoundaryUtil;
import com.scwang.smartrefresh.layout.listener.CoordinatorLayoutListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A small working replacement of SmartRefreshLayout 1.x (no registry serves 1.x; the served 2.x
 * lives in another package with another API). It wraps one content view: pulling the content down
 * from its top fires the refresh listener, pulling it up at its bottom fires the load-more
 * listener, and finishRefresh/finishLoadMore end those states after their delay. It has no header
 * or footer views. It runs on the first commit's pieces of the library (com/scwang/.../util): the
 * scroll-boundary checks, the dp conversion, the delayed runnable and the CoordinatorLayout binding.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout, RefreshKernel {
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean enableNestedScroll = true;
    private boolean coordinatorRefresh = true;
    private boolean coordinatorLoadMore = true;
    private boolean noMoreData = false;
    private boolean refreshing = false;
    private boolean loading = false;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    private final int triggerDistance = DensityUtil.dp2px(60);
    private float downY;
    private float offset;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContent();
        if (content != null) {
            DesignUtil.checkCoordinatorLayout(content, this, new CoordinatorLayoutListener() {
                @Override
                public void onCoordinatorUpdate(boolean refresh, boolean loadMore) {
                    coordinatorRefresh = refresh;
                    coordinatorLoadMore = loadMore;
                }
            });
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPullDown(MotionEvent ev) {
        View content = getContent();
        return enableRefresh && coordinatorRefresh && !refreshing && !loading && refreshListener != null
                && content != null && ScrollBoundaryUtil.canRefresh(content, ev);
    }

    private boolean canPullUp(MotionEvent ev) {
        View content = getContent();
        return enableLoadMore && coordinatorLoadMore && !noMoreData && !refreshing && !loading
                && loadMoreListener != null && content != null && !ScrollBoundaryUtil.canScrollDown(content, ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown(ev)) || (dy < -touchSlop && canPullUp(ev))) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                offset = (ev.getY() - downY) / 2;
                moveContent(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= triggerDistance) {
                    refreshing = true;
                    refreshListener.onRefresh(this);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset <= -triggerDistance) {
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                } else {
                    moveContent(0);
                }
                return true;
        }
        return false;
    }

    private void moveContent(float y) {
        View content = getContent();
        if (content != null) content.setTranslationY(y);
    }

    private void finish(int delayed, final Runnable end) {
        DelayedRunnable task = new DelayedRunnable(new Runnable() {
            @Override
            public void run() {
                end.run();
                offset = 0;
                moveContent(0);
            }
        }, delayed);
        postDelayed(task, task.delayMillis);
    }

    /**
     * The success flag is ignored here, and likewise in finishLoadMore. The library hands it to
     * its header or footer to show a failed state, so here a failed refresh or load ends exactly
     * like a successful one.
     */
    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        finish(delayed, new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                noMoreData = false;
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed, boolean success, final boolean noMore) {
        finish(delayed, new Runnable() {
            @Override
            public void run() {
                loading = false;
                noMoreData = noMore;
            }
        });
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /**
     * The flag is only stored and never read, so this call changes nothing here. In the library it
     * switches nested scrolling of the content on or off.
     */
    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        enableNestedScroll = enabled;
        return this;
    }

    @Override
    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (listener != null) enableLoadMore = true;
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }
}

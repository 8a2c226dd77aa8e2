package language.chat.meet.talk.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore with increasing page numbers when the last visible position comes within
 * visibleThreshold of the item count, then waits for the count to grow before firing again.
 */
public abstract class EndlessScrollListener
        extends RecyclerView.OnScrollListener {

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;

    private int currentPage = 0;

    private int previousTotal = 0;

    private boolean loading = true;

    private int startingPageIndex = 0;
    RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;

    }

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // The threshold is scaled by the value from the layout manager, so 5 becomes 10 when it
        // returns 2.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        int totalItemCount = layoutManager.getItemCount();

        int lastVisibleItemPosition;
        // Staggered is checked first; the grid and linear branches make the same call.
        if (layoutManager instanceof StaggeredGridLayoutManager)
            lastVisibleItemPosition = findMaxValue(((StaggeredGridLayoutManager)layoutManager).findLastVisibleItemPositions(null));
        else if (layoutManager instanceof GridLayoutManager)
            lastVisibleItemPosition = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
        else if (layoutManager instanceof LinearLayoutManager)
            lastVisibleItemPosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
        else
            lastVisibleItemPosition = 0;
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Set after the callback, so a load that adds no items blocks further calls until
            // reset().
            loading = true;
        }
    }

    /**
     * Returns 0 for an empty array; otherwise the largest entry, seeded from the first so negative
     * values are kept.
     */
    public int findMaxValue(int[] lastPositions) {
        int maxValue = 0;
        for (int i = 0; i < lastPositions.length; i++)
        {
            if (i == 0)
                maxValue = lastPositions[i];
            else if (lastPositions[i] > maxValue)
                maxValue = lastPositions[i];
        }
        return maxValue;
    }

    // Resets the paging state to its initial values
    public void reset() {
        // With startingPageIndex 0 the next load asks for page 1.
        this.currentPage = this.startingPageIndex;
        this.previousTotal = 0;
        this.loading = true;
    }
}

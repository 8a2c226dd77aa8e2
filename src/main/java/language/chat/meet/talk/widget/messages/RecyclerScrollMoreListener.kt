/*
 * Counts the pages it has requested and compares the item count with the count at the last load,
 * to tell when a page has arrived. It then asks for another page once the last visible row comes
 * within VISIBLE_THRESHOLD of the end.
 */
package language.chat.meet.talk.widget.messages

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks its listener for the next page when the list is scrolled to its last rows.
 */
class RecyclerScrollMoreListener(
    private val layoutManager: LinearLayoutManager,
    private val loadMoreListener: OnLoadMoreListener
) : RecyclerView.OnScrollListener() {
    /**
     * Page numbers handed to the listener start at 1.
     */
    private var currentPage = 0
    private var previousTotalItemCount = 0
    private var loading = true

    interface OnLoadMoreListener {
        fun onLoadMore(page: Int, total: Int)
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = layoutManager.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // A list that has shrunk starts over from page 0.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0
            previousTotalItemCount = totalItemCount
            if (totalItemCount == 0) loading = true
        }
        // Growth while loading means the requested page has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // With 20 items, a last visible row of 16 gives 21 > 20 and requests the next page with
        // total 20; a last visible row of 15 does not.
        if (!loading && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            currentPage++
            loadMoreListener.onLoadMore(currentPage, totalItemCount)
            loading = true
        }
    }

    companion object {
        private const val VISIBLE_THRESHOLD = 5
    }
}

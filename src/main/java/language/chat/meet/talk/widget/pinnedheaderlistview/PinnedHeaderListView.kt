/*
 * Registers itself as its own scroll listener. On each scroll, updateHeader picks the section of
 * the first visible row, gets that section's header view from the adapter, measures and lays it
 * out, and works out how far the next header pushes it up. dispatchDraw then paints that view over
 * the children at the top padding plus that offset.
 */
package language.chat.meet.talk.widget.pinnedheaderlistview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.AbsListView
import android.widget.ListAdapter
import android.widget.ListView

/**
 * A ListView over a [PinnedHeaderAdapter] that draws the header of the top row's section pinned at
 * its top; the next section's header pushes it up as it arrives.
 */
class PinnedHeaderListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.listViewStyle
) : ListView(context, attrs, defStyleAttr), AbsListView.OnScrollListener {

    /**
     * Null when the adapter set is not a PinnedHeaderAdapter, which turns pinning off.
     */
    private var pinnedAdapter: PinnedHeaderAdapter? = null
    private var header: View? = null
    private var headerSection = -1
    /**
     * Zero or negative, giving how far the pinned header is pushed up.
     */
    private var headerOffset = 0

    init {
        super.setOnScrollListener(this)
    }

    override fun setAdapter(adapter: ListAdapter?) {
        pinnedAdapter = adapter as? PinnedHeaderAdapter
        // The cached header belongs to the old adapter, so it is dropped.
        header = null
        headerSection = -1
        super.setAdapter(adapter)
    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        updateHeader(firstVisibleItem)
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

    private fun updateHeader(firstVisibleItem: Int) {
        val adapter = pinnedAdapter
        if (adapter == null || adapter.count == 0 || firstVisibleItem < 0) {
            header = null
            return
        }
        val section = adapter.getSectionForPosition(firstVisibleItem)
        if (section < 0) {
            header = null
            return
        }
        // The old view is passed for reuse only while the section is unchanged.
        val view = adapter.getHeaderView(section, if (section == headerSection) header else null, this)
        // Measuring and layout happen only for a new view or a new section.
        if (view !== header || section != headerSection) {
            // The width is exactly the list's width inside its padding.
            val widthSpec = MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, MeasureSpec.EXACTLY)
            // the header row's own height, so the pinned copy lies exactly over the row
            view.measure(widthSpec, getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, view.layoutParams?.height ?: LayoutParams.WRAP_CONTENT))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        header = view
        headerSection = section
        // The next section's header row pushes the pinned one up.
        headerOffset = 0
        val next = firstVisibleItem + 1
        // getChildAt(1) is the row after the first visible one; a header height of 48 with that
        // row's top at 30 gives an offset of -18.
        if (next < adapter.count && adapter.isSectionHeader(next) && childCount > 1) {
            val nextTop = getChildAt(1).top
            if (nextTop < view.measuredHeight) {
                headerOffset = nextTop - view.measuredHeight
            }
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Drawn after the children, so the header lies on top of them.
        super.dispatchDraw(canvas)
        val view = header ?: return
        if (pinnedAdapter == null || childCount == 0) return
        canvas.save()
        canvas.translate(paddingLeft.toFloat(), (paddingTop + headerOffset).toFloat())
        view.draw(canvas)
        canvas.restore()
    }
}

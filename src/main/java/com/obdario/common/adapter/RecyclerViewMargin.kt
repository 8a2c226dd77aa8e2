package com.obdario.common.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing: [columnGap] pixels between neighbouring columns of a [spanCount]-column grid (none
 * at the outer edges), shared out so that every column keeps the same width, and the same gap
 * below each row. An item spanning the whole row gets no side gap.
 */
class RecyclerViewMargin(private val columnGap: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val lp = view.layoutParams
        var spanIndex = 0
        var spanSize = 1
        if (lp is GridLayoutManager.LayoutParams) {
            spanIndex = lp.spanIndex
            spanSize = lp.spanSize
        }
        if (spanIndex < 0 || spanSize >= spanCount) {
            outRect.set(0, 0, 0, columnGap)
            return
        }
        // Column i has i*gap/spanCount on its left and gap - (i+1)*gap/spanCount on its right.
        outRect.left = spanIndex * columnGap / spanCount
        outRect.right = columnGap - (spanIndex + spanSize) * columnGap / spanCount
        outRect.bottom = columnGap
    }
}

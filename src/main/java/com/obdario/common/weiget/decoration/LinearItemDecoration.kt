/*
 * Computes where one divider goes after each item of a linear RecyclerView list, and how much
 * space to reserve for it. getItemOffsets reserves a gap below each item (vertical) or to its
 * right (horizontal). getDividerBounds then places the divider rectangle inside that gap, measured
 * from the item's decorated bounds and shifted by the view's translation. Both methods read the
 * inherited orientation, dividerInsets, dividerInside and getDividerSize, so the rectangle only
 * fits the gap while the two sets of arithmetic stay in step.
 */
package com.obdario.common.weiget.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearItemDecoration(builder: Builder) : ItemDecorationBase(builder) {
    override fun getDividerBounds(
        position: Int,
        itemCount: Int,
        view: View,
        parent: RecyclerView
    ): ArrayList<Rect> {
        val tempRect = Rect()
        // Decorated bounds include margins and the offsets set in getItemOffsets, so the bottom
        // (or right) edge already lies at the far side of the reserved gap.
        parent.getDecoratedBoundsWithMargins(view, tempRect)
        if (orientation == LinearLayoutManager.VERTICAL) {
            /**
             * vertical
             */
            if (dividerInside) {
                // With dividerInside, the divider follows the item's own width, trimmed by the
                // insets at index 0 and index 2.
                tempRect.left += dividerInsets[0]
                tempRect.right -= dividerInsets[2]
            } else {
                // Otherwise the divider spans the parent's width, not the item's width.
                if (parent.clipToPadding) {
                    /*
                     * clipToPadding为true时，分割线的范围不包括padding，否则包括padding.
                     */
                    tempRect.left = parent.paddingLeft + dividerInsets[0]
                    tempRect.right = parent.width - parent.paddingRight - dividerInsets[2]
                } else {
                    tempRect.left = 0 + dividerInsets[0]
                    tempRect.right = parent.width - dividerInsets[2]
                }
            }
            // Adding translation keeps the divider attached to an item that is moving or
            // animating.
            tempRect.left += view.translationX.toInt()
            tempRect.right += view.translationX.toInt()
            // Example: decorated bottom 100, translationY 0, bottom inset 3 and size 2 give bottom
            // 97 and top 95, so the divider sits inside the 2+3+top-inset gap below the item.
            tempRect.bottom += view.translationY.toInt() - dividerInsets[3]
            // Taking top from bottom makes the thickness exactly getDividerSize.
            tempRect.top = tempRect.bottom - getDividerSize(position, parent)
        } else {
            /**
             * horizontal
             */
            if (dividerInside) {
                tempRect.top += dividerInsets[1]
                tempRect.bottom -= dividerInsets[3]
            } else {
                if (parent.clipToPadding) {
                    /*
                     * clipToPadding为true时，分割线的范围不包括padding，否则包括padding.
                     */
                    tempRect.top = parent.paddingTop + dividerInsets[1]
                    tempRect.bottom = parent.height - parent.paddingBottom - dividerInsets[3]
                } else {
                    tempRect.top = 0 + dividerInsets[1]
                    tempRect.bottom = parent.height - dividerInsets[3]
                }
            }
            tempRect.top += view.translationY.toInt()
            tempRect.bottom += view.translationY.toInt()
            // This mirrors the vertical case along the x axis, using the right inset at index 2.
            tempRect.right += view.translationX.toInt() - dividerInsets[2]
            tempRect.left = tempRect.right - getDividerSize(position, parent)
        }
        // One divider per item, returned as a one-element list.
        return arrayListOf(tempRect)
    }

    override fun getItemOffsets(
        position: Int,
        itemCount: Int,
        outRect: Rect,
        view: View,
        parent: RecyclerView
    ) {
        // The last item gets no gap when includesLastDivider is false, so no space is left for a
        // divider there.
        if (!includesLastDivider && position == itemCount - 1) {
            outRect.set(0, 0, 0, 0)
        } else {
            if (orientation == LinearLayoutManager.VERTICAL) {
                /**
                 * vertical
                 */
                val offset: Int = offsetProvider?.getOffset(position, parent)
                    ?: (getDividerSize(position, parent) + dividerInsets[3]) + dividerInsets[1]
                // When offsetProvider is set, it overrides the gap; otherwise the gap is size +
                // bottom inset + top inset. For example, size 2, top inset 4 and bottom inset 3
                // give a 9px gap below the item.
                outRect.set(0, 0, 0, offset)
            } else {
                /**
                 * horizontal
                 */
                val offset: Int = offsetProvider?.getOffset(position, parent)
                    ?: (getDividerSize(position, parent) + dividerInsets[2]) + dividerInsets[0]
                // The horizontal gap is size + right inset + left inset, placed only on the right
                // edge.
                outRect.set(0, 0, offset, 0)
            }
        }
    }

    class Builder(mContext: Context, layoutOrientation: Int) :
        ItemDecorationBase.BaseBuilder(mContext, layoutOrientation) {
        override fun build(): ItemDecorationBase = LinearItemDecoration(this)
    }
}

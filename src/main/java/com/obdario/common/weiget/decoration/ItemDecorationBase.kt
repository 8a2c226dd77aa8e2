package com.obdario.common.weiget.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the RecyclerView dividers. A subclass says where each item's dividers lie
 * (getDividerBounds) and how much room they take (getItemOffsets); this class asks it per item
 * and paints the bounds in the divider colour. The settings come from a BaseBuilder.
 */
abstract class ItemDecorationBase(builder: BaseBuilder) : RecyclerView.ItemDecoration() {
    /** The layout's orientation, LinearLayoutManager.VERTICAL or HORIZONTAL. */
    val orientation: Int = builder.layoutOrientation
    /** True: a divider spans only its item; false: it spans the whole list. */
    val dividerInside: Boolean = builder.dividerInside
    /** Divider insets: left, top, right, bottom, in pixels. */
    val dividerInsets: IntArray = builder.dividerInsets
    /** Whether the last item gets a divider too. */
    val includesLastDivider: Boolean = builder.includesLastDivider
    /** When set, its offset for an item replaces the computed one. */
    val offsetProvider: OffsetProvider? = builder.offsetProvider

    private val dividerSize: Int = builder.dividerSize
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = builder.dividerColor }

    /** The divider's thickness, in pixels, for the item at this position. */
    open fun getDividerSize(position: Int, parent: RecyclerView): Int = dividerSize

    abstract fun getDividerBounds(position: Int, itemCount: Int, view: View, parent: RecyclerView): ArrayList<Rect>

    abstract fun getItemOffsets(position: Int, itemCount: Int, outRect: Rect, view: View, parent: RecyclerView)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }
        getItemOffsets(position, state.itemCount, outRect, view, parent)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = state.itemCount
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            if (!includesLastDivider && position == itemCount - 1) continue
            for (rect in getDividerBounds(position, itemCount, child, parent)) {
                c.drawRect(rect, paint)
            }
        }
    }

    /** Gives a fixed offset for an item, or null to let the decoration compute it. */
    interface OffsetProvider {
        fun getOffset(position: Int, parent: RecyclerView): Int?
    }

    /**
     * Settings of a divider; defaults: 1dp light grey, no insets, spanning the list, none after the
     * last item.
     */
    abstract class BaseBuilder(val context: Context, val layoutOrientation: Int) {
        var dividerSize: Int = Math.max(1, (context.resources.displayMetrics.density + 0.5f).toInt())
        var dividerColor: Int = Color.parseColor("#E5E5E5")
        var dividerInsets: IntArray = intArrayOf(0, 0, 0, 0)
        var dividerInside: Boolean = false
        var includesLastDivider: Boolean = false
        var offsetProvider: OffsetProvider? = null

        fun size(px: Int) = apply { dividerSize = px }
        fun color(color: Int) = apply { dividerColor = color }
        fun insets(left: Int, top: Int, right: Int, bottom: Int) = apply { dividerInsets = intArrayOf(left, top, right, bottom) }
        fun inside(inside: Boolean) = apply { dividerInside = inside }
        fun includesLastDivider(include: Boolean) = apply { includesLastDivider = include }
        fun offsetProvider(provider: OffsetProvider?) = apply { offsetProvider = provider }

        abstract fun build(): ItemDecorationBase
    }
}

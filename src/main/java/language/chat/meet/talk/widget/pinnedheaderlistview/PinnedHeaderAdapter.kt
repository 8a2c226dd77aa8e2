package language.chat.meet.talk.widget.pinnedheaderlistview

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * A ListView adapter of sections: each section is one header row followed by its child rows, so
 * the list position of section s's first child is the sum of (children + 1) of the sections before
 * it, plus one. [PinnedHeaderListView] keeps the header of the top row's section drawn at the top.
 */
abstract class PinnedHeaderAdapter : BaseAdapter() {

    abstract fun getSectionCount(): Int

    abstract fun getItemCountInSection(section: Int): Int

    abstract fun getHeaderView(section: Int, convertView: View?, parent: ViewGroup): View

    abstract fun getChildView(section: Int, row: Int, convertView: View?, parent: ViewGroup): View

    abstract fun getChild(groupPosition: Int, childPosition: Int): Any?

    abstract fun getChildId(groupPosition: Int, childPosition: Int): Long

    override fun getCount(): Int {
        var count = 0
        for (section in 0 until getSectionCount()) {
            count += getItemCountInSection(section) + 1
        }
        return count
    }

    /** The section the list position falls in. */
    fun getSectionForPosition(position: Int): Int {
        var start = 0
        for (section in 0 until getSectionCount()) {
            val end = start + getItemCountInSection(section) + 1
            if (position < end) {
                return section
            }
            start = end
        }
        return -1
    }

    /** The row inside its section, or -1 for the section's header. */
    fun getRowInSection(position: Int): Int {
        var start = 0
        for (section in 0 until getSectionCount()) {
            val end = start + getItemCountInSection(section) + 1
            if (position < end) {
                return position - start - 1
            }
            start = end
        }
        return -1
    }

    fun isSectionHeader(position: Int): Boolean = getRowInSection(position) == -1

    override fun getItem(position: Int): Any? {
        val row = getRowInSection(position)
        return if (row < 0) null else getChild(getSectionForPosition(position), row)
    }

    override fun getItemId(position: Int): Long {
        val row = getRowInSection(position)
        return if (row < 0) -1L else getChildId(getSectionForPosition(position), row)
    }

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (isSectionHeader(position)) 0 else 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val section = getSectionForPosition(position)
        val row = getRowInSection(position)
        return if (row < 0) getHeaderView(section, convertView, parent)
        else getChildView(section, row, convertView, parent)
    }

    override fun isEnabled(position: Int): Boolean = !isSectionHeader(position)
}

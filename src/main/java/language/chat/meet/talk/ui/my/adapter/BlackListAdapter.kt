/*
 * Adapter for the black list rows that keeps the current selection as a set of row positions,
 * which the page reads through isAllSelected, getSelectedCount and isSelected. setData and
 * setEditMode both clear that set, since positions only mean something for the list and mode they
 * were made in. In edit mode a row tap toggles that row's position and reports the new state and
 * count to the SelectionListener.
 */
package language.chat.meet.talk.ui.my.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obdario.common.model.PersonBean
import jp.wasabeef.glide.transformations.CropCircleTransformation
import language.chat.meet.R

/**
 * The rows of the black list (BlackListActivity): avatar and name; in edit mode each row shows
 * its selection marker and a tap selects or unselects it. Selections are kept by position.
 */
class BlackListAdapter(private val activity: Activity) : RecyclerView.Adapter<BlackListAdapter.Holder>() {

    interface SelectionListener {
        fun onSelectionChanged(selected: Boolean, selectedCount: Int)
    }

    /**
     * Holds the very list passed to setData; it is not copied here.
     */
    private var persons: List<PersonBean> = emptyList()
    /**
     * Holds indices into persons, not the people themselves.
     */
    private val selected = HashSet<Int>()
    private var editMode = false
    private var listener: SelectionListener? = null

    fun setData(list: ArrayList<PersonBean>) {
        persons = list
        selected.clear()
        notifyDataSetChanged()
    }

    fun setEditMode(edit: Boolean) {
        editMode = edit
        selected.clear()
        notifyDataSetChanged()
    }

    fun isEditMode() = editMode

    /**
     * Returns false for an empty list, even though no row there is unselected.
     */
    fun isAllSelected() = persons.isNotEmpty() && selected.size == persons.size

    fun selectAll() {
        // Adds every index from 0 until persons.size.
        selected.addAll(persons.indices)
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selected.clear()
        notifyDataSetChanged()
    }

    fun getSelectedCount() = selected.size

    fun isSelected(index: Int) = index in selected

    fun setSelectionListener(l: SelectionListener) {
        listener = l
    }

    override fun getItemCount() = persons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_my_friend, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val person = persons[position]
        holder.name.text = person.name
        Glide.with(activity).load(person.pic).placeholder(R.mipmap.user_head_holder)
            .transform(CropCircleTransformation()).into(holder.head)
        // The marker shows only in edit mode, and its selected state follows whether the position
        // is in selected.
        holder.marker.visibility = if (editMode) View.VISIBLE else View.GONE
        holder.marker.isSelected = isSelected(position)
        holder.itemView.setOnClickListener {
            if (!editMode) return@setOnClickListener
            // Reads the holder's position at tap time rather than the bound one, since the row may
            // have moved after binding.
            val pos = holder.adapterPosition
            // add returns true when the position was new, so the row becomes selected; otherwise
            // remove returns true, the negation gives false, and the row is unselected.
            val nowSelected = selected.add(pos) || !selected.remove(pos)
            notifyItemChanged(pos)
            listener?.onSelectionChanged(nowSelected, selected.size)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val head: ImageView = view.findViewById(R.id.iv_friend_head)
        val name: TextView = view.findViewById(R.id.tv_friend_name)
        val marker: ImageView = view.findViewById(R.id.tv_friend_operate)
    }
}

/*
 * Shows a list of strings, one per row in item_edit_age, and reports a tap on a row's text to the
 * adapter's item click listener along with that row's position. A null entry shows as empty text.
 */
package language.chat.meet.talk.ui.my.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.obdario.common.base.BaseRecyclerViewAdapter

import language.chat.meet.talk.R

class EditAgeAdapter(context: Context, data: List<String>) : BaseRecyclerViewAdapter<String>(context, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditAgeHolder {
        val vh = EditAgeHolder(parent, onItemclicklistener, R.layout.item_edit_age)
        return vh
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    class EditAgeHolder(parent: ViewGroup, var onItemclicklistener: OnItemClickListener?, layoutId: Int) : RecyclerViewHolder<String>(parent, layoutId) {
        private val tvName: TextView

        init {
            tvName = itemView.findViewById(language.chat.meet.R.id.tvEditAge)
            // The position is read when the tap happens, so it follows the row after moves;
            // without a listener the tap does nothing.
            tvName.setOnClickListener { v ->
                onItemclicklistener?.run {
                    onItemclicklistener!!.onItemClick(v, adapterPosition)
                }
            }
        }

        override fun setData(data: String?, pos: Int) {
            tvName.text = data ?: ""
        }
    }
}

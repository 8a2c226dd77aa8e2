/*
 * Displays Emoji items as tappable text cells showing each emoji's unicode text. Each holder
 * inflates item_emoji, setData fills its text, and a tap goes to the adapter's click listener with
 * the holder's current adapter position.
 */
package language.chat.meet.talk.ui.chat.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obdario.common.base.BaseRecyclerViewAdapter
import com.obdario.common.im.model.Emoji

import language.chat.meet.talk.R
import language.chat.meet.talk.widget.EmojiTextView

class EmojiListAdapter(context: Context, data: ArrayList<Emoji>) : BaseRecyclerViewAdapter<Emoji>(context, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditAgeHolder {
        return EditAgeHolder(parent, onItemclicklistener, R.layout.item_emoji)
    }

    override fun getItemCount(): Int {
        // Null-safe, so with no list the adapter reports zero items.
        return data?.size ?: 0
    }
    class EditAgeHolder(parent: ViewGroup, var onItemclicklistener: BaseRecyclerViewAdapter.OnItemClickListener?, layoutId: Int) : BaseRecyclerViewAdapter.RecyclerViewHolder<Emoji>(parent, layoutId) {
        private val tvName: EmojiTextView = itemView.findViewById<View>(R.id.customTvEmoji) as EmojiTextView

        init {
            tvName.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onItemclicklistener?.onItemClick(view, adapterPosition)
                }
            })
        }

        override fun setData(data: Emoji?, pos: Int) {
            // Falls back to blank text when the Emoji or its unicode is null, so a recycled cell
            // shows no stale emoji.
            tvName.text = (data?.getUnicode() ?: "")
        }
    }
}

/*
 * Shows user labels as text chips: each row takes the label's tag as its text and picks one of
 * four backgrounds from the label's id. Every holder remembers the text and background its layout
 * was inflated with and falls back to them. A recycled row therefore does not keep a previous
 * label's look.
 */
package language.chat.meet.talk.ui.my.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView

import com.obdario.common.base.BaseRecyclerViewAdapter
import com.obdario.common.model.Label

import language.chat.meet.talk.R

/**
 * The item count comes from labels, the same list passed to the base class; a null list gives zero
 * rows.
 */
class UserLabelAdapter(context: Context, val labels: List<Label>?) : BaseRecyclerViewAdapter<Label>(context, labels) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder<Label> {
        return StrangerLabelViewHolder(parent, R.layout.item_stranger_label)
    }

    override fun getItemCount(): Int {
        return labels?.size ?: 0
    }

    class StrangerLabelViewHolder(parent: ViewGroup, layoutId: Int) : RecyclerViewHolder<Label>(parent, layoutId) {
        private val tvLabel: TextView = itemView.findViewById(R.id.tv_stranger_label)
        /**
         * Read once at construction, before any binding, so these hold the layout's own text and
         * background.
         */
        private val defaultText = tvLabel.text
        private val defaultBackground = tvLabel.background
        override fun setData(data: Label?, pos: Int) {
            // A null label changes nothing, so the row keeps whatever it showed before.
            data?.run {
                val tag = data.tag
                val bgId = data.id

                // An empty tag shows the row's initial text and background.
                if (!TextUtils.isEmpty(tag)) {
                    tvLabel.text = tag
                    // The label id picks one of four backgrounds; ids outside 0–3 get the row's
                    // initial background.
                    when(bgId) {
                        0 -> tvLabel.setBackgroundResource(R.drawable.bg_label_0)
                        1 -> tvLabel.setBackgroundResource(R.drawable.bg_label_1)
                        2 -> tvLabel.setBackgroundResource(R.drawable.bg_label_2)
                        3 -> tvLabel.setBackgroundResource(R.drawable.bg_label_3)
                        else -> tvLabel.background = defaultBackground
                    }
                } else {
                    tvLabel.text = defaultText
                    tvLabel.background = defaultBackground
                }
            }
        }
    }
}

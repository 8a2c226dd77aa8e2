/*
 * Binds a list of Label objects into a RecyclerView, inflating item_stranger_label for each row
 * and styling its TextView from each label's tag and id. Each view holder captures the row's
 * initial text and background when it is built. It restores them when a label has an empty tag or
 * an unmapped id, so a recycled row does not keep the previous label's styling.
 */
package language.chat.meet.talk.ui.login.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import com.obdario.common.base.BaseRecyclerViewAdapter
import com.obdario.common.model.Label
import language.chat.meet.talk.R

/**
 * 陌生人标签适配器
 */
class StrangerLabelAdapter(context: Context, val labels: List<Label>?) : BaseRecyclerViewAdapter<Label>(context, labels) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder<Label> {
        return StrangerLabelViewHolder(parent, R.layout.item_stranger_label)
    }

    /**
     * A null label list counts as zero rows.
     */
    override fun getItemCount() = labels?.size ?: 0

    class StrangerLabelViewHolder(parent: ViewGroup, layoutId: Int) : RecyclerViewHolder<Label>(parent, layoutId) {
        private val tvLabel = itemView.findViewById<TextView>(R.id.tv_stranger_label)
        /**
         * Captured once, right after inflation, before any setData call changes the view.
         */
        private val defaultText = tvLabel.text
        private val defaultBackground = tvLabel.background

        /**
         * A null label leaves the row exactly as it was last bound.
         */
        override fun setData(data: Label?, pos: Int) {
            if (data != null) {
                val name = data.tag
                val color = data.id
                // A label with a null or empty tag shows the row's initial text and background.
                if (!TextUtils.isEmpty(name)) {
                    tvLabel.text = name
                    //根据状态适配背景颜色
                    when (color) {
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

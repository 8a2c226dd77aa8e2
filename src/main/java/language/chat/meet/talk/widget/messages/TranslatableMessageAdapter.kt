/*
 * Restyles the chat rows of the base MessageAdapter for the video call screen. After the base
 * class binds a row, view types 5 and 6 hide their date and extra markers and swap in the call
 * bubble background, a translucent divider color and white or yellow text. After the base
 * translate update, the translate icon is replaced with call-specific images chosen by the option
 * state.
 */
package language.chat.meet.talk.widget.messages

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.base.ViewHolderHelper
import com.obdario.common.imv2.model.IMMessage
import com.obdario.common.model.MsgCustomBean
import language.chat.meet.R

class TranslatableMessageAdapter(
    context: FragmentActivity,
    messageList: ArrayList<IMMessage>,
) : MessageAdapter(context, messageList) {
    override fun updateTranslateState(
        msgTextView: TextView?,
        ivTranslate: ImageView?,
        llTranslate: LinearLayout?,
        transLoading: ProgressBar?,
        leftMsgRevise: TextView?,
        optionState: Int,
    ) {
        // The base update runs first, so the icon chosen below overrides its image.
        super.updateTranslateState(msgTextView, ivTranslate, llTranslate, transLoading, leftMsgRevise, optionState)
        // Translate and idle share one icon; fold maps to the unfold icon and unfold to the fold
        // icon; any other state keeps the base image.
        if (optionState == MsgCustomBean.STATE_TRANSLATE) {
            ivTranslate?.setImageResource(R.mipmap.video_call_ic_translate)
        } else if (optionState == MsgCustomBean.STATE_FOLD) {
            ivTranslate?.setImageResource(R.mipmap.video_call_icon_unfold_translate)
        } else if (optionState == MsgCustomBean.STATE_UNFOLD) {
            ivTranslate?.setImageResource(R.mipmap.video_call_icon_fold_translate)
        } else if (optionState == MsgCustomBean.STATE_IDLE) {
            ivTranslate?.setImageResource(R.mipmap.video_call_ic_translate)
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolderHelper,
        position: Int,
    ) {
        // Base binding fills content first; the branches below only restyle, so they must run
        // after it.
        super.onBindViewHolder(holder, position)
        when (getItemViewType(position)) {
            // Type 5 restyles the left-side views and type 6 the right-side ones; other view types
            // keep the base styling.
            5 -> {
                holder.getView<View>(R.id.item_left_date).visibility = View.GONE
                holder.getView<View>(R.id.iv_left_edit).visibility = View.GONE
                holder.getView<View>(R.id.message_left_text_bg_layout).background = holder.convertView.context.resources.getDrawable(R.drawable.video_call_message_left_text_bg)
                holder.getView<View>(R.id.translateLine).setBackgroundColor(holder.convertView.context.resources.getColor(R.color.color_33E3E3E3))
                (holder.getView<View>(R.id.item_left_message) as TextView).setTextColor(holder.convertView.context.resources.getColor(R.color.white))
                (holder.getView<View>(R.id.item_left_message_revise) as TextView).setTextColor(holder.convertView.context.resources.getColor(R.color.white))
            }

            6 -> {
                holder.getView<View>(R.id.item_right_date).visibility = View.GONE
                holder.getView<View>(R.id.item_right_is_read1).visibility = View.GONE
                // Right-side rows reuse the left bubble background, and their text is set to
                // color_FFCB44 instead of white.
                holder.getView<View>(R.id.ll_right_message).background =
                    holder.convertView.context.resources.getDrawable(R.drawable.video_call_message_left_text_bg)
                holder.getView<View>(R.id.translateLine).setBackgroundColor(holder.convertView.context.resources.getColor(R.color.color_33E3E3E3))
                (holder.getView<View>(R.id.item_right_message) as TextView).setTextColor(holder.convertView.context.resources.getColor(R.color.color_FFCB44))
                (holder.getView<View>(R.id.item_right_message_revise) as TextView).setTextColor(holder.convertView.context.resources.getColor(R.color.color_FFCB44))
            }
        }
    }
}

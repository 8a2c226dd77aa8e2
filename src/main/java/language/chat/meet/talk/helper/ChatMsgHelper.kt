/*
 * Builds chat-list previews from the IM layer and creates badge views. updatePersonListLastMessage
 * asks IMHelper for each person's last one-to-one message, writes its time and a display summary
 * onto the same PersonBean objects, drops people without one, and orders the rest newest first.
 * Both getBadgeView overloads make an unshadowed QBadgeView with small text bound to a target
 * view.
 */
package language.chat.meet.talk.helper

import android.content.Context
import android.view.View

import com.google.gson.Gson
import com.obdario.common.im.IMHelper
import com.obdario.common.im.model.CustomTextMessage
import com.obdario.common.im.model.FaceMessage
import com.obdario.common.im.model.FunctionMessage
import com.obdario.common.im.model.ImageMessage
import com.obdario.common.im.model.TextMessage
import com.obdario.common.im.model.VoiceMessage
import com.obdario.common.model.PersonBean
import com.obdario.common.utils.DisplayUtil

import language.chat.meet.talk.R
import language.chat.meet.talk.model.TempMsgModel
import language.chat.meet.talk.util.StringDiffUtil

import q.rorbin.badgeview.QBadgeView

object ChatMsgHelper {
    /**
     * Mutates the passed beans in place; a null list gives an empty ArrayList, never null.
     */
    fun updatePersonListLastMessage(
        context: Context,
        dataList: List<PersonBean>?
    ): ArrayList<PersonBean>? {
        val ret = dataList?.filter { item ->
            IMHelper.getInstance().getLastC2CMessage(item.identify)?.also {
                item.lastMsgTime = it.timestamp
                // Each branch sets lastMsg only if the object has the expected class; otherwise
                // lastMsg keeps its previous value, while lastMsgTime is still updated.
                when (it.msgType) {
                    1, 2 -> {//文本消息
                        if (it is TextMessage) {
                            item.lastMsg = it.summary
                        }
                    }
                    3, 4 -> {//图片消息
                        if (it is ImageMessage) {
                            item.lastMsg = context.getString(R.string.chat_image)
                        }
                    }
                    5, 6 -> {//文字类型自定义消息
                        if (it is CustomTextMessage) {
                            item.lastMsg = StringDiffUtil.getNormalMessageString(
                                it.messageBean?.primaryText ?: ""
                            )
                        }
                    }
                    7, 8 -> {//表情
                        if (it is FaceMessage) {
                            item.lastMsg = context.getString(R.string.chat_face)
                        }
                    }
                    9, 10 -> {//语音
                        if (it is VoiceMessage) {
                            item.lastMsg = context.getString(R.string.chat_voice)
                            // Read state is copied only for received voice messages; for own
                            // messages lastMsgState keeps its earlier value.
                            if (!it.isSelf) {
                                item.lastMsgState = it.state
                            }
                        }
                    }
                    3001 -> {// 普通点赞
                        if (it is FunctionMessage) {
                            item.lastMsg = context.getString(R.string.txt_like_from_you)
                        }
                    }
                    3002 -> {
                        if (it is FunctionMessage) {
                            item.lastMsg = it.data
                        }
                    }
                    30004 -> {
                        if (it is FunctionMessage) {
                            item.lastMsg = it.data
                        }
                    }
                    40000 -> {//JSON数据，取标题
                        if (it is FunctionMessage) {
                            // Malformed JSON in data makes Gson throw, which aborts the whole
                            // update, not just this entry.
                            item.lastMsg = Gson().fromJson(it.data, TempMsgModel::class.java).title
                        }
                    }
                }
            } != null
        }?.sortedByDescending { it.lastMsgTime }
        // orEmpty covers the null-input case left by the safe calls above.
        return ArrayList(ret.orEmpty())
    }

    fun getBadgeView(context: Context?, view: View, offset: Float): QBadgeView {
        val badgeView = QBadgeView(context)
        // The horizontal offset is used as pixels because the last argument is false, so the 2dp
        // vertical offset is converted to pixels first.
        badgeView.setGravityOffset(offset, DisplayUtil.dp2px(context, 2f).toFloat(), false)
            .setBadgeTextSize(8f, true).setShowShadow(false).bindTarget(view)
        return badgeView
    }

    fun getBadgeView(context: Context?, view: View?, gravity: Int): QBadgeView {
        val badgeView = QBadgeView(context)
        // Placement comes from the gravity constant instead of pixel offsets.
        badgeView.setBadgeTextSize(8f, true).setBadgeGravity(gravity)
            .setShowShadow(false).bindTarget(view)
        return badgeView
    }
}

/*
 * Handles delete-friend messages by passing the sender, wrapped in a one-element PersonBean list,
 * to BlackListManager.onFriendsDeleted.
 */
package app.im.handler

import android.text.TextUtils
import app.util.BlackListManager
import com.obdario.common.imv2.model.FunctionMessage
import com.obdario.common.model.PersonBean
import com.tencent.TIMMessage

/**
 * Message handler for DELETE_FRIEND
 */
class DeleteFriendHandler : MessageInterceptor() {
    override fun matchesType(type: Int): Boolean {
        return FunctionMessage.TYPE_DELETE_FRIEND == type
    }

    override fun handleMessage(message: TIMMessage): Boolean {
        val sender = message.sender
        // Messages with no sender, or sent by this user, change nothing but still return true.
        if (!TextUtils.isEmpty(sender) && !message.isSelf) {
            val personBean = PersonBean()
            personBean.identify = sender
            BlackListManager.onFriendsDeleted(arrayListOf(personBean))
        }
        return true
    }
}

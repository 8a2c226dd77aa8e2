/*
 * Handles like-me messages by looking up the sender in PersonRepository and applying relation
 * value 25 to the person found.
 */
package app.im.handler

import android.text.TextUtils
import app.call.action.PersonRepository
import app.util.BlackListManager
import com.obdario.common.imv2.model.FunctionMessage
import com.tencent.TIMMessage

/**
 * Message handler for LIKE_ME
 */
class LikeMeHandler : MessageInterceptor() {
    override fun matchesType(type: Int): Boolean {
        return FunctionMessage.TYPE_LIKE_ME == type
    }

    override fun handleMessage(message: TIMMessage): Boolean {
        val sender = message.sender
        // An empty sender or an unknown person leaves relations unchanged; the method returns
        // false either way.
        if (!TextUtils.isEmpty(sender)) {
            val person = PersonRepository.findPersonByIdentify(sender)
            if (person != null) {
                BlackListManager.applyRelation(person, 25)
            }
        }
        return false
    }
}

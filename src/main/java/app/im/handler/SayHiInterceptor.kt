/*
 * Reacts to say-hi custom messages by passing a sender found in PersonRepository to the blacklist
 * manager, without consuming the message.
 */
package app.im.handler

import android.text.TextUtils
import com.obdario.common.imv2.model.FunctionMessage
import com.tencent.TIMMessage
import app.call.action.PersonRepository
import app.util.BlackListManager

class SayHiInterceptor : MessageInterceptor() {
    override fun matchesType(type: Int): Boolean {
        return FunctionMessage.TYPE_SAYHI_FRINED == type
    }

    override fun handleMessage(message: TIMMessage): Boolean {
        val fromUid = message.sender
        if (!TextUtils.isEmpty(fromUid)) {
            val personBean = PersonRepository.findPersonByIdentify(fromUid)
            if (personBean != null) {
                BlackListManager.handlePerson(personBean, 7)
            }
        }
        // Returning false lets later interceptors in the list also process the message.
        return false
    }
}

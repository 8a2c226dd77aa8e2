/*
 * Sets the isSendBlackFailure flag on the given message.
 */
package language.chat.meet.talk.ui.dialog

import com.obdario.common.model.MsgCustomBean

object SendBlackFailureAction {

    fun applyBlackFailure(m: MsgCustomBean) {
        m.isSendBlackFailure = true
    }
}

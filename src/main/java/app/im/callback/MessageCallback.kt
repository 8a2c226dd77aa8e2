package app.im.callback

import com.obdario.common.imv2.model.IMMessage

/**
 * Result of sending a message (ImMessageManager.sendMessageNotifyOnComplete): the sent message,
 * or the IM error code and description.
 */
interface MessageCallback {
    fun onSuccess(obj: IMMessage)

    fun onError(code: Int, desc: String)
}

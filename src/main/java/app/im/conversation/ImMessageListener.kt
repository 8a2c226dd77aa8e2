package app.im.conversation

import app.im.model.IMMessageHolder
import app.im.push.ImMessageProcessor
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import org.greenrobot.eventbus.EventBus

/**
 * Listens to the messages and read receipts reaching the logged-in user (registered by
 * ConversationManager.init): a new message that builds into a chat message goes through
 * ImMessageProcessor (video-call red point, video special-area prompt) and is posted on EventBus
 * as an IMMessageHolder; read receipts go to ReadReceiptManager.
 */
object ImMessageListener : V2TIMAdvancedMsgListener() {

    override fun onRecvNewMessage(msg: V2TIMMessage) {
        MessageFactory.createMessage(msg)?.let {
            ImMessageProcessor(AppContextHelper.context!!).apply {
                updateVideoCallRedPoint(it)
                handleVideoSpecialMessage(it)
            }
            EventBus.getDefault().post(IMMessageHolder(it))
        }
    }

    override fun onRecvC2CReadReceipt(receiptList: List<V2TIMMessageReceipt>) {
        ReadReceiptManager.handleReceipts(receiptList)
    }
}

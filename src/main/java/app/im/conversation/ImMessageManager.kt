package app.im.conversation

import app.im.callback.MessageCallback
import app.im.model.MessageReadEvent
import com.obdario.common.imv2.model.FunctionMessage
import com.obdario.common.imv2.model.IMMessage
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Sends and reads C2C messages through the V2 IM API. Callbacks run on the main thread. Callers
 * reach it as ImMessageManager or ImMessageManager.instance.
 */
object ImMessageManager {

    /** Page size when the whole history of a conversation is fetched. */
    private const val HISTORY_PAGE = 100

    val instance: ImMessageManager
        get() = this

    fun getMessageManager(): V2TIMMessageManager? = V2TIMManager.getMessageManager()

    /**
     * Builds the message, sends it to [identify] and reports the result: on success the message,
     * now wrapping the sent SDK message; a message that builds nothing fails with code -1.
     */
    fun sendMessageNotifyOnComplete(identify: String, message: IMMessage, callback: MessageCallback?) {
        val v2Message = message.buildMessage()
        val manager = getMessageManager()
        if (v2Message == null || manager == null) {
            callback?.onError(-1, "nothing to send")
            return
        }
        message.originMessage = v2Message
        manager.sendMessage(v2Message, identify, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(t: V2TIMMessage) {
                callback?.onSuccess(message)
            }

            override fun onError(code: Int, desc: String?) {
                callback?.onError(code, desc ?: "")
            }
        })
    }

    /**
     * Sends [content] to [identify] as a hint (a function message of type 30004, shown in the
     * chat as a line of text).
     */
    fun sendHintMessage(identify: String, content: String) {
        val json = JSONObject()
        json.put("userAction", TYPE_HINT)
        json.put("actionParam", content)
        val v2Message = getMessageManager()?.createCustomMessage(json.toString().toByteArray()) ?: return
        sendMessageNotifyOnComplete(identify, FunctionMessage(v2Message), null)
    }

    /**
     * Marks the conversation with [identify] read (the peer gets a read receipt); on success a
     * MessageReadEvent is posted.
     */
    fun markMessageAsRead(identify: String) {
        getMessageManager()?.markC2CMessageAsRead(identify, object : V2TIMCallback {
            override fun onSuccess() {
                EventBus.getDefault().post(MessageReadEvent(identify))
            }

            override fun onError(code: Int, desc: String?) {
                AppContextHelper.logger.log("ImMessageManager", "markMessageAsRead $identify: $code $desc")
            }
        })
    }

    /**
     * Appends the whole history with [identify] to [list], newest first, page after page, then
     * hands [list] to [callback]. An error ends the fetch with the callback's onError.
     */
    fun fetchHistoryMessagesFromList(
        identify: String,
        list: ArrayList<V2TIMMessage>,
        callback: V2TIMValueCallback<ArrayList<V2TIMMessage>>
    ) {
        val manager = getMessageManager()
        if (manager == null) {
            callback.onError(-1, "no message manager")
            return
        }
        val last = if (list.isEmpty()) null else list[list.size - 1]
        manager.getC2CHistoryMessageList(identify, HISTORY_PAGE, last, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(t: List<V2TIMMessage>) {
                list.addAll(t)
                if (t.size < HISTORY_PAGE) {
                    callback.onSuccess(list)
                } else {
                    fetchHistoryMessagesFromList(identify, list, callback)
                }
            }

            override fun onError(code: Int, desc: String?) {
                callback.onError(code, desc)
            }
        })
    }

    /** The old API's FunctionMessage.TYPE_HINT. */
    private const val TYPE_HINT = 30004
}

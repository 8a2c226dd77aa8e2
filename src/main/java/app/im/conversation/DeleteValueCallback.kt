package app.im.conversation

import app.im.callback.DeleteCallback
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * Receives the fetched history of the conversation with [identify] and deletes that conversation
 * with its messages; then the person leaves the conversation list, which is refreshed, and
 * [callback] hears the result.
 */
class DeleteValueCallback(private val identify: String, private val callback: DeleteCallback?) :
    V2TIMValueCallback<ArrayList<V2TIMMessage>> {

    override fun onSuccess(messages: ArrayList<V2TIMMessage>) {
        AppContextHelper.logger.log(
            "${ConversationManager.TAG}# deleteConversation",
            "delete $identify with ${messages.size} messages"
        )
        V2TIMManager.getConversationManager().deleteConversation(identify, object : V2TIMCallback {
            override fun onSuccess() {
                ConversationManager.getPersons().removeAll { it.identify == identify }
                ConversationManager.notifyRefresh()
                callback?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                callback?.onError(code, desc ?: "")
            }
        })
    }

    override fun onError(code: Int, desc: String?) {
        callback?.onError(code, desc ?: "")
    }
}

package app.im.conversation

import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * One page of the IM conversation list: its conversations are matched to persons
 * (ConversationManager.classifyConversations), then the next page is asked for until the list is
 * finished or MAX_COUNT conversations were read. [count] is how many the earlier pages held. An
 * empty list still refreshes the page showing it.
 */
class ConversationListCallback(private val count: Int) : V2TIMValueCallback<V2TIMConversationResult> {

    override fun onSuccess(result: V2TIMConversationResult) {
        val conversations = result.conversationList
        val total = count + conversations.size
        AppContextHelper.logger.log(
            "${ConversationManager.TAG}# conversationList",
            "page: ${conversations.size}, total: $total, finished: ${result.isFinished}"
        )
        if (conversations.isNotEmpty()) {
            ConversationManager.classifyConversations(conversations)
        } else if (count == 0) {
            ConversationManager.notifyRefresh()
        }
        if (!result.isFinished && conversations.isNotEmpty() && total < ConversationManager.MAX_COUNT) {
            ConversationManager.requestConversationList(result.nextSeq, total)
        }
    }

    override fun onError(code: Int, desc: String?) {
        AppContextHelper.logger.log("${ConversationManager.TAG}# conversationList", "error $code: $desc")
    }
}

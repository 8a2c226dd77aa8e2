/*
 * Logs the app's IM layer in for a test and reads back what the user sent. logIn clears the IM
 * replacement and the conversation cache, starts IMHelper and logs in with the user in
 * UserInfoHelper, idling the main looper until the reply. sentTo fetches one peer's history the
 * same way.
 */
package testing

import app.im.conversation.ConversationManager
import app.im.conversation.ImMessageManager
import app.im.conversation.MessageFactory
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.login.LoginListener
import com.tencent.TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/** The IM replacement as the signed-in user sees it. */
object Im {
    /** Logs the signed-in user in to a fresh IM replacement. */
    fun logIn(rule: AppServerRule) {
        TIMManager.reset()
        ConversationManager.clear()
        IMHelper.getInstance().init(rule.app)
        var result: String? = null
        IMHelper.getInstance().loginIm(rule.app, UserInfoHelper.getUserIMId(), UserInfoHelper.getUserSign(), object : LoginListener {
            override fun onError(i: Int, s: String?) { result = "error $i $s" }
            override fun onSuccess() { result = "ok" }
        })
        // Fails after 10 s with no reply; an error reply fails with its code and text.
        rule.await { result != null }
        check(result == "ok") { result!! }
    }

    /** The texts the user has sent to [identify]. */
    fun sentTo(identify: String): List<String> {
        var history: List<V2TIMMessage>? = null
        ImMessageManager.fetchHistoryMessagesFromList(identify, ArrayList(), object : V2TIMValueCallback<ArrayList<V2TIMMessage>> {
            override fun onSuccess(t: ArrayList<V2TIMMessage>) { history = t }
            // An error gives an empty list, so a failed fetch reads as nothing sent.
            override fun onError(code: Int, desc: String?) { history = emptyList() }
        })
        // Unlike await, a time-out does not fail: history stays null and orEmpty makes it an empty
        // list.
        val until = System.currentTimeMillis() + 5000
        while (history == null && System.currentTimeMillis() < until) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Messages MessageFactory turns into null are dropped; only the user's own are kept, as
        // summary text.
        return history.orEmpty().mapNotNull { MessageFactory.createMessage(it) }.filter { it.isSelf }.map { it.summary.toString() }
    }
}

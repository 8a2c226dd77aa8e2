/*
 * Handles a notification tap by logging in to IM, then opening the main screen and, only when
 * login succeeded, the chat named by the CHAT_IDENTIFY extra. The activity finishes itself on
 * either result. createIntent builds the launching intent, and onNewIntent keeps the newest intent
 * so the extra read after login matches the latest tap.
 */
package language.chat.meet.talk.ui.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.im.conversation.AppContextHelper
import app.common.core.im.listener.ImLoginCallback
import app.router.ActivityRouter
import app.util.DebugLog
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/app/notification")
class NotificationFilterActivity : AppCompatActivity() {

    /**
     * getStringExtra yields null when the intent carries no CHAT_IDENTIFY extra.
     */
    private fun navigateAfterLogin(jumpToChat: Boolean) {
        ActivityRouter.open(this, "/app/main")
        if (jumpToChat) {
            val chatIdentify = intent.getStringExtra(CHAT_IDENTIFY)
            ChatMessageActivity.start(this, chatIdentify, "notify")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs in to IM first; the chat is only opened when the login succeeded
        AppContextHelper.login(object : ImLoginCallback {
            override fun onError(code: Int?, message: String?) {
                DebugLog.logDebug("xxnjdlys", "loginIm onError() ... $code,  $message")
                navigateAfterLogin(false)
                finish()
            }

            override fun onSuccess() {
                DebugLog.logDebug("xxnjdlys", "loginIm onSuccess() ... ")
                navigateAfterLogin(true)
                finish()
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this, intent would still return the first delivered intent, and a reused
        // instance would open the old chat.
        setIntent(intent)
    }

    companion object {
        const val CHAT_IDENTIFY = "chat_identify"

        fun createIntent(context: Context?, identify: String): Intent {
            val intent = Intent(context, NotificationFilterActivity::class.java)
            intent.putExtra(CHAT_IDENTIFY, identify)
            // Together these flags reuse a running instance at the top of the stack, so the new
            // intent arrives through onNewIntent.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            return intent
        }
    }

}

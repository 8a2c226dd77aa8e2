/*
 * A Robolectric test that signs in, logs into IM, opens the main screen, and then delivers a
 * custom message from Bob marked as a video special-area response. The app reacts by starting the
 * prompt dialog, which the test builds and taps to start the chat page with a video-call action.
 * The started helper drains the app's queue of started intents until it finds the wanted class,
 * and every page opened here is kept so that the teardown can destroy it.
 */
package language.chat.meet.talk.ui.dialog

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.obdario.common.imv2.model.CustomTextMessage
import com.obdario.common.imv2.model.MessageJsonBean
import com.obdario.common.utils.Preferences
import com.tencent.TIMManager
import com.tencent.liteav.trtccalling.model.TRTCCalling
import language.chat.meet.R
import language.chat.meet.talk.ui.chat.activity.ChatMessageActivity
import language.chat.meet.talk.ui.home.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import testing.AppServerRule
import testing.ForegroundReset
import testing.Im

/** A video special-area response from another user: the prompt with that person, and the call it offers. */
@RunWith(RobolectricTestRunner::class)
class VideoSpecialMsgDialogTest {
    @get:Rule val rule = AppServerRule()
    /**
     * Controllers for every page built through open, so that closePages can take each one through
     * pause, stop and destroy.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @After
    fun closePages() {
        opened.forEach { it.pause().stop().destroy() }
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    /** The next page the app starts that opens [cls]. */
    private fun started(cls: Class<*>): Intent {
        var found: Intent? = null
        rule.await {
            // The first match is kept across await's polls; intents for other classes read along
            // the way are consumed and lost.
            found = found ?: generateSequence { shadowOf(rule.app).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    @Test
    fun responseOpensThePromptWhoseCallEndsInTheChatPagesAnswer() {
        // Resets the app's foreground state so this test starts from a fresh process state.
        ForegroundReset.fresh(rule.app)
        val me = rule.signIn("Ann")
        Im.logIn(rule)
        val bob = rule.server.store().createUser("Bob", 1, 26)
        Preferences.setParam(rule.app, "SKIP_NEWBIE_GUIDE", true)
        open(MainActivity::class.java, Intent(rule.app, MainActivity::class.java))

        val response = MessageJsonBean().apply { primaryText = "Sure"; isVideoSpecialAreaResponse = true }
        // The message arrives as if Bob sent it to Ann; no tap is needed, because the app starts
        // the prompt on its own.
        TIMManager.deliver(bob.identify, me.identify, CustomTextMessage(response).buildMessage()!!.timMessage)
        val prompt = open(VideoSpecialMsgDialog::class.java, started(VideoSpecialMsgDialog::class.java))
        // The title is filled in asynchronously with the sender's name.
        rule.await { prompt.findViewById<TextView>(R.id.titleView).text.toString() == "Bob" }

        prompt.findViewById<View>(R.id.callView).performClick()
        val chatIntent = started(ChatMessageActivity::class.java)
        // The call button does not call directly; it opens the chat page with Bob and an action
        // asking it to send a video call.
        assertEquals(ChatMessageActivity.ACTION_SEND_VIDEO_CALL, chatIntent.getStringExtra(ChatMessageActivity.ARG_ACTION))
        assertEquals(bob.identify, chatIntent.getStringExtra(ChatMessageActivity.ARG_IDENTIFY))
        open(ChatMessageActivity::class.java, chatIntent)
        // Opening that chat page runs the action, and the call layer answers with its
        // not-available message as a toast.
        assertEquals(TRTCCalling.MSG_NOT_AVAILABLE, ShadowToast.getTextOfLatestToast())
    }
}

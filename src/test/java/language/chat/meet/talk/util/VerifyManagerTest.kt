/*
 * Tests VerifyManager's head-picture and name checks, answered by the rule's stub server for the
 * signed-in user. Each test resets VerifyManager's remembered result and builds a bare
 * AppCompatActivity. The test instance then registers on the default EventBus to count CheckDone
 * events, and close unregisters it so the instance does not stay subscribed after its test.
 * swipeCheck runs checkNameStatus and waits for the listener's state. dialogText reads the message
 * of the RealHeadDialog fragment when one is shown.
 */
package language.chat.meet.talk.util

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import language.chat.meet.R
import language.chat.meet.talk.ui.dialog.RealHeadDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.AppServerRule

/** The head and name check, as the server answers it for the signed-in user. */
@RunWith(RobolectricTestRunner::class)
class VerifyManagerTest {
    @get:Rule val rule = AppServerRule()
    private lateinit var activity: AppCompatActivity
    /**
     * JUnit builds a fresh instance for each test, so this count starts at 0 for every test.
     */
    private var checksDone = 0

    @Subscribe
    fun onCheckDone(event: VerifyEvents.CheckDone) {
        checksDone++
    }

    @Before
    fun open() {
        // VerifyManager keeps its last result between calls; resetting it stops a pass remembered
        // from an earlier test from answering at once.
        VerifyManager.resetLastState()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        EventBus.getDefault().register(this)
    }

    @After
    fun close() {
        EventBus.getDefault().unregister(this)
    }

    private fun dialogText(): String? {
        // The nullable cast returns null when no fragment has that tag, instead of throwing.
        val dialog = activity.supportFragmentManager.findFragmentByTag(RealHeadDialog.TAG) as DialogFragment? ?: return null
        // Reads the platform message view; dialog!! assumes the fragment has already created its
        // dialog.
        return dialog.dialog!!.findViewById<TextView>(android.R.id.message).text.toString()
    }

    private fun swipeCheck(): Int {
        var answer: Int? = null
        // The listener may be called on a later looper turn, so await polls until a state has been
        // set; in these tests 0 means the check failed.
        VerifyManager.checkNameStatus(activity, object : VerifyManager.StateListener {
            override fun onStateChanged(state: Int) { answer = state }
        })
        rule.await { answer != null }
        return answer!!
    }

    @Test
    fun noHeadPictureFailsTheSwipeCheckWithTheHeadDialog() {
        // signIn returns the server-side user; an empty pic makes the server report no head
        // picture.
        rule.signIn("Ann").pic = ""
        assertEquals(0, swipeCheck())
        rule.await { dialogText() != null }
        assertEquals(activity.getString(R.string.real_head_desc_head), dialogText())
    }

    @Test
    fun aNameTheServerRefusesShowsTheNameDialog() {
        // The server refuses this name, so the name check fails instead of the picture check.
        rule.signIn("shitty")
        assertEquals(0, swipeCheck())
        rule.await { dialogText() != null }
        assertEquals(activity.getString(R.string.real_head_desc_name), dialogText())
    }

    @Test
    fun aPassedCheckIsNotAskedAgain() {
        val ann = rule.signIn("Ann")
        assertEquals(VerifyManager.STATE_SUCCESS, swipeCheck())
        assertNull(dialogText())
        // the server would now refuse, but the passed check answers at once
        ann.pic = ""
        // No await follows, so the state must be set synchronously inside checkNameStatus.
        var answer: Int? = null
        VerifyManager.checkNameStatus(activity, object : VerifyManager.StateListener {
            override fun onStateChanged(state: Int) { answer = state }
        })
        assertEquals(VerifyManager.STATE_SUCCESS, answer)
    }

    @Test
    fun theMainPageCheckRunsOnceADay() {
        rule.signIn("Ann").pic = ""
        VerifyManager.checkHeadPicture(activity)
        rule.await { dialogText() != null }
        // The first check shows the dialog but has posted no CheckDone yet.
        assertEquals(0, checksDone)
        // the second check of the day asks nothing and is done at once
        VerifyManager.checkHeadPicture(activity)
        // The second call posts CheckDone synchronously, since the count is read without waiting.
        assertEquals(1, checksDone)
    }
}

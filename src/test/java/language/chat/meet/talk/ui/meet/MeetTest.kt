/*
 * Follows the meet flow from the home tab's meetYou button through MeetActivity and
 * MeetLoadingActivity to MeetResultActivity and the chat page, plus the no-match, cancel and
 * label-limit paths. Screens are chained with next(), which waits for a start recorded on the
 * application and takes it. Main-thread time is advanced with play() so that hint loops and
 * animation frames run. The second half uses Peer, a separate OkHttp socket to the server's match
 * endpoint, to send match requests to the app's socket that the splash opens. It also checks
 * MatchDialogCheck's counting window, which is kept in app preferences.
 */
package language.chat.meet.talk.ui.meet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.call.action.UserPrefs
import app.util.PrefUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieTask
import com.obdario.common.dialog.FirstLabelSelectDialog
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.model.PersonBean
import com.obdario.common.model.UserLabelBean
import com.obdario.common.weiget.flowlayout.TagFlowLayout
import language.chat.meet.talk.R
import language.chat.meet.talk.ui.SplashActivity
import language.chat.meet.talk.ui.home.activity.MainActivity
import testing.ForegroundReset
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import testing.AppServerRule
import testing.Routes
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Meet: from the home tab's "Meet you" through the loading screen to the person the server
 * replacement picks; and the match socket that the start sets up, with its match request dialog.
 */
@RunWith(RobolectricTestRunner::class)
class MeetTest {
    @get:Rule val rule = AppServerRule()

    /**
     * Runs the full lifecycle and returns the resumed activity.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Reads the application's record, so starts from any screen are seen; it waits because most
     * starts follow an answer from the server.
     */
    private fun next(): Intent {
        rule.await { shadowOf(rule.app).peekNextStartedActivity() != null }
        return shadowOf(rule.app).nextStartedActivity
    }

    /** Lets [ms] of the main thread's time pass: the hint loop, the animation frames. */
    private fun play(ms: Long) {
        // Time moves in 100 ms steps so repeating tasks and frame callbacks run at each step
        // rather than once after one jump; ms is cut to whole steps, e.g. 3000 gives 30 steps and
        // anything under 100 gives none.
        repeat((ms / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    private fun signInWithLabels(name: String): Store.User {
        val me = rule.signIn(name)
        // With one label already set, meetYou goes straight to MeetActivity instead of the label
        // dialog that the label test meets.
        UserInfoHelper.setLabels(arrayListOf(UserLabelBean(1, "Music", "#7340D1")))
        return me
    }

    /** Home tab, "Meet you": the meet screen, once its pictures are on the device. */
    private fun meetScreen(): MeetActivity {
        val main = open(MainActivity::class.java, Intent(rule.app, MainActivity::class.java))
        main.findViewById<View>(R.id.meetYou).performClick()
        val meet = open(MeetActivity::class.java, next())
        // Polls until the start button has its click listener, which the KDoc ties to the pictures
        // being on the device.
        rule.await { meet.findViewById<View>(R.id.btnMeet).hasOnClickListeners() }
        return meet
    }

    /** The start button: the loading screen, with the server's answer in. */
    private fun loading(meet: MeetActivity): ActivityController<MeetLoadingActivity> {
        meet.findViewById<View>(R.id.btnMeet).performClick()
        val intent = next()
        assertEquals(MeetLoadingActivity::class.java.name, intent.component!!.className)
        // Returns the controller, so the caller decides when to get() the activity.
        return Robolectric.buildActivity(MeetLoadingActivity::class.java, intent).setup()
    }

    /** The loading screen, its animation loaded through [lottie]. */
    private fun loading(meet: MeetActivity, lottie: java.util.concurrent.Executor): MeetLoadingActivity {
        // LottieTask.EXECUTOR is static and shared by every animation, so it is swapped only for
        // this build and restored in finally, even when the build throws.
        val executor = LottieTask.EXECUTOR
        LottieTask.EXECUTOR = lottie
        try { return loading(meet).get() } finally { LottieTask.EXECUTOR = executor }
    }

    @Test
    fun meetYouEndsOnTheResultWithThePersonTheServerPicks() {
        val ann = signInWithLabels("Ann")
        val bea = rule.server.store().createUser("Bea", 2, 23)
        ann.targets.add(bea.nativeLang) // Ann learns Bea's language: a fate score of 40
        val chatPage = Routes.destination("/app/chat_message")
        val meet = meetScreen()
        assertEquals(meet.getString(R.string.start_match), meet.findViewById<TextView>(R.id.tvMeetBtn).text.toString())

        // the animation loads before its listener is added, which Lottie hands over twice
        val loading = loading(meet, java.util.concurrent.Executor { it.run(); Thread.sleep(200) })
        // The server's pick arrives asynchronously; the result screen cannot open before it.
        rule.await { loading.mMeetResultModel != null }
        // Three seconds of main-thread time let the loading screen run on until it starts the
        // result and finishes.
        play(3000)
        val result = next()
        assertEquals(MeetResultActivity::class.java.name, result.component!!.className)
        assertTrue(loading.isFinishing)

        val screen = open(MeetResultActivity::class.java, result)
        assertEquals("Bea", screen.findViewById<TextView>(R.id.tvMeetLeftName).text.toString())
        // This field shows 23, the number given to createUser for Bea.
        assertEquals("23", screen.findViewById<TextView>(R.id.tvMeetLeftGender).text.toString())
        assertEquals("Ann", screen.findViewById<TextView>(R.id.tvMeetRightName).text.toString())
        // txt_fate_fen formatted with 40, followed by a percent sign.
        assertEquals(screen.getString(R.string.txt_fate_fen, "40") + "%", screen.findViewById<TextView>(R.id.tvMeetFate).text.toString())

        // "know him/her": the chat page for her, and she is kept as a friend
        screen.findViewById<View>(R.id.tvKnowTa).performClick()
        val chat = next()
        assertEquals(chatPage.name, chat.component!!.className)
        assertEquals(bea.identify, chat.getStringExtra("chat_identify"))
        // Knowing her also stores her locally as a friend, keyed by her server id.
        assertEquals(bea.id, DbPersonHelper.queryFriendById(bea.id)!!.pid)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aUserWithoutTagsPicksAtMostSevenBeforeMeeting() {
        val ann = rule.signIn("Ann")
        val main = open(MainActivity::class.java, Intent(rule.app, MainActivity::class.java))
        main.findViewById<View>(R.id.meetYou).performClick()
        // Runs the posted work, so the label dialog fragment is added before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = main.supportFragmentManager.findFragmentByTag("first_label_select") as FirstLabelSelectDialog
        val pages = dialog.requireView().findViewById<RecyclerView>(R.id.rvLabelPage)
        rule.await { pages.childCount > 0 }
        val tags = pages.getChildAt(0).findViewById<TagFlowLayout>(R.id.flowLabelSelected)
        (0 until 8).forEach { tags.getChildAt(it).performClick() }
        assertEquals(setOf(0, 1, 2, 3, 4, 5, 6), tags.selectedList)
        assertFalse(tags.getChildAt(7).isSelected)
        assertEquals(main.getString(R.string.select_max_tag), ShadowToast.getTextOfLatestToast())

        dialog.requireView().findViewById<View>(R.id.btnLabelDone).performClick()
        assertEquals(MeetActivity::class.java.name, next().component!!.className)
        // Done sends the seven picks to the server, where they are stored as labels 1 to 7.
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 7), ann.labels)
    }

    @Test
    fun nobodyOfTheChosenGenderEndsOnTheNoMatchPath() {
        signInWithLabels("Ann")
        rule.server.store().createUser("Bea", 2, 23)
        val meet = meetScreen()

        // the gender choice in the toolbar: male
        meet.findViewById<View>(R.id.toolbar_right_iv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast reaches supportFragmentManager, where the gender dialog is added.
        val dialog = (meet as FragmentActivity).supportFragmentManager.findFragmentByTag("gender_dialog") as GenderSelectDialog
        dialog.requireView().findViewById<View>(R.id.genderMaleLayout).performClick()
        dialog.requireView().findViewById<View>(R.id.genderSelectBtn).performClick()
        // Choosing male sets mSelectGander to 1; Bea was created with 2 as her second argument, so
        // nobody matches the choice.
        assertEquals(1, meet.mSelectGander)

        // A count taken before the loading screen opens, so the await below waits for that
        // screen's own request.
        val asked = rule.server.requestCount()
        val loading = loading(meet).get()
        rule.await { rule.server.requestCount() > asked }
        // A short real-time pause lets the answer be handled off the main thread before play()
        // runs the main looper.
        Thread.sleep(200)
        play(3000)
        assertNull(loading.mMeetResultModel)
        assertNull(shadowOf(rule.app).nextStartedActivity)
        assertEquals(loading.getString(R.string.match_meet_error), ShadowToast.getTextOfLatestToast())
        // After no match, the screen stays open with the error toast instead of closing.
        assertFalse(loading.isFinishing)
    }

    @Test
    fun cancellingTheLoadingScreenClosesItAndOpensNoResult() {
        signInWithLabels("Ann")
        rule.server.store().createUser("Bea", 2, 23)
        val meet = meetScreen()
        val held = ArrayList<Runnable>() // the animation's loading, held until after Cancel
        val loading = loading(meet, java.util.concurrent.Executor { held.add(it) })
        rule.await { loading.mMeetResultModel != null }

        loading.findViewById<View>(R.id.tvCancelText).performClick()
        assertTrue(loading.isFinishing)
        // The animation's loading runs only after Cancel, to check that a late composition does
        // not restart anything on a finishing screen.
        held.forEach { it.run() }
        val animation = loading.findViewById<LottieAnimationView>(R.id.lottieAnimationView)
        rule.await { animation.composition != null }
        // the "matching" hint stops with the screen, and no result opens
        val hint = loading.findViewById<TextView>(R.id.tvMatchHint)
        val shown = hint.text.toString()
        play(3000)
        // The hint text is unchanged after three seconds, so its update loop stopped with the
        // screen.
        assertEquals(shown, hint.text.toString())
        assertFalse(animation.isAnimating)
        assertNull(shadowOf(rule.app).nextStartedActivity)
    }

    // ---- the match socket ---------------------------------------------------------------------

    /** Another user's device on the match socket. */
    private inner class Peer(val user: Store.User) {
        /**
         * The peer authenticates with its own token from the store.
         */
        val token = rule.server.store().newToken(user)
        /**
         * OkHttp calls onMessage on its own thread while the test thread reads, hence the
         * copy-on-write list.
         */
        val received = CopyOnWriteArrayList<JSONObject>()
        val socket: WebSocket = OkHttpClient().newWebSocket(Request.Builder().url("ws://127.0.0.1:8282/").build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) { received.add(JSONObject(text)) }
            })

        fun send(method: String) {
            // unique combines the count of messages received so far with the method, so two sends
            // with no message between them carry the same unique.
            socket.send(JSONObject().put("method", method).put("unique", "p" + received.size + method)
                .put("uid", user.id).put("x_token", token).toString())
        }

        /**
         * The first received message with that method, or null if none has arrived yet.
         */
        fun got(method: String): JSONObject? = received.firstOrNull { it.optString("method") == method }
    }

    /** The start (splash) with matches left: the app's match socket is up and registered. */
    private fun startWithMatches(name: String): Store.User {
        ForegroundReset.fresh(rule.app)
        val me = rule.signIn(name)
        // A count above zero lets the splash open the match socket; the last test shows that 0
        // keeps it closed.
        UserPrefs.setMatchCount(3)
        open(SplashActivity::class.java, Intent(rule.app, SplashActivity::class.java))
        // Waits until the server counts exactly one client online, the app's socket.
        rule.await { onlineOnMatchSocket() == 1 }
        // Drains every recorded start, so later next() calls see only starts caused by a match
        // request.
        while (shadowOf(rule.app).nextStartedActivity != null) { /* the splash's own next page */ }
        return me
    }

    private fun onlineOnMatchSocket(): Int {
        // Reads the server's private hub field and calls its onlineCount method by reflection;
        // renaming either one breaks this only when the test runs.
        val hub = rule.server.javaClass.getDeclaredField("hub").apply { isAccessible = true }.get(rule.server)
        return hub.javaClass.getDeclaredMethod("onlineCount").apply { isAccessible = true }.invoke(hub) as Int
    }

    private fun matchRequestFrom(peer: Peer): Intent {
        peer.send("match")
        // A match request makes the app start MatchChatDialog.
        val intent = next()
        assertEquals(MatchChatDialog::class.java.name, intent.component!!.className)
        return intent
    }

    @Test
    fun matchRequestShowsTheDialogAndAcceptingOpensTheChat() {
        val ann = startWithMatches("Ann")
        val bob = Peer(rule.server.store().createUser("Bob", 1, 26))
        val chatPage = Routes.destination("/app/chat_message")

        val dialog = open(MatchChatDialog::class.java, matchRequestFrom(bob))
        assertEquals(dialog.getString(R.string.match_chat_title, "Bob"), dialog.findViewById<TextView>(R.id.tvMatchChatName).text.toString())
        dialog.findViewById<View>(R.id.tvMatchChatAccept).performClick()

        val chat = next()
        assertEquals(chatPage.name, chat.component!!.className)
        assertEquals(bob.user.identify, chat.getStringExtra("chat_identify"))
        assertTrue(dialog.isFinishing)
        // Accepting makes the server tell Bob "matched", carrying Ann's identify.
        rule.await { bob.got("matched") != null }
        assertEquals(ann.identify, bob.got("matched")!!.getJSONObject("data").getString("identify"))
        // Accepting spends one match, 3 down to 2, both in local prefs and on the server.
        assertEquals(2, UserPrefs.getMatchCount())
        assertEquals(2, ann.matchNums)
    }

    @Test
    fun closingTheDialogTurnsTheRequestDown() {
        startWithMatches("Ann")
        val bob = Peer(rule.server.store().createUser("Bob", 1, 26))
        val dialog = open(MatchChatDialog::class.java, matchRequestFrom(bob))

        // Closing the dialog must make the server send no_match to the requester.
        dialog.findViewById<View>(R.id.ivMatchChatClose).performClick()
        assertTrue(dialog.isFinishing)
        rule.await { bob.got("no_match") != null }
    }

    @Test
    fun noDialogOnceTheLimitIsReached() {
        startWithMatches("Ann")
        val bob = Peer(rule.server.store().createUser("Bob", 1, 26))
        val check = MatchDialogCheck()
        // MatchDialogCheck keeps its count in app preferences, so filling it here is what the
        // app's own check sees when the request comes in.
        repeat(MatchSocketManager.MATCH_DIALOG_SHOW_NUMS) { check.increment() }

        bob.send("match")
        rule.await { bob.got("no_match") != null }
        // The no_match data carries code 304, and no dialog is started.
        assertEquals(304, bob.got("no_match")!!.getJSONObject("data").getInt("code"))
        assertNull(shadowOf(rule.app).nextStartedActivity)
    }

    @Test
    fun dialogCheckAllowsTenInAWindowUntilResetOrTheWindowEnds() {
        val check = MatchDialogCheck()
        // Clears counts left in preferences by earlier tests.
        check.reset()
        repeat(MatchSocketManager.MATCH_DIALOG_SHOW_NUMS) {
            assertTrue(check.canShow())
            check.increment()
        }
        // Once the count reaches MATCH_DIALOG_SHOW_NUMS inside one window, no more dialogs are
        // allowed.
        assertFalse(check.canShow())

        check.reset()
        assertTrue(check.canShow())

        // a window that began longer ago than the interval no longer counts
        repeat(MatchSocketManager.MATCH_DIALOG_SHOW_NUMS) { check.increment() }
        // Seconds since the epoch, exactly DIALOG_INTERVAL seconds back, so the stored window
        // counts as ended.
        val old = System.currentTimeMillis() / 1000 - MatchSocketManager.DIALOG_INTERVAL
        // Writes the check's preference directly: a window start and a full count of 10.
        PrefUtils.putAppPref(PrefUtils.MATCH_DIALOG_CHECK_JSON, JSONObject().put("start", old).put("count", 10).toString())
        assertTrue(check.canShow())
        check.increment()
        // Counting in an ended window starts a new one, so the count restarts at 1, not 11.
        assertEquals(1, JSONObject(PrefUtils.getAppPref(PrefUtils.MATCH_DIALOG_CHECK_JSON, "") as String).getInt("count"))
    }

    @Test
    fun noMatchesLeftMeansNoConnection() {
        ForegroundReset.fresh(rule.app)
        rule.signIn("Ann")
        UserPrefs.setMatchCount(0)
        open(SplashActivity::class.java, Intent(rule.app, SplashActivity::class.java))
        // One second of main-thread time is enough for any connection the splash would start.
        play(1000)
        assertEquals(0, onlineOnMatchSocket())
    }
}

/*
 * Drives MainActivity under Robolectric against the server that AppServerRule runs, covering the
 * home grid, tab choice from intent extras, the chats tab's rows and friend-request entry, the me
 * tab, the IM status banner and the newbie guide. Each test signs in through the rule before
 * open() builds the activity. The activity then loads its data from that server, and the tests
 * poll for it with rule.await rather than sleeping. Tests that look up view holders or span sizes
 * call layOut first so the views have a size. Preferences, EventBus's default bus and the IM
 * singletons are process-wide state that the tests set or reset themselves.
 */
package language.chat.meet.talk.ui.home.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.im.conversation.ConversationManager
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.login.LoginListener
import com.obdario.common.imv2.model.CustomTextMessage
import com.obdario.common.model.IMStatusEvent
import com.obdario.common.model.PersonBean
import com.obdario.common.utils.PersonStatusHelper
import com.obdario.common.utils.Preferences
import com.tencent.TIMManager
import language.chat.meet.R
import language.chat.meet.talk.ui.chat.activity.ChatApplysActivity
import language.chat.meet.talk.ui.chatlist.adapter.ApplyListAdapter
import language.chat.meet.talk.ui.talk.adapter.MainAdapter
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testing.AppServerRule

/** The main screen: its home grid from the server, the tab an intent names, the chats and me tabs. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Supplies the application, the server store, sign-in and await; JUnit applies it around every
     * test.
     */
    @get:Rule val rule = AppServerRule()

    /**
     * setup() runs the whole create, start and resume sequence, so views and data loading are live
     * before the test reads anything; a null intent lets Robolectric build the default launch
     * intent.
     */
    private fun open(intent: Intent? = null): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent)
        controller.setup()
        return controller
    }

    /**
     * Measures and lays out the tree at a fixed 480 by 1600 size so RecyclerView binds rows;
     * findViewHolderForAdapterPosition and the span checks rely on this having run.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 1600)
    }

    @Test
    fun signedInUserSeesTheHomeGridFromTheServer() {
        rule.signIn("Ann")
        // Three further users whom the home grid can list next to Ann.
        val others = listOf("Bea", "Cid", "Dan").map { rule.server.store().createUser(it, 2, 24) }
        // Keeps the newbie guide from appearing over the grid; the last test shows it does appear
        // on a first load without this flag.
        Preferences.setParam(rule.app, "SKIP_NEWBIE_GUIDE", true)
        val activity = open().get()

        val grid = activity.findViewById<RecyclerView>(R.id.rvRecommendList)
        // The grid fills only after the server answers, so this polls until the adapter has any
        // item.
        rule.await { (grid.adapter?.itemCount ?: 0) > 0 }
        val adapter = grid.adapter as MainAdapter
        // one row per person, then the footer that spans the grid
        assertEquals(others.size + 1, adapter.itemCount)
        // Only the first three items are persons and their order is not fixed, hence the set check
        // on names.
        assertTrue(adapter.data.take(others.size).map { it.name }.containsAll(others.map { it.name }))
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lyLoading).visibility)
        layOut(activity.window.decorView)
        val lookup = (grid.layoutManager as GridLayoutManager).spanSizeLookup
        // Position 0 is a person and takes one span; position 3 (others.size) is the footer and
        // takes two, the full row.
        assertEquals(1, lookup.getSpanSize(0))
        assertEquals(2, lookup.getSpanSize(others.size))
        assertEquals(0, activity.getCurrentTab())
    }

    @Test
    fun jumpTabExtraOpensTheChatsTab() {
        rule.signIn("Ann")
        // Tab index 1 in the jump extra must move both the ViewPager and the activity's own
        // current-tab value.
        val activity = open(Intent(rule.app, MainActivity::class.java).putExtra(MainActivity.MSG_JUMP_TAB_INT, 1)).get()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.vpMain).currentItem)
        assertEquals(1, activity.getCurrentTab())
    }

    @Test
    fun routerExtraOpensTheTabItsPathNames() {
        rule.signIn("Ann")
        // A router extra whose path ends in "my" selects tab 2, the same tab the me-tab test opens
        // by index.
        val activity = open(Intent(rule.app, MainActivity::class.java).putExtra(MainActivity.MSG_ROUTER, "chat://m.sample.example/fragment/my")).get()
        assertEquals(2, activity.getCurrentTab())
    }

    @Test
    fun incomingMessageShowsInTheChatsTabWithItsUnreadCount() {
        // TIMManager and ConversationManager are process-wide, so they are cleared of earlier
        // tests' conversations before IM is initialised.
        TIMManager.reset()
        ConversationManager.clear()
        IMHelper.getInstance().init(rule.app)
        val me = rule.signIn("Ann")
        var login: String? = null
        // The listener records either outcome so the await below ends on success or error alike.
        IMHelper.getInstance().loginIm(rule.app, UserInfoHelper.getUserIMId(), UserInfoHelper.getUserSign(), object : LoginListener {
            override fun onError(i: Int, s: String?) { login = "error $i $s" }
            override fun onSuccess() { login = "ok" }
        })
        rule.await { login != null }
        val bob = rule.server.store().createUser("Bob", 1, 26)
        // Storing Bob locally as a friend gives the chat row his name.
        DbPersonHelper.updateFriend(PersonBean(JSONObject().put("uid", bob.id).put("identify", bob.identify)
            .put("name", "Bob").put("relation", PersonStatusHelper.FLAG_FRIEND)))
        // The chats tab is opened before the message arrives, so the row must appear on a list
        // that is already shown.
        val activity = open(Intent(rule.app, MainActivity::class.java).putExtra(MainActivity.MSG_JUMP_TAB_INT, 1)).get()

        // Delivers one custom text message from Bob's identify to Ann's, which is what the row's
        // text and unread count of 1 come from.
        TIMManager.deliver(bob.identify, me.identify, CustomTextMessage("Hi Ann").buildMessage()!!.timMessage)
        val list = activity.findViewById<RecyclerView>(R.id.rvChatList)
        rule.await { (list.adapter as ApplyListAdapter).items.any { it.identify == bob.identify } }
        layOut(activity.window.decorView)
        val items = (list.adapter as ApplyListAdapter).items
        // The row is found by identify because its position in the list is not fixed.
        val row = list.findViewHolderForAdapterPosition(items.indexOfFirst { it.identify == bob.identify })!!.itemView
        assertEquals("Bob", row.findViewById<TextView>(R.id.tvChatName).text.toString())
        assertEquals("Hi Ann", row.findViewById<TextView>(R.id.tvChatMsg).text.toString())
        assertEquals("1", row.findViewById<TextView>(R.id.tvChatUnread).text.toString())
    }

    @Test
    fun friendRequestsRowOpensItsScreen() {
        rule.signIn("Ann")
        val activity = open(Intent(rule.app, MainActivity::class.java).putExtra(MainActivity.MSG_JUMP_TAB_INT, 1)).get()
        layOut(activity.window.decorView)
        activity.findViewById<View>(R.id.ll_chat_apply).performClick()

        // Robolectric records started intents instead of launching them; nextStartedActivity takes
        // the newest one off that record.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ChatApplysActivity::class.java.name, next.component!!.className)
        val requests = Robolectric.buildActivity(ChatApplysActivity::class.java, next).setup().get()
        assertEquals(requests.getString(R.string.apply_title), requests.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }

    @Test
    fun friendRequestsListAnApplicantTheServerHasNoIntimacyFor() {
        rule.signIn("Ann")
        // a uid the server does not know, so the intimacy answer's data is empty
        DbPersonHelper.updateFriend(PersonBean(JSONObject().put("uid", 9999).put("identify", "u9999")
            .put("name", "Zoe").put("relation", PersonStatusHelper.FLAG_SAYHI_TO_ME)))
        // Built with no intent, so the list comes only from the locally stored relation and the
        // server.
        val requests = Robolectric.buildActivity(ChatApplysActivity::class.java).setup().get()
        val list = requests.findViewById<RecyclerView>(R.id.rvChatApplyList)
        rule.await { (list.adapter as ApplyListAdapter).items.any { it.name == "Zoe" } }
        // Even with empty intimacy data the applicant is listed, so the empty view must stay
        // hidden.
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, requests.findViewById<View>(R.id.lyEmpty).visibility)
    }

    @Test
    fun meTabShowsTheUsersName() {
        rule.signIn("Ann")
        val activity = open(Intent(rule.app, MainActivity::class.java).putExtra(MainActivity.MSG_JUMP_TAB_INT, 2)).get()
        assertEquals("Ann", activity.findViewById<TextView>(R.id.tvMyName).text.toString())
    }

    @Test
    fun imStatusCodesDriveTheHomeBanner() {
        rule.signIn("Ann")
        Preferences.setParam(rule.app, "SKIP_NEWBIE_GUIDE", true)
        val activity = open().get()
        val banner = activity.findViewById<View>(R.id.includeImStatus)
        val text = activity.findViewById<TextView>(R.id.tvImDesc)

        // The assertions follow each post directly, so the activity has to handle the event before
        // post returns.
        EventBus.getDefault().post(IMStatusEvent(IMStatusEvent.IM_FAILURE, ""))
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(activity.getString(R.string.txt_login_tips), text.text.toString())
        // The failure banner is clickable, while the no-network banner below has its listener
        // removed.
        assertTrue(banner.hasOnClickListeners())

        EventBus.getDefault().post(IMStatusEvent(IMStatusEvent.IM_NO_NET_WORK, ""))
        assertEquals(activity.getString(R.string.network_disconnected), text.text.toString())
        assertTrue(!banner.hasOnClickListeners())

        EventBus.getDefault().post(IMStatusEvent(IMStatusEvent.IM_SUCCESS, ""))
        assertEquals(View.GONE, banner.visibility)

        // kicked off: the re-login banner and a dialog that cannot be cancelled
        EventBus.getDefault().post(IMStatusEvent(IMStatusEvent.IM_KICK_OFF, ""))
        // The kick-off dialog is committed on the platform fragment manager, so pending
        // transactions are run before looking it up by tag.
        activity.fragmentManager.executePendingTransactions()
        assertEquals(View.VISIBLE, banner.visibility)
        assertTrue(activity.fragmentManager.findFragmentByTag("kick_off_dialog") != null)
    }

    @Test
    fun newbieGuideShowsOnTheFirstLoadUntilSkipped() {
        rule.signIn("Ann")
        rule.server.store().createUser("Bea", 2, 24)
        // SKIP_NEWBIE_GUIDE is left unset here, so the guide shows once the first grid load
        // finishes.
        val activity = open().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rvRecommendList)
        rule.await { (grid.adapter?.itemCount ?: 0) > 0 }
        val skip = activity.findViewById<View>(R.id.imgSkip)
        assertTrue(skip != null && skip.isShown)

        skip.performClick()
        // After Skip the guide's view is gone from the hierarchy, not just hidden, and the flag is
        // stored as true, so later loads skip it.
        assertEquals(null, activity.findViewById<View>(R.id.imgSkip))
        assertEquals(true, Preferences.getParam(activity, "SKIP_NEWBIE_GUIDE", false))
    }
}

/*
 * Drives each page that the me tab of MainActivity leads to, the way a user reaches it, and then
 * checks the result both in the rule's server store and in the app's local state. Every test signs
 * a user in through AppServerRule, seeds the store, and opens MainActivity on tab 2. It then
 * follows each started Intent with tapOpen, which asserts the target class before it builds the
 * next activity. Server work arrives asynchronously, so every check that depends on a response
 * goes through rule.await instead of asserting at once. RecyclerView and ListView rows only exist
 * after layOut forces a measure and layout pass.
 */
package language.chat.meet.talk.ui.my.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.im.conversation.ImMessageManager
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.login.LoginListener
import com.obdario.common.model.Label
import com.obdario.common.utils.Preferences
import com.obdario.common.weiget.SettingSwitchView
import com.obdario.verinland.page.LoginActivity
import app.im.push.FLAG_PUSH_NEW_MSG
import app.im.push.FLAG_PUSH_SAY_HI
import com.obdario.common.model.LanguageBean
import com.obdario.common.weiget.flowlayout.TagFlowLayout
import com.tencent.TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import language.chat.meet.R
import language.chat.meet.talk.ui.home.activity.MainActivity
import language.chat.meet.talk.widget.dialog.TwoButtonDialog
import language.chat.meet.talk.widget.dialog.EditInputDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import testing.AppServerRule

/** The me tab's pages: each opened from its row as the app does, driven, and checked on the server. */
@RunWith(RobolectricTestRunner::class)
class MePagesTest {
    /**
     * The rule supplies the application context, the server and its store, sign-in and await, and
     * every helper below reads through it.
     */
    @get:Rule val rule = AppServerRule()

    /**
     * Tab index 2 is the tab whose views (llMyFriend, llSetting, ivMyEdit and the others) the
     * tests click. The controller is returned rather than the activity so that one test can pause
     * and resume it later.
     */
    private fun meTab() = Robolectric.buildActivity(MainActivity::class.java,
        Intent(rule.app, MainActivity::class.java).putExtra(MainActivity.MSG_JUMP_TAB_INT, 2)).setup()

    private fun mainOnMeTab(): MainActivity = meTab().get()

    /** Taps [view] on [from] and opens the page it starts, of class [cls]. */
    private fun <T : Activity> tapOpen(from: Activity, view: Int, cls: Class<T>): T {
        from.findViewById<View>(view).performClick()
        // nextStartedActivity pops the Intent that the click queued, so each start can be read
        // only once. If the click started nothing, the result is null and the next line fails.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // setup() takes the new page through create, start and resume, so the requests it sends on
        // opening are already under way when the test continues.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Robolectric does not lay windows out by itself. Measuring the decor view at exactly 480 by
     * 1600 and laying it out makes the lists create their visible rows.
     */
    private fun layOut(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 1600)
    }

    private fun row(activity: Activity, position: Int): View {
        layOut(activity)
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out,
        // which is why layOut runs first. The !! turns a missing row into an immediate failure.
        return activity.findViewById<RecyclerView>(R.id.rvFriendList).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Friendship is built from two requests, one each way. Dan, in the friend-list test, gets only
     * one request and is expected to stay off the list.
     */
    private fun friendOf(me: Store.User, name: String): Store.User {
        val u = rule.server.store().createUser(name, 2, 24)
        rule.server.store().requestFriend(me, u)
        rule.server.store().requestFriend(u, me)
        return u
    }

    @Test
    fun friendListShowsTheFriendsAndDeletesTheOnesPicked() {
        val ann = rule.signIn("Ann")
        val bea = friendOf(ann, "Bea")
        val cid = friendOf(ann, "Cid")
        rule.server.store().requestFriend(ann, rule.server.store().createUser("Dan", 2, 25)) // greeted, no answer
        val page = tapOpen(mainOnMeTab(), R.id.llMyFriend, MyFriendActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.rvFriendList)
        // Only Bea and Cid are mutual, so the await waits for exactly two rows; a row for Dan's
        // one-sided request would break it.
        rule.await { list.adapter!!.itemCount == 2 }

        // The toolbar's right text is clicked before the row, so the row click below picks the
        // friend, as the delete label's "(1)" then shows.
        page.findViewById<View>(R.id.toolbar_right_tv).performClick()
        val first = row(page, 0)
        // The test does not fix the row order. Whichever friend lands first is the one deleted,
        // and the other one must survive.
        val gone = if (first.findViewById<TextView>(R.id.tv_friend_name).text == "Bea") bea else cid
        first.performClick()
        assertEquals(page.getString(R.string.txt_btn_delete) + "(1)", page.findViewById<TextView>(R.id.tvFriendDelete).text.toString())
        page.findViewById<View>(R.id.tvFriendDelete).performClick()

        // One row left means the deletion came back from the server. The bottom options bar is
        // then expected to hide again.
        rule.await { list.adapter!!.itemCount == 1 }
        assertFalse(rule.server.store().areFriends(ann, gone))
        assertTrue(rule.server.store().areFriends(ann, if (gone == bea) cid else bea))
        assertEquals(View.GONE, page.findViewById<View>(R.id.llBottomOptions).visibility)
    }

    @Test
    fun pickedTagsAreSavedOnTheServerAndKept() {
        val ann = rule.signIn("Ann")
        val page = tapOpen(mainOnMeTab(), R.id.llMyLabel, LabelEditActivity::class.java)
        val tags = page.findViewById<TagFlowLayout>(R.id.flowLabelEdit)
        // More than two tags must be loaded so that index 2 below exists.
        rule.await { tags.childCount > 2 }

        tags.getChildAt(0).performClick()
        tags.getChildAt(2).performClick()
        page.findViewById<View>(R.id.toolbar_right_tv).performClick()

        rule.await { page.isFinishing }
        // The expected ids are read in the order of the clicked positions, 0 then 2. They are
        // compared as ordered lists with both the server's labels and the locally kept tagIds.
        val ids = listOf(0, 2).map { (tags.adapter.getItem(it) as Label).id }
        assertEquals(ids, rule.server.store().user(ann.id).labels)
        assertEquals(ids, UserInfoHelper.getLabels().map { it.tagId })
    }

    @Test
    fun targetLanguageChangedOnTheServerAndOnTheDevice() {
        val ann = rule.signIn("Ann")
        val page = tapOpen(mainOnMeTab(), R.id.llMyTarget, LanguageEditActivity::class.java)
        assertEquals(page.getString(R.string.target_language), page.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val list = page.findViewById<ListView>(R.id.lvLanguageEdit)
        // The adapter is only set once the languages have loaded, so the null check comes first.
        rule.await { list.adapter != null && list.adapter.count > 2 }

        layOut(page)
        // Children that carry no LanguageBean tag anywhere inside them are dropped by mapNotNull.
        // The first remaining row is the one clicked.
        val row = (0 until list.childCount).mapNotNull { languageRow(list.getChildAt(it)) }.first()
        val language = row.tag as LanguageBean
        row.performClick()
        page.findViewById<View>(R.id.toolbar_right_tv).performClick()

        rule.await { page.isFinishing }
        // The target list must be exactly the one clicked language, both on the server and on the
        // device.
        assertEquals(listOf(language.id), rule.server.store().user(ann.id).targets)
        assertEquals(listOf(language.id), UserInfoHelper.getTargetLanguages().map { it.languageId })
    }

    /** The view of a language row that carries its language (the one the adapter listens on). */
    private fun languageRow(view: View): View? {
        // Depth-first search in child order: it returns the view itself, or the first descendant
        // whose tag is a LanguageBean, or null when there is none.
        if (view.tag is LanguageBean) return view
        if (view is ViewGroup) for (k in 0 until view.childCount) languageRow(view.getChildAt(k))?.let { return it }
        return null
    }

    /** Signs [name] in, on the server replacement and in the IM replacement. */
    private fun signInWithIm(name: String): Store.User {
        // The IM state left by an earlier test is cleared before init and login, so this login
        // starts fresh.
        TIMManager.reset()
        IMHelper.getInstance().init(rule.app)
        val user = rule.signIn(name)
        var login: String? = null
        // The listener writes a status string that the await waits for. The error form carries the
        // code and message, so a failed login shows its cause in the assertion.
        IMHelper.getInstance().loginIm(rule.app, UserInfoHelper.getUserIMId(), UserInfoHelper.getUserSign(), object : LoginListener {
            override fun onError(i: Int, s: String?) { login = "error $i $s" }
            override fun onSuccess() { login = "ok" }
        })
        rule.await { login != null }
        assertEquals("ok", login)
        return user
    }

    private fun blackList(): BlackListActivity {
        val settings = tapOpen(mainOnMeTab(), R.id.llSetting, MySetActivity::class.java)
        return tapOpen(settings, R.id.barBlackList, BlackListActivity::class.java)
    }

    @Test
    fun blackListRemovesThePickedPersonOnTheServerAndInIm() {
        val ann = signInWithIm("Ann")
        val bob = rule.server.store().createUser("Bob", 1, 30)
        rule.server.store().block(ann, bob)
        val page = blackList()
        val list = page.findViewById<RecyclerView>(R.id.rvFriendList)
        rule.await { list.adapter?.itemCount == 1 }

        // The icon turns the page into pick mode, and the right text then reads "select all",
        // which the next click uses to pick Bob.
        page.findViewById<View>(R.id.toolbar_right_iv).performClick()
        assertEquals(page.getString(R.string.friend_select_all), page.findViewById<TextView>(R.id.toolbar_right_tv).text.toString())
        page.findViewById<View>(R.id.toolbar_right_tv).performClick()
        page.findViewById<View>(R.id.tvFriendDelete).performClick()
        // This commits the dialog fragment's show right away, so that findFragmentByTag can find
        // it on the next line.
        page.fragmentManager.executePendingTransactions()
        val dialog = page.fragmentManager.findFragmentByTag("delete_black_list") as TwoButtonDialog
        dialog.dialog!!.findViewById<View>(R.id.tvRight).performClick()

        // The empty view appears only once the list has emptied after the server's answer.
        rule.await { page.findViewById<View>(R.id.lyEmpty).visibility == View.VISIBLE }
        assertFalse(rule.server.store().blockedBy(ann, bob))
        var history: List<V2TIMMessage>? = null
        // Bob's conversation is read from IM after the removal, and exactly one message is
        // expected in it. An IM error fails the test from inside the callback.
        ImMessageManager.fetchHistoryMessagesFromList(bob.identify, ArrayList(), object : V2TIMValueCallback<ArrayList<V2TIMMessage>> {
            override fun onSuccess(t: ArrayList<V2TIMMessage>) { history = t }
            override fun onError(code: Int, desc: String?) { throw AssertionError("$code $desc") }
        })
        rule.await { history != null }
        assertEquals(1, history!!.size)
    }

    @Test
    fun removingFromTheBlackListWithNobodyPickedOnlyTellsTheUser() {
        val ann = rule.signIn("Ann")
        val bob = rule.server.store().createUser("Bob", 1, 30)
        rule.server.store().block(ann, bob)
        val page = blackList()
        rule.await { page.findViewById<RecyclerView>(R.id.rvFriendList).adapter?.itemCount == 1 }

        // There is no select-all this time, so nothing is picked when delete is pressed.
        page.findViewById<View>(R.id.toolbar_right_iv).performClick()
        page.findViewById<View>(R.id.tvFriendDelete).performClick()

        assertEquals(page.getString(R.string.black_list_no_select), ShadowToast.getTextOfLatestToast())
        page.fragmentManager.executePendingTransactions()
        // With nothing picked, no confirm dialog is shown and Bob stays blocked on the server.
        assertNull(page.fragmentManager.findFragmentByTag("delete_black_list"))
        assertTrue(rule.server.store().blockedBy(ann, bob))
    }

    @Test
    fun settingsSwitchSavesThePushSettingOnTheServer() {
        val ann = rule.signIn("Ann")
        // Only the new-message bit is set on the server before the page loads.
        rule.server.store().user(ann.id).pushScore = FLAG_PUSH_NEW_MSG
        val page = tapOpen(mainOnMeTab(), R.id.llSetting, MySetActivity::class.java)
        // A set flag shows as an unchecked switch. New-message is unchecked because its bit is
        // set, and say-hi is checked because its bit is clear.
        rule.await { !page.findViewById<SettingSwitchView>(R.id.switchNewMsg).isSwitchChecked() }
        val sayHi = page.findViewById<SettingSwitchView>(R.id.switchSayHi)
        assertTrue(sayHi.isSwitchChecked())

        sayHi.mSwitchSet.performClick()
        // Kotlin's infix or binds tighter than ==, so pushScore is compared with both flags
        // combined. Turning say-hi off adds its bit to the one already set.
        rule.await { rule.server.store().user(ann.id).pushScore == FLAG_PUSH_NEW_MSG or FLAG_PUSH_SAY_HI }
    }

    @Test
    fun logOutSignsTheUserOutOfImAndOfTheDevice() {
        signInWithIm("Ann")
        // A token is seeded so that logging out must visibly clear it.
        Preferences.setParam(rule.app, "server_token", "token")
        val page = tapOpen(mainOnMeTab(), R.id.llSetting, MySetActivity::class.java)

        page.findViewById<View>(R.id.tvLogout).performClick()

        // The IM login user becomes empty once the IM logout has completed.
        rule.await { TIMManager.getInstance().loginUser.isEmpty() }
        assertEquals("", Preferences.getParam(rule.app, "server_token", ""))
        assertEquals("", UserInfoHelper.getToken(rule.app))
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun coinPageShowsTheBalanceAndItsBillTheCoinsSpent() {
        val ann = rule.signIn("Ann")
        // 120 coins less the 20 spent should show as the balance text "100".
        rule.server.store().user(ann.id).coins = 120
        rule.server.store().spend(ann, 20)
        val page = tapOpen(mainOnMeTab(), R.id.llMyGoldCoin, GoldCoinActivity::class.java)
        rule.await { page.findViewById<TextView>(R.id.tvCoinBalance).text.toString() == "100" }

        val bill = tapOpen(page, R.id.barCoinBill, CoinBillActivity::class.java)
        bill.findViewById<View>(R.id.consume).performClick()
        // Each fragment attached to the bill page gives its record list. requireView throws for a
        // fragment that has no view.
        val spent = bill.supportFragmentManager.fragments.map { it.requireView().findViewById<RecyclerView>(R.id.rvRecordList) }
        // The spend must appear as one record in one list while another list stays empty. Which
        // fragment holds which list is left open.
        rule.await { spent.any { it.adapter!!.itemCount == 1 } && spent.any { it.adapter!!.itemCount == 0 } }
        assertTrue(bill.findViewById<View>(R.id.consume).isSelected)
    }

    @Test
    fun editedNameIsSavedOnTheServerAndShownOnTheMeTab() {
        val ann = rule.signIn("Ann")
        // The controller is kept so the me tab can be paused and resumed after editing.
        val controller = meTab()
        val main = controller.get()
        main.findViewById<View>(R.id.ivMyEdit).performClick()
        // The edit icon opens the user's own profile. On that profile, btn_start_chat leads to the
        // editor.
        val profile = Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        rule.await { profile.findViewById<View>(R.id.progressView).visibility == View.GONE }
        val editor = tapOpen(profile, R.id.btn_start_chat, InfoEditActivity::class.java)
        assertEquals("Ann", editor.findViewById<TextView>(R.id.tvEditName).text.toString())

        editor.findViewById<View>(R.id.rlEditName).performClick()
        editor.fragmentManager.executePendingTransactions()
        val dialog = editor.fragmentManager.findFragmentByTag("edit_name_dialog") as EditInputDialog
        dialog.dialog!!.findViewById<EditText>(R.id.edtInput).setText("Anna")
        dialog.dialog!!.findViewById<View>(R.id.tvInputOk).performClick()
        // The new name shows on the editor as soon as the dialog confirms, before any server
        // answer.
        assertEquals("Anna", editor.findViewById<TextView>(R.id.tvEditName).text.toString())
        editor.findViewById<View>(R.id.rlEditSign).performClick()
        editor.fragmentManager.executePendingTransactions()
        val about = editor.fragmentManager.findFragmentByTag("edit_sign_dialog") as EditInputDialog
        // The sign text holds quotes and a non-ASCII letter, and the server must store it
        // unchanged.
        about.dialog!!.findViewById<EditText>(R.id.edtInput).setText("Fan of \"Amélie\"")
        about.dialog!!.findViewById<View>(R.id.tvInputOk).performClick()

        // back on the me tab
        controller.pause().resume()
        // The name is awaited on the server first, so the sign, sent earlier in the same editing,
        // is checked without waiting.
        rule.await { rule.server.store().user(ann.id).name == "Anna" }
        assertEquals("Fan of \"Amélie\"", rule.server.store().user(ann.id).about)
        // The resume is what makes the me tab show the new name.
        assertEquals("Anna", main.findViewById<TextView>(R.id.tvMyName).text.toString())
    }
}

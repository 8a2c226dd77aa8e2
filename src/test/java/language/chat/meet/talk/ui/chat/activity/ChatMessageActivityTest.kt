/*
 * Drives the chat page on top of the TIMManager IM and AppServerRule's server. Before each test,
 * Ann is signed in and logged into the IM and Bob is created on the server. Tests reach the chat
 * from the chats tab or the home grid, or open it directly, then check sending, receiving,
 * pictures, emoji, translation, the long-press menu and the report dialog. friendBob makes the two
 * friends on the server and on the device, and fromBob delivers a message and waits until it
 * counts as unread. Rows are looked up only after layOut, since RecyclerView binds no rows before
 * a layout pass.
 */
package language.chat.meet.talk.ui.chat.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.call.action.TranslationHelper
import app.im.conversation.ConversationManager
import app.util.PrefUtils
import com.obdario.common.dialog.FirstTranslationPayDialog
import com.obdario.common.dialog.ReportDialog
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.login.LoginListener
import com.obdario.common.im.model.Message
import com.obdario.common.imv2.model.CustomTextMessage
import com.obdario.common.model.IMessage
import com.obdario.common.model.PersonBean
import com.obdario.common.model.ReportsModel
import com.obdario.common.utils.PersonStatusHelper
import com.obdario.common.utils.SystemUtils
import com.tencent.TIMConversationType
import com.tencent.TIMManager
import language.chat.meet.R
import language.chat.meet.talk.ui.chatlist.adapter.ApplyListAdapter
import language.chat.meet.talk.ui.home.activity.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import testing.AppServerRule
import testing.Routes

/** The chat page: opened from the chats tab, sending, receiving and translating messages. */
@RunWith(RobolectricTestRunner::class)
class ChatMessageActivityTest {
    @get:Rule val rule = AppServerRule()
    private lateinit var me: Store.User
    private lateinit var bob: Store.User

    /**
     * Every controller built by open, so closePages can destroy it.
     */
    private val opened = ArrayList<ActivityController<*>>()

    /** Pages left open would still take the IM's events in the next test. */
    @After
    fun closePages() {
        opened.forEach { it.pause().stop().destroy() }
    }

    /**
     * Controllers are recorded before setup, in the order the activities open; the report test
     * recreates the last one.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    @Before
    fun startIm() {
        // The IM is reset and the conversation cache cleared first, so nothing from an earlier
        // test reaches this one.
        TIMManager.reset()
        ConversationManager.clear()
        IMHelper.getInstance().init(rule.app)
        // Ann must be signed in before logIn, which uses her identify and sig.
        me = rule.signIn("Ann")
        logIn(me)
        bob = rule.server.store().createUser("Bob", 1, 26)
    }

    private fun logIn(user: Store.User) {
        // Either callback ends the wait; on an error, its code and text show in the failed
        // assertion.
        var result: String? = null
        IMHelper.getInstance().loginIm(rule.app, user.identify, user.sig, object : LoginListener {
            override fun onError(i: Int, s: String?) { result = "error $i $s" }
            override fun onSuccess() { result = "ok" }
        })
        rule.await { result != null }
        assertEquals("ok", result)
    }

    /** Bob, Ann's friend on the server and on the device. */
    private fun friendBob(): PersonBean = PersonBean(JSONObject().put("uid", bob.id).put("identify", bob.identify)
        .put("name", "Bob").put("relation", PersonStatusHelper.FLAG_FRIEND)).also {
        // Friend requests in both directions settle the friendship on the server, and updateFriend
        // stores the bean on the device.
        rule.server.store().requestFriend(me, bob)
        rule.server.store().requestFriend(bob, me)
        DbPersonHelper.updateFriend(it)
    }

    /** A message from Bob, once it is in Ann's conversation. */
    private fun fromBob(text: String) {
        // The count is taken before delivery, so the wait ends exactly when this message is
        // counted as unread. The tests call fromBob before the chat opens, because an open chat
        // reads its messages.
        val unread = unreadFromBob()
        TIMManager.deliver(bob.identify, me.identify, CustomTextMessage(text).buildMessage()!!.timMessage)
        rule.await { unreadFromBob() == unread + 1 }
    }

    /**
     * The person, its identify and the source tab all go in as extras.
     */
    private fun openChat(person: PersonBean): ChatMessageActivity =
        open(ChatMessageActivity::class.java, Intent(rule.app, ChatMessageActivity::class.java)
            .putExtra(ChatMessageActivity.ARG_PERSON, person).putExtra(ChatMessageActivity.ARG_IDENTIFY, person.identify)
            .putExtra(ChatMessageActivity.ARG_FROM, "main_tab_chat"))

    private fun list(chat: ChatMessageActivity) = chat.findViewById<RecyclerView>(R.id.rvChatMessages)

    /** The rows of the message list, laid out. */
    private fun layOut(activity: android.app.Activity) {
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 480, 1600)
    }

    /**
     * Lays out again on every call, since rows added after the last pass are not bound yet.
     */
    private fun row(chat: ChatMessageActivity, position: Int): View {
        layOut(chat)
        return list(chat).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Unread count of the one-to-one conversation with Bob.
     */
    private fun unreadFromBob() = IMHelper.getInstance().getUnreadMessageNum(TIMConversationType.C2C, bob.identify)

    @Test
    fun chatsTabRowOpensTheChatWithItsHistoryAndReadsIt() {
        friendBob()
        fromBob("Hi Ann")
        fromBob("Are you there?")
        // Tab 1 opens the main screen on the chats tab.
        val main = open(MainActivity::class.java, Intent(rule.app, MainActivity::class.java).putExtra(MainActivity.MSG_JUMP_TAB_INT, 1))
        val chats = main.findViewById<RecyclerView>(R.id.rvChatList)
        // The chats list fills asynchronously, and Bob's row is found by identify because its
        // position is not fixed.
        rule.await { (chats.adapter as ApplyListAdapter).items.any { it.identify == bob.identify } }
        layOut(main)
        val index = (chats.adapter as ApplyListAdapter).items.indexOfFirst { it.identify == bob.identify }
        chats.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.rl_chat_layout).performClick()

        val intent = shadowOf(main).nextStartedActivity
        // The route path and the class actually started must agree.
        assertEquals(ChatMessageActivity::class.java, Routes.destination(ChatMessageActivity.PAGE_CHAT_MESSAGE))
        assertEquals(ChatMessageActivity::class.java.name, intent.component!!.className)
        val chat = open(ChatMessageActivity::class.java, intent)
        // Both earlier messages load as history.
        rule.await { list(chat).adapter!!.itemCount == 2 }
        assertEquals("Bob", chat.findViewById<TextView>(R.id.tvChatTitle).text.toString())
        // Bob's messages are on the left, oldest first.
        assertEquals("Hi Ann", row(chat, 0).findViewById<TextView>(R.id.item_left_message).text.toString())
        assertEquals("Are you there?", row(chat, 1).findViewById<TextView>(R.id.item_left_message).text.toString())
        // Opening the chat marks its messages read.
        assertEquals(0L, unreadFromBob())
    }

    @Test
    fun homeGridCardOpensTheChatWithThatPerson() {
        com.obdario.common.utils.Preferences.setParam(rule.app, "SKIP_NEWBIE_GUIDE", true)
        val main = open(MainActivity::class.java, Intent(rule.app, MainActivity::class.java))
        val grid = main.findViewById<RecyclerView>(R.id.rvRecommendList)
        // More than one item means at least one person card besides the closing row that MainModel
        // adds.
        rule.await { (grid.adapter?.itemCount ?: 0) > 1 }
        layOut(main)
        // Bob is the only user besides Ann, so the first card must be his.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.llItemRoot).performClick()

        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ChatMessageActivity::class.java.name, intent.component!!.className)
        val chat = open(ChatMessageActivity::class.java, intent)
        rule.await { chat.findViewById<TextView>(R.id.tvChatTitle).text.toString() == "Bob" }
    }

    @Test
    fun sentTextShowsInTheListTheChatsTabAndAtThePeer() {
        // The chats tab is opened first so it is already live when the message is sent.
        val main = open(MainActivity::class.java, Intent(rule.app, MainActivity::class.java).putExtra(MainActivity.MSG_JUMP_TAB_INT, 1))
        val chat = openChat(friendBob())
        chat.findViewById<EditText>(R.id.etChatInput).setText("Hello Bob")
        chat.findViewById<View>(R.id.tvChatSend).performClick()
        rule.await { list(chat).adapter!!.itemCount == 1 }
        assertEquals("Hello Bob", row(chat, 0).findViewById<TextView>(R.id.item_right_message).text.toString())
        // Sending clears the input.
        assertEquals("", chat.findViewById<EditText>(R.id.etChatInput).text.toString())

        val chats = main.findViewById<RecyclerView>(R.id.rvChatList)
        rule.await { (chats.adapter as ApplyListAdapter).items.any { it.identify == bob.identify } }
        // The chats tab row shows the sent text as Bob's last message.
        assertEquals("Hello Bob", (chats.adapter as ApplyListAdapter).items.first { it.identify == bob.identify }.lastMsg)

        // Bob, signed in on the IM, finds it in his conversation with Ann
        logIn(bob)
        // Filled by the callback; an error fails the test with its code and text.
        var atBob: List<IMessage>? = null
        IMHelper.getInstance().getMessages(TIMConversationType.C2C, me.identify, null, object : Message.GetMessageListener {
            override fun onError(code: Int, desc: String?) { throw AssertionError("$code $desc") }
            override fun onSuccess(messages: ArrayList<IMessage>) { atBob = messages }
        })
        rule.await { atBob != null }
        // Exactly one message, of the custom text type, not marked as sent by the reader.
        val received = atBob!!.single() as com.obdario.common.im.model.CustomTextMessage
        assertEquals("Hello Bob", received.messageBean!!.primaryText)
        assertTrue(!received.isSelf)
    }

    /** Drawn as the start draws, where BitmapFactory reads the picture's file. */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pickedPictureShowsInTheListAndReachesThePeer() {
        val chat = openChat(friendBob())
        val picture = java.io.File(rule.app.cacheDir, "picked.png")
        picture.outputStream().use { android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        chat.findViewById<View>(R.id.ivChatPicture).performClick()
        // The album start is answered with the PNG's file Uri.
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK,
            Intent().setData(android.net.Uri.fromFile(picture)))
        rule.await { list(chat).adapter!!.itemCount == 1 }
        // A layout pass binds the new row before the send is checked.
        row(chat, 0)
        // The sent picture must reach Bob's conversation as an ImageMessage.
        rule.await { IMHelper.getInstance().getLastMessage(TIMConversationType.C2C, bob.identify).singleOrNull() is com.obdario.common.im.model.ImageMessage }
        // a picture smaller than the bubble keeps its own size
        val image = row(chat, 0).findViewById<View>(R.id.item_right_image)
        // 60 by 40 in, 60 by 40 out.
        assertEquals(60 to 40, image.layoutParams.width to image.layoutParams.height)
    }

    @Test
    fun emojiPanelPutsTheTappedEmojiIntoTheInput() {
        val chat = openChat(friendBob())
        val panel = chat.findViewById<RecyclerView>(R.id.rvChatEmoji)
        chat.findViewById<View>(R.id.ivChatEmoji).performClick()
        // The emoji button shows the panel.
        assertEquals(View.VISIBLE, panel.visibility)
        chat.findViewById<EditText>(R.id.etChatInput).setText("Hi ")
        // The caret sits at the end of "Hi ", where the emoji must go.
        chat.findViewById<EditText>(R.id.etChatInput).setSelection(3)
        layOut(chat)
        panel.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.customTvEmoji).performClick()
        // The first emoji's surrogate pair is inserted at the caret.
        assertEquals("Hi \uD83D\uDE00", chat.findViewById<EditText>(R.id.etChatInput).text.toString())
    }

    @Test
    fun messageFromThePeerAppearsOnTheOpenChatAndIsRead() {
        val chat = openChat(friendBob())
        // Waits until the page has loaded Bob, so the message reaches an open chat.
        rule.await { chat.findViewById<TextView>(R.id.tvChatTitle).text.toString() == "Bob" }
        TIMManager.deliver(bob.identify, me.identify, CustomTextMessage("How are you?").buildMessage()!!.timMessage)
        rule.await { list(chat).adapter!!.itemCount == 1 }
        assertEquals("How are you?", row(chat, 0).findViewById<TextView>(R.id.item_left_message).text.toString())
        // The open chat reads the new message, leaving no unread count.
        assertEquals(0L, unreadFromBob())
    }

    @Test
    fun translateShowsTheTranslationUnderTheMessage() {
        friendBob()
        fromBob("Guten Morgen")
        // Opens the chat with the bean stored on the device for Bob.
        val chat = openChat(DbPersonHelper.queryFriendByIdentify(bob.identify)!!)
        rule.await { list(chat).adapter!!.itemCount == 1 }
        row(chat, 0).findViewById<View>(R.id.iv_left_translate).performClick()

        // The stored translation is keyed by the source text and the device language.
        val stored = { TranslationHelper.findStoredTranslation("Guten Morgen", SystemUtils.getCurrentLauguage()) }
        rule.await { stored() != null }
        val revise = row(chat, 0).findViewById<TextView>(R.id.item_left_message_revise)
        // The line under the message shows the stored translation and is made visible.
        assertEquals(stored()!!.toText, revise.text.toString())
        assertEquals(View.VISIBLE, revise.visibility)
    }

    @Test
    fun noTranslationsLeftOffersThePayPage() {
        // No online translations are left before the tap.
        PrefUtils.putPref(rule.app, PrefUtils.ONLINE_TRANSLATE_NUM, 0)
        friendBob()
        fromBob("Guten Morgen")
        val chat = openChat(DbPersonHelper.queryFriendByIdentify(bob.identify)!!)
        rule.await { list(chat).adapter!!.itemCount == 1 }
        row(chat, 0).findViewById<View>(R.id.iv_left_translate).performClick()
        // Commits the dialog's transaction so it can be found by tag.
        chat.supportFragmentManager.executePendingTransactions()

        val offer = chat.supportFragmentManager.findFragmentByTag("first_translation_pay") as FirstTranslationPayDialog
        val payPage = Routes.destination("/dialog/pay")
        offer.requireView().findViewById<View>(R.id.btnGoPay).performClick()
        // The pay button starts the page routed at /dialog/pay.
        assertEquals(payPage.name, shadowOf(chat).nextStartedActivity.component!!.className)
        // The translation line stays hidden.
        assertEquals(View.GONE, row(chat, 0).findViewById<View>(R.id.item_left_message_revise).visibility)
    }

    @Test
    fun openingAMessageThatIsNoLinkSaysSo() {
        friendBob()
        fromBob("see you at noon")
        val chat = openChat(DbPersonHelper.queryFriendByIdentify(bob.identify)!!)
        rule.await { list(chat).adapter!!.itemCount == 1 }
        row(chat, 0).findViewById<View>(R.id.item_left_message).performLongClick()

        val popup = shadowOf(rule.app).latestPopupWindow
        val options = popup.contentView as android.view.ViewGroup
        // The popup's content holds one TextView per option, and the open option is picked by its
        // text.
        val open = (0 until options.childCount).map { options.getChildAt(it) as TextView }
            .first { it.text.toString() == chat.getString(R.string.menu_open) }
        open.performClick()
        assertEquals(chat.getString(R.string.txt_can_not_open), ShadowToast.getTextOfLatestToast())
        // The tap shows the toast and dismisses the popup.
        assertTrue(!popup.isShowing)
    }

    @Test
    fun reportDialogOpenWhenTheChatIsRecreatedShowsAnEmptyList() {
        val chat = openChat(friendBob())
        val reason = ReportsModel.Report().apply { name = "Spam"; reportId = "1" }
        // The dialog gets its one reason through initData before it is shown.
        ReportDialog().initData(arrayListOf(reason), bob.id).show(chat.supportFragmentManager, "report_dialog")
        chat.supportFragmentManager.executePendingTransactions()

        // opened.last() is this chat's controller. recreate rebuilds the activity, and the dialog
        // is restored under its tag.
        val again = opened.last().recreate().get() as ChatMessageActivity
        val view = (again.supportFragmentManager.findFragmentByTag("report_dialog") as ReportDialog).requireView()
        // The dialog's view is not inside the activity's decor view, so it is measured and laid
        // out on its own.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 1600)
        // The restored dialog shows no reasons, because what initData gave does not come back.
        assertEquals(0, view.findViewById<RecyclerView>(R.id.rvReports).adapter!!.itemCount)
    }
}

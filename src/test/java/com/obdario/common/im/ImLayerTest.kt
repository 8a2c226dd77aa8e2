/*
 * Runs IMHelper, ConversationManager, ImMessageManager and MessageFactory over the Tencent IM
 * classes, with TIMManager.deliver handing a message from one identify to another, plus the rule's
 * server. Each test resets IM and conversation state, initialises IM and signs Ann in; most then
 * log her in to IM, make friends known to both server and device, and check what sent and incoming
 * messages do to conversations, stored persons and unread counts.
 */
package com.obdario.common.im

import app.im.callback.MessageCallback
import app.im.conversation.ConversationManager
import app.im.conversation.ImMessageManager
import app.im.conversation.MessageFactory
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.im.login.LoginListener
import com.obdario.common.im.model.FunctionMessage
import com.obdario.common.im.model.VoiceMessage
import com.obdario.common.imv2.model.CustomTextMessage
import com.obdario.common.imv2.model.IMMessage
import com.obdario.common.model.PersonBean
import com.obdario.common.utils.PersonStatusHelper
import com.tencent.TIMConversationType
import com.tencent.TIMCustomElem
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMSoundElem
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import testing.AppServerRule

/** The IM layer as the app runs it: IMHelper's init and login, sending, and incoming messages. */
@RunWith(RobolectricTestRunner::class)
class ImLayerTest {
    @get:Rule val rule = AppServerRule()
    private lateinit var me: Store.User

    @Before
    fun startIm() {
        // Both resets clear what an earlier test left in these shared objects; IM is initialised
        // before Ann signs in.
        TIMManager.reset()
        ConversationManager.clear()
        IMHelper.getInstance().init(rule.app)
        me = rule.signIn("Ann")
    }

    private fun logIn() {
        var result: String? = null
        // Uses the signed-in user's IM id and sign; an error ends the wait with its code and text,
        // so the assertion shows them.
        IMHelper.getInstance().loginIm(rule.app, UserInfoHelper.getUserIMId(), UserInfoHelper.getUserSign(), object : LoginListener {
            override fun onError(i: Int, s: String?) { result = "error $i $s" }
            override fun onSuccess() { result = "ok" }
        })
        rule.await { result != null }
        assertEquals("ok", result)
    }

    /** A friend of Ann's, known to the server and stored on the device. */
    private fun friend(name: String): PersonBean {
        val u = rule.server.store().createUser(name, 2, 24)
        // The row is stored with relation FLAG_FRIEND through updateFriend, so the device knows
        // the person as a friend before any message.
        val json = JSONObject().put("uid", u.id).put("identify", u.identify).put("name", name).put("relation", PersonStatusHelper.FLAG_FRIEND)
        return PersonBean(json).also { DbPersonHelper.updateFriend(it) }
    }

    /**
     * buildMessage may return null, which fails the test here; the wrapper's timMessage is what
     * deliver takes.
     */
    private fun text(s: String): TIMMessage = CustomTextMessage(s).buildMessage()!!.timMessage

    /**
     * Identifies in ConversationManager's order, which the list test expects to be newest first.
     */
    private fun persons() = ConversationManager.getPersons().map { it.identify }

    @Test
    fun loginLogsTheSignedInUserInToIm() {
        assertTrue(IMHelper.getInstance().needLogin())
        logIn()
        // Login is checked both ways: IM reports Ann's identify as logged in and needLogin turns
        // false.
        assertTrue(IMHelper.getInstance().checkIsLogin(me.identify))
        assertFalse(IMHelper.getInstance().needLogin())
    }

    @Test
    fun sentMessageIsStoredInItsConversation() {
        logIn()
        val bob = friend("Bob")
        var sent: IMMessage? = null
        ImMessageManager.sendMessageNotifyOnComplete(bob.identify, CustomTextMessage("Hello Bob"), object : MessageCallback {
            override fun onSuccess(obj: IMMessage) { sent = obj }
            override fun onError(code: Int, desc: String) { throw AssertionError("$code $desc") }
        })
        rule.await { sent != null }

        var history: List<V2TIMMessage>? = null
        // An empty list is passed as the second argument; the history must hold exactly one
        // message, since single() throws otherwise.
        ImMessageManager.fetchHistoryMessagesFromList(bob.identify, ArrayList(), object : V2TIMValueCallback<ArrayList<V2TIMMessage>> {
            override fun onSuccess(t: ArrayList<V2TIMMessage>) { history = t }
            override fun onError(code: Int, desc: String?) { throw AssertionError("$code $desc") }
        })
        rule.await { history != null }
        // Rebuilt from the stored message, it must read back the text and be marked as sent by
        // Ann.
        val stored = MessageFactory.createMessage(history!!.single())!!
        assertEquals("Hello Bob", stored.summary)
        assertTrue(stored.isSelf)
    }

    @Test
    fun textWithBackslashesKeepsItsWords() {
        logIn()
        // The Kotlin literal holds C:\temp\ with a trailing backslash; it must come through
        // building and parsing unchanged.
        val typed = "It is in C:\\temp\\"
        assertEquals(typed, MessageFactory.createMessage(CustomTextMessage(typed).buildMessage()!!)!!.summary)
    }

    @Test
    fun voiceThatCannotBeFetchedStillAnswersThePlayer() {
        logIn()
        var answered = false
        // A sound element with nothing set gives no file to fetch; the callback must still run so
        // the player is not left waiting.
        VoiceMessage(TIMMessage().apply { addElement(TIMSoundElem()) }).getVoiceFile(rule.app) { answered = true }
        rule.await { answered }
    }

    @Test
    fun likeFromAFriendMakesTheFriendshipMutualLike() {
        logIn()
        val bob = friend("Bob")
        assertFalse(PersonStatusHelper.isLikeFrined(bob))
        // A custom element whose JSON carries userAction 3001, delivered from Bob to Ann; the wait
        // re-reads Bob's stored row until it counts as a mutual like.
        val like = TIMMessage().apply {
            addElement(TIMCustomElem().apply { data = """{"userAction":3001,"actionParam":""}""".toByteArray() })
        }
        TIMManager.deliver(bob.identify, me.identify, like)
        rule.await { PersonStatusHelper.isLikeFrined(DbPersonHelper.queryFriendByIdentify(bob.identify)!!) }
    }

    @Test
    fun deleteFriendMessageRemovesThePersonAndTheConversation() {
        logIn()
        val bob = friend("Bob")
        // A text from Bob first puts him in the conversation list, so the delete below has
        // something to remove.
        TIMManager.deliver(bob.identify, me.identify, text("Hi Ann"))
        rule.await { persons() == listOf(bob.identify) }

        // The delete-friend message must clear the list entry, Bob's stored row and his
        // conversation's last message.
        TIMManager.deliver(bob.identify, me.identify, FunctionMessage(FunctionMessage.TYPE_DELETE_FRIEND).message)
        rule.await { persons().isEmpty() }
        assertNull(DbPersonHelper.queryFriendByIdentify(bob.identify))
        assertTrue(IMHelper.getInstance().getLastMessage(TIMConversationType.C2C, bob.identify).isEmpty())
    }

    @Test
    fun conversationListPutsTheLatestFirstWithItsUnreadCount() {
        logIn()
        val bob = friend("Bob")
        val cat = friend("Cat")
        TIMManager.deliver(bob.identify, me.identify, text("Hi"))
        rule.await { persons() == listOf(bob.identify) }
        Thread.sleep(1100) // message times are in seconds
        TIMManager.deliver(cat.identify, me.identify, text("Hello"))
        TIMManager.deliver(cat.identify, me.identify, text("Are you there?"))
        // Cat's conversation, holding the later messages, must come first with 2 unread; Bob's has
        // 1.
        rule.await { persons() == listOf(cat.identify, bob.identify) && ConversationManager.getPersons()[0].toConversation().unreadCount == 2 }
        assertEquals(1, ConversationManager.getPersons()[1].toConversation().unreadCount)

        // The unread count is polled after marking read rather than read once.
        ImMessageManager.markMessageAsRead(cat.identify)
        rule.await { IMHelper.getInstance().getUnreadMessageNum(TIMConversationType.C2C, cat.identify) == 0L }
    }

    @Test
    fun aConversationWithoutMessagesFromAStrangerIsDropped() {
        logIn()
        // A C2C conversation with an identify never created on the server and no messages.
        val empty = V2TIMConversation().apply { setTIMConversation(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "nobody")) }
        ConversationManager.requestPersonsByServer(listOf(empty))
        // Checked at once with no wait: the conversation must not be added.
        assertTrue(persons().isEmpty())
    }
}

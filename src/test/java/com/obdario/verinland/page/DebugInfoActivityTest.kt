/*
 * Drives the debug page through its real route and its one input box. Opening it copies the
 * signed-in user's ids, a tap on the send button goes through the IM, and a long press either
 * looks a user up on AppServerRule's server or runs a typed command. Each test signs in through
 * the rule first, since the copied text carries that user's token, sig and uid. The IM test must
 * also finish an IM login before the page opens.
 */
package com.obdario.verinland.page

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import app.util.PrefUtils
import com.obdario.common.arouter.PageRouter
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.login.LoginListener
import com.tencent.TIMManager
import org.robolectric.shadows.ShadowToast
import language.chat.meet.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppServerRule

/** The debug page (/ver/debug): it copies the user's ids, looks a user up by id and runs its commands. */
@RunWith(RobolectricTestRunner::class)
class DebugInfoActivityTest {
    @get:Rule val rule = AppServerRule()

    /**
     * Opens the page the way the app does: PageRouter starts it from a host activity, and the
     * started intent is checked to point at DebugInfoActivity. That same intent then builds the
     * page, so whatever the router put in it reaches the page.
     */
    private fun open(): DebugInfoActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PageRouter.openPage(host, PageRouter.PAGE_DEBUG)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(DebugInfoActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(DebugInfoActivity::class.java, intent).setup().get()
    }

    /**
     * Text of the first clip item; it throws if nothing has been copied yet.
     */
    private fun clipboard(): String =
        (rule.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun theDebugPageCopiesTheUsersIds() {
        val ann = rule.signIn("Ann")
        open()
        // Opening alone is enough to copy, and the spaces and line breaks must match exactly.
        assertEquals("token: ${UserInfoHelper.getToken(rule.app)} \n  sig: ${ann.sig} \n uid: ${ann.id}", clipboard())
    }

    @Test
    fun aTapGreetsTheTypedUserOnImAndSendsTheFriendRequest() {
        // The IM is reset and initialized before sign-in so no IM state from another test remains.
        TIMManager.reset()
        IMHelper.getInstance().init(rule.app)
        rule.signIn("Ann")
        val bob = rule.server.store().createUser("Bob", 1, 26)
        var login: String? = null
        IMHelper.getInstance().loginIm(rule.app, UserInfoHelper.getUserIMId(), UserInfoHelper.getUserSign(), object : LoginListener {
            override fun onError(i: Int, s: String?) { login = "error $i $s" }
            override fun onSuccess() { login = "ok" }
        })
        rule.await { login != null }
        val page = open()
        val input = page.findViewById<EditText>(R.id.debug_input)
        input.setText(bob.identify)
        page.findViewById<View>(R.id.debug_send).performClick()
        // The tap clears the input at once; the toast text the test waits for comes later, after
        // the IM answers.
        assertEquals("", input.text.toString())
        rule.await { ShadowToast.getTextOfLatestToast() == "好友申请发送成功" }
    }

    @Test
    fun aLongPressLooksTheTypedUserUpAndCopiesTheAnswer() {
        rule.signIn("Ann")
        val bob = rule.server.store().createUser("Bob", 1, 26)
        val page = open()
        page.findViewById<EditText>(R.id.debug_input).setText(bob.identify)
        page.findViewById<View>(R.id.debug_send).performLongClick()
        // The answer arrives asynchronously. Once Bob's name is on the clipboard, the whole text
        // must parse as JSON and hold his identify; on failure the clipboard text is the assertion
        // message.
        rule.await { clipboard().contains("Bob") }
        assertTrue(clipboard(), JSONObject(clipboard()).toString().contains(bob.identify))
    }

    @Test
    fun theProxyCommandsSetTheProxySwitch() {
        rule.signIn("Ann")
        val page = open()
        val input = page.findViewById<EditText>(R.id.debug_input)
        // Commands go through the same long press as lookups. Each one sets the OkHttp proxy pref
        // on or off straight away, with no wait.
        input.setText(DebugInfoActivity.CMD_CONSUME_SYS_PROXY)
        page.findViewById<View>(R.id.debug_send).performLongClick()
        assertTrue(PrefUtils.isOkHttpProxy(page))
        input.setText(DebugInfoActivity.CMD_CONSUME_NO_PROXY)
        page.findViewById<View>(R.id.debug_send).performLongClick()
        assertTrue(!PrefUtils.isOkHttpProxy(page))
    }
}

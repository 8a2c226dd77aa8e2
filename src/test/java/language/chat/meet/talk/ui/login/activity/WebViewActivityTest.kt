/*
 * Tests WebViewActivity as the app opens it, through PageRouter's h5 route, with a local page or a
 * plain url. The page's side of the JS bridge is played by call(), which hands a queued message to
 * the WebViewClient as the bridge's script would. answer() then reads the reply from the last
 * javascript: url the activity loaded, so each call must be followed by its answer before the next
 * call. The share tests follow a share from the bridge or the toolbar icon to the bottom sheet and
 * the system chooser, and check ShareEx's callback outcomes.
 */
package language.chat.meet.talk.ui.login.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obdario.common.arouter.PageRouter
import com.obdario.common.provider.ShareEx
import com.obdario.common.provider.callback.ShareCallback
import com.obdario.common.provider.model.ShareData
import language.chat.meet.R
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppServerRule
import testing.Routes
import java.net.URLEncoder

/**
 * The web page screen (/app/h5): a local page (the test's h5/help.html) with its title, and the
 * page's script calling the app through the JS bridge; sharing through the share provider.
 */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @get:Rule val rule = AppServerRule()

    /**
     * The page is a test resource; the !! fails at once if it is missing from the classpath.
     */
    private val page = javaClass.getResource("/h5/help.html")!!.toString()
    /**
     * The share payload the page hands over, with title, desc and share_link fields.
     */
    private val share = JSONObject().put("title", "Help").put("desc", "How the app works")
        .put("share_link", "http://web.example/help.html").toString()

    /** Opens the page as the app's callers do: its route, with the encoded url and the title. */
    private fun open(url: String = page): WebViewActivity {
        // A plain host activity gives PageRouter a context to start from; its recorded start is
        // the intent the app's callers would send.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PageRouter.openPage(host, PageRouter.PAGE_H5, Bundle().apply {
            // The url goes in encoded, and the first test checks that the activity loads it
            // decoded, exactly as given.
            putString(PageRouter.PARAM_WEB_URL, URLEncoder.encode(url, "UTF-8"))
            putString(PageRouter.PARAM_WEB_TITLE, "Help")
        })
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /** What the page's script sends for WebViewJavascriptBridge.callHandler(name, data, callback). */
    private fun call(web: WebView, name: String, data: String?, id: String) {
        // A queue of one message with handlerName, data (JSON null when absent) and callbackId.
        val messages = JSONArray().put(JSONObject().put("handlerName", name).put("data", data ?: JSONObject.NULL).put("callbackId", id))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web,
            "yy://return/_fetchQueue/" + URLEncoder.encode(messages.toString(), "UTF-8")))
    }

    /** The answer the app hands back to the page's callback, from the script it runs last. */
    private fun answer(web: WebView): JSONObject {
        // The argument is a JavaScript string literal, so JSONTokener reads it as a String, which
        // is then parsed again as the reply object; for example
        // _handleMessageFromNative("{\"responseId\":\"cb_1\"}"); gives an object with responseId
        // cb_1.
        val script = shadowOf(web).lastLoadedUrl
        val prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative("
        // Passing the script as the message shows what was actually loaded when the prefix does
        // not match.
        assertTrue(script, script.startsWith(prefix))
        return JSONObject(JSONTokener(script.removePrefix(prefix).removeSuffix(");")).nextValue() as String)
    }

    @Test
    fun aHelpPageShowsWithItsTitleAndTheBridgeAnswersThePage() {
        val ann = rule.signIn("Ann")
        val activity = open()
        val web = activity.findViewById<WebView>(R.id.mWebView)
        assertEquals("Help", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // The local page is loaded as given, with nothing appended, unlike the site in the next
        // test.
        assertEquals(page, shadowOf(web).lastLoadedUrl)

        call(web, "getPlatform", null, "cb_1")
        // The comparison is done on strings, so it also fixes the key order: responseId, then
        // responseData.
        assertEquals(JSONObject().put("responseId", "cb_1").put("responseData", "android").toString(), answer(web).toString())

        call(web, "getYomeUserInfo", null, "cb_2")
        // responseData is itself a JSON string that holds the user's fields.
        val user = JSONObject(answer(web).getString("responseData"))
        assertEquals(ann.id.toString(), user.getString("uid"))
        assertEquals("Ann", user.getString("user_name"))
        assertEquals(ann.identify, user.getString("identify"))

        call(web, "finishPage", null, "cb_3")
        assertEquals("success", answer(web).getString("responseData"))
        // finishPage replies success to the page and also finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyTheAppsOwnSiteGetsTheUserAndTokenInItsUrl() {
        rule.signIn("Ann")
        val own = "http://h5.yome.example/help.html"
        // The first url is loaded with a query starting with uid= appended; the second is loaded
        // unchanged.
        assertTrue(shadowOf(open(own).findViewById<WebView>(R.id.mWebView)).lastLoadedUrl.startsWith("$own?uid="))
        val foreign = "http://yome.other.example/help.html"
        assertEquals(foreign, shadowOf(open(foreign).findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
    }

    @Test
    fun aNewIntentToTheOpenPageIsTheOneItsFieldsAreReadFrom() {
        rule.signIn("Ann")
        val activity = open()
        val next = Intent(activity, WebViewActivity::class.java).putExtra(PageRouter.PARAM_WEB_TITLE, "Terms")
        // Delivers the intent through onNewIntent; originTitle must then come from this intent,
        // not from the one the activity was created with.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, next)
        assertEquals("Terms", activity.originTitle)
    }

    @Test
    fun thePagesShareGoesThroughTheShareProviderToTheShareSheet() {
        rule.signIn("Ann")
        val activity = open()
        val web = activity.findViewById<WebView>(R.id.mWebView)

        call(web, "submitYoMeShare", share, "cb_1")
        assertEquals("success", answer(web).getString("responseData"))
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        // The link button closes the sheet and hands the text to the system chooser.
        sheet.findViewById<View>(R.id.btnShareLink)!!.performClick()
        assertTrue(!sheet.isShowing)

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // EXTRA_TEXT is the title, desc and share_link joined by newlines.
        assertEquals("Help\nHow the app works\nhttp://web.example/help.html", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theShareIconThePageAsksForOpensTheShareSheet() {
        rule.signIn("Ann")
        val activity = open()
        val web = activity.findViewById<WebView>(R.id.mWebView)
        val icon = activity.findViewById<View>(R.id.toolbar_right_iv)
        // The icon stays hidden until the page asks for it.
        assertEquals(View.GONE, icon.visibility)

        call(web, "showShareIcon", share, "cb_1")
        assertEquals(View.VISIBLE, icon.visibility)
        icon.performClick()
        assertTrue((ShadowDialog.getLatestDialog() as BottomSheetDialog).isShowing)
    }

    @Test
    fun thePageOpensAnotherPageByItsRoute() {
        rule.signIn("Ann")
        val activity = open()
        // The expected activity comes from the app's route table, so this follows whatever the
        // debug route maps to.
        val target = Routes.destination(PageRouter.PAGE_DEBUG)
        call(activity.findViewById(R.id.mWebView), "openPage", JSONObject().put("router", PageRouter.PAGE_DEBUG).toString(), "cb_1")
        assertEquals(target.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aShareReportsItsOutcomeThroughTheCallback() {
        rule.signIn("Ann")
        val activity = open()
        val outcomes = ArrayList<String>()
        val callback = object : ShareCallback {
            override fun onSuccess(type: Int) { outcomes.add("success $type") }
            override fun onCancel(type: Int) { outcomes.add("cancel $type") }
            override fun onError(type: Int, msg: String?) { outcomes.add("error $type $msg") }
        }
        val data = ShareData().apply { title = "Help"; shareLink = "http://web.example/help.html" }

        // With shareType left as ShareData sets it, the share starts the chooser and reports
        // success with type 1.
        ShareEx.share(activity, data, callback)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        // WeChat is not on this device: a WeChat share reports the error and starts nothing
        data.shareType = 2
        ShareEx.share(activity, data, callback)
        assertEquals(listOf("success 1", "error 2 " + activity.getString(R.string.txt_wechat_not_installed)), outcomes)
        // The chooser from the first share was already taken off the record at the earlier check,
        // so null here means the second share started nothing.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}

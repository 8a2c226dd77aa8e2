/*
 * Hosts an H5 page in a WebView: initView reads the URL-encoded "web_url" extra, decodes it,
 * configures the view and its settings, loads the page (adding uid and token only for a "yome"
 * domain), and registers the named JS bridge handlers the page can call. initData then builds the
 * toolbar helper from the toolbar that initView assigned, so initView has to run first. Two
 * handlers touch shared state: showShareIcon stores a ShareData in h5ShareModel and shows the
 * share icon, and onPageStarted clears both on every navigation. onRightClick shares whatever
 * model is stored at tap time.
 */
package language.chat.meet.talk.ui.login.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.base.BaseMvpActivity
import app.base.BaseView
import app.base.MvpPresenter
import app.call.action.UserPrefs
import app.util.CryptoUtil
import app.util.PackageUtils
import app.util.ToolbarBuilder
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.google.gson.Gson
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.provider.StatEx
import com.obdario.common.provider.model.ShareData
import com.obdario.common.weiget.YoMeWebView
import language.chat.meet.R
import language.chat.meet.talk.ui.dialog.ShareSelectDialog
import language.chat.meet.talk.util.Router
import org.json.JSONObject
import java.net.URL
import java.net.URLDecoder

/**
 * Registers this screen with ARouter at "/app/h5"; callers must URL-encode web_url because
 * initView decodes it.
 */
@Route(path = "/app/h5", name = "H5 网页")
class WebViewActivity : BaseMvpActivity<MvpPresenter<BaseView>, BaseView>() {

    companion object{
        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes; serves both as the app cache size limit and as the
         * free-space floor for enabling the WebView database.
         */
        private val DISK_CACHE_MIN_SZIE = 10 * 1024 * 1024L //最小缓存 10M

        /**
         * Bridge handler names; each must match, character for character, the name the page's
         * script uses when calling the bridge.
         */
        private val JS_APP_INFO  = "getYomeAppInfo" //APP 信息
        private val JS_USER_INFO  = "getYomeUserInfo"

        private val JS_APP_VERSION = "getYoMeVserion" // 获取版本
        private val JS_SHARE = "submitYoMeShare" // 分享到平台
        private val JS_SHOW_SHARE_ICON = "showShareIcon" //显示分享Icon 在Web端点击事件

        private val JS_OPEN_PAGE  = "openPage" //打开其他跳转
        private val JS_FINISH_PAGE  = "finishPage" //关闭H5 回到APP

        private val JS_PLATFORM= "getPlatform" // 当前平台

        private val JS_SEND_STAT= "sendStat" // 上传事件
    }

    /**
     * initView overwrites this with the decoded URL, and getYomeUserInfo compares the current
     * page's host against it.
     */
    @JvmField
    @Autowired(name = "web_url", required = true, desc = "H5 地址，需要 URL encode")
    var originUrl: String = ""
    @JvmField
    @Autowired(name = "web_title")
    var originTitle: String = ""

    /**
     * Set by showShareIcon, reset to null at each page start so a share icon never carries over to
     * the next page, and read by onRightClick.
     */
    var h5ShareModel:ShareData ? = null

    private lateinit var toolbar: Toolbar
    private lateinit var toolBarHelper: ToolbarBuilder

    private var titleHelper: ToolbarBuilder? = null


    override fun createPresenter(): MvpPresenter<BaseView>? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun initListener() {
    }

    /**
     * Reads the title straight from the intent extra and needs the toolbar that initView assigned;
     * toolBarHelper must exist before onPageStarted or showShareIcon use it.
     */
    override fun initData() {
        val title = intent.getStringExtra("web_title")
        toolBarHelper = ToolbarBuilder(toolbar).setTitle(title).setListener(this)
        setSupportActionBar(toolbar)
    }


    @SuppressLint("NewApi")
    override fun initView() {

        // Must be assigned here, because initData builds toolBarHelper from this toolbar.
        toolbar = findViewById(R.id.toolbar)

        findViewById<YoMeWebView>(R.id.mWebView).apply {
            setBackgroundColor(ContextCompat.getColor(this@WebViewActivity, R.color.white))
            webViewClient = createWebViewClient()
            // On API 27+ the listed host is added to the Safe Browsing allowlist; the result
            // callback ignores the outcome.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                val list = ArrayList<String>()
                list.add("img.media.example")
                WebView.setSafeBrowsingWhitelist(list, object : ValueCallback<Boolean> {
                    override fun onReceiveValue(value: Boolean?) {

                    }
                })
            }
        }

        //配置 webView
        initWebSettings()

        //加载 Url
        val urlEncoded = intent.getStringExtra("web_url")
        // A missing or empty extra closes the screen, and the return skips loading and bridge
        // registration.
        if(TextUtils.isEmpty(urlEncoded)){
            finish()
            return
        }
        val url = URLDecoder.decode(urlEncoded)
        originUrl = url

        // DefaultHandler answers bridge messages that name no registered handler.
        findViewById<YoMeWebView>(R.id.mWebView).setDefaultHandler(DefaultHandler())
        loadUrl(url)


        registerJsBridge()

    }

    private fun createWebViewClient(): BridgeWebViewClient {
        return object : BridgeWebViewClient(findViewById<YoMeWebView>(R.id.mWebView)){
            /**
             * Runs on every navigation, including redirects, hiding the share icon and dropping
             * the previous page's share data.
             */
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                toolBarHelper.hideRight()
                h5ShareModel = null

            }
        }
    }

    /**
     * JS bridge
     */
    private fun registerJsBridge(){
        findViewById<YoMeWebView>(R.id.mWebView).apply {

            webChromeClient = object : WebChromeClient() {
                // Each received title builds a fresh ToolbarBuilder, so the page's own title
                // replaces the one passed in the extra.
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    ToolbarBuilder(toolbar)
                        .setTitle(title)
                        .setListener(this@WebViewActivity)
                }
            }




            registerHandler(JS_APP_INFO, object : BridgeHandler {
                override fun handler(data: String?, callback: CallBackFunction?) {
                    // Replies with JSON such as
                    // {"platform":"android","version":<code>,"version_name":<name>} for this app's
                    // own package.
                    val appVersion = PackageUtils.getInstance()
                        .getVersionCode(this@WebViewActivity, packageName)
                    val versionName = PackageUtils.getInstance()
                        .getVersionName(this@WebViewActivity, packageName)

                    val obj = JSONObject()
                    obj.put("platform", "android")
                    obj.put("version", appVersion)
                    obj.put("version_name", versionName)
                    callback?.onCallBack(obj.toString())
                }
            })

            registerHandler(JS_USER_INFO, object : BridgeHandler {
                override fun handler(data: String?, callback: CallBackFunction?) {
                    // Only the site the app opened gets the user's data and token.
                    if (Uri.parse(this@apply.url ?: "").host != Uri.parse(originUrl).host) {
                        callback?.onCallBack(JSONObject().toString())
                        return
                    }
                    // The reply includes the uid, IM id, name, icon, token and both VIP flags as
                    // one JSON object.
                    val uid = UserPrefs.getUid().toString()
                    val userIcon = UserPrefs.pic
                    val vip = UserPrefs.isVip(this@WebViewActivity)
                    val xToken = UserPrefs.getToken()

                    val obj = JSONObject()
                    obj.put("uid", uid)
                    obj.put("identify", UserInfoHelper.getUserIMId())
                    obj.put("user_name", UserPrefs.name)
                    obj.put("user_icon", userIcon)
                    obj.put("x_token",xToken)
                    obj.put("is_vip", vip)
                    obj.put("is_super_vip", UserPrefs.isSvip)
                    callback?.onCallBack(obj.toString())
                }
            })

            //提交分享 触发分享 只有在这个时候才触发
            registerHandler(JS_SHARE, object : BridgeHandler {
                override fun handler(data: String?, callback: CallBackFunction?) {
                    // Parses the payload into ShareData and opens the share dialog immediately,
                    // then replies "success" once the dialog has been shown.
                    val share = Gson().fromJson(data,ShareData::class.java)

                    val message = "准备分享："+share.description()

                    ShareSelectDialog().apply {
                        showShareSelect(this@WebViewActivity,share)
                    }

                    callback?.onCallBack("success")
                }
            })

            //上传数据
            registerHandler(JS_SEND_STAT, object : BridgeHandler {
                override fun handler(data: String?, callback: CallBackFunction?) {
                    // Only acknowledges; the payload is not processed.
                    callback?.onCallBack("success")
                }
            })

            //显示分享图标 触发分享监听
            registerHandler(JS_SHOW_SHARE_ICON,object : BridgeHandler {
                override fun handler(data: String?, callback: CallBackFunction?) {
                    val share = Gson().fromJson(data,ShareData::class.java)
                    val message = "显示分享按钮："+share.description()

                    // Shows the right-hand icon; tapping it reaches onRightClick, which shares the
                    // model stored below.
                    toolBarHelper.setRightIcon(R.mipmap.ic_share_black)

                    h5ShareModel = share

                    callback?.onCallBack("success")
                }
            })

            //当前平台
            registerHandler(JS_PLATFORM, object : BridgeHandler {
                override fun handler(data: String?, callback: CallBackFunction?) {
                    // Replies with a bare string rather than JSON.
                    callback?.onCallBack("android")
                }
            })

            //关闭页面
            registerHandler(JS_FINISH_PAGE,object : BridgeHandler {
                override fun handler(data: String?, callback: CallBackFunction?) {
                    // Replies before finishing so the page still receives its answer.
                    callback?.onCallBack("success")
                    finish()
                }
            })

            //跳转其他页面
            registerHandler(JS_OPEN_PAGE,object : BridgeHandler {
                override fun handler(data: String?, callback: CallBackFunction?) {
                    callback?.onCallBack("success")
                    // Parses the payload as JSON and navigates with its "router" value after the
                    // reply has already been sent.
                    val router = JSONObject(data).optString("router")
                    val message = "webview open router :"+router

                    Router.navigate(this@WebViewActivity,router)
                }
            })

            //提交H5 数据
            registerHandler("submitFromWeb", BridgeHandler { _, callback -> callback?.onCallBack("success") })

        }

    }


    @SuppressLint("NewApi")
    private fun initWebSettings() {
        val webView = findViewById<YoMeWebView>(R.id.mWebView)
            ?: return
        val webSettings = webView.settings

        if (webSettings != null) {
            // One try covers every setting, so an exception partway leaves the remaining settings
            // at their defaults and is swallowed.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Compatibility mode lets an https page load some http subresources.
                    webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }

                //设置 WebView 属性，能够执行 Javascript 脚本
                webSettings.loadWithOverviewMode = true
                webSettings.useWideViewPort = true
                webSettings.javaScriptEnabled = true
                webSettings.domStorageEnabled = true
                webSettings.displayZoomControls = false
                webSettings.builtInZoomControls = false
                // Catches NoSuchMethodError on platform versions that lack this method.
                try {
                    webSettings.setSafeBrowsingEnabled(false)
                } catch (e: NoSuchMethodError) {
                }

                // A fixed 100 keeps page text size independent of the system font scale.
                webSettings.textZoom = 100
                webSettings.setAppCacheMaxSize(DISK_CACHE_MIN_SZIE)
                webSettings.cacheMode = WebSettings.LOAD_DEFAULT
                webSettings.setAppCacheEnabled(true)
                // getDir creates or returns the private "app_appcache" directory under the app's
                // data folder.
                val cacheDirPath = getDir("appcache", Context.MODE_PRIVATE).path
                webSettings.setAppCachePath(cacheDirPath)
                webSettings.allowFileAccess = true

                webSettings.savePassword = false
                webSettings.loadsImagesAutomatically = true

                // Strips the three named JS interfaces only on API 11 through 16.
                removeUnsafeJsInterfaces()

                // 可用空间足够时才启用数据库
                val availableStorage = getAvailableStorage()
                // E.g. 8 MB free is below 10,485,760 bytes, so the database stays disabled.
                if (availableStorage >= DISK_CACHE_MIN_SZIE) {
                    webSettings.setDatabaseEnabled(true)
                } else {
                    webSettings.setDatabaseEnabled(false)
                }
                // Remote WebView debugging is turned on only for debuggable builds.
                enableDebugging()
            } catch (e: Exception) {

            }
        }

        // Runs even when the settings block threw, because it sits outside the try.
        CookieSyncManager.createInstance(this)
    }

    /**
     * Nothing loads when the view is absent or the URL is empty.
     */
    private fun loadUrl(url: String?) {
        if (findViewById<YoMeWebView>(R.id.mWebView) != null) {
            if (!TextUtils.isEmpty(url)) {
                val appenderUrl =  appendUserParams(url!!)
                   val message = "loadUrl :"+appenderUrl
                   findViewById<YoMeWebView>(R.id.mWebView).loadUrl(appenderUrl)
            }
        }
    }

    private fun appendUserParams(url: String): String {
        // The label before the last dot decides the match: "m.yome.com" gives "m.yome" then
        // "yome"; "yome.com" gives "yome", which has no dot and stays "yome"; "example.com" gives
        // "example".
        val urlHost = URL(url).host
        // Only the app's own domain (yome.<tld> and its subdomains) gets the uid and token.
        return if(urlHost.substringBeforeLast('.').substringAfterLast('.') == "yome"){
            val uid = UserPrefs.getUid()
            val encryptUid = CryptoUtil.getInstance().encrypt(uid.toString().toByteArray())
            val xToken = UserPrefs.getToken()
            if(url.contains("?")){
                "$url&uid=$encryptUid&token=$xToken"
            }else{
                "$url?uid=$encryptUid&token=$xToken"
            }
        }else{
            url
        }
    }


    /**
     * 移除存在安全风险的JSInterface
     */
    private fun removeUnsafeJsInterfaces() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                findViewById<YoMeWebView>(R.id.mWebView).removeJavascriptInterface("searchBoxJavaBridge_")
                findViewById<YoMeWebView>(R.id.mWebView).removeJavascriptInterface("accessibility")
                findViewById<YoMeWebView>(R.id.mWebView).removeJavascriptInterface("accessibilityTraversal")
            } catch (tr: Throwable) {
            }

        }
    }


    private fun enableDebugging() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Tests the debuggable bit in the application flags with a bitwise and.
            if (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
    }

    /**
     * Toolbar right-icon tap; does nothing until showShareIcon has stored a model for the current
     * page.
     */
    override fun onRightClick() {

        h5ShareModel?.also {
            ShareSelectDialog()
                .showShareSelect(this,it)
        }

    }


    /**
     * Free bytes on the data partition as block size times available blocks; e.g. 4096 × 2,560 =
     * 10,485,760, which exactly meets the database threshold.
     */
    fun getAvailableStorage(): Long {

        val stat = StatFs(Environment.getDataDirectory().path)
        //noinspection deprecation
        return stat.blockSize.toLong() * stat.availableBlocks.toLong()

    }

    /**
     * Back steps through the page's own history first and leaves the screen only when that history
     * is empty.
     */
    override fun onBackPressed() {
        if (findViewById<YoMeWebView>(R.id.mWebView).canGoBack()) {
            findViewById<YoMeWebView>(R.id.mWebView).goBack()
        } else {
            super.onBackPressed()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        findViewById<YoMeWebView>(R.id.mWebView).destroy()
    }

    override fun onResume() {
        super.onResume()
        // For this exact URL an extra event without the URL argument is sent; every resume also
        // sends the event with originUrl.
        if(originUrl == "http://web.chatapp.example/invite.html"){
            StatEx.onEvent("page_share_info_web")
        }
        StatEx.onEvent("page_share_info_web", originUrl)
    }

}

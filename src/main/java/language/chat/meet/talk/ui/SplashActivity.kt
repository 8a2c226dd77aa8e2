/*
 * Shows the launch screen, records launch data, and decides which screen opens next. On a normal
 * start, onCreate updates launch counts. It then shows the guide on a first launch, or fetches
 * user info and tries IM login. Every path ends in excuteEnterApp, which runs the PromoteManager
 * permission check and then opens the main screen or the login route. A main-looper handler holds
 * a timeout that loginImImpl schedules, and excuteEnterApp clears it. A non-empty
 * LaunchState.scheme makes onCreate skip straight to entry.
 */
package language.chat.meet.talk.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.ApiCallback
import com.obdario.common.http.network.exception.ApiException
import com.obdario.common.model.UserInfoBean
import com.obdario.common.provider.PushSettingEx
import com.obdario.common.provider.StatEx

import app.base.common.im.ImHelper
import app.base.common.im.callback.ImLoginCallback
import app.router.ActivityRouter
import app.call.action.UserPrefs
import app.util.ActivityUtils
import app.util.DebugLog
import app.util.PrefUtils
import app.util.PromoteManager
import app.lib.common.util.TraceUtil

import entry.launch.scheme.state.LaunchState

import language.chat.meet.R
import language.chat.meet.talk.ui.meet.MeetInit

@Route(path = "/app/splash", name = "启动闪屏页")
class SplashActivity : FragmentActivity() {

    private var foreground = false
    /**
     * Main-looper handler, so the timeout runs on the UI thread; cancelRunnable removes every
     * pending post on it.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val layoutId: Int
        get() = R.layout.activity_splash

    /**
     * Fallback: after DEFAULT_TIMEOUT (5000 ms), the app is entered even if IM login never calls
     * back.
     */
    private fun startEnterAppTimeout() {
        handler.postDelayed({ excuteEnterApp() }, DEFAULT_TIMEOUT)
    }

    private fun getUserInfo() {
        // The flag defaults to true, so with no stored value the guide is shown and the network
        // fetch is skipped; this method never clears it.
        val hasGuide = PrefUtils.getPref(this, "IS_FIRST_LAUNCH", true) as Boolean
        if(hasGuide) {
            showGuide()
            return
        }

        TraceUtil.begin("SplashActivity#getUserInfo")
        // Both callbacks end the trace. On error the app is entered directly, while on success IM
        // login runs first and schedules the timeout.
        NetworkManager.getInstance().getUserInfo(object : ApiCallback<UserInfoBean>() {
            override fun onError(e: Throwable?) {
                super.onError(e)

                val error = e!!
                if (error is ApiException) {
                    // An ApiException with this code calls logout before entry, so the isLoggedIn
                    // check in excuteEnterApp runs after it.
                    if (error.code == 122) {
                        UserPrefs.ImSwitches.logout()
                    }
                }
                TraceUtil.end("SplashActivity#getUserInfo")
                excuteEnterApp()
            }

            override fun onSuccess(bean: UserInfoBean?) {
                UserPrefs.ImSwitches.saveUserInfo(bean)
                TraceUtil.end("SplashActivity#getUserInfo")
                loginImImpl()
            }
        })
    }

    private fun updateLaunchCounts() {
        // The count defaults to 0, so the first launch stores 1; the first-launch time is written
        // only while the key is absent, keeping the earliest value.
        val launchCounts = PrefUtils.getPref(this, "APP_LAUNCH_COUNTS", 0) as Int
        PrefUtils.putPref(this, "APP_LAUNCH_COUNTS", launchCounts + 1)

        if (!PrefUtils.hasPref(this, "APP_FIRST_LAUNCH_TIME")) {
            PrefUtils.putPref(this, "APP_FIRST_LAUNCH_TIME", System.currentTimeMillis())
        }

        PromoteManager.reportPurchaseEvent(this, 0)

        if (Build.VERSION.SDK_INT < 21) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    private fun showGuide() {
        // The guide route opens only once the permission flow reports completion.
        PromoteManager.checkAndRequestPermission(this, object : PromoteManager.PromoteListener {
            override fun onComplete() {
                PromoteManager.reportPurchaseEvent(this@SplashActivity, 0)
                ActivityRouter.router.navigate(this@SplashActivity, "/app/guide", ActivityRouter.Callback(this@SplashActivity))
            }

        })
    }

    private fun excuteEnterApp() {
        // Network, IM and timeout callbacks can arrive after the activity is dead; this returns
        // before any navigation.
        if (ActivityUtils.isActivityDead(this)) return
        // Removes the pending timeout so it does not fire after this entry.
        cancelRunnable()

        PromoteManager.checkAndRequestPermission(this@SplashActivity, object : PromoteManager.PromoteListener {

            override fun onComplete() {
                // Login state is read when permissions finish, after any saveUserInfo or logout
                // done in getUserInfo.
                if(UserPrefs.ImSwitches.isLoggedIn()) {
                    PromoteManager.reportPurchaseEvent(this@SplashActivity, 0)
                    ActivityRouter.open(this@SplashActivity, "/app/main")

                } else {
                    ActivityRouter.router.navigate(this@SplashActivity, "/ver/login", ActivityRouter.Callback(this@SplashActivity))
                }
            }

        })

    }

    private fun cancelRunnable() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun sendPremierATListener() {
        StatEx.recordEvent("ym_splash_page_on_create", 1)
        StatEx.recordEvent("1a6m14", 3)
        // The first-create events are recorded only when sendEventOnce returns true.
        if (PromoteManager.sendEventOnce(this, "ym_splash_page_on_create_first")) {
            StatEx.recordEvent("ym_splash_page_on_create_first", 1)
            StatEx.recordEvent("8wngi0", 3)
        }
    }

    private fun loginImImpl() {
        // The timeout is scheduled before the ready check, so a login that never answers still
        // leads to entry.
        startEnterAppTimeout()

        // SDK没有初始化，不做登录处理
        if (ImHelper.isImReady.not()) {
            // Entering here also cancels the timeout that was just scheduled.
            excuteEnterApp()
            return
        }

        TraceUtil.begin("SplashActivity#loginIm")
        ImHelper.loginIm(object : ImLoginCallback {
            // Failure and success both enter the app; a failed IM login never blocks startup.
            override fun onError(code: Int?, errorMsg: String?) {
                TraceUtil.end("SplashActivity#loginIm")
                excuteEnterApp()
                DebugLog.logDebug("xxnjdlys", "loginIm onError() ... $code,  $errorMsg")
            }

            override fun onSuccess() {
                TraceUtil.end("SplashActivity#loginIm")
                excuteEnterApp()
                DebugLog.logDebug("xxnjdlys", "loginIm onSuccess() ... ")
            }
        })
    }

    private fun initPush() {
        PushSettingEx.setup(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // scheme 不为空时跳过闪屏，直接进入
        val scheme = LaunchState.scheme
        // With a scheme set, no layout, launch counting, user-info fetch, push setup or stats
        // happen; only the permission check and routing run.
        if (TextUtils.isEmpty(scheme).not()) {
            excuteEnterApp()
            return
        }
        setContentView(layoutId)
        TraceUtil.begin("SplashActivity#onCreate")
        updateLaunchCounts()

        // Starts the async flow; the push, meet init and stats calls below run at once without
        // waiting for it.
        getUserInfo()
        initPush()
        MeetInit().init(this)

        val intent = intent
        StatEx.recordIntentData(this, intent?.data)

        StatEx.recordSource(this, 5)

        sendPremierATListener()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Data from an intent delivered to this running activity is recorded, as in onCreate.
        StatEx.recordIntentData(this, intent?.data)
    }

    override fun onPause() {
        super.onPause()
        foreground = false

    }

    override fun onResume() {
        super.onResume()
        foreground = true

    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
    }

    companion object {
        // IM 登录未完成时进入 App 的超时时间
        const val DEFAULT_TIMEOUT = 5000L
    }
}

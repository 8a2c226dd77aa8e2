/*
 * Gates promotion and statistics reporting on shared-preference flags, so that each report goes
 * out once, and some only on the install day. The promotion methods act only on channels whose
 * name starts with "toutiao". reportActionType and reportPurchaseEvent send through
 * ObdarioRestClient when READ_PHONE_STATE is granted, or below Android M, and then set their flag.
 * reportAllStats and reportTriggerPurchase send StatEx events unless stats are disabled, and use
 * sendEventOnce for first-time events. initInstallTime should run before the install-day checks,
 * because until it runs the stored install time is 0L and those checks fail.
 */
package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.call.action.UserPrefs
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.provider.StatEx
import app.util.PrefUtils.getPref
import app.util.PrefUtils.putPref
import com.tbruyelle.rxpermissions2.RxPermissions

object PromoteManager {

    // -------- 上报渠道判断 --------
    private const val CHANNEL_TOUTIAO_PREFIX = "toutiao" // 以“toutiao”开头的渠道才上报到头条

    const val TAG = "channel_promote"


    // -------- 上报类型 --------
    /**
     * Action type
     * 1打招呼付
     * 2滑动视频付
     * 3筛选付
     */
    const val ACTION_SLIDING_PAY = 2
    /**
     * reportActionType keeps one flag for all three action types, so only the first action type
     * reported is ever sent.
     */
    const val ACTION_SAY_HI_PAY = 1
    const val ACTION_SCREENING_PAY = 3

    /**
     * This is a preference key, not an action type value; it turns true once any action type has
     * been reported.
     */
    const val ACTION_TOUTIAO_AY_TYPE = "ACTION_TOUTIAO_AY_TYPE"

    /**
     * Purchase trigger type
     */
    const val TYPE_TRIGGER_PURCHASE_ALL = 1
    /**
     * reportTriggerPurchase matches these values, and a positive value outside 1 to 3 sends
     * nothing.
     */
    const val TYPE_TRIGGER_PURCHASE_NORMAL = 2
    const val TYPE_TRIGGER_PURCHASE_SUPER = 3

    /**
     * Promote event
     * 0 安装事件
     * 1 注册事件
     */
    const val EVENT_INSTALL = 0
    /**
     * Event numbers form the preference key "PROMOTE_EVENT_<n>"; for example, EVENT_REGISTER gives
     * "PROMOTE_EVENT_1".
     */
    const val EVENT_REGISTER = 1



    private fun isToutiaoChannel(): Boolean {
        return AppConfig.Region.getChannel().startsWith(CHANNEL_TOUTIAO_PREFIX)
    }

    /**
     * Each path calls onComplete exactly once, and the permission prompt appears only on a toutiao
     * channel, on the install day, while at least one of the three reports is still unflagged.
     */
    fun checkAndRequestPermission(context: FragmentActivity, listener: PromoteListener) {
        if (!isToutiaoChannel()) {
            listener.onComplete()
            return
        }

        // reportPurchaseEvent and reportActionType set these flags after a successful send.
        val map1 = getPref(context, "PROMOTE_EVENT_" + EVENT_INSTALL, false) as Boolean
        val map2 = getPref(context, "PROMOTE_EVENT_" + EVENT_REGISTER, false) as Boolean
        val map3 = getPref(context, ACTION_TOUTIAO_AY_TYPE, false) as Boolean

        if (map1 && map2 && map3) { // 均已上报过
            listener.onComplete()
            return
        }

        // Both values come from DateUtils.getToday().time, so they match only when today's value
        // equals the one stored by initInstallTime.
        val today = DateUtils.getToday().time
        val installTime = getPref(context, "SP_APP_INSTALL_TIME", 0L) as Long
        if (today != installTime) {
            listener.onComplete()
            return
        }

        // RxPermissions needs a FragmentActivity, and the listener completes whichever way the
        // user answers.
        val request = RxPermissions(context)
        request.request(Manifest.permission.READ_PHONE_STATE)
            .subscribe { granted ->
                if (granted) {
                    listener.onComplete()
                } else {
                    listener.onComplete()
                }
            }
    }

    /**
     * Runtime permission checks exist from API 23; below that, the reporting methods run their
     * send directly.
     */
    internal fun isMarshmallowOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * The default of true makes a missing key count as first. The first call with a key returns
     * true and stores false, and later calls return false. A null context or empty key returns
     * false and writes nothing.
     */
    fun sendEventOnce(context: Context?, key: String): Boolean {
        if (context == null || TextUtils.isEmpty(key)) {
            return false
        }

        val isFirst = getPref(context, key, true) as Boolean
        return if (isFirst) {
            putPref(context, key, false)
            DebugLog.logDebug("send event true : $key")
            true
        } else {
            DebugLog.logDebug("send event false: $key")
            false
        }
    }

    /**
     * It writes only when the stored value is 0L, so later launches keep the first day's value.
     */
    fun initInstallTime(context: Context) {
        val installTime = getPref(context, "SP_APP_INSTALL_TIME", 0L) as Long
        if (installTime == 0L) {
            val today = DateUtils.getToday().time
            putPref(context, "SP_APP_INSTALL_TIME", today)
            val message = "刷新安装时间：$today"
        }
    }

    /**
     * Gender and registration events are tracked at most once, and only when USER_REGISTER_DAY1
     * equals today; the main-page counters are sent on every call.
     */
    fun reportAllStats(context: Context) {
        if (AppConfig.Region.isStatDisabled()) {
            return
        }
        var isSet =
            getPref(context, "OVERSASE_STAT_GENDER", false) as Boolean
        if (!isSet) {
            val today = DateUtils.getToday().time
            val installTime = getPref(context, "USER_REGISTER_DAY1", 0L) as Long
            if (today == installTime) {
                // Gender codes 1, 2 and 3 each map to one event, and any other value tracks
                // nothing but still sets the flag.
                when (UserPrefs.ImSwitches.getGender()) {
                    1 -> {
                        StatEx.trackEvent("REGISTER_USER_GENDER_MALE")
                    }
                    2 -> {
                        StatEx.trackEvent("REGISTER_USER_GENDER_FEMALE")
                    }
                    3 -> {
                        StatEx.trackEvent("REGISTER_USER_GENDER_ORDER")
                    }
                    else -> {

                    }
                }
                // This flag is written only on the register day, so on other days the check
                // repeats on each call without tracking anything.
                putPref(context, "OVERSASE_STAT_GENDER", true)
            }
        }

        isSet = getPref(context, "OVERSASE_STAT_REGISER", false) as Boolean
        if (!isSet) {
            val today = DateUtils.getToday().time
            val installTime = getPref(context, "USER_REGISTER_DAY1", 0L) as Long
            if (today == installTime) {
                StatEx.trackEvent("USER_REGISER_SUCCESS")
            }
            // Unlike the gender flag, this one is written whatever the day, so registration
            // success is checked only on the first call.
            putPref(context, "OVERSASE_STAT_REGISER", true)
        }

        StatEx.onEvent("ym_main_page_on_create", 1)
        StatEx.onEvent("81mwxy",3)
        // Only the first call on this device sends the first-time pair, because sendEventOnce
        // flips its key.
        if (sendEventOnce(context, "ym_main_page_on_create_first")) {
            StatEx.onEvent("ym_main_page_on_create_first", 1)
            StatEx.onEvent("9oblhk",3)
        }
    }

    /**
     * Report first action type, just report once, wether to send to toutiao
     *
     * @param context
     * @param actionType
     */
    fun reportActionType(context: FragmentActivity, actionType: Int) {
        if (!isToutiaoChannel()) {
            return
        }

        val map1 = getPref(context, ACTION_TOUTIAO_AY_TYPE, false) as Boolean
        if (map1) {
            return
        }

        val today = DateUtils.getToday().time
        val installTime =
            getPref(context, "SP_APP_INSTALL_TIME", 0L) as Long
        if (today != installTime) {
            return
        }

        val message = "准备上报事件 $actionType"

        // The flag is written after sendPromoteAction returns, so if that call throws, the flag
        // stays false and a later call retries.
        val runnable: () -> Unit = {
            ObdarioRestClient.sendPromoteAction(context, actionType)
            val resultMessage = "上报成功， $actionType"
            putPref(context, ACTION_TOUTIAO_AY_TYPE, true)
        }
        // When the permission is not granted on M or later, nothing is sent and the flag stays
        // false, so a later call on the install day can try again.
        if (isMarshmallowOrLater()) {
            val selfPermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
            when (selfPermission) {
                PackageManager.PERMISSION_GRANTED -> runnable()
            }
        } else {
            runnable()
        }

    }

    /**
     * Report purchase event
     *
     * @param context
     * @param eventType 0安装事件 1注册事件
     */
    fun reportPurchaseEvent(context: FragmentActivity, eventType: Int) {
        if (!isToutiaoChannel()) {
            return
        }

        val message = "准备上报统计，验证之前是否上报过 $eventType"
        // Each event type gets its own flag, so install and register are reported independently.
        val key = "PROMOTE_EVENT_$eventType"
        val map1 = getPref(context, key, false) as Boolean
        if (map1) {
            return
        }

        // Unlike reportActionType, this has no install-day check, so an unflagged event is sent on
        // any day once the permission is granted.
        val runnable: () -> Unit = {
            ObdarioRestClient.sendPromoteStatistics(context, eventType)
            val resultMessage = "上报成功， $eventType"
            putPref(context, key, true)
        }
        val readyMessage = "之前未上报过，准备上报 $eventType"
        if (isMarshmallowOrLater()) {
            val selfPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            when (selfPermission) {
                PackageManager.PERMISSION_GRANTED -> runnable()
            }
        } else {
            runnable()
        }
    }

    /**
     * 触发购买信息上报
     */
    fun reportTriggerPurchase(context: Context?, triggerType: Int?) {
        if(AppConfig.Region.isStatDisabled())return
        // A null, zero or negative trigger type sends nothing.
        if (triggerType != null && triggerType > 0) { // 排除无效值
            when (triggerType) {
                TYPE_TRIGGER_PURCHASE_ALL -> {
                    StatEx.onEvent("ym_trigger_purchase_all", 1)
                    StatEx.onEvent("bmast0",3)
                }
                TYPE_TRIGGER_PURCHASE_NORMAL -> {
                    StatEx.onEvent("ym_trigger_purchase_normal", 1)
                    StatEx.onEvent("myv2av",3)
                    // The normal and super types each add a first-time event on top of the
                    // per-call counter.
                    if (sendEventOnce(context, "ym_trigger_purchase_normal_first")) {
                        StatEx.onEvent("ym_trigger_purchase_normal_first", 1)
                        StatEx.onEvent("508qo5",3)
                    }
                }
                TYPE_TRIGGER_PURCHASE_SUPER -> {
                    StatEx.onEvent("ym_trigger_purchase_super", 1)
                    StatEx.onEvent("jl5mdm",3)
                    if (sendEventOnce(context, "ym_trigger_purchase_super_first")) {
                        StatEx.onEvent("ym_trigger_purchase_super_first", 1)
                        StatEx.onEvent("dxifie",3)
                    }
                }
            }
        }
    }

    /**
     * checkAndRequestPermission calls this callback when its checks or the permission prompt
     * finish.
     */
    interface PromoteListener {
        fun onComplete()
    }
}

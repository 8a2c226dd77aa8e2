/*
 * Reads two stored flags, an avatar flag and a name status, and turns them into result codes: 2
 * when both fail, 1 when only the avatar fails, 0 when only the name fails, and nothing when both
 * pass. checkWithDialog feeds that code to ShowDialogCallback, which logs a stat event and can
 * show RealHeadDialog. Three callbacks fetch "api/get/isnormal" and save the two flags to
 * UserPrefs before checking again. The main-screen flow keeps a once-per-day marker in preferences
 * and posts CheckDone. The swipe flow keeps lastState in memory, so one passing check answers
 * later calls until resetLastState is called.
 */
package language.chat.meet.talk.util

import android.app.Activity

import app.call.action.UserPrefs
import app.util.DateUtils
import app.util.PrefUtils

import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.provider.StatEx

import language.chat.meet.talk.ObdarioApplication
import language.chat.meet.talk.ui.dialog.RealHeadDialog

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 验证管理器（头像和姓名验证）
 * 
 * 检查结果：
 * 0 - 姓名不合规
 * 1 - 头像不合规
 * 2 - 头像和姓名都不合规
 */
object VerifyManager {

    /**
     * 验证状态回调
     */
    interface StateListener {
        /**
         * In the swipe flow this gets STATE_SUCCESS when nothing failed or the request failed, and
         * 0 when any check failed.
         */
        fun onStateChanged(state: Int)
    }

    /**
     * 验证状态
     */
    const val STATE_FAILURE = 2 // 不合规
    /**
     * Its value is 1, so reportState and the switch blocks also use it as the avatar-only result
     * code.
     */
    const val STATE_SUCCESS = 1 // 合规
    const val STATE_CHECKING = 3 // 检查中

    /**
     * 姓名状态
     */
    const val NAME_FAILURE = 1  // 姓名不合规
    const val NAME_SUCCESS = 0  // 姓名合规
    /**
     * Stored when the response has no name_legal_status, in the main and swipe callbacks.
     */
    const val NAME_CHECKING = -1 // 检查中（默认值）

    /**
     * Only SwipeCheckCallback sets this, to STATE_SUCCESS or 0; checkNameStatus skips the request
     * only when it is STATE_SUCCESS.
     */
    private var lastState = STATE_FAILURE

    /**
     * 根据 UserPrefs 中的状态回调检查结果
     * @return true 表示存在不合规项，false 表示都合规
     */
    fun reportState(callback: (state: Int) -> Unit): Boolean {
        val imSwitches = UserPrefs.ImSwitches
        // The combined case must be tested first, or the avatar-only branch would catch it. For
        // example, an avatar failure with name status 1 gives 2, with name status 0 gives 1, and a
        // passing avatar with name status 1 gives 0.
        return if (imSwitches.isNormal.not()
            && imSwitches.nameLegalStatus == NAME_FAILURE
        ) {
            //头像和姓名都不合规
            callback(2)
            true
        } else if (imSwitches.isNormal.not()) {
            //头像不合规
            callback(STATE_SUCCESS)
            true
        } else if (imSwitches.nameLegalStatus == NAME_FAILURE) {
            //头像合规，姓名不合规
            callback(0)
            true
        } else {
            // The callback is not called when nothing failed.
            false
        }
    }

    /**
     * 检查并显示对话框
     * @param activity Activity
     * @param scene 场景
     * @param showDialog 是否显示对话框
     * @param statEvent 统计事件回调
     * @return true 表示存在不合规项，false 表示都合规
     */
    fun checkWithDialog(
        activity: Activity,
        scene: Int = 0,
        showDialog: Boolean = false,
        statEvent: ((state: Int) -> Unit)? = null
    ): Boolean {
        return reportState(
            ShowDialogCallback(
                statEvent,
                showDialog,
                activity,
                scene
            )
        )
    }


    /**
     * 刷新服务器状态，并按本地已有状态检查、显示对话框
     * @param activity Activity
     * @param scene 场景
     * @param showDialog 是否显示对话框
     * @return true 表示检查通过，false 表示检查失败
     */
    fun checkAndShow(
        activity: Activity,
        scene: Int = 0,
        showDialog: Boolean = true,
    ): Boolean {
        NetworkManager.getInstance().getApi(
            ObdarioApplication.getContext(),
            "api/get/isnormal",
            StatusFetchCallback()
        )
        // The result comes from the values already in UserPrefs when this line runs, not from this
        // request's response.
        return !checkWithDialog(activity, scene, showDialog)
    }

    /**
     * 检查头像是否真实 - 主页面首次加载
     * 每天只在首次加载时检查一次
     * 
     * @param activity Activity
     */
    fun checkHeadPicture(
        activity: Activity
    ) {
        // 检查今天是否已经弹出过
        if (hasCheckedToday(activity)) {
            // Posting CheckDone here as well means listeners get it whether or not a request is
            // made.
            EventBus.getDefault().post(VerifyEvents.CheckDone())
            return
        }

        NetworkManager.getInstance().getApi(
            activity,
            "api/get/isnormal",
            MainCheckCallback(activity)
        )
    }

    /**
     * 检查姓名状态用于匹配页面刷卡弹窗
     * 
     * @param activity Activity
     * @param listener 状态监听器
     */
    fun checkNameStatus(
        activity: Activity,
        listener: StateListener?
    ) {
        // 如果之前已经检查通过，直接返回
        if (lastState == STATE_SUCCESS) {
            listener?.onStateChanged(STATE_SUCCESS)
            return
        }

        NetworkManager.getInstance().getApi(
            activity,
            "api/get/isnormal",
            SwipeCheckCallback(activity, listener)
        )
    }

    /**
     * 重置状态
     */
    fun resetLastState() {
        lastState = STATE_FAILURE
    }

    /**
     * 检查今天是否已经检查过
     */
    private fun hasCheckedToday(activity: Activity): Boolean {
        val lastCheckKey = "CHECK_HEAD_PIC_MAIN"
        val lastCheckTime =
            PrefUtils.getPref(activity, lastCheckKey, 0L) as Long
        val today = DateUtils.getToday().time
        // A missing key reads as 0L, so the check passes only when the stored value equals exactly
        // what getToday returns.
        return today == lastCheckTime
    }

    /**
     * 主页面检查回调
     */
    private class MainCheckCallback(
        private val activity: Activity
    ) : HttpCallback {

        /**
         * 统计主页面显示事件
         */
        private object MainStatLogger : (Int) -> Unit {
            override fun invoke(state: Int) {
                // Maps a result code to a main-screen stat event; any other code logs nothing.
                logMainShow(state)
            }

            private fun logMainShow(state: Int) {
                when (state) {
                    2 -> StatEx.onEvent("head_and_name_check_main_show")
                    STATE_SUCCESS -> StatEx.onEvent("head_check_main_show")
                    0 -> StatEx.onEvent("name_check_main_show")
                }
            }
        }

        override fun onSuccess(response: JSONObject?) {
            // With no data object it returns without posting CheckDone. The empty onFailure below
            // posts nothing either.
            val data = response?.optJSONObject("data") ?: return
            val isNormal = data.optInt("is_normal")
            val nameLegalStatus = data.optInt("name_legal_status", -1)

            // 存储状态到 UserPrefs
            val imSwitches = UserPrefs.ImSwitches
            imSwitches.setIsNormal(isNormal)
            imSwitches.setNameLegalStatus(nameLegalStatus)

            // 检查状态并显示对话框
            val ignore = checkWithDialog(
                activity, 0, true, MainStatLogger
            )

            // 今天已经检查过
            if (hasCheckedToday(activity)) {
                EventBus.getDefault().post(VerifyEvents.CheckDone())
                return
            }

            // 记录今天已检查
            if (ignore) {
                val lastCheckKey = "CHECK_HEAD_PIC_MAIN"
                val today = DateUtils.getToday().time
                PrefUtils.putPref(activity, lastCheckKey, today);
            } else {
                EventBus.getDefault().post(VerifyEvents.CheckDone())
            }
        }

        override fun onFailure(statusCode: Int, error: Throwable?) {
        }
    }

    /**
     * 刷卡页面检查回调
     */
    private class SwipeCheckCallback(
        private val activity: Activity,
        private val listener: StateListener?
    ) : HttpCallback {

        /**
         * 统计刷卡页面显示事件
         */
        private object SwipeStatLogger : (Int) -> Unit {
            override fun invoke(state: Int) {
                // Same mapping as the main logger, but with swipe-screen event names.
                logSwipeShow(state)
            }

            private fun logSwipeShow(state: Int) {
                when (state) {
                    2 -> StatEx.onEvent("head_and_name_check_swipe_show")
                    STATE_SUCCESS -> StatEx.onEvent("head_check_swipe_show")
                    0 -> StatEx.onEvent("name_check_swipe_show")
                }
            }
        }

        override fun onFailure(statusCode: Int, error: Throwable?) {
            // 网络请求失败
            listener?.onStateChanged(STATE_SUCCESS)
        }

        override fun onSuccess(response: JSONObject?) {
            // With no data object the listener is never called.
            val data = response?.optJSONObject("data") ?: return
            val isNormal = data.optInt("is_normal")
            val nameLegalStatus = data.optInt("name_legal_status", -1)

            // 存储状态到 UserPrefs
            val imSwitches = UserPrefs.ImSwitches
            imSwitches.setIsNormal(isNormal)
            imSwitches.setNameLegalStatus(nameLegalStatus)

            // 检查状态并显示对话框
            val ignore = checkWithDialog(
                activity, 0, true, SwipeStatLogger
            )

            // 记录检查结果
            if (ignore.not()) {
                // Any failure stores 0, whichever check failed, so the listener only ever sees
                // STATE_SUCCESS or 0 from this path.
                lastState = STATE_SUCCESS
            } else {
                lastState = 0
            }

            // 回调通知
            listener?.onStateChanged(lastState)
        }
    }

    /**
     * 状态获取回调
     */
    private class StatusFetchCallback : HttpCallback {
        override fun onSuccess(response: JSONObject?) {
            response?.let {
                val data = it.optJSONObject("data")
                // With no data object both defaults are stored: 0 and -1.
                val isNormal = data?.optInt("is_normal") ?: 0
                // When data exists but has no name_legal_status, optInt returns 0 here, not the -1
                // used by the other two callbacks.
                val nameLegalStatus = it.optJSONObject("data")?.optInt("name_legal_status") ?: -1

                val imSwitches = UserPrefs.ImSwitches
                imSwitches.setIsNormal(isNormal)
                imSwitches.setNameLegalStatus(nameLegalStatus)
            }
        }

        override fun onFailure(statusCode: Int, error: Throwable?) {
        }
    }

    /**
     * 显示对话框回调
     */
    private class ShowDialogCallback(
        private val listener: ((state: Int) -> Unit)?,
        private val showDialog: Boolean,
        private val activity: Activity,
        private val scene: Int
    ) : (Int) -> Unit {
        override fun invoke(state: Int) {
            // 回调状态
            listener?.invoke(state)

            // Codes map to dialog arguments: 2 gives 7, 1 gives the caller's scene, and 0 gives 6.
            when (state) {
                2 -> {
                    // 头像和姓名都不合规
                    if (showDialog) RealHeadDialog.show(
                        activity,
                        7
                    )
                }

                STATE_SUCCESS -> {
                    // 头像不合规
                    if (showDialog) RealHeadDialog.show(activity, scene)
                }

                0 -> {
                    // 姓名不合规
                    if (showDialog) RealHeadDialog.show(activity, 6)
                }
            }
        }
    }
}

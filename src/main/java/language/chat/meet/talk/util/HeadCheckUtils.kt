/*
 * Asks the endpoint "api/get/isnormal" for the review state of the user's head picture and shows
 * HeadUnqualifiedDialog when it reports failure. headCheckMain shows the dialog at most once per
 * day, tracked in Preferences. headCheckSliding caches a successful state in memory, so later
 * calls answer without a request until refreshState clears the cache.
 */
package language.chat.meet.talk.util

import android.app.Activity

import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.provider.StatEx
import app.util.DateUtils
import com.obdario.common.utils.Preferences

import language.chat.meet.talk.ui.dialog.HeadUnqualifiedDialog

import org.json.JSONObject

object HeadCheckUtils {

    const val STATE_SUCCESS = 1      //审核成功
    const val STATE_FAILURE = 2      //审核失败
    const val STATE_CHECKING = 3     //审核中

    /**
     * Starts as failure so the first sliding check always queries the server.
     */
    private var lastState = STATE_FAILURE

    fun headCheckMain(activity: Activity) {
        if (isMainCheckShowToday(activity))
            return
        val handler = object : JSONResponseHandler() {

            override fun onSuccess(response: JSONObject?) {
                val data = response!!.optJSONObject("data")
                val state = data.optInt("is_normal")
                if (STATE_CHECKING == state)
                    return
                // Checked again because the response arrives later, and another call may have
                // shown the dialog in the meantime.
                if (isMainCheckShowToday(activity))
                    return
                if (state == STATE_FAILURE) {
                    HeadUnqualifiedDialog.showDialog(activity, 1)
                    // Stores today's value so isMainCheckShowToday returns true for the rest of
                    // the day.
                    Preferences.setParam(activity, "CHECK_HEAD_PIC_MAIN", DateUtils.getToday().time)
                    StatEx.onEvent("head_check_main_show")
                }
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {}
        }
        NetworkManager.getInstance().getApi(activity, "api/get/isnormal", handler)
    }

    fun headCheckSliding(activity: Activity, listener: ICheckingListener) {
        // A cached success answers synchronously, with no request.
        if (lastState == STATE_SUCCESS) {
            listener.onSuccess(STATE_SUCCESS)
            return
        }


        val handler = object : JSONResponseHandler() {

            override fun onSuccess(response: JSONObject?) {
                val data = response!!.optJSONObject("data")
                lastState = data.optInt("is_normal")
                if (lastState == STATE_FAILURE) {
                    HeadUnqualifiedDialog.showDialog(activity, 2)
                    StatEx.onEvent("head_check_swipe_show")
                }
                // Under review is reported to the listener as success, so only an explicit failure
                // is passed on; network errors below are treated the same way.
                val state = if (lastState == STATE_CHECKING) STATE_SUCCESS else lastState
                listener.onSuccess(state)
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                listener.onSuccess(STATE_SUCCESS)
            }
        }
        NetworkManager.getInstance().getApi(activity, "api/get/isnormal", handler)
    }

    fun refreshState() {
        // Resets the cache so the next headCheckSliding goes back to the server.
        lastState = STATE_FAILURE
    }

    internal fun isMainCheckShowToday(activity: Activity): Boolean {
        val lastTime = Preferences.getParam(activity, "CHECK_HEAD_PIC_MAIN", 0L) as Long
        return DateUtils.getToday().time == lastTime
    }

    interface ICheckingListener {
        fun onSuccess(state: Int)
    }
}

/*
 * Reports one-time promotion statistics, only for builds whose channel starts with a fixed prefix,
 * and records in Preferences what has already been sent. saveInstallTime records the first day the
 * app ran. checkPermissions and sendToutiaoAction act only while today equals that stored day. The
 * send methods report only when phone-state permission is granted on Marshmallow and later. Each
 * report sets a flag afterwards, so it is not sent again.
 */
package com.obdario.common.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.FragmentActivity
import app.util.DateUtils
import androidx.core.content.ContextCompat
import android.util.Log
import com.obdario.common.http.ObdarioRestClient
import com.tbruyelle.rxpermissions2.RxPermissions

object ChannelPromoteHelper {

    const val TAG = "channel_promote"

    private const val CHANNEL_TOUTIAO_PREFIX = "toutiao"

    const val EVENT_INSTALL = 0
    const val EVENT_REGISTER = 1
    const val ACTION_SAY_HI_PAY = 1
    const val ACTION_SLIDING_PAY = 2
    const val ACTION_SCREENING_PAY = 3
    const val ACTION_TOUTIAO_AY_TYPE = "ACTION_TOUTIAO_AY_TYPE"

    /**
     * Stores today only while the stored value is still 0, so later calls keep the first recorded
     * day.
     */
    fun saveInstallTime(context: Context) {
        val installTime = Preferences.getParam(context, "SP_APP_INSTALL_TIME", 0L) as Long
        if (installTime == 0L) {
            val today = DateUtils.getToday().time
            Preferences.setParam(context, "SP_APP_INSTALL_TIME", today)
            Log.i(TAG, "刷新安装时间：$today")
        }
    }

    /**
     * Calls onDone whether permission is granted or refused, and also immediately in each case
     * where there is nothing left to do.
     */
    fun checkPermissions(context: FragmentActivity, listsner: IChannelPromoteListener) {
        if (!checkToutiaoChannel()) {
            listsner.onDone()
            return
        }
        // These keys match the ones sendToutiaoEvent builds for EVENT_INSTALL and EVENT_REGISTER.
        val installEventDone = Preferences.getParam(context, "PROMOTE_EVENT_0", false) as Boolean
        val loginDone = Preferences.getParam(context, "PROMOTE_EVENT_1", false) as Boolean
        val actionDone = Preferences.getParam(context, ACTION_TOUTIAO_AY_TYPE, false) as Boolean
        if (installEventDone && loginDone && actionDone) {
            listsner.onDone()
            return
        }
        val today = DateUtils.getToday().time
        val installTime = Preferences.getParam(context, "SP_APP_INSTALL_TIME", 0L) as Long
        // This is an exact match on the stored value, so it passes only on the recorded day. If
        // saveInstallTime never ran, the stored 0 never matches and the method just finishes.
        if (today != installTime) {
            listsner.onDone()
            return
        }
        Log.i(TAG, "头条的渠道，准备请求权限")
        val rxPermissions = RxPermissions(context)
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe { granted ->
                    if (granted) {
                        Log.i(TAG, "获取权限成功")
                        listsner.onDone()
                    } else {
                        Log.i(TAG, "获取权限失败")
                        listsner.onDone()
                    }
                }
    }

    internal val isMarshmallow: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun sendToutiaoEvent(context: FragmentActivity, event: Int) {
        if (!checkToutiaoChannel()) {
            return
        }

        Log.i(TAG, "准备上报统计，验证之前是否上报过 " + event)
        // For example, EVENT_REGISTER gives PROMOTE_EVENT_1, the same key checkPermissions reads.
        val eventKey = "PROMOTE_EVENT_" + event

        val eventDone = Preferences.getParam(context, eventKey, false) as Boolean
        if (eventDone) {
            return
        }

        // The flag is set only after the send call returns, so a send that throws leaves the event
        // open for another attempt.
        val sendCall = {
            ObdarioRestClient.sendPromoteStatistics(context, event)
            Log.i(TAG, "上报成功， " + event)
            Preferences.setParam(context, eventKey, true)
        }

        Log.i(TAG, "之前未上报过，准备上报 " + event)
        // Before Marshmallow, permissions are granted at install, so the send runs directly. On
        // newer versions without the permission nothing is sent and the flag stays unset.
        if (isMarshmallow) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                sendCall.invoke()
            }
        } else {
            sendCall.invoke()
        }
    }

    fun sendToutiaoAction(context: FragmentActivity, action: Int) {
        if (!checkToutiaoChannel()) {
            return
        }

        // One flag covers every action type, so only the first action to be sent is reported,
        // whatever its value.
        val done = Preferences.getParam(context, ACTION_TOUTIAO_AY_TYPE, false) as Boolean
        if (done) {
            return
        }

        val today = DateUtils.getToday().time
        val installTime = Preferences.getParam(context, "SP_APP_INSTALL_TIME", 0L) as Long
        if (today != installTime) {
            //安装时间不是当天
            return
        }

        Log.i(TAG, "准备上报事件 " + action)

        val sendCall = {
            ObdarioRestClient.sendPromoteAction(context, action)
            Log.i(TAG, "上报成功， " + action)
            Preferences.setParam(context, ACTION_TOUTIAO_AY_TYPE, true)
        }
        if (isMarshmallow) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                sendCall.invoke()
            }
        } else {
            sendCall.invoke()
        }
    }

    /**
     * A case-sensitive prefix match on the channel set through BuildConfigWrapper.init.
     */
    private fun checkToutiaoChannel(): Boolean {
        return BuildConfigWrapper.CHANNEL.startsWith(CHANNEL_TOUTIAO_PREFIX)
    }

    interface IChannelPromoteListener {
        fun onDone()
    }
}

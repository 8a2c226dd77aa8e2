package com.obdario.common.provider

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.provider.callback.AdCallback

/**
 * Stats calls of the app, passed on to the stat provider that ARouter finds at "/provider/stat".
 * Until [init] has found one, the calls do nothing.
 */
object StatEx {
    private var statProvider: IStatProvider? = null

    fun init(context: Context?) {
        statProvider = ARouter.getInstance().build("/provider/stat").navigation() as? IStatProvider
        statProvider?.init(context)
    }

    /** Hands a screen's request of the given type (e.g. 2 deep link, 4 resume) to the provider. */
    fun dispatch(context: Context, type: Int, callback: AdCallback<Any>?) {
        statProvider?.loadAd(context, type, callback)
    }

    fun onEvent(key: String) {
        statProvider?.onEvent(key)
    }

    fun onEvent(key: String, type: Int) {
        statProvider?.onEventByType(key, type)
    }

    fun onEvent(key: String, value: String) {
        statProvider?.onEventValue(key, value)
    }

    /** A page shown, as an event of its key. */
    fun trackPage(key: String) {
        statProvider?.onEvent(key)
    }

    fun trackEvent(key: String) {
        statProvider?.onEvent(key)
    }

    fun recordEvent(key: String) {
        statProvider?.onEvent(key)
    }

    fun recordEventWithValue(key: String, value: String) {
        statProvider?.onEventValue(key, value)
    }

    /** The user's membership as an event value: "vip" or "normal". */
    fun vipState(context: Context): String {
        return if (UserInfoHelper.isUserVip(context)) "vip" else "normal"
    }

    fun onError(context: Context, e: Exception) {
        statProvider?.reportException(context, e)
    }

    fun recordEvent(key: String, type: Int) {
        onEvent(key, type)
    }

    /** Hands the data (deep link) the app was opened with to the provider's tracker. */
    fun recordIntentData(context: Context, data: Uri?) {
        statProvider?.track(context, data)
    }

    /** The splash's request (type 5), handed on like [dispatch]. */
    fun recordSource(context: Context, type: Int) {
        dispatch(context, type, null)
    }
}

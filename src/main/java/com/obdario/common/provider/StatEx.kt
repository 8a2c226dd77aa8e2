package com.obdario.common.provider

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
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

    fun trackEvent(key: String) {
        statProvider?.onEvent(key)
    }

    fun onError(context: Context, e: Exception) {
        statProvider?.reportException(context, e)
    }
}

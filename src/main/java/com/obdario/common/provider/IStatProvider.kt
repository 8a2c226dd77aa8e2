/*
 * Declares the calls StatEx forwards to the stats service: events by key alone, by key and int
 * type, or by key and string value, exception reports, deep-link tracking and typed requests
 * answered through an AdCallback.
 */
package com.obdario.common.provider

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.obdario.common.provider.callback.AdCallback

/**
 * The stats service, found through ARouter at "/provider/stat" (StatProvider) and reached through
 * [StatEx].
 */
interface IStatProvider : IProvider {
    fun putTag(tag: String, value: String)
    fun onEventByType(key: String, type: Int)
    fun onEventValue(key: String, value: String)
    fun onEvent(key: String)
    fun reportException(context: Context, e: Throwable)
    fun track(context: Context, obj: Any?)
    fun loadAd(context: Context, type: Int, callback: AdCallback<Any>?)
    fun initTracker(context: Context, autoInit: Boolean, list: ArrayList<Class<out Activity>>?)
}

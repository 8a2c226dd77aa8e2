/*
 * Implements the app's ad provider interface behind an ARouter route. init passes a non-null
 * context to initSdk, which logs and sets sIsInit the first time; later calls return early. showAd
 * goes on only when canShowAd finds both that flag and isSdkReady true. logEvent forwards each
 * tag/value pair unchanged to EventTracker.
 */
package com.obdario.verinland.ad

import android.content.Context
import app.event.EventTracker
import app.util.DebugLog
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.model.AdModel
import com.obdario.common.provider.IAdsProvider
import com.obdario.common.provider.callback.AdCallback

/**
 * ARouter resolves this provider by this path string.
 */
@Route(path = "/provider/ad")
class AdProvider : IAdsProvider {

    companion object {
        const val AD_LOG_TAG = "yome_ad"
        private const val APP_ID = ""
    }

    /**
     * Set once by initSdk and not reset anywhere in this class.
     */
    private var sIsInit: Boolean = false
    lateinit var mContext: Context


    private fun isSdkReady(): Boolean {
        return false
    }

    private fun canShowAd(): Boolean {
        // Both checks must pass; initialisation alone is not enough.
        return sIsInit && isSdkReady()
    }

    private fun initSdk(context: Context?) {
        if (sIsInit) return
        // A null context leaves the flag false, so a later init can still initialise.
        if (context != null) {
            DebugLog.logInfo(AD_LOG_TAG, "inlad ad sdk init logic...")
            sIsInit = true
        }
    }

    override fun logEvent(tag: String, value: String) {
        EventTracker.track(tag, value)
    }

    override fun init(context: Context?) {
        // A null context returns here, before initSdk is reached.
        if (context == null) return
        initSdk(context)
    }

    override fun loadAd(context: Context?, adModel: AdModel, callback: AdCallback<Any>?) {

    }

    override fun showAd(context: Context?,adModel: AdModel,callback: AdCallback<Any>?) {
        // When the guard fails, the method returns silently without calling callback.
        if (!canShowAd()) return
        DebugLog.logInfo(AD_LOG_TAG, "inlad ad sdk attach ad logic...")
    }

    override fun prefetchAd(context: Context?, adModel: AdModel, callback: AdCallback<Any>?) {

    }

    override fun closeAd(context: Context?, adId: String) {

    }

    override fun removeAd(adId: String) {

    }

    override fun requestAd(adId: String, callback: AdCallback<Any>?) {

    }

    /**
     * Returns 0 for every layout key.
     */
    override fun getLayoutId(adLayoutKey: String): Int {
        return 0
    }

    override fun destroyAd(adId: String) {

    }
}

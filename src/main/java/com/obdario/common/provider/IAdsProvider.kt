/*
 * Declares the ads service's calls: loading, showing and prefetching take an AdModel, while
 * closing, removing, requesting and destroying take an ad id string.
 */
package com.obdario.common.provider

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.obdario.common.model.AdModel
import com.obdario.common.provider.callback.AdCallback

/**
 * The ads service, found through ARouter at "/provider/ad" (AdProvider).
 */
interface IAdsProvider : IProvider {
    fun logEvent(tag: String, value: String)
    /**
     * The context and callback are nullable, so an implementation has to handle either one being
     * null.
     */
    fun loadAd(context: Context?, adModel: AdModel, callback: AdCallback<Any>?)
    fun showAd(context: Context?, adModel: AdModel, callback: AdCallback<Any>?)
    fun prefetchAd(context: Context?, adModel: AdModel, callback: AdCallback<Any>?)
    fun closeAd(context: Context?, adId: String)
    fun removeAd(adId: String)
    fun requestAd(adId: String, callback: AdCallback<Any>?)
    fun getLayoutId(adLayoutKey: String): Int
    fun destroyAd(adId: String)
}

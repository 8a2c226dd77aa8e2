package com.obdario.common.provider

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.obdario.common.arouter.PageRouter
import com.obdario.common.provider.model.MapParams

/**
 * Account calls of the app, passed on to the account provider that ARouter finds at
 * "/provider/account". When no provider is registered there, the calls do nothing.
 */
object AccountEx {

    private fun provider(): IAccountProvider? {
        return ARouter.getInstance().build(PageRouter.PROVIDER_ACCOUNT).navigation() as? IAccountProvider
    }

    fun onLogout(activity: Activity, params: MapParams) {
        provider()?.onLogout(activity, params)
    }
}

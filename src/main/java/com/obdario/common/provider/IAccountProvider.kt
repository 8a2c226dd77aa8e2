package com.obdario.common.provider

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.obdario.common.provider.model.MapParams

/**
 * The account service (the sign-in ways' own sign-out), found through ARouter at
 * "/provider/account" (PageRouter.PROVIDER_ACCOUNT) and reached through [AccountEx].
 */
interface IAccountProvider : IProvider {
    fun onLogout(activity: Activity, params: MapParams)

    companion object {
        /** Key of the push client id among the logout params. */
        val KEY_CLIENTID = "client_id"
    }
}

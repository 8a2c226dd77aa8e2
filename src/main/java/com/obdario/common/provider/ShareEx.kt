/*
 * Forwards every share call to the provider that ARouter resolves under "/provider/share". init
 * must run before share, because the lateinit helper is only assigned there and reading it earlier
 * throws.
 */
package com.obdario.common.provider

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.obdario.common.provider.callback.ShareCallback
import com.obdario.common.provider.model.ShareData

object ShareEx : IShareProvider {
    private lateinit var shareHelper: IShareProvider

    override fun init(context: Context?) {
        shareHelper = ARouter.getInstance().build("/provider/share").navigation() as IShareProvider
        shareHelper.init(context)
    }

    override fun share(act: Activity, params: ShareData, callback: ShareCallback?) {
        shareHelper.share(act, params, callback)
    }
}

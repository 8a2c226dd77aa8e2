/*
 * Declares an ARouter provider contract for sharing: the caller supplies the current Activity and
 * the share data, and may pass a null callback.
 */
package com.obdario.common.provider

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.obdario.common.provider.callback.ShareCallback
import com.obdario.common.provider.model.ShareData

interface IShareProvider : IProvider {
    fun share(act: Activity, params: ShareData, callback: ShareCallback?)
}

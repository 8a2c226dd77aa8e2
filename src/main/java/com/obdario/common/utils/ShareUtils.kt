package com.obdario.common.utils

import android.app.Activity
import com.obdario.common.model.YoMeShareModel
import com.obdario.common.provider.ShareEx
import com.obdario.common.provider.model.ShareData

/**
 * Shares the app's own share model through the share provider (ShareEx): [type] 1 link,
 * 2 WeChat chat, 3 WeChat moments.
 */
object ShareUtils {
    fun share(activity: Activity, type: Int, model: YoMeShareModel) {
        val data = ShareData().apply {
            title = model.title
            desc = model.desc
            shareLink = model.shareLink
            iconLink = model.iconLink
            shareType = type
        }
        ShareEx.share(activity, data, null)
    }
}

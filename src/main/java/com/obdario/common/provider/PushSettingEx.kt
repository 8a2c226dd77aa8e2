package com.obdario.common.provider

import android.content.Context
import app.push.config.VivoPush

/**
 * Push set up at the app's start: the vendor push that app/push starts on launch (Vivo). The IM
 * layer registers the other vendors' push after the IM login (LoginHelper.registerPushService).
 */
object PushSettingEx {
    fun setup(context: Context) {
        VivoPush.initPush(context.applicationContext)
    }
}

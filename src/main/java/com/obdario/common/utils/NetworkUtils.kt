package com.obdario.common.utils

import android.content.Context

/**
 * Network state checks of the common module; the work is app.util.NetworkUtils'.
 */
object NetworkUtils {

    /**
     * True when the device has a connected network. A null context gives false.
     */
    @JvmStatic
    fun isAvailable(context: Context?): Boolean {
        return app.util.NetworkUtils.isNetworkConnected(context)
    }
}

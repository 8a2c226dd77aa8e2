package com.obdario.common.utils

import android.os.Build

/**
 * Device checks.
 */
object Miscellaneous {
    /** A phone made by Xiaomi (Build.MANUFACTURER, any case). */
    @JvmStatic
    fun isXiaomiDevice(): Boolean = "xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)
}

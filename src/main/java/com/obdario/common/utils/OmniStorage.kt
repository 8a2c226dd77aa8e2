package com.obdario.common.utils

import android.webkit.URLUtil

/**
 * Tells a link that the chat can open.
 */
object OmniStorage {
    /** True for an http:// or https:// address. */
    fun isHttpUrl(url: String): Boolean = URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)
}

package com.obdario.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.util.LocaleHelper

/**
 * The device's language and clipboard, as the chat's messages use them.
 */
object SystemUtils {
    /** The language code the app shows, which translations are made into. */
    fun getCurrentLauguage(): String = LocaleHelper.getLanguage()

    fun setClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }
}

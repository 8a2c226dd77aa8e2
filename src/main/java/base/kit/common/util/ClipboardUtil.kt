/*
 * Copies plain text for pasting elsewhere, replacing whatever clip was there before.
 */
package base.kit.common.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts text on the system clipboard. */
object ClipboardUtil {
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The app's package name is only the clip's label; the pasted content is just the text.
        clipboard.setPrimaryClip(ClipData.newPlainText(context.packageName, text))
    }
}

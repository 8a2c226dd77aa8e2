package app.kit.core.util

import android.content.Context
import app.util.PrefUtils
import com.obdario.common.model.LanguageBean
import java.util.AbstractMap

/**
 * The translator's two languages, from and to, as TranslateLanguageActivity saves them: each kept
 * in the app's preferences by its translator code (LanguageBean.xfTransfer) and its name. The
 * getters answer name to code; nothing saved yet reads as "".
 */
object TransferConfig {

    fun getFromCode(context: Context): Map.Entry<String, Any> =
        read(context, PrefUtils.XF_TRANSFER_NAME_FROM, PrefUtils.XF_TRANSFER_KEY_FROM)

    fun getToCode(context: Context): Map.Entry<String, Any> =
        read(context, PrefUtils.XF_TRANSFER_NAME_TO, PrefUtils.XF_TRANSFER_KEY_TO)

    fun saveTransfer(context: Context, from: LanguageBean, to: LanguageBean) {
        PrefUtils.putPref(context, PrefUtils.XF_TRANSFER_KEY_FROM, from.xfTransfer)
        PrefUtils.putPref(context, PrefUtils.XF_TRANSFER_NAME_FROM, from.language)
        PrefUtils.putPref(context, PrefUtils.XF_TRANSFER_KEY_TO, to.xfTransfer)
        PrefUtils.putPref(context, PrefUtils.XF_TRANSFER_NAME_TO, to.language)
    }

    private fun read(context: Context, nameKey: String, codeKey: String): Map.Entry<String, Any> =
        AbstractMap.SimpleImmutableEntry(PrefUtils.getPref(context, nameKey, "") as String, PrefUtils.getPref(context, codeKey, ""))
}

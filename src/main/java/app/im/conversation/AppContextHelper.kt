package app.im.conversation

import android.content.Context
import app.util.DebugLog

/**
 * Holds the application context for code that has none at hand (PrefUtils.getAppPref and
 * putAppPref). The app's start sets [context]; until then it is null and those callers fall back
 * to their defaults.
 */
class AppContextHelper private constructor() {

    private var appContext: Context? = null

    fun getContext(): Context? = appContext

    class Logger {
        fun log(tag: String, msg: String) {
            DebugLog.logDebug(tag, msg)
        }
    }

    companion object {
        @JvmField
        val instance = AppContextHelper()

        /** The IM layer's log: a tagged debug line (DebugLog). */
        @JvmField
        val logger = Logger()

        /** Stores the application context of whatever context is given. */
        var context: Context?
            get() = instance.appContext
            set(value) {
                instance.appContext = value?.applicationContext ?: value
            }
    }
}

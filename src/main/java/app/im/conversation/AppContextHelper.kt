package app.im.conversation

import android.content.Context
import app.common.core.im.listener.ImLoginCallback
import app.util.DebugLog
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.login.LoginListener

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

        /**
         * Logs the signed-in user in to IM with the IM id and signature the server gave (IMHelper);
         * [callback] hears the result. Without a context (IMHelper.init has not run) it fails with
         * IMHelper.IM_INIT_FAIL_OR_LOGIN_FAIL.
         */
        fun login(callback: ImLoginCallback?) {
            val ctx = context ?: IMHelper.getInstance().appContext
            if (ctx == null) {
                callback?.onError(IMHelper.IM_INIT_FAIL_OR_LOGIN_FAIL, "IM not initialized")
                return
            }
            IMHelper.getInstance().loginIm(ctx, UserInfoHelper.getUserIMId(), UserInfoHelper.getUserSign(), object : LoginListener {
                override fun onError(i: Int, s: String?) {
                    logger.log("AppContextHelper#login", "error $i: $s")
                    callback?.onError(i, s)
                }

                override fun onSuccess() {
                    callback?.onSuccess()
                }
            })
        }

        /** Logs in to IM again, e.g. after a failed login or a forced logout (the screens' IM status). */
        fun reLogin() {
            login(null)
        }

        /** A tagged line in the IM layer's log. */
        fun log(tag: String, msg: String) {
            logger.log(tag, msg)
        }
    }
}

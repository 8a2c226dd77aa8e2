package app.base.common.im

import app.base.common.im.callback.ImLoginCallback
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.login.LoginListener

/**
 * The start's view of the IM layer (IMHelper): whether the IM SDK has been set up by the
 * application, and the login of the signed-in user with the IM id and signature the server gave.
 */
object ImHelper {

    /** True once the application has run IMHelper.init. */
    val isImReady: Boolean
        get() = IMHelper.getInstance().appContext != null

    fun loginIm(callback: ImLoginCallback) {
        val context = IMHelper.getInstance().appContext ?: return
        IMHelper.getInstance().loginIm(context, UserInfoHelper.getUserIMId(), UserInfoHelper.getUserSign(), object : LoginListener {
            override fun onError(i: Int, s: String?) {
                callback.onError(i, s)
            }

            override fun onSuccess() {
                callback.onSuccess()
            }
        })
    }
}

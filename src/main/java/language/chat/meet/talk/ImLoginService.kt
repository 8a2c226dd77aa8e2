/*
 * Keeps the current user logged in to the IM service while this service is alive. onCreate tries a
 * login at once and starts a Timer that posts a message to a main-looper Handler after 1 s and
 * then every 3 s. The Handler repeats the login check on the main thread. onDestroy stops the
 * timer and drops queued messages.
 */
package language.chat.meet.talk

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.im.IMHelper
import com.obdario.common.im.login.LoginListener
import com.obdario.common.provider.StatEx
import com.obdario.common.utils.Lg
import java.util.Timer
import java.util.TimerTask

class ImLoginService : Service() {

    companion object {
        const val MESSAGE_LOGIN = 1
    }

    /**
     * Returns a bare Binder with no methods, so clients that bind get no API; the service works
     * simply by running.
     */
    override fun onBind(intent: Intent?): IBinder {
        return Binder()
    }

    @SuppressLint("CheckResult")
    override fun onCreate() {
        super.onCreate()
        // Only this first attempt passes true, so only its failure records the statistics event;
        // the timer's retries log errors without counting them.
        loginIM(true)
        timer.schedule(object : TimerTask() {
            override fun run() {
                // A TimerTask runs on the timer's own thread, so it hands the work to the handler,
                // which runs loginIM on the main thread.
                val message = Message()
                message.what = MESSAGE_LOGIN
                handler.sendMessage(message)
            }
        }, 1000, 1000 * 3)
    }

    /**
     * Fields are initialized at construction, before onCreate, so the timer and handler already
     * exist when onCreate uses them.
     */
    private val timer = Timer()

    override fun onDestroy() {
        // Cancelling the timer first stops new messages from being posted; the messages already
        // queued are then removed, so pending logins are dropped.
        timer.cancel()
        handler.removeMessages(MESSAGE_LOGIN)
        super.onDestroy()
    }

    private val handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGE_LOGIN) {
                loginIM(false)
            }
            super.handleMessage(msg)
        }
    }

    private fun loginIM(needStatistic: Boolean) {
        val userIMId = UserInfoHelper.getUserIMId()
        val loginName = userIMId
        // The login is skipped when IMHelper reports this id as already logged in, so once
        // connected each tick only logs.
        if (!IMHelper.getInstance().checkIsLogin(loginName)) {
            Lg.d("ImLoginTag", "loginImService need login()  ... ")
            val sign = UserInfoHelper.getUserSign()
            IMHelper.getInstance().loginIm(this, loginName, sign, object : LoginListener {
                override fun onError(errorCode: Int, errorMessage: String?) {
                    Lg.d(
                        "ImLoginTag",
                        "loginIm onError() ... " + errorCode + ",  " + errorMessage
                    )
                    if(needStatistic) {
                        StatEx.onEvent("talks_im_login_error_and_reason")
                    }
                }

                override fun onSuccess() {
                    Lg.d("ImLoginTag", "loginIm onSuccess() ... ")
                }

            })
        } else {
            Lg.d("ImLoginTag", "loginImService not need login() ... ")
        }
    }

}

/*
 * Starts Vivo push on API 23 and above by initializing PushClient, then turning push on and
 * logging the returned state. Older versions skip both steps.
 */
package app.push.config

import android.content.Context
import android.os.Build
import app.im.push.PushLog
import com.vivo.push.PushClient

object VivoPush {

    fun isSupportedVersion() : Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun initPush(ctx: Context) {
        if(!isSupportedVersion()) return 

        PushClient.getInstance(ctx).initialize()
        PushClient.getInstance(ctx).turnOnPush { state ->
            PushLog.log("Vivo push open state :" + state)
        }
    }
}

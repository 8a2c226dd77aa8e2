package app.im.push

import app.util.DebugLog

/**
 * The push log (VivoPush): a tagged debug line.
 */
object PushLog {

    private const val TAG = "PushLog"

    fun log(msg: String) {
        DebugLog.logDebug(TAG, msg)
    }
}

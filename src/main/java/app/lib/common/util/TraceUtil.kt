package app.lib.common.util

import app.util.DebugLog

/**
 * Times named steps: begin(name) marks the start, end(name) logs how long the step took
 * (DebugLog, tag "TraceUtil"). An end without a begin logs nothing.
 */
object TraceUtil {
    private val starts = HashMap<String, Long>()

    fun begin(name: String) {
        synchronized(starts) { starts[name] = System.currentTimeMillis() }
    }

    fun end(name: String) {
        val start = synchronized(starts) { starts.remove(name) } ?: return
        DebugLog.logDebug("TraceUtil", "$name took ${System.currentTimeMillis() - start} ms")
    }
}

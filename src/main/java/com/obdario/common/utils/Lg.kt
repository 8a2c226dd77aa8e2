package com.obdario.common.utils

import app.util.DebugLog

/**
 * The common module's short logger: debug, error and info lines go to DebugLog, which writes them
 * only when logging is on. A call without a tag uses DebugLog's default tag.
 */
object Lg {
    @JvmStatic
    fun d(msg: String?) = DebugLog.logDebug(msg.toString())

    @JvmStatic
    fun d(tag: String, msg: String?) = DebugLog.logDebug(tag, msg.toString())

    @JvmStatic
    fun e(msg: String?) = DebugLog.logError(msg.toString())

    @JvmStatic
    fun e(tag: String, msg: String?) = DebugLog.logError(tag, msg.toString())

    @JvmStatic
    fun i(tag: String, msg: String?) = DebugLog.logInfo(tag, msg.toString())
}

/*
 * Handler contract: checkAction matches a payload type, and onAction returns true to consume the
 * message and stop later handlers.
 */
package com.obdario.common.im.interceptor

import com.tencent.TIMMessage

abstract class IMessageInterceptor {
    abstract fun checkAction(type: Int): Boolean
    abstract fun onAction(message: TIMMessage):Boolean

    companion object {
        val TYPE_ONLINE = 100
        val TYPE_ONLINE_REPLY = 101
    }
}

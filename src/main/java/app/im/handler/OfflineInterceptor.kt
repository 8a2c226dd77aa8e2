package app.im.handler

import com.obdario.common.im.interceptor.IMessageInterceptor
import com.tencent.TIMMessage

/**
 * Takes the online-status messages (the online check and its reply, which the old API's
 * OnlineInterceptor and OnlineReplyInterceptor answer) and consumes them, so a check is never
 * shown as a chat message, whether or not the old interceptors ran before.
 */
class OfflineInterceptor : MessageInterceptor() {
    override fun matchesType(type: Int): Boolean {
        return type == IMessageInterceptor.TYPE_ONLINE || type == IMessageInterceptor.TYPE_ONLINE_REPLY
    }

    override fun handleMessage(message: TIMMessage): Boolean = true
}

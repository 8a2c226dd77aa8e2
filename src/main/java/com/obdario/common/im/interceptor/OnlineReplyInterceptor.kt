package com.obdario.common.im.interceptor

import com.obdario.common.im.model.InterceptMessage
import com.obdario.common.im.model.OnlineMessage
import com.obdario.common.im.utils.OnlineManager
import com.obdario.common.utils.Lg
import com.tencent.TIMCustomElem
import com.tencent.TIMMessage

class OnlineReplyInterceptor : IMessageInterceptor() {
    override fun checkAction(type: Int): Boolean {
        return type == IMessageInterceptor.TYPE_ONLINE_REPLY
    }

    /**
     * Received online process,Do not respond
     *
     * @param message message entity
     * @return {true} if the online message has been handle,{false} wait for other interceptor to handle
     */
    override fun onAction(message: TIMMessage): Boolean {
        val sender = message.sender
        message.timestamp()
        val customElem = message.getElement(0) as TIMCustomElem
        val data = customElem.data
        val im = InterceptMessage(String(data))
        val msg = OnlineMessage(im.data)
        // RTT is local now minus the echoed sendTime, for example 1250 - 1000 = 250 ms.
        Lg.i("ONLINE_CHECK", "Received $sender reply online heartbeat, RTT for " + (System.currentTimeMillis() - msg.sendTime))
        OnlineManager.onlineReply(message.sender)
        // Consumes the reply, so no later interceptor sees it.
        return true
    }
}

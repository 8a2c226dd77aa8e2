/*
 * Answers online checks. A type 100 message from a peer is echoed back as a type 101 reply. The
 * reply's inner OnlineMessage is the received one with its type switched to reply, so
 * OnlineReplyInterceptor on the checker can read the original sendTime and log the round trip. The
 * companion starts a check by sending a fresh type 100 message stamped with the current time.
 */
package com.obdario.common.im.interceptor

import com.obdario.common.im.IMHelper
import com.obdario.common.im.model.InterceptMessage
import com.obdario.common.im.model.Message
import com.obdario.common.im.model.OnlineMessage
import com.obdario.common.model.IMessage
import com.obdario.common.utils.Lg
import com.tencent.TIMCustomElem
import com.tencent.TIMMessage

/**
 * Received online process, send reply back after receiving it.
 *
 */
class OnlineInterceptor : IMessageInterceptor() {
    override fun checkAction(type: Int): Boolean {
        return type == IMessageInterceptor.TYPE_ONLINE
    }

    /**
     * Handle online check message, send reply back to sender
     *
     * @param message
     */
    override fun onAction(message: TIMMessage): Boolean {
        val sender = message.sender
        message.timestamp()
        // The cast relies on checkInterceptor having already confirmed that element 0 is custom.
        val customElem = message.getElement(0) as TIMCustomElem
        val data = customElem.data
        val im = InterceptMessage(String(data))
        val msg = OnlineMessage(im.data)
        // There are two type fields: the inner one marks a reply, and the outer 101 routes it to
        // OnlineReplyInterceptor on the other side.
        msg.type = OnlineMessage.MSG_REPLY
        im.data = msg.build()
        im.type = IMessageInterceptor.TYPE_ONLINE_REPLY

        val msgReply = TIMMessage()
        val elem = TIMCustomElem()
        elem.data = im.build()
        msgReply.addElement(elem)
        Lg.i("ONLINE_CHECK", "Get online to check from $sender message,and reply")
        IMHelper.getInstance().sendOnlineMessage(sender, msgReply, object : Message.SendMessageListener {
            override fun onError(errorCode: Int, errorMessage: String?) {

            }

            override fun onSuccess(message: IMessage?) {

            }
        })
        // Returning true consumes the check, so it is never delivered as an ordinary message.
        return true
    }

    companion object {

        /**
         * send online check message
         *
         * @param identity receiver identity
         */
        fun sendOnlineMessage(identity: String) {
            val msg = OnlineMessage()
            // The reply echoes this time back, and the checker subtracts it from the current time
            // when the reply arrives.
            msg.sendTime = System.currentTimeMillis()
            msg.type = OnlineMessage.MSG_CHECK
            msg.nonce = msg.hashCode()
            val im = InterceptMessage()
            im.type = IMessageInterceptor.TYPE_ONLINE
            im.data = msg.build()
            val message = TIMMessage()
            val elem = TIMCustomElem()
            elem.data = im.build()
            message.addElement(elem)
            Lg.i("ONLINE_CHECK", "Send $identity heartbeat check online")
            IMHelper.getInstance().sendOnlineMessage(identity, message, object : Message.SendMessageListener {
                override fun onError(errorCode: Int, errorMessage: String?) {

                }

                override fun onSuccess(message: IMessage?) {

                }
            })
        }
    }


}

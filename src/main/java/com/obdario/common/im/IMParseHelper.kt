/*
 * Converts Tencent IM TIMMessage lists into the app's IMessage models through MessageFactory. Each
 * entry comes from parseMessage, which returns null for a message with no elements, so the output
 * has one entry per input message, with nulls kept.
 */
package com.obdario.common.im

import com.obdario.common.im.model.MessageFactory
import com.obdario.common.model.IMessage
import com.tencent.TIMMessage

object IMParseHelper
{
    private val tag = IMParseHelper::class.java.simpleName

    fun parseMessageList(timMessages: List<TIMMessage>?): ArrayList<IMessage?> = parseMessageList(timMessages, false)

    fun parseMessageList(timMessages: List<TIMMessage>?, isNewMessage: Boolean): ArrayList<IMessage?>
    {
        val data = ArrayList<IMessage?>()
        if (timMessages != null)
        {
            val messageCount = timMessages.size
            for (i in 0 until messageCount)
            {
                val msg = timMessages[i]
                data.add(parseMessage(msg, isNewMessage))
            }
        }
        // Reverses the input order, so [a, b, c] comes out as [c', b', a']. A null or empty input
        // gives an empty list.
        data.reverse()

        return data
    }

    fun parseMessage(msg: TIMMessage): IMessage? = parseMessage(msg, false)

    fun parseMessage(msg: TIMMessage, isNewMessage: Boolean): IMessage?
    {
        if (0L >= msg.elementCount ) return null
        return MessageFactory.getMessage(msg)
    }
}

package com.tencent.imsdk.v2

import com.tencent.TIMConversation
import com.tencent.TIMMessage

object IMUtils {
    /**
     * 将TIMMessage转化成V2TIMMessage
     * @param oldMsg 消息
     * @return 转化结果
     */
    fun transV2Msg(oldMsg: TIMMessage): V2TIMMessage {
        // Every call builds a new wrapper, so converting one message twice gives two distinct
        // V2TIMMessage objects.
        val v2Msg = V2TIMMessage()
        v2Msg.setTIMMessage(oldMsg)
        return v2Msg
    }

    /**
     * 将V2TIMMessage转化成TIMMessage
     *
     * @return TIMMessage
     */
    fun getV1MsgFromV2(v2Msg: V2TIMMessage): TIMMessage {
        return v2Msg.getTIMMessage()
    }

    /**
     * 构建V2TIMConversation会话对象
     *
     * @param conv 本地会话
     * @return 会话对象
     */
    fun transV2Conv(conv: TIMConversation): V2TIMConversation {
        // Like transV2Msg, this returns a fresh wrapper on each call.
        val v2Conv = V2TIMConversation()
        v2Conv.setTIMConversation(conv)
        return v2Conv
    }
}

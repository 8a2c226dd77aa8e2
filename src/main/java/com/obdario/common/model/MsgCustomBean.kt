package com.obdario.common.model

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.tencent.TIMMessage
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 自定义消息
 */
class MsgCustomBean {
    /**
     * 是否展示为翻译文本(默认展示为原文)
     */
    var isTranslation = false

    /**
     * 原文内容
     */
    var translationTarget = ""

    /**
     * 译文内容
     */
    var translationText = ""
    /**
     * Starts at -1, outside the STATE_ values below, meaning no state set yet.
     */
    var translationState = -1

    /**
     * 字段未使用,作备用,消息纠错展示使用特殊UI,翻译倒过来
     */
    var isCorrection = false

    /**
     * 保存消息纠错的文本
     */
    var reviseText = ""

    /**
     * 预计对方读到消息的时间(秒)，0 为未定 (ReadReceiptManager)
     */
    var chatReadTime = 0L

    /**
     * 视频通话消息的红点 (未接通的通话)
     */
    var videoCallRedPoint = false

    /**
     * 视频专区请求是否已回复
     */
    var replyVideoSpecialArea = false

    /**
     * 对方已拉黑，消息发送失败
     */
    var isSendBlackFailure = false

    /**
     * 保存自定义消息到timMessage里
     */
    fun save(timMessage: TIMMessage) {

        // The whole bean is stored as Gson JSON in the message's custom string, which newInstance
        // reads back.
        val msgStringData = Gson().toJson(this)
        Log.i(TAG, "save custom message data : $msgStringData")

        timMessage.customStr = msgStringData
    }

    /**
     * The same for a message of the V2 API: the bean is kept in its local custom data, which is
     * the custom string of the TIMMessage it wraps.
     */
    fun save(v2Message: V2TIMMessage) {
        v2Message.localCustomData = Gson().toJson(this)
    }

    /**
     * STATE_IDLE 消息默认状态
     * STATE_TRANSLATE 消息已翻译,并且展示通道为原文
     * STATE_FOLD 消息翻译状态且,翻译文本同原文一起展示
     * STATE_UNFOLD 收起翻译文本
     * STATE_CORRECTION 消息纠错会把原文和校对部分同时展示
     */
    companion object {

        const val TAG = "MsgCustomBean"
        val STATE_IDLE = 0
        val STATE_TRANSLATE = 1
        val STATE_FOLD = 2
        val STATE_UNFOLD = 3
        val STATE_CORRECTION = 4

        /**
         * 新建自定义消息对象
         */
        fun newInstance(timMessage: TIMMessage): MsgCustomBean {
            val customDataString = timMessage.customStr

            // A null or empty custom string gives a fresh bean with defaults.
            if (TextUtils.isEmpty(customDataString))
                return MsgCustomBean()

            Log.i(TAG, "recover custom message data : $customDataString")
            // Gson matches fields by name, so renaming a field drops its value from stored
            // messages.
            return Gson().fromJson(customDataString, MsgCustomBean::class.java)
        }

        /**
         * 新建自定义消息对象 (V2 API message)
         */
        fun newInstance(v2Message: V2TIMMessage): MsgCustomBean {
            val customDataString = v2Message.localCustomData
            if (TextUtils.isEmpty(customDataString))
                return MsgCustomBean()
            return Gson().fromJson(customDataString, MsgCustomBean::class.java)
        }

        /**
         * 回调方式修改并保存自定义消息
         */
        fun changeSave( timMessage: TIMMessage, change: (MsgCustomBean) -> Unit) {
            // Read, change, then write back. The change replaces the whole custom string.
            val customBean = MsgCustomBean.newInstance(timMessage)
            change(customBean)
            customBean.save(timMessage)
        }
    }
}

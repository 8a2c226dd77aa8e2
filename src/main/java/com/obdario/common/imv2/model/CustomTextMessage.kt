/*
 * Holds a chat message's content as a MessageJsonBean, built locally from text or a bean, or from
 * a received V2TIMMessage. Outgoing messages serialize the bean to JSON bytes and wrap them in a
 * custom message through the message manager. The summary and flag queries fall back to an empty
 * string or false when no bean is set.
 */
package com.obdario.common.imv2.model

import app.im.conversation.ImMessageManager
import app.im.conversation.MessageFactory
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 自定义文本消息
 */
open class CustomTextMessage : IMMessage, IChatLayoutType {

    var messageBean: MessageJsonBean? = null

    override fun getLayoutType(): Int = if (isSelf) LAYOUT_TYPE_RIGHT_CUSTOM else LAYOUT_TYPE_LEFT_CUSTOM

    override fun buildMessage(): V2TIMMessage? {
        // No message is built without a bean, so subclasses using the protected constructor must
        // set messageBean first.
        val bean = messageBean ?: return null
        val sendMessage = ImMessageManager.getMessageManager()?.createCustomMessage(bean.toJsonString().toByteArray())
        return sendMessage
    }

    override fun getSummary(): String {
        return messageBean?.primaryText ?: ""
    }

    fun isVideoSpecialAreaRequest(): Boolean {
        return messageBean?.isVideoSpecialAreaRequest ?: false
    }

    fun isVideoSpecialAreaResponse(): Boolean {
        return messageBean?.isVideoSpecialAreaResponse ?: false
    }

    fun isSuperLike(): Boolean {
        return messageBean?.isSuperLike ?: false
    }

    protected constructor()

    constructor(primaryText: String, isSuperLike: Boolean = false) {
        messageBean = MessageJsonBean().apply {
            this.primaryText = primaryText
            this.isSuperLike = isSuperLike
        }
    }

    constructor(bean: MessageJsonBean) {
        this.messageBean = bean
    }

    constructor(timMessage: V2TIMMessage) {
        this.originMessage = timMessage
        // A received plain-text element keeps only its text as primaryText, so every flag query on
        // it returns the bean's default.
        if (timMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            val textEle = timMessage.textElem
            messageBean = MessageJsonBean().apply {
                this.primaryText = textEle.text
            }
        } else {
            val ele = timMessage.customElem
            val jsonObj = MessageFactory.parseJson(ele.data)
            messageBean = MessageJsonBean(jsonObj)
        }
    }
}

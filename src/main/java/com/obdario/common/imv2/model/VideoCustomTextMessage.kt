package com.obdario.common.imv2.model

import app.im.conversation.MessageFactory
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * A video call record received or sent as a custom message; its messageBean is a
 * [VideoCallMessageJsonBean].
 */
class VideoCustomTextMessage : CustomTextMessage {

    constructor(timMessage: V2TIMMessage) : super() {
        this.originMessage = timMessage
        messageBean = VideoCallMessageJsonBean(MessageFactory.parseJson(timMessage.customElem.data))
    }

    override fun getLayoutType(): Int = if (isSelf) LAYOUT_TYPE_RIGHT_VIDEO else LAYOUT_TYPE_LEFT_VIDEO
}

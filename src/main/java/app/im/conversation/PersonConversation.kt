package app.im.conversation

import com.obdario.common.imv2.model.IMMessage
import com.obdario.common.model.PersonBean
import com.tencent.imsdk.v2.V2TIMConversation

/**
 * The IM side of PersonBean, kept with the IM layer so that the bean builds without it.
 *
 * The conversation is fetched by identify once and then reused, so a later change to identify
 * is not picked up.
 */
fun PersonBean.toConversation(): V2TIMConversation {
    if (mTIMConversation == null) {
        mTIMConversation = ConversationManager.getV2Conversation(identify)
    }
    return mTIMConversation as V2TIMConversation
}

fun PersonBean.getLastMsg(): IMMessage? {
    return toConversation().lastMessage?.run {
        MessageFactory.createMessage(this)
    }
}

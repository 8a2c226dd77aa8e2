/*
 * Handles relation-change messages from other users. It parses the function message's JSON data
 * into a RelationChangeInfo and loads the person named there. It then stores the relation resolved
 * by BlackListManager and posts a RelationState event when bit 0x10000 goes from clear to set. It
 * returns true whether or not anything changed.
 */
package app.im.handler

import android.text.TextUtils
import app.call.action.PersonRepository
import app.im.conversation.MessageFactory
import app.im.model.RelationState
import app.im.push.RelationChangeInfo
import app.util.BlackListManager
import com.obdario.common.imv2.model.FunctionMessage
import com.tencent.TIMMessage
import com.tencent.imsdk.v2.IMUtils
import com.obdario.common.model.PersonBean
import org.json.JSONObject

/**
 * Message handler for RELATION_CHANGE
 */
class RelationChangeHandler : MessageInterceptor() {
    override fun matchesType(type: Int): Boolean {
        return FunctionMessage.TYPE_RELATION_CHANGE == type
    }

    override fun handleMessage(message: TIMMessage): Boolean {
        val sender = message.sender
        if (!TextUtils.isEmpty(sender) && !message.isSelf) {
            val imMessage = IMUtils.transV2Msg(message)
            val createMessage =
                MessageFactory.createMessage(imMessage) as FunctionMessage?
            val data = createMessage?.data
            if (data != null) {
                val relationChangeInfo = RelationChangeInfo(JSONObject(data))
                // query relation info
                val person = PersonRepository.findPersonByIdentify(relationChangeInfo.identify)
                if (person != null) {
                    val newRelation = BlackListManager.resolveRelation(relationChangeInfo.relation)
                    val oldRelation = person.relation
                    val logStr =
                        "与 " + person.name + ":" + person.identify + " 的关系变更，" + oldRelation + " → " + newRelation
                    person.relation = newRelation
                    person.save(person)
                    // the 0x10000 relation bit has just been set
                    if ((oldRelation and 0x10000) == 0
                        && (newRelation and 0x10000) == 0x10000
                    ) {
                        // The event carries a fresh PersonBean holding only the sender's identify,
                        // not the stored person.
                        RelationState(
                            PersonBean().also { it.identify = sender },
                            beDeleted = true
                        ).postUpdate()
                    }
                }
            }
        }
        return true
    }
}

package com.obdario.common.imv2.model

import app.im.conversation.MessageFactory
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * A system ("function") message: a custom element whose JSON is
 * {"userAction": type, "actionParam": data}; data is null when the payload has no actionParam.
 * (Handlers read the type through InterceptMessage.)
 */
class FunctionMessage(timMessage: V2TIMMessage) : IMMessage() {

    var data: String? = null

    init {
        originMessage = timMessage
        val json = timMessage.customElem?.let { MessageFactory.parseJson(it.data) }
        if (json != null && json.has("actionParam")) {
            data = json.optString("actionParam")
        }
    }

    override fun getSummary(): String = data ?: ""

    companion object {
        // The same codes as the old API's com.obdario.common.im.model.FunctionMessage.
        const val TYPE_DELETE_FRIEND = 2000
        const val TYPE_LIKE_ME = 3001
        const val TYPE_SAYHI_FRINED = 3002
        const val TYPE_ADMIN_INVITATION = 40000

        // Not in the old API; these values are this build's: a relation change sits beside the
        // delete-friend code, the badge beside the other message from the admin.
        const val TYPE_RELATION_CHANGE = 2001
        const val TYPE_ADMIN_BADGE = 40001
    }
}

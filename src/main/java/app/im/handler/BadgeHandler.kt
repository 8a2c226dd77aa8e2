/*
 * Handles admin-badge function messages. It logs and counts each arrival, converts the message to
 * its v2 form, parses the JSON data into a BadgeModel, and hands the model to BadgeManager. A
 * parse failure is reported with the raw data and is not thrown. handleMessage returns true on
 * both paths.
 */
package app.im.handler

import app.im.conversation.AppContextHelper
import app.im.conversation.MessageFactory
import app.im.push.BadgeManager
import com.google.gson.Gson
import com.obdario.common.imv2.model.FunctionMessage
import com.obdario.common.model.BadgeModel
import com.obdario.common.provider.StatEx
import com.tencent.TIMMessage
import com.tencent.imsdk.v2.IMUtils

/**
 * Message handler for ADMIN_BADGE
 */
class BadgeHandler : MessageInterceptor() {
    override fun matchesType(type: Int): Boolean {
        return FunctionMessage.TYPE_ADMIN_BADGE == type
    }

    override fun handleMessage(message: TIMMessage): Boolean {
        BadgeManager.log("new Badge message")
        StatEx.onEvent("NOTIFY_BADGE_RECEIVE_MSG")
        val imMessage = IMUtils.transV2Msg(message)
        val functionMessage =
            MessageFactory.createMessage(imMessage) as FunctionMessage
        try {
            val model = Gson().fromJson(functionMessage.data, BadgeModel::class.java)
            BadgeManager.updateBadge(model)
        } catch (e: Exception) {
            StatEx.onError(
                AppContextHelper.context!!,
                Exception("transfrom JSON :" + functionMessage.data, e)
            )
        }
        return true
    }

    class BadgeParseException : Exception()
}

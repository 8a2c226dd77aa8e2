/*
 * Decides, from the type in a custom message's JSON payload, whether the registered interceptors
 * consume the message before normal delivery.
 */
package com.obdario.common.im.interceptor

import com.obdario.common.im.model.InterceptMessage
import com.tencent.TIMCustomElem
import com.tencent.TIMElemType
import com.tencent.TIMMessage
import org.json.JSONObject

object MessageInterceptorHelper {

    var messageInterceptors = arrayListOf<IMessageInterceptor>()

    /**
     * Appends on every call, so calling it twice would run each handler twice per message.
     */
    fun init() {
        messageInterceptors.add(OnlineInterceptor())
        messageInterceptors.add(OnlineReplyInterceptor())
        messageInterceptors.add(InvitationVipInterceptor())
        messageInterceptors.add(DeleteFriendInterceptor())
        messageInterceptors.add(SayHiFriendInterceptor())
        messageInterceptors.add(LikeMsgInterceptor())
    }

    /**
     * check message need to intercepted
     *
     * @return {true} if message has been intercept
     */
    fun checkInterceptor(message: TIMMessage): Boolean {
        val element = message.getElement(0)
        if (element.type != TIMElemType.Custom) {
            return false
        }

        val customElem = element as TIMCustomElem
        val data = customElem.data

        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(String(data))

        } catch (e: Exception) {
            // A custom element whose bytes are not valid JSON is treated as intercepted and
            // dropped.
            return true
        }
        val interceptMessage = InterceptMessage(jsonObject)

        for (ins in messageInterceptors) {
            if (ins.checkAction(interceptMessage.type)) {
               // Stops at the first handler returning true; for type 3001, LikeMsgInterceptor
               // returns false, so the loop ends and the message is delivered.
               if(ins.onAction(message)) return true
            }
        }
        return false
    }

}

/*
 * Holds an ordered list of message interceptors and decides whether an incoming message is
 * swallowed before normal handling. isIntercepted reads the first element, parses custom payloads
 * as JSON and offers the parsed type to each interceptor in turn. registerInterceptors must run
 * first; otherwise the list is empty and only malformed payloads count as intercepted.
 */
package app.im.handler

import com.obdario.common.im.model.InterceptMessage
import com.tencent.TIMCustomElem
import com.tencent.TIMElemType
import com.tencent.TIMMessage
import org.json.JSONObject

object MessageInterceptors {
    var messageInterceptors = ArrayList<MessageInterceptor>()

    fun isIntercepted(message: TIMMessage) : Boolean {
        val element = message.getElement(0)
        if (element.type != TIMElemType.Custom) {
            return false
        }
        val data = (element as TIMCustomElem).data
        val json: JSONObject
        try {
            json = JSONObject(String(data))
        }catch (e: Exception) {
            // A custom payload that is not valid JSON counts as intercepted.
            return true
        }

        val interceptMessage = InterceptMessage(json)
        for (interceptor in messageInterceptors) {
            // handleMessage runs only when matchesType is true, and the first interceptor
            // returning true stops the loop.
            if (interceptor.matchesType(interceptMessage.type) && interceptor.handleMessage(message)) {
                return true
            }
        }
        return false
    }

    fun registerInterceptors() {
        // List order is lookup order, and calling this twice adds every handler again.
        messageInterceptors.add(BadgeHandler())
        messageInterceptors.add(AdminInvitationHandler())
        messageInterceptors.add(RelationChangeHandler())
        messageInterceptors.add(SayHiInterceptor())
        messageInterceptors.add(DeleteFriendHandler())
        messageInterceptors.add(LikeMeHandler())
        messageInterceptors.add(OfflineInterceptor())
    }
}

/*
 * Turns incoming messages into offline push notifications, which need the sender's profile for the
 * display name. dispatchMessage pushes at once when the profile is found and otherwise parks the
 * message; flushWaitMsgList retries the parked ones.
 */
package app.im.push

import app.call.action.PersonRepository
import app.im.conversation.OfflinePushHelper
import com.obdario.common.imv2.model.IMMessage
import com.obdario.common.model.PersonBean

object OfflineMessageQueue {
    private val waitMsgList = ArrayList<IMMessage>()

    private fun pushOfflineNotification(msg: IMMessage, person: PersonBean) {
        if (msg.isOfflinePushEnable) {
            OfflinePushHelper.push(msg.msgId, person.showName, msg.summary)
        }
    }

    fun flushWaitMsgList() {
        if (waitMsgList.isEmpty()) {
            return
        }
        // Groups parked messages by sender in first-seen order so each profile is looked up once:
        // A1, B1, A2 yields A1, A2, then B1.
        val map = LinkedHashMap<String, ArrayList<IMMessage>>()
        for (msg in waitMsgList) {
            val uid = msg.sender
            val list = map.getOrPut(uid) { ArrayList() }
            list.add(msg)
        }
        for (uid in map.keys) {
            val person = PersonRepository.findPersonByIdentify(uid)
            if (person != null) {
                map[uid]?.forEach { msg -> pushOfflineNotification(msg, person) }
            }
        }
        // The whole list is cleared, so messages whose sender is still unknown are not retried.
        waitMsgList.clear()
    }

    fun dispatchMessage(msg: IMMessage) {
        val uid = msg.sender
        val person = PersonRepository.findPersonByIdentify(uid)
        if (person == null) { //person信息可能没拉取到，先存着
            waitMsgList.add(msg)
        } else {
            pushOfflineNotification(msg, person)
        }
    }
}

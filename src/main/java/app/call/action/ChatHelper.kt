package app.call.action

import android.content.Context
import app.im.conversation.MessageFactory
import com.obdario.common.model.PersonBean

/**
 * Chat data of the people kept on this device.
 */
object ChatHelper {

    /**
     * The given persons with the last message of their IM conversation (text and time) filled in;
     * a person without a conversation message keeps what it had. Null stays null.
     */
    fun loadLocalPersons(context: Context, persons: List<PersonBean>?): List<PersonBean>? {
        persons ?: return null
        for (person in persons) {
            if (person.identify.isEmpty()) continue
            val last = person.toConversation().lastMessage ?: continue
            val message = MessageFactory.createMessage(last) ?: continue
            person.lastMsg = message.summary
            person.lastMsgTime = message.timestamp
        }
        return persons
    }
}

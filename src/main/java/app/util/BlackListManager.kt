package app.util

import android.app.Activity
import android.text.TextUtils
import app.call.action.PersonRepository
import app.im.conversation.ConversationManager
import com.obdario.common.model.PersonBean
import language.chat.meet.talk.ui.chat.activity.ChatMessageActivity
import org.json.JSONObject

/**
 * Relation flags of a person (PersonBean.relation is a bit set: 1 friend, 2 said hi to me, 4 I
 * said hi, 8 I like, 16 likes me, ... 128 I blacklisted them, 256 they blacklisted me) and the
 * blacklist kept in them. Every change is saved with the person.
 */
object BlackListManager {

    /** I have put this person on my blacklist. */
    private const val FLAG_BLACK_ME = 128

    /** Sets the given bits on the person's relation and saves it; other bits are kept. */
    fun updateFlags(person: PersonBean, flags: Int) {
        person.relation = person.relation or flags
        person.save()
    }

    /** A relation learned from a message (e.g. 25 on a like): its bits are added. */
    fun applyRelation(person: PersonBean, relation: Int) {
        updateFlags(person, relation)
    }

    /** A say-hi that made us friends (7): its bits are added. */
    fun handlePerson(person: PersonBean, relation: Int) {
        updateFlags(person, relation)
    }

    /** A relation in which I have put the person on my blacklist. */
    fun isBlackRelation(relation: Int): Boolean {
        return relation and FLAG_BLACK_ME == FLAG_BLACK_ME
    }

    fun isBlack(person: PersonBean): Boolean {
        return person.relation and FLAG_BLACK_ME == FLAG_BLACK_ME
    }

    /** The person's state as the server gives it (its "status", kept as PersonBean.friendState). */
    fun getState(person: PersonBean): Int = person.friendState

    /** A person a list may show: one not on my blacklist. */
    fun isAllowed(person: PersonBean): Boolean = !isBlack(person)

    fun addBlack(person: PersonBean) {
        updateFlags(person, FLAG_BLACK_ME)
    }

    fun removeBlack(person: PersonBean) {
        person.relation = person.relation and FLAG_BLACK_ME.inv()
        person.save()
    }

    /** A person the conversation list may show: one with an IM id, not marked deleted. */
    fun isValid(person: PersonBean): Boolean {
        return !TextUtils.isEmpty(person.identify) && person.isDelete == 0
    }

    /**
     * The relation a relation-change message carries, as stored in PersonBean.relation: the
     * server sends the same bits (0x10000: they deleted me), so it is taken as it is.
     */
    fun resolveRelation(relation: Int): Int {
        return relation
    }

    /**
     * These persons deleted me as a friend: each one's stored row is removed, and the
     * conversation with them is deleted with its messages.
     */
    fun onFriendsDeleted(persons: List<PersonBean>) {
        for (person in persons) {
            PersonRepository.findPersonByIdentify(person.identify)?.let { PersonRepository.removePerson(it) }
            ConversationManager.deleteConversation(person.identify)
        }
    }

    // say-hi from the likes list and batch say-hi
    /** The same object, as the list screens reach it. */
    val instance: BlackListManager get() = this
    val helper: BlackListManager get() = this

    /** Status a say-hi check answers when the greeting must not be sent: I have blacklisted the person. */
    const val SAY_HI_BLOCKED = 100

    /** Tells [result] whether a greeting to the person may go: [SAY_HI_BLOCKED], or 0 when it may. */
    fun checkSayHi(activity: Activity, person: PersonBean, from: String, result: (Int) -> Unit) {
        result(if (isBlack(person)) SAY_HI_BLOCKED else 0)
    }

    /** Opens the chat with the person. */
    fun openChat(activity: Activity, person: PersonBean) {
        ChatMessageActivity.openChatPage(activity, person, "like_me")
    }

    /** The say-hi request info for the users whose ids [uids] lists ("12,34"), sent by the user [sendUid]. */
    fun sign(uids: String, sendUid: String): String {
        return JSONObject().put("receive_uid", uids).put("send_uid", sendUid).toString()
    }
}

package app.util

import android.text.TextUtils
import app.call.action.PersonRepository
import app.im.conversation.ConversationManager
import com.obdario.common.model.PersonBean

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
}

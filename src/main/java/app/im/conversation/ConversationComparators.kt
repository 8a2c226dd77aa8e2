package app.im.conversation

import com.obdario.common.model.PersonBean

/**
 * Order of the marked-top conversations: the latest message first.
 */
class MarkTopSortComparator : Comparator<PersonBean> {
    override fun compare(o1: PersonBean, o2: PersonBean): Int {
        return o2.lastMsgTime.compareTo(o1.lastMsgTime)
    }
}

/**
 * Order of the other conversations: the latest message first; at the same time, the person with
 * unread messages first.
 */
class ConversationSortComparator : Comparator<PersonBean> {
    override fun compare(o1: PersonBean, o2: PersonBean): Int {
        val byTime = o2.lastMsgTime.compareTo(o1.lastMsgTime)
        if (byTime != 0) {
            return byTime
        }
        return o2.toConversation().unreadCount.compareTo(o1.toConversation().unreadCount)
    }
}

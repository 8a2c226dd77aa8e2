/*
 * Declares an empty class with no state; instances carry nothing beyond their type.
 */
package language.chat.meet.talk.util

class FriendChangeEvent

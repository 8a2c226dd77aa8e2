/*
 * Empty class with no fields or members; only its type carries meaning.
 */
package language.chat.meet.talk.broadcast

class NetworkEvent

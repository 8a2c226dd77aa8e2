/*
 * Declares an empty class with no members or behavior.
 */
package language.chat.meet.talk.swipe

class Placeholder {
}

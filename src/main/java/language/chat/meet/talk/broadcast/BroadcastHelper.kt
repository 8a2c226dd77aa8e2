/*
 * Declares a public class with no body, members or state.
 */
package language.chat.meet.talk.broadcast

public class BroadcastHelper

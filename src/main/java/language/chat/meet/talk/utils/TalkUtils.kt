/*
 * Declares an empty public class; it holds no members or behavior.
 */
package language.chat.meet.talk.utils

public class TalkUtils

/*
 * Declares LoginModel as an empty class with no members or behaviour.
 */
package language.chat.meet.talk.mvp.model

class LoginModel

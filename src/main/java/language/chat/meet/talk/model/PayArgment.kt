/*
 * A mutable holder with one flag, which stays false until a caller sets it.
 */
package language.chat.meet.talk.model

//点击的是否是展期入口
class PayArgment {

    var isRenewal: Boolean = false

}

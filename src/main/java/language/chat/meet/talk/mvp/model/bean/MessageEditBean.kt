/*
 * Pairs a primary text with a revise text; both fields are read-only.
 */
package language.chat.meet.talk.mvp.model.bean

data class MessageEditBean(
    val primaryText: String,
    val reviseText: String
)

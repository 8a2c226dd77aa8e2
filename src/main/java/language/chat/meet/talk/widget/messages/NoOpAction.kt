/*
 * A function object whose invocation does nothing, usable as an empty callback.
 */
package language.chat.meet.talk.widget.messages

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        doNothing()
    }

    fun doNothing() {
    }
}

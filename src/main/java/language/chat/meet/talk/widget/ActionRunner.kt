/*
 * Wraps a TrtcCallPanel.Action as a plain function, so invoking the runner with an action calls
 * that action's perform().
 */
package language.chat.meet.talk.widget

internal object ActionRunner : (TrtcCallPanel.Action) -> Unit {
    override fun invoke(action: TrtcCallPanel.Action) {
        runAction(action)
    }

    fun runAction(action: TrtcCallPanel.Action) {
        action.perform()
    }
}

package language.chat.meet.talk.util

/**
 * EventBus events of the pay dialog.
 */
class PayDialogEvents {

    /**
     * Posted whenever the pay dialog finishes.
     */
    class Closed
}

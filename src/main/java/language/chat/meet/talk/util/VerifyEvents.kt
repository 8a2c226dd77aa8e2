package language.chat.meet.talk.util

/**
 * EventBus events of [VerifyManager].
 */
class VerifyEvents {

    /**
     * Posted when the daily head/name check is over (passed or already done today).
     */
    class CheckDone
}

package language.chat.meet.talk.ui.common.event

import org.greenrobot.eventbus.EventBus

/**
 * App-wide happenings that the screens tell each other through EventBus.
 */
object AppEvents {
    val instance: AppEvents get() = this

    /** Posted when a batch say-hi has sent its greetings. */
    class SayHiFinishedEvent

    fun onSayHiFinished() {
        EventBus.getDefault().post(SayHiFinishedEvent())
    }
}

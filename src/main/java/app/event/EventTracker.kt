package app.event

import com.obdario.common.provider.StatEx

/** An event with its value, handed to the stats (StatEx). */
object EventTracker {
    fun track(tag: String, value: String) {
        StatEx.onEvent(tag, value)
    }
}

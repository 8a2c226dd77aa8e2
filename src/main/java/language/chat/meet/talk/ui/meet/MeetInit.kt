package language.chat.meet.talk.ui.meet

import android.app.Activity

/**
 * The meet (match) feature's part of the app's start: the match WebSocket connects now and
 * follows the app in and out of the foreground.
 */
class MeetInit {
    fun init(activity: Activity) {
        MatchSocketManager.startMonitoring(activity)
    }
}

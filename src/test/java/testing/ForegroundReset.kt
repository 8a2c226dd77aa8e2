package testing

import android.app.Application
import language.chat.meet.talk.ui.meet.MatchSocketManager
import language.chat.yome.utils.Foreground

/**
 * Robolectric makes a new Application for each test but keeps the classes' static state: the
 * foreground tracker stays registered with the first test's Application, and the match socket
 * manager keeps its client. This gives the test's Application a tracker and the manager no client,
 * as a fresh process has.
 */
object ForegroundReset {
    fun fresh(app: Application) {
        Foreground::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Foreground.init(app)
        MatchSocketManager::class.java.getDeclaredField("mWebSocketClient").apply { isAccessible = true }.set(MatchSocketManager, null)
    }
}

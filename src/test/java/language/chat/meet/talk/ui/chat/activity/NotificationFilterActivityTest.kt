/*
 * A Robolectric test that resolves the notification route, launches NotificationFilterActivity for
 * a seeded user's identify, waits for it to finish, and then reads every intent it started. It
 * checks that exactly one start opens MainActivity and that the only other start opens the chat
 * with that user, marked as coming from a notification.
 */
package language.chat.meet.talk.ui.chat.activity

import language.chat.meet.talk.ui.home.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppServerRule
import testing.Routes

/** A tapped chat notification (route /app/notification): IM login, then the main screen and the chat. */
@RunWith(RobolectricTestRunner::class)
class NotificationFilterActivityTest {
    @get:Rule val rule = AppServerRule()

    @Test
    fun notificationLogsInAndOpensTheMainScreenAndTheChat() {
        rule.signIn("Ann")
        val bob = rule.server.store().createUser("Bob", 1, 26)
        // The route string resolves to the notification activity; the chat route is resolved next,
        // before anything starts it.
        assertEquals(NotificationFilterActivity::class.java, Routes.destination("/app/notification"))
        Routes.destination(ChatMessageActivity.PAGE_CHAT_MESSAGE)
        val intent = NotificationFilterActivity.createIntent(rule.app, bob.identify)
        val screen = Robolectric.buildActivity(NotificationFilterActivity::class.java, intent).setup().get()
        // The screen does its work and then finishes itself; the test reads its starts only after
        // that.
        rule.await { screen.isFinishing }

        // Starts can go through the activity or the application context, so both queues are
        // drained; the sequence ends at the first null from both.
        val started = generateSequence { shadowOf(screen).nextStartedActivity ?: shadowOf(rule.app).nextStartedActivity }.toList()
        assertEquals(1, started.count { it.component?.className == MainActivity::class.java.name })
        // single() fails if the notification started anything other than the main screen and one
        // chat.
        val chat = started.single { it.component?.className != MainActivity::class.java.name }
        assertEquals(bob.identify, chat.getStringExtra(ChatMessageActivity.ARG_IDENTIFY))
        assertEquals("notify", chat.getStringExtra(ChatMessageActivity.ARG_FROM))
    }
}

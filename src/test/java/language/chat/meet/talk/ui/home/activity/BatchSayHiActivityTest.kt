/*
 * A Robolectric test of the batch say-hi screen, fed by BatchSayHiManager: the open helper clears
 * the manager's cached batch, requests a new one from the seeded server, waits for it to arrive,
 * and only then builds the screen. Each test unchecks people by tapping their holders and presses
 * the batch button; the first test checks friend requests, IM messages, the success toast and the
 * day's stamp, and the second checks that an all-unchecked batch is refused.
 */
package language.chat.meet.talk.ui.home.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.util.BatchSayHiManager
import app.util.DateUtils
import com.obdario.common.utils.Preferences
import language.chat.meet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testing.AppServerRule
import testing.Im

/** Batch say-hi: the day's suggested people from the server, greeted in one go. */
@RunWith(RobolectricTestRunner::class)
class BatchSayHiActivityTest {
    @get:Rule val rule = AppServerRule()

    /**
     * The screen has six fixed person slots; a batch of fewer people leaves the rest unused.
     */
    private val holders = listOf(R.id.root_holder_1, R.id.root_holder_2, R.id.root_holder_3, R.id.root_holder_4, R.id.root_holder_5, R.id.root_holder_6)

    /** The batch fetched from the server, then the screen the feed's batch say-hi row opens. */
    private fun open(): BatchSayHiActivity {
        // the manager keeps the day's batch for the process; each test starts a new day's server
        BatchSayHiManager::class.java.getDeclaredField("pendingBatch").apply { isAccessible = true }.set(BatchSayHiManager, null)
        BatchSayHiManager.requestBatchIfNeeded(rule.app)
        // The screen reads the batch while it is being built, so it must already be loaded at that
        // point.
        rule.await { BatchSayHiManager.getBatch(rule.app).isNotEmpty() }
        return Robolectric.buildActivity(BatchSayHiActivity::class.java, Intent(rule.app, BatchSayHiActivity::class.java)).setup().get()
    }

    @Test
    fun batchSayHiGreetsEachCheckedPersonOnce() {
        val ann = rule.signIn("Ann")
        Im.logIn(rule)
        val store = rule.server.store()
        // Five people, all female and 25 years old, so the server's suggestion can offer every one
        // of them.
        val people = listOf("Bob", "Cia", "Dan", "Eve", "Fay").map { store.createUser(it, 2, 25) }
        val batch = open()
        val names = holders.take(5).map { batch.findViewById<View>(it).findViewById<TextView>(R.id.tvPersonName).text.toString() }
        // Sorted on both sides because the order of slots is not fixed; only the set of names must
        // match.
        assertEquals(people.map { it.name }.sorted(), names.sorted())
        // With five people the sixth slot is hidden but keeps its space.
        assertEquals(View.INVISIBLE, batch.findViewById<View>(R.id.root_holder_6).visibility)

        // the second person is unchecked
        val skipped = people.single { it.name == names[1] }
        // Tapping a slot toggles its check; the people start out checked.
        batch.findViewById<View>(R.id.root_holder_2).performClick()
        batch.findViewById<View>(R.id.tvBtnBatchSayHi).performClick()
        rule.await { batch.isFinishing }

        for (p in people - skipped) {
            assertTrue(store.requestedFriend(ann, p))
            // Each checked person gets one friend request and exactly one IM greeting.
            assertEquals(listOf("Hi，nice to meet you"), Im.sentTo(p.identify))
        }
        assertFalse(store.requestedFriend(ann, skipped))
        assertEquals(emptyList<String>(), Im.sentTo(skipped.identify))
        assertEquals(batch.getString(R.string.batch_page_say_hi_success), ShadowToast.getTextOfLatestToast())
        // done for today: no batch until tomorrow
        assertEquals(DateUtils.getToday().time, Preferences.getParam(rule.app, "LAST_BATCH_SAYHI_TIME2", 0L))
        // Once the day is stamped, the manager has no batch to offer.
        assertTrue(BatchSayHiManager.getBatch(rule.app).isEmpty())
    }

    @Test
    fun batchSayHiWithEveryoneUncheckedSendsNothing() {
        val ann = rule.signIn("Ann")
        val store = rule.server.store()
        val people = listOf("Bob", "Cia", "Dan", "Eve").map { store.createUser(it, 2, 25) }
        val batch = open()
        // All four filled slots are tapped, so nobody is left checked.
        holders.take(4).forEach { batch.findViewById<View>(it).performClick() }
        batch.findViewById<View>(R.id.tvBtnBatchSayHi).performClick()

        assertEquals(batch.getString(R.string.batch_no_select_hint), ShadowToast.getTextOfLatestToast())
        assertFalse(batch.isFinishing)
        // With nothing selected the screen only shows a hint; it stays open and sends no friend
        // requests.
        assertTrue(people.none { store.requestedFriend(ann, it) })
    }
}

/*
 * Pins the output of the app's time helpers and of TimeSpan: duration and date formats, the
 * URL-encoded time-zone id, whole-day counts, day boundaries, the saved server-time offset, and
 * TimeSpan's text, sign and comparison.
 */
package app.util

import app.im.conversation.AppContextHelper
import com.obdario.common.utils.TimeSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class TimeRulesTest {

    @Test
    fun formatDurationShowsHoursOnlyFromAnHour() {
        // Input is in seconds: 125 is 2 min 5 s, and 3725 is 1 h 2 min 5 s, which, being at least
        // an hour, gets an hours field.
        assertEquals("02:05", TimeUtils.formatDuration(125))
        assertEquals("59:59", TimeUtils.formatDuration(3599))
        assertEquals("01:02:05", TimeUtils.formatDuration(3725))
    }

    @Test
    fun timeZoneIdIsUrlEncoded() {
        // Sets the JVM's default zone; the slash in the id comes back percent-encoded.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        assertEquals("Asia%2FShanghai", TimeUtils.getEncodedTimeZoneId())
    }

    @Test
    fun relativeTimeShowsClockWithinADayAndDateAfter() {
        // Timestamps here are in seconds and are multiplied by 1000 for Date; a timestamp of 0
        // yields an empty string.
        val now = System.currentTimeMillis() / 1000
        assertEquals("", DateUtils.formatRelativeTime(0, true))
        assertEquals(DateUtils.formatDate("HH:mm", Date((now - 60) * 1000)), DateUtils.formatTimestamp(now - 60))
        val old = now - 3 * 86400
        // Three days back, the flag picks the full date with year (true) or month and day only
        // (false).
        assertEquals(DateUtils.formatDate("yyyy-MM-dd", Date(old * 1000)), DateUtils.formatRelativeTime(old, true))
        assertEquals(DateUtils.formatDate("MM-dd", Date(old * 1000)), DateUtils.formatRelativeTime(old, false))
    }

    @Test
    fun daysBetweenCountsWholeDaysAndUnknownIsZero() {
        val day = 86400000L
        // Inputs are milliseconds: exactly one day gives 0 and one millisecond more gives 1, while
        // 4 days give 3; a negative start or an end before the start gives 0.
        assertEquals(0, DateUtils.daysBetween(0, day))
        assertEquals(1, DateUtils.daysBetween(0, day + 1))
        assertEquals(3, DateUtils.daysBetween(0, 4 * day))
        assertEquals(0, DateUtils.daysBetween(-1, 4 * day))
        assertEquals(0, DateUtils.daysBetween(4 * day, 0))
    }

    @Test
    fun sameDayAndToday() {
        val today = DateUtils.getToday()
        val cal = Calendar.getInstance().apply { time = today }
        // getToday is local midnight, so hour, minute and second sum to 0; the next 86399999 ms
        // stay on that day and 86400000 ms reach the next.
        assertEquals(0, cal[Calendar.HOUR_OF_DAY] + cal[Calendar.MINUTE] + cal[Calendar.SECOND])
        assertTrue(DateUtils.isSameDayByTimestamp(today.time, today.time + 86399999))
        assertFalse(DateUtils.isSameDayByTimestamp(today.time, today.time + 86400000))
        assertEquals(null, DateUtils.parseDate("yyyy-MM-dd", "not a date"))
    }

    @Test
    fun serverTimeOffsetIsSavedAndApplied() {
        // DateUtils is given the application context before the offset is saved.
        AppContextHelper.context = RuntimeEnvironment.getApplication()
        val serverSeconds = System.currentTimeMillis() / 1000 + 3600
        DateUtils.saveServerTime(serverSeconds)
        val diff = DateUtils.getServerTime() - System.currentTimeMillis()
        // The server is 3600 s ahead and the result is in milliseconds, so 3600000 is expected,
        // with 2 s below and 1 s above allowed for second rounding and elapsed time.
        assertTrue("offset $diff", diff in 3598000..3601000)
    }

    @Test
    fun timeSpanUnitsFormatAndOrder() {
        val span = TimeSpan(90061001)
        // 90061001 ms = 86400000 (1 d) + 3600000 (1 h) + 60000 (1 m) + 1000 (1 s) + 1 ms; the next
        // line shows that days and milliseconds are printed only when nonzero.
        assertEquals("1d.1h:1m:1s.1ms", span.toString())
        assertEquals("0h:0m:3s", TimeSpan(TimeSpan.SECONDS, 3).toString())
        // Subtracting the later date gives -60000 ms, printed with a leading minus.
        assertEquals("-0h:1m:0s", TimeSpan.subtract(Date(0), Date(60000)).toString())
        // -1500 ms reports -1 second, so the seconds part is truncated toward zero.
        assertEquals(-1, TimeSpan(-1500).seconds)
        assertTrue(TimeSpan(TimeSpan.MINUTES, 1) == TimeSpan(60000))
        assertEquals(1, TimeSpan.compare(TimeSpan(2), TimeSpan(1)))
        assertTrue(TimeSpan(-1).isNegative && TimeSpan.ZERO.isZero && TimeSpan(1).isPositive)
    }
}

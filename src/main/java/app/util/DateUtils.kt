/*
 * Formats, parses and compares dates, and keeps a server clock offset in app preferences.
 * formatRelativeTime takes timestamps in seconds, while daysBetween and the same-day checks take
 * milliseconds. saveServerTime stores how far a server timestamp is from the device clock, and
 * getServerTime adds that stored offset back onto the device clock. Formatting goes through
 * formatDate, which builds a new SimpleDateFormat in the default zone on each call.
 */
package app.util

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

object DateUtils {
    const val FORMAT_DATE = "yyyy-MM-dd"
    const val FORMAT_DATE_M_D = "MM-dd"
    const val FORMAT_DATE_HM = "HH:mm"
    /**
     * These intervals are in seconds, matching the second-based difference computed in
     * formatRelativeTime.
     */
    const val INTERVAL_DAY = 60 * 60 * 24
    const val INTERVAL_HOUR = 60 * 60
    const val INTERVAL_MINUTES = 60

    fun formatTimestamp(timestamp: Long): String {
        return formatRelativeTime(timestamp, true)
    }

    fun formatRelativeTime(timestamp: Long, showYear: Boolean): String {
        // Zero means no time and yields an empty string.
        if (timestamp == 0L)
            return ""

        val curTimestamp = System.currentTimeMillis() / 1000

        val t: Long = curTimestamp - timestamp

        // A timestamp older than a full day shows a date, with or without the year; otherwise it
        // shows the clock time. For example, 90000 s ago gives a date and 3600 s ago gives HH:mm,
        // and a future timestamp makes t negative and also gives HH:mm.
        return if (t > INTERVAL_DAY) {
            (if (showYear) formatDate(FORMAT_DATE, Date(timestamp * 1000)) else formatDate(
                FORMAT_DATE_M_D,
                Date(timestamp * 1000)
            )) ?: return ""
        } else {
            formatDate(FORMAT_DATE_HM, Date(timestamp * 1000)) ?: ""
        }

    }

    // Advances beforeDay in place until it reaches afterDay.
    fun countDaysBetween(beforeDay: Calendar, afterDay: Calendar): Int {
        var days = 0
        var x = beforeDay
        while (x.before(afterDay)) {
            days++
            x.add(Calendar.DATE, 1)
        }
        // Each day step keeps the time of day, and the last step reaches or passes afterDay, so
        // one is taken off. Jan 1 00:00 to Jan 3 00:00 steps twice and returns 1, while Jan 1
        // 12:00 to Jan 2 08:00 steps once and returns 0.
        return if( days != 0 ) days-1 else days
    }

    fun formatCalendar(format: String, calendar: Calendar): String? {
        if (TextUtils.isEmpty(format)) {
            return null
        }
        return formatDate(format, Date(calendar.timeInMillis))
    }

    fun formatDate(format: String, date: Date): String? {
        if (TextUtils.isEmpty(format)) {
            return null
        }
        val simpleDateFormat = SimpleDateFormat(format)
        return simpleDateFormat.format(date)
    }

    fun formatDateInZone(format: String, date: Date, timezone: String): String? {
        if (TextUtils.isEmpty(format)) {
            return null
        }
        val simpleDateFormat = SimpleDateFormat(format)
        simpleDateFormat.timeZone = TimeZone.getTimeZone(timezone)
        return simpleDateFormat.format(date)
    }

    fun parseDate(format: String, time: String): Date? {
        val simpleDateFormat = SimpleDateFormat(format)
        try {
            return simpleDateFormat.parse(time)
        } catch (e: Exception) {
        }

        return null
    }

    fun daysBetween(before: Long, after: Long): Int {
        if (before == -1L || after == -1L) {
            return 0
        }
        val beforeCalendar = Calendar.getInstance()
        beforeCalendar.timeInMillis = before
        val afterCalendar = Calendar.getInstance()
        afterCalendar.timeInMillis = after
        return countDaysBetween(beforeCalendar, afterCalendar)
    }

    // Local time corrected by the saved server offset.
    fun getServerTime(): Long {
        // The offset is in milliseconds and defaults to 0, which gives plain device time.
        return System.currentTimeMillis() + (PrefUtils.getAppPref("ONLINE_SERVER_TIME", 0L) as Long)
    }

    fun formatCurrentTime(timeZone: String?): String {
        val date = Date()
        // A null or empty zone means the device default zone; an unknown zone ID makes
        // TimeZone.getTimeZone fall back to GMT.
        if (TextUtils.isEmpty(timeZone)) {
            return formatDate(FORMAT_DATE_HM, date)!!
        }
        val simpleDateFormat = SimpleDateFormat(FORMAT_DATE_HM)
        simpleDateFormat.timeZone = TimeZone.getTimeZone(timeZone)
        val result = simpleDateFormat.format(date)
        DebugLog.logDebug("converted time: $result")
        return result
    }

    fun getToday(): Date {
        val calendar : Calendar = Calendar.getInstance();
        // The date is built from year, month and day only, so the time fields are zero: this is
        // local midnight today, the same on every call that day.
        val date = GregorianCalendar(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]);
        return date.time
    }

    fun isSameDayOfCalendars(cal1: Calendar?, cal2: Calendar?): Boolean {
        if (cal1 == null || cal2 == null) {
            throw IllegalArgumentException("Dates must not be null")
        }
        return cal1[Calendar.ERA] == cal2[Calendar.ERA] && cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
    }

    fun isSameDayOfDates(date1: Date?, date2: Date?): Boolean {
        if (date1 == null || date2 == null) {
            throw IllegalArgumentException("Dates must not be null")
        }
        val cal1 = Calendar.getInstance()
        cal1.time = date1
        val cal2 = Calendar.getInstance()
        cal2.time = date2
        return isSameDayOfCalendars(cal1, cal2)
    }

    fun isSameDayByTimestamp(timestamp1: Long, timestamp2: Long): Boolean{
        val date1 = Date(timestamp1)
        val date2 = Date(timestamp2)
        return isSameDayOfDates(date1, date2)
    }

    // timestamp is in seconds; stores the offset to local time in milliseconds
    fun saveServerTime(timestamp: Long) {
        if (timestamp == 0L) {
            return
        }
        // The offset is positive when the server is ahead; a server time of 1000 s against a
        // device time of 999500 ms gives 500.
        val offset = timestamp * 1000 - System.currentTimeMillis()
        PrefUtils.putAppPref("ONLINE_SERVER_TIME", offset)
        val message = "save server time  Offset :$offset"
    }
}

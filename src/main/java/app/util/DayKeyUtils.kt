/*
 * Keeps flags in preferences that fire once per day or once overall. checkDailyKey stores today's
 * local-midnight millis under the key and returns true only on the first call each day.
 * checkAndMarkKey returns the stored flag and sets it to true.
 */
package app.util

fun checkDailyKey(lastTimeKey: String): Boolean {
    val milliseconds = DateUtils.getToday().getTime()
    val lastTime = PrefUtils.getAppPref(lastTimeKey, 0L)
    lastTime?.let {
        if (it is Long && milliseconds == lastTime) {
            return false
        }
    }
    PrefUtils.putAppPref(lastTimeKey, milliseconds)
    return true
}

fun checkAndMarkKey(checkKey: String): Boolean  {
    val old = PrefUtils.getAppPref(checkKey, false) as Boolean
    if (!old) {
        PrefUtils.putAppPref(checkKey, !old)
    }
    return old
}

fun isBetweenDays(lastTimeKey: String, betweenDay: Int): Boolean  {
    return false
}

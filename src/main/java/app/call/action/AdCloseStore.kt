/*
 * Keeps a time-limited "ad closed" state in preferences as a boolean flag plus an end time in
 * epoch milliseconds, and separately reads a rate-window end time. scheduleAdClose starts or
 * extends the end time, and isAdCloseActive checks it, resetting the flag once it has passed.
 */
package app.call.action

import android.content.Context

object AdCloseStore {
    private fun isAdClosed(context: Context): Boolean {
        return app.util.PrefUtils.getPref(context, "SHARE_CLOASE_AD", false) as Boolean
    }

    private fun setAdClosed(context: Context, closed: Boolean) {
        app.util.PrefUtils.putPref(context, "SHARE_CLOASE_AD", closed)
    }

    // Non-VIP users get the ad hidden for one more day, counted from the stored end time if one is already running.
    fun scheduleAdClose(context: Context) {
        if (!MembershipUtils.isVip(context)) {
            if (isAdClosed(context)) {
                // 24 * 3600 * 1000 is 86,400,000 ms, so a stored end time T becomes T + 86,400,000
                // and repeated calls stack whole days.
                setAdCloseOverTime(context, getAdCloseOverTime(context) + 24 * 3600 * 1000)
            } else {
                setAdCloseOverTime(context, System.currentTimeMillis() + 24 * 3600 * 1000)
                setAdClosed(context, true)
            }
        }
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    fun getAdCloseOverTime(context: Context): Long {
        return app.util.PrefUtils.getPref(
            context,
            "SHARE_CLOASE_OVER_TIME", 0L
        ) as Long
    }

    /**
     * True only while the stored APP_RATE_OVERTIME is strictly later than now; a null context or
     * an unset value (0) gives false.
     */
    fun isRateWindowOpen(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val now = System.currentTimeMillis()
        val saved =
            app.util.PrefUtils.getPref(context, "APP_RATE_OVERTIME", 0L) as Long
        if (saved > now) {
            return true
        }
        return false
    }

    // Resets the closed flag once the stored end time has passed.
    fun isAdCloseActive(context: Context): Boolean {
        if (isAdClosed(context)) {
            val now = System.currentTimeMillis()
            if (getAdCloseOverTime(context) > now) {
                return true
            }
            // Clearing the flag makes the next scheduleAdClose count from the current time rather
            // than from the expired end time.
            setAdClosed(context, false)
        }
        return false
    }

    fun setAdCloseOverTime(context: Context, value: Long) {
        app.util.PrefUtils.putPref(
            context,
            "SHARE_CLOASE_OVER_TIME", value
        )
    }
}

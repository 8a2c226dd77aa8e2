/*
 * Records install and daily-activity events, using stored preferences to skip repeats. The install
 * flag is set only after its first report. The timestamp of the last daily report is stored, and a
 * later call reports again only when getToday gives a larger value.
 */
package app.util

import android.content.Context

object ReportHelper {
    private const val BASE_URL = "http://report.example/"

    private const val EVENT_NEW_USER = "new_user"
    private const val EVENT_USER_DAU = "user_dau"

    fun reportNewInstall(context: Context) {
        val userReport = PrefUtils.getPref(context, "USER_NEW_INSTALL_ON_REPORT", false) as Boolean
        if (!userReport) {
            sendEvent(context, EVENT_NEW_USER)
            // The flag is written after sendEvent returns, so the install report is attempted only
            // once.
            PrefUtils.putPref(context, "USER_NEW_INSTALL_ON_REPORT", true)
        }
    }

    fun reportDau(context: Context) {
        val today = DateUtils.getToday().time
        val lastReport = PrefUtils.getPref(context, "USER_DAU_ON_REPORT_TIME", 0L) as Long
        // Example: on first run the stored value is 0, so the event goes out and today's value is
        // saved. A repeat call with the same today value fails the check and sends nothing.
        if (today > lastReport) {
            sendEvent(context, EVENT_USER_DAU)
            PrefUtils.putPref(context, "USER_DAU_ON_REPORT_TIME", today)
        }

    }

    private fun sendEvent(context:Context,eventType:String){
    }


}

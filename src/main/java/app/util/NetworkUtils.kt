package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object NetworkUtils {

    /** False for a null context or when no active network is connected. */
    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** The SIM's country code (ISO 3166-1, lower case), or "" when there is none. */
    @JvmStatic
    fun getSimCountryIso(context: Context?): String {
        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return ""
        return tm.simCountryIso ?: ""
    }
}

/*
 * Keeps a share-reward VIP period in Preferences: a Boolean flag marks the reward as active, and a
 * Long holds its end time in milliseconds. addOneDayVip grants or extends the period for non-VIP
 * users. isVipByShare answers from the stored end time and clears the flag once that time has
 * passed, so the next grant starts from now.
 */
package com.obdario.common.helper

import android.content.Context

import com.obdario.common.utils.Preferences

object ShareHelper {

    fun setShareOverTime(context: Context, overTime: Long) {
        Preferences.setParam(context, "SHARE_CLOASE_OVER_TIME", overTime)
    }

    fun getShareOverTime(context: Context): Long {
        return Preferences.getParam(context, "SHARE_CLOASE_OVER_TIME", 0L) as Long
    }

    private fun setShareClosed(context: Context, closed: Boolean) {
        Preferences.setParam(context, "SHARE_CLOASE_AD", closed)
    }

    private fun getShareClosed(context: Context): Boolean {
        return Preferences.getParam(context, "SHARE_CLOASE_AD", false) as Boolean
    }

    /**
     * 1000*3600*24L is 86,400,000 ms. With the flag set, a day is added to the stored end, so two
     * grants give now + 2 days; otherwise the end becomes now + 1 day.
     */
    fun addOneDayVip(context: Context) {
        if(UserInfoHelper.userIsVip(context).not()) {
            if(getShareClosed(context)) {
                setShareOverTime(context,getShareOverTime(context) + (1000*3600*24L))
            }else {
                setShareOverTime(context,System.currentTimeMillis() + (1000*3600*24L))
                setShareClosed(context, true)
            }
        }
    }



    /**
     * 是否试用期
     * @param context Context
     * @return Boolean
     */
    fun isTrialDuration(context: Context?): Boolean {
        // Reads a key separate from the share keys. The result is true only while the stored time
        // is after now, and the default 0 means no trial.
        if (context == null) {
            return false
        }
        val now = System.currentTimeMillis()
        return (Preferences.getParam(context, "APP_RATE_OVERTIME", 0L) as Long) > now
    }

    fun isVipByShare(context: Context):Boolean {
        if(getShareClosed(context)) {
            val now = System.currentTimeMillis()
            if(getShareOverTime(context) > now) {
                return true
            }
            setShareClosed(context, false)
            return false
        }
        return false
    }
}

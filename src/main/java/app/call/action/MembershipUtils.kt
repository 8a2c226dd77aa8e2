package app.call.action

import android.content.Context
import app.im.conversation.AppContextHelper
import app.util.PrefUtils
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.model.TargetLanguageBean
import com.obdario.common.model.UserLanguageBean

/**
 * Membership and the free translation quota, kept in the app's preferences: the VIP flag under
 * IS_VIP, the free quota under ONLINE_TRANSLATE_NUM (30 until the server sets it) and the count
 * used so far under user_translate_num.
 */
object MembershipUtils {

    private const val DEFAULT_TRANSLATE_QUOTA = 30
    private const val SUPER_VIP_OVER_TIME = "SUPER_VIP_OVER_TIME"
    private const val COIN_BALANCE = "COIN_BALANCE"
    private const val UNLOCK_NUMS = "UNLOCK_NUMS"

    fun isVip(context: Context): Boolean {
        return PrefUtils.getPref(context, PrefUtils.IS_VIP, false) as Boolean
    }

    /** isVip of the application context; false before the app has set it. */
    fun isMember(): Boolean {
        return AppContextHelper.context?.let { isVip(it) } ?: false
    }

    /** VIP users always have quota; others while they have used fewer than the free number. */
    fun hasTranslationQuota(context: Context): Boolean {
        if (isVip(context)) {
            return true
        }
        val quota = PrefUtils.getPref(context, PrefUtils.ONLINE_TRANSLATE_NUM, DEFAULT_TRANSLATE_QUOTA) as Int
        val used = PrefUtils.getPref(context, PrefUtils.USER_TRANSLATE_NUM, 0) as Int
        return used < quota
    }

    /** The user's (first) native language, null when none is stored. */
    fun getUserLanguage(): UserLanguageBean? = UserInfoHelper.getNativeLanguageFirst()

    /** 1 male, 2 female; 0 when unknown. */
    fun getGender(): Int = UserInfoHelper.getUserGender()

    /** The user's target languages, replacing the stored ones. */
    fun saveTargetLanguages(list: ArrayList<TargetLanguageBean>) {
        UserInfoHelper.setTargetLanguages(list)
    }

    /** Counts one translation against the free quota; VIP users are not counted. */
    fun consumeTranslationQuota(context: Context) {
        if (isVip(context)) {
            return
        }
        val used = PrefUtils.getPref(context, PrefUtils.USER_TRANSLATE_NUM, 0) as Int
        PrefUtils.putPref(context, PrefUtils.USER_TRANSLATE_DATE, System.currentTimeMillis())
        PrefUtils.putPref(context, PrefUtils.USER_TRANSLATE_NUM, used + 1)
    }

    /** The VIP flag (IS_VIP), as the server's pay status last set it. */
    fun isVipActive(context: Context): Boolean = isVip(context)

    fun setVipActive(active: Boolean) {
        PrefUtils.putAppPref(PrefUtils.IS_VIP, active)
    }

    /** When the VIP membership ends, in seconds. */
    fun setVipOverTime(overTime: Long) {
        UserInfoHelper.setOvertime(overTime)
    }

    /** The super VIP flag (SAVED_SUBS_SVIP). */
    fun isSuperVipActive(): Boolean = PrefUtils.getAppPref(PrefUtils.SAVED_SUBS_SVIP, false) as Boolean

    fun setSuperVipActive(active: Boolean) {
        PrefUtils.putAppPref(PrefUtils.SAVED_SUBS_SVIP, active)
    }

    fun setSuperVipOverTime(overTime: Long) {
        PrefUtils.putAppPref(SUPER_VIP_OVER_TIME, overTime)
    }

    /** The user's gold coins, as the server last told them. */
    fun getCoinBalance(): Int = PrefUtils.getAppPref(COIN_BALANCE, 0) as Int

    fun setCoinBalance(coins: Int) {
        PrefUtils.putAppPref(COIN_BALANCE, coins)
    }

    /** The matches left, where the match socket reads them (UserPrefs.getMatchCount). */
    fun setMatchNums(nums: Int) = UserPrefs.setMatchCount(nums)

    fun setUnlockNums(nums: Int) {
        PrefUtils.putAppPref(UNLOCK_NUMS, nums)
    }
}

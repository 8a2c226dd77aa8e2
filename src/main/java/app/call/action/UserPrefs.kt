package app.call.action

import app.im.conversation.AppContextHelper
import app.util.PrefUtils
import com.obdario.common.helper.UserInfoHelper

/**
 * The signed-in user's settings, kept in the app's preferences (read through the application
 * context, so nothing is read before the app has set it).
 */
object UserPrefs {

    /** The signed-in user's id (UserInfoHelper), 0 when none or before the app has started. */
    fun getUid(): Int = AppContextHelper.context?.let { UserInfoHelper.getUserId(it) } ?: 0

    /** The signed-in user's server token (UserInfoHelper), "" when none. */
    fun getToken(): String = AppContextHelper.context?.let { UserInfoHelper.getToken(it) } ?: ""

    object ImSwitches {
        private const val USER_AGE = "user_age"
        private const val USER_GENDER = "user_gender"

        fun isVip(): Boolean = PrefUtils.getAppPref(PrefUtils.IS_VIP, false) as Boolean

        fun getAge(): Int = PrefUtils.getAppPref(USER_AGE, 0) as Int

        fun setAge(age: Int) {
            PrefUtils.putAppPref(USER_AGE, age)
        }

        /** 1 male, 2 female, 3 other; 0 when unknown. */
        fun getGender(): Int = PrefUtils.getAppPref(USER_GENDER, 0) as Int
    }
}

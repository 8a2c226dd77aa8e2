package app.call.action

import app.util.PrefUtils

/**
 * The signed-in user's settings, kept in the app's preferences (read through the application
 * context, so nothing is read before the app has set it).
 */
object UserPrefs {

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

package app.call.action

import app.im.conversation.AppContextHelper
import app.util.PrefUtils
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.model.NativeLanguageBean
import com.obdario.common.model.UserInfoBean

/**
 * The signed-in user's settings, kept in the app's preferences (read through the application
 * context, so nothing is read before the app has set it).
 */
object UserPrefs {

    /** The signed-in user's id (UserInfoHelper), 0 when none or before the app has started. */
    fun getUid(): Int = AppContextHelper.context?.let { UserInfoHelper.getUserId(it) } ?: 0

    /** The signed-in user's server token (UserInfoHelper), "" when none. */
    fun getToken(): String = AppContextHelper.context?.let { UserInfoHelper.getToken(it) } ?: ""

    /** The signed-in user's stored info (UserInfoHelper), an empty one when none. */
    fun getUserInfo(): UserInfoBean {
        UserInfoHelper.tryInit()
        return UserInfoHelper.mUserInfo ?: UserInfoBean()
    }

    /** The signed-in user's head picture URL (UserInfoHelper). */
    fun setPhotoUrl(url: String) {
        UserInfoHelper.setUserPic(url)
    }

    /** The signed-in user's profile fields (UserInfoHelper). */
    val pic: String get() = UserInfoHelper.getUserPic()
    val name: String get() = UserInfoHelper.getUserName()
    val age: Int get() = UserInfoHelper.getUserAge()
    val sex: Int get() = UserInfoHelper.getUserGender()
    val abstract: String get() = UserInfoHelper.getUserAbstract()
    val labels: MutableList<com.obdario.common.model.UserLabelBean> get() = UserInfoHelper.getLabels()
    val nativeLanguages: List<NativeLanguageBean> get() = UserInfoHelper.getNativeLanguages()
    val targetLanguages: List<com.obdario.common.model.TargetLanguageBean> get() = UserInfoHelper.getTargetLanguages()
    val beautifulPics: List<com.obdario.common.model.BeautifulPicBean> get() = UserInfoHelper.getBeautifulPic()

    fun addBeautifulPic(pic: com.obdario.common.model.BeautifulPicBean) {
        UserInfoHelper.addBeautifulPic(pic)
    }

    fun removeBeautifulPic(pic: com.obdario.common.model.BeautifulPicBean) {
        UserInfoHelper.deleteBeautifulPic(pic)
    }

    /** VIP, by the server's flag, a share reward or a trial (UserInfoHelper.userIsVip). */
    fun isVip(context: android.content.Context): Boolean = UserInfoHelper.userIsVip(context)

    /** A super VIP subscription is saved on this device. */
    val isSvip: Boolean get() = PrefUtils.getAppPref(PrefUtils.SAVED_SUBS_SVIP, false) == true

    /** When the VIP membership ends, in seconds (0: never had one). */
    fun getVipExpireTime(): Long = UserInfoHelper.getOvertime()

    fun getVersionCode(context: android.content.Context): Int = app.util.DeviceUtils.getVersionCode(context)

    private const val MATCH_COUNT = "match_nums"
    private const val MATCH_SWITCH = "match_switch"

    /** Matches the user has left (the server's match_nums), 0 until one is stored. */
    fun getMatchCount(): Int = PrefUtils.getAppPref(MATCH_COUNT, 0) as Int

    fun setMatchCount(count: Int) {
        PrefUtils.putAppPref(MATCH_COUNT, count)
    }

    /** Whether the user takes match requests; on until turned off. */
    fun isMatchSwitchOn(): Boolean = PrefUtils.getAppPref(MATCH_SWITCH, true) as Boolean

    /** The signed-in user as a profile page shows a person. */
    val personInfoBean: com.obdario.common.model.PersonInfoBean
        get() = com.obdario.common.model.PersonInfoBean().also {
            val context = AppContextHelper.context
            it.uid = if (context != null) UserInfoHelper.getUserId(context).toString() else ""
            it.identify = UserInfoHelper.getUserIMId()
            it.name = name
            it.age = age
            it.sex = sex
            it.pic = pic
            it.abstract = abstract
            it.isVip = context != null && isVip(context)
            it.isSuperVip = isSvip
        }

    object ImSwitches {
        /** The signed-in user's id (UserInfoHelper), 0 when none. */
        fun getCurrentPid(context: android.content.Context): Int = UserInfoHelper.getUserId(context)

        private const val USER_AGE = "user_age"
        private const val USER_GENDER = "user_gender"

        fun isVip(): Boolean = PrefUtils.getAppPref(PrefUtils.IS_VIP, false) as Boolean

        fun getAge(): Int = PrefUtils.getAppPref(USER_AGE, 0) as Int

        fun setAge(age: Int) {
            PrefUtils.putAppPref(USER_AGE, age)
        }

        /** 1 male, 2 female, 3 other; 0 when unknown. */
        fun getGender(): Int = PrefUtils.getAppPref(USER_GENDER, 0) as Int

        /** The user's native languages (UserInfoHelper), replacing the stored ones. */
        fun setNativeLanguages(list: ArrayList<NativeLanguageBean>) {
            UserInfoHelper.setNativeLanguages(list)
        }

        /** Signed in: the flag that sign-up (or login) sets once the user is through. */
        fun isLoggedIn(): Boolean = PrefUtils.getAppPref(PrefUtils.USER_IS_LOGIN, false) as Boolean

        /** Stores the user info the server sent (UserInfoHelper). */
        fun saveUserInfo(bean: UserInfoBean?) {
            UserInfoHelper.save(bean)
        }

        /** The signed-in user's id (UserInfoHelper), 0 when none. */
        fun getUserId(context: android.content.Context): Int = UserInfoHelper.getUserId(context)

        /** The signed-in user's labels (UserInfoHelper). */
        fun getUserLabels(): List<com.obdario.common.model.UserLabelBean> = UserInfoHelper.getLabels()

        private const val USER_IS_NORMAL = "user_is_normal"
        private const val USER_NAME_LEGAL_STATUS = "user_name_legal_status"

        /** The user's head picture passed the review (false only once it failed). */
        val isNormal: Boolean get() = PrefUtils.getAppPref(USER_IS_NORMAL, true) as Boolean

        fun setNormal(normal: Boolean) {
            PrefUtils.putAppPref(USER_IS_NORMAL, normal)
        }

        /** The server's review state of the head picture (api/get/isnormal): 2 is a failed review. */
        fun setIsNormal(isNormal: Int) {
            setNormal(isNormal != 2)
        }

        /** The server's review state of the user's name: 0 passed, 1 failed, -1 not checked yet. */
        val nameLegalStatus: Int get() = PrefUtils.getAppPref(USER_NAME_LEGAL_STATUS, -1) as Int

        fun setNameLegalStatus(status: Int) {
            PrefUtils.putAppPref(USER_NAME_LEGAL_STATUS, status)
        }

        /** Signs the user out on this device: the flag and the stored user info (token, IM id and signature). */
        fun logout() {
            PrefUtils.putAppPref(PrefUtils.USER_IS_LOGIN, false)
            UserInfoHelper.clearUserLoginInfo()
        }

        // the likes screen's and the like filter's VIP gates, batch say-hi
        /** The user is a super VIP (the list of who liked and visited is theirs). */
        fun isSuperVip(): Boolean = isSvip

        /** The user may use the VIP features (VIP, VIP by sharing, or on trial). */
        fun isSwitchOn(context: android.content.Context): Boolean = UserPrefs.isVip(context)

        /** The sender the say-hi requests name: the signed-in user's id. */
        fun getSwitchValue(context: android.content.Context): Int = getCurrentPid(context)
    }
}

/*
 * Keeps one cached UserInfoBean in memory and loads it lazily through tryInit, which nearly every
 * accessor calls first. Setters change the cached object and then persist it, some with
 * saveInfoAsync, some with saveAsync and some with a blocking save. Getters return an empty
 * string, 0, false or an empty list when no user row exists, and the id, token and VIP checks fall
 * back to Preferences values. The VIP and translation-quota checks combine the cached flag with
 * Preferences counters and ShareHelper. clearUserLoginInfo drops the cache and deletes the rows,
 * so the next tryInit finds nothing until save stores a new bean.
 */
package com.obdario.common.helper

import android.content.Context
import android.text.TextUtils
import com.obdario.common.model.BeautifulPicBean
import com.obdario.common.model.NativeLanguageBean
import com.obdario.common.model.TargetLanguageBean
import com.obdario.common.model.UserInfoBean
import com.obdario.common.model.UserLabelBean
import com.obdario.common.model.UserLanguageBean
import com.obdario.common.utils.Preferences
import org.litepal.LitePal

object UserInfoHelper {

    /**
     * Stays null until tryInit finds a stored row or save stores a bean; clearUserLoginInfo resets
     * it to null.
     */
    var mUserInfo: UserInfoBean? = null

    fun save(bean: UserInfoBean?) {
        if (bean == null) {
            return
        }
        tryInit()
        // When a user is already cached, the incoming bean takes over its id, keeps the old token
        // if its own is empty, and always takes the cached loginWay, discarding whatever loginWay
        // the bean carried.
        if (mUserInfo != null) {
            // 沿用已保存对象的唯一标识
            bean.assignBaseObjId(mUserInfo!!.id)
            if (TextUtils.isEmpty(bean.token)) {
                bean.token = mUserInfo!!.token
            }

            bean.loginWay = mUserInfo!!.loginWay
        }

        mUserInfo = bean

        mUserInfo?.saveInfoAsync()
    }

    /**
     * The true flag makes LitePal load associated collections as well; while the table is empty
     * the query returns null, so it runs again on each later call.
     */
    fun tryInit() {
        if (mUserInfo == null) {
            mUserInfo = LitePal.findFirst(UserInfoBean::class.java, true)
        }
    }

    fun setUserVip(isVip: Boolean) {
        tryInit()
        mUserInfo?.isVip = isVip
        mUserInfo?.saveAsync()?.listen { }
    }

    /**
     * Either source is enough: the "IS_VIP" preference or the cached isVip flag.
     */
    fun isUserVip(context: Context): Boolean {
        tryInit()
        val isSharedVip = Preferences.getParam(context, "IS_VIP", false) as Boolean
        val isUserVip = mUserInfo?.isVip ?: false

        return isSharedVip || isUserVip
    }

    /**
     * The cached userId is used only when it is positive; 0, a negative value or no cached user
     * falls back to the "user_id" preference, read through its string form.
     */
    fun getUserId(context: Context): Int {
        tryInit()
        if ((mUserInfo?.userId ?: 0) > 0) {
            return mUserInfo?.userId ?: 0
        }
        return Preferences.getParam(context, "user_id", 0).toString().toInt()
    }

    fun getUserName(): String {
        tryInit()
        return mUserInfo?.name ?: ""
    }

    fun getUserIMId(): String {
        tryInit()
        return mUserInfo?.identify ?: ""
    }

    fun getUserSign(): String {
        tryInit()
        return mUserInfo?.sig ?: ""
    }

    fun getUserPic(): String {
        tryInit()
        return mUserInfo?.pic ?: ""
    }

    /**
     * The user is saved first, then every UserLabelBean row in the table is deleted, and each
     * label in the new list is saved again asynchronously.
     */
    fun setLabels(list: ArrayList<UserLabelBean>) {
        tryInit()
        mUserInfo?.labels = list
        mUserInfo?.save()

        LitePal.deleteAll(UserLabelBean::class.java)

        mUserInfo?.labels?.forEach { it.saveAsync().listen {} }
    }

    fun getLabels(): ArrayList<UserLabelBean> {
        tryInit()
        return mUserInfo?.labels ?: arrayListOf()
    }

    /**
     * A null or empty cached token falls back to the "server_token" preference, whose default is
     * an empty string.
     */
    fun getToken(context: Context): String {
        tryInit()
        return if (!TextUtils.isEmpty(mUserInfo?.token)) {
            mUserInfo?.token ?: ""
        } else {
            Preferences.getParam(context, "server_token", "").toString()
        }
    }

    fun setUserIMId(userIMId: String) {
        tryInit()
        mUserInfo?.identify = userIMId
        mUserInfo?.saveInfoAsync()
    }

    fun setUserPic(pic: String) {
        tryInit()
        mUserInfo?.pic = pic
        mUserInfo?.saveInfoAsync()
    }

    fun setUserName(userName: String) {
        tryInit()
        mUserInfo?.name = userName
        mUserInfo?.saveInfoAsync()
    }

    fun getNativeLanguages(): ArrayList<NativeLanguageBean> {
        tryInit()
        return mUserInfo?.nativeLanguage ?: arrayListOf()
    }

    fun getNativeLanguageFirst(): UserLanguageBean? {
        tryInit()
        return mUserInfo?.nativeLanguage?.firstOrNull()
    }

    fun setNativeLanguages(list: ArrayList<NativeLanguageBean>) {
        tryInit()
        mUserInfo?.nativeLanguage = list
        mUserInfo?.save()

        LitePal.deleteAll(NativeLanguageBean::class.java)

        mUserInfo?.nativeLanguage?.forEach { it.saveAsync().listen { } }
    }

    fun setTargetLanguages(list: ArrayList<TargetLanguageBean>) {
        tryInit()
        mUserInfo?.targetLanguage = list
        mUserInfo?.save()

        LitePal.deleteAll(TargetLanguageBean::class.java)

        mUserInfo?.targetLanguage?.forEach { it.saveAsync().listen { } }
    }

    fun getTargetLanguages(): ArrayList<TargetLanguageBean> {
        tryInit()
        return mUserInfo?.targetLanguage ?: arrayListOf()
    }

    fun getTargetLanguageFirst(): UserLanguageBean? {
        tryInit()
        return mUserInfo?.targetLanguage?.firstOrNull()
    }

    fun getUserOld(): Boolean {
        tryInit()
        return mUserInfo?.oldUser ?: false
    }

    fun setUserAbstract(userAbstract: String) {
        tryInit()
        mUserInfo?.setAbstract(userAbstract)
        mUserInfo?.saveInfoAsync()
    }

    fun getUserAbstract(): String {
        tryInit()
        return mUserInfo?.getAbstract() ?: ""
    }

    fun setUserAge(age: Int) {
        tryInit()
        mUserInfo?.age = age
        mUserInfo?.saveInfoAsync()
    }

    fun getUserAge(): Int {
        tryInit()
        return mUserInfo?.age ?: 0
    }

    /**
     * A null gender is stored as 0.
     */
    fun setUserGender(gender: Int?) {
        tryInit()
        mUserInfo?.sex = gender ?: 0
        mUserInfo?.saveAsync()?.listen { }
    }

    fun getUserGender(): Int {
        tryInit()
        return mUserInfo?.sex ?: 0
    }

    fun setOvertime(overtime: Long) {
        tryInit()
        mUserInfo?.overTime = overtime
        mUserInfo?.saveAsync()?.listen { }
    }

    fun getOvertime(): Long {
        tryInit()
        return mUserInfo?.overTime ?: 0
    }

    @JvmStatic
    fun setLoginWay(loginWay: Int) {
        tryInit()
        mUserInfo?.loginWay = loginWay
        mUserInfo?.saveAsync()?.listen { }
    }

    @JvmStatic
    fun getLoginWay(): Int {
        tryInit()
        return mUserInfo?.loginWay ?: 0
    }

    /**
     * Preferences are left untouched, so getUserId, getToken and isUserVip can still return
     * preference values after this call.
     */
    fun clearUserLoginInfo() {
        mUserInfo = null

        LitePal.deleteAll(UserInfoBean::class.java)
    }

    /**
     * Grants access if any one of the three sources reports true.
     */
    fun userIsVip(context: Context): Boolean {
        // 三项都要查询，不短路
        val userVip = isUserVip(context)
        val vipByShare = ShareHelper.isVipByShare(context)
        val trialDuration = ShareHelper.isTrialDuration(context)
        return userVip || vipByShare || trialDuration
    }

    /**
     * A non-VIP user may translate while the used count is below the limit; with the defaults of
     * 30 and 0, a count of 29 returns true and a count of 30 returns false.
     */
    fun canTranslate(context: Context): Boolean {
        if (userIsVip(context)) {
            return true
        }

        val onlineTranslate = Preferences.getParam(context, "ONLINE_TRANSLATE_NUM", 30) as Int
        val translateNum = Preferences.getParam(context, "user_translate_num", 0) as Int
        return translateNum < onlineTranslate
    }

    /**
     * Only isUserVip is checked here, so users who qualify just through ShareHelper still have
     * their count raised. For example, a count of 29 becomes 30, and with the default limit
     * canTranslate then returns false.
     */
    fun updateTranslateNumAndDate(context: Context) {
        if (isUserVip(context)) {
            return
        }

        val translateNum = Preferences.getParam(context, "user_translate_num", 0) as Int

        Preferences.setParam(context, "user_translate_date", System.currentTimeMillis())

        Preferences.setParam(context, "user_translate_num", translateNum + 1)
    }

    /**
     * Both lists must be non-empty; each getter runs tryInit itself.
     */
    fun isLanguageSetted() : Boolean {
        return getNativeLanguages().isNotEmpty() && getTargetLanguages().isNotEmpty()
    }

    fun isBeautifulSuccess(): Boolean {
        tryInit()
        // Succeeds once three or more pictures are held.
        return (mUserInfo?.beautifulPics?.size ?: 0) >= 3
    }

    /**
     * The picture table is cleared and then every picture in the list is saved again, so the
     * stored rows end up matching the in-memory list.
     */
    fun addBeautifulPic(pic: BeautifulPicBean) {
        tryInit()
        mUserInfo?.beautifulPics?.add(pic)
        LitePal.deleteAll(BeautifulPicBean::class.java)
        mUserInfo?.save()
        mUserInfo?.beautifulPics?.forEach {
            it.save()
        }
    }

    /**
     * The match is by picId; only the first matching item is removed from the list, while every
     * row with that picid is deleted. The user record is not saved again, and when nothing
     * matches, nothing changes.
     */
    fun deleteBeautifulPic(pic: BeautifulPicBean) {
        tryInit()
        val temp = mUserInfo?.beautifulPics?.firstOrNull {
            it.picId == pic.picId
        }
        temp?.let { v ->
            mUserInfo?.beautifulPics?.remove(v)
            LitePal.deleteAll(BeautifulPicBean::class.java, "picid = ?", v.picId)
        }
    }

    fun getBeautifulPic(): ArrayList<BeautifulPicBean> {
        tryInit()
        return mUserInfo?.beautifulPics ?: arrayListOf()
    }
}

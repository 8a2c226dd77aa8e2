/*
 * Adds a writer property to UserPrefs that returns the one UserPrefsWriter object, so callers
 * write as UserPrefs.writer.saveX(context, value) without creating anything. Each save passes its
 * value to PrefUtils.putPref under a fixed key, which is either a literal string or a PrefUtils
 * constant. A later save under the same key replaces the earlier value. Only saveAge and saveSex
 * check their input before storing it.
 */
package com.obdario.common.model

import android.content.Context
import app.call.action.UserPrefs
import app.util.PrefUtils

/**
 * The writing side of UserPrefs that UserInfoModel.save uses: each call stores one field of the
 * logged-in user in the app's preferences. Age and sex are stored as numbers under the keys
 * UserPrefs.ImSwitches reads; text that is not a number stores nothing.
 */
val UserPrefs.writer: UserPrefsWriter
    get() = UserPrefsWriter

object UserPrefsWriter {
    fun saveSig(context: Context, sig: String) = PrefUtils.putPref(context, "user_sig", sig)

    fun saveToken(context: Context, token: String) = PrefUtils.putPref(context, PrefUtils.SERVER_TOKEN, token)

    fun saveOverTime(context: Context, overTime: Long) = PrefUtils.putPref(context, "user_over_time", overTime)

    fun saveIdentify(context: Context, identify: String) = PrefUtils.putPref(context, "user_identify", identify)

    fun saveOldUser(context: Context, oldUser: Boolean) = PrefUtils.putPref(context, "user_old_user", oldUser)

    fun saveId(context: Context, id: Int) = PrefUtils.putPref(context, PrefUtils.USER_ID, id)

    fun savePic(context: Context, pic: String) = PrefUtils.putPref(context, "user_pic", pic)

    fun saveName(context: Context, name: String) = PrefUtils.putPref(context, "user_name", name)

    fun saveAge(context: Context, age: String) {
        // Trims, then parses: " 25 " stores 25, while "25y" or "" stores nothing and leaves any
        // age stored earlier in place.
        age.trim().toIntOrNull()?.let { PrefUtils.putPref(context, "user_age", it) }
    }

    fun saveSex(context: Context, sex: String) {
        sex.trim().toIntOrNull()?.let { PrefUtils.putPref(context, "user_gender", it) }
    }

    fun saveAbstract(context: Context, abstract: String) = PrefUtils.putPref(context, "user_abstract", abstract)

    fun saveNativePic(context: Context, pic: String) = PrefUtils.putPref(context, "user_native_pic", pic)

    fun saveNativeName(context: Context, name: String) = PrefUtils.putPref(context, "user_native_name", name)

    fun saveNativeShort(context: Context, short: String) = PrefUtils.putPref(context, "user_native_short", short)

    fun saveNativeStr(context: Context, nativeStr: String) = PrefUtils.putPref(context, PrefUtils.USER_NATIVE_LANG, nativeStr)

    fun saveTargetStr(context: Context, targetStr: String) = PrefUtils.putPref(context, PrefUtils.USER_TARGET_LANG, targetStr)
}

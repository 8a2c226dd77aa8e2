/*
 * Holds a user profile read from JSON through Gson, where the @SerializedName annotations map
 * server keys such as "fb_id", "year" and "is_vip" onto the Kotlin fields. save() copies the
 * profile into local storage, mostly through UserPrefs.writer and partly through Preferences. It
 * also fills nativeStr, targetStr, labelStr and the three native* fields from the language and
 * label lists. Call save() after the model has been populated, because those derived fields stay
 * empty until it runs.
 */
package com.obdario.common.model

import android.content.Context
import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.call.action.UserPrefs
import com.obdario.common.utils.Preferences
import org.json.JSONArray

class UserInfoModel {
    var id: Int = 0
    var identify: String = ""
    var sig: String = ""
    var token: String = ""
    @SerializedName("fb_id")
    var fbId: String = ""
    var name: String = ""
    var age: String = ""
    @SerializedName("year")
    var birthday: String = ""
    var sex: String = ""
    var pic: String = ""
    var abstract: String = ""

    var online: String = ""
    var recommend: String = ""
    @SerializedName("is_vip")
    var isVIP: Boolean = false
    @SerializedName("over_time")
    var overTime: Long = 0
    @SerializedName("old_user")
    var oldUser: Boolean = false
    @SerializedName("native")
    var nativeBeans: ArrayList<LanguageBean>? = null
    @SerializedName("target")
    var targetBeans: ArrayList<LanguageBean>? = null
    @SerializedName("labels")
    var labelBeans: ArrayList<Label>? = null

    @Expose
    var nativeStr: String = ""
    @Expose
    var targetStr: String = ""
    @Expose(deserialize = false, serialize = false)
    var labelStr: String = ""
    @Expose
    var nativePic: String = ""
    @Expose
    var nativeShort: String = ""
    @Expose
    var nativeName: String = ""


    /**
     * A null context makes the call a no-op. Most strings are written only when non-empty, and id
     * only when non-zero, so a blank value keeps whatever was stored before. isVIP, overTime and
     * oldUser are written on every call.
     */
    fun save(context: Context?) {
        if (context != null) {
            if (!TextUtils.isEmpty(sig)) {
                UserPrefs.writer.saveSig(context, sig)
            }
            if (!TextUtils.isEmpty(token)) {
                UserPrefs.writer.saveToken(context, token)
            }
            // The VIP flag is stored through Preferences under "IS_VIP", not through UserPrefs.
            Preferences.setParam(context, "IS_VIP", isVIP)
            UserPrefs.writer.saveOverTime(context, overTime)
            if (!TextUtils.isEmpty(identify)) {
                UserPrefs.writer.saveIdentify(context, identify)
            }
            UserPrefs.writer.saveOldUser(context, oldUser)

            if (id != 0) {
                UserPrefs.writer.saveId(context, id)
            }

            if (!TextUtils.isEmpty(pic)) {
                UserPrefs.writer.savePic(context, pic)
            }

            if (!TextUtils.isEmpty(name)) {
                UserPrefs.writer.saveName(context, name)
            }

            if (!TextUtils.isEmpty(age)) {
                UserPrefs.writer.saveAge(context, age)
            }

            if (!TextUtils.isEmpty(sex)) {
                UserPrefs.writer.saveSex(context, sex)
            }

            // abstract is declared non-null, so this let always runs and an empty abstract
            // overwrites the stored one, unlike the other strings.
            abstract?.let {
                UserPrefs.writer.saveAbstract(context, it)
            }

            nativeBeans?.let {
                val jsonArray = JSONArray()
                (0 until it.size).forEach { index: Int ->
                    val bean = it[index]
                    // Only the first native bean supplies the separately stored picture, name and
                    // short key. For a list of two beans, the first sets nativePic, nativeName and
                    // nativeShort, and both beans go into nativeStr.
                    if (index == 0) {
                        nativePic = bean.getImg()
                        UserPrefs.writer.saveNativePic(context, nativePic)
                        nativeName = bean.getLanguage()
                        UserPrefs.writer.saveNativeName(context, nativeName)
                        nativeShort = bean.getKey()
                        UserPrefs.writer.saveNativeShort(context, nativeShort)
                    }
                    jsonArray.put(bean.toJsonString())
                }
                nativeStr = jsonArray.toString()
                // A list that is present but empty still serialises to "[]", so the stored value
                // is replaced with an empty array rather than skipped.
                if (!TextUtils.isEmpty(nativeStr)) {
                    UserPrefs.writer.saveNativeStr(context, nativeStr)
                }
            }
            targetBeans?.let {
                val jsonArray = JSONArray()
                (0 until it.size).forEach { i: Int ->
                    jsonArray.put(it[i].toJsonString())
                }
                targetStr = jsonArray.toString()
                if (!TextUtils.isEmpty(targetStr)) {
                    UserPrefs.writer.saveTargetStr(context, targetStr)
                }
            }
            labelBeans?.let {
                val jsonArray = JSONArray()
                (0 until it.size).forEach { i: Int ->
                    jsonArray.put(it[i].toJson())
                }
                // Labels go to Preferences under "user_label_json", not through UserPrefs.
                labelStr = jsonArray.toString()
                if (!TextUtils.isEmpty(labelStr)) {
                    Preferences.setParam(context, "user_label_json", labelStr)
                }
            }
        }

    }

    /**
     * Parses value as an int before storing it, so "25" is saved as 25. An empty key or value
     * returns early, and a value that fails to parse, such as "abc" or "3.5", is dropped without
     * any error.
     */
    private fun saveAsInt(context: Context, key: String, value: String) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return
        try {
            val valueInt = Integer.parseInt(value)
            Preferences.setParam(context, key, valueInt)
        } catch (ignored: Exception) {
        }


    }

}

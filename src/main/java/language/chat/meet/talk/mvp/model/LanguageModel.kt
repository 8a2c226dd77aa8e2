/*
 * Groups language JSON entries into ordered named groups for the native-language and
 * target-language lists. Both entry points clear the shared mGroupList and mLangMap, fill them
 * with the recommended entries first and then all languages, and wrap both in a
 * LanguageResultBean. Because the state is shared, the instance must not be used by two parses at
 * once, and a new parse empties the collections passed to the previous result.
 */
package language.chat.meet.talk.mvp.model

import android.content.Context
import android.text.TextUtils
import com.obdario.common.model.LanguageBean
import com.obdario.common.model.LanguageResultBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * <pre>
 *     desc  : 解析语言列表工具
 * </pre>
 */
class LanguageModel {

    /**
     * 用来存当前解析的目标分组
     */
    private val mGroupList = ArrayList<String>()
    /**
     * Maps a group name to its languages; mGroupList holds the same keys in first-seen order.
     */
    private val mLangMap = HashMap<String, ArrayList<LanguageBean>>()

    fun parseNativeLanguage(
        context: Context,
        recommendsGroup: String,
        recommends: JSONArray,
        languages: JSONArray
    ): LanguageResultBean {
        // Clearing first keeps groups from a previous parse from leaking into this result.
        mGroupList.clear()
        mLangMap.clear()

        // 解析推荐列表
        parseLanguageArray(recommends, recommendsGroup)
        // 解析全部的语言
        parseLanguageArray(languages, "")

        // Passes the model's own list and map instances.
        return LanguageResultBean(mGroupList, mLangMap)
    }

    fun parseLanguageArray(
        languages: JSONArray,
        defaultGroup: String
    ) {
        for (index in 0 until languages.length()) {
            val languageJson = languages[index] as JSONObject
            val language = LanguageBean(languageJson)

            // A non-empty defaultGroup overrides each language's own group and flags it as
            // recommended. parseNativeLanguage passes recommendsGroup for the recommended array and
            // an empty one for all languages, which are sorted by getGroup().
            var group = defaultGroup
            if (!TextUtils.isEmpty(defaultGroup)) {
                language.setRecommend(true)  // 如果存在推荐，那标志一下
            } else {
                group = language.getGroup()
            }

            // 有存在这个组的key
            if (mLangMap.containsKey(group)) {
                val groupList = mLangMap[group]
                groupList?.add(language)
            } else {
                val groupList = ArrayList<LanguageBean>()
                groupList.add(language)
                mGroupList.add(group)
                mLangMap[group] = groupList
            }

        }
    }


    /**
     * ------------------------ 以下方法是目标语言解析 ----------------------
     */
    fun parseTargetLanguage(
        context: Context,
        recommendsGroup: String,
        recommends: JSONArray,
        languages: JSONArray
    ): LanguageResultBean {
        // Same reset as the native parse, because both share the same fields.
        mGroupList.clear()
        mLangMap.clear()

        // Unlike the native path, entries here are not marked with setRecommend(true).
        parseRecommendLanguageArray(recommends, recommendsGroup)  // 解析推荐列表
        parseNormalLanguageArray(languages)// 解析全部的语言

        return LanguageResultBean(mGroupList, mLangMap)
    }

    private fun parseNormalLanguageArray(languages: JSONArray) {
        for (index in 0 until languages.length()) {
            val languageJson = languages[index] as JSONObject
            val language = LanguageBean(languageJson)
            val group = language.getGroup()

            // 有存在这个组的key
            if (mLangMap.containsKey(group)) {
                val groupList = mLangMap[group]
                groupList?.add(language)
            } else {
                val groupList = ArrayList<LanguageBean>()
                groupList.add(language)
                mGroupList.add(group)
                mLangMap[group] = groupList
            }

        }
    }

    private fun parseRecommendLanguageArray(
        languages: JSONArray,
        recommendGroup: String
    ) {
        // The recommended group is always added, even when recommends is empty, giving that group
        // an empty list.
        val groupList = ArrayList<LanguageBean>()
        for (index in 0 until languages.length()) {
            val languageJson = languages[index] as JSONObject
            val language = LanguageBean(languageJson)
            groupList.add(language)
        }

        // A normal language whose getGroup() equals recommendGroup is appended later to this same
        // list, since parseNormalLanguageArray runs after this.
        mGroupList.add(recommendGroup)
        // Assigns rather than merges, so any existing list under this key would be replaced.
        mLangMap[recommendGroup] = groupList
    }
}

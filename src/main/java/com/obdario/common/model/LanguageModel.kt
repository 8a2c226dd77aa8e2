/*
 * Groups parsed LanguageBean entries by their group name. mGroupList keeps group names in the
 * order they first appear, and mLangMap holds each group's beans.
 */
package com.obdario.common.model

import android.text.TextUtils

import org.json.JSONArray
import org.json.JSONObject

import java.util.ArrayList
import java.util.HashMap

/**
 * 选择内容数据模型
 */
class LanguageModel {
    private val mGroupList = ArrayList<String>()
    private val mLangMap = HashMap<String, ArrayList<LanguageBean>>()

    /**
     * 普通的语言数组
     */
    private fun parseNormalLanguageArray(languages: JSONArray) {
        for (i in 0 until languages.length()) {
            // Throws ClassCastException if an array element is not a JSONObject.
            val obj = languages[i] as JSONObject
            val bean = LanguageBean(obj)
            val group = bean.group
            // A group name is added to mGroupList only when its first bean arrives, so the list
            // stays in first-seen order.
            if (mLangMap.containsKey(group)) {
                mLangMap[group]?.add(bean)
            } else {
                val list = ArrayList<LanguageBean>()
                list.add(bean)
                mGroupList.add(group)
                mLangMap[group] = list
            }
        }

    }

    /**
     * 推荐语言数组
     */
    private fun parseRecommendLanguageArray(languages: JSONArray, defaultGroup: String) {
        val list = ArrayList<LanguageBean>()
        for (i in 0 until languages.length()) {
            val obj = languages[i] as JSONObject
            val bean = LanguageBean(obj)
            list.add(bean)
        }
        mGroupList.add(defaultGroup)
        // This replaces any list already stored under defaultGroup instead of appending to it.
        mLangMap[defaultGroup] = list
    }

    /**
     * A non-empty defaultGroup puts every entry into that one group and marks it recommended; for
     * example, three entries with defaultGroup "Hot" give one group holding three beans. An empty
     * defaultGroup uses each bean's own group.
     */
    fun parseLanguageArray(languages: JSONArray, defaultGroup: String) {
        for (i in 0 until languages.length()) {
            val obj = languages[i] as JSONObject
            val bean = LanguageBean(obj)
            var group = ""
            if(!TextUtils.isEmpty(defaultGroup)){
                bean.isRecommend = true
                group = defaultGroup
            }else{
                group = bean.group
            }

            if (mLangMap.containsKey(group)) {
                mLangMap[group]?.add(bean)
            } else {
                val list = ArrayList<LanguageBean>()
                list.add(bean)
                mGroupList.add(group)
                mLangMap[group] = list
            }
        }
    }

}

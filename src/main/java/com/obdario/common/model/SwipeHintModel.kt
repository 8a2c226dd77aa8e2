/*
 * Loads hint models stored as a JSON array in app preferences and lets them claim persons in the
 * swipe list, highest priority first. Claims are capped by the summed hint counts, and the result
 * is logged before the list is shuffled in place and returned.
 */
package com.obdario.common.model

import android.text.TextUtils
import app.util.PrefUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obdario.common.provider.StatEx

// 服务端会下发多个hint并给定权重，客户端按权重顺序插入到swipe列表剩余的随机位置
fun mergeSwipeHint(list: MutableList<SwipePersonBean>): MutableList<SwipePersonBean> {
    val msgStr = PrefUtils.getAppPref("ONLINE_SWIPE_HINTS", "") as String
    // With no stored hints the list comes back untouched and unshuffled.
    if(TextUtils.isEmpty(msgStr)) return list
    val msgType = object : TypeToken<ArrayList<SwipeHintModel>>() {}.type
    val hintList: ArrayList<SwipeHintModel>? = Gson().fromJson(msgStr, msgType)
    if(hintList == null) return list
    if(hintList.size > 1) hintList.sortByDescending { it.hintPriority }
    var totalCount = 0
    hintList.forEach{ totalCount += it.hintCount }
    var remainCount = totalCount
    for(person in list) {
        if(remainCount <= 0) {
            break
        }
        for(hint in hintList) {
            if(hint.tryAddHintMsg(person)) {
                remainCount--
                break
            }
        }
    }
    // For example, counts 2 and 3 with four claims give "4/5".
    val mergeRsp = "${totalCount - remainCount}/$totalCount"
    StatEx.onEvent("SWIPE_MATCH_NUM", mergeRsp)
    return list.apply { shuffle() }
}

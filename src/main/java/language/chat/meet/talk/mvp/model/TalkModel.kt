/*
 * Parses the chat screen's user lists into PersonBean lists. Strangers come from a bare JSON
 * array, while friends come from an object whose "friend_list" and "un_friend_list" arrays are
 * each parsed by parseFriendArray and then joined. Every call builds new lists, so no state is
 * kept between calls.
 */
package language.chat.meet.talk.mvp.model

import com.obdario.common.model.PersonBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 聊天主界面
 */
class TalkModel {

    /**
     * 解析陌生人列表，返回Model对象
     */
    fun parseStrangerArray(dataArray: JSONArray?): ArrayList<PersonBean> {
        // A null array gives an empty list; otherwise element order is kept.
        val list = ArrayList<PersonBean>()
        dataArray?.let {
            for (index in 0 until dataArray.length()) {
                // Each element must be a JSONObject, or the cast throws and no list is returned.
                val strangerJson = dataArray[index] as JSONObject
                val stranger = PersonBean(strangerJson)
                list.add(stranger)
            }
        }
        return list
    }

    /**
     * 解析好友对象
     */
    fun parseFriendObject(dataJson: JSONObject?): ArrayList<PersonBean> {
        val personModel = ArrayList<PersonBean>()
        val unFriendArray = dataJson?.optJSONArray("un_friend_list")
        val realFriendArray = dataJson?.optJSONArray("friend_list")
        // Real friends are placed before non-friends, whatever order the keys take in the JSON.
        personModel.addAll(parseFriendArray(realFriendArray))
        // Nothing removes duplicates, so a person present in both arrays appears twice.
        personModel.addAll(parseFriendArray(unFriendArray))
        return personModel
    }

    /**
     * 解析好友对象
     */
    private fun parseFriendArray(personArray: JSONArray?): ArrayList<PersonBean> {
        // A fresh list per call, so the two arrays never share one instance.
        val friends = ArrayList<PersonBean>()
        personArray?.let {
            for (index in 0 until personArray.length()) {
                val userJson = personArray[index] as JSONObject
                val person = PersonBean(userJson)
                friends.add(person)
            }
        }
        return friends
    }
}

/*
 * Builds a single PersonBean list from an IM response holding "friend_list" and "un_friend_list".
 * Each array is parsed on its own into a fresh list, then the results are concatenated, friends
 * first. A null object or a missing key adds nothing, so the worst case is an empty list.
 */
package language.chat.meet.talk.mvp.model

import com.obdario.common.model.PersonBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 聊天主界面
 */
class ChatModel {

    /**
     * 解析好友对象
     */
    fun parseFriendObject(dataJson: JSONObject?): ArrayList<PersonBean> {
        val personModel = ArrayList<PersonBean>()
        val unFriendArray = dataJson?.optJSONArray("un_friend_list")
        val realFriendArray = dataJson?.optJSONArray("friend_list")
        // Friends go in before non-friends whatever key order the JSON uses; with 2 friends and 3
        // others, indices 0–1 are friends.
        personModel.addAll(parseFriendArray(realFriendArray))
        personModel.addAll(parseFriendArray(unFriendArray))
        return personModel
    }

    /**
     * 解析好友对象
     */
    private fun parseFriendArray(personArray: JSONArray?): ArrayList<PersonBean> {
        val friends = ArrayList<PersonBean>()
        personArray?.let {
            for (index in 0 until personArray.length()) {
                // A non-object element throws ClassCastException and aborts the whole parse.
                val userJson = personArray[index] as JSONObject
                val person = PersonBean(userJson)
                friends.add(person)
            }
        }
        return friends
    }
}

/*
 * Extracts confirmed friends from an IM response. It parses only the "friend_list" array and keeps
 * a person only if PersonStatusHelper.isFriend approves it.
 */
package language.chat.meet.talk.mvp.model

import com.obdario.common.model.PersonBean
import com.obdario.common.utils.PersonStatusHelper
import org.json.JSONArray
import org.json.JSONObject

class MyFriendModel {

    /**
     * 过滤数据中的真实朋友数据
     * im接口的数据格式为 {friend_list:[], un_friend_list:[]}
     */
    fun filterRealFriendList(dataJson: JSONObject?): ArrayList<PersonBean> {
        // "un_friend_list" is ignored here; a null object or a missing key yields an empty list.
        val personArray = dataJson?.optJSONArray("friend_list")
        val friendList = ArrayList<PersonBean>()
        personArray?.let {
            for (index in 0 until personArray.length()) {
                val userJson = personArray[index] as JSONObject
                val person = PersonBean(userJson)
                // Entries in friend_list can still fail this check and are dropped.
                if (PersonStatusHelper.isFriend(person)) {
                    friendList.add(person)
                }
            }
        }
        return friendList
    }
}

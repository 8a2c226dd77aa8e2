/*
 * Turns a JSON array of user objects into a list of PersonBean. The stranger parser and the friend
 * parser have identical bodies, each returning a new list. A null array gives an empty list.
 */
package language.chat.meet.talk.mvp.model

import com.obdario.common.model.PersonBean
import org.json.JSONArray
import org.json.JSONObject

/**
 * 测试IM模块解析工具
 */
class IMTestModel {

    /**
     * Keeps element order; an element that is not a JSONObject makes the cast throw.
     */
    fun parseStrangerArray(dataArray: JSONArray?): ArrayList<PersonBean> {
        val list = ArrayList<PersonBean>()
        dataArray?.let {
            for (index in 0 until dataArray.length()) {
                val strangerJson = dataArray[index] as JSONObject
                val stranger = PersonBean(strangerJson)
                list.add(stranger)
            }
        }
        return list
    }

    /**
     * Same behaviour as parseStrangerArray, and a separate name only.
     */
    fun parseFriendArray(personArray: JSONArray?): ArrayList<PersonBean> {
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

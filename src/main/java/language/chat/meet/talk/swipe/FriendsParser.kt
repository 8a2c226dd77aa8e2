/*
 * Builds PersonBean lists from JSON in two ways. parseFriends merges the friend_list and
 * un_friend_list arrays of one object through the private parsePersons, while parsePersonList
 * converts a bare array. A null at either level produces an empty list, and every element is cast
 * to JSONObject.
 */
package language.chat.meet.talk.swipe

import com.obdario.common.model.PersonBean
import org.json.JSONArray
import org.json.JSONObject

class FriendsParser {
    private fun parsePersons(personArray: JSONArray?): ArrayList<PersonBean> {
        val persons = ArrayList<PersonBean>()
        if (personArray != null) {
            for (i in 0..(personArray.length() - 1)) {
                val obj = personArray.get(i) as JSONObject
                val person = PersonBean(obj)
                persons.add(person)
            }
        }
        return persons
    }

    fun parseFriends(dataJson: JSONObject?): ArrayList<PersonBean> {
        val personsList = ArrayList<PersonBean>()
        val recommendArray = dataJson?.optJSONArray("un_friend_list")
        val frindArray = dataJson?.optJSONArray("friend_list")

        // Friends are added before the others. With two friends and three others, indices 0-1 hold
        // friends and 2-4 the rest.
        personsList.addAll(parsePersons(frindArray))
        personsList.addAll(parsePersons(recommendArray))

        return personsList
    }

    fun parsePersonList(dataArray: JSONArray?): ArrayList<PersonBean> {
        val personBeans = ArrayList<PersonBean>()
        dataArray?.let {
            for (i in 0..(it.length() - 1)) {
                val item = it.get(i) as JSONObject
                val bean = PersonBean(item)
                personBeans.add(bean)
            }
        }
        return personBeans
    }
}

/*
 * Converts a response object into one PersonBean list, with the friend_list entries ahead of the
 * un_friend_list entries; a missing object or key adds nothing.
 */
package language.chat.meet.talk.swipe

import com.obdario.common.model.PersonBean
import org.json.JSONArray
import org.json.JSONObject

class FriendsResponseParser {
    private fun parsePersons(personArray: JSONArray?): ArrayList<PersonBean>{
        val persons = ArrayList<PersonBean>()
        if (personArray != null){
            // For an empty array the range 0..-1 is empty, so no element is read.
            for (i in 0..(personArray.length()-1)){
                val obj = personArray.get(i) as JSONObject
                val person = PersonBean(obj)
                persons.add(person)
            }
        }
        return persons
    }

    fun parseFriends(dataJson: JSONObject?): ArrayList<PersonBean>{
        val personsList = ArrayList<PersonBean>()
        val recommendArray = dataJson?.optJSONArray("un_friend_list")
        val frindArray = dataJson?.optJSONArray("friend_list")

        personsList.addAll(parsePersons(frindArray))
        personsList.addAll(parsePersons(recommendArray))

        return personsList
    }
}

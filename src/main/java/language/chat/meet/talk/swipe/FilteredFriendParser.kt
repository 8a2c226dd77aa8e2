/*
 * Turns the friend_list array of a response object into PersonBean instances, keeping only those
 * that BlackListManager.isAllowed accepts.
 */
package language.chat.meet.talk.swipe

import com.obdario.common.model.PersonBean
import app.util.BlackListManager
import org.json.JSONObject

class FilteredFriendParser {
    fun parseFilteredFriends(dataJson: JSONObject?): ArrayList<PersonBean>{
        // A null dataJson or an absent key yields an empty list rather than an error.
        var personArray = dataJson?.optJSONArray("friend_list")
        val personBeans = ArrayList<PersonBean>()
        if (personArray != null) {
            for (i in 0..(personArray.length() - 1)) {
                // Each element must be a JSON object, or the cast throws.
                val item = personArray.get(i) as JSONObject
                val bean = PersonBean(item)
                if (BlackListManager.isAllowed(bean)){

                    personBeans.add(bean)
                }
            }
        }
        return personBeans
    }
}

/*
 * Converts JSON arrays into PersonBean lists through two public methods with the same behavior: a
 * null array gives an empty list, and each element is cast to JSONObject.
 */
package language.chat.meet.talk.swipe

import com.obdario.common.model.PersonBean
import org.json.JSONArray
import org.json.JSONObject

class PersonArrayParser {
    fun parsePersons(personArray: JSONArray?): ArrayList<PersonBean>{
        val persons = ArrayList<PersonBean>()
        if (personArray != null){
            // The range 0..length-1 is empty for a zero-length array, so nothing is read.
            for (i in 0..(personArray.length()-1)){
                val obj = personArray.get(i) as JSONObject
                val person = PersonBean(obj)
                persons.add(person)
            }
        }
        return persons
    }

    fun parsePersonList(dataArray: JSONArray?): ArrayList<PersonBean>{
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

/*
 * Collects Label values from the choosed and all_label arrays of an object into one list that the
 * parser instance holds.
 */
package language.chat.meet.talk.swipe

import com.obdario.common.model.Label
import org.json.JSONArray
import org.json.JSONObject

class LabelParser {
    /**
     * Shared across calls: each parseLabelsFrom call appends to and returns this same list, so a
     * second call repeats earlier labels.
     */
    var allList = ArrayList<Label>()
    private fun parseLabelArray(labels: JSONArray?) {
        if (labels != null){
            for (i in 0..(labels.length()-1)){
                val obj = labels.get(i) as JSONObject
                val id = obj.optInt("id")
                val tag = obj.optString("tag")
                val color = obj.optString("color")
                val label = Label(id, tag, color)
                allList.add(label)
            }
        }
    }

    fun parseLabelsFrom(jsonObject: JSONObject?): ArrayList<Label>{
        val choseArray = jsonObject?.optJSONArray("choosed")
        // Chosen labels go in first, so a label listed in both arrays appears twice.
        parseLabelArray(choseArray)

        val allArray = jsonObject?.optJSONArray("all_label")
        parseLabelArray(allArray)

        return allList
    }
}

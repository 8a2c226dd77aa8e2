/*
 * Turns the filter JSON into one flat list of Label objects. Labels from the "choosed" array come
 * first, then those from "all_label". Every label is appended to the shared allList field, which
 * this class never clears, so calling parseLabelObject again on the same instance keeps adding to
 * earlier results.
 */
package language.chat.meet.talk.mvp.model

import com.obdario.common.model.Label
import org.json.JSONArray
import org.json.JSONObject

class ChatFilterModel {

    /**
     * Accumulates across calls and is returned by reference, so the caller receives this same
     * list.
     */
    var allList = ArrayList<Label>()

    /**
     * 解析筛选对象
     */
    fun parseLabelObject(jsonObject: JSONObject?): ArrayList<Label> {
        parseAllLabelArray(jsonObject?.optJSONArray("choosed"))
        // The same label can end up twice if it appears in both arrays, because no duplicate check
        // is made.
        parseAllLabelArray(jsonObject?.optJSONArray("all_label"))
        return allList
    }

    /**
     * 解析所有标签
     */
    private fun parseAllLabelArray(labels: JSONArray?) {
        labels?.let {
            for (index in 0 until labels.length()) {
                // Each element must be a JSONObject, or the cast throws ClassCastException;
                // missing fields fall back to optInt/optString defaults.
                val labelJson = labels[index] as JSONObject
                val id = labelJson.optInt("id")
                val tag = labelJson.optString("tag")
                val color = labelJson.optString("color")
                val label = Label(
                    id,
                    tag,
                    color
                )
                allList.add(label)
            }
        }
    }
}

/*
 * Reads a start response: "pic_list" URLs go into picList with empty entries skipped, and
 * "across_msg" becomes acrossMsg.
 */
package language.chat.meet.talk.model

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject

class MeetStartModel : Serializable {

    var picFileList: ArrayList<String> = ArrayList()
    var acrossMsg: String
    var picList: ArrayList<String> = ArrayList()

    constructor(jsonData: JSONObject) {
        acrossMsg = ""
        val rArr = jsonData.optJSONArray("pic_list")
        val len = rArr.length()
        for (x in 0 until len) {
            val url = rArr.optString(x)
            // optString returns an empty string for a null or missing position, so such entries
            // are dropped and picList can be shorter than the array.
            if (url.isNotEmpty()) {
                picList.add(url)
            }
        }
        acrossMsg = jsonData.optString("across_msg")

    }

}

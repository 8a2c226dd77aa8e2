/*
 * Holds the source, input and text strings of a translation result read from JSON. A null object
 * leaves all three empty, and a missing key yields an empty string.
 */
package language.chat.meet.talk.mvp.model.bean

import org.json.JSONObject

class TranslateBean {
    var source = ""
    var input = ""
    var text = ""

    constructor()

    constructor(jsonObject: JSONObject?){
        if(jsonObject == null){
            return
        }
        source = jsonObject.optString("source")
        input = jsonObject.optString("input")
        text = jsonObject.optString("text")
    }
}

package app.im.push

import org.json.JSONObject

/**
 * Data of a relation change message: the person ("identify") and the new relation bits
 * ("relation"). Missing keys give "" and 0.
 */
class RelationChangeInfo(json: JSONObject) {
    val identify: String = json.optString("identify")
    val relation: Int = json.optInt("relation")
}

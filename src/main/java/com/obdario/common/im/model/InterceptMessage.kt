/*
 * Reads a message's integer type and data string from JSON, taking the type/data keys or else the
 * userAction/actionParam keys, and writes them back as JSON bytes.
 */
package com.obdario.common.im.model

import org.json.JSONObject

class InterceptMessage {

    var type: Int = 0
    var data: String = ""

    constructor()

    constructor(msgData: String) : this() {
        init(JSONObject(msgData))
    }

    constructor(jsonObject: JSONObject) : this() {
        init(jsonObject)
    }

    private fun init(jsonObject: JSONObject) {
        if (jsonObject.has("type")) {
            type = jsonObject.optInt("type")
            data = jsonObject.optString("data")
        } else if (jsonObject.has("userAction")) {
            type = jsonObject.getInt("userAction")
            data = jsonObject.optString("actionParam")
        }
    }

    fun build(): ByteArray {
        // data is spliced in unquoted, so it must already be JSON text, such as an object.
        return """
            {"type":$type,"data":$data}
        """.trimIndent().toByteArray()
    }
}

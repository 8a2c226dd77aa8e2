package com.obdario.common.model

import org.json.JSONObject

open class MessgeJsonBean {

    var primaryText = ""
    var reviseText = ""
    var isCorrection = false

    constructor()

    /**
     * A null object leaves all three fields at their empty or false defaults.
     */
    constructor(jsonObject: JSONObject?) {
        if (jsonObject == null) return
        primaryText  = jsonObject.optString("primaryText")
        reviseText = jsonObject.optString("reviseText")
        isCorrection = jsonObject.optBoolean("isCorrection")
    }

    open fun toJsonString(): String {
        return "{\"isCorrection\":$isCorrection,\"reviseText\":\"${transMsg(reviseText)}\",\"primaryText\":\"${transMsg(
            primaryText
        )}\"}"
    }

    /**
     * Trims, escapes backslashes, tabs and line breaks, and turns double quotes into spaces so
     * each value stays inside its quotes in the
     * hand-built JSON.
     */
    private fun transMsg(origin: String): String {
        //把消息中的双引号替换成空格
        return origin.trim().replace("\\", "\\\\").replace("\"", " ").replace("", "")
            .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t")
    }
}

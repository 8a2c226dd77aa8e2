/*
 * Holds an online-check message with type, nonce and send time, read from a JSON string and
 * written back to one; missing keys read as zero.
 */
package com.obdario.common.im.model

import org.json.JSONObject

class OnlineMessage {
    var type: Int = 0
    var nonce: Int = 0
    var sendTime: Long = 0

    constructor()

    constructor(jsonData: String) : this() {
        val jsonObject = JSONObject(jsonData)
        type = jsonObject.optInt("type")
        sendTime = jsonObject.optLong("sendTime")
        nonce = jsonObject.optInt("nonce")
    }

    fun build(): String {
        val jsonObject = JSONObject()
        jsonObject.put("type", type)
        jsonObject.put("sendTime", sendTime)
        jsonObject.put("nonce", nonce)
        return jsonObject.toString()
    }

    companion object {
        /**
         * Type codes for a check request and for its reply.
         */
        val MSG_CHECK = 200
        val MSG_REPLY = 201
    }

}

package com.obdario.common.imv2.model

import org.json.JSONObject

/**
 * Payload of a video call record message: a custom text message whose JSON carries
 * "isVideoCall": true. primaryText holds the call's text (a duration such as "01:23" for a call
 * that took place).
 */
class VideoCallMessageJsonBean : MessageJsonBean {

    constructor() : super()

    constructor(jsonObject: JSONObject?) : super(jsonObject)

    override fun toJsonString(): String {
        val json = JSONObject(super.toJsonString())
        json.put(KEY_VIDEO_CALL, true)
        return json.toString()
    }

    companion object {
        private const val KEY_VIDEO_CALL = "isVideoCall"

        @JvmStatic
        fun isVideoMsg(jsonObject: JSONObject?): Boolean {
            return jsonObject?.optBoolean(KEY_VIDEO_CALL) ?: false
        }
    }
}

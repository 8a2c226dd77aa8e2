package com.obdario.common.imv2.model

import com.obdario.common.model.MessgeJsonBean
import org.json.JSONObject

/**
 * Payload of a V2 custom text message: the text fields of [MessgeJsonBean] plus the super-like
 * and video special area request/response flags, carried in the same JSON object.
 */
open class MessageJsonBean : MessgeJsonBean {

    var isSuperLike = false
    var isVideoSpecialAreaRequest = false
    var isVideoSpecialAreaResponse = false

    constructor() : super()

    /**
     * A null object leaves every field at its default.
     */
    constructor(jsonObject: JSONObject?) : super(jsonObject) {
        if (jsonObject == null) return
        isSuperLike = jsonObject.optBoolean("isSuperLike")
        isVideoSpecialAreaRequest = jsonObject.optBoolean("isVideoSpecialAreaRequest")
        isVideoSpecialAreaResponse = jsonObject.optBoolean("isVideoSpecialAreaResponse")
    }

    override fun toJsonString(): String {
        val json = JSONObject(super.toJsonString())
        json.put("isSuperLike", isSuperLike)
        json.put("isVideoSpecialAreaRequest", isVideoSpecialAreaRequest)
        json.put("isVideoSpecialAreaResponse", isVideoSpecialAreaResponse)
        return json.toString()
    }
}

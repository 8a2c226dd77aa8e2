package com.obdario.common.model

import org.json.JSONObject
import java.io.Serializable

/**
 * A user tag from the server (id, tag text, colour). isChoosed marks it picked in a filter.
 */
class Label(var id: Int = 0, var tag: String = "", var color: String = "", var isChoosed: Boolean = false) : Serializable {

    fun toUserLabel(): UserLabelBean {
        return UserLabelBean(id, tag, color)
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("id", id)
        json.put("tag", tag)
        json.put("color", color)
        return json
    }
}

/*
 * Lets Gson build a PersonBean by turning the incoming JSON element back into text and passing it,
 * as an org.json JSONObject, to PersonBean's constructor.
 */
package com.obdario.common.im.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obdario.common.model.PersonBean
import java.lang.reflect.Type
import org.json.JSONObject

class PersonJsonAdapter: JsonDeserializer<PersonBean> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PersonBean {
        val jsonObject = json?.asJsonObject.toString()
        return PersonBean(JSONObject(jsonObject))
    }

}

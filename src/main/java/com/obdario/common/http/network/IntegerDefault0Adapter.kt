/*
 * Gson serializer and deserializer for Int that turns an empty JSON string into 0 instead of
 * failing. For example, "12" or 12 give 12, "" gives 0, and "abc" ends in a JsonSyntaxException.
 */
package com.obdario.common.http.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException

import java.lang.reflect.Type

class IntegerDefault0Adapter :JsonSerializer<Int>,
        JsonDeserializer<Int> {

    override fun serialize(src: Int?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement = JsonPrimitive(src)

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Int {
        // When asString throws, as it does for a JSON object, the exception is swallowed and the
        // value falls through to asInt below.
        try {
            if (json?.asString == "") return 0//定义为int类型,如果后台返回"",则返回0
        } catch (e: Exception) {
        }
        //不是空字符串时按int类型解析
        try {
            return json!!.asInt
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
    }
}

package com.obdario.common.model

import android.content.Context
import app.util.PrefUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

/**
 * The app's online settings as the server sends them: one value per preference key (e.g.
 * ONLINE_SWIPE_HINTS, COIN_RULE_PEEP). save() stores each in the app's preferences, where the
 * rest of the app reads them.
 */
@JsonAdapter(SettingInitModel.Adapter::class)
class SettingInitModel(val settings: JsonObject = JsonObject()) {

    /**
     * Booleans, whole numbers (Int, or Long when too large) and strings are stored as such;
     * objects and arrays are stored as their JSON text; nulls are skipped.
     */
    fun save(context: Context) {
        for ((key, value) in settings.entrySet()) {
            if (value == null || value.isJsonNull) continue
            if (value.isJsonPrimitive) {
                val p = value.asJsonPrimitive
                when {
                    p.isBoolean -> PrefUtils.putPref(context, key, p.asBoolean)
                    p.isNumber -> {
                        val n = p.asNumber
                        val d = n.toDouble()
                        if (d == Math.floor(d) && d >= Int.MIN_VALUE && d <= Int.MAX_VALUE) {
                            PrefUtils.putPref(context, key, n.toInt())
                        } else if (d == Math.floor(d)) {
                            PrefUtils.putPref(context, key, n.toLong())
                        } else {
                            PrefUtils.putPref(context, key, n.toFloat())
                        }
                    }
                    else -> PrefUtils.putPref(context, key, p.asString)
                }
            } else {
                PrefUtils.putPref(context, key, value.toString())
            }
        }
    }

    class Adapter : JsonDeserializer<SettingInitModel> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SettingInitModel {
            return SettingInitModel(if (json != null && json.isJsonObject) json.asJsonObject else JsonObject())
        }
    }
}

/*
 * Turns a JSON array of package objects into a list of PackageBean.
 */
package com.obdario.common.model

import language.chat.meet.talk.mvp.model.bean.PackageBean
import org.json.JSONArray
import org.json.JSONObject

import java.util.ArrayList

class MyPackageModel {
    /**
     * A null array gives an empty list, and missing keys become 0 or an empty string through
     * optInt and optString.
     */
    fun parseJsonArrayToList(jsonArray: JSONArray?): ArrayList<PackageBean> {
        val packageArray = ArrayList<PackageBean>()
        if (jsonArray != null) {
            for (index in 0 until jsonArray.length()) {
                // Throws ClassCastException if an element is not a JSONObject.
                val jsonObject = jsonArray.get(index) as JSONObject
                val packageBean = PackageBean(
                        jsonObject.optInt("id"),
                        jsonObject.optString("pic"),
                        jsonObject.optString("price"),
                        jsonObject.optString("type")
                )
                packageArray.add(packageBean)
            }
        }

        return packageArray

    }
}

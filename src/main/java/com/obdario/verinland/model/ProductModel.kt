/*
 * Builds one product from a JSON object and copies each field once, at construction. Keys are read
 * with optInt and optString, so a missing key leaves 0 or an empty string instead of throwing.
 */
package com.obdario.verinland.model

import org.json.JSONObject

class ProductModel(jsonObject:JSONObject){
    var id = 0
    var pic: String = ""
    var price: String = ""
    var type: String = ""
    var choosedPic: String = ""
    var channel: String = ""
    /** The store's id of the product (pid), and its text (content), e.g. "VIP 3 months". */
    var productId: String = ""
    var desc: String = ""
    init {
        id = jsonObject.optInt("id")
        pic = jsonObject.optString("pic")
        price = jsonObject.optString("price")
        type = jsonObject.optString("type")
        choosedPic = jsonObject.optString("choosed_pic")
        channel = jsonObject.optString("channel")
        productId = jsonObject.optString("pid")
        desc = jsonObject.optString("content")
    }
}

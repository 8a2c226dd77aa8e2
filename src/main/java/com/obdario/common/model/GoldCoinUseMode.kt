package com.obdario.common.model

import android.text.TextUtils
import org.json.JSONObject

/**
 * A coin rule (peep or match) read from its stored JSON: the coins it costs, the rule's code sent
 * with an exchange, and one Rule per scene (exchange, topup, buy). Empty or broken JSON leaves the
 * defaults: 0 coins and no scene rules.
 */
class GoldCoinUseMode(json: String?) {
    var coins: Int = 0
    var ruleEnum: Int = 0
    var ruleExchange: Rule? = null
    var ruleTopup: Rule? = null
    var ruleBuy: Rule? = null

    init {
        if (!TextUtils.isEmpty(json)) {
            try {
                val obj = JSONObject(json!!)
                coins = obj.optInt("coins")
                ruleEnum = obj.optInt("ruleEnum")
                ruleExchange = Rule.from(obj.optJSONObject("exchange"))
                ruleTopup = Rule.from(obj.optJSONObject("topup"))
                ruleBuy = Rule.from(obj.optJSONObject("buy"))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * What one scene shows (title, desc) and whether it is on for normal users (switch) and for
     * VIP users (vipswitch).
     */
    class Rule {
        var title: String = ""
        var desc: String = ""
        var switch: Boolean = false
        var vipswitch: Boolean = false

        companion object {
            fun from(obj: JSONObject?): Rule? {
                if (obj == null) return null
                return Rule().apply {
                    title = obj.optString("title")
                    desc = obj.optString("desc")
                    switch = obj.optBoolean("switch")
                    vipswitch = obj.optBoolean("vipswitch")
                }
            }
        }
    }
}

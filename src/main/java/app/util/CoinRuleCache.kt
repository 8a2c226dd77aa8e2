/*
 * Holds coin-usage rules in process-wide mutable fields and answers lookups by rule type and
 * scene. loadSettings fills the super-VIP counts and the peep and match UseModes from app
 * preferences, and it only does so on its first call. findUseMode and getRuleForTypeAndScene call
 * it first. ruleTypeOf and direct field reads do not, so they see nulls and zeros until some
 * lookup has run. cacheRule is a separate slot that callers set and clear.
 */
package app.util

import app.call.action.UserPrefs
import com.obdario.common.model.GoldCoinUseMode

object CoinRuleCache {
    const val RULE_TYPE_PEEP = "coin_ex_peep"
    const val RULE_TYPE_MATCH = "coin_ex_match"

    const val SCENE_EXCAHNEG = "exchange"
    const val SCENE_TOPUP = "topup"
    const val SCENE_BUY = "buy"

    var superVipMatchNum = 0
    var superVipUnlockNum = 0
    var rulePeep: GoldCoinUseMode? = null
    var ruleMatch: GoldCoinUseMode? = null

    var cacheRule: GoldCoinUseMode? = null

    fun updateCacheRule(rule: GoldCoinUseMode? = null) {
        cacheRule = rule
    }

    /** Returns which coin-rule this UseMode belongs to (coin_ex_peep / coin_ex_match), or "". */
    fun ruleTypeOf(rule: GoldCoinUseMode): String = when {
        // Compares with equals against the loaded rules, so before loadSettings has run both are
        // null and any rule yields "".
        rulePeep == rule  -> RULE_TYPE_PEEP
        ruleMatch == rule -> RULE_TYPE_MATCH
        else -> ""
    }

    fun clearCacheRule() {
        cacheRule = null
    }

    /**
     * Takes the UseMode directly and skips loadSettings; an unknown scene string yields null.
     */
    fun getRuleForScene(useMode: GoldCoinUseMode, type: String): GoldCoinUseMode.Rule? {
        return when (type) {
            SCENE_EXCAHNEG -> useMode.ruleExchange
            SCENE_TOPUP -> useMode.ruleTopup
            SCENE_BUY -> useMode.ruleBuy
            else -> null
        }
    }

    /**
     * For example, (RULE_TYPE_MATCH, SCENE_TOPUP) loads settings, picks ruleMatch and returns its
     * ruleTopup; an unknown rule type or scene gives null.
     */
    fun getRuleForTypeAndScene(ruleType: String, type: String): GoldCoinUseMode.Rule? {
        val useMode = findUseMode(ruleType)
        return when (type) {
            SCENE_EXCAHNEG -> useMode?.ruleExchange
            SCENE_TOPUP -> useMode?.ruleTopup
            SCENE_BUY -> useMode?.ruleBuy
            else -> null
        }
    }

    fun findUseMode(ruleType: String): GoldCoinUseMode? {
        loadSettings()
        return when (ruleType) {
            RULE_TYPE_PEEP -> rulePeep
            RULE_TYPE_MATCH -> ruleMatch
            else -> null
        }
    }

    fun isRuleEnabled(rule: GoldCoinUseMode.Rule): Boolean {
        // VIP users are gated by vipswitch and everyone else by switch.
        if (UserPrefs.ImSwitches.isVip()) {
            return rule.vipswitch
        } else {
            return rule.switch
        }
    }

    private var mIsInit = false

    fun loadSettings() {
        if (mIsInit) {
            return
        }
        // Stored values are cast to Int and String, so a preference saved under another type makes
        // these casts throw.
        superVipMatchNum = PrefUtils.getAppPref("SUPER_VIP_MATCH_NUM", 0) as Int
        superVipUnlockNum = PrefUtils.getAppPref("SUPER_VIP_UNLOCK_NUM", 0) as Int
        val rulePeep = PrefUtils.getAppPref("COIN_RULE_PEEP", "") as String
        this.rulePeep = GoldCoinUseMode(rulePeep)
        val ruleMatch = PrefUtils.getAppPref("COIN_RULE_MATCH", "") as String
        this.ruleMatch = GoldCoinUseMode(ruleMatch)
        // Set only after every field is assigned, so later calls return without re-reading
        // preferences.
        mIsInit = true
    }
}

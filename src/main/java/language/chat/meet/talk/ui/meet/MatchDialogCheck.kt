package language.chat.meet.talk.ui.meet

import app.util.PrefUtils
import org.json.JSONObject

/**
 * How many match dialogs may still be shown: at most MATCH_DIALOG_SHOW_NUMS within a window of
 * DIALOG_INTERVAL seconds from the first one shown, kept under MATCH_DIALOG_CHECK_JSON as
 * {"start": window start in seconds, "count": dialogs shown in it}. reset() starts over.
 */
class MatchDialogCheck {

    fun canShow(): Boolean {
        val state = read()
        return expired(state) || state.optInt("count") < MatchSocketManager.MATCH_DIALOG_SHOW_NUMS
    }

    fun increment() {
        val state = read()
        if (expired(state)) {
            state.put("start", now())
            state.put("count", 1)
        } else {
            state.put("count", state.optInt("count") + 1)
        }
        PrefUtils.putAppPref(PrefUtils.MATCH_DIALOG_CHECK_JSON, state.toString())
    }

    fun reset() {
        PrefUtils.putAppPref(PrefUtils.MATCH_DIALOG_CHECK_JSON, "")
    }

    private fun read(): JSONObject {
        val json = PrefUtils.getAppPref(PrefUtils.MATCH_DIALOG_CHECK_JSON, "") as String
        return if (json.isEmpty()) JSONObject() else JSONObject(json)
    }

    private fun expired(state: JSONObject): Boolean =
        now() - state.optLong("start") >= MatchSocketManager.DIALOG_INTERVAL

    private fun now(): Long = System.currentTimeMillis() / 1000
}

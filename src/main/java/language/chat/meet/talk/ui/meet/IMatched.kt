package language.chat.meet.talk.ui.meet

import org.json.JSONObject

/**
 * A screen that handles the match socket's outcome while it is in front: MatchSocketManager hands
 * it the "matched" data (the person matched with) or the "no_match" data.
 */
interface IMatched {
    fun onMatched(data: JSONObject?)

    fun onNoMatch(data: JSONObject?)
}

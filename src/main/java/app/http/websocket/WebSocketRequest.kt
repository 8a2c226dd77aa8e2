package app.http.websocket

import app.call.action.UserPrefs
import okhttp3.WebSocket
import org.json.JSONObject
import java.util.UUID

/**
 * One request of the match socket: {"method", "unique", "uid", "x_token", "data":{"match_uid"}}.
 * WebSocketClient hands it the open socket, which sends it, and runs it after its timeout unless
 * the answer with the same "unique" came first (status 3, callback.onResponse).
 */
class WebSocketRequest(val method: String) : Runnable {

    companion object {
        const val STATUS_NEW = 0
        const val STATUS_SENT = 1
        const val STATUS_TIMEOUT = 2
        const val STATUS_ANSWERED = 3
    }

    interface SendListener {
        fun onResponse(response: JSONObject)
        fun onTimeout()
    }

    val uniqueId: String = UUID.randomUUID().toString()
    var status: Int = STATUS_NEW
    var callback: SendListener? = null
    private var matchUid: String? = null

    /** Setting the socket sends the request on it. */
    var webSocket: WebSocket? = null
        set(value) {
            field = value
            if (value?.send(toJson().toString()) == true) status = STATUS_SENT
        }

    fun setListener(listener: SendListener) {
        callback = listener
    }

    fun setMatchUid(uid: String) {
        matchUid = uid
    }

    private fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("method", method)
        json.put("unique", uniqueId)
        json.put("uid", UserPrefs.getUid())
        json.put("x_token", UserPrefs.getToken())
        val data = JSONObject()
        matchUid?.let { data.put("match_uid", it) }
        json.put("data", data)
        return json
    }

    /** The timeout: no answer came in time. */
    override fun run() {
        if (status == STATUS_ANSWERED) return
        status = STATUS_TIMEOUT
        callback?.onTimeout()
    }
}

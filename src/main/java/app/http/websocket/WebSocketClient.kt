package app.http.websocket

import android.os.Handler
import android.text.TextUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import org.json.JSONException
import org.json.JSONObject

class WebSocketClient {

    companion object {
        val TAG = "TAG_WEBSOCKET"
    }

    val SEND_TIMEOUT : Long = 10000
    val PING_INTERVAL : Long = 30000

    private var mHandler: Handler? = null
    var mWebSocket: WebSocket? = null
    private var mHttpClient: OkHttpClient? = null
    /**
     * Pending requests are keyed by uniqueId, so a second request with an id already present
     * replaces the first entry.
     */
    private var mMessageMap: HashMap<String, WebSocketRequest> = HashMap()
    private var mOpenResponse: Response? = null

    interface WebSocketListener {
        fun onOpen(response: Response)

        fun acceptsMethod(method : String) : Boolean
        fun onDisconnected()
        @Throws(JSONException::class)
        fun buildReply(message : String) : String
    }

    /**
     * It reposts itself after each send, so once onOpen schedules it the ping repeats until
     * disconnect or clearState removes it.
     */
    val pingLoopRunnable = object : Runnable {
        override fun run() {
            mWebSocket?.send("{\"type\":\"ping\"}")

            mHandler?.postDelayed(this, PING_INTERVAL)
        }
    }

    private fun clearState() {
        // Only the ping stops; pending requests keep their timeouts, so their senders still hear
        // onTimeout.
        mHandler?.removeCallbacks(pingLoopRunnable)
        mHandler = null
        mMessageMap.clear()
        mOpenResponse = null
        mWebSocket = null
        mHttpClient = null
    }

    /**
     * Sends close code 1000 (normal closure), but mHttpClient stays set until onClosed or
     * onFailure runs clearState, so a connect call before then only replays the stored open
     * response.
     */
    fun disconnect() {
        mHandler?.removeCallbacks(pingLoopRunnable)
        mWebSocket?.close(1000, "Initiative to close.")
        mWebSocket = null
    }

    fun connect(config: WebSocketConfig, webSocketListener: WebSocketListener?) {
        // An existing client means a connection is made or still opening; the new listener only
        // gets the stored open response, if any, and is not kept for later callbacks.
        if (mHttpClient != null) {
            mOpenResponse?.let { webSocketListener?.onOpen(it) }
            return
        }
        // Handler() binds to the calling thread's Looper, so connect needs a thread with one, and
        // the posted callbacks run there.
        mHandler = Handler()

        mHttpClient = OkHttpClient.Builder().build()

        val request = Request.Builder()
                .url("ws://${config.host}:${config.port}/")
                .build()

        mHttpClient?.newWebSocket(request, object : okhttp3.WebSocketListener() {
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosed(webSocket, code, reason)
                mHandler?.post {
                    clearState()
                    webSocketListener?.onDisconnected()
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosing(webSocket, code, reason)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                super.onFailure(webSocket, t, response)
                mHandler?.post {
                    clearState()
                    webSocketListener?.onDisconnected()
                }

            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                super.onMessage(webSocket, text)

                mHandler?.post(object : Runnable {
                    override fun run() {
                        try {
                            val jsonObject = JSONObject(text)
                            // A message whose "unique" field matches a pending request is its
                            // reply; any other message is handled as a call from the peer.
                            val uniqueId = jsonObject.optString("unique")
                            var webSocketMessage: WebSocketRequest? = mMessageMap.remove(uniqueId)
                            if (webSocketMessage != null) {
                                mHandler?.removeCallbacks(webSocketMessage)
                                webSocketMessage!!.status = 3
                                webSocketMessage!!.callback?.onResponse(JSONObject(text))
                            }
                            else {
                                val method = jsonObject.optString("method")
                                if (webSocketListener != null) {
                                    if (webSocketListener.acceptsMethod(method)) {

                                        val reply = webSocketListener.buildReply(text)
                                        if (!TextUtils.isEmpty(reply)) {
                                            webSocket.send(reply)
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Messages that cannot be handled are ignored.
                        }
                    }
                })
            }

            // This runs on OkHttp's thread rather than the Handler, so the listener's onOpen is
            // called from there.
            override fun onOpen(webSocket: WebSocket, response: Response) {
                super.onOpen(webSocket, response)
                mWebSocket = webSocket
                mOpenResponse = response
                webSocketListener?.onOpen(response)

                mHandler?.postDelayed(pingLoopRunnable, PING_INTERVAL)
            }
        })
    }

    fun sendText(message: String) {
        mWebSocket?.send(message)
    }

    /**
     * Without an open socket the request is dropped with no callback.
     */
    fun sendRequest(message: WebSocketRequest) {
        if (mWebSocket == null) {
            return
        }

        message.webSocket = mWebSocket!!
        mMessageMap[message.uniqueId] = message
        // Nothing here transmits the message; the request gets the socket and runs after
        // SEND_TIMEOUT (10 s) unless a matching reply removes it first.
        mHandler?.postDelayed(message, SEND_TIMEOUT)
    }

}

/*
 * Keeps one match WebSocket connection open while the user has matches left and matching is
 * allowed. It connects at start and whenever the app comes to the foreground. On going to the
 * background it closes the connection, unless the switch is on and matches remain. For pushed
 * request, matched and no_match messages, the listener builds a reply. The reply carries uid,
 * token, the echoed unique value, and a status and code picked from the current foreground page's
 * class name. Outgoing match, cancel and response calls go through the same nullable client, which
 * is shared with the dialog counter that limits popups.
 */
package language.chat.meet.talk.ui.meet

import android.app.Activity
import app.call.action.UserPrefs
import app.http.websocket.WebSocketClient
import app.http.websocket.WebSocketConfig
import app.http.websocket.WebSocketRequest
import language.chat.yome.utils.Foreground
import com.google.gson.Gson
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.model.PersonBean
import okhttp3.Response
import org.json.JSONObject

/**
 * 关于匹配功能 websocket 管理
 */
object MatchSocketManager {
    const val TAG = "TAG_WEBSOCKET_MATCH"

    /**
     * 匹配弹窗个数上限
     */
    const val MATCH_DIALOG_SHOW_NUMS = 10

    const val DIALOG_INTERVAL = 7200

    /**
     * Counts how many match dialogs have been shown. canShow gates each new popup, increment runs
     * when one is shown, and reset runs each time the app goes to the background.
     */
    private val mDialogCheck = MatchDialogCheck()

    /**
     * Non-null means a connection has been started. tryConnection returns early while it is set.
     * onDisconnected and tryDisconnect clear it so a later call can build a fresh client.
     */
    private var mWebSocketClient: WebSocketClient? = null

    private const val WEBSOCKET_URL = "ws.example"
    private const val WEBSOCKET_URL_TEST = "ws-staging.example"
    private const val WEBSOCKET_PORT = 8282

    /**
     * 在不同网络环境下，使用对应的服务器 host
     */
    private fun getWebSocketHost(): String {
        // Debug and beta builds use the staging host. Both hosts share WEBSOCKET_PORT.
        return if (NetworkManager.isDebugOrBeta()) {
            WEBSOCKET_URL_TEST
        } else {
            WEBSOCKET_URL
        }
    }

    private fun getCurrentActivity(): Activity? {
        return Foreground.get().getCurrentActivity()
    }

    /**
     * 弹出匹配聊天弹窗
     */
    private fun showMatchChatDialog(personBean: PersonBean) {
        // Foreground reports no activity while the app is in the background. In that case no
        // dialog is shown.
        if (getCurrentActivity() == null) {
            return
        }
        MatchChatDialog.show(getCurrentActivity()!!, personBean)
    }

    /**
     * Connects right away, then adds a Foreground listener. Each call adds another listener, so
     * this is meant to be called once.
     */
    fun startMonitoring(activity: Activity) {
        //尝试连接一下
        tryConnection()
        Foreground.get().addListener(object : Foreground.Listener {
            override fun onBecameForeground(activity: Activity?) {
                // 调试信息，未输出
                val log = "page foreground :${activity?.localClassName}"
                // force is true only when the page coming to the foreground is MatchChatActivity.
                // That page can connect even with the switch off, as long as matchCount is above
                // 0.
                tryConnection(activity?.localClassName!!.contains("MatchChatActivity"))
            }

            override fun onBecameBackground(activity: Activity?) {
                // 调试信息，未输出
                val log = "page background :${activity?.localClassName}"
                // The popup counter restarts on every background transition. The disconnect that
                // follows happens only if the switch is off or the count is used up.
                mDialogCheck.reset()
                tryDisconnect()
            }
        })
    }

    /**
     * 取消了匹配
     */
    fun cancelMatch(sendListener: WebSocketRequest.SendListener) {
        // No client means the request is not sent. The same holds for cancelRequest, sendResponse
        // and sendMatch.
        val request = WebSocketRequest(method = "cancel_match")
        request.setListener(sendListener)
        mWebSocketClient?.sendRequest(request)
    }

    /**
     * 取消请求
     */
    fun cancelRequest(matchUid: String, sendListener: WebSocketRequest.SendListener) {
        val request = WebSocketRequest(method = "cancel_request")
        request.setListener(sendListener)
        request.setMatchUid(matchUid)
        mWebSocketClient?.sendRequest(request)
    }

    /**
     * 回复对方的 match_request
     */
    fun sendResponse(matchUid: String, sendListener: WebSocketRequest.SendListener) {
        val request = WebSocketRequest(method = "response")
        request.setListener(sendListener)
        request.setMatchUid(matchUid)
        mWebSocketClient?.sendRequest(request)
    }

    /**
     * 发送匹配请求
     */
    fun sendMatch(sendListener: WebSocketRequest.SendListener) {
        val request = WebSocketRequest(method = "match")
        request.setListener(sendListener)
        mWebSocketClient?.sendRequest(request)
    }

    /**
     * 尝试连接
     */
    fun tryConnection(force: Boolean = false) {
        // Keeps at most one client at a time.
        if (mWebSocketClient != null) return
        val matchCount: Int = UserPrefs.getMatchCount()
        val matchSwitch: Boolean = UserPrefs.isMatchSwitchOn()
        // 调试信息，未输出
        val log = "tryConnection, matchCount=$matchCount , matchSwitch=$matchSwitch"
        // With matchCount=3 and the switch off, a plain call does nothing, while force=true
        // connects. With matchCount=0 it never connects.
        if (matchCount > 0 && (matchSwitch || force)) {
            mWebSocketClient = WebSocketClient()
            mWebSocketClient?.connect(
                WebSocketConfig(getWebSocketHost(), WEBSOCKET_PORT),
                object : WebSocketClient.WebSocketListener {
                    /**
                     * 连接后发送一个 method 为 info 的信息
                     */
                    override fun onOpen(response: Response) {
                        // The info message is the first one sent on every new connection.
                        val request = WebSocketRequest(method = "info")
                        mWebSocketClient?.sendRequest(request)
                    }

                    /**
                     * 只有这三个 method 需要自定义回复服务器
                     */
                    override fun acceptsMethod(method: String): Boolean {
                        // buildReply is used only for these three methods.
                        return method == "request" || method == "matched" || method == "no_match"
                    }

                    override fun onDisconnected() {
                        mWebSocketClient = null
                    }

                    override fun buildReply(text: String): String {
                        val origin = JSONObject(text)
                        val method = origin.optString("method")
                        val json = JSONObject()
                        // Every reply starts with uid, x_token and the pushed unique value, which
                        // ties the reply to the push it answers.
                        json.put("uid", UserPrefs.getUid())
                        json.put("x_token", UserPrefs.getToken())
                        json.put("unique", origin.optString("unique"))
                        val tmp = origin.optJSONObject("data")
                        /**
                         * 如果应用不在前台，回复 302
                         */
                        if (getCurrentActivity() == null) {
                            // With no foreground activity, all three methods get status 1 and code
                            // 302. The match_uid is taken from data.uid.
                            json.put("status", 1)
                            json.put("code", 302)
                            JSONObject().let {
                                it.put("match_uid", tmp.optString("uid"))
                                json.put("data", it)
                            }
                            return json.toString()
                        }

                        /**
                         * 这里需要处理三个事件
                         * request, no_match, matched
                         */
                        when (method) {
                            /**
                             * 根据当前所在界面回复对应的 code
                             * 无论方式如何,都要回复 match uid
                             */
                            "request" -> {
                                val person =
                                    Gson().fromJson(tmp.toString(), PersonBean::class.java)
                                // The checks run in order and the first substring match on the
                                // page name wins. For example, on MatchChatActivity the reply is
                                // code 306 and no dialog is shown. Only when no listed page is
                                // current and the counter still allows it does a dialog pop up.
                                if (getCurrentActivity()?.localClassName?.contains("SelectPayPackageDialog") == true) {
                                    json.put("status", 1)
                                    json.put("code", 301)
                                } else if (getCurrentActivity()?.localClassName?.contains("MatchChatActivity") == true) {
                                    json.put("status", 1)
                                    json.put("code", 306)
                                } else if (getCurrentActivity()?.localClassName?.contains("MatchChatDialog") == true) {
                                    json.put("status", 1)
                                    json.put("code", 305)
                                } else if (getCurrentActivity()?.localClassName?.contains("VideoCallActivity") == true) {
                                    /**
                                     * 正在视频通话
                                     */
                                    json.put("status", 1)
                                    json.put("code", 307)
                                } else if (!mDialogCheck.canShow()) {
                                    /**
                                     * 当前不能再弹窗
                                     */
                                    json.put("status", 1)
                                    json.put("code", 304)
                                } else {
                                    // This is the only branch that shows a dialog. The counter is
                                    // incremented before showing, so the next canShow check
                                    // already counts this popup.
                                    json.put("status", 0)
                                    mDialogCheck.increment()
                                    showMatchChatDialog(person)
                                }
                                JSONObject().let {
                                    // Here match_uid comes from the parsed PersonBean's pid, while
                                    // the 302 branch reads data.uid directly.
                                    it.put("match_uid", person.pid)
                                    json.put("data", it)
                                }
                            }
                            /**
                             * 当前界面实现了 IMatched 时交给它处理
                             */
                            "matched" -> {
                                // If the current page implements IMatched, it gets the data and
                                // the reply is status 0. Otherwise the reply is code 310. In both
                                // cases the stored match count drops by one, for example from 1 to
                                // 0, after which tryDisconnect will close the connection.
                                if (getCurrentActivity() is IMatched) {
                                    (getCurrentActivity() as IMatched).onMatched(tmp)
                                    json.put("status", 0)
                                } else {
                                    json.put("status", 1)
                                    json.put("code", 310)
                                }
                                /**
                                 * 匹配次数减去 1
                                 */
                                UserPrefs.setMatchCount(UserPrefs.getMatchCount() - 1)
                            }
                            /**
                             * 服务器回复了一条无法匹配的信息
                             */
                            "no_match" -> {
                                if (getCurrentActivity() is IMatched) {
                                    (getCurrentActivity() as IMatched).onNoMatch(tmp)
                                }
                                // no_match is always answered with status 0, whether or not the
                                // page handled it.
                                json.put("status", 0)
                            }
                        }
                        // For any method other than the three, the reply holds only the uid, token
                        // and unique fields.
                        return json.toString()
                    }
                })
        }
    }

    fun tryDisconnect() {
        val sw = UserPrefs.isMatchSwitchOn()
        val k = UserPrefs.getMatchCount()
        // 调试信息，未输出
        val log = "tryDisconnect, switch=$sw ,count=$k"
        // Closes only if matching is off or no matches remain. For example, with the switch on and
        // count 2, the connection stays open in the background.
        if (!sw || k <= 0) {
            mWebSocketClient?.disconnect()
            mWebSocketClient = null
        }
    }


}

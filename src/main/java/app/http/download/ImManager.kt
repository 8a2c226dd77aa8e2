package app.http.download

import android.content.Context
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.http.network.handler.JSONResponseHandler
import org.json.JSONArray
import org.json.JSONObject

/** The app's server calls that answer raw JSON to an [HttpCallback]. */
object ImManager {

    /** Uploads the user's head picture (UPLOAD_AVATAR); the answer's data.url is its address. */
    fun uploadUserPhoto(context: Context, path: String, callback: HttpCallback) {
        ObdarioRestClient.uploadUserHead(context, path, object : JSONResponseHandler() {
            override fun onSuccess(response: JSONObject?) = callback.onSuccess(response)
            override fun onFailure(statusCode: Int, error: Throwable?) = callback.onFailure(statusCode, error)
        })
    }

    /** The intimacy with each of the users whose ids [uidJson] lists ("[12,34]"): data[] of {uid, intimacy}. */
    fun fetchIntimacy(context: Context, uidJson: String, callback: HttpCallback) {
        NetworkManager.getInstance().getApiWithParams(context, FRIEND_INTIMACY, hashMapOf("uids" to uidJson), callback)
    }

    /** Takes the users whose ids [uids] lists off the user's blacklist (DELETE_BLACK_LIST). */
    fun removeFromBlackList(context: Context, uids: ArrayList<Int>, callback: HttpCallback) {
        NetworkManager.getInstance().getApiWithParams(context, DELETE_BLACK_LIST, hashMapOf("uids" to JSONArray(uids).toString()), callback)
    }

    /** Uploads a beautiful picture, replacing the one of [picId] when not empty: data.pic_id and data.pic describe it. */
    fun uploadBeautifulPic(context: Context, picId: String, path: String, callback: HttpCallback) {
        ObdarioRestClient.uploadBeautifulPic(context, picId, path, object : JSONResponseHandler() {
            override fun onSuccess(response: JSONObject?) = callback.onSuccess(response)
            override fun onFailure(statusCode: Int, error: Throwable?) = callback.onFailure(statusCode, error)
        })
    }

    // batch say-hi
    /** The same object, as the greeting screens reach it. */
    val httpHelper: ImManager get() = this

    /**
     * Says hi (a friend request) with the request [info] JSON ({"receive_uid": "12,34", "send_uid": me}),
     * from the page [from].
     */
    fun post(context: Context, info: String, from: String, callback: HttpCallback) {
        ObdarioRestClient.addFriend(context, info, from, object : JSONResponseHandler() {
            override fun onSuccess(response: JSONObject?) = callback.onSuccess(response)
            override fun onFailure(statusCode: Int, error: Throwable?) = callback.onFailure(statusCode, error)
        })
    }

    /** The VIP packages and the pay banners (GET_PRODUCTS): data.productList[] and data.productBanner[]. */
    fun fetchProductList(context: Context, params: HashMap<String, String>, callback: HttpCallback) {
        NetworkManager.getInstance().getApiWithParams(context, GET_PRODUCTS, params, statusChecked(callback))
    }

    /** A WeChat order for the package [productId] (PAY_WXORDER): data.out_trade_no and the prepay fields. */
    fun createPayOrder(context: Context, productId: Int, callback: HttpCallback) {
        NetworkManager.getInstance().getApiWithParams(context, PAY_WXORDER, hashMapOf("pid" to productId.toString()), statusChecked(callback))
    }

    /** The pay state after an order (PAY_STATUS): data.over_time, super_over_time, match_nums, unlock_nums. */
    fun queryPayStatus(context: Context, orderId: String, callback: HttpCallback) {
        NetworkManager.getInstance().getApiWithParams(context, PAY_STATUS, hashMapOf("orderid" to orderId), statusChecked(callback))
    }

    /** Spends [coins] gold coins on the rule [ruleEnum] of [type] (USE_COIN_EXCHANGE): data.total is the balance left. */
    fun exchangeCoin(context: Context, ruleEnum: Int, type: String, coins: Int, callback: HttpCallback) {
        NetworkManager.getInstance().getApiWithParams(context, USE_COIN_EXCHANGE,
            hashMapOf("rule" to ruleEnum.toString(), "type" to type, "coins" to coins.toString()), statusChecked(callback))
    }

    /** The gold-coin packages and their orders (the video call billing paths). */
    val payService = PayService()

    class PayService {
        /** The coin packages (VIDEO_CALL_PLANS): data.productList[]. */
        fun fetchProductList(context: Context, callback: HttpCallback) {
            NetworkManager.getInstance().getApiWithParams(context, VIDEO_CALL_PLANS, HashMap(), statusChecked(callback))
        }

        /** A WeChat order for the package [id] (VIDEO_CALL_PAY_WX_ORDER): data.out_trade_no. */
        fun createOrder(context: Context, id: String, callback: HttpCallback) {
            NetworkManager.getInstance().getApiWithParams(context, VIDEO_CALL_PAY_WX_ORDER, hashMapOf("pid" to id), statusChecked(callback))
        }

        /** A store order for the package [id] (VIDEO_CALL_PAY_GOOGLE_ORDER): data.out_trade_no. */
        fun payInApp(context: Context, id: String, callback: HttpCallback) {
            NetworkManager.getInstance().getApiWithParams(context, VIDEO_CALL_PAY_GOOGLE_ORDER, hashMapOf("pid" to id), statusChecked(callback))
        }

        /** Whether the order [orderId] is paid (VIDEO_CALL_PAY_STATUS): data.orderid, data.paystatus. */
        fun queryOrderStatus(context: Context, orderId: String, callback: HttpCallback) {
            NetworkManager.getInstance().getApiWithParams(context, VIDEO_CALL_PAY_STATUS, hashMapOf("orderid" to orderId), statusChecked(callback))
        }
    }

    /** The pay calls' answers: a status code other than 0 reaches onFailure with that code and the message. */
    private fun statusChecked(callback: HttpCallback) = object : HttpCallback {
        override fun onSuccess(response: JSONObject?) {
            val status = response?.optJSONObject("status")
            val code = status?.optInt("code") ?: 0
            if (code != 0) {
                callback.onFailure(code, Exception(status?.optString("msg")))
            } else {
                callback.onSuccess(response)
            }
        }

        override fun onFailure(statusCode: Int, error: Throwable?) = callback.onFailure(statusCode, error)
    }
}

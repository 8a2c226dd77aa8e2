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

    /** Sends the friend request [info] ({"receive_uid", "send_uid"}) made on the page [from] (ObdarioRestClient.addFriend). */
    fun post(context: Context, info: String, from: String, callback: HttpCallback) {
        ObdarioRestClient.addFriend(context, info, from, object : JSONResponseHandler() {
            override fun onSuccess(response: JSONObject?) = callback.onSuccess(response)
            override fun onFailure(statusCode: Int, error: Throwable?) = callback.onFailure(statusCode, error)
        })
    }

    /** Uploads a beautiful picture, replacing the one of [picId] when not empty: data.pic_id and data.pic describe it. */
    fun uploadBeautifulPic(context: Context, picId: String, path: String, callback: HttpCallback) {
        ObdarioRestClient.uploadBeautifulPic(context, picId, path, object : JSONResponseHandler() {
            override fun onSuccess(response: JSONObject?) = callback.onSuccess(response)
            override fun onFailure(statusCode: Int, error: Throwable?) = callback.onFailure(statusCode, error)
        })
    }
}

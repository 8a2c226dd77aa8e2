/*
 * Fetches one person's profile by identifier for the chat screen, stores it in the local person
 * database and then hands it to the view. No loading indicator is shown, and failures are only
 * logged.
 */
package language.chat.meet.talk.mvp.presenter

import android.content.Context
import android.text.TextUtils

import com.obdario.common.base.BasePresenter
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.PersonBean
import com.obdario.common.utils.Lg

import language.chat.meet.talk.mvp.contract.ChatContract
import language.chat.meet.talk.mvp.model.ChatModel

import org.json.JSONObject

class ChatPresenter : BasePresenter<ChatContract.View>(), ChatContract.Presenter {

    private val model: ChatModel by lazy {
        ChatModel()
    }


    override fun getChatList(context: Context) {
    }

    override fun getInfoById(context: Context?, identify: String?) {
        // Returns quietly when the context is missing or identify is null or empty, which is also
        // what lets the later identify!! hold.
        if (context == null || TextUtils.isEmpty(identify)) return
        ObdarioRestClient.getInfoById(context, identify!!, object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                if (jsonObject != null) {
                    val dJson = jsonObject.optJSONObject("data")
                    val bean = PersonBean(dJson)
                    // The database is updated before the view is notified, so the local copy is
                    // written even when no view is attached.
                    DbPersonHelper.updateFriend(bean)
                    mView?.getInfoSuccess(bean)
                }
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                Lg.d("getInfoById error")
            }
        })

    }
}

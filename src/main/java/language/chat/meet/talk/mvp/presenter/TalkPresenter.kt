package language.chat.meet.talk.mvp.presenter

import android.content.Context

import com.obdario.common.base.BasePresenter
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler

import language.chat.meet.talk.mvp.contract.TalkContract
import language.chat.meet.talk.mvp.model.TalkModel

import org.json.JSONObject

/**
 * The strangers list and the add-friend (greet) request of [TalkContract], answered to its view.
 */
class TalkPresenter : BasePresenter<TalkContract.View>() {

    private val model: TalkModel by lazy {
        TalkModel()
    }

    /**
     * Loads the strangers of the hello list (flag 1 or 2) into updateGreetList.
     */
    fun getGreetList(context: Context, flag: Int, showLoading: Boolean) {
        if (showLoading) {
            mView?.showLoading()
        }
        ObdarioRestClient.getHelloTalkList(context, flag, object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                mView?.dismissLoading()
                val data = jsonObject?.optJSONObject("data")
                val list = model.parseStrangerArray(data?.optJSONArray("info"))
                mView?.updateGreetList(list, data?.optString("nextPage"))
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                mView?.dismissLoading()
                mView?.netError()
            }
        })
    }

    /**
     * Sends a friend request (a greeting) from the signed-in user to each pid in ids ("12,34").
     * The view hears the result either way, with STATUS_SCEESSS or STATUS_FAILURE.
     */
    fun addFriend(context: Context, ids: String) {
        val info = JSONObject().apply {
            put("receive_uid", ids)
            put("send_uid", UserInfoHelper.getUserId(context).toString())
            put("from", FROM_PAGE)
        }.toString()
        ObdarioRestClient.addFriend(context, info, FROM_PAGE, object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                mView?.addFriendSuccess(TalkContract.STATUS_SCEESSS, ids)
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                mView?.addFriendSuccess(TalkContract.STATUS_FAILURE, ids)
            }
        })
    }

    companion object {
        const val FROM_PAGE = "greet_all"
    }
}

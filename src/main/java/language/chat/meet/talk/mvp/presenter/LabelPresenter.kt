/*
 * Loads all available labels and saves the user's chosen label ids for the label screen. Loading
 * goes through NetworkManager with an HttpResultSubscriber typed to LabelModel, while saving uses
 * ObdarioRestClient with a raw JSON handler. Both paths report errors to the view through
 * netError.
 */
package language.chat.meet.talk.mvp.presenter

import android.content.Context

import com.obdario.common.base.BasePresenter
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.HttpResultSubscriber
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.LabelModel

import language.chat.meet.talk.mvp.contract.LabelContract

import org.json.JSONObject

class LabelPresenter : BasePresenter<LabelContract.View>(), LabelContract.Presenter {
    val model: LabelModel by lazy {
        LabelModel()
    }


    override fun getLabels(context: Context) {
        mView?.showLoading()
        NetworkManager.getInstance().getAllLabels(object : HttpResultSubscriber<LabelModel>() {
            override fun onNext(t: LabelModel?) {
                mView?.getLabelSuccess(t!!)
                // Here the view receives the labels before the loading indicator is hidden, the
                // reverse order of the other handlers.
                mView?.dismissLoading()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                mView?.dismissLoading()
                // The exception's hash code fills the status-code argument, as no HTTP status
                // exists on this path; super.onError runs the base subscriber's handling first.
                if (e != null) mView?.netError(e.hashCode(), e.message.toString())
            }

        })
    }

    /**
     * ids is sent as given. A success with a body triggers saveLabelSuccess, and a failure passes
     * the HTTP status and a possibly null message to netError.
     */
    override fun saveLabels(context: Context, ids: String) {
        mView?.showLoading()
        ObdarioRestClient.saveLabels(context, ids, object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                mView?.dismissLoading()
                if (jsonObject != null) {
                    mView?.saveLabelSuccess()
                }
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                mView?.dismissLoading()
                mView?.netError(statusCode, error?.message)
            }
        })
    }

}

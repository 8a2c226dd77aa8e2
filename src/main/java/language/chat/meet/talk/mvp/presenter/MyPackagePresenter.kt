/*
 * Loads the package list from the server and hands the parsed list to the view, with a loading
 * indicator shown for the length of the request. The response is read as an object whose "data"
 * object holds an "info" array, and that array goes through the model's parser. A failed request
 * only hides the indicator.
 */
package language.chat.meet.talk.mvp.presenter

import android.content.Context

import com.obdario.common.base.BasePresenter
import com.obdario.common.contract.MyPackageContract
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.model.MyPackageModel

import org.json.JSONObject

class MyPackagePresenter : BasePresenter<MyPackageContract.View>(), MyPackageContract.Presenter {


    /**
     * Created on first use, which happens only when a successful response contains an info array.
     */
    private val model by lazy {
        MyPackageModel()
    }


    override fun getPackageList(context: Context) {
        mView?.showLoading()
        ObdarioRestClient.getPackageList(context, object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                mView?.dismissLoading()
                // If the body, "data" or "info" is missing, the loading indicator is still hidden
                // but getPackageSuccess is never called, so the view gets no result at all.
                jsonObject?.let {
                    val data = it.optJSONObject("data")
                    val info = data?.optJSONArray("info")
                    info?.let {
                        mView?.getPackageSuccess(model.parseJsonArrayToList(info))
                    }
                }
            }

            // The status code and error are dropped, so the view is not told why the list did not
            // load.
            override fun onFailure(statusCode: Int, error: Throwable?) {
                mView?.dismissLoading()
            }
        })

    }
}

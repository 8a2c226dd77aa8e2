/*
 * Uploads a new profile head image from a local file path and reports the resulting URL to the
 * edit-info view, with a loading indicator around the request.
 */
package language.chat.meet.talk.mvp.presenter

import android.content.Context

import com.obdario.common.base.BasePresenter
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler

import language.chat.meet.talk.mvp.contract.EditInfoContract

import org.json.JSONObject

class EditInfoPresenter : BasePresenter<EditInfoContract.View>(), EditInfoContract.Presenter {
    override fun uploadUserHead(context: Context, filePath: String) {
        mView?.showLoading()
        ObdarioRestClient.uploadUserHead(context, filePath, object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                mView?.dismissLoading()
                if (jsonObject != null) {
                    // A response without a data object ends here and uploadSuccess is not called;
                    // a missing url key is still passed on through optString's default.
                    val data = jsonObject.optJSONObject("data") ?: return
                    val url = data.optString("url")
                    mView?.uploadSuccess(url)
                }
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                mView?.dismissLoading()
            }
        })
    }
}

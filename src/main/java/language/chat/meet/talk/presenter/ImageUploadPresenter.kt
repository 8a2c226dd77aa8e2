/*
 * Uploads a local image file through ImManager and passes the returned URL to the attached view.
 * Loading is shown before the request and hidden on failure and on success.
 */
package language.chat.meet.talk.presenter

import android.content.Context
import com.obdario.common.http.network.callback.HttpCallback
import app.base.BasePresenter
import app.http.download.ImManager
import language.chat.meet.talk.contract.ImageContract
import org.json.JSONObject

class ImageUploadPresenter : BasePresenter<ImageContract.ImageView2>(), ImageContract.ImagePresenter {

    override fun loadImage(context: Context, filePath: String) {
        view?.showLoading()
        ImManager.uploadImage(context, filePath, object : HttpCallback {
            override fun onFailure(code: Int, error: Throwable?) {
                view?.hideLoading()
            }

            override fun onSuccess(response: JSONObject?) {
                view?.hideLoading()
                if (response != null) {
                    // Only a missing data object stops here. org.json's optString gives an empty
                    // string for a missing url, so that case still reaches showImage.
                    val url = response.optJSONObject("data")?.optString("url") ?: return
                    view?.showImage(url)
                }
            }
        })
    }


}

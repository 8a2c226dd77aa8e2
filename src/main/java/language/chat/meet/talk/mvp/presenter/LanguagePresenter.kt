/*
 * Fetches native or target languages as raw JSON and pulls the recommends and languages arrays out
 * of its data object. It hands them, with the caller's recommend string, to LanguageModel to build
 * a LanguageResultBean for the view, and it also saves language choices. Every call shows loading
 * and dismisses it on both success and failure. Failures reach the view's onError with the status
 * code and message.
 */
package language.chat.meet.talk.mvp.presenter

import android.content.Context

import com.obdario.common.base.BasePresenter
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler

import language.chat.meet.talk.mvp.contract.LanguageContract
import language.chat.meet.talk.mvp.model.LanguageModel

import org.json.JSONObject

class LanguagePresenter : BasePresenter<LanguageContract.View>(),
        LanguageContract.Presenter {
    /**
     * Created on first use, which is the first successful fetch.
     */
    private val model: LanguageModel by lazy {
        LanguageModel()
    }

    override fun getNativeLanguages(context: Context, recommend: String) {
        mView?.showLoading()

        ObdarioRestClient.getNativeLanguages(context, object : JSONResponseHandler(){
            override fun onSuccess(jsonObject: JSONObject?) {
                jsonObject?.let {
                    // A response without a data object exits the let block, so getLanguageSuccess
                    // is skipped but loading is still dismissed below.
                    val jsonObjectData = it.optJSONObject("data") ?: return@let
                    val jsonArrayRecommend = jsonObjectData.optJSONArray("recommends")
                    val jsonArrayLanguage = jsonObjectData.optJSONArray("languages")
                    val languageResultBean = model.parseNativeLanguage(context,recommend,jsonArrayRecommend,jsonArrayLanguage)
                    mView?.getLanguageSuccess(languageResultBean)
                }
                mView?.dismissLoading()
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                // error?.message.toString() yields the text "null" when the error or its message
                // is null, so onError always receives a non-null string.
                mView?.onError(statusCode, error?.message.toString())
                mView?.dismissLoading()
            }
        })
    }

    override fun getTargetLanguages(context: Context, recommend: String) {
        mView?.showLoading()

        ObdarioRestClient.getTargetLanguages(context, object : JSONResponseHandler(){
            override fun onSuccess(jsonObject: JSONObject?) {
                // Unlike the native fetch, loading is hidden before parsing, so it disappears even
                // if the data object is missing.
                mView?.dismissLoading()
                jsonObject?.let {
                    val jsonObjectData = it.optJSONObject("data") ?: return@let
                    val jsonArrayRecommend = jsonObjectData.optJSONArray("recommends")
                    val jsonArrayLanguage = jsonObjectData.optJSONArray("languages")
                    val languageResultBean = model.parseTargetLanguage(context,recommend,jsonArrayRecommend,jsonArrayLanguage)
                    mView?.getLanguageSuccess(languageResultBean)
                }
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                mView?.onError(statusCode, error?.message.toString())
                mView?.dismissLoading()
            }
        })
    }

    override fun saveLanguages(context: Context,saveLanguageInfo: String) {

        mView?.showLoading()
        ObdarioRestClient.saveLanguage(context,saveLanguageInfo, object : JSONResponseHandler(){
            // saveSuccess fires only for a non-null body; no data field is checked.
            override fun onSuccess(jsonObject: JSONObject?) {
                mView?.dismissLoading()
                jsonObject?.let {
                    mView?.saveSuccess()
                }
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                mView?.onError(statusCode, error?.message.toString())
                mView?.dismissLoading()
            }
        })

    }

}

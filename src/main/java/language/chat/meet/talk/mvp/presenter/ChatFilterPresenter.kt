/*
 * Drives the chat filter screen by loading the saved filter rule and the full label list from the
 * server, and sending an edited filter back. Each request shows a loading indicator on the view
 * and hides it on both success and failure. Results reach the view only when a response body
 * arrived, and every view call is skipped while mView is null.
 */
package language.chat.meet.talk.mvp.presenter

import android.content.Context

import com.obdario.common.base.BasePresenter
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.utils.Preferences

import language.chat.meet.talk.mvp.contract.ChatFilterContract
import language.chat.meet.talk.mvp.model.ChatFilterModel
import language.chat.meet.talk.mvp.model.bean.FilterResultBean
import language.chat.meet.talk.mvp.model.bean.FilterRuleBean

import org.json.JSONObject

class ChatFilterPresenter : BasePresenter<ChatFilterContract.View>(), ChatFilterContract.Presenter {
    val model by lazy {
        ChatFilterModel()
    }

    override fun getFilterRule(context: Context) {
        mView?.showLoading()
        ObdarioRestClient.getFilterRule(context, object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                mView?.dismissLoading()
                if (jsonObject != null) {
                    // The data object is written to preferences under FILTER_RULES as raw JSON
                    // text before the view receives the parsed FilterRuleBean, so the cached rule
                    // is stored even when no view is attached.
                    val dJson = jsonObject.optJSONObject("data")
                    Preferences.setParam(context, "FILTER_RULES", dJson!!.toString())
                    mView?.getFilterRuleSuccess(FilterRuleBean(dJson))
                }
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                mView?.dismissLoading()
            }
        })
    }

    override fun getAllLabel(context: Context) {
        mView?.showLoading()
        ObdarioRestClient.getLabels(context, object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                mView?.dismissLoading()
                if (jsonObject != null) {
                    val dJson = jsonObject.optJSONObject("data")
                    // Label parsing is handed to the lazily created ChatFilterModel, which is
                    // built on the first successful response.
                    mView?.getAllLabelSuccess(model.parseLabelObject(dJson))
                }
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                mView?.dismissLoading()
            }
        })
    }

    override fun saveFilterRule(context: Context, filterBean: FilterResultBean) {
        mView?.showLoading()
        ObdarioRestClient.saveFilterRule(context, getTalkFilterInfoJson(filterBean), object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                mView?.dismissLoading()
                if (jsonObject != null) mView?.saveSuccess()
            }

            // A failure only hides the loading indicator; the view gets no error callback and
            // saveSuccess is not called.
            override fun onFailure(statusCode: Int, error: Throwable?) {
                mView?.dismissLoading()
            }
        })
    }


    /**
     * Builds the request body by hand as a flat JSON object whose five values are all written as
     * quoted strings, whatever their type in FilterResultBean. For example, age filters of 18 and
     * 30 become "mix_age":"18","max_age":"30". Each value is appended in its string form, so these
     * key names are exactly what the server receives.
     */
    private fun getTalkFilterInfoJson(filterBean: FilterResultBean): String {

        val sb = StringBuilder()
        sb.append("{")
        sb.append("\"language_ids\":\"").append(filterBean.languageFilter).append("\",")
        sb.append("\"mix_age\":\"").append(filterBean.minAgeFilter).append("\",")
        sb.append("\"max_age\":\"").append(filterBean.maxAgeFilter).append("\",")
        sb.append("\"sex\":\"").append(filterBean.sexFilter).append("\",")
        sb.append("\"labels\":\"").append(filterBean.labelsFilter).append("\"")
        sb.append("}")
        return sb.toString()
    }
}

/*
 * Fetches a person's profile by identifier through ImManager and builds a PersonBean from the
 * response's data object. It stores the bean with PersonRepository, then shows it on the view. A
 * null context or an empty identifier ends the call before any request. A failed request is only
 * written to the debug log.
 */
package language.chat.meet.talk.presenter

import android.content.Context
import android.text.TextUtils
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.model.PersonBean
import app.base.BasePresenter
import app.call.action.PersonRepository
import app.http.download.ImManager
import app.util.DebugLog
import language.chat.meet.talk.mvp.contract.PersonInfoContract
import language.chat.meet.talk.swipe.FriendsResponseParser
import org.json.JSONObject

class PersonInfoPresenter : BasePresenter<PersonInfoContract.View>(), PersonInfoContract.Presenter {

    private val model by lazy { FriendsResponseParser() }

    // 加载用户信息
    override fun loadPersonInfo(context: Context?, identify: String?) {
        // TextUtils.isEmpty also returns true for null, which is what lets identify!! below hold.
        if (context == null || TextUtils.isEmpty(identify)) {
            return
        }
        ImManager.getInfoById(context, identify!!, object : HttpCallback {
            override fun onFailure(code: Int, error: Throwable?) {
                DebugLog.logDebug("getInfoById error")
            }

            override fun onSuccess(response: JSONObject?) {
                if (response == null) return
                val data = response.optJSONObject("data")
                val personRecordBean = PersonBean(data)
                // 保存到本地
                PersonRepository.savePerson(personRecordBean)
                view?.showPersonInfo(personRecordBean)
            }
        })
    }

    override fun onDetach(context: Context) {
    }


}

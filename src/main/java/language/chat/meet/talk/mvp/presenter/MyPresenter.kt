/*
 * Sends the user's edited profile to the server as a JSON string and tells the view when it
 * succeeds. The subscriber ties the loading indicator to the request's lifecycle: it is shown in
 * onStart and hidden in onNext or onError. The body is built by getTalkFilterInfoJson from the
 * bean's getters.
 */
package language.chat.meet.talk.mvp.presenter

import android.content.Context

import com.obdario.common.base.BasePresenter
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.HttpResultSubscriber
import com.obdario.common.model.UserInfoBean

import language.chat.meet.talk.mvp.contract.MyContract

import org.json.JSONObject

class MyPresenter : BasePresenter<MyContract.View>(), MyContract.Presenter {

    override fun updateUserInfo(context: Context, userInfo: UserInfoBean) {

        NetworkManager.getInstance().updateUserInfo(
            getTalkFilterInfoJson(userInfo),
            object : HttpResultSubscriber<UserInfoBean>() {
                // The view hears about success before the indicator is hidden, so
                // updateInfoSuccess runs while loading is still shown.
                override fun onNext(t: UserInfoBean?) {
                    mView?.updateInfoSuccess()
                    mView?.dismissLoading()
                }

                override fun onStart() {
                    super.onStart()
                    mView?.showLoading()
                }

                // Calling super first keeps the base subscriber's own error handling before the
                // indicator is hidden.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    mView?.dismissLoading()
                }
            })
    }


    /**
     * Every field is sent as a string, age and sex included, because each value goes through a
     * string template; a null getter result becomes the text "null". Labels are always sent as an
     * empty string.
     */
    private fun getTalkFilterInfoJson(
        userInfo: UserInfoBean
    ): String {
        // Values are escaped by JSONObject so user text cannot break the JSON
        return JSONObject()
            .put("photo", "${userInfo.getPic()}")
            .put("name", "${userInfo.getName()}")
            .put("abstract", "${userInfo.getAbstract()}")
            .put("sex", "${userInfo.getSex()}")
            .put("age", "${userInfo.getAge()}")
            .put("labels", "")
            .toString()
    }
}

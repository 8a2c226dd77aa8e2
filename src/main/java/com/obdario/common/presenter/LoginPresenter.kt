/*
 * Sends a social login request through NetworkManager and reports the outcome to the attached
 * view. On success the returned user info is stored via UserInfoHelper before loginSuccess is
 * called; on error the base subscriber's handling runs first, then loginError.
 */
package com.obdario.common.presenter

import android.content.Context
import com.obdario.common.base.BasePresenter
import com.obdario.common.contract.LoginContract
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.HttpResultSubscriber
import com.obdario.common.model.LanguageModel
import com.obdario.common.model.UserInfoBean

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    private val model by lazy { LanguageModel() }

    override fun loginByFacebook(
        context: Context,
        name: String,
        photoUrl: String,
        uid: String,
        age: String,
        gender: String,
        loginWay: Int
    ) {
        NetworkManager.getInstance()
            .overseasLogin(
                name,
                photoUrl,
                uid,
                age,
                gender,
                loginWay,
                object : HttpResultSubscriber<UserInfoBean>() {
                    override fun onNext(t: UserInfoBean?) {
                        // Saved before the view is told, so code run by loginSuccess sees the
                        // stored user.
                        UserInfoHelper.save(t)
                        // The safe call means a detached view, with mView null, gets no callback.
                        mView?.loginSuccess()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        mView?.loginError()
                    }
                })
    }

}

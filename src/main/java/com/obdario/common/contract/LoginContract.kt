/*
 * Pairs a login view, told of success or failure, with a presenter that takes a name, photo URL,
 * uid, age, gender and a login-way code.
 */
package com.obdario.common.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView

interface LoginContract {
    interface View : IView {
        fun loginSuccess()
        fun loginError()
    }

    interface Presenter : IPresenter<View> {

        fun loginByFacebook(context: Context, name: String, photoUrl: String, uid: String, age: String, gender: String, loginWay: Int)
    }
}

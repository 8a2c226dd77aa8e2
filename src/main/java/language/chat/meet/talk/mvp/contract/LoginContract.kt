/*
 * Defines the login MVP pair: loginByFacebook sends the profile fields and a loginWay code, and
 * the view gets loginSuccess or loginError.
 */
package language.chat.meet.talk.mvp.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView

interface LoginContract {

    interface View : IView {
        fun loginSuccess()

        fun loginError()
    }

    interface Presenter : IPresenter<LoginContract.View> {

        /**
         * age is passed as a String, not a number.
         */
        fun loginByFacebook(
            context: Context,
            name: String,
            photoUrl: String,
            uid: String,
            age: String,
            gender: String,
            loginWay: Int
        )
    }
}

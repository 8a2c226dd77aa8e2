/*
 * Defines the profile screen's MVP pair: updateUserInfo sends a UserInfoBean, and the view hears
 * back only through updateInfoSuccess, with no failure callback declared.
 */
package language.chat.meet.talk.mvp.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView
import com.obdario.common.model.UserInfoBean

/**
 * 我的界面的Contract
 */

interface MyContract {

    interface View : IView {

        /**
         * 修改用户信息成功
         */
        fun updateInfoSuccess()

    }

    interface Presenter : IPresenter<MyContract.View> {

        /**
         * 修改用户信息
         */
        fun updateUserInfo(context: Context, userInfo: UserInfoBean)

    }

}

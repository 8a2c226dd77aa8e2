/*
 * Defines the chat screen's MVP pair: the presenter fetches the chat list or one user's info, and
 * the view gets the results through updateChatList or getInfoSuccess.
 */
package language.chat.meet.talk.mvp.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView
import com.obdario.common.model.PersonBean

import java.util.HashMap

/**
 * 聊天界面的Contract
 */

interface ChatContract {

    interface View : IView {

        /**
         * 刷新聊天列表
         */
        fun updateChatList(list: HashMap<Int, PersonBean>)

        /**
         * 根据id 获取用户信息成功
         */
        fun getInfoSuccess(personBean: PersonBean)
    }

    /**
     * Both getInfoById arguments are nullable, unlike the non-null context of getChatList.
     */
    interface Presenter : IPresenter<ChatContract.View> {

        /**
         * 获取聊天列表
         */
        fun getChatList(context: Context)

        /**
         * 根据id 获取用户信息
         */
        fun getInfoById(context: Context?, identify: String?)
    }

}

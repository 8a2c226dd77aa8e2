/*
 * Defines the friend list MVP pair: the presenter loads friends into updateFriendList and deletes
 * a whole PersonBean list in one call.
 */
package language.chat.meet.talk.mvp.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView
import com.obdario.common.model.PersonBean

import java.util.ArrayList

/**
 * 我的好友界面的Contract
 */

interface MyFriendContract {

    /**
     * deleteSuccess takes a Boolean, so a failed delete reaches the view through the same
     * callback.
     */
    interface View : IView {
        /**
         * 获取好友列表成功
         */
        fun updateFriendList(friendList: ArrayList<PersonBean>)

        /**
         * 删除好友成功
         */
        fun deleteSuccess(success: Boolean)

    }

    interface Presenter : IPresenter<MyFriendContract.View> {

        /**
         * 获取好友列表
         */
        fun getFriendList(context: Context)

        /**
         * 删除好友
         */
        fun deleteFriend(context: Context, personBeans: ArrayList<PersonBean>)

    }

}

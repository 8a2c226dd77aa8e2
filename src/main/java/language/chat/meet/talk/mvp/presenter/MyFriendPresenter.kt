/*
 * Loads the user's friend list from the local database and deletes friends, reporting each outcome
 * to the view. The friend list is queried only after UserFriendHelper finishes initializing the
 * friend data, and loading is dismissed inside each callback.
 */
package language.chat.meet.talk.mvp.presenter

import android.content.Context

import com.obdario.common.base.BasePresenter
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.helper.UserFriendHelper
import com.obdario.common.model.PersonBean
import com.obdario.common.utils.PersonStatusHelper

import language.chat.meet.talk.mvp.contract.MyFriendContract
import language.chat.meet.talk.mvp.model.MyFriendModel

class MyFriendPresenter : BasePresenter<MyFriendContract.View>(), MyFriendContract.Presenter {

    private val model: MyFriendModel by lazy { MyFriendModel() }

    override fun getFriendList(context: Context) {
        mView?.showLoading()
        UserFriendHelper.initUserFriend(context,object : DbPersonHelper.UserPersonInitListener {
            override fun onSuccess() {
                // A null query result is passed on as an empty list, so the view always receives a
                // list.
                val queryFriends = DbPersonHelper.queryRealFriends()
                mView?.updateFriendList(queryFriends ?: arrayListOf())
                mView?.dismissLoading()
            }
        })
    }

    override fun deleteFriend(context: Context, personBean: ArrayList<PersonBean>) {
        mView?.showLoading()
        // The boolean passed to the callback is forwarded as deleteSuccess, with loading hidden
        // first in either case.
        PersonStatusHelper.deletePersonState(context, personBean) {
            if (it) {
                mView?.dismissLoading()
                mView?.deleteSuccess(true)
            } else {
                mView?.dismissLoading()
                mView?.deleteSuccess(false)
            }
        }

    }
}

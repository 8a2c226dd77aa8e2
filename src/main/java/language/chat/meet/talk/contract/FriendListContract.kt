/*
 * Declares the contract pairing a friend list view, which receives lists of PersonBean, with a
 * presenter attached through MvpPresenter that loads or refreshes friends using a Context.
 */
package language.chat.meet.talk.contract

import android.content.Context
import app.base.BaseView
import app.base.MvpPresenter
import com.obdario.common.model.PersonBean

interface FriendListContract{
    interface FriendListView : BaseView {
        fun showFriends(friendList: ArrayList<PersonBean>)
        fun onFriendsLoaded(success: Boolean, personBean: ArrayList<PersonBean>)
    }

    interface FriendListPresenter : MvpPresenter<FriendListView> {
        fun loadFriends(context: Context)
        fun refreshFriends(context: Context, personBeans: ArrayList<PersonBean>)
    }
}

/*
 * Defines the partner list MVP pair. The presenter loads the nearby talk list, the greet list, a
 * filtered list or a further page from a URL. The view gets each list together with a nullable
 * nextPage. Friend actions answer through addFriendSuccess, receiveFriendSuccess or
 * getFriendsSuccess.
 */
package language.chat.meet.talk.mvp.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView
import com.obdario.common.model.PersonBean

import java.util.ArrayList

interface TalkContract {

    /**
     * Three list callbacks share one shape: the people found and a nullable nextPage string.
     */
    interface View : IView {

        /**
         * 获取语伴列表
         */
        fun updateTalkList(strangerList: ArrayList<PersonBean>, nextPage: String?)
        /**
         * 获取招呼列表
         */
        fun updateGreetList(strangerList: ArrayList<PersonBean>, nextPage: String?)
        /**
         * 加载更多
         */
        fun onLoadmoreResponse(strangerList: ArrayList<PersonBean>, nextPage: String?)
        /**
         * 回应打招呼成功的
         */
        fun receiveFriendSuccess(id: Int)

        /**
         * 添加好友成功
         */
        fun addFriendSuccess(statusCode: Int, ids: String)

        /**
         * 无任何网络时长
         */
        fun netError()

        /**
         * 刷新好友列表
         */
        fun getFriendsSuccess()
    }

    /**
     * showLoading is chosen per call, so the same presenter can load with or without a loading
     * display; getGreetList also takes an Int flag.
     */
    interface Presenter : IPresenter<View> {

        /**
         * 获取好友列表
         */
        fun getFriendList(context: Context)

        /**
         * 添加好友
         */
        fun addFriend(context: Context, ids: String)

        /**
         * 获取陌生人列表
         */
        fun getGreetList(context: Context, flag: Int, showLoading: Boolean)

        /**
         * 获取周围人的列表
         */
        fun getTalkList(context: Context, showLoading: Boolean)

        /**
         * 回应别人的打招呼
         */
        fun receiveApply(context: Context, sendId: Int)

        /**
         * 加载更多
         */
        fun loadmore(context: Context, url: String)

        //通过筛选获取对应列表
        fun getFilterList( context: Context)
    }

    /**
     * Shared status values 200 and 500, which callers can compare with codes such as the
     * statusCode given to addFriendSuccess.
     */
    companion object {
        val STATUS_SCEESSS = 200

        val STATUS_FAILURE = 500
    }

}

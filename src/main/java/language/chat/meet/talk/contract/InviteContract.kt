/*
 * Pairs an invite view that can be dismissed with a presenter, bound through MvpPresenter, that
 * shows a profile from a UserInfoBean.
 */
package language.chat.meet.talk.contract

import android.content.Context
import app.base.BaseView
import app.base.MvpPresenter
import com.obdario.common.model.UserInfoBean

interface InviteContract {
    interface InviteView : BaseView {
        fun onDismiss()
    }

    interface InvitePresenter : MvpPresenter<InviteView> {
        fun showProfile(context: Context, userInfo: UserInfoBean)
    }
}

/*
 * An empty view and presenter pair that adds no methods to IView or IPresenter.
 */
package language.chat.meet.talk.mvp.contract

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView

interface ChatMsgContract {

    interface View : IView {
    }

    interface Presenter : IPresenter<View> {
    }

}

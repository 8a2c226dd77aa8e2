/*
 * Defines a small MVP pair: getAllList on the presenter loads people, and the view receives them
 * as a PersonBean list through getAllSuccess.
 */
package language.chat.meet.talk.mvp.contract

import android.content.Context

import com.obdario.common.base.IPresenter
import com.obdario.common.base.IView
import com.obdario.common.model.PersonBean

import java.util.ArrayList

interface IMTestContract {

    interface View: IView {

        fun getAllSuccess(strangerList: ArrayList<PersonBean>)
    }

    interface Presenter: IPresenter<View> {

        fun getAllList(context: Context)
    }
}

/*
 * Pairs a view that receives a list of PersonBean entries with a presenter, typed to that view,
 * that requests them given a Context.
 */
package language.chat.meet.talk.contract

import android.content.Context
import app.base.BaseView
import app.base.MvpPresenter
import com.obdario.common.model.PersonBean

interface StrangerContract {

    interface StrangerView : BaseView
    {
        fun showStrangers(strangerList: ArrayList<PersonBean>)
    }

    interface StrangerPresenter : MvpPresenter<StrangerView>
    {
        fun requestStrangers(context: Context)
    }
}

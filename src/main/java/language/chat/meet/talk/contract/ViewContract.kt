/*
 * Pairs an empty view interface with an empty presenter typed to it.
 */
package language.chat.meet.talk.contract

import app.base.BaseView
import app.base.MvpPresenter

interface ViewContract
{
    interface ViewCallback : BaseView
    {

    }
    interface ViewPresenter : MvpPresenter<ViewCallback>
    {

    }
}

/*
 * Declares a chat presenter that adds no members to the base presenter and its contract.
 */
package language.chat.meet.talk.presenter

import app.base.BasePresenter
import language.chat.meet.talk.contract.ViewContract

class ChatPresenter : BasePresenter<ViewContract.ViewCallback>(), ViewContract.ViewPresenter{
}

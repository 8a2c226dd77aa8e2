/*
 * Ties the chat message contract to the base presenter with no added behaviour.
 */
package language.chat.meet.talk.mvp.presenter

import com.obdario.common.base.BasePresenter

import language.chat.meet.talk.mvp.contract.ChatMsgContract

class ChatMsgPresenter : BasePresenter<ChatMsgContract.View>(), ChatMsgContract.Presenter {
}

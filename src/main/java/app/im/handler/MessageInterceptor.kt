package app.im.handler

import com.tencent.TIMMessage

/**
 * A handler of incoming IM messages (MessageInterceptors): matchesType tells whether it takes
 * messages of a custom type (the "type"/"userAction" of their JSON); handleMessage handles one and
 * returns true when the message is consumed, so no later handler and no chat sees it.
 */
abstract class MessageInterceptor {
    abstract fun matchesType(type: Int): Boolean

    abstract fun handleMessage(message: TIMMessage): Boolean
}

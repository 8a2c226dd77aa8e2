package app.im.callback

/**
 * Result of deleting a conversation with its messages (ConversationManager.deleteConversation).
 */
interface DeleteCallback {
    fun onSuccess()

    fun onError(code: Int, desc: String)
}

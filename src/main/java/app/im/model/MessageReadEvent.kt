package app.im.model

/**
 * Posted on EventBus when the conversation with [identify] has been marked read
 * (ImMessageManager.markMessageAsRead), so lists showing unread counts reload.
 */
class MessageReadEvent(val identify: String)

package app.im.model

/**
 * Posted on EventBus by ConversationManager.setBlack after a person was put on or taken off the
 * blacklist.
 */
class BlackListChangedEvent

package language.chat.meet.talk.event

import language.chat.meet.talk.utils.LikeActionEvent

/**
 * The action chosen on a person's page (like / cancel), keyed by the person's uid: the same
 * event the like list subscribes to as [LikeActionEvent].
 */
typealias ControlEvent = LikeActionEvent

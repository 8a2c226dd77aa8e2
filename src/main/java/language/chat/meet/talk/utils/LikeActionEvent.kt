package language.chat.meet.talk.utils

/**
 * EventBus event (sticky) for an action taken on a person of the like/see list:
 * [action] is ARG_CONTROL_LIKE or ARG_CONTROLCANCEL, [targetPid] the person's pid as text.
 */
class LikeActionEvent(val targetPid: String, val action: String)

/*
 * Declares top-level string constants, each naming one action such as rolling back, reading
 * messages, removing ads or unlocking a head; callers compare or pass these exact lowercase
 * values.
 */
package com.obdario.common.model

const val ACTION_UNKNOWN = "unknown"
const val ACTION_ROLL_BACK = "roll_back"
const val ACTION_MSG_READ = "msg_read"
const val ACTION_LIKE_ME = "like_me"
const val ACTION_REMOTE_AD = "remove_ad"
const val ACTION_SAY_HI = "say_hi"
const val ACTION_SEE_ME = "see_me"
const val ACTION_MATCH_CHAT = "match_chat"
const val ACTION_SWIPE_CARD = "swipe_card"
const val ACTION_RENEWAL = "renewal"
const val ACTION_BEAUTIFUL = "beautiful"
const val ACTION_CONDITIONS_SEARCH = "conditions_search"
const val ACTION_HI_BALL = "hi_ball"
const val ACTION_REPORT = "report"
const val ACTION_TRANSLATION = "translation"
const val ACTION_MY_SET = "my_set"
const val ACTION_UNLOCK = "unlock_head"

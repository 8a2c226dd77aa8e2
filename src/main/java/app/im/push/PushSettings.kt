/*
 * Defines push category names and a bitmask of push settings, with helpers to set bits and test
 * each category.
 */
package app.im.push

const val PUSH_NEW_MSG = "new_msg"
const val PUSH_SAY_HI = "say_hi"
const val PUSH_MATCH = "match"
const val PUSH_SYSTEM = "system"

const val FLAG_PUSH_ALL_SWITCH = 0x01
const val FLAG_PUSH_NEW_MSG = 0x02
const val FLAG_PUSH_SAY_HI = 0x04
const val FLAG_PUSH_MATCH = 0x08
const val FLAG_PUSH_SYSTEM = 0x10


fun addFlag(currentScore: Int, addFlag: Int) = currentScore.or(addFlag)
fun delFlag(currentScore: Int, delFlag: Int) = currentScore.xor(delFlag)

/**
 * A set bit means that category is off: for a setting of 0x08 isMatchPushOn is false, and for 0 it
 * is true.
 */
fun isMatchPushOn(pushSetting: Int) = pushSetting.and(FLAG_PUSH_MATCH) != FLAG_PUSH_MATCH

fun isNewMsgPushOn(pushSetting: Int) = pushSetting.and(FLAG_PUSH_NEW_MSG) != FLAG_PUSH_NEW_MSG

fun isSayHiPushOn(pushSetting: Int) = pushSetting.and(FLAG_PUSH_SAY_HI) != FLAG_PUSH_SAY_HI

fun isSystemPushOn(pushSetting: Int) = pushSetting.and(FLAG_PUSH_SYSTEM) != FLAG_PUSH_SYSTEM

/*
 * Collects compile-time constants shared across the app: argument keys, result codes, user-info
 * type tags, profile field keys, login-way codes, input lengths and default links. Each const val
 * is inlined where it is used, so changing a value means recompiling the code that reads it.
 */
package app.util

object AppConstants {

    /**
     * The integer fallback -1 lies outside the non-negative codes defined below.
     */
    const val UNKNOW = "UNKNOW"

    const val UNKNOW_INT = -1

    const val USER_INFO_TYPE_INTRO = "USER_INFO_TYPE_INTRO"

    const val USER_INFO_TYPE_LIKE_FIND = "USER_INFO_TYPE_LIKE_FIND"

    const val USER_INFO_TYPE_PROFESSIONAL = "USER_INFO_TYPE_PROFESSIONAL"

    const val USER_INFO_TYPE_EDU = "USER_INFO_TYPE_EDU"

    const val USER_INFO_TYPE_PLACE = "USER_INFO_TYPE_PLACE"

    const val USER_INFO_TYPE_FOOTPOINT = "USER_INFO_TYPE_FOOTPOINT"

    const val ARG_EDU = "ARG_EDU"

    const val ARG_LANGUAGE_DATA = "ARG_LANGUAGE_DATA"

    const val ARG_HAS_RESULT = "ARG_HAS_RESULT"

    const val ARG_LABES = "ARG_LABES"

    const val ARG_PERSON = "ARG_PERSON"

    const val ARG_CONTROL = "ARG_CONTROL"
    /**
     * The string values of the say-hi and cancel keys have no underscore after CONTROL, unlike the
     * like key, so any code that reads them must use these constants rather than the names as
     * typed.
     */
    const val ARG_CONTROL_SAYHI = "ARG_CONTROLSAYHI"
    const val ARG_CONTROL_CANCEL = "ARG_CONTROLCANCEL"
    const val ARG_CONTROL_LIKE = "ARG_CONTROL_LIKE"

    /**
     * The result codes run from 1000 to 1007 and must stay distinct so a returning result can be
     * matched to its request.
     */
    const val RESULT_CODE_EDIT_INFO = 1000

    const val RESULT_CODE_EDIT_EDU = 1001

    const val RESULT_CODE_EDIT_NORMAL_INFO = 1002

    const val RESULT_CODE_EDIT_LANGUAGE_NATIVE = 1003

    const val RESULT_CODE_EDIT_LANGUAGE_TARGET = 1004

    const val RESULT_CODE_EDIT_LABEL = 1005

    const val RESULT_CODE_EDIT_PERSON = 1006

    const val RESULT_CODE_CONTROL = 1007

    const val YO_COIN_FREE_LINK_DEFAULT = "http://web.chatapp.example/coininvite.html"

    const val PHONE_NUMBER_LENGTH = 11

    const val PHONE_VERIFY_CODE_LENGTH = 4

    const val PHONE_VERIFY_COUNTDOWN_DEF = 60

    const val FRAGMENT_ID_HEADER_NAME = 0

    const val FRAGMENT_ID_GENDER_AGE = 1

    const val FRAGMENT_ID_LANGUAGE = 2

    const val USER_PHOTO_KEY = "photo"

    const val USER_NAME_KEY = "name"

    /**
     * Field keys differ from the constant names, for example gender maps to "sex", so the literal
     * string is what appears in stored or sent data.
     */
    const val USER_GENDER_KEY = "sex"

    const val USER_AGE_KEY = "age"

    const val USER_NATIVE_LANGUAGE_KEY = "native_id"

    const val USER_TARGET_LANGUAGE_KEY = "target_id"

    const val EXTRA_LOGIN_WAY = "language.chat.meet.talk.LOGIN_WAY"
    /**
     * Login-way codes are distinct integers from 0x00 to 0x07, with 0 for the unknown way.
     */
    const val UNKNOW_LOGIN = 0x00
    const val FACEBOOK_LOGIN = 0x01
    const val GOOGLE_LOGIN = 0x02
    const val SMS_OVERSEAS_LOGIN = 0x03
    const val QQ_LOGIN = 0x04
    const val WX_LOGIN = 0x05
    const val SINA_LOGIN = 0x06
    const val SMS_INLAND_LOGIN  = 0x07

    const val ADMIN_IDENTIFY = "chatapp_85561"

    const val SHARE_LINK_DEFAULT = "http://web.chatapp.example/invite.html"

    /**
     * 用户协议
     */
    const val STANDARD_TERMS_URL = "http://legal.chatapp.example/ymstandard.html"

    /**
     * 防诈骗指南
     */
    const val FRAUD_PREVENTION_GUIDELINES_URL="http://legal.chatapp.example/ymfraud20.html"
    /**
     * 分享文字
     */
    const val SHARE_LINK_TXT_PREFIX = "我正在和来自100多个国家的小伙伴聊天呢，你也来吧。"
}

/*
 * Groups numeric codes and string keys in one object as compile-time constants.
 */
package com.obdario.common.utils

/**
 * Common constants
 **/
object Constants {
    /**
     * The ids don't follow declaration order: header-name is 0, gender-age is 1 and language is 2.
     */
    const val FRAGMENT_ID_GENDER_AGE = 1
    const val FRAGMENT_ID_HEADER_NAME = 0
    const val FRAGMENT_ID_LANGUAGE = 2

    const val PHONE_NUMBER_LENGTH = 11
    const val PHONE_VERIFY_CODE_LENGTH = 4
    const val PHONE_VERIFY_COUNTDOWN_DEF = 60

    const val EXTRA_LOGIN_WAY = "language.chat.meet.talk.LOGIN_WAY"
    /**
     * Distinct login-way codes from 0 to 7, with 0 for an unknown way.
     */
    const val UNKNOW_LOGIN = 0
    const val FACEBOOK_LOGIN = 1
    const val GOOGLE_LOGIN = 2
    const val SMS_OVERSEAS_LOGIN = 3
    const val QQ_LOGIN = 4
    const val WX_LOGIN = 5
    const val SINA_LOGIN = 6
    const val SMS_INLAND_LOGIN = 7

    const val ADMIN_IDENTIFY = "yome_85561"

    const val SHARE_LINK_TXT_PREFIX = "我正在和来自100多个国家的小伙伴聊天呢，你也来吧。"
    const val SHARE_LINK_DEFAULT = "http://invite.example/invite.html"

    /**
     * Key strings for profile fields, e.g. gender goes under sex and native language under
     * native_id.
     */
    const val USER_NAME_KEY = "name"
    const val USER_PHOTO_KEY = "photo"
    const val USER_GENDER_KEY = "sex"
    const val USER_AGE_KEY = "age"
    const val USER_NATIVE_LANGUAGE_KEY = "native_id"
    const val USER_TARGET_LANGUAGE_KEY = "target_id"

}

/*
 * Top-level constants, plus three lookups that choose a URL by build flavor.
 */
package com.obdario.common.utils

const val PRIVACY_POLICY = "http://site.example/PrivacyPolicy.html"
const val PRIVACY_POLICY_INLAND = "http://img.cn-site.example/web/protocol.html"
/**
 * A format pattern with three %s slots, filled in order by String.format.
 */
const val SHARE_LINK = "http://share.cn-site.example/hshare/index.html?c=%s&f=%s&id=%s"
const val SHARE_LINK_OVERSEA = "http://site.example?c=%s&f=%s&id=%s"
const val TERMSOFSERVICE = "http://site.example/TermsOfService.html"
const val TERMSOFSERVICE_INLAND = "http://img.cn-site.example/web/service.html"

const val PAY_PAGE_REQUEST_CODE = 1101

const val TERMSOFSERVICE_PRIVACY_POLICY = "http://site.example/TermsOfService.html"


const val GOOGLE_PAY_MONTH_ID = "monthly_subscription"
const val GOOGLE_PAY_FOREVER_ID = "lifetime_yome"

const val HTTP_CONNECT_TIMEOUT = 20000L

/**
 * 24 × 60 × 60 × 1000 = 86,400,000 ms. The final Long factor makes the result a Long.
 */
const val ONE_DAY_MS = 24 * 60 * 60 * 1000L

const val MSG_SPLIT = "@."

const val GENDER_MALE = 1
const val GENDER_FEMALE = 2
const val GENDER_OTHER = 3
const val FB_GENDER_MALE = "male"
const val FB_GENDER_FEMALE = "female"
const val FB_GENDER_OTHER = "other"

const val CHAT_STATE_OFFLINE = 0
const val CHAT_STATE_ONLINE = 1

const val FRIEND_RECOM_ALL = 0
const val FRIEND_RECOM_PART = 1

const val SEND_MAX_SHOW_DIALOG = 5

const val FRIEND_STATE_STRANGER = 0
const val FRIEND_STATE_APPLYED = 2
const val FRIEND_STATE_BE = 1
const val FRIEND_STATE_BE_REVIEWED = 3

const val VIP_TRANSLATE_MAX_NUM = 30

const val CHAT_LAYOUT_NORMAL = 0
const val CHAT_LAYOUT_APPLY = 1
const val CHAT_LAYOUT_FRIENDS = 2
const val CHAT_LAYOUT_SAYHI = 3

const val PAGE_FROM_FILTER = "screen"
const val NATIVE_OTHER_LANGUAGE_KEY = "AB"

const val SHARE_URL = "https://s3.amazonaws.com/app-bucket/web/share/sharepage.html"
/**
 * Equal to one day in milliseconds.
 */
const val SHARE_GET_VIP_DATE = ONE_DAY_MS


/**
 * Lowercases FLAVOR and tests for inland first, so a flavor containing both words gets the inland
 * URL. Unlike BuildConfigWrapper.isInland, inland may appear anywhere, e.g. fooInland. The
 * overseas branch and the fallback return the same value, so an empty flavor yields
 * PRIVACY_POLICY.
 */
fun getPolicy(): String {
    val flavor = BuildConfigWrapper.FLAVOR.lowercase()
    return when {
        flavor.contains("inland") -> PRIVACY_POLICY_INLAND
        flavor.contains("overseas") -> PRIVACY_POLICY
        else -> PRIVACY_POLICY
    }
}

/**
 * Uses the same matching as getPolicy, e.g. InlandRelease yields TERMSOFSERVICE_INLAND and
 * anything else yields TERMSOFSERVICE.
 */
fun getTermService(): String {
    val flavor = BuildConfigWrapper.FLAVOR.lowercase()
    return when {
        flavor.contains("inland") -> TERMSOFSERVICE_INLAND
        flavor.contains("overseas") -> TERMSOFSERVICE
        else -> TERMSOFSERVICE
    }
}

/**
 * Uses the same matching. Every flavor without inland gets SHARE_LINK_OVERSEA, whose three slots
 * match SHARE_LINK.
 */
fun getShareUrl(): String {
    val flavor = BuildConfigWrapper.FLAVOR.lowercase()
    return when {
        flavor.contains("inland") -> SHARE_LINK
        flavor.contains("overseas") -> SHARE_LINK_OVERSEA
        else -> SHARE_LINK_OVERSEA
    }
}

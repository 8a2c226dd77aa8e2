/*
 * Holds app-wide constants: web pages, share link templates, time spans, limits, and integer codes
 * for gender, chat state, chat layout and friend state. Three functions choose a page by region,
 * each lowercasing AppConfig.Region.code() and returning the inland page when it contains
 * "inland", otherwise the other page.
 */
package app.util

// 国内的服务协议地址
const val TERMSOFSERVICE_INLAND = "http://img.provider.example/app/web/service.html"
const val MINOR_MODE_URL = "http://img.provider.example/app/web/Adolescentmodel.html"

const val NATIVE_OTHER_LANGUAGE_KEY = "AB"

const val SHARE_URL :String = "https://s3.amazonaws.com/appbucket/web/share/sharepage.html"
/**
 * Three %s slots take the c, f and id query values in order, so formatting needs three arguments;
 * SHARE_LINK_OVERSEA uses the same slots.
 */
const val SHARE_LINK = "http://share.provider.example/hshare/index.html?c=%s&f=%s&id=%s"
const val SHARE_LINK_OVERSEA = "http://app.example?c=%s&f=%s&id=%s"
/**
 * Lowercasing lets "Inland" match too; a code containing "overseas", like any other code without
 * "inland", reaches the final return.
 */
fun shareLinkUrl(): String {
    val region = AppConfig.Region.code().lowercase()
    when {
        region.contains("inland") -> return SHARE_LINK
        region.contains("overseas") -> {
        }
    }
    return SHARE_LINK_OVERSEA
}

/**
 * 1000 ms × 60 × 60 × 24 = 86,400,000 ms, computed as Long because of the 1000L operand.
 */
const val ONE_DAY_MS: Long = (1000L * 60 * 60 * 24)
/**
 * Same one-day span as ONE_DAY_MS.
 */
const val SHARE_GET_VIP_DATE: Long = 1000L * 60 * 60 * 24
const val MSG_SPLIT = "@."
const val PAGE_FROM_FILTER = "screen"
const val PAY_PAGE_REQUEST_CODE = 1101

/**
 * 20,000 ms, that is 20 seconds.
 */
const val HTTP_CONNECT_TIMEOUT :Long = 20000L
/**
 * 显示 dialog 的最大次数
 */
const val SEND_MAX_SHOW_DIALOG = 5
/**
 * vip翻译最大次数
 */
const val VIP_TRANSLATE_MAX_NUM = 30

/**
 * 好友推荐
 */
// 全部推荐
const val FRIEND_RECOM_ALL = 0
// 部分推荐
const val FRIEND_RECOM_PART = 1

// 离线 在线
const val CHAT_STATE_OFFLINE = 0
const val CHAT_STATE_ONLINE = 1

// 性别 男 女 其他
const val GENDER_MALE = 1
const val GENDER_FEMALE = 2
const val GENDER_OTHER = 3
/**
 * String forms of the gender codes, paired with GENDER_MALE, GENDER_FEMALE and GENDER_OTHER.
 */
const val FB_GENDER_MALE = "male"
const val FB_GENDER_FEMALE = "female"
const val FB_GENDER_OTHER = "other"

// 聊天布局类型
const val CHAT_LAYOUT_NORMAL = 0
const val CHAT_LAYOUT_APPLY = 1
const val CHAT_LAYOUT_FRIENDS = 2
const val CHAT_LAYOUT_SAYHI = 3

const val CHAT_NOTIFY_SWITCH = 4

/**
 * 好友状态
 */
//  未受邀请
const val FRIEND_STATE_STRANGER = 0
//  好友
const val FRIEND_STATE_BE = 1
//  已邀请
const val FRIEND_STATE_APPLYED = 2
//  待确认
const val FRIEND_STATE_BE_REVIEWED = 3
//  隐私策略
const val PRIVACY_POLICY = "http://app.example/PrivacyPolicy.html"
/**
 * Same region rule as shareLinkUrl; the two results equal PRIVACY_POLICY_INLAND and
 * PRIVACY_POLICY.
 */
fun privacyPolicyUrl(): String {
    val region = AppConfig.Region.code().lowercase()
    when {
        region.contains("inland") -> return "http://img.provider.example/app/web/protocol.html"
        region.contains("overseas") -> {
        }
    }
    return "http://app.example/PrivacyPolicy.html"
}
const val PRIVACY_POLICY_INLAND = "http://img.provider.example/app/web/protocol.html"

//  服务协议
const val TERMSOFSERVICE = "http://app.example/TermsOfService.html"
/**
 * Same region rule; the results equal TERMSOFSERVICE_INLAND and TERMSOFSERVICE.
 */
fun termsOfServiceUrl(): String {
    val region = AppConfig.Region.code().lowercase()
    when {
        region.contains("inland") -> return "http://img.provider.example/app/web/service.html"
        region.contains("overseas") -> {
        }
    }
    return "http://app.example/TermsOfService.html"
}

/**
 * Same page as TERMSOFSERVICE.
 */
const val TERMSOFSERVICE_PRIVACY_POLICY = "http://app.example/TermsOfService.html"

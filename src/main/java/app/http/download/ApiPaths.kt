/*
 * Holds the relative request paths for the server endpoints as compile-time string constants. None
 * has a leading slash, and some include a version segment such as v2, v3 or v4. They hold no state
 * and need no call order, so any code in the package can read them.
 */
package app.http.download

const val ALL_IM_USER = "api/v2/tool/allimuser"
const val NATIVE_LANGUAGE = "api/v3/getnative"
const val TARGET_LANGUAGE = "api/v3/gettarget"
const val SAVE_LANGUAGE = "api/v2/savelanguage"
const val HELLO_TALK = "api/v2/sayhellonew"
const val PUSH_SETTING = "api/get/pushsetting"
const val MATCH_PAGE = "api/match/info"
const val MATCH_SEND_MSG = "api/match/sendmsg"
const val MATCH_SEARCH_PROGRESS = "api/match/search_progress"
const val MATCH_UNLOCK_HEADER = "api/match/unlock"
const val PUSH_SETTING_SAVE = "api/update/pushsetting"
const val USE_COIN_EXCHANGE = "api/coin/exchange"
const val TALK_LIST = "api/v2/recommend1"
/**
 * TALK_FILTER differs from FILTER_DATA only by the trailing 1 on screen, so edit each one
 * separately.
 */
const val TALK_FILTER = "api/v2/screen"
/**
 * ADD_FRIEND and DEL_SAYHI_AGAIN both use the add/userfriend route and differ only in version, v3
 * against v4.
 */
const val ADD_FRIEND = "api/v3/add/userfriend"
const val ADD_FRIEND_MULTI = "api/add/userfriendmulti"
const val FILTER_RULE = "api/v2/selectrule"
const val SAVE_FILTER_RULE = "api/v2/saveselectrule"
const val GET_USER_UNFRIEND = "api/v2/get/userunfriend"
/**
 * RECEIVE_USER_FRIEND and SAYHI_AGAIN_FRIEND both use update/userfriend and differ only in
 * version, so changing the version points the call at a different endpoint.
 */
const val RECEIVE_USER_FRIEND = "api/v2/update/userfriend"
const val SAYHI_AGAIN_FRIEND = "api/v3/update/userfriend"
const val DEL_SAYHI_AGAIN = "api/v4/add/userfriend"
const val DEL_USER_FRIEND = "api/v2/del/userfriend"
/**
 * Uses v3 and the del/friend route, while DEL_USER_FRIEND uses v2 and del/userfriend.
 */
const val DEL_USER_FRIEND3 = "api/v3/del/friend"
const val TRANSLATE = "api/v2/google/translate"
const val GET_LABEL = "api/v2/alllabel"
const val SAVE_LABEL = "api/v2/saveuserlabel"
const val GET_PACKAGE = "api/v2/getproductsnew"
const val GET_INFO_BY_ID = "api/v3/get/infobyid"
const val UPLOAD_AVATAR = "api/v2/user/uploadavatar"
const val UPLOAD_PIC = "api/tool/uploadpic"
const val BEAUTIFUL_PIC_UPLOAD = "api/personpic"
const val FCM_PUSH = "api/v2/fcmpush"
const val PUSH_FCM_TOKEN = "api/v2/save/fcmtoken"
const val DELETE_ACCOUNT = "api/user/delaccount"
const val GET_PRODUCTS_INLAND = "api/v2/productsinland"
/**
 * GET_PACKAGE, GET_PRODUCTS_INLAND and GET_PRODUCTS each fetch products through a different
 * versioned route.
 */
const val GET_PRODUCTS = "api/v4/productlist"
const val PAY_WXORDER = "api/pay/wxorder"
const val ADD_BLACK_LIST = "api/v2/add/blacklist"
const val DELETE_BLACK_LIST = "api/v2/del/blacklist"
/**
 * PAY_WXORDER and PAY_ORDER share their final segments with the api/chat payment paths below, and
 * only the prefix tells them apart.
 */
const val PAY_ORDER = "api/pay/order"
const val PAY_STATUS = "api/get/paystatus"
const val GUESS_LIKE = "api/v2/guesslike"
const val PAGE_MAIN = "api/page/main"
const val REFRESH_LIKE = "api/v2/anotherlike"
const val FILTER_DATA = "api/v2/screen1"
const val MEET_START = "api/v4/get/acrosspic"
const val GET_CHAT_TOPIC = "api/v2/get/chattopic"
const val REPORT_TO_SERVER = "api/add/report"
const val APPEAL_TO_SERVER = "api/add/appeal"
const val LIKE_SEE_DELETE = "api/someone/delete"
const val SLIDE_RECMD = "api/sliderecommend"
const val ON_SWIPE = "api/slide"
const val HEAD_PIC_CHECK = "api/get/isnormal"
const val DELETE_BEAUTIFY = "api/dpersonpic"
const val VIDEO_CALL_CREATE_ROOM = "api/chat/roomid"
const val VIDEO_CALL_RELEASE_ROOM = "api/chat/disbandroom"

/**
 * The balance, plan, spend and payment paths all sit under api/chat, like the room paths above.
 */
const val VIDEO_CALL_BALANCE = "api/chat/balance"
const val VIDEO_CALL_PLANS = "api/chat/product"
const val VIDEO_CALL_SPEND = "api/chat/spend"
const val VIDEO_CALL_PAY_WX_ORDER = "api/chat/wxorder"
const val VIDEO_CALL_PAY_GOOGLE_ORDER = "api/chat/order"
const val VIDEO_CALL_PAY_STATUS = "api/chat/paystatus"
const val VIDEO_CALL_GOOGLE_PAY = "api/chat/googlepay"

const val COIN_BILL = "api/chat/getorder"
const val MAIN_VIDEO_AREA_RECOMMEND = "api/chat/recommend"
const val VIDEO_SPECIAL_AREA_LIST = "api/chat/userlist"

const val GIFT_LIST = "api/chat/prize" // 礼物盲盒商店列表
const val GIFT_SEND = "api/chat/sendprize" // 盲盒抽奖
const val GIFT_RECEIVE = "api/chat/receiveprize" // 盲盒碎片收取

const val FRIEND_INTIMACY = "api/user/intimacy" // 获取双方亲密度

const val LEADER_BOARD = "api/top/list" // 排行榜

const val CONFIRM_DEL_USERS = "api/v4/confirmdelusers" // 同步已删除的好友

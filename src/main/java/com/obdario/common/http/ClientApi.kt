/*
 * Relative endpoint paths for the app's HTTP API, kept as compile-time constants so every caller
 * uses the same spelling of each route. None of them starts with a slash. Related routes often
 * carry different version segments, such as v2, v3 or v4.
 */
package com.obdario.common.http

const val ADD_FRIEND = "api/v3/add/userfriend"
const val ALL_IM_USER = "api/v2/tool/allimuser"
const val APPEAL_TO_SERVER = "api/add/appeal"
const val BEAUTIFUL_PIC_UPLOAD = "api/personpic"
const val DEL_USER_FRIEND = "api/v2/del/userfriend"
/**
 * FCM_PUSH and PUSH_FCM_TOKEN point to different routes despite their similar names.
 */
const val FCM_PUSH = "api/v2/fcmpush"
/**
 * Differs from TALK_FILTER only by the trailing 1, so check which one a caller needs before
 * changing either.
 */
const val FILTER_DATA = "api/v2/screen1"//筛选查询
const val FILTER_RULE = "api/v2/selectrule"//查询筛选条件
const val GET_CHAT_TOPIC = "api/v2/get/chattopic"
const val GET_INFO_BY_ID = "api/v3/get/infobyid"
const val GET_LABEL = "api/v2/alllabel"
/**
 * The three product routes below sit on different API versions and are not interchangeable.
 */
const val GET_PACKAGE = "api/v2/getproductsnew"
const val GET_PRODUCTS = "api/v3/productlist"
const val GET_PRODUCTS_INLAND = "api/v2/productsinland"
const val GET_USER_UNFRIEND = "api/v2/get/userunfriend"
const val GUESS_LIKE = "api/v2/guesslike"//猜你喜欢
const val HEAD_PIC_CHECK = "api/get/isnormal"
const val HELLO_TALK = "api/v2/sayhellonew"
const val MEET_START = "api/v4/get/acrosspic"
const val MEET_START_LOOP = "api/v4/get/across"
const val NATIVE_LANGUAGE = "api/v3/getnative"
const val ON_SWIPE = "api/slide"//刷卡
const val PAY_ORDER = "api/pay/order"
const val PAY_STATUS = "api/get/paystatus"
const val PAY_WXORDER = "api/pay/wxorder"
const val PUSH_FCM_TOKEN= "api/v2/save/fcmtoken"
const val RECEIVE_USER_FRIEND = "api/v2/update/userfriend"
const val REFRESH_LIKE = "api/v2/anotherlike"//换一个喜欢
const val REPORT_TO_SERVER = "api/add/report"
const val SAVE_FILTER_RULE = "api/v2/saveselectrule"//保存筛选条件
const val SAVE_LABEL = "api/v2/saveuserlabel"
const val SAVE_LANGUAGE = "api/v2/savelanguage"
const val SLIDE_RECMD = "api/sliderecommend"
const val TALK_FILTER = "api/v2/screen"
const val TALK_LIST = "api/v2/recommend1"
const val TARGET_LANGUAGE = "api/v3/gettarget"//查询语言
const val TRANSLATE = "api/v2/google/translate"
const val UPLOAD_AVATAR = "api/v2/user/uploadavatar"

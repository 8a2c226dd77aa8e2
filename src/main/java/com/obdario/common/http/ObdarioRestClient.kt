/*
 * Wraps the app's server endpoints in one singleton: each method builds query parameters in a
 * HashMap, a FormBody or a multipart body, then passes it with an endpoint path and a handler to
 * NetworkManager.getInstance(), so results reach callers only through that handler. The methods
 * hold no state of their own, apart from three mutable path fields read by the statistics senders
 * and an add-friend counter kept through Preferences. The push-token, push and statistics calls
 * create their own handlers that only log or ignore the outcome. Two private IMEI readers feed the
 * promotion statistics calls and turn a SecurityException into an empty string.
 */
package com.obdario.common.http

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log

import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.http.network.handler.TextResponseHandler
import com.obdario.common.utils.Lg
import com.obdario.common.utils.Preferences

import java.io.File
import java.util.HashMap

import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * ObdarioRestClient.kt
 * 向服务器请求restful API.
 */
object ObdarioRestClient {
    /**
     * Unlike the relative paths used elsewhere, this value is passed as the whole request target
     * in sendMessageStatistics; since it is a var, a reassignment takes effect on the next call.
     */
    var API_STATE_HOST = "http://stats.example"
    /**
     * Read at call time by sendPromoteStatistics; it is relative, like the endpoint strings in the
     * other methods.
     */
    var API_PROMOTE_PATH = "api/toutiao/active"
    /**
     * Read at call time by sendPromoteAction.
     */
    var API_PROMOTE_ACTION_PATH = "api/toutiao/behavioractive"

    /**
     * 获取用户可选的本国语言
     */
    fun getNativeLanguages(context: Context, handler: JSONResponseHandler) {
        NetworkManager.getInstance().getApi(context, "api/v3/getnative", handler)
    }

    /**
     * 获取用户可选的目标语言
     */
    fun getTargetLanguages(context: Context, handler: JSONResponseHandler) {
        NetworkManager.getInstance().getApi(context, "api/v3/gettarget", handler)
    }

    /**
     * 保存语言
     * @param context
     * @param saveLanguageInfo 语言信息，以 info 字段提交
     */
    fun saveLanguage(context: Context, saveLanguageInfo: String, handler: JSONResponseHandler) {
        // The string goes out unchanged as the single form field info, so the caller must pass the
        // finished payload.
        val body = FormBody.Builder()
            .add("info", saveLanguageInfo)
            .build()
        NetworkManager.getInstance().postApi(context, "api/v2/savelanguage", body, handler)
    }

    /**
     * 获取hello田聊列表
     * @param flag 1、2
     * @param handler
     */
    fun getHelloTalkList(context: Context, flag: Int, handler: JSONResponseHandler) {
        // The Int is sent as its decimal text, so 2 becomes flag=2; nothing checks it against the
        // documented values 1 and 2.
        val param: HashMap<String, String> = HashMap()
        param["flag"] = flag.toString()
        NetworkManager.getInstance().getApiWithParams(context, "api/v2/sayhellonew", param, handler)
    }

    /**
     * 获取普通聊天列表
     * @param manual 是否手动刷新
     * @param handler
     */
    fun getTalkList(context: Context, manual: Boolean, handler: JSONResponseHandler) {
        val param: HashMap<String, String> = HashMap()
        // Boolean.toString sends "true" or "false", not the "" or "1" form that filter's map uses
        // for the same key.
        param["manual"] = manual.toString()
        NetworkManager.getInstance().getApiWithParams(context, "api/v2/recommend1", param, handler)
    }

    /**
     * 获取 猜你喜欢
     * @param handler
     */
    fun getGuessLike(context: Context, handler: JSONResponseHandler) {
        NetworkManager.getInstance().getApi(context, "api/v2/guesslike", handler)
    }

    /**
     * 刷新猜你喜欢
     * @param handler
     */
    fun refreshLikes(context: Context, handler: JSONResponseHandler) {
        NetworkManager.getInstance().getApi(context, "api/v2/anotherlike", handler)
    }

    /**
     * 高级搜索
     * @param map 必须包含key:manual, 表示是否是手动刷新，字段为"" 或者 "1"
     * @param handler
     */
    fun filter(context: Context, map: HashMap<String, String>, handler: JSONResponseHandler) {
        // The caller's map is forwarded untouched, so the manual key must already be in it; this
        // method adds nothing.
        NetworkManager.getInstance().getApiWithParams(context, "api/v2/screen1", map, handler)
    }

    /**
     * 获取过滤的列表
     * @param handler
     */
    fun getFilterList(context: Context, handler: JSONResponseHandler) {
        NetworkManager.getInstance().getApi(context, "api/v2/screen", handler)
    }

    /**
     * 获取商品列表
     * @param param 请求参数
     * @param handler
     */
    fun getProductsInland(context: Context, param: HashMap<String, String>,
                          handler: JSONResponseHandler) {
        NetworkManager.getInstance().getApiWithParams(context, "api/v3/productlist", param, handler)
    }

    /**
     * 国内支付
     * @param context
     * @param orderId
     * @param handler
     */
    fun requestWxOrder(context: Context, orderId: Int, handler: JSONResponseHandler) {
        val param: HashMap<String, String> = HashMap()
        // The Int id is sent under pid, for example 42 becomes pid=42; requestOverseasOrder builds
        // the same parameter for a different endpoint.
        param["pid"] = orderId.toString()
        NetworkManager.getInstance().getApiWithParams(context, "api/pay/wxorder", param, handler)
    }

    /**
     * 国外支付
     * @param context
     * @param orderId
     * @param handler
     */
    fun requestOverseasOrder(context: Context, orderId: Int, handler: JSONResponseHandler) {
        val param: HashMap<String, String> = HashMap()
        param["pid"] = orderId.toString()
        NetworkManager.getInstance().getApiWithParams(context, "api/pay/order", param, handler)
    }

    /**
     * 轮询请求服务器，是否已经付款等信息
     * @param context
     * @param orderId
     * @param handler
     */
    fun requestPayStatus(context: Context, orderId: String, handler: JSONResponseHandler) {
        val param: HashMap<String, String> = HashMap()
        // Here the order id is a String under orderid, unlike the Int pid taken by the two order
        // methods.
        param["orderid"] = orderId
        NetworkManager.getInstance().getApiWithParams(context, "api/get/paystatus", param, handler)
    }

    /**
     * 相遇页面的初始化页面
     * @param context
     * @param handler
     */
    fun meetPageInit(context: Context, handler: JSONResponseHandler) {
        NetworkManager.getInstance().getApi(context, "api/v4/get/acrosspic", handler)
    }

    /**
     * 相遇 匹配与取消
     * @param gender 0 女性 1男性 2全部
     */
    fun requestMeetStart(context: Context, gender: Int, handler: JSONResponseHandler) {
        val param: HashMap<String, String> = HashMap()
        // The documented 0, 1 or 2 is sent as sex without a range check, so any Int reaches the
        // server.
        param["sex"] = gender.toString()
        NetworkManager.getInstance().getApiWithParams(context, "api/v4/get/across", param, handler)
    }

    /**
     * 添加好友
     * @param context
     * @param addFriendInfo
     * @param fromPage
     * @param handler
     */
    fun addFriend(context: Context, addFriendInfo: String, fromPage: String, handler: JSONResponseHandler) {
        // The stored count is read with a default of 0, then incremented and written back before
        // the request is built, so it counts attempts, including ones that later fail; the as Int
        // cast throws if the stored value is not an Int.
        var count = Preferences.getParam(context, "ADD_FRIEND_COUNTS", 0) as Int
        count++
        Preferences.setParam(context, "ADD_FRIEND_COUNTS", count)
        val body = FormBody.Builder()
            .add("info", addFriendInfo)
            .build()
        // from is not part of the form body; it goes in the separate map given to
        // postApiWithHeaders, while the body carries only info.
        val param: HashMap<String, String> = HashMap()
        param["from"] = fromPage
        NetworkManager.getInstance().postApiWithHeaders(context, "api/v3/add/userfriend", body, param, handler)
    }

    /**
     * 获取过滤规则条件
     * @param context
     * @param handler
     */
    fun getFilterRule(context: Context, handler: JSONResponseHandler) {
        NetworkManager.getInstance().getApi(context, "api/v2/selectrule", handler)
    }

    /**
     * 保存过滤规则条件
     * @param context
     * @param talkFilterInfo
     * @param handler
     */
    fun saveFilterRule(context: Context, talkFilterInfo: String, handler: JSONResponseHandler) {
        // Same shape as saveLanguage: the prepared string is posted as the single info field.
        val body = FormBody.Builder().add("info", talkFilterInfo).build()
        NetworkManager.getInstance().postApi(context, "api/v2/saveselectrule", body, handler)
    }

    /**
     * 加载更多列表.
     * @param context
     * @param url
     * @param handler
     */
    fun loadmore(context: Context, url: String, handler: JSONResponseHandler) {
        // An empty parameter map is passed with the flag true, so any query the next page needs
        // must already be inside url.
        NetworkManager.getInstance().getApiInternal(context, url, HashMap<String, String>(), true, handler)
    }

    /**
     * 确认好友请求
     * @param context
     * @param receiveId 收到好友请求的uid
     * @param sendId 发出好友请求的uid
     * @param fromPage 来自哪个页面
     * @param handler
     */
    fun receiveFriendApply(context: Context, receiveId: String, sendId: String, fromPage: String,
                           handler: JSONResponseHandler) {
        // Both uids go in the form body, and the page name travels separately through the map, as
        // in addFriend.
        val body = FormBody.Builder()
            .add("receive_uid", receiveId)
            .add("send_uid", sendId)
            .build()
        val param: HashMap<String, String> = HashMap()
        param["from"] = fromPage
        NetworkManager.getInstance().postApiWithHeaders(context, "api/v2/update/userfriend", body, param, handler)
    }

    /**
     * 注册push token.
     * @param context
     * @param fcmToken
     * @param phoneType
     */
    fun uploadPushToken(context: Context, fcmToken: String, phoneType: String) {
        val param: HashMap<String, String> = HashMap()
        param["fcm_token"] = fcmToken
        param["phone_type"] = phoneType
        // The caller supplies no handler, so the outcome is visible only in the log.
        NetworkManager.getInstance().getApiWithParams(context, "api/v2/save/fcmtoken", param,
            object : JSONResponseHandler() {
                override fun onSuccess(response: JSONObject?) {
                    // On a null response, Kotlin's nullable toString logs the text "null" rather
                    // than throwing.
                    Lg.d(response.toString())
                }

                override fun onFailure(statusCode: Int, error: Throwable?) {
                    Lg.d("$statusCode, ${error?.message}")
                }
            })
    }

    /**
     * Sends title, msg and push_uid as query parameters; the empty handler discards both success
     * and failure, so the caller cannot tell whether the push was accepted.
     */
    fun pushFcmById(context: Context, push_uid: Int, title: String, desc: String) {
        val param: HashMap<String, String> = HashMap()
        param["title"] = title
        param["msg"] = desc
        param["push_uid"] = push_uid.toString()
        NetworkManager.getInstance().getApiWithParams(context, "api/v2/fcmpush", param,
            object : JSONResponseHandler() {
                override fun onSuccess(response: JSONObject?) {}
                override fun onFailure(statusCode: Int, error: Throwable?) {}
            })
    }

    /**
     * 删除好友.
     * @param context
     * @param delFriendInfo
     * @param handler
     */
    fun delFriend(context: Context, delFriendInfo: String, handler: JSONResponseHandler) {
        // Posts the prepared string as info, matching the other info-based POST calls.
        val body = FormBody.Builder()
            .add("info", delFriendInfo)
            .build()
        NetworkManager.getInstance().postApi(context, "api/v2/del/userfriend", body, handler)
    }

    /**
     * 翻译文本
     * @param context
     * @param text 待翻译文本
     * @param target 翻译的目标语言
     * @param handler
     */
    fun translate(context: Context, text: String, target: String, handler: JSONResponseHandler) {
        // The text to translate is sent under the key from, not under a key named after the text;
        // target names the language.
        val body = FormBody.Builder()
            .add("from", text).add("target", target)
            .build()
        NetworkManager.getInstance().postApi(context, "api/v2/google/translate", body, handler)
    }

    /**
     * 获取标签.
     * @param context
     * @param handler
     */
    fun getLabels(context: Context, handler: JSONResponseHandler) {
        NetworkManager.getInstance().getApi(context, "api/v2/alllabel", handler)
    }

    /**
     * 保存标签
     * @param context
     * @param idList 逗号分隔的标签id，如 3,2
     * @param handler
     */
    fun saveLabels(context: Context, idList: String, handler: JSONResponseHandler) {
        // The JSON is assembled by hand without escaping: idList "3,2" yields {"label_ids":"3,2"},
        // so idList must not contain quotes or backslashes.
        val body = FormBody.Builder()
            .add("info", "{\"label_ids\":\"$idList\"}")
            .build()
        NetworkManager.getInstance().postApi(context, "api/v2/saveuserlabel", body, handler)
    }

    /**
     * 获取套餐.
     * @param context
     * @param handler
     */
    fun getPackageList(context: Context, handler: JSONResponseHandler) {
        NetworkManager.getInstance().getApi(context, "api/v2/getproductsnew", handler)
    }

    /**
     * 聊天界面获取用户信息.
     * @param context
     * @param identify
     * @param handler
     */
    fun getInfoById(context: Context, identify: String, handler: JSONResponseHandler) {
        // An empty identify returns before any request, so the handler is never called in that
        // case.
        if (TextUtils.isEmpty(identify)) return
        val param: HashMap<String, String> = HashMap()
        param["identify"] = identify
        NetworkManager.getInstance().getApiWithParams(context, "api/v3/get/infobyid", param, handler)
    }

    /**
     * Uploads a local image as one multipart part. A missing file returns silently without calling
     * the handler, and the part is always labelled image/png whatever the file's format.
     */
    fun uploadUserHead(context: Context, filePath: String, handler: JSONResponseHandler) {
        val file = File(filePath)
        if (!file.exists()) return
        // The upload name joins the user sign, the current millisecond time and the file name:
        // sign ab, time 123456 and a.jpg give ab123456a.jpg.
        val key = UserInfoHelper.getUserSign() + System.currentTimeMillis() + file.name
        val builder1 = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder1.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\";filename=\"$key\""),
            RequestBody.create(MediaType.parse("image/png"), file)).build()
        val body = builder1.build()
        NetworkManager.getInstance().postApi(context, "api/v2/user/uploadavatar", body, handler)
    }

    /**
     * 保存美图
     * @param context
     * @param picId 为空时不提交 pic_id
     * @param filePath
     * @param handler
     */
    fun uploadBeautifulPic(context: Context, picId: String, filePath: String, handler: JSONResponseHandler) {
        // Same multipart construction as uploadUserHead, and likewise a missing file means no
        // request and no handler call.
        val file = File(filePath)
        if (!file.exists()) return
        val key = UserInfoHelper.getUserSign() + System.currentTimeMillis() + file.name
        val builder1 = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder1.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\";filename=\"$key\""),
            RequestBody.create(MediaType.parse("image/png"), file)).build()
        val body = builder1.build()
        val param: HashMap<String, String> = HashMap()
        // pic_id goes in the side map only when non-empty; otherwise the map is sent with no
        // entries.
        if (!TextUtils.isEmpty(picId)) {
            param["pic_id"] = picId
        }
        NetworkManager.getInstance().postApiWithHeaders(context, "api/personpic", body, param, handler)
    }

    /**
     * 消息发送与接收统计
     * @param context
     * @param id 对方的IM id
     * @param isSend true 表示发送，false表示接收.
     */
    fun sendMessageStatistics(context: Context?, id: String?, isSend: Boolean) {
        // Both guards end the call quietly; no statistic is sent for a null peer id or context.
        if (id == null) return
        if (context == null) return
        val myId: String = UserInfoHelper.getUserIMId()
        // Direction decides the order: with own id u1 and peer u2, sending gives im_from=u1,
        // im_to=u2, and receiving gives im_from=u2, im_to=u1.
        val id1 = if (isSend) myId else id
        val id2 = if (isSend) id else myId
        // This also skips the call when the user's own IM id is empty, for example before it is
        // known.
        if (TextUtils.isEmpty(id1) || TextUtils.isEmpty(id2)) {
            return
        }
        Lg.e("MessageState: $isSend, $id1 , $id2")
        val param: HashMap<String, String> = HashMap()
        param["im_from"] = id1
        param["im_to"] = id2
        param["send"] = isSend.toString()
        // The full host field is the request target, with the same true flag that loadmore uses;
        // the text handler ignores the reply.
        NetworkManager.getInstance().getApiInternal(context, API_STATE_HOST, param, true, object : TextResponseHandler() {
            override fun onSuccess(response: String?) {}
            override fun onFailure(statusCode: Int, error: Throwable?) {}
        })
    }

    /**
     * 所有性能统计与分析包括登录注册,分别有event来标识
     * 和行为统计分析.
     * @param context
     * @param event 对应的行为
     */
    fun sendPromoteStatistics(context: Context?, event: Int) {
        // Without phone-state permission both helpers return "", and the request is still sent
        // with empty imei values.
        if (context == null) return
        // Each helper looks up the TelephonyManager again, so the device id is read twice per
        // call.
        val imei = getImei(context)
        val imei1 = getImei1(context)
        Log.i("devlog", "imei : $imei")
        val param: HashMap<String, String> = HashMap()
        param["imei"] = imei
        param["imei1"] = imei1
        param["event"] = event.toString()
        NetworkManager.getInstance().getApiInternal(context, API_PROMOTE_PATH, param, false,
            object : TextResponseHandler() {
                override fun onSuccess(response: String?) {}
                override fun onFailure(statusCode: Int, error: Throwable?) {}
            })
    }

    /**
     * Mirrors sendPromoteStatistics but sends action instead of event to API_PROMOTE_ACTION_PATH;
     * context is non-null here, so there is no guard.
     */
    fun sendPromoteAction(context: Context, action: Int) {
        val imei = getImei(context)
        val imei1 = getImei1(context)
        Log.i("devlog", "imei : $imei")
        val param: HashMap<String, String> = HashMap()
        param["imei"] = imei
        param["imei1"] = imei1
        param["action"] = action.toString()
        NetworkManager.getInstance().getApiInternal(context, API_PROMOTE_ACTION_PATH, param, false,
            object : TextResponseHandler() {
                override fun onSuccess(response: String?) {}
                override fun onFailure(statusCode: Int, error: Throwable?) {}
            })
    }

    /**
     * Reads the default device id through imei on API 26 and above, and through deviceId below
     * that; only a SecurityException is caught and turned into "".
     */
    private fun getImei(context: Context): String {
        val tm = context
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tm.imei
            } else tm.deviceId
        } catch (e: SecurityException) {
            ""
        }
    }

    /**
     * 获取卡槽1的IMEI；若与默认IMEI相同，则改取卡槽0的IMEI.
     */
    private fun getImei1(context: Context): String {
        val tm = context
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // A SecurityException here ends the whole method with "", so no slot is tried.
        val imei: String? = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tm.imei
            } else tm.deviceId
        } catch (e: SecurityException) {
            return ""
        }
        // Slot 1 is read next; any exception, not only a security one, returns "" even when the
        // default read succeeded.
        val imei11: String = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tm.getImei(1)
            } else {
                tm.getDeviceId(1)
            }
        } catch (e: Exception) {
            return ""
        }
        // When the default is A and slot 1 is B, B is returned. When slot 1 also reads A, slot 0
        // is tried, and if that read throws, the slot 1 value A is returned instead.
        return if (imei11 != imei) {
            imei11
        } else try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tm.getImei(0)
            } else {
                tm.getDeviceId(0)
            }
        } catch (e: Exception) {
            imei11
        }
    }
}

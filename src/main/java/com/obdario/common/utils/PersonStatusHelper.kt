/*
 * Tracks a user's relationship to another person as bit flags in PersonBean.relation and uses them
 * to decide how a message may be sent. trySendMessage asks changeOnlineStatus for a result code.
 * Friends and people we already greeted pass straight through. People who greeted us get a
 * friend-apply reply request. Anyone else gets an add-friend (SayHi) request, whose response may
 * show a dialog or open the pay page. Successful results set flags through addStatus, which ORs
 * bits into relation and saves the bean; the other functions delete friends on the server and then
 * locally, or insert local hint messages into chats.
 */
package com.obdario.common.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import android.util.Log

import com.google.gson.Gson
import com.obdario.common.R
import com.obdario.common.arouter.PageRouter
import com.obdario.common.dialog.SwipeSayHiDialog
import com.obdario.common.helper.DbPersonHelper
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.ObdarioRestClient
import com.obdario.common.http.network.handler.JSONResponseHandler
import com.obdario.common.im.IMHelper
import com.obdario.common.im.model.CustomTextMessage
import com.obdario.common.im.model.FunctionMessage
import com.obdario.common.im.model.ImageMessage
import com.obdario.common.im.model.VoiceMessage
import com.obdario.common.model.IMessage
import com.obdario.common.model.PersonBean
import com.obdario.common.model.SayHiModel
import com.obdario.common.model.SayHiMsgEvent
import com.obdario.common.provider.StatEx
import com.tencent.TIMConversationType

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object PersonStatusHelper {

    /**
     * Request code passed to PageRouter.openPayPage when the SayHi result of a non-VIP user asks
     * for payment.
     */
    const val PAY_RESULT_CODE = 300

    /**
     * Result codes handed to trySendMessage listeners; isResultSuccess treats 101 to 103 as
     * success and only RESULT_ERROR (100) as failure.
     */
    const val RESULT_ERROR = 100
    const val RESULT_FRIEND = 101
    const val RESULT_SAY_HI = 102
    const val RESULT_REPLY = 103


    /**
     * Each flag is one distinct bit of PersonBean.relation: 2 shl n equals 2 to the power n+1, so
     * the values run 1, 2, 4, 8 and so on up to 1024, and they can be combined with or.
     */
    const val FLAG_FRIEND: Int = 1          // 是否是好友：[0/1]

    const val FLAG_SAYHI_TO_ME: Int = 2          // 对方是否向我打招呼：[0/1]

    const val FLAG_SAYHI_TO_YOU: Int = 2 shl 1          // 我是否向对方打招呼：[0/1]

    const val FLAG_LIKE_ME: Int = 2 shl 2          // 是否是我喜欢：[0/1]

    const val FLAG_LIKE_YOU: Int = 2 shl 3          // 是否是对方喜欢：[0/1]

    const val FLAG_ACROSS_ME: Int = 2 shl 4          // 我在访问：[0/1]

    const val FLAG_ACROSS_YOU: Int = 2 shl 5          // 对方已经访问我：[0/1]

    const val FLAG_BLACK_ME: Int = 2 shl 6          // 我是否把对方拉黑：[0/1]

    const val FLAG_BLACK_YOU: Int = 2 shl 7          // 对方是否把我拉黑：[0/1]

    const val FLAG_REPORT_ME: Int = 2 shl 8         //我举报对方：[0/1]

    const val FLAG_REPORT_YOU: Int = 2 shl 9         // 对方举报我：[0/1]


    const val TAG = "PersonStatusHelper"

    fun isFriend(personBean: PersonBean): Boolean {
        return personBean.relation and FLAG_FRIEND == FLAG_FRIEND
    }

    /**
     * Needs the friend bit and both like bits; the mask 8 or 16 is 24, so relation 25 gives true,
     * while 24 gives false because bit 1 is missing.
     */
    fun isLikeFrined(personBean: PersonBean): Boolean {
        return if (isFriend(personBean)) {
            personBean.relation and (FLAG_LIKE_ME or FLAG_LIKE_YOU) == (FLAG_LIKE_ME or FLAG_LIKE_YOU)
        } else {
            false
        }
    }

    fun isSayHiMe(personBean: PersonBean): Boolean {
        return personBean.relation and FLAG_SAYHI_TO_ME == FLAG_SAYHI_TO_ME
    }

    fun isSayHiYou(personBean: PersonBean): Boolean {
        return personBean.relation and FLAG_SAYHI_TO_YOU == FLAG_SAYHI_TO_YOU
    }

    fun isLikeMe(personBean: PersonBean): Boolean {
        return personBean.relation and FLAG_LIKE_ME == FLAG_LIKE_ME
    }

    fun isLikeYou(personBean: PersonBean): Boolean {
        return personBean.relation and FLAG_LIKE_YOU == FLAG_LIKE_YOU
    }

    /**
     * Same shape as isLikeFrined with the mask 2 or 4 = 6; relation 7 gives true, while 6 gives
     * false because it lacks the friend bit.
     */
    fun isSayHiFriend(personBean: PersonBean): Boolean {
        return if (isFriend(personBean)) {
            personBean.relation and (FLAG_SAYHI_TO_ME or FLAG_SAYHI_TO_YOU) == (FLAG_SAYHI_TO_ME or FLAG_SAYHI_TO_YOU)
        } else {
            false
        }
    }

    /**
     * ORs the bits in, so adding a flag that is already set leaves relation unchanged (5 or 4
     * stays 5); the bean is saved on every call, even then.
     */
    fun addStatus(personBean: PersonBean, status: Int) {
        personBean.relation = personBean.relation or status
        personBean.save()
    }

    fun isResultSuccess(resultCode: Int): Boolean {
        return resultCode == RESULT_SAY_HI || resultCode == RESULT_FRIEND || resultCode == RESULT_REPLY
    }

    /**
     * Calls listener at most once, after any flag update; when a SayHi response has isHi false it
     * returns early and listener is never called, so callers get no callback in that case.
     */
    fun trySendMessage(activity: FragmentActivity, personBean: PersonBean, fromPage: String, listener: (resultCode: Int) -> Unit) {
        changeOnlineStatus(activity, personBean, fromPage) { resultCode, resultData ->
            if (resultCode == RESULT_SAY_HI) {
                Log.i(TAG, "刚发了一个 SayHi 的消息，现在校验结果")
                // On this path changeOnlineStatus always passes the parsed SayHiModel with
                // RESULT_SAY_HI, so the cast holds.
                val sayHiModel = resultData as SayHiModel
                //用于控制 sayhi 拦截弹窗的展示
                if (sayHiModel.isToast) {
                    Log.i(TAG, "SayHi isToast ："+ sayHiModel.isToast)
                    //如果是会员则展示一个 dialog，内容为接口返回的文案
                    if (sayHiModel.isVip) {
                        val strings: List<String> = sayHiModel.vipToastDesc
                        // Each server line becomes one dialog line, e.g. ["a","b"] gives "a\nb".
                        val content = strings.joinToString("\n")
                        val title = sayHiModel.vipToastTitle
                        SwipeSayHiDialog().initData("",
                            title, content, 2).setOnActionListener(object : SwipeSayHiDialog.OnActionListener{
                            override fun onConfirm() {
                            }

                            override fun onFlow() {}
                            override fun onCancel() {}
                        }).display(activity, activity.supportFragmentManager)
                    } else {
                        //如果不是会员则跳转到支付页
                        PageRouter.openPayPage(activity, fromPage, PAY_RESULT_CODE)
                        ChannelPromoteHelper.sendToutiaoAction(activity, 1)
                    }
                }
                // The dialog or pay page above is shown whether or not isHi is set; only isHi
                // decides whether sending goes on.
                Log.i(TAG, "这是一个 SayHi消息，是否需要拦截？"+ !(sayHiModel.isHi))
                if(!sayHiModel.isHi) return@changeOnlineStatus

            }
            Log.i(TAG, "不拦截，去发消息")
            // Marks that we have sent a SayHi, so later sends take the RESULT_FRIEND branch with
            // no request. A failed request (RESULT_ERROR) marks nothing, so it can be retried.
            if (isResultSuccess(resultCode)) addStatus(personBean, FLAG_SAYHI_TO_YOU)
            listener(resultCode)
        }
    }

    /**
     * Holds the SayHiModel from the most recent successful add-friend response; each success
     * replaces it, and failures leave it as it was.
     */
    var lastSayHiModel: SayHiModel? = null

    /**
     * Picks exactly one branch from the relation bits, checked in order: friend or already greeted
     * by us, then greeted by them, then everyone else. Only the last two make a network call, and
     * they invoke result from their handlers.
     */
    private fun changeOnlineStatus(context: Context, personBean: PersonBean, fromPage: String, result: (resultCode: Int, resultData: Any?) -> Unit) {
        if (isFriend(personBean) || isSayHiYou(personBean)) {
            Log.i(TAG, "是好友，或者曾经 Say Hi过，直接发")
            result(RESULT_FRIEND, null)
        } else if (isSayHiMe(personBean)) {
            val userId = UserInfoHelper.getUserId(context)
            Log.i(TAG, "准备向 " + personBean.name + " ：" + personBean.pid + " 发送一个 REPLY 的消息，之后将建立好友")
            ObdarioRestClient.receiveFriendApply(context, "$userId", personBean.pid.toString(), fromPage, object : JSONResponseHandler() {
                override fun onSuccess(response: JSONObject?) {
                    Log.i(TAG, "REPLY 消息发送成功")
                    // Sets bits 1 and 4 (value 5), so the next call takes the first branch with no
                    // request.
                    addStatus(personBean, FLAG_FRIEND or FLAG_SAYHI_TO_YOU)
                    result(RESULT_REPLY, null)
                }

                override fun onFailure(statusCode: Int, error: Throwable?) {
                    result(RESULT_ERROR, null)
                }
            })
        } else if (!isFriend(personBean)) {
            val userId = UserInfoHelper.getUserId(context)
            Log.i(TAG, "准备向 " + personBean.name + " ：" + personBean.pid + " 发送一个 SayHi 的消息")
            StatEx.onEvent("global_say_hi", StatEx.vipState(context))
            // The body carries the target's pid as receive_uid and our own id as send_uid.
            ObdarioRestClient.addFriend(context, getAddFriendInfoJson(personBean.pid.toString(), "$userId"),
                    fromPage,
                    object : JSONResponseHandler() {
                        override fun onSuccess(jsonObject: JSONObject?) {
                            // The hello field is a JSON string inside data, which Gson parses
                            // again into SayHiModel.
                            val hello = jsonObject?.optJSONObject("data")?.optString("hello")
                            Log.i(TAG, "SayHi ," + hello)
                            lastSayHiModel = Gson().fromJson(hello, SayHiModel::class.java)
                            // Posts the remaining count before result runs, so subscribers receive
                            // it even when isHi later stops the send.
                            EventBus.getDefault().post(SayHiMsgEvent(lastSayHiModel!!.leftCount))
                            result(RESULT_SAY_HI, lastSayHiModel)
                        }

                        override fun onFailure(statusCode: Int, error: Throwable?) {
                            // No flags are changed on failure, so the same branch runs again on
                            // the next attempt.
                            result(RESULT_ERROR, null)
                        }
                    })
        }
    }


    /**
     * 删除好友状态，返回删除是否成功
     */
    fun deletePersonState(context: Context, personBeans: ArrayList<PersonBean>, result: (optSuccess: Boolean) -> Unit) {
        val userId = UserInfoHelper.getUserId(context)
        // Pids are sent as one comma-separated string; pids 12 and 34 give "12,34".
        val friendIds = personBeans.map { "${it.pid}" }.joinToString(",")
        ObdarioRestClient.delFriend(context, getDelFriendInfoJson(userId, friendIds), object : JSONResponseHandler() {
            override fun onSuccess(jsonObject: JSONObject?) {
                // Local rows are removed only after the server reports success; on failure nothing
                // local changes.
                for (person in personBeans) {
                    DbPersonHelper.deleteFriend(person)
                }
                result(true)
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                result(false)
            }
        })
    }

    /**
     * 添加好友的参数：被加的好友ID，本人的ID。
     */
    private fun getAddFriendInfoJson(receiveIds: String, sendId: String): String {
        // from is fixed to "screen" for every request built here.
        return JSONObject().apply {
            put("receive_uid", receiveIds)
            put("send_uid", sendId)
            put("from", "screen")
        }.toString()
    }

    /**
     * 删除好友的参数：删除的好友ID列表，本人的ID。
     */
    private fun getDelFriendInfoJson(mainUid: Int, friendId: String): String {
        // Built with a string template that quotes both values; 7 and "12,34" give
        // {"main_uid":"7","friend_uid":"12,34"}.
        return "{\"main_uid\":\"$mainUid\",\"friend_uid\":\"$friendId\"}"
    }


    /**
     * Returns the inserted hint, or null when the contact is not stored locally, when we have not
     * greeted them, when they are already a friend with both greeting bits set, or when the chat
     * does not hold exactly one recent message.
     */
    fun tryInsertSayHiMessage(ctx: Context, identify: String, timestamp: Long): FunctionMessage? {
        val conversation = IMHelper.getInstance().getConversation(TIMConversationType.C2C, identify)
        // 查询本地联系人
        val queryFriendByIdentify = DbPersonHelper.queryFriendByIdentify(identify)
        // 本地没有此联系人
        return if (queryFriendByIdentify == null) {
            null
        } else {
            // 我打过招呼，但还未互相打招呼
            if (isSayHiYou(queryFriendByIdentify) && !isSayHiFriend(queryFriendByIdentify)) {
                // Asking for the last two messages and getting exactly one means the chat holds
                // only its first message; any other count returns null.
                conversation.getLastMsgs(2).size == 1 || return null
                return IMHelper.getInstance()
                        .insertLocalHintMsg(ctx, identify, ctx.getString(R.string.after_reply_friends), timestamp)
            } else {
                null
            }
        }
    }

    /**
     * Adds the reply hint to msgList in place; every early exit leaves the list unchanged.
     */
    fun tryInsertSayHiToMeMessage(ctx: Context, person: PersonBean, msgList: ArrayList<IMessage>) {
        // An empty list and a list of exactly 20 messages are both left alone.
        if (msgList.isEmpty() || msgList.size == 20) {
            return
        }
        if (isFriend(person)) {
            return
        }
        if (isSayHiMe(person)) {
            // Only the message at index 0 decides whether a hint is needed.
            val message = msgList.firstOrNull() ?: return

            //自己发的消息，不显示
            if (message.isSelf) {
                return
            }
            // 是文本，语音，图片消息，才需要显示提示词
            if (message is CustomTextMessage || message is VoiceMessage || message is ImageMessage) {
            } else {
                return
            }

            // 已经显示过了就不显示了
            val first = msgList.firstOrNull { message ->
                message is FunctionMessage && message.type == 30004
            }
            // A FunctionMessage of type 30004 anywhere in the list counts as a hint already shown,
            // so repeated calls insert it only once.
            if (first == null) {
                // Goes in at index 1, right after the checked message, with that message's
                // timestamp plus one; the non-empty check above keeps index 1 in range.
                msgList.add(
                        1,
                        IMHelper.getInstance()
                                .insertLocalHintMsg(ctx,
                                        person.identify,
                                        ctx.getString(R.string.reply_friend),
                                        message.timestamp + 1))
            }
        }
    }
}

/*
 * A debug screen that puts the current token, sig and uid on the clipboard when it is created and
 * logs only the uid. A tap on the send button sends a fixed greeting IM message to the user id
 * typed in the input, and only after that send succeeds does it post a friend request to the same
 * id. A long press runs a typed command instead: two commands set the OkHttp proxy preference, one
 * shows a not-implemented toast, and any other text is looked up as a user id, with the returned
 * JSON copied to the clipboard. Every network and IM callback checks isResume, so its toast
 * appears only while the screen is in the foreground, while logging happens either way.
 */
package com.obdario.verinland.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import base.kit.app.R
import app.im.conversation.ImMessageManager
import app.im.callback.MessageCallback
import app.http.download.ImManager
import app.call.action.UserPrefs
import app.util.AppConfig
import base.kit.common.util.ClipboardUtil
import app.util.DebugLog
import base.kit.common.util.GreetingHelper
import app.util.PrefUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.obdario.common.helper.UserInfoHelper
import com.obdario.common.http.network.NetworkManager
import com.obdario.common.http.network.callback.HttpCallback
import com.obdario.common.imv2.model.CustomTextMessage
import com.obdario.common.imv2.model.IMMessage
import org.json.JSONObject

/**
 * Debug Info Activity
 */
@Route(path = "/ver/debug")
class DebugInfoActivity : AppCompatActivity(), View.OnClickListener, View.OnLongClickListener {

    /**
     * Set in onResume and cleared in onPause. Async callbacks read it so they don't show toasts
     * while the screen is paused, even though their request still completes.
     */
    private var isResume = false

    /**
     * Kept in step with the EditText by the watcher in onCreate. A null Editable is stored as "",
     * so the text in use is never null even though the type allows it.
     */
    private var inputStr: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        val inputEt = findViewById<EditText>(R.id.debug_input)
        // Only afterTextChanged does work. It keeps inputStr current, so the click handlers read
        // this field rather than the view.
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                inputStr = s?.toString() ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // The same button handles both gestures: onClick sends the greeting, and onLongClick runs
        // handleCommand.
        findViewById<ImageView>(R.id.debug_send).setOnClickListener(this)
        findViewById<ImageView>(R.id.debug_send).setOnLongClickListener(this)

        showDebugInfo()
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        isResume = true
    }

    /**
     * Setting the text to "" also fires the watcher, which resets inputStr to "".
     */
    private fun clearInput() {
        findViewById<EditText>(R.id.debug_input).setText("")
    }

    @SuppressLint("SetTextI18n")
    private fun showDebugInfo() {
        val token = UserPrefs.getToken()
        val sig = UserInfoHelper.getUserSign()
        val uid = UserPrefs.getUid()
        val info = "token: $token \n " +
                " sig: $sig \n " +
                "uid: $uid"
        ClipboardUtil.copyToClipboard(this, info)
        // Token and sig only go to the clipboard, not to the log
        DebugLog.logDebug("uid: $uid")
    }

    /**
     * Builds a JSON body with receive_uid and the current user's uid as send_uid, then posts it
     * through ImManager tagged "debug_page". It is called only from the success callback of
     * sendGreetingMessage.
     */
    private fun sendFriendRequest(receiveUid: String?) {
        if (TextUtils.isEmpty(receiveUid)) {
            Toast.makeText(this, "用户ID为空.", Toast.LENGTH_SHORT).show()
            return
        }
        var receiveInput = receiveUid ?: "0"
        val pushPrefix = "yome_"
        // Keeps only the text after the first "yome_". For example, "abc_yome_123" gives an
        // indexOf of 4, 4 + 5 = 9, and a result of "123". Input without the prefix is sent
        // unchanged.
        if (receiveUid!!.contains(pushPrefix)) {
            val pushCmdIndex = receiveUid.indexOf(pushPrefix)
            receiveInput = receiveInput.substring(pushCmdIndex + pushPrefix.length)
        }
        val sendUid = "${UserPrefs.getUid()}"
        // Add friend
        val param = JSONObject()
        param.put("receive_uid", receiveInput)
        param.put("send_uid", sendUid)
        val params = param.toString()
        ImManager.post(this, params, "debug_page", object : HttpCallback {
            override fun onSuccess(response: JSONObject?) {
                if (isResume) {
                    Toast.makeText(this@DebugInfoActivity, "好友申请发送成功", Toast.LENGTH_SHORT).show()
                }
                DebugLog.logDebug("好友申请发送成功...")
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                if (isResume) {
                    Toast.makeText(this@DebugInfoActivity, "好友申请发送失败", Toast.LENGTH_SHORT)
                        .show()
                }
                DebugLog.logDebug("好友申请发送失败...")
            }
        })
    }

    private fun handleCommand() {
        if (TextUtils.isEmpty(inputStr)) {
            Toast.makeText(this, "请输入命令", Toast.LENGTH_SHORT).show()
            return
        }
        // Known commands are handled here; any other input is queried as a user id
        when (inputStr?.trim()) {
            // Matches the trimmed input exactly and case-sensitively against the companion
            // constants, including the space in "proxy on". Each matched command returns before
            // the user lookup.
            CMD_CONSUME_SYS_PROXY -> {
                // Stores the proxy flag as true, and the next branch stores it as false. Whatever
                // reads the flag does so elsewhere.
                PrefUtils.setOkHttpProxy(this, true)
                return
            }

            CMD_CONSUME_NO_PROXY -> {
                PrefUtils.setOkHttpProxy(this, false)
                return
            }

            CMD_CONSUME_GOOGLE_PAY -> {
                Toast.makeText(
                    this,
                    "功能还未实现.",
                    Toast.LENGTH_LONG
                ).show()
                return
            }
        }
        // Reached for any input that is not a command. queryUserInfo reads inputStr again without
        // trimming, so surrounding spaces are sent as part of the id.
        queryUserInfo()
    }

    private fun queryUserInfo() {
        if (TextUtils.isEmpty(inputStr)) {
            Toast.makeText(this, "请输入用户ID", Toast.LENGTH_SHORT).show()
            return
        }
        // The whole input is sent as the "identify" query parameter of a GET to
        // api/v3/get/infobyid.
        val params = hashMapOf<String, String>()
        params["identify"] = inputStr.toString()
        NetworkManager.getInstance().getApiWithParams(
            this,
            "api/v3/get/infobyid",
            params,
            object :
                HttpCallback {
                override fun onSuccess(response: JSONObject?) {
                    if (isResume) {
                        Toast.makeText(
                            this@DebugInfoActivity,
                            "用户信息已粘贴至剪切板",
                            Toast.LENGTH_SHORT
                        ).show()
                        // The response is copied only while the screen is resumed, only when the
                        // response is non-null, and only when the layout contains input_content.
                        // If any of these fails, nothing reaches the clipboard.
                        response?.let {
                            findViewById<TextView>(R.id.input_content)?.let {
                                ClipboardUtil.copyToClipboard(this@DebugInfoActivity, response.toString())
                            }
                        }
                    }
                }

                override fun onFailure(statusCode: Int, error: Throwable?) {
                    if (isResume) {
                        Toast.makeText(this@DebugInfoActivity, "查询用户信息失败", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            })
    }

    /**
     * Picks the prefix from the region code, compared case-insensitively. For example, "EU-Beta"
     * lowercases to "eu-beta", which contains "beta", so the method returns "test_yome_". Any
     * other code returns "yome_".
     */
    private fun getCommandPrefix(): String {
        val region = AppConfig.Region.code()
        return if (region.lowercase().contains("beta")) {
            "test_yome_"
        } else {
            "yome_"
        }
    }

    private fun sendGreetingMessage(chatUid: String?) {
        if (TextUtils.isEmpty(chatUid)) {
            Toast.makeText(this, "请输入用户ID", Toast.LENGTH_SHORT).show()
            return
        }
        // The input is cleared only after the empty check. chatUid was already passed in, so
        // clearing the view does not change the id used below.
        clearInput()
        GreetingHelper.instance.showHint(this)
        val message = CustomTextMessage("Hi,我们好像在哪儿见过,你记得吗?")
        ImMessageManager.instance.sendMessageNotifyOnComplete(
            chatUid!!,
            message,
            object : MessageCallback {
                override fun onSuccess(message: IMMessage) {
                    if (isResume) {
                        Toast.makeText(this@DebugInfoActivity, "打招呼IM消息已发送", Toast.LENGTH_SHORT)
                            .show()
                    }
                    // The friend request goes out only after the greeting succeeds. If the
                    // greeting fails, onError logs the failure and no request is sent.
                    sendFriendRequest(chatUid)
                    DebugLog.logDebug("打招呼IM消息已发送...")
                }

                override fun onError(code: Int, eMessage: String) {
                    if (isResume) {
                        Toast.makeText(
                            this@DebugInfoActivity,
                            "打招呼IM消息发送失败: $code, $eMessage", Toast.LENGTH_SHORT
                        ).show()
                    }
                    DebugLog.logDebug("打招呼消息发送失败...")
                }
            })
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.debug_send) {
            sendGreetingMessage(inputStr)
        }
    }

    override fun onLongClick(v: View?): Boolean {
        if (v?.id == R.id.debug_send) {
            handleCommand()
        }
        // Returning true consumes the long press, so the same gesture does not also deliver
        // onClick and send a greeting.
        return true
    }

    /**
     * Fixed command strings matched by handleCommand against the trimmed input.
     */
    companion object {
        const val CMD_CONSUME_GOOGLE_PAY = "yome://consume"
        const val CMD_CONSUME_SYS_PROXY = "yome://proxy on"
        const val CMD_CONSUME_NO_PROXY = "yome://proxy off"
    }
}

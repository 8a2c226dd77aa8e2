/*
 * Carries signal messages such as typing, friend deletion, likes, greetings, hints and admin
 * invitations. Each is a single custom element whose JSON has the form {"userAction": code,
 * "actionParam": value}. The incoming constructor parses element 0 into type and data. The int
 * constructors build outgoing payloads for the deletion, typing and hint codes, and build() wraps
 * the data string itself in a new message. getMsgType returns the parsed action code.
 */
package com.obdario.common.im.model;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示消息
 */
public class FunctionMessage extends Message {


    /**
     * 提示消息类型
     */
    public static final int TYPE_UNKNOW = 1000;
    public static final int TYPE_DELETE_FRIEND = 2000;
    public static final int TYPE_TYPING = 3000; //输入 (正在输入)
    public static final int TYPE_LIKE_ME = 3001; //喜欢
    public static final int TYPE_SAYHI_FRINED = 3002;  //好友打招呼
    public static final int TYPE_HINT = 30004; //会话引导
    public static final int TYPE_ADMIN_INVITATION = 40000; //聊天邀请语 官方认证人员

    /**
     * Action code set by parse or setType. parse makes it TYPE_UNKNOW for missing, invalid or
     * unrecognised JSON.
     */
    private int type;
    /**
     * actionParam text read by parse. build() needs it to be non-empty.
     */
    private String data;

    public String getData() {
        return data;
    }

    /**
     * 构造函数
     *
     * @param message 消息
     */
    public FunctionMessage(TIMMessage message) {
        this.message = message;
        // Element 0 must be a custom element, because it is cast before parsing.
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        parse(elem.getData());
    }

    public FunctionMessage() {

    }

    public TIMMessage build() {
        // Returns null when type is 0 or data is null or empty. Otherwise it replaces this.message
        // with a new message whose only element holds the bytes of data.
        if (type == 0 || TextUtils.isEmpty(data)) {
            return null;
        }
        message = new TIMMessage();
        TIMCustomElem e = new TIMCustomElem();
        e.setData(data.getBytes());
        message.addElement(e);
        return message;
    }


    /**
     * 构造函数
     *
     * @param type  消息类型
     * @param param 参数
     */
    public FunctionMessage(int type, String param) {
        message = new TIMMessage();
        JSONObject json = new JSONObject();
        // data starts empty, so TYPE_UNKNOW and codes without a case send a zero-byte element. For
        // example, 3001 (TYPE_LIKE_ME) has no case here.
        String data = "";
        switch (type) {
            case TYPE_UNKNOW:
                break;
            case TYPE_DELETE_FRIEND:
                /**
                 * 被删除 人的 identifier
                 */
                try {
                    // For example, type 3000 with param "u1" gives
                    // {"userAction":3000,"actionParam":"u1"}. data is assigned only after both
                    // puts, so a JSONException leaves it "".
                    json.put("userAction", type);
                    json.put("actionParam", param);
                    data = json.toString();
                } catch (JSONException e) {
                    Log.e("Message", "generate json error");
                }
                break;
            case TYPE_TYPING:
                /**
                 * eimamsg_inputstatus_ing 正在输入 对方ID
                 */
                try {
                    json.put("userAction", type);
                    json.put("actionParam", param);
                    data = json.toString();
                } catch (JSONException e) {
                    Log.e("Message", "generate json error");
                }
                break;
            case TYPE_HINT:
                try {
                    json.put("userAction", type);
                    json.put("actionParam", param);
                    data = json.toString();
                } catch (JSONException e) {
                    Log.e("Message", "generate json error");
                }
                break;
            default:
                break;
        }
        TIMCustomElem e = new TIMCustomElem();
        e.setData(data.getBytes());
        message.addElement(e);
        // Timestamp in seconds: milliseconds / 1000. Only this constructor sets it.
        message.setTimestamp(System.currentTimeMillis() / 1000);
    }


    /**
     * 构造函数
     *
     * @param type 消息类型
     */
    public FunctionMessage(int type) {
        message = new TIMMessage();
        JSONObject json = new JSONObject();
        // Same layout as the two-argument constructor, but with a fixed actionParam for each type
        // and no timestamp.
        String data = "";
        switch (type) {
            case TYPE_UNKNOW:
                break;
            case TYPE_DELETE_FRIEND:
                /**
                 * 被删除 人的 identifier
                 */
                try {
                    json.put("userAction", type);
                    json.put("actionParam", "identifier");
                    data = json.toString();
                } catch (JSONException e) {
                    Log.e("Message", "generate json error");
                }
                break;
            case TYPE_TYPING:
                /**
                 * eimamsg_inputstatus_ing 正在输入 对方ID
                 */
                try {
                    json.put("userAction", type);
                    json.put("actionParam", "eimamsg_inputstatus_ing");
                    data = json.toString();
                } catch (JSONException e) {
                    Log.e("Message", "generate json error");
                }
                break;
            case TYPE_HINT:
                try {
                    json.put("userAction", type);
                    json.put("actionParam", "这是一个消息提示");
                    data = json.toString();
                } catch (JSONException e) {
                    Log.e("Message", "generate json error");
                }
            default:
                break;
        }
        TIMCustomElem e = new TIMCustomElem();
        e.setData(data.getBytes());
        message.addElement(e);
    }


    /**
     * 获取消息类型
     *
     * @return 消息类型
     */
    public int getType() {
        // Returns the code that parse or setType left, or 0 if neither has run.
        return type;
    }

    /**
     * 设置消息类型
     *
     * @param type 消息类型
     */
    public void setType(int type) {
        // Only sets the field. build() reads it to decide whether to return null.
        this.type = type;
    }

    /**
     * 解析消息
     *
     * @param data 消息
     */
    private void parse(byte[] data) {
        // Resetting first means a bad charset, invalid JSON or a missing userAction leaves the
        // type unknown, because the catch takes every exception.
        type = TYPE_UNKNOW;
        try {
            String customStr = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(customStr);
            // getInt throws when userAction is missing or not numeric. That goes to the catch with
            // the type still unknown.
            int action = jsonObject.getInt("userAction");
            switch (action) {
                case TYPE_TYPING:
                    // type is set before getString. A missing actionParam leaves TYPE_TYPING with
                    // data null.
                    type = TYPE_TYPING;
                    this.data = jsonObject.getString("actionParam");
                    break;
                case TYPE_DELETE_FRIEND:
                    // Same as typing: type is set first, and getString throws if actionParam is
                    // absent.
                    type = TYPE_DELETE_FRIEND;
                    this.data = jsonObject.getString("actionParam");
                    break;
                case TYPE_LIKE_ME:
                    type = TYPE_LIKE_ME;
                    // optString yields "" when actionParam is missing, so these codes never fail
                    // on it.
                    this.data = jsonObject.optString("actionParam");
                    break;
                case TYPE_SAYHI_FRINED:
                    type = TYPE_SAYHI_FRINED;
                    this.data = jsonObject.optString("actionParam");
                    break;
                case TYPE_HINT:
                    type = TYPE_HINT;
                    this.data = jsonObject.optString("actionParam");
                    break;
                case TYPE_ADMIN_INVITATION:
                    type = TYPE_ADMIN_INVITATION;
                    this.data = jsonObject.optString("actionParam");
                    break;
                // Known-unknown and unrecognised codes leave data as it was.
                case TYPE_UNKNOW:
                default:
                    type = TYPE_UNKNOW;
                    break;
            }
        } catch (Exception e) {
            Log.e("Message", "parse json error");
        }
    }

    public void save() {

    }

    @Override
    public int getMsgType() {
        // Returns the action code itself, for example 3000 for typing or 1000 when unknown.
        return type;
    }

    @Override
    public String getSummary() {
        return null;
    }
}

/*
 * Wraps an IM message whose payload is a MessgeJsonBean. The outgoing constructor puts the bean's
 * JSON bytes into a custom element and uses its primary text as the description. The incoming
 * constructor reads element 0: a plain text element becomes a bean holding only that text, and any
 * other element is parsed as custom JSON. The message type tells sent from received through
 * isSelf.
 */
package com.obdario.common.im.model;

import android.util.Log;

import com.obdario.common.model.MessgeJsonBean;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息类
 */
public class CustomTextMessage extends Message {
    private String TAG = getClass().getSimpleName();
    public MessgeJsonBean messageBean;


    /**
     * 构造函数
     *
     * @param data 消息
     */
    public CustomTextMessage(MessgeJsonBean data) {
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();

        elem.setData(data.toJsonString().getBytes());
        elem.setDesc(data.getPrimaryText());

        message.addElement(elem);
    }

    /**
     * 构造函数
     *
     * @param message 消息
     */
    public CustomTextMessage(TIMMessage message) {
        this.message = message;
        // Only the first element is used. Any element that is not Text is cast to TIMCustomElem.
        TIMElem elem = message.getElement(0);

        if (elem.getType() == TIMElemType.Text) {
            TIMTextElem textElem = (TIMTextElem) elem;
            this.messageBean = new MessgeJsonBean();
            this.messageBean.setPrimaryText(textElem.getText());
        } else {
            parse(((TIMCustomElem) elem).getData());
        }
    }

    /**
     * The bytes are decoded as UTF-8 and parsed as JSON. If decoding or parsing fails, the error
     * is logged and messageBean stays null.
     */
    private void parse(byte[] data) {
        try {
            String customStr = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(customStr);
            messageBean = new MessgeJsonBean(jsonObject);
        } catch (IOException e) {
            Log.e(TAG, "parse json error");
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    public void save() {

    }

    @Override
    public int getMsgType() {
        // 6 for a message sent by this user, 5 for a received one.
        if (isSelf()) {
            return 6;
        }
        return 5;
    }

    @Override
    public String getSummary() {
        return null;
    }
}

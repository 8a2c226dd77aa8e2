/*
 * Maps a received TIMMessage to the Message subclass that renders it, choosing by the type of its
 * first element. Custom elements are split further by decoding their bytes as UTF-8 JSON: those
 * carrying both userAction and actionParam become FunctionMessage, and all others become
 * CustomTextMessage.
 */
package com.obdario.common.im.model;

import com.obdario.common.utils.Lg;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * 会话消息构造工厂
 * <p>
 * 聊天界面有很多不同类型的消息，不同类型的消息绘制不同，因此需要对每个消息进行分类，会话消息工厂正是提供了这个功能。
 */

public class MessageFactory {

    private MessageFactory(){}

    /**
     * 构造消息
     * @param message 消息对象
     * @return 返回继承于消息实体类的消息对象
     */
    public static Message getMessage(TIMMessage message){  //选择消息类型
        // Only element 0 decides the type; later elements are ignored here.
        TIMElem elem = message.getElement(0);
        TIMElemType type = elem.getType();  //获取元素类型进行消息类型转换
        switch (type){
            // Text maps to CustomTextMessage, while Face maps to TextMessage.
            case Text:
                return new CustomTextMessage(message);
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case File:
                return new FileMessage(message);
            case Custom:
                // A payload that is not valid JSON parses to null, so it falls back to
                // CustomTextMessage.
                if (!isFunctionMessage(parse(((TIMCustomElem)elem).getData()))) {
                    return new CustomTextMessage(message);
                }
                return new FunctionMessage(message);
            default:
                // Other element types yield null, which callers must handle.
                return null;
        }
    }

    /**
     * Returns null instead of throwing when the bytes are not a JSON object.
     */
    private static JSONObject parse(byte[] data) {
        JSONObject json = null;
        try {
            String customStr = new String(data, Charset.forName("UTF-8"));
            json = new JSONObject(customStr);
        } catch (Exception e) {
            Lg.e("xxnjdlys", "parse json error");
        }
        return json;
    }

    public static boolean isFunctionMessage(JSONObject json) {
        if (json == null)
            return false;
        return json.has("userAction") && json.has("actionParam");
    }

}

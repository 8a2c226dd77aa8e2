/*
 * Wraps a face-element message. It either adopts a received TIMMessage or builds a new one from
 * raw bytes with face index 10. The message type is 8 when sent by this user and 7 otherwise.
 */
package com.obdario.common.im.model;

import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;

/**
 * 腾讯自定义表情消息
 */
public class FaceMessage extends Message {

    public FaceMessage(TIMMessage message) {
        this.message = message;
    }

    public FaceMessage(byte[] data) {
        message = new TIMMessage();
        TIMFaceElem elem = new TIMFaceElem();
        elem.setData(data);
        elem.setIndex(10);
        message.addElement(elem);
    }


    @Override
    public int getMsgType() {
        if (isSelf()) {
            return 8;
        }
        return 7;
    }
}

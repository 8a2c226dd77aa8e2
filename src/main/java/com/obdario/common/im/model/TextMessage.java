/*
 * Wraps one SDK message. getMsgType puts the user's own messages in the right-hand text row and
 * everyone else's in the left-hand row.
 */
package com.obdario.common.im.model;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * A message of text and face elements: its summary is the texts in order, a face standing as
 * "[表情]".
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public int getMsgType() {
        return isSelf() ? MessageConst.TYPE_TEXT_RIGHT : MessageConst.TYPE_TEXT_LEFT;
    }

    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        // A revoked message shows its revoke line, whatever elements it holds.
        if (revoke != null) {
            return revoke;
        }
        StringBuilder sb = new StringBuilder();
        // Elements other than text and face add nothing. For example, text "hi", a face, an image,
        // then text "!" gives "hi[表情]!".
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.Text) {
                sb.append(((TIMTextElem) elem).getText());
            } else if (elem.getType() == TIMElemType.Face) {
                sb.append("[表情]");
            }
        }
        return sb.toString();
    }
}

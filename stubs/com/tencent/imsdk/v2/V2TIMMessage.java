// Replacement of the Tencent IM SDK for this build: V2 view of a message: it wraps the old API's TIMMessage (set with setTIMMessage), so
// both APIs see the same stored message. The element type is that of the first element.
package com.tencent.imsdk.v2;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;

    private TIMMessage timMessage = new TIMMessage();

    public V2TIMMessage() {
    }

    static V2TIMMessage of(TIMMessage m) {
        V2TIMMessage v = new V2TIMMessage();
        v.timMessage = m;
        return v;
    }

    public void setTIMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    private TIMElem first() {
        return timMessage.getElement(0);
    }

    /** One of the V2TIM_ELEM_TYPE_ values, or 0 for a message without a text, custom, image or sound element. */
    public int getElemType() {
        TIMElem e = first();
        if (e == null) {
            return 0;
        }
        TIMElemType t = e.getType();
        if (t == TIMElemType.Text) {
            return V2TIM_ELEM_TYPE_TEXT;
        } else if (t == TIMElemType.Custom) {
            return V2TIM_ELEM_TYPE_CUSTOM;
        } else if (t == TIMElemType.Image) {
            return V2TIM_ELEM_TYPE_IMAGE;
        } else if (t == TIMElemType.Sound) {
            return V2TIM_ELEM_TYPE_SOUND;
        }
        return 0;
    }

    public V2TIMTextElem getTextElem() {
        TIMElem e = first();
        return e instanceof TIMTextElem ? new V2TIMTextElem((TIMTextElem) e) : null;
    }

    public V2TIMCustomElem getCustomElem() {
        TIMElem e = first();
        return e instanceof TIMCustomElem ? new V2TIMCustomElem((TIMCustomElem) e) : null;
    }

    public V2TIMSoundElem getSoundElem() {
        TIMElem e = first();
        return e instanceof TIMSoundElem ? new V2TIMSoundElem((TIMSoundElem) e) : null;
    }

    public V2TIMImageElem getImageElem() {
        TIMElem e = first();
        return e instanceof TIMImageElem ? new V2TIMImageElem((TIMImageElem) e) : null;
    }

    /** TIMMessageStatus.getStatus() of the message's state. */
    public int getStatus() {
        return timMessage.status().getStatus();
    }

    /** The message's id; a sent message and the receiver's copy share it. */
    public String getMsgID() {
        return timMessage.getMsgId();
    }

    public String getSender() {
        return timMessage.getSender();
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    /** Seconds. */
    public long getTimestamp() {
        return timMessage.timestamp();
    }

    /** A sent message the receiver has marked read. */
    public boolean isPeerRead() {
        return timMessage.isPeerRead();
    }

    public int getLocalCustomInt() {
        return timMessage.getCustomInt();
    }

    public void setLocalCustomInt(int value) {
        timMessage.setCustomInt(value);
    }

    public String getLocalCustomData() {
        return timMessage.getCustomStr();
    }

    public void setLocalCustomData(String value) {
        timMessage.setCustomStr(value);
    }
}

package com.obdario.common.im.model;

import com.tencent.TIMMessage;

/**
 * A video message; the chat shows only its summary.
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        return revoke != null ? revoke : "[视频]";
    }
}

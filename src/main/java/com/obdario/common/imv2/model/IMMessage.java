package com.obdario.common.imv2.model;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Base of the chat messages built on the V2 IM API. A received or stored message wraps its SDK
 * message (originMessage); one built for sending has none until buildMessage makes it. The sender,
 * time (seconds) and id are read from the SDK message; a message without one counts as the user's
 * own. offlinePush tells whether the receiver may be notified while offline (on by default).
 */
public abstract class IMMessage {

    private V2TIMMessage originMessage;

    private boolean offlinePush = true;

    public IMMessage() {
    }

    public V2TIMMessage getOriginMessage() {
        return originMessage;
    }

    public void setOriginMessage(V2TIMMessage originMessage) {
        this.originMessage = originMessage;
    }

    /**
     * The SDK message to send; subclasses build it from their content. Null when there is
     * nothing to send.
     */
    public V2TIMMessage buildMessage() {
        return originMessage;
    }

    public String getSummary() {
        return "";
    }

    public boolean isSelf() {
        return originMessage == null || originMessage.isSelf();
    }

    public long getTimestamp() {
        return originMessage == null ? 0 : originMessage.getTimestamp();
    }

    public String getSender() {
        return originMessage == null ? "" : originMessage.getSender();
    }

    public String getMsgId() {
        return originMessage == null ? "" : originMessage.getMsgID();
    }

    public boolean getOfflinePush() {
        return offlinePush;
    }

    public void setOfflinePush(boolean offlinePush) {
        this.offlinePush = offlinePush;
    }

    public boolean isOfflinePushEnable() {
        return offlinePush;
    }
}

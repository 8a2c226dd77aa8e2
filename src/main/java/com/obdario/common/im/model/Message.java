package com.obdario.common.im.model;

import com.obdario.common.model.IMessage;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.util.ArrayList;

/**
 * Base of the chat messages of the old IM API: wraps the SDK message (message) and answers the
 * IMessage questions from it. msgType is the row type (MessageConst); summary the text a list
 * shows for it.
 */
public abstract class Message implements IMessage {

    protected TIMMessage message;

    public TIMMessage getMessage() {
        return message;
    }

    @Override
    public boolean isSelf() {
        return message.isSelf();
    }

    /** Seconds. */
    @Override
    public long getTimestamp() {
        return message.timestamp();
    }

    @Override
    public int getMsgType() {
        return 0;
    }

    public String getSender() {
        return message.getSender();
    }

    public String getSummary() {
        String summary = getRevokeSummary();
        return summary == null ? "" : summary;
    }

    /**
     * The line shown instead of a revoked message, or null when the message was not revoked.
     */
    public String getRevokeSummary() {
        if (message != null && message.status() == TIMMessageStatus.HasRevoked) {
            return isSelf() ? "你撤回了一条消息" : "对方撤回了一条消息";
        }
        return null;
    }

    /** Result of sending a message. */
    public interface SendMessageListener {
        void onError(int code, String desc);

        void onSuccess(IMessage message);
    }

    /** Result of reading a page of history. */
    public interface GetMessageListener {
        void onError(int code, String desc);

        void onSuccess(ArrayList<IMessage> messages);
    }

    /** Result of saving a message's file: fromLocal when it was found on the device. */
    public interface MessageListener {
        void onSuccess(boolean fromLocal);

        void onError(int code, String desc);

        /** The file was already saved before. */
        default void onDuplicated() {
        }
    }
}

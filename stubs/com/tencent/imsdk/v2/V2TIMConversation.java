// Replacement of the Tencent IM SDK for this build: V2 view of a C2C conversation (wraps the old API's TIMConversation).
package com.tencent.imsdk.v2;

import com.tencent.TIMConversation;
import com.tencent.TIMMessage;

import java.util.List;

public class V2TIMConversation {
    private TIMConversation conversation;

    public V2TIMConversation() {
    }

    public void setTIMConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** The peer of the conversation. */
    public String getUserID() {
        return conversation == null ? "" : conversation.getPeer();
    }

    /** The newest message, or null when the conversation holds none. */
    public V2TIMMessage getLastMessage() {
        if (conversation == null) {
            return null;
        }
        List<TIMMessage> last = conversation.getLastMsgs(1);
        return last.isEmpty() ? null : V2TIMMessage.of(last.get(0));
    }

    public int getUnreadCount() {
        return conversation == null ? 0 : (int) conversation.getUnreadMessageNum();
    }
}

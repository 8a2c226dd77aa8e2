// Replacement of the Tencent IM SDK for this build: listener of the logged-in user's conversations: a conversation got its first message
// (onNewConversation), got a message / was read / lost a message (onConversationChanged), and
// the list is ready after login (onSyncServerFinish).
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onSyncServerFinish() {
    }

    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}

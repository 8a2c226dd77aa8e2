// Replacement of the Tencent IM SDK for this build: the logged-in user's conversation list (those holding messages, latest first) and its listener.
package com.tencent.imsdk.v2;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    volatile V2TIMConversationListener listener;

    V2TIMConversationManager() {
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    /** count conversations from position nextSeq; the result's nextSeq starts the next page. */
    public void getConversationList(long nextSeq, int count, final V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<TIMConversation> all = TIMManager.getInstance().getConversationList();
        int from = (int) Math.max(0, Math.min(nextSeq, all.size()));
        int to = Math.min(all.size(), from + Math.max(0, count));
        List<V2TIMConversation> page = new ArrayList<>();
        for (TIMConversation c : all.subList(from, to)) {
            page.add(V2TIMManager.wrap(c));
        }
        final V2TIMConversationResult result = new V2TIMConversationResult(page, to, to >= all.size());
        V2TIMManager.post(() -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    /** Deletes the conversation with userID and its messages. */
    public void deleteConversation(String userID, final V2TIMCallback callback) {
        final boolean deleted = TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, userID);
        V2TIMManager.post(() -> {
            if (callback == null) {
                return;
            }
            if (deleted) {
                callback.onSuccess();
            } else {
                callback.onError(6017, "no such conversation");
            }
        });
    }
}

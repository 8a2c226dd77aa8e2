// Replacement of the Tencent IM SDK for this build: entry of the V2 API: the conversation and message managers. It forwards the old API's
// store events of the logged-in user to the V2 listeners. Callbacks run on the main Looper.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMConversation;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class V2TIMManager {
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();

    static {
        TIMManager.getInstance().setStoreListener(new Bridge());
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        // Without a main Looper this stub runs the callback at once on the calling thread, so it
        // can arrive before the call returns; the SDK delivers its callbacks on the main thread.
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    static V2TIMConversation wrap(TIMConversation c) {
        V2TIMConversation v = new V2TIMConversation();
        v.setTIMConversation(c);
        return v;
    }

    private static List<V2TIMAdvancedMsgListener> msgListeners() {
        synchronized (messageManager.listeners) {
            return new ArrayList<>(messageManager.listeners);
        }
    }

    /** Called on the main thread by the old API's store. */
    private static final class Bridge implements TIMManager.StoreListener {
        @Override
        public void onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage m : msgs) {
                for (V2TIMAdvancedMsgListener l : msgListeners()) {
                    l.onRecvNewMessage(V2TIMMessage.of(m));
                }
            }
        }

        @Override
        public void onConversationChanged(List<TIMConversation> conversations, boolean isNew) {
            V2TIMConversationListener l = conversationManager.listener;
            if (l == null) {
                return;
            }
            List<V2TIMConversation> list = new ArrayList<>();
            for (TIMConversation c : conversations) {
                list.add(wrap(c));
            }
            if (isNew) {
                l.onNewConversation(list);
            } else {
                l.onConversationChanged(list);
            }
        }

        @Override
        public void onPeerRead(String peer, long timestamp) {
            List<V2TIMMessageReceipt> receipts = new ArrayList<>();
            receipts.add(new V2TIMMessageReceipt(peer, timestamp));
            for (V2TIMAdvancedMsgListener l : msgListeners()) {
                l.onRecvC2CReadReceipt(receipts);
            }
        }

        @Override
        public void onLogin() {
            V2TIMConversationListener l = conversationManager.listener;
            if (l != null) {
                l.onSyncServerFinish();
            }
        }
    }
}

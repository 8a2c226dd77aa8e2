// Replacement of the Tencent IM SDK for this build: builds, sends and reads C2C messages through the old API's store, and keeps the
// advanced message listeners (new messages and read receipts of the logged-in user).
package com.tencent.imsdk.v2;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<>();

    V2TIMMessageManager() {
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        TIMMessage m = new TIMMessage();
        TIMCustomElem e = new TIMCustomElem();
        e.setData(data);
        m.addElement(e);
        return V2TIMMessage.of(m);
    }

    /** duration in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        TIMMessage m = new TIMMessage();
        TIMSoundElem e = new TIMSoundElem();
        e.setPath(soundPath);
        e.setDuration(duration);
        m.addElement(e);
        return V2TIMMessage.of(m);
    }

    /** Sends to userID like TIMConversation.sendMessage; the callback gets the same message. */
    public void sendMessage(final V2TIMMessage message, String userID, final V2TIMValueCallback<V2TIMMessage> callback) {
        TIMConversation conv = TIMManager.getInstance().getConversation(TIMConversationType.C2C, userID);
        conv.sendMessage(message == null ? null : message.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }

    /** Up to count messages with userID older than lastMsg (null: the newest), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         final V2TIMValueCallback<List<V2TIMMessage>> callback) {
        TIMConversation conv = TIMManager.getInstance().getConversation(TIMConversationType.C2C, userID);
        conv.getMessage(count, lastMsg == null ? null : lastMsg.getTIMMessage(), new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                List<V2TIMMessage> out = new ArrayList<>();
                for (TIMMessage m : msgs) {
                    out.add(V2TIMMessage.of(m));
                }
                if (callback != null) {
                    callback.onSuccess(out);
                }
            }
        });
    }

    /** Marks the conversation with userID read (the peer gets a read receipt). */
    public void markC2CMessageAsRead(String userID, final V2TIMCallback callback) {
        final boolean loggedIn = !TIMManager.getInstance().getLoginUser().isEmpty();
        if (loggedIn) {
            TIMManager.getInstance().getConversation(TIMConversationType.C2C, userID).setReadMessage();
        }
        V2TIMManager.post(() -> {
            if (callback == null) {
                return;
            }
            if (loggedIn) {
                callback.onSuccess();
            } else {
                callback.onError(6014, "not logged in");
            }
        });
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
}

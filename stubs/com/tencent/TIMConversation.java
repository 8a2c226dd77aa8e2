// Replacement of the Tencent IM SDK for this build: a C2C conversation of this device's user with
// one peer. It is a view: each call works on the stored conversation of the user logged in (or
// whose storage was opened with initStorage) at the time of the call. Lists of messages come
// newest first. Callbacks run on the main Looper.
package com.tencent;

import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores msg here (status Sending), then on the main thread SendSucc/SendFail and delivery. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        IMStore.send(IMStore.loginUser, peer, msg, false, true, cb);
    }

    /** Not stored on either side; reaches the peer only while the peer is logged in. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        IMStore.send(IMStore.loginUser, peer, msg, true, true, cb);
    }

    /** Up to count messages older than lastMsg (null: the newest); needs a logged-in user. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        String owner = IMStore.loginUser;
        if (owner == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        IMStore.ok(cb, IMStore.history(owner, peer, count, lastMsg));
    }

    /** Like getMessage, from local storage (works after initStorage without login). */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        IMStore.ok(cb, IMStore.history(IMStore.storageUser, peer, count, lastMsg));
    }

    public List<TIMMessage> getLastMsgs(long count) {
        return IMStore.history(IMStore.storageUser, peer, count, null);
    }

    public long getUnreadMessageNum() {
        return IMStore.unread(IMStore.storageUser, peer);
    }

    /** Marks every received message read; the peer's copies of its sent messages become peer-read. */
    public void setReadMessage() {
        String owner = IMStore.storageUser;
        if (owner != null && peer != null) {
            IMStore.markRead(owner, peer);
        }
    }

    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        IMStore.revoke(msg, cb);
    }

    /** Stores msg here without sending it; sender becomes its sender, isReaded false counts it unread. */
    public TIMMessage saveMessage(TIMMessage msg, String sender, boolean isReaded) {
        return IMStore.save(IMStore.storageUser, peer, msg, sender, isReaded);
    }
}

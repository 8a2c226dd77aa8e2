// Replacement of the Tencent IM SDK for this build: the SDK entry point. init, login/logout of an
// identifier (the logged-in user), conversations, listeners and offline-push settings, all kept
// in this process (IMStore); no network. Callbacks and listeners run on the main Looper.
// For tests and the server replacement: deliver(fromUser, toUser, msg) sends a message from any
// user to any user, markReadBy(reader, peer) marks a conversation read on the reader's side, and
// reset() forgets everything.
package com.tencent;

import android.content.Context;

import com.tencent.imsdk.IMMsfCoreProxy;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    final List<TIMMessageListener> messageListeners = new ArrayList<>();
    volatile TIMConnListener connListener;
    volatile TIMUserStatusListener userStatusListener;
    volatile TIMMessageRevokedListener revokedListener;
    volatile TIMFriendshipProxyListener friendshipListener;
    volatile TIMRefreshListener refreshListener;
    volatile TIMOfflinePushListener offlinePushListener;
    volatile StoreListener storeListener;
    private volatile boolean autoReport = true;
    private volatile boolean crashReport = true;
    private volatile boolean friendshipStorage;

    /** Events of the logged-in user's store, for the V2 layer of this replacement (com.tencent.imsdk.v2). */
    public interface StoreListener {
        void onNewMessages(List<TIMMessage> msgs);

        void onConversationChanged(List<TIMConversation> conversations, boolean isNew);

        void onPeerRead(String peer, long timestamp);

        void onLogin();
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Sends msg from fromUser to toUser as if fromUser had sent it (no login needed). */
    public static void deliver(String fromUser, String toUser, TIMMessage msg) {
        IMStore.send(fromUser, toUser, msg, false, false, null);
    }

    /** reader reads its conversation with peer (peer's messages to reader become peer-read). */
    public static void markReadBy(String reader, String peer) {
        IMStore.markRead(reader, peer);
    }

    /** Forgets all users, messages, friends, listeners and settings. */
    public static void reset() {
        IMStore.reset();
        TIMFriendshipManager.reset();
        synchronized (INSTANCE.messageListeners) {
            INSTANCE.messageListeners.clear();
        }
        INSTANCE.connListener = null;
        INSTANCE.userStatusListener = null;
        INSTANCE.revokedListener = null;
        INSTANCE.friendshipListener = null;
        INSTANCE.refreshListener = null;
        INSTANCE.offlinePushListener = null;
        IMMsfCoreProxy.get().setContext(null);
    }

    public void disableAutoReport() {
        autoReport = false;
    }

    public void disableCrashReport() {
        crashReport = false;
    }

    public void init(Context context) {
        IMMsfCoreProxy.get().setContext(context == null ? null : context.getApplicationContext());
        IMStore.initialized = true;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    /** Adds a listener of new messages; adding the same one again has no effect. */
    public void addMessageListener(TIMMessageListener listener) {
        synchronized (messageListeners) {
            if (listener != null && !messageListeners.contains(listener)) {
                messageListeners.add(listener);
            }
        }
    }

    public void setMessageRevokedListener(TIMMessageRevokedListener listener) {
        revokedListener = listener;
    }

    public void enableFriendshipStorage(boolean enable) {
        friendshipStorage = enable;
    }

    public void setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
        friendshipListener = listener;
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    /** Used by the V2 layer of this replacement. */
    public void setStoreListener(StoreListener listener) {
        storeListener = listener;
    }

    /** Stores the settings for the logged-in user (used for that user's offline pushes). */
    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        String user = IMStore.loginUser;
        if (settings != null && user != null) {
            synchronized (IMStore.LOCK) {
                IMStore.pushSettings.put(user, settings);
            }
        }
    }

    /** Registers this device's push token for the logged-in user. */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        String user = IMStore.loginUser;
        if (user == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
        } else if (token == null || IMStore.isEmpty(token.token)) {
            IMStore.fail(cb, IMStore.ERR_PARAM, "empty token");
        } else {
            IMStore.pushOwner = user;
            IMStore.ok(cb);
        }
    }

    /** Opens the identifier's local storage without logging in (when nobody is logged in). */
    public void initStorage(int appId, TIMUser user, String userSig, TIMCallBack cb) {
        if (user == null || IMStore.isEmpty(user.identifier)) {
            IMStore.fail(cb, IMStore.ERR_PARAM, "no identifier");
            return;
        }
        if (IMStore.loginUser == null) {
            IMStore.storageUser = user.identifier;
        }
        IMStore.ok(cb);
    }

    /**
     * Logs the identifier in (any non-empty signature is accepted) after init; a user logged in
     * before is replaced. Then: cb.onSuccess, onConnected, onRefresh and the V2 sync-finished event.
     */
    public void login(int appId, final TIMUser user, String userSig, final TIMCallBack cb) {
        if (!IMStore.initialized) {
            IMStore.fail(cb, IMStore.ERR_NOT_INIT, "sdk not initialized");
            return;
        }
        if (user == null || IMStore.isEmpty(user.identifier) || IMStore.isEmpty(userSig)) {
            IMStore.fail(cb, IMStore.ERR_PARAM, "no identifier or no user sig");
            return;
        }
        final String id = user.identifier;
        IMStore.post(() -> {
            IMStore.loginUser = id;
            IMStore.storageUser = id;
            if (cb != null) {
                cb.onSuccess();
            }
            TIMConnListener conn = connListener;
            if (conn != null) {
                conn.onConnected();
            }
            TIMRefreshListener refresh = refreshListener;
            if (refresh != null) {
                refresh.onRefresh();
            }
            StoreListener store = storeListener;
            if (store != null) {
                store.onLogin();
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        IMStore.post(() -> {
            IMStore.loginUser = null;
            IMStore.storageUser = null;
            if (cb != null) {
                cb.onSuccess();
            }
        });
    }

    /** The logged-in user, or "" when nobody is logged in. */
    public String getLoginUser() {
        String user = IMStore.loginUser;
        return user == null ? "" : user;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The current user's conversations that hold messages, the latest first (used by the V2 layer). */
    public List<TIMConversation> getConversationList() {
        return IMStore.conversationList(IMStore.storageUser);
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return IMStore.deleteConversation(IMStore.storageUser, peer);
    }
}

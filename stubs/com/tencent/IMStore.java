// Replacement of the Tencent IM SDK for this build: the in-process store behind TIMManager and
// TIMConversation. It keeps, per user, the C2C conversations with their messages, the files of
// sent images, voices and files, and who is logged in. Sending stores the message in the
// sender's conversation (status Sending), then on the main thread marks it SendSucc (or SendFail)
// and stores a copy in the receiver's conversation, unread; when the receiver is the logged-in
// user, the message listeners get it. Callbacks and listeners run on the main Looper.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

final class IMStore {
    static final int ERR_NOT_INIT = 6013;   // the app's IMHelper.IM_INIT_FAIL_OR_LOGIN_FAIL
    static final int ERR_NOT_LOGIN = 6014;  // the app's IMHelper.IM_WITHOUT_LOGIN
    static final int ERR_PARAM = 6017;
    static final int ERR_FILE = 6022;
    static final int ERR_BLOCKED = 6200;

    static final Object LOCK = new Object();
    private static final AtomicLong ids = new AtomicLong();
    // owner -> peer -> messages, oldest first
    private static final Map<String, Map<String, List<TIMMessage>>> conversations = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    static final Map<String, TIMOfflinePushSettings> pushSettings = new HashMap<>();

    static volatile boolean initialized;
    static volatile String loginUser;    // null when nobody is logged in
    static volatile String storageUser;  // whose local data the conversations read
    static volatile String pushOwner;    // the user that registered this device's push token

    private IMStore() {
    }

    static long nextId() {
        return ids.incrementAndGet();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    static void ok(final TIMCallBack cb) {
        if (cb != null) {
            post(cb::onSuccess);
        }
    }

    static void fail(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) {
            post(() -> cb.onError(code, desc));
        }
    }

    static <T> void ok(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) {
            post(() -> cb.onSuccess(value));
        }
    }

    static <T> void fail(final TIMValueCallBack<T> cb, final int code, final String desc) {
        if (cb != null) {
            post(() -> cb.onError(code, desc));
        }
    }

    // ---- files ----

    static byte[] readFile(String path) throws IOException {
        if (isEmpty(path)) {
            throw new IOException("no file path");
        }
        return Files.readAllBytes(new File(path).toPath());
    }

    static String putFile(byte[] data) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        synchronized (LOCK) {
            files.put(uuid, data);
        }
        return uuid;
    }

    static byte[] file(String uuid) {
        synchronized (LOCK) {
            return files.get(uuid);
        }
    }

    /** Bytes of a stored file, else of the local data or path of an element not sent yet. */
    static void fetchFile(String uuid, byte[] data, String path, TIMValueCallBack<byte[]> cb) {
        byte[] bytes;
        synchronized (LOCK) {
            bytes = uuid == null ? null : files.get(uuid);
        }
        if (bytes == null) {
            bytes = data;
        }
        if (bytes == null && !isEmpty(path)) {
            try {
                bytes = readFile(path);
            } catch (IOException e) {
                bytes = null;
            }
        }
        if (bytes == null) {
            fail(cb, ERR_FILE, "file not found");
        } else {
            ok(cb, bytes);
        }
    }

    // ---- conversations ----

    private static List<TIMMessage> list(String owner, String peer, boolean create) {
        if (owner == null || peer == null) {
            return null;
        }
        Map<String, List<TIMMessage>> byPeer = conversations.get(owner);
        if (byPeer == null) {
            if (!create) {
                return null;
            }
            byPeer = new LinkedHashMap<>();
            conversations.put(owner, byPeer);
        }
        List<TIMMessage> l = byPeer.get(peer);
        if (l == null && create) {
            l = new ArrayList<>();
            byPeer.put(peer, l);
        }
        return l;
    }

    /** Stores m in time order; true when the conversation had no message before. */
    private static boolean store(String owner, String peer, TIMMessage m) {
        List<TIMMessage> l = list(owner, peer, true);
        l.remove(m);
        boolean isNew = l.isEmpty();
        m.owner = owner;
        m.peer = peer;
        m.seq = nextId();
        int i = l.size();
        while (i > 0 && l.get(i - 1).timestamp > m.timestamp) {
            i--;
        }
        l.add(i, m);
        return isNew;
    }

    private static TIMMessage find(String owner, String peer, long uniqueId) {
        List<TIMMessage> l = list(owner, peer, false);
        if (l != null) {
            for (TIMMessage m : l) {
                if (m.uniqueId == uniqueId) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Sends msg from one user to another; needLogin: the sender must be the logged-in user. */
    static void send(final String from, final String to, final TIMMessage msg, final boolean online,
                     boolean needLogin, final TIMValueCallBack<TIMMessage> cb) {
        final boolean isNew;
        int err = 0;
        String desc = "";
        synchronized (LOCK) {
            if (needLogin && (loginUser == null || !loginUser.equals(from))) {
                fail(cb, ERR_NOT_LOGIN, "not logged in");
                return;
            }
            if (msg == null || msg.elements.isEmpty() || isEmpty(from) || isEmpty(to)) {
                if (msg != null) {
                    msg.status = TIMMessageStatus.SendFail;
                }
                fail(cb, ERR_PARAM, "invalid message or receiver");
                return;
            }
            msg.sender = from;
            msg.timestamp = now();
            msg.status = TIMMessageStatus.Sending;
            msg.peerRead = false;
            isNew = !online && store(from, to, msg);
            try {
                for (TIMElem e : msg.elements) {
                    e.upload();
                }
            } catch (IOException e) {
                err = ERR_FILE;
                desc = "file not readable: " + e.getMessage();
            }
        }
        final int fErr = err;
        final String fDesc = desc;
        post(() -> finishSend(from, to, msg, online, isNew, fErr, fDesc, cb));
    }

    private static void finishSend(String from, String to, TIMMessage msg, boolean online, boolean isNew,
                                   int err, String desc, TIMValueCallBack<TIMMessage> cb) {
        TIMMessage copy = null;
        boolean copyIsNew = false;
        synchronized (LOCK) {
            if (err == 0 && TIMFriendshipManager.isBlack(to, from)) {
                err = ERR_BLOCKED;
                desc = "the receiver has black-listed the sender";
            }
            msg.status = err == 0 ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail;
            if (err == 0 && !to.equals(from)) {
                copy = msg.copyFor(to);
                if (!online) {
                    copyIsNew = store(to, from, copy);
                }
            }
        }
        if (!online) {
            changed(from, to, isNew);
        }
        if (cb != null) {
            if (err == 0) {
                cb.onSuccess(msg);
            } else {
                cb.onError(err, desc);
            }
        }
        if (copy != null) {
            arrived(to, copy, online, copyIsNew);
        }
    }

    /** A message reached its receiver: listeners if logged in, else the offline push. */
    private static void arrived(String owner, TIMMessage msg, boolean online, boolean isNew) {
        TIMManager mgr = TIMManager.getInstance();
        if (owner.equals(loginUser)) {
            List<TIMMessage> batch = new ArrayList<>();
            batch.add(msg);
            List<TIMMessageListener> listeners;
            synchronized (mgr.messageListeners) {
                listeners = new ArrayList<>(mgr.messageListeners);
            }
            for (TIMMessageListener l : listeners) {
                l.onNewMessages(new ArrayList<>(batch));
            }
            if (!online && mgr.refreshListener != null) {
                List<TIMConversation> convs = new ArrayList<>();
                convs.add(new TIMConversation(TIMConversationType.C2C, msg.peer));
                mgr.refreshListener.onRefreshConversation(convs);
            }
            if (mgr.storeListener != null) {
                mgr.storeListener.onNewMessages(batch);
            }
            if (!online) {
                changed(owner, msg.peer, isNew);
            }
        } else if (!online && owner.equals(pushOwner) && mgr.offlinePushListener != null) {
            TIMOfflinePushSettings settings;
            synchronized (LOCK) {
                settings = pushSettings.get(owner);
            }
            if (settings == null || settings.enabled) {
                String content = msg.elements.isEmpty() ? "" : msg.elements.get(0).summary();
                mgr.offlinePushListener.handleNotification(new TIMOfflinePushNotification(content,
                        msg.sender, TIMFriendshipManager.nickNameOf(msg.sender)));
            }
        }
    }

    /** Tells the V2 layer that a conversation of the logged-in user changed (not when empty). */
    private static void changed(String owner, String peer, boolean isNew) {
        TIMManager.StoreListener l = TIMManager.getInstance().storeListener;
        if (l == null || !owner.equals(loginUser)) {
            return;
        }
        synchronized (LOCK) {
            List<TIMMessage> msgs = list(owner, peer, false);
            if (msgs == null || msgs.isEmpty()) {
                return;
            }
        }
        List<TIMConversation> convs = new ArrayList<>();
        convs.add(new TIMConversation(TIMConversationType.C2C, peer));
        l.onConversationChanged(convs, isNew);
    }

    /** owner has read the conversation with peer; peer's sent messages become peer-read. */
    static void markRead(final String owner, final String peer) {
        boolean changedRead = false;
        boolean receipt = false;
        synchronized (LOCK) {
            List<TIMMessage> mine = list(owner, peer, false);
            if (mine != null) {
                for (TIMMessage m : mine) {
                    if (!m.isSelf() && !m.read) {
                        m.read = true;
                        changedRead = true;
                    }
                }
            }
            List<TIMMessage> theirs = list(peer, owner, false);
            if (theirs != null) {
                for (TIMMessage m : theirs) {
                    if (m.isSelf() && !m.peerRead && m.status == TIMMessageStatus.SendSucc) {
                        m.peerRead = true;
                        receipt = true;
                    }
                }
            }
        }
        final boolean fChanged = changedRead;
        final boolean fReceipt = receipt;
        post(() -> {
            if (fChanged) {
                changed(owner, peer, false);
            }
            TIMManager.StoreListener l = TIMManager.getInstance().storeListener;
            if (fReceipt && l != null && peer.equals(loginUser)) {
                l.onPeerRead(owner, now());
            }
        });
    }

    /** Up to count messages before last (or the newest ones), newest first. */
    static List<TIMMessage> history(String owner, String peer, long count, TIMMessage last) {
        List<TIMMessage> out = new ArrayList<>();
        synchronized (LOCK) {
            List<TIMMessage> l = list(owner, peer, false);
            if (l == null) {
                return out;
            }
            int end = l.size();
            if (last != null) {
                end = -1;
                for (int i = 0; i < l.size(); i++) {
                    if (l.get(i).uniqueId == last.uniqueId) {
                        end = i;
                        break;
                    }
                }
                if (end < 0) {
                    end = 0;
                    while (end < l.size() && l.get(end).timestamp < last.timestamp) {
                        end++;
                    }
                }
            }
            for (int i = end - 1; i >= 0 && out.size() < count; i--) {
                out.add(l.get(i));
            }
        }
        return out;
    }

    static long unread(String owner, String peer) {
        long n = 0;
        synchronized (LOCK) {
            List<TIMMessage> l = list(owner, peer, false);
            if (l != null) {
                for (TIMMessage m : l) {
                    if (!m.read && !m.isSelf()) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    static TIMMessage save(final String owner, final String peer, TIMMessage msg, String sender, boolean isReaded) {
        final boolean isNew;
        synchronized (LOCK) {
            if (owner == null || msg == null || isEmpty(peer)) {
                return msg;
            }
            msg.sender = sender == null ? "" : sender;
            if (msg.timestamp == 0) {
                msg.timestamp = now();
            }
            msg.status = TIMMessageStatus.SendSucc;
            isNew = store(owner, peer, msg);
            msg.read = isReaded || msg.isSelf();
        }
        post(() -> changed(owner, peer, isNew));
        return msg;
    }

    /**
     * Unlike the Tencent IM service, which lets a sent message be revoked only within a limited
     * time after sending, no age check is made here. Any successfully sent message of the
     * logged-in user can be revoked at any time.
     */
    static void revoke(final TIMMessage msg, TIMCallBack cb) {
        final String owner;
        final String peer;
        synchronized (LOCK) {
            if (loginUser == null) {
                fail(cb, ERR_NOT_LOGIN, "not logged in");
                return;
            }
            if (msg == null || !loginUser.equals(msg.owner) || !msg.isSelf()
                    || msg.status != TIMMessageStatus.SendSucc) {
                fail(cb, ERR_PARAM, "message can't be revoked");
                return;
            }
            owner = msg.owner;
            peer = msg.peer;
            msg.status = TIMMessageStatus.HasRevoked;
            TIMMessage other = find(peer, owner, msg.uniqueId);
            if (other != null) {
                other.status = TIMMessageStatus.HasRevoked;
            }
        }
        post(() -> changed(owner, peer, false));
        ok(cb);
    }

    static boolean removeMessage(TIMMessage msg) {
        final String owner;
        final String peer;
        synchronized (LOCK) {
            List<TIMMessage> l = list(msg.owner, msg.peer, false);
            if (l == null || !l.remove(msg)) {
                return false;
            }
            msg.status = TIMMessageStatus.HasDeleted;
            owner = msg.owner;
            peer = msg.peer;
        }
        post(() -> changed(owner, peer, false));
        return true;
    }

    static boolean deleteConversation(String owner, String peer) {
        synchronized (LOCK) {
            Map<String, List<TIMMessage>> byPeer = owner == null ? null : conversations.get(owner);
            return byPeer != null && byPeer.remove(peer) != null;
        }
    }

    /** The owner's conversations that hold messages, the latest first. */
    static List<TIMConversation> conversationList(String owner) {
        final Map<String, TIMMessage> last = new HashMap<>();
        List<String> peers = new ArrayList<>();
        synchronized (LOCK) {
            Map<String, List<TIMMessage>> byPeer = owner == null ? null : conversations.get(owner);
            if (byPeer != null) {
                for (Map.Entry<String, List<TIMMessage>> e : byPeer.entrySet()) {
                    List<TIMMessage> l = e.getValue();
                    if (!l.isEmpty()) {
                        peers.add(e.getKey());
                        last.put(e.getKey(), l.get(l.size() - 1));
                    }
                }
            }
        }
        Collections.sort(peers, (a, b) -> {
            TIMMessage x = last.get(a);
            TIMMessage y = last.get(b);
            return x.timestamp != y.timestamp ? Long.compare(y.timestamp, x.timestamp) : Long.compare(y.seq, x.seq);
        });
        List<TIMConversation> out = new ArrayList<>();
        for (String p : peers) {
            out.add(new TIMConversation(TIMConversationType.C2C, p));
        }
        return out;
    }

    static void reset() {
        synchronized (LOCK) {
            conversations.clear();
            files.clear();
            pushSettings.clear();
            initialized = false;
            loginUser = null;
            storageUser = null;
            pushOwner = null;
        }
    }
}

// Replacement of the Tencent IM SDK for this build: friends, friend groups, remarks, nick names
// and black lists, kept per user in this process. Calls act for the logged-in user (else error
// 6014). Adding a friend is accepted at once on both sides; deleting removes both sides;
// black-listing a user also ends the friendship, and a black-listed sender's messages fail
// (see IMStore). Results per user: see TIMFriendResult. Callbacks run on the main Looper; the
// friendship listener gets OnAddFriends / OnDelFriends after the logged-in user's list changed.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    // all guarded by IMStore.LOCK
    private static final Map<String, Set<String>> friends = new HashMap<>();
    private static final Map<String, Set<String>> blackLists = new HashMap<>();
    private static final Map<String, String> nickNames = new HashMap<>();
    private static final Map<String, Map<String, String>> remarks = new HashMap<>();
    private static final Map<String, Map<String, Set<String>>> groups = new HashMap<>();
    private static final Map<String, Long> pendencyReports = new HashMap<>();
    private static final Map<String, Long> recommendReports = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    private static Set<String> of(Map<String, Set<String>> m, String user) {
        Set<String> s = m.get(user);
        if (s == null) {
            s = new LinkedHashSet<>();
            m.put(user, s);
        }
        return s;
    }

    private static Map<String, String> remarksOf(String user) {
        Map<String, String> m = remarks.get(user);
        if (m == null) {
            m = new HashMap<>();
            remarks.put(user, m);
        }
        return m;
    }

    private static Map<String, Set<String>> groupsOf(String user) {
        Map<String, Set<String>> m = groups.get(user);
        if (m == null) {
            m = new LinkedHashMap<>();
            groups.put(user, m);
        }
        return m;
    }

    static boolean isBlack(String owner, String other) {
        synchronized (IMStore.LOCK) {
            Set<String> s = blackLists.get(owner);
            return s != null && s.contains(other);
        }
    }

    static String nickNameOf(String user) {
        synchronized (IMStore.LOCK) {
            String nick = nickNames.get(user);
            return nick == null ? "" : nick;
        }
    }

    static void reset() {
        synchronized (IMStore.LOCK) {
            friends.clear();
            blackLists.clear();
            nickNames.clear();
            remarks.clear();
            groups.clear();
            pendencyReports.clear();
            recommendReports.clear();
        }
    }

    /** Ends the friendship of a and b on both sides; true if they were friends. */
    private static boolean unfriend(String a, String b) {
        boolean was = of(friends, a).remove(b);
        of(friends, b).remove(a);
        for (Set<String> g : groupsOf(a).values()) {
            g.remove(b);
        }
        for (Set<String> g : groupsOf(b).values()) {
            g.remove(a);
        }
        return was;
    }

    private static void tellAdded(final String me, final List<TIMUserProfile> added) {
        if (added.isEmpty()) {
            return;
        }
        IMStore.post(() -> {
            TIMFriendshipProxyListener l = TIMManager.getInstance().friendshipListener;
            if (l != null && me.equals(IMStore.loginUser)) {
                l.OnAddFriends(added);
            }
        });
    }

    private static void tellDeleted(final String me, final List<String> deleted) {
        if (deleted.isEmpty()) {
            return;
        }
        IMStore.post(() -> {
            TIMFriendshipProxyListener l = TIMManager.getInstance().friendshipListener;
            if (l != null && me.equals(IMStore.loginUser)) {
                l.OnDelFriends(deleted);
            }
        });
    }

    public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String me = IMStore.loginUser;
        if (me == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        List<TIMUserProfile> added = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            if (requests != null) {
                for (TIMAddFriendRequest r : requests) {
                    String id = r == null ? "" : r.identifier;
                    int code;
                    if (IMStore.isEmpty(id) || id.equals(me)) {
                        code = 1;
                    } else if (of(friends, me).contains(id)) {
                        code = 2;
                    } else if (isBlack(me, id) || isBlack(id, me)) {
                        code = 3;
                    } else {
                        of(friends, me).add(id);
                        of(friends, id).add(me);
                        if (!IMStore.isEmpty(r.remark)) {
                            remarksOf(me).put(id, r.remark);
                        }
                        if (!IMStore.isEmpty(r.friendGroup)) {
                            of(groupsOf(me), r.friendGroup).add(id);
                        }
                        added.add(new TIMUserProfile(id, nickNameOf(id), r.remark));
                        code = 0;
                    }
                    results.add(new TIMFriendResult(id, code));
                }
            }
        }
        IMStore.ok(cb, results);
        tellAdded(me, added);
    }

    public void delFriend(TIMDelFriendType type, List<TIMAddFriendRequest> requests,
                          TIMValueCallBack<List<TIMFriendResult>> cb) {
        String me = IMStore.loginUser;
        if (me == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            if (requests != null) {
                for (TIMAddFriendRequest r : requests) {
                    String id = r == null ? "" : r.identifier;
                    int code;
                    if (IMStore.isEmpty(id) || id.equals(me)) {
                        code = 1;
                    } else if (unfriend(me, id)) {
                        remarksOf(me).remove(id);
                        deleted.add(id);
                        code = 0;
                    } else {
                        code = 2;
                    }
                    results.add(new TIMFriendResult(id, code));
                }
            }
        }
        IMStore.ok(cb, results);
        tellDeleted(me, deleted);
    }

    public void setNickName(String nickName, TIMCallBack cb) {
        String me = IMStore.loginUser;
        if (me == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        synchronized (IMStore.LOCK) {
            nickNames.put(me, nickName == null ? "" : nickName);
        }
        IMStore.ok(cb);
    }

    public void setFriendRemark(String identifier, String remark, TIMCallBack cb) {
        String me = IMStore.loginUser;
        if (me == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        synchronized (IMStore.LOCK) {
            if (!of(friends, me).contains(identifier)) {
                IMStore.fail(cb, IMStore.ERR_PARAM, "not a friend");
                return;
            }
            remarksOf(me).put(identifier, remark == null ? "" : remark);
        }
        IMStore.ok(cb);
    }

    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
        String me = IMStore.loginUser;
        if (me == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<TIMUserProfile> profiles = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            if (identifiers != null) {
                for (String id : identifiers) {
                    if (!IMStore.isEmpty(id)) {
                        String remark = remarksOf(me).get(id);
                        profiles.add(new TIMUserProfile(id, nickNameOf(id), remark == null ? "" : remark));
                    }
                }
            }
        }
        IMStore.ok(cb, profiles);
    }

    /** Records that friend requests up to timestamp were seen. */
    public void pendencyReport(long timestamp, TIMCallBack cb) {
        report(pendencyReports, timestamp, cb);
    }

    /** Records that friend recommendations up to timestamp were seen. */
    public void recommendReport(long timestamp, TIMCallBack cb) {
        report(recommendReports, timestamp, cb);
    }

    /**
     * Unlike the SDK, which reports this timestamp to the IM server, this stub only stores it per
     * logged-in user in a private map that nothing in this class reads back; reset clears it.
     */
    private static void report(Map<String, Long> reports, long timestamp, TIMCallBack cb) {
        String me = IMStore.loginUser;
        if (me == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        synchronized (IMStore.LOCK) {
            reports.put(me, timestamp);
        }
        IMStore.ok(cb);
    }

    public void deleteFriendGroup(List<String> names, TIMCallBack cb) {
        String me = IMStore.loginUser;
        if (me == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        synchronized (IMStore.LOCK) {
            if (names != null) {
                for (String name : names) {
                    groupsOf(me).remove(name);
                }
            }
        }
        IMStore.ok(cb);
    }

    /** Creates the groups and puts the given friends in them (code 2 for a user who is no friend). */
    public void createFriendGroup(List<String> names, List<String> members,
                                  TIMValueCallBack<List<TIMFriendResult>> cb) {
        String me = IMStore.loginUser;
        if (me == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        if (names == null || names.isEmpty()) {
            IMStore.fail(cb, IMStore.ERR_PARAM, "no group name");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            for (String name : names) {
                if (!IMStore.isEmpty(name)) {
                    of(groupsOf(me), name);
                }
            }
            if (members != null) {
                for (String id : members) {
                    boolean friend = !IMStore.isEmpty(id) && of(friends, me).contains(id);
                    if (friend) {
                        for (String name : names) {
                            if (!IMStore.isEmpty(name)) {
                                of(groupsOf(me), name).add(id);
                            }
                        }
                    }
                    results.add(new TIMFriendResult(id, friend ? 0 : 2));
                }
            }
        }
        IMStore.ok(cb, results);
    }

    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String me = IMStore.loginUser;
        if (me == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            if (identifiers != null) {
                for (String id : identifiers) {
                    int code;
                    if (IMStore.isEmpty(id) || id.equals(me)) {
                        code = 1;
                    } else if (!of(blackLists, me).add(id)) {
                        code = 2;
                    } else {
                        if (unfriend(me, id)) {
                            deleted.add(id);
                        }
                        code = 0;
                    }
                    results.add(new TIMFriendResult(id, code));
                }
            }
        }
        IMStore.ok(cb, results);
        tellDeleted(me, deleted);
    }

    public void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String me = IMStore.loginUser;
        if (me == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<TIMFriendResult> results = new ArrayList<>();
        synchronized (IMStore.LOCK) {
            if (identifiers != null) {
                for (String id : identifiers) {
                    int code = IMStore.isEmpty(id) ? 1 : of(blackLists, me).remove(id) ? 0 : 2;
                    results.add(new TIMFriendResult(id, code));
                }
            }
        }
        IMStore.ok(cb, results);
    }

    /** The logged-in user's black list, in the order users were added. */
    public void getBlackList(TIMValueCallBack<List<String>> cb) {
        String me = IMStore.loginUser;
        if (me == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "not logged in");
            return;
        }
        List<String> list;
        synchronized (IMStore.LOCK) {
            list = new ArrayList<>(of(blackLists, me));
        }
        IMStore.ok(cb, list);
    }
}

// Replacement of the app's server for this build: the match WebSocket (ws://host:8282/ in the app).
// Each client message is JSON {method, unique, uid, x_token, data:{match_uid}}; the answer to it
// carries the same "unique". "match" asks the best connected candidate with a server "request"
// (data = the asker as a person); the candidate's "response" (match_uid = asker) makes both
// "matched"; a refusal (the reply's status, or its cancel_request), an empty pool or the asker's
// leaving ends it with "no_match".
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import stubserver.Store.User;

import static stubserver.Store.o;

final class MatchHub {
    private final StubServer server;
    private final Store store;
    private final Map<Integer, WebSocket> sockets = new HashMap<>();
    private final Map<WebSocket, Integer> owners = new HashMap<>();
    private final Map<WebSocket, String> bases = new HashMap<>();
    /** asker uid -> asked uid, while the asked side has not answered. */
    private final Map<Integer, Integer> asking = new HashMap<>();
    /** unique of a server message -> {asker, asked} for "request", so its reply can be matched. */
    private final Map<String, int[]> sent = new HashMap<>();
    private int serial;

    MatchHub(StubServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    WebSocketListener listener(String base) {
        return new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response response) {
                synchronized (store) { bases.put(ws, base); }
            }

            @Override public void onMessage(WebSocket ws, String text) {
                synchronized (store) { handle(ws, text); }
            }

            @Override public void onClosing(WebSocket ws, int code, String reason) { ws.close(1000, null); }

            @Override public void onClosed(WebSocket ws, int code, String reason) {
                synchronized (store) { drop(ws); }
            }

            @Override public void onFailure(WebSocket ws, Throwable t, Response response) {
                synchronized (store) { drop(ws); }
            }
        };
    }

    int onlineCount() { synchronized (store) { return sockets.size(); } }

    int searchingCount() { synchronized (store) { return asking.size(); } }

    boolean sendTo(int uid, String text) {
        WebSocket ws = sockets.get(uid);
        return ws != null && ws.send(text);
    }

    void closeAll() {
        synchronized (store) {
            // close, not cancel: a server-side socket has no call to cancel
            for (WebSocket ws : new java.util.ArrayList<>(bases.keySet())) ws.close(1001, "server stopping");
        }
    }

    private void drop(WebSocket ws) {
        Integer uid = owners.remove(ws);
        bases.remove(ws);
        if (uid != null && sockets.get(uid) == ws) sockets.remove(uid);
        if (uid != null) {
            Integer asked = asking.remove(uid);
            if (asked != null) push(asked, "cancel_request", o("uid", uid));
            for (Iterator<Map.Entry<Integer, Integer>> it = asking.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Integer, Integer> e = it.next();
                if (e.getValue().equals(uid)) { it.remove(); push(e.getKey(), "no_match", o("uid", uid)); }
            }
        }
    }

    private void handle(WebSocket ws, String text) {
        JsonObject in;
        try {
            in = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            ws.send(o("status", 1, "code", StubServer.BAD_PARAM, "msg", "not JSON").toString());
            return;
        }
        if (in.has("type") && "ping".equals(in.get("type").getAsString())) {
            ws.send(o("type", "pong", "time", Store.now()).toString());
            return;
        }
        JsonObject data = in.has("data") && in.get("data").isJsonObject() ? in.getAsJsonObject("data") : new JsonObject();
        String unique = str(in, "unique"), method = str(in, "method");
        String token = StubServer.first(str(in, "x_token"), str(data, "x_token"), str(in, "token"));
        User me = token != null ? store.userByToken(token) : null;
        if (me == null && token == null && owners.containsKey(ws)) me = store.user(owners.get(ws));
        if (me == null) {
            ws.send(o("unique", unique, "method", method, "status", 1, "code", StubServer.BAD_TOKEN, "msg", "token invalid").toString());
            return;
        }
        me.lastSeen = Store.now();
        WebSocket old = sockets.put(me.id, ws);
        if (old != null && old != ws) owners.remove(old);
        owners.put(ws, me.id);

        int[] pending = sent.remove(unique);
        if (pending != null) { // the asked side's reply to our "request"
            if (in.has("status") && in.get("status").getAsInt() != 0 && asking.remove(pending[0], pending[1])) {
                push(pending[0], "no_match", o("uid", pending[1], "code", in.has("code") ? in.get("code").getAsInt() : 0));
            }
            return;
        }
        if (method == null || method.isEmpty()) return; // the client's acknowledgement of matched/no_match
        String matchUid = StubServer.first(str(data, "match_uid"), str(in, "match_uid"));
        User other = matchUid == null ? null : server.ref(matchUid);
        switch (method) {
            case "info":
                reply(ws, unique, method, 0, 0, o("uid", me.id, "match_nums", me.matchNums, "online", sockets.size()));
                break;
            case "match":
                if (me.matchNums <= 0) { reply(ws, unique, method, 1, StubServer.NO_MATCHES, o("match_nums", 0)); break; }
                User pick = null;
                for (User u : store.candidates(me)) {
                    if (sockets.containsKey(u.id) && !asking.containsKey(u.id) && !asking.containsValue(u.id)) { pick = u; break; }
                }
                reply(ws, unique, method, 0, 0, o("searching", pick != null));
                if (pick == null) { push(me.id, "no_match", o("uid", 0)); break; }
                asking.put(me.id, pick.id);
                String id = push(pick.id, "request", asker(me, pick, bases.getOrDefault(sockets.get(pick.id), "")));
                sent.put(id, new int[] {me.id, pick.id});
                break;
            case "cancel_match":
            case "cancel_request":
                Integer asked = asking.remove(me.id);
                if (asked != null) push(asked, "cancel_request", o("uid", me.id));
                // the asked side turning down a request it had taken (match_uid = the asker)
                boolean declined = asked == null && other != null && asking.remove(other.id, me.id);
                if (declined) push(other.id, "no_match", o("uid", me.id));
                reply(ws, unique, method, 0, 0, o("cancelled", asked != null || declined));
                break;
            case "response":
                if (other == null || !asking.remove(other.id, me.id)) {
                    reply(ws, unique, method, 1, StubServer.NOT_FOUND, o("match_uid", matchUid));
                    break;
                }
                other.matchNums = Math.max(0, other.matchNums - 1);
                me.matchNums = Math.max(0, me.matchNums - 1);
                store.requests.add(me.id + ">" + other.id);
                store.requests.add(other.id + ">" + me.id);
                reply(ws, unique, method, 0, 0, o("match_uid", other.id));
                push(other.id, "matched", store.person(me, other, bases.getOrDefault(sockets.get(other.id), "")));
                push(me.id, "matched", store.person(other, me, bases.getOrDefault(ws, "")));
                break;
            default:
                reply(ws, unique, method, 1, StubServer.NO_PATH, o("method", method));
        }
    }

    /** The asker as a "request" carries it: PersonBean's own field names, which the app reads with Gson. */
    private JsonObject asker(User u, User viewer, String base) {
        JsonObject j = store.person(u, viewer, base);
        for (String k : new String[] {"native", "target", "label", "beautiful_pics"}) j.remove(k);
        j.addProperty("pid", u.id);
        return j;
    }

    private static String str(JsonObject j, String k) {
        return j.has(k) && !j.get(k).isJsonNull() ? StubServer.text(j.get(k)) : null;
    }

    private void reply(WebSocket ws, String unique, String method, int status, int code, JsonObject data) {
        JsonObject j = o("unique", unique, "method", method, "status", status, "code", code, "msg", status == 0 ? "success" : "failed");
        j.add("data", data);
        ws.send(j.toString());
    }

    /** Sends a server-initiated message and returns its "unique". */
    private String push(int uid, String method, JsonObject data) {
        String unique = "s" + (++serial);
        JsonObject j = o("unique", unique, "method", method);
        j.add("data", data);
        sendTo(uid, j.toString());
        return unique;
    }
}

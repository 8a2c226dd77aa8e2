// Replacement of the app's server for this build: one local process answering every HTTP path the
// app calls (relative to its base URL, api/...) from the state it keeps in Store, in the envelope
// {status:{code,msg,time,timestamp},data} the app reads, serving the pictures its answers point at,
// and hosting the match WebSocket (MatchHub). Built on okhttp3 mockwebserver 3.14.9 and Gson.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import stubserver.Store.User;

import static stubserver.Store.a;
import static stubserver.Store.o;

public class StubServer {
    static final Gson GSON = new Gson();
    /** Envelope codes: 0 ok; 122 bad token (the app logs out); 163 account deleted; 165 too few coins. */
    public static final int OK = 0, BAD_PARAM = 101, BAD_CODE = 102, NOT_FOUND = 161, BAD_TOKEN = 122,
            DELETED = 163, NO_COINS = 165, NO_MATCHES = 166, BLOCKED = 171, NO_PATH = 404;
    static final int PAGE = 20, FREE_HELLOS = 20;
    /** Parameters NetworkManager adds to every request; they never pick a page or a filter. */
    static final Set<String> COMMON = Set.of("f", "v", "dev", "User-Agent", "vm", "deviceid", "phonetype", "osver", "c",
            "uid", "timezone", "sim_iso", "language", "country_code", "oaid", "vaid", "aaid", "page");

    private final int port, wsPort;
    private final Store store = new Store();
    private final MatchHub hub = new MatchHub(this, store);
    private final Map<String, Route> routes = new HashMap<>();
    private MockWebServer http, ws;
    /** Kept so the quieter level holds: mockwebserver logs every request at INFO. */
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    interface Handler { Object handle(Req r) throws Fail; }

    private static final class Route {
        final int auth; final Handler h; // auth: 0 none, 1 optional, 2 required
        Route(int auth, Handler h) { this.auth = auth; this.h = h; }
    }

    /** One request: query, form or multipart fields, the caller (from X-Token) and the base URL. */
    static final class Req {
        final String method, path, base;
        final HttpUrl url;
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>(), fileTypes = new HashMap<>();
        final RecordedRequest raw;
        User me;
        String token;

        Req(RecordedRequest raw, int port) {
            this.raw = raw;
            method = raw.getMethod();
            String host = raw.getHeader("Host");
            base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
            url = HttpUrl.parse(base + raw.getPath());
            String p = url == null ? "" : url.encodedPath();
            path = p.replaceAll("^/+|/+$", "");
            String type = raw.getHeader("Content-Type");
            byte[] body = raw.getBody().readByteArray();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
                    if (kv.isEmpty()) continue;
                    int eq = kv.indexOf('=');
                    form.put(dec(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : dec(kv.substring(eq + 1)));
                }
            } else if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type, body);
            }
        }

        private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

        private void parseMultipart(String type, byte[] body) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!m.find()) return;
            String delim = "--" + m.group(1), text = new String(body, StandardCharsets.ISO_8859_1);
            int at = text.indexOf(delim);
            while (at >= 0) {
                int start = at + delim.length();
                if (text.startsWith("--", start)) break;
                int head = text.indexOf("\r\n\r\n", start), next = text.indexOf("\r\n" + delim, head + 4);
                if (head < 0 || next < 0) break;
                String headers = text.substring(start, head);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                String n = name.find() ? name.group(1) : "file";
                byte[] content = Arrays.copyOfRange(body, head + 4, next);
                if (file.find()) {
                    files.put(n, content);
                    fileNames.put(n, file.group(1));
                    fileTypes.put(n, ct.find() ? ct.group(1).trim() : "application/octet-stream");
                } else {
                    form.put(n, new String(content, StandardCharsets.UTF_8));
                }
                at = next + 2;
            }
        }

        /** The first of the names present, form fields before query parameters. */
        String p(String... names) {
            for (String n : names) if (form.containsKey(n)) return form.get(n);
            for (String n : names) if (url != null && url.queryParameter(n) != null) return url.queryParameter(n);
            return null;
        }

        String or(String name, String def) { String v = p(name); return v == null ? def : v; }

        int i(String name, int def) {
            try { return Integer.parseInt(or(name, "").trim()); } catch (NumberFormatException e) { return def; }
        }

        /** The JSON object sent in the "info" field, or an empty one. */
        JsonObject info() {
            try {
                JsonElement e = JsonParser.parseString(or("info", "{}"));
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** A field from info, or else from the form/query, as text; null if absent. */
        String f(String... names) {
            JsonObject info = info();
            for (String n : names) if (info.has(n) && !info.get(n).isJsonNull()) return text(info.get(n));
            return p(names);
        }
    }

    public StubServer(int port) { this(port, -1); }

    /** wsPort &gt;= 0 also opens a second listener with the same state (the app's socket uses port 8282). */
    public StubServer(int port, int wsPort) {
        this.port = port;
        this.wsPort = wsPort;
        defineRoutes();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 8080);
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stubserver.wsPort", -1);
        int seed = args.length > 2 ? Integer.parseInt(args[2]) : Integer.getInteger("stubserver.seed", 0);
        StubServer s = new StubServer(port, wsPort).start();
        s.seed(seed);
        System.out.println("stub server: " + s.url() + (s.ws != null ? "  websocket: ws://127.0.0.1:" + s.ws.getPort() + "/" : ""));
    }

    public synchronized StubServer start() throws IOException {
        LOG.setLevel(java.util.logging.Level.WARNING);
        Dispatcher d = new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) { return answer(request); }
        };
        http = new MockWebServer();
        http.setDispatcher(d);
        http.start(InetAddress.getByName("127.0.0.1"), port);
        if (wsPort >= 0) {
            ws = new MockWebServer();
            ws.setDispatcher(d);
            ws.start(InetAddress.getByName("127.0.0.1"), wsPort);
        }
        return this;
    }

    /** Closes the ports at once; a connection the app still holds ends when its socket does. */
    public synchronized void stop() throws IOException {
        hub.closeAll();
        for (MockWebServer server : new MockWebServer[] {ws, http}) {
            try {
                if (server != null) server.shutdown();
            } catch (IOException e) {
                if (!String.valueOf(e.getMessage()).startsWith("Gave up waiting")) throw e;
            }
        }
    }

    public int port() { return http.getPort(); }

    public int wsPort() { return ws == null ? http.getPort() : ws.getPort(); }

    /** "http://127.0.0.1:PORT/", the base URL the app's relative paths go under. */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public Store store() { return store; }

    /** The oldest HTTP request not yet taken, as the app sent it (for tests). */
    public RecordedRequest takeRequest() throws InterruptedException { return http.takeRequest(); }

    /** How many HTTP requests have come in so far (for tests). */
    public int requestCount() { return http.getRequestCount(); }

    /** Creates an account and returns its token, as a sign-up would. */
    public String createUserWithToken(String name, int sex, int age) {
        synchronized (store) { return store.newToken(store.createUser(name, sex, age)); }
    }

    /** Adds n accounts with varied sex, age, languages, labels and pictures, for screens that list people. */
    public void seed(int n) {
        synchronized (store) {
            for (int k = 0; k < n; k++) {
                User u = store.createUser("User " + (k + 1), 1 + k % 2, 18 + (k * 7) % 30);
                u.nativeLang = 1 + k % Store.LANGS.length;
                u.targets.add(1 + (k + 1) % Store.LANGS.length);
                u.labels.add(1 + k % Store.LABELS.length);
                u.labels.add(1 + (k + 5) % Store.LABELS.length);
                u.about = "Hello, I speak " + Store.lang(u.nativeLang)[2] + ".";
                u.country = new String[] {"US", "CN", "JP", "BR", "FR", "DE"}[k % 6];
                for (int p = 1; p <= 1 + k % 3; p++) u.beautifulPics.put(p, "/img/pic/" + u.id + "-" + p + ".png");
            }
        }
    }

    // ---- dispatch --------------------------------------------------------------------------------

    MockResponse answer(RecordedRequest raw) {
        long t0 = System.nanoTime();
        if ("websocket".equalsIgnoreCase(raw.getHeader("Upgrade"))) {
            String host = raw.getHeader("Host");
            return new MockResponse().withWebSocketUpgrade(hub.listener("http://" + (host == null ? "127.0.0.1:" + port() : host)));
        }
        Req r = new Req(raw, port());
        if (r.path.startsWith("img/")) return image("/" + r.path);
        Route route = routes.get(r.path);
        if (route == null) return envelope(404, NO_PATH, "no such path: " + r.path, null, t0);
        synchronized (store) {
            r.token = first(raw.getHeader("X-Token"), r.p("x_token", "X-Token"));
            r.me = store.userByToken(r.token);
            if (route.auth == 2 && r.me == null) return envelope(200, BAD_TOKEN, "token invalid, please log in again", null, t0);
            if (r.me != null) noteCaller(r);
            try {
                Object data = route.h.handle(r);
                return envelope(200, OK, "success", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data), t0);
            } catch (Fail f) {
                return envelope(200, f.code, f.getMessage(), null, t0);
            } catch (RuntimeException e) {
                return envelope(500, 500, "server error: " + e, null, t0);
            }
        }
    }

    private void noteCaller(Req r) {
        r.me.lastSeen = Store.now();
        String tz = r.p("timezone"), cc = r.p("country_code"), f = r.p("f");
        if (tz != null) r.me.timezone = tz;
        if (cc != null) r.me.country = cc.toUpperCase();
        if (f != null) r.me.flavor = f;
    }

    private static MockResponse envelope(int http, int code, String msg, JsonElement data, long t0) {
        JsonObject status = o("code", code, "msg", msg, "time", (System.nanoTime() - t0) / 1e9, "timestamp", Store.now());
        JsonObject body = new JsonObject();
        body.add("status", status);
        body.add("data", data);
        return new MockResponse().setResponseCode(http).setHeader("Content-Type", "application/json; charset=utf-8")
                .setHeader("time_stamp", String.valueOf(Store.now())).setBody(GSON.toJson(body));
    }

    private MockResponse image(String path) {
        byte[] bytes;
        String type = "image/png";
        synchronized (store) {
            bytes = store.uploads.get(path);
            if (bytes != null) type = store.uploadTypes.get(path);
        }
        if (bytes == null) {
            if (!path.endsWith(".png")) return new MockResponse().setResponseCode(404);
            bytes = Png.solid(Png.colourOf(path), 64);
        }
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
    }

    // ---- helpers -----------------------------------------------------------------------------------

    static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return null;
    }

    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive()) return e.getAsString();
        if (e.isJsonArray()) {
            List<String> parts = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) parts.add(text(x));
            return String.join(",", parts);
        }
        return e.toString();
    }

    /** Every whole number in a text such as "12,34", "[12,34]" or ["12","34"]. */
    static List<Integer> ints(String s) {
        List<Integer> out = new ArrayList<>();
        if (s == null) return out;
        Matcher m = Pattern.compile("\\d+").matcher(s);
        while (m.find()) {
            try { out.add(Integer.parseInt(m.group())); } catch (NumberFormatException ignored) { }
        }
        return out;
    }

    /** A user by IM identify or by numeric id. */
    User ref(String s) {
        if (s == null || s.isEmpty()) return null;
        for (User u : store.users.values()) if (u.identify.equals(s)) return u;
        List<Integer> n = ints(s);
        return n.size() == 1 ? store.users.get(n.get(0)) : null;
    }

    User need(String s) throws Fail {
        if (s == null || s.isEmpty()) throw new Fail(BAD_PARAM, "missing user id");
        User u = ref(s);
        if (u == null) throw new Fail(NOT_FOUND, "user not found: " + s);
        return u;
    }

    JsonArray persons(List<User> list, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (User u : list) out.add(store.person(u, r.me, r.base));
        return a(out);
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** Full URL of the next page of this request, or "" when none follows. */
    static String next(Req r, int page, int total) {
        if (page * PAGE >= total) return "";
        HttpUrl.Builder b = HttpUrl.parse(r.base + "/" + r.path).newBuilder();
        for (String n : r.url.queryParameterNames()) if (!COMMON.contains(n)) b.addQueryParameter(n, r.url.queryParameter(n));
        for (Map.Entry<String, String> e : r.form.entrySet()) if (!COMMON.contains(e.getKey())) b.addQueryParameter(e.getKey(), e.getValue());
        return b.addQueryParameter("page", String.valueOf(page + 1)).build().toString();
    }

    static long secondsToMidnight() { return 86400 - Store.now() % 86400; }

    JsonObject hello(User me, boolean greeted) {
        long day = Store.now() / 86400;
        if (me.helloDay != day) { me.helloDay = (int) day; me.helloCount = 0; }
        int left = me.isVip() ? 999 : Math.max(0, FREE_HELLOS - me.helloCount);
        return o("is_hi", greeted, "isHi", greeted, "left_count", left, "leftCount", left, "count_down", secondsToMidnight(),
                "is_toast", !greeted, "isToast", !greeted, "is_vip", me.isVip(), "isVip", me.isVip(),
                "vip_toast_title", greeted ? "" : "No greetings left today",
                "vipToastTitle", greeted ? "" : "No greetings left today",
                "vip_toast_desc", greeted ? List.of() : List.of("Become VIP to greet without limit", "Greetings refill at midnight"),
                "vipToastDesc", greeted ? List.of() : List.of("Become VIP to greet without limit", "Greetings refill at midnight"));
    }

    /** Candidates after the talk filter: rule of the user, overridden by request parameters. */
    List<User> filtered(Req r, boolean useRule) {
        User me = r.me;
        List<String> sexes = new ArrayList<>(useRule ? me.ruleSexes : List.of());
        List<Integer> langs = new ArrayList<>(useRule ? me.ruleLangs : List.of());
        int min = useRule ? me.ruleMinAge : 0, max = useRule ? me.ruleMaxAge : 200;
        String sx = r.p("sex", "gender"), lg = r.p("language_ids", "lang", "languages"), co = r.p("country", "countrys");
        if (sx != null) { sexes.clear(); for (int s : ints(sx)) if (s > 0) sexes.add(String.valueOf(s)); }
        if (lg != null) { langs.clear(); langs.addAll(ints(lg)); }
        min = r.i("mix_age", r.i("min_age", min));
        max = r.i("max_age", max);
        List<User> out = new ArrayList<>();
        for (User u : store.candidates(me)) {
            if (!sexes.isEmpty() && !sexes.contains(String.valueOf(u.sex))) continue;
            if (!langs.isEmpty() && !langs.contains(u.nativeLang)) continue;
            if (u.age != 0 && (u.age < min || u.age > max)) continue;
            if (co != null && !co.isEmpty() && !co.equalsIgnoreCase(u.country)) continue;
            out.add(u);
        }
        return out;
    }

    JsonObject filterPage(Req r, List<User> all) {
        int pg = Math.max(1, r.i("page", 1));
        JsonObject d = o("nextPage", next(r, pg, all.size()), "count_down", secondsToMidnight(), "total", all.size());
        d.add("info", persons(page(all, pg, PAGE), r));
        d.add("hello", hello(r.me, true));
        return d;
    }

    JsonObject screenIndex() {
        List<JsonObject> langs = new ArrayList<>(), countries = new ArrayList<>();
        for (String[] l : Store.LANGS) langs.add(o("id", l[0], "name", l[2]));
        for (String c : countries()) countries.add(o("id", c, "name", c));
        JsonObject j = new JsonObject();
        j.add("lang", a(langs));
        j.add("country", a(countries));
        j.add("gender", a(List.of(o("id", "1", "name", "Male"), o("id", "2", "name", "Female"), o("id", "0", "name", "Any"))));
        return j;
    }

    List<String> countries() {
        List<String> out = new ArrayList<>();
        for (User u : store.users.values()) if (!u.country.isEmpty() && !out.contains(u.country) && !u.deleted) out.add(u.country);
        out.sort(null);
        return out;
    }

    /** The other side of a relation list: users x with "x>me" (in) or "me>x" (out). */
    List<User> related(User me, boolean incoming, boolean friendsOnly, boolean pendingOnly) {
        List<User> out = new ArrayList<>();
        for (User u : store.users.values()) {
            if (u.id == me.id) continue;
            int rel = store.relation(me.id, u.id);
            if (friendsOnly ? rel == 7 : pendingOnly && rel == (incoming ? 2 : 4)) out.add(u);
        }
        return out;
    }

    /** Ids named by whichever of these keys the caller used (info JSON, form or query). */
    List<User> named(Req r, String... keys) throws Fail {
        List<User> out = new ArrayList<>();
        String v = r.f(keys);
        if (v == null) throw new Fail(BAD_PARAM, "missing " + keys[0]);
        for (String part : v.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            User u = ref(part);
            if (u != null && !out.contains(u)) out.add(u);
        }
        return out;
    }

    void addFriend(User me, User to) throws Fail {
        if (to.id == me.id) throw new Fail(BAD_PARAM, "cannot add yourself");
        if (to.deleted) throw new Fail(DELETED, "This account has been deleted");
        if (store.blocked(me.id, to.id)) throw new Fail(BLOCKED, "blocked");
        if (store.requests.add(me.id + ">" + to.id)) {
            me.helloCount++;
            store.like(me, to);
        }
    }

    /** Returns the hello block after greeting each user, stopping when the day's greetings run out. */
    JsonObject greet(Req r, List<User> to) throws Fail {
        boolean greeted = true;
        for (User u : to) {
            boolean answer = store.relation(r.me.id, u.id) == 2; // answering costs no greeting
            if (!answer && hello(r.me, true).get("left_count").getAsInt() <= 0) { greeted = false; break; }
            addFriend(r.me, u);
        }
        JsonObject d = new JsonObject();
        d.addProperty("hello", GSON.toJson(hello(r.me, greeted)));
        d.add("personList", persons(to, r));
        return d;
    }

    JsonObject someone(Req r, String type) {
        long before = Long.MAX_VALUE;
        String ts = r.or("timestamp", "-1");
        try { if (!ts.equals("-1") && !ts.isEmpty()) before = Long.parseLong(ts); } catch (NumberFormatException ignored) { }
        List<Store.Event> list = new ArrayList<>();
        Set<Integer> seen = new java.util.HashSet<>();
        for (int k = store.events.size() - 1; k >= 0; k--) {
            Store.Event e = store.events.get(k);
            User from = store.users.get(e.from);
            if (e.type.equals(type) && e.to == r.me.id && e.time < before && from != null && !from.deleted
                    && !store.blocked(e.from, e.to) && seen.add(e.from)) list.add(e);
        }
        List<Store.Event> pg = page(list, 1, PAGE);
        List<JsonObject> people = new ArrayList<>();
        for (Store.Event e : pg) {
            JsonObject p = store.person(store.users.get(e.from), r.me, r.base);
            p.addProperty("etime", e.time);
            people.add(p);
        }
        String nextSecond = list.size() > PAGE ? String.valueOf(pg.get(pg.size() - 1).time) : "";
        JsonObject d = o("nextSecond", nextSecond, "message", list.size() + (type.equals("like") ? " people like you" : " people saw you"));
        d.add("personList", a(people));
        return d;
    }

    JsonObject product(String[] p, String currency, String base) {
        return o("id", Integer.parseInt(p[0]), "pid", p[1], "productId", p[1], "price", p[3], "currency", currency,
                "content", p[5], "desc", p[5], "description", p[5], "type", p[2], "channel", "google",
                "days", p[2].equals("3") ? 0 : Integer.parseInt(p[4]), "coins", p[2].equals("3") ? Integer.parseInt(p[4]) : 0,
                "pic", base + "/img/product/" + p[1] + ".png", "choosed_pic", base + "/img/product/" + p[1] + "_on.png");
    }

    JsonObject products(Req r, boolean coins) {
        String currency = first(r.p("currency"), "USD");
        boolean sup = "1".equals(r.p("super"));
        List<JsonObject> list = new ArrayList<>(), banners = new ArrayList<>();
        for (String[] p : Store.PRODUCTS) {
            boolean isCoin = p[2].equals("3");
            if (coins ? isCoin : !isCoin && (r.p("super") == null || sup == p[2].equals("2"))) list.add(product(p, currency, r.base));
        }
        for (int t : Store.BANNERS) banners.add(o("id", t, "type", t, "pic", r.base + "/img/banner/" + t + ".png", "comment", "banner " + t));
        JsonObject d = o("currency", currency);
        d.add("productList", a(list));
        d.add("productBanner", a(banners));
        d.add("info", a(list));
        d.add("list", a(list));
        return d;
    }

    JsonObject order(Req r, String channel) throws Fail {
        String[] p = Store.product(r.i("pid", r.i("id", r.i("productid", -1))));
        if (p == null) throw new Fail(BAD_PARAM, "unknown product");
        Store.Order o = new Store.Order();
        o.no = "ord" + Store.now() + store.randomHex(4);
        o.uid = r.me.id;
        o.productId = Integer.parseInt(p[0]);
        o.channel = channel;
        o.created = Store.now();
        store.orders.put(o.no, o);
        JsonObject d = o("out_trade_no", o.no, "orderid", o.no, "pid", p[1], "price", p[3], "paystatus", false);
        if (channel.equals("wx")) {
            String nonce = store.randomHex(8), ts = String.valueOf(o.created);
            d.addProperty("partnerid", "local");
            d.addProperty("prepayid", "prepay_" + o.no);
            d.addProperty("package", "Sign=WXPay");
            d.addProperty("noncestr", nonce);
            d.addProperty("timestamp", ts);
            d.addProperty("sign", sha1("prepay_" + o.no + nonce + ts));
        }
        return d;
    }

    /** Pay state: no payment ever goes through here, so an order always reads unpaid. */
    JsonObject payState(Req r) {
        String no = r.p("orderid", "out_trade_no", "order_id");
        Store.Order o = no == null ? null : store.orders.get(no);
        boolean paid = o != null && o.uid == r.me.id && o.paid;
        return o("orderid", no == null ? "" : no, "paystatus", paid, "is_vip", r.me.isVip(), "over_time", r.me.overTime,
                "super_over_time", r.me.superOverTime, "match_nums", r.me.matchNums, "unlock_nums", r.me.unlockNums,
                "total", r.me.coins);
    }

    static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Language of a text by its script; Latin text counts as English. */
    static String detect(String s) {
        for (int k = 0; k < s.length(); ) {
            int c = s.codePointAt(k);
            Character.UnicodeScript sc = Character.UnicodeScript.of(c);
            switch (sc) {
                case HAN: return "zh";
                case HIRAGANA: case KATAKANA: return "ja";
                case HANGUL: return "ko";
                case CYRILLIC: return "ru";
                case ARABIC: return "ar";
                case THAI: return "th";
                case DEVANAGARI: return "hi";
                default: break;
            }
            k += Character.charCount(c);
        }
        return "en";
    }

    /**
     * No translation engine is served to this build, so the "translation" is a plain marked copy:
     * "[target] text", or the text itself when it is already in the target language.
     */
    static JsonObject translate(String text, String target) {
        String src = detect(text), tgt = target == null || target.isEmpty() ? "en" : target.toLowerCase();
        String out = tgt.startsWith(src) ? text : "[" + tgt + "] " + text;
        return o("source", src, "text", out, "target", tgt, "from", text);
    }

    void setLangs(User u, String nat, String tgt) {
        if (nat != null && !ints(nat).isEmpty() && Store.lang(ints(nat).get(0)) != null) u.nativeLang = ints(nat).get(0);
        if (tgt != null) {
            u.targets.clear();
            for (int t : ints(tgt)) if (Store.lang(t) != null && !u.targets.contains(t)) u.targets.add(t);
        }
    }

    void updateProfile(User u, Req r) {
        JsonObject in = r.info();
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            String v = text(e.getValue());
            switch (e.getKey()) {
                case "name": u.name = v; break;
                case "photo": case "pic": if (!v.isEmpty()) u.pic = v.startsWith(r.base) ? v.substring(r.base.length()) : v; break;
                case "abstract": u.about = v; break;
                case "sex": if (!ints(v).isEmpty()) u.sex = ints(v).get(0); break;
                case "age": if (!ints(v).isEmpty()) u.age = ints(v).get(0); break;
                case "likeFind": case "like_find": u.likeFind = v; break;
                case "professional": u.professional = v; break;
                case "place": u.place = v; break;
                case "footprint": u.footprint = v; break;
                case "edu": case "education": case "edu_id":
                    if (!ints(v).isEmpty() && ints(v).get(0) <= Store.EDUCATIONS.length) u.education = ints(v).get(0); break;
                case "native": case "native_id": setLangs(u, v, null); break;
                case "target": case "target_id": case "target_ids": setLangs(u, null, v); break;
                case "labels": case "label_ids":
                    if (!v.isEmpty()) { u.labels.clear(); for (int l : ints(v)) if (Store.label(l) != null) u.labels.add(l); }
                    break;
                default: break;
            }
        }
    }

    static JsonObject languageLists(List<Integer> recommend, String base) {
        List<JsonObject> all = new ArrayList<>();
        for (String[] l : Store.LANGS) all.add(Store.langJson(Integer.parseInt(l[0]), base));
        JsonObject d = new JsonObject();
        d.add("languages", a(all));
        d.add("languageList", a(all));
        d.add("recommends", Store.langs(recommend, base));
        d.add("recommendList", Store.langs(recommend, base));
        return d;
    }

    /** Languages most spoken natively by the other users, most common first. */
    List<Integer> popularNatives(User me) {
        Map<Integer, Integer> count = new HashMap<>();
        for (User u : store.users.values()) if (me == null || u.id != me.id) count.merge(u.nativeLang, 1, Integer::sum);
        List<Integer> ids = new ArrayList<>(count.keySet());
        ids.sort((x, y) -> count.get(y) - count.get(x));
        return page(ids, 1, 4);
    }

    JsonObject rule(User u, String base) {
        List<JsonObject> langs = new ArrayList<>();
        for (String[] l : Store.LANGS) {
            int id = Integer.parseInt(l[0]);
            langs.add(o("language_id", id, "language", l[2], "img", base + "/img/flag/" + l[1] + ".png", "choosed", u.ruleLangs.contains(id)));
        }
        JsonObject d = o("id", u.id, "mix_age", u.ruleMinAge, "max_age", u.ruleMaxAge, "sex", u.ruleSexes);
        d.add("language_ids", a(langs));
        d.add("labels", Store.labels(u.ruleLabels));
        return d;
    }

    String upload(Req r) throws Fail {
        if (r.files.isEmpty()) throw new Fail(BAD_PARAM, "no file");
        String key = r.files.keySet().iterator().next();
        return store.storeUpload(r.files.get(key), r.fileTypes.get(key), r.fileNames.get(key));
    }

    int spend(User u, int coins) throws Fail {
        if (coins < 0) throw new Fail(BAD_PARAM, "bad coins");
        if (u.coins < coins) throw new Fail(NO_COINS, "not enough coins");
        u.coins -= coins;
        store.spends.add(new long[] {u.id, coins, Store.now()});
        return u.coins;
    }

    /** The number named by the first key present, or def. */
    static int num(Req r, int def, String... keys) {
        List<Integer> n = ints(r.f(keys));
        return n.isEmpty() ? def : n.get(0);
    }

    void count(String key) { store.stats.merge(key, 1, Integer::sum); }

    private void on(String path, int auth, Handler h) { routes.put(path, new Route(auth, h)); }

    private void on(String[] paths, int auth, Handler h) { for (String p : paths) on(p, auth, h); }

    // ---- routes --------------------------------------------------------------------------------------

    private void defineRoutes() {
        final int NONE = 0, OPT = 1, AUTH = 2;

        // Statistics (the stats host's root, promotion reports): counted only.
        on("", NONE, r -> { count("im:" + r.or("send", "")); return o("count", store.stats.get("im:" + r.or("send", ""))); });
        on(new String[] {"api/toutiao/active", "api/toutiao/behavioractive"}, NONE, r -> {
            String key = r.path + ":" + r.or("event", r.or("action", ""));
            count(key);
            return o("count", store.stats.get(key));
        });

        // Sign-up and login.
        on("api/user/phoneverify", NONE, r -> {
            String phone = r.p("number", "phone");
            if (phone == null || phone.replaceAll("\\D", "").length() < 5) throw new Fail(BAD_PARAM, "bad phone number");
            String code = String.format("%06d", Integer.parseInt(store.randomHex(3), 16) % 1000000), vt = store.randomHex(8);
            store.verifyCodes.put(phone, code);
            store.verifyTokens.put(phone, vt);
            return o("verifytoken", vt, "phone", phone, "expire", 300);
        });
        on("api/v4/user/create", NONE, r -> {
            String phone = r.or("phone", "");
            String code = store.verifyCodes.get(phone);
            if (code == null || !code.equals(r.p("verifycode")) || !store.verifyTokens.get(phone).equals(r.p("verifytoken"))) {
                throw new Fail(BAD_CODE, "wrong verification code");
            }
            store.verifyCodes.remove(phone);
            User u = null;
            for (User x : store.users.values()) if (!x.deleted && phone.equals(x.phone)) u = x;
            if (u == null) {
                u = store.createUser("", 0, 0);
                u.phone = phone;
                int l = Store.langByKey(r.p("language"));
                if (l > 0) u.nativeLang = l;
            }
            u.loginWay = r.i("loginway", 7);
            r.me = u;
            noteCaller(r);
            return store.self(u, store.newToken(u), r.base);
        });
        on("api/v4/fblogin", NONE, r -> {
            String fb = r.p("fb_id");
            if (fb == null || fb.isEmpty()) throw new Fail(BAD_PARAM, "missing fb_id");
            User u = null;
            for (User x : store.users.values()) if (!x.deleted && fb.equals(x.fbId)) u = x;
            if (u == null) {
                u = store.createUser(r.or("name", ""), r.i("sex", 0), r.i("age", 0));
                u.fbId = fb;
                String photo = r.or("photo", "");
                if (photo.startsWith("http")) u.pic = photo;
                int l = Store.langByKey(r.p("language"));
                if (l > 0) u.nativeLang = l;
            }
            u.loginWay = r.i("loginway", 0);
            r.me = u;
            noteCaller(r);
            return store.self(u, store.newToken(u), r.base);
        });
        on("api/v3/tool/setting", OPT, r -> o("server_time", Store.now(), "third_pay_switch", 1,
                "free_hellos", FREE_HELLOS, "users", store.users.size(), "online", hub.onlineCount()));

        // Own profile.
        on("api/v4/usercenter", AUTH, r -> store.self(r.me, r.token, r.base));
        on("api/v4/usercenter/update", AUTH, r -> { updateProfile(r.me, r); return store.self(r.me, r.token, r.base); });
        on("api/save/userinfo", AUTH, r -> { updateProfile(r.me, r); return store.personInfo(r.me, r.me, r.base); });
        on("api/v2/savelanguage", AUTH, r -> {
            setLangs(r.me, r.f("native", "native_id"), r.f("target", "target_id", "target_ids"));
            return store.self(r.me, null, r.base);
        });
        on("api/v2/saveuserlabel", AUTH, r -> {
            r.me.labels.clear();
            for (int l : ints(r.f("label_ids", "labels"))) if (Store.label(l) != null && !r.me.labels.contains(l)) r.me.labels.add(l);
            JsonObject d = new JsonObject();
            d.add("labels", Store.labels(r.me.labels));
            return d;
        });
        on("api/v2/user/uploadavatar", AUTH, r -> { r.me.pic = upload(r); return o("url", Store.url(r.base, r.me.pic)); });
        on("api/tool/uploadpic", AUTH, r -> o("url", r.base + upload(r)));
        on("api/personpic", AUTH, r -> {
            String path = upload(r);
            int id = r.i("pic_id", -1);
            if (!r.me.beautifulPics.containsKey(id)) id = r.me.beautifulPics.keySet().stream().max(Integer::compare).orElse(0) + 1;
            r.me.beautifulPics.put(id, path);
            return o("pic_id", String.valueOf(id), "pic", r.base + path);
        });
        on("api/dpersonpic", AUTH, r -> {
            int id = num(r, -1, "pic_id", "picid", "id");
            if (r.me.beautifulPics.remove(id) == null) throw new Fail(NOT_FOUND, "no such picture");
            return null;
        });
        on("api/get/isnormal", AUTH, r -> {
            String name = r.me.name.toLowerCase();
            boolean dirty = Arrays.stream(Store.DIRTY).anyMatch(name::contains);
            return o("is_normal", r.me.pic.isEmpty() ? 2 : 1, "name_legal_status", r.me.name.isEmpty() ? -1 : dirty ? 1 : 0);
        });
        on("api/user/delaccount", AUTH, r -> {
            r.me.deleted = true;
            store.tokens.values().removeIf(id -> id == r.me.id);
            return o("deleted", true);
        });
        on("api/v2/save/fcmtoken", AUTH, r -> {
            r.me.pushToken = r.or("fcm_token", "");
            r.me.pushType = r.or("phone_type", "");
            return o("saved", true);
        });
        on("api/v2/fcmpush", AUTH, r -> {
            User to = need(r.p("push_uid"));
            store.pushes.add(new String[] {String.valueOf(to.id), String.valueOf(r.me.id), r.or("title", ""), r.or("msg ", r.or("msg", ""))});
            return o("sent", !to.pushToken.isEmpty());
        });
        on("api/get/pushsetting", AUTH, r -> o("push_score", r.me.pushScore));
        on("api/update/pushsetting", AUTH, r -> { r.me.pushScore = num(r, r.me.pushScore, "push_score", "value", "switch", "score"); return o("push_score", r.me.pushScore); });

        // Reference lists.
        on("api/v3/getnative", OPT, r -> languageLists(List.of(Math.max(1, Store.langByKey(r.p("language")))), r.base));
        on("api/v3/gettarget", OPT, r -> languageLists(popularNatives(r.me), r.base));
        on(new String[] {"api/v3/get/translist", "api/v4/get/translist"}, OPT, r -> {
            List<Integer> rec = new ArrayList<>();
            if (r.me != null) { rec.add(r.me.nativeLang); rec.addAll(r.me.targets); }
            return languageLists(rec, r.base);
        });
        on("api/v2/alllabel", OPT, r -> {
            List<JsonObject> all = new ArrayList<>(), rest = new ArrayList<>();
            for (String[] l : Store.LABELS) {
                boolean mine = r.me != null && r.me.labels.contains(Integer.parseInt(l[0]));
                all.add(Store.labelJson(Integer.parseInt(l[0]), mine));
                if (!mine) rest.add(all.get(all.size() - 1));
            }
            JsonObject d = new JsonObject();
            d.add("all_label", a(rest)); // the talk filter lists "choosed" first, then these
            d.add("allList", a(all));
            d.add("choosed", Store.labels(r.me == null ? List.of() : r.me.labels));
            return d;
        });
        on("api/get/educations", NONE, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (int k = 0; k < Store.EDUCATIONS.length; k++) l.add(o("id", k + 1, "edu", Store.EDUCATIONS[k], "name", Store.EDUCATIONS[k]));
            JsonObject d = new JsonObject();
            d.add("list", a(l));
            d.add("educations", a(l));
            return d;
        });
        on("api/get/dirtyword", NONE, r -> o("dirtyWords", o("words", Store.DIRTY, "toast", "Please keep the chat friendly"),
                "sensitiveWords", o("words", Store.SENSITIVE, "toast", "Be careful when sharing contact or payment details")));
        on("api/get/reports", NONE, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (String[] x : Store.REPORTS) l.add(o("report_id", x[0], "name", x[1], "desc", x[2]));
            JsonObject d = new JsonObject();
            d.add("reports", a(l));
            return d;
        });
        on("api/v2/screen/index", OPT, r -> {
            JsonObject s = screenIndex();
            return o("filterGroup", o("genders", s.get("gender"), "countrys", s.get("country"), "languages", s.get("lang")));
        });

        // Other users.
        on("api/get/userinfo", AUTH, r -> {
            User u = need(r.p("personid"));
            if (u.deleted) throw new Fail(DELETED, "This account has been deleted");
            if (u.id != r.me.id) store.see(r.me, u);
            return store.personInfo(u, r.me, r.base);
        });
        on("api/v3/get/infobyid", AUTH, r -> store.person(need(r.p("identify")), r.me, r.base));
        on("api/v5/get/infobyid", AUTH, r -> {
            JsonObject d = new JsonObject();
            d.add("personList", persons(named(r, "identifys"), r));
            return d;
        });
        on("api/v2/tool/allimuser", AUTH, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (User u : store.users.values()) if (!u.deleted) l.add(o("uid", u.id, "identify", u.identify));
            JsonObject d = new JsonObject();
            d.add("list", a(l));
            return d;
        });
        on("api/user/intimacy", AUTH, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (User u : named(r, "uids", "ids")) {
                int likes = 0;
                for (Store.Event e : store.events) if (e.type.equals("like") && (e.from == u.id && e.to == r.me.id || e.to == u.id && e.from == r.me.id)) likes++;
                l.add(o("uid", u.id, "intimacy", (store.friends(r.me.id, u.id) ? 50 : 0) + 10 * likes));
            }
            return a(l);
        });

        // Friends, greetings and black list.
        on("api/friend", AUTH, r -> {
            JsonObject d = new JsonObject();
            String[] names = {"sends", "receives", "friends"};
            List<List<User>> lists = List.of(related(r.me, false, false, true), related(r.me, true, false, true), related(r.me, false, true, false));
            for (int k = 0; k < 3; k++) {
                List<JsonObject> l = new ArrayList<>();
                for (User u : lists.get(k)) if (!u.deleted) l.add(o("identify", u.identify, "uid", u.id));
                d.add(names[k], a(l));
            }
            return d;
        });
        on(new String[] {"api/v3/add/userfriend", "api/v4/add/userfriend", "api/add/userfriendmulti"}, AUTH,
                r -> greet(r, named(r, "receive_uid", "receive_uids", "uids", "ids", "pids")));
        on(new String[] {"api/v2/update/userfriend", "api/v3/update/userfriend"}, AUTH, r -> {
            User them = need(r.f("send_uid"));
            if (them.id == r.me.id) them = need(r.f("receive_uid"));
            if (store.blocked(r.me.id, them.id)) throw new Fail(BLOCKED, "blocked");
            store.requests.add(r.me.id + ">" + them.id);
            return o("relation", store.relation(r.me.id, them.id));
        });
        on(new String[] {"api/v2/del/userfriend", "api/v3/del/friend"}, AUTH, r -> {
            List<Integer> done = new ArrayList<>();
            for (User u : named(r, "friend_uid", "friend_uids", "uids")) {
                store.requests.remove(r.me.id + ">" + u.id);
                store.requests.remove(u.id + ">" + r.me.id);
                done.add(u.id);
            }
            return o("deleted", done);
        });
        on("api/v2/get/userunfriend", AUTH, r -> {
            JsonObject d = new JsonObject();
            d.add("personList", persons(related(r.me, true, false, true), r));
            return d;
        });
        on("api/v4/confirmdelusers", AUTH, r -> {
            List<String> gone = new ArrayList<>();
            for (User u : store.users.values()) if (u.deleted && store.relation(r.me.id, u.id) != 0) gone.add(u.identify);
            return o("list", gone);
        });
        on("api/get/blacklist", AUTH, r -> {
            List<User> l = new ArrayList<>();
            for (User u : store.users.values()) if (store.blocks.contains(r.me.id + ">" + u.id)) l.add(u);
            JsonObject d = new JsonObject();
            d.add("personList", persons(l, r));
            return d;
        });
        on(new String[] {"api/v2/add/blacklist", "api/v2/del/blacklist"}, AUTH, r -> {
            boolean add = r.path.contains("add");
            List<Integer> done = new ArrayList<>();
            for (User u : named(r, "black_uid", "black_uids", "uids", "pid", "pids", "identify", "ids")) {
                if (u.id == r.me.id) continue;
                if (add) store.blocks.add(r.me.id + ">" + u.id); else store.blocks.remove(r.me.id + ">" + u.id);
                done.add(u.id);
            }
            return o(add ? "added" : "removed", done);
        });

        // Lists of people.
        on(new String[] {"api/v2/recommend1", "api/chat/recommend", "api/chat/userlist"}, AUTH, r -> {
            List<User> l = new ArrayList<>();
            for (User u : store.candidates(r.me)) if (store.relation(r.me.id, u.id) == 0) l.add(u);
            return filterPage(r, l);
        });
        on("api/v2/screen", AUTH, r -> { JsonObject d = filterPage(r, filtered(r, true)); d.add("srceenIndex", screenIndex()); return d; });
        on("api/v2/screen1", AUTH, r -> filterPage(r, filtered(r, false)));
        on("api/v2/sayhellonew", AUTH, r -> filterPage(r, related(r.me, !"2".equals(r.p("flag")), false, true)));
        on(new String[] {"api/v2/guesslike", "api/v2/anotherlike", "api/page/main"}, AUTH, r -> {
            List<User> all = filtered(r, true); // the home grid follows the user's talk filter
            if (r.path.endsWith("anotherlike")) r.me.guessOffset += 6;
            if (all.isEmpty() || r.me.guessOffset >= all.size()) r.me.guessOffset = 0;
            List<User> l = new ArrayList<>(all.subList(r.me.guessOffset, Math.min(all.size(), r.me.guessOffset + 6)));
            JsonObject d = o("count_down", secondsToMidnight(), "head", List.of());
            d.add("info", persons(l, r));
            return d;
        });
        on("api/get/batchsayhi", AUTH, r -> {
            List<User> l = new ArrayList<>();
            for (User u : store.candidates(r.me)) if (store.relation(r.me.id, u.id) == 0 && l.size() < 12) l.add(u);
            JsonObject d = new JsonObject();
            d.add("personList", persons(l, r));
            return d;
        });
        on("api/v2/beauty", AUTH, r -> {
            List<User> l = new ArrayList<>();
            for (User u : store.candidates(r.me)) if (!u.beautifulPics.isEmpty()) l.add(u);
            boolean vip = "true".equals(r.p("isVip")) && r.me.isVip();
            JsonObject d = o("recommendDesc", l.size() + " people with photos", "vipDesc", "VIP members see everyone");
            d.add("list", persons(vip ? l : page(l, 1, 6), r));
            return d;
        });
        on("api/get/hiballpreview", AUTH, r -> {
            List<JsonObject> areas = new ArrayList<>();
            List<String> cs = countries();
            for (int k = 0; k < cs.size(); k++) {
                List<JsonObject> pics = new ArrayList<>();
                int people = 0;
                for (User u : store.candidates(r.me)) if (cs.get(k).equals(u.country)) { people++; if (pics.size() < 3) pics.add(o("pic", Store.url(r.base, u.pic))); }
                areas.add(o("areaId", k + 1, "area_id", k + 1, "area", cs.get(k), "peopleNum", people, "desc", people + " people",
                        "bgimage", r.base + "/img/area/" + cs.get(k) + ".png", "bgcolor", String.format("#%06X", Png.colourOf(cs.get(k))), "list", pics));
            }
            return o("list", areas);
        });
        on("api/get/hiballlist", AUTH, r -> {
            List<String> cs = countries();
            int area = r.i("area_id", 0), gender = r.i("gender", 0);
            List<User> l = new ArrayList<>();
            for (User u : store.candidates(r.me)) {
                if (area > 0 && area <= cs.size() && !cs.get(area - 1).equals(u.country)) continue;
                if (gender > 0 && u.sex != gender) continue;
                l.add(u);
            }
            JsonObject d = new JsonObject();
            d.add("personList", persons(l, r));
            d.add("list", persons(l, r));
            return d;
        });
        on("api/sliderecommend", AUTH, r -> {
            List<User> all = new ArrayList<>();
            for (User u : store.candidates(r.me)) if (store.relation(r.me.id, u.id) == 0) all.add(u);
            List<User> l = page(all, 1, 10);
            JsonObject d = new JsonObject();
            d.add("personList", persons(l, r));
            d.add("info", persons(l, r));
            return d;
        });
        on("api/slide", AUTH, r -> {
            User u = need(r.p("luid"));
            boolean like = "1".equals(r.p("like"));
            if (like) store.like(r.me, u);
            boolean mutual = false;
            for (Store.Event e : store.events) if (e.type.equals("like") && e.from == u.id && e.to == r.me.id) mutual = true;
            if (like && mutual) { store.requests.add(r.me.id + ">" + u.id); store.requests.add(u.id + ">" + r.me.id); }
            return o("like", like, "is_match", like && mutual);
        });
        on("api/top/list", AUTH, r -> {
            Map<Integer, Integer> likes = new HashMap<>();
            for (Store.Event e : store.events) if (e.type.equals("like")) likes.merge(e.to, 1, Integer::sum);
            List<User> l = store.candidates(r.me);
            l.add(r.me);
            l.sort((x, y) -> likes.getOrDefault(y.id, 0) - likes.getOrDefault(x.id, 0));
            List<JsonObject> out = new ArrayList<>();
            for (User u : page(l, 1, PAGE)) { JsonObject p = store.person(u, r.me, r.base); p.addProperty("count", likes.getOrDefault(u.id, 0)); out.add(p); }
            return o("list", out);
        });
        on("api/someone/likeyou", AUTH, r -> someone(r, "like"));
        on("api/someone/seeyou", AUTH, r -> someone(r, "see"));
        on("api/someone/delete", AUTH, r -> {
            String type = "someone_seen".equals(r.p("type")) ? "see" : "like";
            long until = ints(r.or("timestamp", "")).isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.p("timestamp").replaceAll("\\D", ""));
            int before = store.events.size();
            store.events.removeIf(e -> e.type.equals(type) && e.to == r.me.id && e.time <= until);
            return o("deleted", before - store.events.size());
        });
        on("api/v2/selectrule", AUTH, r -> rule(r.me, r.base));
        on("api/v2/saveselectrule", AUTH, r -> {
            User u = r.me;
            u.ruleMinAge = num(r, u.ruleMinAge, "mix_age", "min_age");
            u.ruleMaxAge = num(r, u.ruleMaxAge, "max_age");
            if (u.ruleMinAge > u.ruleMaxAge) { int t = u.ruleMinAge; u.ruleMinAge = u.ruleMaxAge; u.ruleMaxAge = t; }
            u.ruleSexes.clear();
            for (int s : ints(r.f("sex"))) if (s > 0) u.ruleSexes.add(String.valueOf(s));
            u.ruleLangs.clear();
            for (int l : ints(r.f("language_ids"))) if (Store.lang(l) != null) u.ruleLangs.add(l);
            u.ruleLabels.clear();
            for (int l : ints(r.f("labels"))) if (Store.label(l) != null) u.ruleLabels.add(l);
            return rule(u, r.base);
        });
        on("api/v2/get/chattopic", AUTH, r -> {
            User other = need(r.p("receive_uid"));
            List<String> topics = new ArrayList<>();
            for (int l : other.labels) if (r.me.labels.contains(l)) topics.add("You both like " + Store.label(l)[1] + ". What got you into it?");
            if (r.me.targets.contains(other.nativeLang)) topics.add("Ask how to say hello in " + Store.lang(other.nativeLang)[2] + ".");
            if (other.targets.contains(r.me.nativeLang)) topics.add("Offer help with " + Store.lang(r.me.nativeLang)[2] + ".");
            if (!other.country.isEmpty()) topics.add("Ask about life in " + other.country + ".");
            topics.add("Say hi to " + (other.name.isEmpty() ? "them" : other.name) + "!");
            return o("topics", topics, "list", topics);
        });

        // Meet (one-off match by HTTP) and match state.
        on("api/v4/get/acrosspic", AUTH, r -> {
            List<String> pics = new ArrayList<>();
            int online = 0;
            for (User u : store.candidates(r.me)) { if (pics.size() < 9) pics.add(Store.url(r.base, u.pic)); if (store.online(u)) online++; }
            return o("pic_list", pics, "across_msg", online + " people online now");
        });
        on("api/v4/get/across", AUTH, r -> {
            int sex = r.i("sex", 0);
            for (User u : store.candidates(r.me)) {
                if ((sex == 1 || sex == 2) && u.sex != sex) continue;
                JsonObject info = store.person(u, r.me, r.base);
                JsonObject d = o("score", store.score(r.me, u));
                d.add("user_info", info);
                return d;
            }
            throw new Fail(NOT_FOUND, "nobody to meet right now");
        });
        on("api/match/info", AUTH, r -> o("match_nums", r.me.matchNums, "unlock_nums", r.me.unlockNums,
                "online", hub.onlineCount(), "searching", hub.searchingCount()));
        on("api/match/search_progress", AUTH, r -> {
            int total = Math.max(1, store.candidates(r.me).size());
            return o("progress", Math.min(100, 100 * hub.onlineCount() / total), "online", hub.onlineCount());
        });
        on("api/match/sendmsg", AUTH, r -> {
            User to = need(r.f("match_uid", "receive_uid", "to_uid"));
            if (store.blocked(r.me.id, to.id)) throw new Fail(BLOCKED, "blocked");
            return o("sent", hub.sendTo(to.id, o("method", "message", "data", o("uid", r.me.id, "msg", r.or("msg", ""))).toString()));
        });
        on("api/match/unlock", AUTH, r -> {
            User to = need(r.f("match_uid", "to_uid"));
            if (r.me.unlockNums <= 0) throw new Fail(NO_MATCHES, "no unlocks left");
            r.me.unlockNums--;
            return o("unlock_nums", r.me.unlockNums, "pic", Store.url(r.base, to.pic));
        });

        // Reports.
        on("api/get/userreport", AUTH, r -> {
            boolean banned = store.banned(r.me);
            return o("type", banned ? 2 : 0, "expire", 0, "expire_desc", banned ? "Your account was reported by several users" : "");
        });
        on("api/add/report", AUTH, r -> {
            User u = need(r.p("report_uid"));
            store.reports.add(new int[] {r.me.id, u.id});
            return o("reported", u.id, "reasons", ints(r.or("report_ids", "")));
        });
        on("api/add/appeal", AUTH, r -> { store.appeals.add(r.me.id); return o("appealed", true); });

        // Translation.
        on("api/v2/google/translate", OPT, r -> translate(r.or("from", ""), r.or("target", "en")));
        on("api/tool/multrans", OPT, r -> {
            List<JsonObject> l = new ArrayList<>();
            String from = r.or("from", "[]");
            JsonElement e;
            try { e = JsonParser.parseString(from); } catch (RuntimeException x) { e = null; }
            if (e != null && e.isJsonArray()) for (JsonElement t : e.getAsJsonArray()) l.add(translate(text(t), r.or("target", "en")));
            else l.add(translate(from, r.or("target", "en")));
            return o("list", l);
        });

        // Products, orders and pay checks (nothing is ever paid here).
        on(new String[] {"api/v3/productlist", "api/v4/productlist", "api/v2/productsinland", "api/v2/getproductsnew"}, AUTH, r -> products(r, false));
        on("api/chat/product", AUTH, r -> products(r, true));
        on("api/get/superbanner", AUTH, r -> {
            JsonObject d = products(r, false);
            JsonArray sup = new JsonArray();
            for (JsonElement p : d.getAsJsonArray("productList")) if (p.getAsJsonObject().get("type").getAsString().equals("2")) sup.add(p);
            d.add("productList", sup);
            d.add("list", sup);
            return d;
        });
        on(new String[] {"api/pay/order", "api/chat/order"}, AUTH, r -> order(r, "google"));
        on(new String[] {"api/pay/wxorder", "api/chat/wxorder"}, AUTH, r -> order(r, "wx"));
        on(new String[] {"api/get/paystatus", "api/chat/paystatus", "api/pay/googleorder", "api/chat/googlepay"}, AUTH, r -> payState(r));
        on("api/chat/balance", AUTH, r -> o("total", r.me.coins, "coins", r.me.coins, "balance", r.me.coins));
        on("api/chat/spend", AUTH, r -> o("total", spend(r.me, num(r, 0, "coins", "coin", "num"))));
        on("api/chat/getorder", AUTH, r -> {
            List<JsonObject> l = new ArrayList<>();
            // the coin bill's tabs, the coins bought (RECHARGE: paid coin orders) and spent (CONSUME)
            if ("CONSUME".equals(r.p("type"))) {
                for (long[] sp : store.spends) if (sp[0] == r.me.id) l.add(o("coins", -sp[1], "time", sp[2], "title", "Coins spent"));
                return o("list", l);
            }
            if ("RECHARGE".equals(r.p("type"))) {
                for (Store.Order o : store.orders.values()) {
                    String[] p = Store.product(o.productId);
                    if (o.uid == r.me.id && o.paid && p != null && Integer.parseInt(p[2]) == Store.COINS)
                        l.add(o("coins", Integer.parseInt(p[4]), "time", o.created, "title", p[5]));
                }
                return o("list", l);
            }
            for (Store.Order o : store.orders.values()) if (o.uid == r.me.id) l.add(o("orderid", o.no, "product_id", o.productId, "paid", o.paid, "time", o.created));
            return o("list", l);
        });
        on("api/coin/exchange", AUTH, r -> {
            int coins = num(r, 0, "coins", "coin");
            if (coins <= 0) throw new Fail(BAD_PARAM, "missing coins");
            String type = r.or("type", r.or("rule", ""));
            int total = spend(r.me, coins);
            if (type.contains("match")) r.me.matchNums++; else r.me.unlockNums++;
            return o("total", total, "match_nums", r.me.matchNums, "unlock_nums", r.me.unlockNums);
        });
        on("api/chat/roomid", AUTH, r -> {
            User to = need(r.f("receive_uid", "to_uid", "identify"));
            if (store.blocked(r.me.id, to.id)) throw new Fail(BLOCKED, "blocked");
            String room = String.valueOf(100000 + store.rooms.size() + 1);
            store.rooms.put(room, new int[] {r.me.id, to.id});
            return o("roomid", room, "room_id", room);
        });
        on("api/chat/disbandroom", AUTH, r -> o("released", store.rooms.remove(r.or("roomid", r.or("room_id", ""))) != null));
        on("api/chat/prize", AUTH, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (String[] g : Store.GIFTS) l.add(o("id", Integer.parseInt(g[0]), "name", g[1], "coins", Integer.parseInt(g[2]), "type", 0, "img", r.base + "/img/gift/" + g[0] + ".png"));
            return o("list", l, "total", r.me.coins);
        });
        on("api/chat/sendprize", AUTH, r -> {
            String[] g = Store.GIFTS[(int) (Store.now() % Store.GIFTS.length)];
            int total = spend(r.me, Integer.parseInt(Store.GIFTS[0][2]));
            return o("id", Integer.parseInt(g[0]), "name", g[1], "img", r.base + "/img/gift/" + g[0] + ".png", "total", total);
        });
        on("api/chat/receiveprize", AUTH, r -> o("received", true, "total", r.me.coins));

        // a store purchase token. The store's own check of the token (the billing
        // stand-in's Tokens) must name the product sent; each token counts once. The user's latest
        // unpaid order of that product (or a new one) is paid, and the user gets its days or coins.
        Set<String> takenTokens = java.util.concurrent.ConcurrentHashMap.newKeySet();
        on("api/pay/uploadtoken", AUTH, r -> {
            String sku = r.or("productid", ""), token = r.or("token", "");
            String[] p = null;
            for (String[] q : Store.PRODUCTS) if (q[1].equals(sku)) p = q;
            if (p == null) throw new Fail(BAD_PARAM, "unknown product");
            if (!sku.equals(com.android.billingclient.api.BillingClient.Tokens.productOf(token)) || !takenTokens.add(token)) throw new Fail(BAD_PARAM, "purchase not verified");
            int productId = Integer.parseInt(p[0]), n = Integer.parseInt(p[4]);
            Store.Order o = null;
            for (Store.Order x : store.orders.values()) {
                if (x.uid == r.me.id && x.productId == productId && !x.paid && (o == null || x.created >= o.created)) o = x;
            }
            if (o == null) {
                o = new Store.Order();
                o.no = "ord" + Store.now() + store.randomHex(4);
                o.uid = r.me.id;
                o.productId = productId;
                o.channel = "google";
                o.created = Store.now();
                store.orders.put(o.no, o);
            }
            o.paid = true;
            long now = Store.now();
            if (p[2].equals("3")) r.me.coins += n;
            else if (p[2].equals("2")) r.me.superOverTime = Math.max(r.me.superOverTime, now) + n * 86400L;
            else r.me.overTime = Math.max(r.me.overTime, now) + n * 86400L;
            return o("orderid", o.no, "paystatus", true, "is_vip", r.me.isVip(), "over_time", r.me.overTime,
                    "super_over_time", r.me.superOverTime, "total", r.me.coins);
        });
    }
}

// Replacement of the app's server for this build: the in-memory state (users, tokens, relations,
// likes and views, black lists, reports, orders, uploads) and the reference lists (languages,
// labels, educations, report reasons, filtered words, products, gifts), plus the JSON views of a
// user that the app's beans read. Public members are the API tests use to seed and read state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    /** One account. Pictures are kept as server paths ("/img/..."); answers make them absolute. */
    public static class User {
        public int id;
        public String identify, sig, name = "", pic = "", about = "", fbId = "", phone = "";
        public String likeFind = "", professional = "", place = "", footprint = "";
        public String timezone = "", country = "", flavor = "", pushToken = "", pushType = "";
        public int age, sex, loginWay, education, pushScore, coins, matchNums = 3, unlockNums;
        public long registerTime, lastSeen, overTime, superOverTime;
        public boolean deleted;
        public int nativeLang;
        public final List<Integer> targets = new ArrayList<>(), labels = new ArrayList<>();
        public final LinkedHashMap<Integer, String> beautifulPics = new LinkedHashMap<>();
        /** Talk filter rule (selectrule): ages, sexes ("1","2"), language ids, label ids. */
        public int ruleMinAge = 18, ruleMaxAge = 60;
        public final List<String> ruleSexes = new ArrayList<>();
        public final List<Integer> ruleLangs = new ArrayList<>(), ruleLabels = new ArrayList<>();
        int guessOffset, slideOffset, helloDay, helloCount;

        public boolean isVip() { return overTime > now(); }
        public boolean isSuperVip() { return superOverTime > now(); }
    }

    /** A "like" (someone_beliked) or "see" (someone_seen) of {@code to} by {@code from}. */
    public static class Event {
        public final String type; public final int from, to; public final long time;
        Event(String type, int from, int to, long time) { this.type = type; this.from = from; this.to = to; this.time = time; }
    }

    public static class Order {
        public String no, channel; public int uid, productId; public long created; public boolean paid;
    }

    public static final int VIP = 1, SUPER = 2, COINS = 3;
    /** Reference lists: {id, key, name} languages; {id, tag, colour} labels; products. */
    static final String[][] LANGS = {
        {"1", "en", "English"}, {"2", "zh", "Chinese"}, {"3", "ja", "Japanese"}, {"4", "ko", "Korean"},
        {"5", "es", "Spanish"}, {"6", "fr", "French"}, {"7", "de", "German"}, {"8", "ru", "Russian"},
        {"9", "pt", "Portuguese"}, {"10", "ar", "Arabic"}, {"11", "it", "Italian"}, {"12", "th", "Thai"},
        {"13", "vi", "Vietnamese"}, {"14", "id", "Indonesian"}, {"15", "tr", "Turkish"}, {"16", "hi", "Hindi"}};
    static final String[][] LABELS = {
        {"1", "Music", "#E57373"}, {"2", "Movies", "#BA68C8"}, {"3", "Travel", "#64B5F6"}, {"4", "Food", "#FFB74D"},
        {"5", "Sports", "#81C784"}, {"6", "Reading", "#A1887F"}, {"7", "Games", "#4DB6AC"}, {"8", "Photography", "#90A4AE"},
        {"9", "Art", "#F06292"}, {"10", "Pets", "#AED581"}, {"11", "Fashion", "#FF8A65"}, {"12", "Technology", "#7986CB"}};
    static final String[] EDUCATIONS = {"High school", "College", "Bachelor", "Master", "Doctorate"};
    static final String[][] REPORTS = {{"1", "Spam", "Advertising or spam"}, {"2", "Pornography", "Sexual content"},
        {"3", "Harassment", "Insults or harassment"}, {"4", "Fraud", "Asks for money"}, {"5", "Fake profile", "Photos are not this person"},
        {"6", "Other", "Another reason"}};
    static final String[] DIRTY = {"fuck", "shit", "bitch", "asshole"};
    static final String[] SENSITIVE = {"wechat", "whatsapp", "paypal", "bank account", "telegram"};
    /** {id, store product id, kind, price USD, days or coins, title}. */
    static final String[][] PRODUCTS = {
        {"1", "vip_1_month", "1", "9.99", "30", "VIP 1 month"}, {"2", "vip_3_months", "1", "24.99", "90", "VIP 3 months"},
        {"3", "vip_12_months", "1", "59.99", "365", "VIP 12 months"}, {"4", "svip_1_month", "2", "19.99", "30", "Super VIP 1 month"},
        {"5", "svip_3_months", "2", "49.99", "90", "Super VIP 3 months"}, {"11", "coins_100", "3", "0.99", "100", "100 coins"},
        {"12", "coins_600", "3", "4.99", "600", "600 coins"}, {"13", "coins_1300", "3", "9.99", "1300", "1300 coins"}};
    /** Banner types the app knows (BannerModel): swipe, say hi, translate, like me, see me, match. */
    static final int[] BANNERS = {1, 2, 3, 9, 10, 16};
    static final String[][] GIFTS = {{"1", "Rose", "10"}, {"2", "Heart", "20"}, {"3", "Star", "50"}, {"4", "Crown", "100"}};

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** "a>b": a asked b to be friends; both directions present = friends. */
    final Set<String> requests = new LinkedHashSet<>();
    /** "a>b": a put b on a's black list. */
    final Set<String> blocks = new LinkedHashSet<>();
    final List<Event> events = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** Coins spent: {uid, coins, time}, for the coin bill. */
    final List<long[]> spends = new ArrayList<>();
    final Map<String, String> verifyCodes = new HashMap<>(); // phone -> code
    final Map<String, String> verifyTokens = new HashMap<>(); // phone -> verify token
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> uploadTypes = new HashMap<>();
    final List<int[]> reports = new ArrayList<>(); // {from, to}
    final Set<Integer> appeals = new LinkedHashSet<>();
    final List<String[]> pushes = new ArrayList<>(); // {to uid, from uid, title, msg}
    final Map<String, int[]> rooms = new LinkedHashMap<>();
    final Map<String, Integer> stats = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000, nextPic = 1, nextUpload = 1;

    static long now() { return System.currentTimeMillis() / 1000; }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---- API for tests -------------------------------------------------------------------------

    /** Creates an account with a generated avatar, English as native language and a token. */
    public synchronized User createUser(String name, int sex, int age) {
        User u = new User();
        u.id = ++nextId;
        u.identify = "u" + u.id;
        u.sig = randomHex(16);
        u.name = name == null ? "" : name;
        u.sex = sex;
        u.age = age;
        u.pic = "/img/avatar/" + u.id + ".png";
        u.nativeLang = 1;
        u.registerTime = now();
        users.put(u.id, u);
        return u;
    }

    /** Issues a new token for the user (older tokens stay valid until the account is deleted). */
    public synchronized String newToken(User u) {
        String t = randomHex(20);
        tokens.put(t, u.id);
        return t;
    }

    public synchronized User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        User u = id == null ? null : users.get(id);
        return u == null || u.deleted ? null : u;
    }

    public synchronized User user(int id) { return users.get(id); }

    public synchronized Collection<User> users() { return new ArrayList<>(users.values()); }

    /** The code last sent (api/user/phoneverify) to this phone number, or null. */
    public synchronized String verifyCode(String phone) { return verifyCodes.get(phone); }

    public synchronized void requestFriend(User from, User to) { requests.add(from.id + ">" + to.id); }

    public synchronized boolean areFriends(User a, User b) { return friends(a.id, b.id); }

    // batch say-hi
    public synchronized boolean requestedFriend(User from, User to) { return requests.contains(from.id + ">" + to.id); }

    public synchronized void block(User by, User who) { blocks.add(by.id + ">" + who.id); }

    /** Whether [by] has [who] on the black list. */
    public synchronized boolean blockedBy(User by, User who) { return blocks.contains(by.id + ">" + who.id); }

    /** Spends a user's coins, as a paid feature would (for the coin bill's tests). */
    public synchronized void spend(User u, int coins) { u.coins -= coins; spends.add(new long[] {u.id, coins, now()}); }

    public synchronized void like(User from, User to) { events.add(new Event("like", from.id, to.id, now())); }

    public synchronized void see(User from, User to) { events.add(new Event("see", from.id, to.id, now())); }

    /** Pushes sent to a user through api/v2/fcmpush: {to, from, title, msg}. */
    public synchronized List<String[]> pushesTo(User u) {
        List<String[]> out = new ArrayList<>();
        for (String[] p : pushes) if (p[0].equals(String.valueOf(u.id))) out.add(p);
        return out;
    }

    public synchronized int reportsAgainst(User u) { return reporters(u.id); }
    // a report as another user's app makes it, and whether the user has appealed
    public synchronized void report(User from, User to) { reports.add(new int[] {from.id, to.id}); }
    public synchronized boolean appealed(User u) { return appeals.contains(u.id); }

    public synchronized Collection<Order> orders() { return new ArrayList<>(orders.values()); }

    // ---- relations -----------------------------------------------------------------------------

    boolean friends(int a, int b) { return requests.contains(a + ">" + b) && requests.contains(b + ">" + a); }

    boolean blocked(int a, int b) { return blocks.contains(a + ">" + b) || blocks.contains(b + ">" + a); }

    /** The app's relation bits (PersonStatusHelper): 0 none, 4 viewer greeted them, 2 they greeted viewer, 7 friends. */
    int relation(int viewer, int other) {
        boolean out = requests.contains(viewer + ">" + other), in = requests.contains(other + ">" + viewer);
        return out && in ? 7 : out ? 4 : in ? 2 : 0;
    }

    int reporters(int uid) {
        Set<Integer> from = new LinkedHashSet<>();
        for (int[] r : reports) if (r[1] == uid) from.add(r[0]);
        return from.size();
    }

    boolean banned(User u) { return reporters(u.id) >= 3 && !appeals.contains(u.id); }

    /** Other live accounts, not blocked either way, best first: language fit, then online, then newest. */
    List<User> candidates(User me) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) {
            if (u.id != me.id && !u.deleted && !banned(u) && !blocked(me.id, u.id)) out.add(u);
        }
        out.sort((a, b) -> score(me, b) != score(me, a) ? score(me, b) - score(me, a) : b.id - a.id);
        return out;
    }

    int score(User me, User u) {
        int s = 0;
        if (me.targets.contains(u.nativeLang)) s += 40;
        if (u.targets.contains(me.nativeLang)) s += 30;
        for (int l : u.labels) if (me.labels.contains(l)) s += 5;
        if (online(u)) s += 10;
        return Math.min(s, 99);
    }

    boolean online(User u) { return now() - u.lastSeen < 300; }

    String newPicPath(String kind) { return "/img/" + kind + "/" + (nextPic++) + ".png"; }

    String storeUpload(byte[] bytes, String type, String name) {
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".png";
        String path = "/img/up/" + (nextUpload++) + ext.replaceAll("[^.A-Za-z0-9]", "");
        uploads.put(path, bytes);
        uploadTypes.put(path, type == null ? "image/png" : type);
        return path;
    }

    static String[] lang(int id) {
        for (String[] l : LANGS) if (Integer.parseInt(l[0]) == id) return l;
        return null;
    }

    static int langByKey(String key) {
        if (key == null) return 0;
        String k = key.toLowerCase();
        for (String[] l : LANGS) if (k.startsWith(l[1])) return Integer.parseInt(l[0]);
        return 0;
    }

    static String[] label(int id) {
        for (String[] l : LABELS) if (Integer.parseInt(l[0]) == id) return l;
        return null;
    }

    static String[] product(int id) {
        for (String[] p : PRODUCTS) if (Integer.parseInt(p[0]) == id || p[1].equals(String.valueOf(id))) return p;
        return null;
    }

    // ---- JSON views ----------------------------------------------------------------------------

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        return j;
    }

    static JsonArray a(Collection<? extends JsonElement> items) {
        JsonArray arr = new JsonArray();
        for (JsonElement e : items) arr.add(e);
        return arr;
    }

    /** A stored picture as a URL: server paths go under base, outside URLs stay as they are. */
    static String url(String base, String pic) {
        return pic == null || pic.isEmpty() || pic.startsWith("http") ? pic : base + pic;
    }

    static JsonObject langJson(int id, String base) {
        String[] l = lang(id);
        if (l == null) return new JsonObject();
        return o("id", Integer.parseInt(l[0]), "languageId", Integer.parseInt(l[0]), "language_id", Integer.parseInt(l[0]),
                "language", l[2], "key", l[1], "img", base + "/img/flag/" + l[1] + ".png",
                "group", l[2].substring(0, 1), "transfer", 1, "xfTransfer", l[1]);
    }

    static JsonObject labelJson(int id, boolean chosen) {
        String[] l = label(id);
        if (l == null) return new JsonObject();
        return o("id", id, "tagId", id, "tag", l[1], "color", l[2], "isChoosed", chosen, "choosed", chosen);
    }

    static JsonArray langs(List<Integer> ids, String base) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) if (lang(id) != null) out.add(langJson(id, base));
        return a(out);
    }

    static JsonArray labels(List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) if (label(id) != null) out.add(labelJson(id, true));
        return a(out);
    }

    static JsonArray pics(User u, String base) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Integer, String> e : u.beautifulPics.entrySet()) {
            out.add(o("pic_id", String.valueOf(e.getKey()), "picId", String.valueOf(e.getKey()), "pic", base + e.getValue()));
        }
        return a(out);
    }

    /** Another user as the viewer sees them (PersonBean(JSONObject) keys). */
    JsonObject person(User u, User viewer, String base) {
        int rel = viewer == null ? 0 : relation(viewer.id, u.id);
        JsonObject j = o("uid", u.id, "id", u.id, "identify", u.identify, "name", u.name, "age", u.age, "sex", u.sex,
                "pic", url(base, u.pic), "img", base + "/img/flag/" + (lang(u.nativeLang) == null ? "xx" : lang(u.nativeLang)[1]) + ".png",
                "status", rel, "relation", rel, "online", online(u) ? 1 : 0, "timezone", u.timezone, "country", u.country,
                "isVip", u.isVip(), "isSuperVip", u.isSuperVip(), "isNew", now() - u.registerTime < 86400,
                "register_time", u.registerTime, "is_delAccount", u.deleted, "is_banned", banned(u),
                "push_score", u.pushScore, "is_auto_chat", false, "f", u.flavor, "logintype", u.loginWay,
                "abstract", u.about, "fb_id", u.fbId);
        j.add("native", langJson(u.nativeLang, base));
        j.add("target", langs(u.targets, base));
        j.add("label", labels(u.labels));
        j.add("beautiful_pics", pics(u, base));
        if (viewer != null) j.addProperty("score", score(viewer, u));
        return j;
    }

    /** The signed-in user's own record (UserInfoModel keys and UserInfoBean field names). */
    JsonObject self(User u, String token, String base) {
        JsonObject j = o("id", u.id, "userId", u.id, "uid", u.id, "identify", u.identify, "sig", u.sig,
                "name", u.name, "age", u.age, "year", String.valueOf(java.time.Year.now().getValue() - u.age),
                "sex", u.sex, "pic", url(base, u.pic), "abstract", u.about, "fb_id", u.fbId, "fbId", u.fbId,
                "online", online(u) ? "1" : "0", "recommend", "0",
                "is_vip", u.isVip(), "isVip", u.isVip(), "is_super_vip", u.isSuperVip(), "isSuperVip", u.isSuperVip(),
                "over_time", u.overTime, "overTime", u.overTime, "super_over_time", u.superOverTime,
                "old_user", u.registerTime < now() - 60, "oldUser", u.registerTime < now() - 60,
                "loginWay", u.loginWay, "loginway", u.loginWay, "coins", u.coins,
                "match_nums", u.matchNums, "unlock_nums", u.unlockNums, "push_score", u.pushScore);
        if (token != null) j.addProperty("token", token);
        j.add("native", langs(List.of(u.nativeLang), base));
        j.add("nativeLanguage", langs(List.of(u.nativeLang), base));
        j.add("target", langs(u.targets, base));
        j.add("targetLanguage", langs(u.targets, base));
        j.add("labels", labels(u.labels));
        j.add("beautiful_pics", pics(u, base));
        j.add("beautifulPics", pics(u, base));
        return j;
    }

    /** A full profile (PersonInfoBean field names). */
    JsonObject personInfo(User u, User viewer, String base) {
        JsonObject j = person(u, viewer, base);
        j.addProperty("uid", String.valueOf(u.id));
        j.addProperty("likeFind", u.likeFind);
        j.addProperty("like_find", u.likeFind);
        j.addProperty("professional", u.professional);
        j.addProperty("place", u.place);
        j.addProperty("footprint", u.footprint);
        j.addProperty("is_normal", u.pic.isEmpty() ? 2 : 1);
        j.add("education", u.education > 0 ? o("id", u.education, "edu", EDUCATIONS[u.education - 1]) : null);
        j.addProperty("educationTransfer", u.education > 0 ? EDUCATIONS[u.education - 1] : "");
        j.add("beautifulList", pics(u, base));
        j.add("natives", langs(List.of(u.nativeLang), base));
        j.add("targets", langs(u.targets, base));
        j.add("labels", labels(u.labels));
        return j;
    }
}

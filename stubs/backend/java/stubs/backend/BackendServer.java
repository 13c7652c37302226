// Stand-in for the ring-back tone backend: answers the app's endpoints from catalogue.json and in-memory state.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Every call is a POST with a form body; the endpoint is the last path segment. Replies are JSON
 * objects with "success" as text. Lists are paged by "offset", the number of rows the app already
 * holds, PAGE_SIZE rows a page. Billing never confirms: a tone is paid only when test code adds its
 * categoryToneMapID to {@link User#paid}.
 */
public final class BackendServer {

    public static final int PAGE_SIZE = 10;

    private static final Set<String> USER_CALLS = Set.of("seetings", "serviceupdate", "categorylist",
            "advertisingbanner", "advertisingpopup", "latesttone", "mostrequested", "toprated", "recommended",
            "search", "tonebycategory", "tonedetailspush", "tonedetails", "tonefavorite", "addtonerating", "tonebuy",
            "tonesetdefault", "mytone", "clearmytone", "dedicatetone", "dedicatetonelistbytone");

    /** One registered device. Sets and maps are keyed by categoryToneMapID unless said otherwise. */
    public static final class User {
        public final String id, deviceID;
        public volatile String deviceToken = "", countryID, operatorID, gender = "0", language = "1", service = "0";
        /** Paid tones. Nothing in the server adds to it; only test code may. */
        public final Set<String> paid = ConcurrentHashMap.newKeySet();
        public final Set<String> favourites = ConcurrentHashMap.newKeySet();
        /** Paid tones the user took off My Tones (clearmytone). */
        public final Set<String> cleared = ConcurrentHashMap.newKeySet();
        /** This user's rating of each tone, keyed by tone id. */
        public final Map<String, Float> ratings = new ConcurrentHashMap<>();
        /** The categoryToneMapID of the user's default tone, or null. */
        public volatile String defaultTone;
        /** Dedications keyed by dedication id. */
        public final Map<String, Dedication> dedications = new ConcurrentHashMap<>();

        User(String id, String deviceID) {
            this.id = id;
            this.deviceID = deviceID;
        }
    }

    public static final class Dedication {
        public final String id, categoryToneMapID, friendMobile;

        Dedication(String id, String categoryToneMapID, String friendMobile) {
            this.id = id;
            this.categoryToneMapID = categoryToneMapID;
            this.friendMobile = friendMobile;
        }
    }

    /** Registered users keyed by user id (the "id" of the USER record). */
    public final Map<String, User> users = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, JSONObject> categories = new LinkedHashMap<>(), performers = new HashMap<>(),
            tones = new HashMap<>(), operators = new HashMap<>(), maps = new LinkedHashMap<>();
    private int lastUser, lastDedication;

    private BackendServer() throws IOException, JSONException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/catalogue.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        index("categories", categories);
        index("performers", performers);
        index("tones", tones);
        for (JSONObject t : tones.values()) {
            JSONArray ms = t.getJSONArray("maps");
            for (int i = 0; i < ms.length(); i++) {
                maps.put(ms.getJSONObject(i).getString("id"), ms.getJSONObject(i).put("tone", t.getString("id")));
            }
        }
        JSONArray cs = data.getJSONArray("countries");
        for (int i = 0; i < cs.length(); i++) {
            JSONArray os = cs.getJSONObject(i).getJSONArray("operators");
            for (int j = 0; j < os.length(); j++) {
                operators.put(os.getJSONObject(j).getString("id"), os.getJSONObject(j).put("country", cs.getJSONObject(i).getString("id")));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer();
            s.http.start();
            return s;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** "http://127.0.0.1:PORT/", ending with "/" as the app appends endpoint names to it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void index(String key, Map<String, JSONObject> into) throws JSONException {
        JSONArray a = data.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) {
            into.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            JSONObject reply;
            synchronized (this) {
                reply = answer(path.substring(path.lastIndexOf('/') + 1), p);
            }
            byte[] out = (reply == null ? "{\"success\":\"0\",\"msg\":\"Not found\"}" : reply.toString())
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (JSONException | RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String endpoint, Map<String, String> p) throws JSONException {
        switch (endpoint) {
            case "preregsistration": return preRegistration(p);
            case "getcountrywithoperators": return countries();
            case "regsistration": return registration(p);
            case "removededicatedtone": return removeDedication(p.get("id"));
            default: break;
        }
        if (!USER_CALLS.contains(endpoint)) return null;
        if (endpoint.equals("seetings") && (str(p, "userID").isEmpty() || str(p, "deviceID").isEmpty())) {
            return error("userID and deviceID are required");
        }
        User u = users.get(str(p, "userID"));
        if (u == null) return fail("Unknown user, please register");
        int offset = offset(p);
        switch (endpoint) {
            case "seetings": return settings(u, p);
            case "serviceupdate": return serviceUpdate(u, str(p, "service"));
            case "categorylist": return categoryList();
            case "advertisingbanner": return ads("banner");
            case "advertisingpopup": return ads("popup");
            case "latesttone": return page(sorted(m -> true, Comparator.comparing((JSONObject m) -> tone(m).optString("added")).reversed()), offset, u, null);
            case "mostrequested": return page(sorted(m -> true, Comparator.comparingInt((JSONObject m) -> -tone(m).optInt("downloads"))), offset, u, null);
            case "toprated": return page(sorted(m -> true, Comparator.comparingDouble((JSONObject m) -> -rating(tone(m)))), offset, u, null);
            case "recommended": return page(sorted(m -> true, Comparator.comparingInt((JSONObject m) -> tone(m).optInt("recommended"))), offset, u, null);
            case "search": return search(u, p, offset);
            case "tonebycategory": return byCategory(u, str(p, "categoryID"), offset);
            case "tonedetailspush": return pushTone(u, str(p, "choose_category"), str(p, "tone_id"));
            default: break;
        }
        String mapID = str(p, "categoryToneMapID");
        JSONObject m = maps.get(mapID);
        if (m == null && !endpoint.equals("mytone")) return fail("Unknown tone");
        switch (endpoint) {
            case "tonedetails": return ok().put("results", new JSONArray().put(row(m, u, true)));
            case "tonefavorite": return favourite(u, mapID);
            case "addtonerating": return rate(u, m, str(p, "rating"));
            case "tonebuy": return fail("Your purchase request was sent; the tone is yours once the operator confirms the payment");
            case "tonesetdefault": return setDefault(u, mapID);
            case "mytone": return page(sorted(x -> mine(u, x.optString("id")), null), offset, u, null, true);
            case "clearmytone": return clearMyTone(u, mapID);
            case "dedicatetone": return dedicate(u, mapID, str(p, "friend_mobile"));
            default: return dedications(u, mapID);
        }
    }

    // ---- users ----

    private JSONObject preRegistration(Map<String, String> p) throws JSONException {
        String device = str(p, "deviceID");
        if (device.isEmpty()) return error("deviceID is required");
        User u = byDevice(device);
        if (u == null) return new JSONObject().put("success", "2").put("msg", "Device not registered");
        if (!str(p, "device_token").isEmpty()) u.deviceToken = str(p, "device_token");
        return userReply(u);
    }

    private JSONObject registration(Map<String, String> p) throws JSONException {
        String device = str(p, "deviceID");
        if (device.isEmpty()) return error("deviceID is required");
        String bad = checkOperator(p);
        if (bad != null) return fail(bad);
        User u = byDevice(device);
        if (u == null) {
            u = new User(String.valueOf(++lastUser), device);
            users.put(u.id, u);
        }
        return update(u, p);
    }

    private JSONObject settings(User u, Map<String, String> p) throws JSONException {
        String bad = checkOperator(p);
        return bad != null ? fail(bad) : update(u, p);
    }

    private String checkOperator(Map<String, String> p) {
        JSONObject op = operators.get(str(p, "operatorID"));
        if (op == null) return "Please choose a valid operator";
        return op.optString("country").equals(str(p, "countryID")) ? null : "The operator does not serve that country";
    }

    private JSONObject update(User u, Map<String, String> p) throws JSONException {
        u.countryID = str(p, "countryID");
        u.operatorID = str(p, "operatorID");
        if (!str(p, "device_token").isEmpty()) u.deviceToken = str(p, "device_token");
        if (str(p, "gender").matches("[012]")) u.gender = str(p, "gender");
        if (str(p, "language").matches("[12]")) u.language = str(p, "language");
        return userReply(u);
    }

    private JSONObject serviceUpdate(User u, String service) throws JSONException {
        if (!service.matches("[01]")) return fail("Unknown service state");
        u.service = service;
        return ok("1".equals(service) ? "Service activated" : "Service deactivated");
    }

    private User byDevice(String device) {
        for (User u : users.values()) if (u.deviceID.equals(device)) return u;
        return null;
    }

    private JSONObject userReply(User u) throws JSONException {
        JSONObject r = new JSONObject().put("id", u.id).put("device_token", u.deviceToken)
                .put("countryID", u.countryID).put("operatorID", u.operatorID).put("mobile", "").put("email", "")
                .put("gender", u.gender).put("service", u.service).put("language", u.language);
        JSONObject codes = operators.get(u.operatorID).getJSONObject("codes");
        for (String k : new String[]{"activeServiceCode", "deActiveServiceCode", "defaultToneCode", "dedicateFriendCode", "buyToneCode"}) {
            r.put(k, codes.getString(k)).put(k + "_short", codes.getString(k + "_short"));
        }
        return ok().put("results", new JSONArray().put(r));
    }

    private JSONObject countries() throws JSONException {
        JSONArray out = new JSONArray(), cs = data.getJSONArray("countries");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            JSONArray ops = new JSONArray(), os = c.getJSONArray("operators");
            for (int j = 0; j < os.length(); j++) {
                JSONObject o = os.getJSONObject(j);
                ops.put(new JSONObject().put("operatorID", o.getString("id")).put("englishName", o.getString("en")).put("arabicName", o.getString("ar")));
            }
            out.put(new JSONObject().put("countryID", c.getString("id")).put("countryCode", c.getString("code"))
                    .put("englishName", c.getString("en")).put("arabicName", c.getString("ar")).put("operator", ops));
        }
        return out.length() == 0 ? new JSONObject().put("success", "2").put("msg", "No countries available") : ok().put("results", out);
    }

    // ---- catalogue ----

    private JSONObject categoryList() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : categories.values()) {
            out.put(new JSONObject().put("categoryID", c.getString("id")).put("englishName", c.getString("en"))
                    .put("arabicName", c.getString("ar")).put("image", url(c.getString("image"))));
        }
        return out.length() == 0 ? fail("No categories") : ok().put("results", out);
    }

    private JSONObject ads(String kind) throws JSONException {
        JSONArray out = new JSONArray(), cs = data.getJSONArray("campaigns");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject a = cs.getJSONObject(i);
            if (!a.getString("kind").equals(kind)) continue;
            JSONObject c = categories.get(a.getString("category")), t = tones.get(a.optString("tone"));
            out.put(new JSONObject().put("image", url(a.getString("image"))).put("campaign_title", a.getString("title"))
                    .put("promotion", a.getString("promotion")).put("category_id", c.getString("id"))
                    .put("category_english_name", c.getString("en")).put("category_arabic_name", c.getString("ar"))
                    .put("tone_id", t == null ? "" : t.getString("id")).put("choose_category", t == null ? "" : c.getString("id"))
                    .put("tone_english_name", t == null ? "" : t.getString("en")).put("tone_arabic_name", t == null ? "" : t.getString("ar")));
        }
        return out.length() == 0 ? fail("No advertising") : ok().put("results", out);
    }

    private JSONObject search(User u, Map<String, String> p, int offset) throws JSONException {
        String type = str(p, "searchType"), k = str(p, "keyword").toLowerCase();
        if (!type.matches("[12]")) return fail("Unknown search type");
        return page(sorted(m -> {
            JSONObject t = tone(m), who = performers.get(t.optString("performer"));
            JSONObject o = "1".equals(type) ? t : who;
            return o.optString("en").toLowerCase().contains(k) || o.optString("ar").toLowerCase().contains(k);
        }, null), offset, u, null);
    }

    private JSONObject byCategory(User u, String categoryID, int offset) throws JSONException {
        JSONObject c = categories.get(categoryID);
        if (c == null) return fail("Unknown category");
        return page(sorted(m -> m.optString("category").equals(categoryID), Comparator.comparingInt((JSONObject m) -> m.optInt("order"))), offset, u, c);
    }

    private JSONObject pushTone(User u, String categoryID, String toneID) throws JSONException {
        for (JSONObject m : maps.values()) {
            if (m.optString("tone").equals(toneID) && (categoryID.isEmpty() || m.optString("category").equals(categoryID))) {
                return ok().put("results", new JSONArray().put(row(m, u, false)));
            }
        }
        return fail("Tone not found");
    }

    private List<JSONObject> sorted(Predicate<JSONObject> keep, Comparator<JSONObject> order) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject m : maps.values()) if (keep.test(m)) l.add(m);
        if (order != null) l.sort(order);
        return l;
    }

    private JSONObject page(List<JSONObject> rows, int offset, User u, JSONObject category) throws JSONException {
        return page(rows, offset, u, category, false);
    }

    /** Rows from offset (a row count), at most PAGE_SIZE; "0" once offset is past the end. */
    private JSONObject page(List<JSONObject> rows, int offset, User u, JSONObject category, boolean detail) throws JSONException {
        if (offset >= rows.size()) return fail(rows.isEmpty() ? "No tones found" : "No more tones");
        JSONArray out = new JSONArray();
        for (int i = offset; i < Math.min(rows.size(), offset + PAGE_SIZE); i++) out.put(row(rows.get(i), u, detail));
        JSONObject r = ok().put("results", out);
        return category == null ? r : r.put("categoryEnglishName", category.getString("en")).put("categoryArabicName", category.getString("ar"));
    }

    /** TONE_ROW, or with detail the MY_TONE_ROW / TONE_DETAIL of this user. */
    private JSONObject row(JSONObject m, User u, boolean detail) throws JSONException {
        JSONObject t = tone(m), c = categories.get(m.getString("category")), who = performers.get(t.getString("performer"));
        String id = m.getString("id");
        JSONObject r = new JSONObject().put(detail ? "toneID" : "id", t.getString("id")).put("categoryID", c.getString("id"))
                .put("categoryEnglishName", c.getString("en")).put("categoryArabicName", c.getString("ar"))
                .put("englishName", t.getString("en")).put("arabicName", t.getString("ar"))
                .put("performerEnglishName", who.getString("en")).put("performerArabicName", who.getString("ar"))
                .put("ratings", String.valueOf(rating(t))).put("downloads", String.valueOf(t.getInt("downloads")))
                .put("image", url(t.getString("image"))).put("tone", url(t.getString("audio")))
                .put("dispalyOrder", String.valueOf(m.getInt("order"))).put("categoryToneMapID", id);
        if (!detail) return r;
        Float mine = u.ratings.get(t.getString("id"));
        return r.put("purchase", flag(u.paid.contains(id))).put("favorite", flag(u.favourites.contains(id)))
                .put("isdefault", flag(id.equals(u.defaultTone))).put("toneCode", t.getString("code"))
                .put("tonePrice", t.getString("price")).put("myRating", mine == null ? "0" : String.valueOf(mine));
    }

    private JSONObject tone(JSONObject m) {
        return tones.get(m.optString("tone"));
    }

    /** The tone's catalogue rating counted as one vote, averaged with every user's rating; one decimal. */
    private float rating(JSONObject t) {
        double sum = t.optDouble("rating", 0);
        int n = 1;
        for (User u : users.values()) {
            Float r = u.ratings.get(t.optString("id"));
            if (r != null) { sum += r; n++; }
        }
        return Math.round(sum / n * 10) / 10f;
    }

    // ---- the user's tones ----

    private boolean mine(User u, String mapID) {
        return u.favourites.contains(mapID) || (u.paid.contains(mapID) && !u.cleared.contains(mapID));
    }

    private JSONObject favourite(User u, String mapID) throws JSONException {
        boolean now = !u.favourites.remove(mapID);
        if (now) {
            u.favourites.add(mapID);
            u.cleared.remove(mapID);
        }
        return ok(now ? "Added to favourites" : "Removed from favourites").put("result", flag(now));
    }

    private JSONObject rate(User u, JSONObject m, String text) throws JSONException {
        float r;
        try {
            r = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return fail("Rating must be a number from 0 to 5");
        }
        if (!(r >= 0 && r <= 5)) return fail("Rating must be a number from 0 to 5");
        u.ratings.put(m.getString("tone"), r);
        return ok("Thank you for rating").put("toneRating", String.valueOf(rating(tone(m))));
    }

    private JSONObject setDefault(User u, String mapID) throws JSONException {
        if (!u.paid.contains(mapID)) return fail("Buy the tone before setting it as default");
        u.defaultTone = mapID;
        return ok("Default tone set");
    }

    private JSONObject clearMyTone(User u, String mapID) throws JSONException {
        if (!mine(u, mapID)) return fail("The tone is not in My Tones");
        u.favourites.remove(mapID);
        if (u.paid.contains(mapID)) u.cleared.add(mapID);
        return ok("Tone removed from My Tones");
    }

    private JSONObject dedicate(User u, String mapID, String mobile) throws JSONException {
        if (!u.paid.contains(mapID)) return fail("Buy the tone before dedicating it");
        if (mobile.isEmpty()) return fail("Please choose a number");
        for (Dedication d : u.dedications.values()) {
            if (d.categoryToneMapID.equals(mapID) && d.friendMobile.equals(mobile)) return fail("The tone is already dedicated to this number");
        }
        Dedication d = new Dedication(String.valueOf(++lastDedication), mapID, mobile);
        u.dedications.put(d.id, d);
        return ok("Tone dedicated");
    }

    private JSONObject dedications(User u, String mapID) throws JSONException {
        JSONArray out = new JSONArray();
        for (Dedication d : u.dedications.values()) {
            if (d.categoryToneMapID.equals(mapID)) out.put(new JSONObject().put("id", d.id).put("friend_mobile", d.friendMobile));
        }
        return out.length() == 0 ? fail("No dedications") : ok().put("results", out);
    }

    private JSONObject removeDedication(String id) throws JSONException {
        for (User u : users.values()) {
            if (id != null && u.dedications.remove(id) != null) return ok("Dedication removed");
        }
        return fail("Unknown dedication");
    }

    // ---- helpers ----

    private String url(String path) {
        return path.startsWith("http") ? path : baseUrl() + path;
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static int offset(Map<String, String> p) {
        try {
            return Math.max(0, Integer.parseInt(str(p, "offset")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", "1");
    }

    private static JSONObject ok(String msg) throws JSONException {
        return ok().put("msg", msg);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("success", "0").put("msg", msg);
    }

    private static JSONObject error(String error) throws JSONException {
        return new JSONObject().put("success", "400").put("error", error);
    }
}

// Stand-in backend: the API logic (users, media, likes, VIP, scratch cards, balance) over data.json.
package server.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Answers {"code":1,"msg":...,"data":...}; code 1 is success, as the app's callers check. */
public class Backend {

    public static final int OK = 1;
    public static final int NO_DATA = 3007;       // lists: no (more) data
    public static final int NOT_FOUND = 3008;     // video_one: the media is gone (message shown)
    public static final int LOCKED = 4000;        // video_one: locked, data carries the ad to unlock with
    public static final int NOT_LOGGED_IN = 3001; // unknown user or stale token
    public static final int BAD_PARAM = 3002;     // a needed param is missing or wrong
    public static final int RECEIVED = 1114;      // scratch card already received today
    public static final int NOT_BOUND = 1117;     // withdrawal to an account not bound yet (the app offers binding)
    public static final int LOW_BALANCE = 1118;   // withdrawal above the balance

    public static class User {
        public String id, token, imei, nickname;
        public int watched;
        public boolean vip;
        public BigDecimal money = BigDecimal.ZERO;
        public Set<String> liked = new HashSet<>(), unlocked = new HashSet<>(), cards = new HashSet<>();
        public Map<String, String> accounts = new HashMap<>();
        public List<JsonObject> details = new ArrayList<>(), records = new ArrayList<>();
    }

    public final JsonObject data;
    public final JsonObject settings;
    public final Map<String, JsonObject> medias = new LinkedHashMap<>();
    public final Map<String, JsonObject> anchors = new LinkedHashMap<>();
    public final Map<String, User> users = new HashMap<>();
    public final Map<String, User> byImei = new HashMap<>();
    public int nextUserId;
    public int nextRowId = 1;

    public Backend(JsonObject data) {
        this.data = data;
        settings = data.getAsJsonObject("settings");
        nextUserId = settings.get("first_user_id").getAsInt();
        for (JsonElement e : data.getAsJsonArray("medias")) medias.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("anchors")) anchors.put(str(e, "userid"), e.getAsJsonObject());
    }

    /** path: the data file; null reads data.json beside this class (class path, else stubs/ from the project dir). */
    public static JsonObject loadData(String path) throws IOException {
        InputStream in = path != null ? new FileInputStream(path) : Backend.class.getResourceAsStream("data.json");
        if (in == null) in = new FileInputStream(new File("stubs/server/backend/data.json"));
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    public synchronized JsonObject call(String path, Map<String, String> p, String base) {
        switch (path) {
            case "user/get_config": return ok(fill(data.get("config").deepCopy(), "{base}", base));
            case "user/guest_login": return guestLogin(p, base);
            case "user/version_compare": return versionCompare(p, base);
            case "user/pic_list": return mediaList(p, base, "pic", null);
            case "user/video_list": return mediaList(p, base, "video", null);
            case "user/": return mediaList(p, base, null, null);
            case "user/anchor_album_list": return mediaList(p, base, "pic", param(p, "to_userid"));
            case "user/anchor_video_list": return mediaList(p, base, "video", param(p, "to_userid"));
            case "user/anchor_one": return anchorOne(p, base);
            case "user/nearby_list": return nearby(p, base);
            default:
        }
        User u = user(p);
        if (u == null) return fail(NOT_LOGGED_IN, "请先登录");
        switch (path) {
            case "user/get_user_info": return ok(userInfo(u, base));
            case "user/video_one": return videoOne(u, p, base);
            case "user/video_up": return like(u, p);
            case "ad/clickAd": return adReport(u, p, base);
            case "gua_gua_card/index": return cardIndex(u, base);
            case "gua_gua_card/detail": return cardDetail(u, p, base);
            case "gua_gua_card/receive": return cardReceive(u, p, base);
            case "money/with_draw": return withdraw(u, p);
            case "money/detail_list": return rows(u.details, p);
            case "money/withdrawals_record": return rows(u.records, p);
            default: return fail(404, "unknown api: " + path);
        }
    }

    // ---- users

    public User user(Map<String, String> p) {
        User u = users.get(param(p, "userid"));
        return u != null && u.token.equals(param(p, "token")) ? u : null;
    }

    public JsonObject guestLogin(Map<String, String> p, String base) {
        String imei = param(p, "imeil");
        if (imei.isEmpty()) return fail(BAD_PARAM, "缺少设备号");
        User u = byImei.get(imei);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextUserId++);
            u.imei = imei;
            u.nickname = "游客" + u.id;
            users.put(u.id, u);
            byImei.put(imei, u);
        }
        if (u.token == null) u.token = UUID.randomUUID().toString().replace("-", "");
        JsonObject info = userInfo(u, base);
        info.addProperty("token", u.token);
        return ok(info);
    }

    public JsonObject userInfo(User u, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", base + "/media/avatar_" + u.id + ".png");
        o.addProperty("signature", settings.get("signature").getAsString());
        o.addProperty("money", money(u.money));
        o.addProperty("is_vip", u.vip ? "1" : "0");
        o.addProperty("watch_count", String.valueOf(u.watched));
        o.addProperty("need_count", String.valueOf(required()));
        return o;
    }

    public int required() {
        return settings.get("required_count").getAsInt();
    }

    // ---- media

    /** kind "pic"/"video"/null (both); anchor null for all; "type" filters on the media's source types. */
    public JsonObject mediaList(Map<String, String> p, String base, String kind, String anchor) {
        User u = user(p);
        String type = param(p, "type");
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject m : medias.values()) {
            if (kind != null && !kind.equals(str(m, "_kind"))) continue;
            if (anchor != null && !anchor.equals(str(m, "userid"))) continue;
            if (anchor == null && !type.isEmpty() && !(" " + str(m, "_types") + " ").contains(" " + type + " ")) continue;
            all.add(media(m, u, base));
        }
        JsonArray list = page(all, p);
        if (list == null) return fail(NO_DATA, "没有更多数据了");
        JsonObject d = new JsonObject();
        d.add("list", list);
        JsonObject ads = data.getAsJsonObject("list_ads");
        for (String k : ads.keySet()) d.add(k, ads.get(k).deepCopy());
        return ok(d);
    }

    /** The app's view of one media for user u (null: anonymous); a locked video has no url. */
    public JsonObject media(JsonObject m, User u, String base) {
        JsonObject o = publicCopy(m);
        String id = str(m, "id");
        JsonObject a = anchors.get(str(m, "userid"));
        o.addProperty("nickname", str(a, "nickname"));
        o.addProperty("avatar", base + "/media/avatar_" + str(m, "userid") + ".png");
        o.addProperty("cover_url", base + "/media/" + id + ".png");
        o.addProperty("url", locked(m, u) ? "" : base + "/media/" + id + ("pic".equals(str(m, "_kind")) ? ".png" : ".mp4"));
        o.addProperty("up", u != null && u.liked.contains(id) ? "1" : "0");
        o.addProperty("up_num", String.valueOf(m.get("up_num").getAsInt()));
        o.addProperty("num", String.valueOf(m.get("num").getAsInt()));
        return o;
    }

    public boolean locked(JsonObject m, User u) {
        boolean lock = m.has("_lock") && m.get("_lock").getAsBoolean();
        return lock && (u == null || !(u.vip || u.unlocked.contains(str(m, "id"))));
    }

    public JsonObject videoOne(User u, Map<String, String> p, String base) {
        JsonObject m = medias.get(param(p, "id"));
        if (m == null) return fail(NOT_FOUND, "该视频已下架");
        if (locked(m, u)) {
            JsonObject d = new JsonObject();
            d.add("copyright_ad_config", data.getAsJsonObject("config").get("copyright_ad_config").deepCopy());
            return answer(LOCKED, "观看一段广告即可解锁观看", d);
        }
        m.addProperty("num", m.get("num").getAsInt() + 1);
        JsonObject o = media(m, u, base);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "url", "cover_url", "title", "num", "up", "up_num", "nickname"}) d.add(k, o.get(k));
        return ok(d);
    }

    public JsonObject like(User u, Map<String, String> p) {
        JsonObject m = medias.get(param(p, "id"));
        if (m == null) return fail(NOT_FOUND, "该视频已下架");
        if (u.liked.add(str(m, "id"))) m.addProperty("up_num", m.get("up_num").getAsInt() + 1);
        JsonObject d = new JsonObject();
        d.addProperty("up", "1");
        d.addProperty("click_ad", "0");
        return ok(d);
    }

    public JsonObject anchorOne(Map<String, String> p, String base) {
        JsonObject a = anchors.get(param(p, "to_userid"));
        if (a == null) return fail(NOT_FOUND, "该用户不存在");
        JsonObject o = publicCopy(a);
        o.addProperty("avatar", base + "/media/avatar_" + str(a, "userid") + ".png");
        return ok(o);
    }

    /** The anchors by distance from the caller's latitude/longitude (when sent). */
    public JsonObject nearby(Map<String, String> p, String base) {
        double lat = dbl(param(p, "latitude")), lng = dbl(param(p, "longitude"));
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject a : anchors.values()) {
            JsonObject o = publicCopy(a);
            o.addProperty("avatar", base + "/media/avatar_" + str(a, "userid") + ".png");
            if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                double km = km(lat, lng, a.get("_lat").getAsDouble(), a.get("_lng").getAsDouble());
                o.addProperty("_km", km);
                o.addProperty("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km));
            } else {
                o.addProperty("distance", "");
            }
            people.add(o);
        }
        people.sort((x, y) -> x.has("_km") ? Double.compare(x.get("_km").getAsDouble(), y.get("_km").getAsDouble()) : 0);
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject o : people) {
            o.remove("_km");
            all.add(o);
        }
        JsonArray list = page(all, p);
        if (list == null) return fail(NO_DATA, "附近暂无更多的人");
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    // ---- ads and VIP

    /** An ad watched. Scene "1": toward VIP (VIP once required_count are watched); with a media id: that media unlocked; other scenes are acknowledged. */
    public JsonObject adReport(User u, Map<String, String> p, String base) {
        String mediaId = param(p, "id");
        if (!mediaId.isEmpty()) {
            if (!medias.containsKey(mediaId)) return fail(NOT_FOUND, "该视频已下架");
            u.unlocked.add(mediaId);
        } else if ("1".equals(param(p, "scene")) && !u.vip) {
            u.watched++;
            u.vip = u.watched >= required();
        }
        return ok(userInfo(u, base));
    }

    // ---- version

    public JsonObject versionCompare(Map<String, String> p, String base) {
        JsonObject v = fill(data.get("version").deepCopy(), "{base}", base).getAsJsonObject();
        int mine = (int) dbl0(param(p, "version_code"));
        v.addProperty("up", mine < v.get("version_code").getAsInt() ? "1" : "0");
        return ok(v);
    }

    public JsonObject updateJson(String base) {
        JsonObject o = fill(data.get("version").deepCopy(), "{base}", base).getAsJsonObject();
        o.addProperty("base_url", base);
        return o;
    }

    // ---- scratch cards and balance (vouchers)

    /** Today's cards; each can be received once a day. */
    public JsonObject cardIndex(User u, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cards")) list.add(card(u, e.getAsJsonObject(), base));
        JsonObject d = new JsonObject();
        d.addProperty("coupon", money(u.money));
        d.add("list", list);
        return ok(d);
    }

    /** Card c as user u sees it: the prize shows once received. */
    public JsonObject card(User u, JsonObject c, String base) {
        JsonObject o = publicCopy(c);
        boolean got = u.cards.contains(today() + "/" + str(c, "id"));
        o.addProperty("img", base + "/media/card_" + str(c, "id") + ".png");
        o.addProperty("status", got ? "1" : "0");
        BigDecimal prize = got ? prize(u, c) : BigDecimal.ZERO;
        o.addProperty("prize", prize.signum() > 0 ? money(prize) : ""); // "": nothing won (or not scratched)
        return o;
    }

    /** The prize of card c for user u today: a whole number of vouchers between _min and _max. */
    public BigDecimal prize(User u, JsonObject c) {
        int min = c.get("_min").getAsInt(), max = c.get("_max").getAsInt();
        return BigDecimal.valueOf(min + Math.floorMod((u.id + "/" + today() + "/" + str(c, "id")).hashCode(), max - min + 1));
    }

    public JsonObject findCard(String id) {
        for (JsonElement e : data.getAsJsonArray("cards")) if (id.equals(str(e, "id"))) return e.getAsJsonObject();
        return null;
    }

    public JsonObject cardDetail(User u, Map<String, String> p, String base) {
        JsonObject c = findCard(param(p, "id"));
        return c == null ? fail(BAD_PARAM, "刮刮卡不存在") : ok(card(u, c, base));
    }

    public JsonObject cardReceive(User u, Map<String, String> p, String base) {
        JsonObject c = findCard(param(p, "id"));
        if (c == null) return fail(BAD_PARAM, "刮刮卡不存在");
        if (!u.cards.add(today() + "/" + str(c, "id"))) return fail(RECEIVED, "今天已经刮过这张卡了");
        BigDecimal prize = prize(u, c);
        u.money = u.money.add(prize);
        if (prize.signum() > 0) u.details.add(0, row(str(c, "title"), "+" + money(prize), "1"));
        JsonObject o = card(u, c, base);
        o.addProperty("coupon", money(u.money));
        return ok(o);
    }

    /** No money: the account info. Otherwise a withdrawal checked against the way, its account and the balance. */
    public JsonObject withdraw(User u, Map<String, String> p) {
        String wayId = param(p, "withdraw_way");
        if (!param(p, "account").isEmpty()) u.accounts.put(wayId, param(p, "account"));
        JsonObject info = fill(data.get("exchange").deepCopy(), "{nickname}", u.nickname).getAsJsonObject();
        JsonObject way = null;
        for (JsonElement w : info.getAsJsonArray("withdraw_way_list")) {
            JsonObject o = w.getAsJsonObject();
            String bound = u.accounts.get(str(o, "id"));
            if (bound != null) o.addProperty("1".equals(str(o, "id")) ? "withdraw_account" : "account_name", bound);
            if (str(o, "id").equals(wayId)) way = o;
        }
        info.addProperty("limit_amount", money(u.money));
        String amount = param(p, "money");
        if (amount.isEmpty()) return ok(info);
        if (way == null) return answer(BAD_PARAM, "请选择提现方式", info);
        if (str(way, "account_name").isEmpty() && str(way, "withdraw_account").isEmpty()) return answer(NOT_BOUND, "请先绑定" + str(way, "name") + "账户", info);
        BigDecimal m = new BigDecimal(dbl0(amount)).setScale(2, RoundingMode.HALF_UP);
        boolean offered = false;
        for (JsonElement n : info.getAsJsonArray("normal")) offered |= new BigDecimal(str(n, "money")).compareTo(m) == 0;
        if (!offered) return answer(BAD_PARAM, "提现金额不正确", info);
        if (u.money.compareTo(m) < 0) return answer(LOW_BALANCE, "兑换券不足", info);
        u.money = u.money.subtract(m);
        u.details.add(0, row("提现到" + str(way, "name"), "-" + money(m), "2"));
        u.records.add(0, row("提现到" + str(way, "name"), money(m), "0"));
        info.addProperty("limit_amount", money(u.money));
        return answer(OK, "提现申请已提交，审核中", info);
    }

    /** A balance detail / withdrawal record row; type "1" income, "2" spent, "0" withdrawal under review. */
    public JsonObject row(String title, String money, String type) {
        Date now = new Date();
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(nextRowId++));
        o.addProperty("title", title);
        o.addProperty("money", money);
        o.addProperty("type", type);
        o.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        o.addProperty("current_date", new SimpleDateFormat("yyyy-MM-dd").format(now));
        return o;
    }

    public JsonObject rows(List<JsonObject> rows, Map<String, String> p) {
        JsonArray list = page(new ArrayList<JsonElement>(rows), p);
        if (list == null) return fail(NO_DATA, rows.isEmpty() ? "暂无记录" : "没有更多了");
        JsonObject d = new JsonObject();
        d.add("list", list);
        return ok(d);
    }

    // ---- helpers

    /** The page asked for ("page" from 1, "page_size" or the default); null past the end. */
    public JsonArray page(List<JsonElement> all, Map<String, String> p) {
        int page = Math.max(1, (int) dbl0(param(p, "page")));
        int size = (int) dbl0(param(p, "page_size"));
        if (size <= 0) size = settings.get("page_size").getAsInt();
        int from = (page - 1) * size;
        if (from >= all.size()) return null;
        JsonArray out = new JsonArray();
        for (JsonElement e : all.subList(from, Math.min(all.size(), from + size))) out.add(e);
        return out;
    }

    /** Replaces key (e.g. "{base}", the server's own address) in every string of the tree. */
    public static JsonElement fill(JsonElement e, String key, String value) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : o.keySet()) o.add(k, fill(o.get(k), key, value));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, fill(a.get(i), key, value));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new com.google.gson.JsonPrimitive(e.getAsString().replace(key, value));
        }
        return e;
    }

    /** A copy without the server's own "_" keys. */
    public static JsonObject publicCopy(JsonObject o) {
        JsonObject c = new JsonObject();
        for (String k : o.keySet()) if (!k.startsWith("_")) c.add(k, o.get(k).deepCopy());
        return c;
    }

    public static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    public static String str(JsonElement o, String key) {
        if (o == null || !o.getAsJsonObject().has(key) || o.getAsJsonObject().get(key).isJsonNull()) return "";
        return o.getAsJsonObject().get(key).getAsString();
    }

    public static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static double dbl0(String s) {
        double d = dbl(s);
        return Double.isNaN(d) ? 0 : d;
    }

    /** "12", "0.5": vouchers without trailing zeros. */
    public static String money(BigDecimal m) {
        return m.signum() == 0 ? "0" : m.stripTrailingZeros().toPlainString();
    }

    public static JsonObject ok(JsonElement data) {
        return answer(OK, "success", data);
    }

    public static JsonObject fail(int code, String msg) {
        return answer(code, msg, null);
    }

    /** The envelope {code, msg, data}. */
    public static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }
}

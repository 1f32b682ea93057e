// Stand-in for the app's backend: the service set-up actions after approval (not part of the app).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * get_region_list, coach_search_businesses, set_service_area, set_coach_service, coach_service_list,
 * del_coach_service, set_bespeak_time, set_bank_account, set_exercise_category, set_sport_category.
 *
 * The set-up chain after approval (status "4") is driven by the coach's datum_status, which each
 * step moves on when it is saved: service area "1" → project "5" → bookable times "2" → receiving
 * account "4" → "10" (set up; is_new_coach becomes "2"). A coach approved on the new-coach path
 * (datum_status "10", is_new_coach "1") picks a sport category, a service area and a project; the
 * project ends that path (is_new_coach "2"). Outside the chain the same actions just edit.
 *
 * Regions and venues are the fixed data of seed-more.json; projects are in table "services"
 * ({goods_id, coach_id, cat_id, project_name, role_id, price, minutes, thumb_url, add_time}); the
 * rest is kept on the coach record (service_area_list, often_area_list, bespeak_time,
 * bank_account [{bank_id, card_no, payee, bank_name, bank_city, type}], category_list, ...).
 */
public class SetupActions {
    static final int MAX_SERVICES = 3;
    /** Every date the server works out is a day in China time, as the app shows every time (DateUtil). */
    static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");
    private static JsonObject moreData;

    public static void register(final StubServer s) {
        final Store store = s.store;

        // The regions of a city; entry 0 is "all" (region_id "-1").
        s.register("get_region_list", new Action() {
            @Override
            public Object run(Call call) {
                String cityId = call.need("city_id");
                JsonArray regions = cityRegions(cityId);
                if (regions == null) {
                    throw new Refused("3101", "该城市暂未开通服务区域");
                }
                JsonArray list = new JsonArray();
                list.add(allRegion());
                list.addAll(regions.deepCopy());
                return list;
            }
        });

        // Venues whose name, address or district holds search_text, in the city when one is
        // given, page by page (count a page).
        s.register("coach_search_businesses", new Action() {
            @Override
            public Object run(Call call) {
                String text = call.need("search_text").trim().toLowerCase(Locale.ROOT);
                String cityId = call.param("city_id");
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonElement e : more().getAsJsonArray("businesses")) {
                    JsonObject b = e.getAsJsonObject();
                    if (!cityId.isEmpty() && cityRegions(cityId) != null && !cityId.equals(str(b, "city_id"))) {
                        continue;
                    }
                    if (str(b, "name").toLowerCase(Locale.ROOT).contains(text)
                            || str(b, "address").toLowerCase(Locale.ROOT).contains(text)
                            || str(b, "sub_region").toLowerCase(Locale.ROOT).contains(text)) {
                        found.add(business(b));
                    }
                }
                return page(found, call, 20);
            }
        });

        s.register("set_service_area", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                String serviceArea = call.param("service_area").trim();
                String oftenArea = call.param("often_area").trim();
                if (serviceArea.isEmpty() && oftenArea.isEmpty()) {
                    throw new Refused("3102", "请设置您的常驻场地/服务区域");
                }
                JsonArray regionList = new JsonArray();
                StringBuilder regionNames = new StringBuilder();
                for (String id : ids(serviceArea)) {
                    JsonObject r = id.equals("-1") ? allRegion() : region(id);
                    if (r == null) {
                        throw new Refused("3103", "服务区域不存在: " + id);
                    }
                    regionList.add(r);
                    regionNames.append(regionNames.length() > 0 ? " | " : "").append(str(r, "region_name"));
                    if (id.equals("-1")) {
                        break;
                    }
                }
                JsonArray venueList = new JsonArray();
                StringBuilder venueNames = new StringBuilder();
                for (String id : ids(oftenArea)) {
                    JsonObject b = businessById(id);
                    if (b == null) {
                        throw new Refused("3104", "常驻场地不存在: " + id);
                    }
                    venueList.add(b);
                    venueNames.append(venueNames.length() > 0 ? "," : "").append(str(b, "name"));
                }
                coach.add("service_area_list", regionList);
                coach.addProperty("service_area", regionNames.toString());
                coach.add("often_area_list", venueList);
                coach.addProperty("often_area", venueNames.toString());
                advance(coach, "1", "5");
                return Store.coachReply(coach);
            }
        });

        // Publishes a project: price 1–9999, 1–4 hours, role "1" coach or "2" sparring; at most 3.
        s.register("set_coach_service", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("coach_id"));
                String coachId = str(coach, "user_id");
                String name = call.need("project_name").trim();
                String catId = call.need("cat_id");
                if (ApplyActions.categoryById(store, coachId, catId) == null) {
                    throw new Refused("3105", "运动类目不存在: " + catId);
                }
                int price = intOf(call.need("price"), -1);
                if (price < 1 || price > 9999 || call.param("price").trim().startsWith("0")) {
                    throw new Refused("3106", "价格须为1-9999的整数");
                }
                int hour = intOf(call.param("hour").isEmpty() ? "2" : call.param("hour"), -1);
                if (hour < 1 || hour > 4) {
                    throw new Refused("3107", "时长须为1-4小时");
                }
                String role = call.param("role_id").isEmpty() ? "2" : call.param("role_id");
                if (!role.equals("1") && !role.equals("2")) {
                    throw new Refused("3108", "角色只能是教练或陪练");
                }
                if (services(store, coachId).size() >= MAX_SERVICES) {
                    throw new Refused("3109", "您的约练项目已达上限");
                }
                JsonObject g = new JsonObject();
                g.addProperty("goods_id", store.nextId("goods"));
                g.addProperty("coach_id", coachId);
                g.addProperty("cat_id", catId);
                g.addProperty("project_name", name);
                g.addProperty("role_id", role);
                g.addProperty("price", String.valueOf(price));
                g.addProperty("minutes", String.valueOf(hour * 60));
                g.addProperty("thumb_url", "");
                g.addProperty("add_time", String.valueOf(now()));
                store.table("services").add(g);
                advance(coach, "5", "2");
                if ("10".equals(str(coach, "datum_status")) && "1".equals(str(coach, "is_new_coach"))) {
                    coach.addProperty("is_new_coach", "2");
                }
                return null;
            }
        });

        s.register("coach_service_list", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("coach_id"));
                JsonArray list = new JsonArray();
                for (JsonObject g : services(store, str(coach, "user_id"))) {
                    list.add(g.deepCopy());
                }
                return list;
            }
        });

        // Deletes a project, never the coach's last one.
        s.register("del_coach_service", new Action() {
            @Override
            public Object run(Call call) {
                String goodsId = call.need("goods_id");
                JsonObject coach = store.coach(call.need("coach_id"));
                List<JsonObject> own = services(store, str(coach, "user_id"));
                JsonObject target = null;
                for (JsonObject g : own) {
                    if (goodsId.equals(str(g, "goods_id"))) {
                        target = g;
                    }
                }
                if (target == null) {
                    throw new Refused("3110", "约练项目不存在");
                }
                if (own.size() <= 1) {
                    throw new Refused("3111", "无法删除，约练项目至少保证1个以上！");
                }
                store.table("services").remove(target);
                return null;
            }
        });

        // The week grid: codes a..g (Monday..Sunday) with 1..3 (morning, afternoon, night).
        s.register("set_bespeak_time", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                StringBuilder sb = new StringBuilder();
                for (String code : ids(call.param("selected_time"))) {
                    if (!code.matches("[a-g][1-3]")) {
                        throw new Refused("3112", "时间段不正确: " + code);
                    }
                    if (!("," + sb + ",").contains("," + code + ",")) {
                        sb.append(sb.length() > 0 ? "," : "").append(code);
                    }
                }
                if (sb.length() == 0) {
                    throw new Refused("3113", "请选择可预约时间");
                }
                coach.addProperty("bespeak_time", sb.toString());
                advance(coach, "2", "4");
                return Store.coachReply(coach);
            }
        });

        // The receiving account (one; a new one replaces it and keeps its bank_id).
        s.register("set_bank_account", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                String payee = call.need("payee").trim();
                String cardNo = call.need("card_no").replace(" ", "");
                if (!cardNo.matches("[0-9]{8,30}")) {
                    throw new Refused("3114", "银行卡号不正确");
                }
                JsonArray accounts = ApplyActions.array(coach, "bank_account");
                JsonObject account = new JsonObject();
                account.addProperty("bank_id", accounts.size() > 0 && !str(accounts.get(0).getAsJsonObject(), "bank_id").isEmpty()
                        ? str(accounts.get(0).getAsJsonObject(), "bank_id") : store.nextId("bank"));
                account.addProperty("card_no", cardNo);
                account.addProperty("payee", payee);
                account.addProperty("bank_name", call.param("bank_name").trim());
                account.addProperty("bank_city", call.param("bank_city").trim());
                account.addProperty("type", call.param("type").isEmpty() ? "1" : call.param("type"));
                JsonArray list = new JsonArray();
                list.add(account);
                coach.add("bank_account", list);
                if (advance(coach, "4", "10")) {
                    coach.addProperty("is_new_coach", "2");
                }
                return Store.coachReply(coach);
            }
        });

        // Categories and the hourly price within the static price range.
        s.register("set_exercise_category", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                JsonArray categories = ApplyActions.categories(store, coach, call.need("categories"));
                double price = numOf(call.need("price"), -1);
                JsonObject statics = store.seed().getAsJsonObject("static_data");
                JsonElement own = store.root().get("static_data");
                if (own != null && own.isJsonObject()) {
                    statics = own.getAsJsonObject();
                }
                int min = statics.has("min_price") ? statics.get("min_price").getAsInt() : 1;
                int max = statics.has("max_price") ? statics.get("max_price").getAsInt() : 9999;
                if (price < min || price > max) {
                    throw new Refused("3115", "价格须在" + min + "-" + max + "元之间");
                }
                coach.add("category_list", categories);
                coach.addProperty("category_price", amount(price));
                advance(coach, "3", "4");
                return Store.coachReply(coach);
            }
        });

        // The new coach's sport category: it becomes the coach's category.
        s.register("set_sport_category", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                JsonArray categories = ApplyActions.categories(store, coach, call.need("categories"));
                JsonArray list = new JsonArray();
                list.add(categories.get(0));
                coach.add("category_list", list);
                return null;
            }
        });
    }

    /** Moves datum_status from `from` to `to` when the coach is at that step; true when moved. */
    private static boolean advance(JsonObject coach, String from, String to) {
        if (from.equals(str(coach, "datum_status"))) {
            coach.addProperty("datum_status", to);
            return true;
        }
        return false;
    }

    /** The coach's projects in the order they were published. */
    static List<JsonObject> services(Store store, String coachId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : store.table("services")) {
            if (coachId.equals(str(e.getAsJsonObject(), "coach_id"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject allRegion() {
        JsonObject all = new JsonObject();
        all.addProperty("region_id", "-1");
        all.addProperty("region_name", more().get("all_region_name").getAsString());
        return all;
    }

    private static JsonArray cityRegions(String cityId) {
        JsonObject regions = more().getAsJsonObject("regions");
        return regions.has(cityId) ? regions.getAsJsonArray(cityId) : null;
    }

    private static JsonObject region(String id) {
        for (java.util.Map.Entry<String, JsonElement> city : more().getAsJsonObject("regions").entrySet()) {
            for (JsonElement e : city.getValue().getAsJsonArray()) {
                if (id.equals(str(e.getAsJsonObject(), "region_id"))) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** A venue as the app gets it (all strings, coordinates numeric). */
    private static JsonObject business(JsonObject b) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"business_id", "name", "address", "longitude", "latitude", "sub_region"}) {
            o.addProperty(k, str(b, k));
        }
        return o;
    }

    static JsonObject businessById(String id) {
        for (JsonElement e : more().getAsJsonArray("businesses")) {
            if (id.equals(str(e.getAsJsonObject(), "business_id"))) {
                return business(e.getAsJsonObject());
            }
        }
        return null;
    }

    // ------------------------------------------------ shared by HomeActions and OrderActions

    /** stubserver/seed-more.json, read once (callers copy what they change). */
    static synchronized JsonObject more() {
        if (moreData == null) {
            InputStream in = StubServer.class.getResourceAsStream("seed-more.json");
            if (in == null) {
                throw new IllegalStateException("stubserver/seed-more.json is not on the class path");
            }
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                moreData = JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read stubserver/seed-more.json", e);
            }
        }
        return moreData;
    }

    /** The store's table, filled from seed-more.json's array of the same name on first use. */
    static JsonArray seeded(Store store, String name) {
        if (!store.root().has(name)) {
            JsonArray t = store.table(name);
            t.addAll(more().getAsJsonArray(name).deepCopy());
        }
        return store.table(name);
    }

    /** The student (made by the student app) with user_id; refused when there is none. */
    static JsonObject student(String userId) {
        for (JsonElement e : more().getAsJsonArray("students")) {
            if (userId.equals(str(e.getAsJsonObject(), "user_id"))) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        throw new Refused("3120", "学员不存在");
    }

    /** One page of items by the call's page (from 1) and count (default defCount). */
    static JsonArray page(List<JsonObject> items, Call call, int defCount) {
        int page = Math.max(1, intOf(call.param("page"), 1));
        int count = intOf(call.param("count"), defCount);
        if (count < 1) {
            count = defCount;
        }
        JsonArray out = new JsonArray();
        long from = (long) (page - 1) * count;
        for (long i = from; i < items.size() && i < from + count; i++) {
            out.add(items.get((int) i));
        }
        return out;
    }

    /** Comma-separated values, blanks dropped. */
    static List<String> ids(String joined) {
        List<String> list = new ArrayList<String>();
        for (String p : joined.split(",")) {
            if (!p.trim().isEmpty()) {
                list.add(p.trim());
            }
        }
        return list;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int intOf(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double numOf(String v, double def) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A money amount as text: "0", "120", "120.5". */
    static String amount(double v) {
        BigDecimal d = new BigDecimal(String.valueOf(Math.round(v * 100) / 100.0)).stripTrailingZeros();
        return d.signum() == 0 ? "0" : d.toPlainString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The start of today in China time. */
    static Calendar today() {
        Calendar day = Calendar.getInstance(CHINA);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** The start of the day that the call's parameter `name` gives as yyyy-MM-dd, in China time. */
    static Calendar day(Call call, String name) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(CHINA);
        f.setLenient(false);
        Calendar day = Calendar.getInstance(CHINA);
        try {
            day.setTime(f.parse(call.need(name)));
        } catch (ParseException e) {
            throw new Refused("1003", name + " 格式应为 yyyy-MM-dd");
        }
        return day;
    }
}

// Stand-in for the app's backend: the home and profile actions (not part of the app).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * get_message_count_list, update_coach_message_count, report_position, list_level_photo,
 * upload_level_photo (multipart, file part "uploadedfile"), get_coach_bespeak_time, user_introduce,
 * get_comment_info; and set_level_status, the back office's verdict on the level proofs.
 *
 * Message counts are in table "message_counts" ({coach_id, type, count}; type 2 = orders, raised
 * by OrderActions when a student books). Level-proof photos are in table "level_photos"
 * ({attach_id, image_id, image_url, thumb_url, coach_id}; ApplyActions' del_photo type 3 finds them
 * there), their review state in table "level_status" ({coach_id, level}; "3" = approved, then
 * read-only). Comments are in table "comments" ({comment_id, type "1" on a student / "2" on a coach,
 * user_id of the one commented on, author_id, coach_name = the author's name, content, add_time,
 * comment_rank, order_id, com_img [{attach_id, url, thumb_url}]}), seeded from seed-more.json.
 */
public class HomeActions {
    static final int MAX_LEVEL_PHOTOS = 6;

    public static void register(final StubServer s) {
        final Store store = s.store;

        s.register("get_message_count_list", new Action() {
            @Override
            public Object run(Call call) {
                String coachId = SetupActions.str(store.coach(call.need("coach_id")), "user_id");
                messageCount(store, coachId, 2);
                JsonArray list = new JsonArray();
                for (JsonElement e : store.table("message_counts")) {
                    JsonObject m = e.getAsJsonObject();
                    if (coachId.equals(SetupActions.str(m, "coach_id"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("type", m.get("type").getAsInt());
                        o.addProperty("count", m.get("count").getAsInt());
                        list.add(o);
                    }
                }
                return list;
            }
        });

        // The coach has read `count` messages of `type`: the count goes down by that much.
        s.register("update_coach_message_count", new Action() {
            @Override
            public Object run(Call call) {
                String coachId = SetupActions.str(store.coach(call.need("coach_id")), "user_id");
                int type = SetupActions.intOf(call.need("type"), -1);
                int read = SetupActions.intOf(call.need("count"), -1);
                if (type < 0 || read < 0) {
                    throw new Refused("1003", "type 与 count 须为非负整数");
                }
                JsonObject m = messageCount(store, coachId, type);
                m.addProperty("count", Math.max(0, m.get("count").getAsInt() - read));
                return null;
            }
        });

        s.register("report_position", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                double lng = SetupActions.numOf(call.need("longitude"), Double.NaN);
                double lat = SetupActions.numOf(call.need("latitude"), Double.NaN);
                if (Double.isNaN(lng) || Double.isNaN(lat) || Math.abs(lng) > 180 || Math.abs(lat) > 90) {
                    throw new Refused("1003", "经纬度不正确");
                }
                coach.addProperty("longitude", call.param("longitude").trim());
                coach.addProperty("latitude", call.param("latitude").trim());
                return Store.coachReply(coach);
            }
        });

        s.register("list_level_photo", new Action() {
            @Override
            public Object run(Call call) {
                String coachId = SetupActions.str(store.coach(call.need("coach_id")), "user_id");
                JsonArray photos = new JsonArray();
                for (JsonObject p : levelPhotos(store, coachId)) {
                    JsonObject o = p.deepCopy();
                    o.remove("coach_id");
                    photos.add(o);
                }
                JsonObject data = new JsonObject();
                data.addProperty("level", levelStatus(store, coachId));
                data.add("levelPhoto", photos);
                return data;
            }
        });

        // One level-proof photo (multipart POST, query user_id); at most 6, none once approved.
        s.register("upload_level_photo", new Action() {
            @Override
            public Object run(Call call) {
                String coachId = SetupActions.str(store.coach(call.need("user_id")), "user_id");
                if ("3".equals(levelStatus(store, coachId))) {
                    throw new Refused("5001", "运动等级证明已审核通过，不能再修改");
                }
                if (levelPhotos(store, coachId).size() >= MAX_LEVEL_PHOTOS) {
                    throw new Refused("5002", "最多上传" + MAX_LEVEL_PHOTOS + "张证明照片");
                }
                File f = s.saveUpload(call);
                String id = store.nextId("attach");
                JsonObject img = new JsonObject();
                img.addProperty("attach_id", id);
                img.addProperty("image_id", id);
                img.addProperty("image_url", s.fileUrl(f));
                img.addProperty("thumb_url", s.fileUrl(f));
                JsonObject row = img.deepCopy();
                row.addProperty("coach_id", coachId);
                store.table("level_photos").add(row);
                return img;
            }
        });

        // The back office reviews the level proofs: level "3" approves them (read-only for the app).
        s.register("set_level_status", new Action() {
            @Override
            public Object run(Call call) {
                String coachId = SetupActions.str(store.coach(call.need("coach_id")), "user_id");
                String level = call.need("level");
                JsonObject row = null;
                for (JsonElement e : store.table("level_status")) {
                    if (coachId.equals(SetupActions.str(e.getAsJsonObject(), "coach_id"))) {
                        row = e.getAsJsonObject();
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("coach_id", coachId);
                    store.table("level_status").add(row);
                }
                row.addProperty("level", level);
                return null;
            }
        });

        // The next 7 days from today: a slot is free ("1") when it is in the coach's bookable week
        // grid, not yet begun, and no open order takes it.
        s.register("get_coach_bespeak_time", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("coach_id"));
                String grid = "," + SetupActions.str(coach, "bespeak_time").replace(" ", "") + ",";
                Calendar day = SetupActions.today();
                JsonArray list = new JsonArray();
                String[] ranges = {"morning", "afternoon", "night"};
                JsonObject hours = SetupActions.more().getAsJsonObject("time_ranges");
                for (int i = 0; i < 7; i++) {
                    long date = day.getTimeInMillis() / 1000;
                    char code = weekCode(day);
                    JsonObject o = new JsonObject();
                    o.addProperty("date", date);
                    for (int r = 1; r <= 3; r++) {
                        boolean free = grid.contains("," + code + r + ",")
                                && date + hours.get(String.valueOf(r)).getAsInt() * 3600L > SetupActions.now()
                                && OrderActions.openOrderAt(store, SetupActions.str(coach, "user_id"), date, String.valueOf(r)) == null;
                        o.addProperty(ranges[r - 1], free ? "1" : "0");
                    }
                    list.add(o);
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                return list;
            }
        });

        // A student's profile as the coach sees it, with the latest 3 comments coaches made on them.
        s.register("user_introduce", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject st = SetupActions.student(call.need("user_id"));
                List<JsonObject> comments = comments(store, "1", SetupActions.str(st, "user_id"));
                double sum = 0;
                for (JsonObject c : comments) {
                    sum += c.get("comment_rank").getAsDouble();
                }
                JsonObject data = new JsonObject();
                for (String k : new String[] {"user_id", "nick_name", "avatar_original", "gender", "region_name", "signature"}) {
                    data.addProperty(k, SetupActions.str(st, k));
                }
                data.addProperty("mobile_phone", SetupActions.str(st, "mobile"));
                data.addProperty("average", comments.isEmpty() ? 0 : Math.round(sum / comments.size() * 10) / 10.0);
                data.addProperty("com_number", String.valueOf(comments.size()));
                JsonArray list = new JsonArray();
                for (int i = 0; i < comments.size() && i < 3; i++) {
                    list.add(reply(comments.get(i)));
                }
                data.add("comment_list", list);
                return data;
            }
        });

        // Comments on a student (type "1") or on a coach (type "2"), newest first, page by page.
        s.register("get_comment_info", new Action() {
            @Override
            public Object run(Call call) {
                String userId = call.need("user_id");
                String type = call.param("type").isEmpty() ? "1" : call.param("type");
                if (!type.equals("1") && !type.equals("2")) {
                    throw new Refused("1003", "type 只能是 1 或 2");
                }
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject c : comments(store, type, userId)) {
                    list.add(reply(c));
                }
                return SetupActions.page(list, call, 20);
            }
        });
    }

    /** The coach's message counter of `type`, created at 0. */
    static JsonObject messageCount(Store store, String coachId, int type) {
        for (JsonElement e : store.table("message_counts")) {
            JsonObject m = e.getAsJsonObject();
            if (coachId.equals(SetupActions.str(m, "coach_id")) && m.get("type").getAsInt() == type) {
                return m;
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("coach_id", coachId);
        m.addProperty("type", type);
        m.addProperty("count", 0);
        store.table("message_counts").add(m);
        return m;
    }

    private static List<JsonObject> levelPhotos(Store store, String coachId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : store.table("level_photos")) {
            if (coachId.equals(SetupActions.str(e.getAsJsonObject(), "coach_id"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** "1" (open for changes) until the back office sets another level. */
    private static String levelStatus(Store store, String coachId) {
        for (JsonElement e : store.table("level_status")) {
            if (coachId.equals(SetupActions.str(e.getAsJsonObject(), "coach_id"))) {
                return SetupActions.str(e.getAsJsonObject(), "level");
            }
        }
        return "1";
    }

    /** a..g for Monday..Sunday, as the bookable week grid names the days. */
    static char weekCode(Calendar day) {
        return (char) ('a' + (day.get(Calendar.DAY_OF_WEEK) + 5) % 7);
    }

    /** Comments of `type` on userId, newest first. */
    static List<JsonObject> comments(Store store, String type, String userId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : SetupActions.seeded(store, "comments")) {
            JsonObject c = e.getAsJsonObject();
            if (type.equals(SetupActions.str(c, "type")) && userId.equals(SetupActions.str(c, "user_id"))) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong());
            }
        });
        return list;
    }

    /** A comment as the app gets it. */
    private static JsonObject reply(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", SetupActions.str(c, "comment_id"));
        o.addProperty("coach_name", SetupActions.str(c, "coach_name"));
        o.addProperty("content", SetupActions.str(c, "content"));
        o.addProperty("add_time", c.get("add_time").getAsLong());
        o.addProperty("comment_rank", c.get("comment_rank").getAsFloat());
        JsonArray imgs = new JsonArray();
        if (c.has("com_img")) {
            for (JsonElement e : c.getAsJsonArray("com_img")) {
                JsonObject i = new JsonObject();
                i.addProperty("url", SetupActions.str(e.getAsJsonObject(), "url"));
                i.addProperty("thumb_url", SetupActions.str(e.getAsJsonObject(), "thumb_url"));
                imgs.add(i);
            }
        }
        o.add("com_img", imgs);
        return o;
    }
}

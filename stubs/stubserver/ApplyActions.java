// Stand-in for the app's backend: the application-form actions and the back office's audit.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Calendar;

/**
 * upload_coach_avatar, upload_coach_card, upload_coach_photo (multipart, file part "uploadedfile"),
 * del_photo, open_city_list, get_category, add_category, list_experience, coach_experience,
 * delete_experience, set_coach_base_info (the application: status "1"), set_coach_info (edits), and
 * audit_coach, the back office's decision the coach app can't make.
 *
 * Everything is kept on the coach record: avatar/avatar_original, card_img, gallery_list
 * [{attach_id,image_id,image_url,thumb_url}], coach_experience [{id,experience_content,start_time,
 * end_time}] (times in seconds), category_list [{cat_id,cat_name,is_custom}]. Level-proof photos
 * (del_photo type 3) are looked for by attach_id in the record's other arrays and in tables whose
 * entries carry the coach's user_id or coach_id.
 * Cities and the fixed categories come from the seed; custom categories are in table
 * "custom_categories" (with their user_id).
 */
public class ApplyActions {
    static final int MAX_PHOTOS = 9;

    public static void register(final StubServer s) {
        final Store store = s.store;

        s.register("upload_coach_avatar", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                JsonObject img = storeImage(s, call);
                coach.addProperty("avatar", img.get("thumb_url").getAsString());
                coach.addProperty("avatar_original", img.get("image_url").getAsString());
                return img;
            }
        });

        s.register("upload_coach_card", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                JsonObject img = storeImage(s, call);
                coach.addProperty("card_img", img.get("image_url").getAsString());
                return img;
            }
        });

        s.register("upload_coach_photo", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                JsonArray gallery = array(coach, "gallery_list");
                if (gallery.size() >= MAX_PHOTOS) {
                    throw new Refused("3001", "相册最多" + MAX_PHOTOS + "张照片");
                }
                JsonObject img = storeImage(s, call);
                gallery.add(img.deepCopy());
                return img;
            }
        });

        s.register("del_photo", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                String attachId = call.need("attach_id");
                if (!"3".equals(call.param("type"))) {
                    if (removeAttach(array(coach, "gallery_list"), attachId, null)) {
                        return null;
                    }
                } else {
                    // Level-proof photos: in any other array of the record, or in a table whose
                    // entries carry this coach's user_id / coach_id.
                    String uid = coach.get("user_id").getAsString();
                    for (java.util.Map.Entry<String, JsonElement> e : coach.entrySet()) {
                        if (!e.getKey().equals("gallery_list") && e.getValue().isJsonArray()
                                && removeAttach(e.getValue().getAsJsonArray(), attachId, null)) {
                            return null;
                        }
                    }
                    for (java.util.Map.Entry<String, JsonElement> e : store.root().entrySet()) {
                        if (!e.getKey().equals("coaches") && e.getValue().isJsonArray()
                                && removeAttach(e.getValue().getAsJsonArray(), attachId, uid)) {
                            return null;
                        }
                    }
                }
                throw new Refused("3002", "图片不存在");
            }
        });

        s.register("open_city_list", new Action() {
            @Override
            public Object run(Call call) {
                return store.seed().getAsJsonArray("cities");
            }
        });

        s.register("get_category", new Action() {
            @Override
            public Object run(Call call) {
                JsonArray all = store.seed().getAsJsonArray("categories");
                String userId = call.param("user_id");
                for (JsonElement e : store.table("custom_categories")) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("user_id").getAsString().equals(userId)) {
                        all.add(category(c));
                    }
                }
                return all;
            }
        });

        s.register("add_category", new Action() {
            @Override
            public Object run(Call call) {
                String userId = call.need("user_id");
                store.coach(userId);
                String name = call.need("cat_name").trim();
                if (name.isEmpty()) {
                    throw new Refused("1001", "缺少参数 cat_name");
                }
                if (categoryByName(store, userId, name) != null) {
                    throw new Refused("3003", "类目已存在");
                }
                JsonObject c = new JsonObject();
                c.addProperty("cat_id", String.valueOf(1000 + Integer.parseInt(store.nextId("category"))));
                c.addProperty("cat_name", name);
                c.addProperty("is_custom", "1");
                c.addProperty("user_id", userId);
                store.table("custom_categories").add(c);
                return category(c);
            }
        });

        s.register("list_experience", new Action() {
            @Override
            public Object run(Call call) {
                return array(store.coach(call.need("coach_id")), "coach_experience");
            }
        });

        s.register("coach_experience", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("coach_id"));
                String content = call.need("experience_content").trim();
                long start = seconds(call.need("start_time"));
                long end = seconds(call.need("end_time"));
                if (end < start) {
                    throw new Refused("3004", "结束时间不能小于开始时间");
                }
                JsonArray list = array(coach, "coach_experience");
                JsonObject item = null;
                String id = call.param("id");
                if (!id.isEmpty()) {
                    item = experience(list, id);
                } else {
                    item = new JsonObject();
                    item.addProperty("id", store.nextId("experience"));
                    list.add(item);
                }
                item.addProperty("experience_content", content);
                item.addProperty("start_time", start);
                item.addProperty("end_time", end);
                return null;
            }
        });

        s.register("delete_experience", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("coach_id"));
                JsonArray list = array(coach, "coach_experience");
                list.remove(experience(list, call.need("id")));
                return null;
            }
        });

        s.register("set_coach_base_info", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                String height = call.need("height");
                String weight = call.need("weight");
                String profession = call.need("profession");
                String cityId = call.need("city_id");
                String introduce = call.need("introduce");
                JsonArray categories = categories(store, coach, call.need("categories"));
                JsonObject city = city(store, cityId);
                if (str(coach, "avatar").isEmpty()) {
                    throw new Refused("3005", "请上传头像");
                }
                if (str(coach, "card_img").isEmpty()) {
                    throw new Refused("3005", "请完成身份认证");
                }
                if (array(coach, "coach_experience").size() == 0) {
                    throw new Refused("3005", "请填写运动经历");
                }
                if (array(coach, "gallery_list").size() < 5) {
                    throw new Refused("3005", "请上传至少5张个人相册照片");
                }
                if (!call.param("name").isEmpty()) {
                    coach.addProperty("name", call.param("name"));
                }
                if (!call.param("card_no").isEmpty()) {
                    coach.addProperty("card_no", call.param("card_no"));
                }
                coach.addProperty("height", height);
                coach.addProperty("weight", weight);
                coach.addProperty("profession", profession);
                coach.addProperty("city_id", cityId);
                coach.addProperty("city_name", city.get("city_name").getAsString());
                coach.addProperty("introduce", introduce);
                coach.add("category_list", categories);
                coach.addProperty("status", "1");
                coach.addProperty("audit_failed_msg", "");
                coach.addProperty("submit_audit_time", String.valueOf(System.currentTimeMillis() / 1000));
                store.log("application submitted user_id=" + coach.get("user_id").getAsString()
                        + "; decide with action audit_coach");
                return Store.coachReply(coach);
            }
        });

        s.register("set_coach_info", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                for (String k : new String[] {"height", "weight", "profession", "introduce"}) {
                    if (!call.param(k).isEmpty()) {
                        coach.addProperty(k, call.param(k));
                    }
                }
                String cityId = call.param("city_id");
                if (!cityId.isEmpty() && !cityId.equals("0")) {
                    coach.addProperty("city_name", city(store, cityId).get("city_name").getAsString());
                    coach.addProperty("city_id", cityId);
                }
                if (!call.param("categories").isEmpty()) {
                    coach.add("category_list", categories(store, coach, call.param("categories")));
                }
                return Store.coachReply(coach);
            }
        });

        // The back office: result pass (status "4"; datum_status "1", or with is_new_coach=1 the
        // new-coach path: datum_status "10", is_new_coach "1"), reject (status "3", msg is the
        // reason) or disqualify (status "5"). What it reads off the ID card photo comes along:
        // gender (m|f) and age, or the birth date (birthday, yyyy-MM-dd) that gives the age.
        s.register("audit_coach", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("user_id"));
                String result = call.need("result");
                String gender = call.param("gender");
                if (!gender.isEmpty() && !gender.equals("m") && !gender.equals("f")) {
                    throw new Refused("1003", "gender 只能是 m 或 f");
                }
                String age = call.param("birthday").isEmpty() ? call.param("age") : String.valueOf(age(call));
                if (!age.isEmpty() && SetupActions.intOf(age, -1) < 0) {
                    throw new Refused("1003", "age 须为不小于0的整数");
                }
                if (result.equals("pass")) {
                    coach.addProperty("status", "4");
                    coach.addProperty("audit_failed_msg", "");
                    coach.addProperty("pass_audit_time", String.valueOf(System.currentTimeMillis() / 1000));
                    if ("1".equals(call.param("is_new_coach"))) {
                        coach.addProperty("datum_status", "10");
                        coach.addProperty("is_new_coach", "1");
                    } else {
                        coach.addProperty("datum_status", "1");
                    }
                } else if (result.equals("reject")) {
                    String msg = call.param("msg").isEmpty() ? "资料不完整，请修改后重新提交" : call.param("msg");
                    coach.addProperty("status", "3");
                    coach.addProperty("audit_failed_msg", msg);
                } else if (result.equals("disqualify")) {
                    coach.addProperty("status", "5");
                    coach.addProperty("audit_failed_msg", call.param("msg"));
                } else {
                    throw new Refused("1003", "result 只能是 pass、reject 或 disqualify");
                }
                if (!gender.isEmpty()) {
                    coach.addProperty("gender", gender);
                }
                if (!age.isEmpty()) {
                    coach.addProperty("age", age);
                }
                store.log("audit user_id=" + coach.get("user_id").getAsString() + " " + result
                        + " -> status " + coach.get("status").getAsString());
                return Store.coachReply(coach);
            }
        });
    }

    /** Whole years from the call's birthday to today, in China time. */
    private static int age(Call call) {
        Calendar birth = SetupActions.day(call, "birthday");
        Calendar today = SetupActions.today();
        int years = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        boolean before = today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH);
        return before ? years - 1 : years;
    }

    /** Saves the call's upload and describes it as the upload replies do. */
    private static JsonObject storeImage(StubServer s, Call call) {
        File f = s.saveUpload(call);
        String id = s.store.nextId("attach");
        String url = s.fileUrl(f);
        JsonObject img = new JsonObject();
        img.addProperty("attach_id", id);
        img.addProperty("image_id", id);
        img.addProperty("image_url", url);
        img.addProperty("thumb_url", url);
        return img;
    }

    /**
     * Removes the entry with attach_id from list (when owner is given, only one whose user_id or
     * coach_id is owner); true when one was removed.
     */
    private static boolean removeAttach(JsonArray list, String attachId, String owner) {
        for (JsonElement e : list) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            if (!attachId.equals(str(o, "attach_id"))) {
                continue;
            }
            if (owner != null && !owner.equals(str(o, "user_id")) && !owner.equals(str(o, "coach_id"))) {
                continue;
            }
            list.remove(e);
            return true;
        }
        return false;
    }

    /** The record's array `name`, created when absent. */
    static JsonArray array(JsonObject record, String name) {
        JsonElement a = record.get(name);
        if (a == null || !a.isJsonArray()) {
            a = new JsonArray();
            record.add(name, a);
        }
        return a.getAsJsonArray();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static long seconds(String v) {
        try {
            long t = Long.parseLong(v.trim());
            return t > 100000000000L ? t / 1000 : t;
        } catch (NumberFormatException e) {
            throw new Refused("1003", "时间格式不正确");
        }
    }

    private static JsonObject experience(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("3006", "运动经历不存在");
    }

    /** The seed city with city_id, refused when unknown. */
    static JsonObject city(Store store, String cityId) {
        for (JsonElement e : store.seed().getAsJsonArray("cities")) {
            if (e.getAsJsonObject().get("city_id").getAsString().equals(cityId)) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("3007", "城市不存在");
    }

    /** A category as the app gets it: cat_id, cat_name, is_custom. */
    private static JsonObject category(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("cat_id", c.get("cat_id").getAsString());
        o.addProperty("cat_name", c.get("cat_name").getAsString());
        o.addProperty("is_custom", c.get("is_custom").getAsString());
        return o;
    }

    /** A seed category or one of userId's custom ones, by id; null when there is none. */
    static JsonObject categoryById(Store store, String userId, String catId) {
        for (JsonElement e : store.seed().getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("cat_id").getAsString().equals(catId)) {
                return category(e.getAsJsonObject());
            }
        }
        for (JsonElement e : store.table("custom_categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsString().equals(userId) && c.get("cat_id").getAsString().equals(catId)) {
                return category(c);
            }
        }
        return null;
    }

    private static JsonObject categoryByName(Store store, String userId, String name) {
        for (JsonElement e : store.seed().getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("cat_name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        for (JsonElement e : store.table("custom_categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsString().equals(userId) && c.get("cat_name").getAsString().equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** category_list for ids joined by ","; refused when one is unknown. */
    static JsonArray categories(Store store, JsonObject coach, String ids) {
        JsonArray list = new JsonArray();
        String userId = coach.get("user_id").getAsString();
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            JsonObject c = categoryById(store, userId, id);
            if (c == null) {
                throw new Refused("3008", "运动类目不存在: " + id);
            }
            list.add(c);
        }
        if (list.size() == 0) {
            throw new Refused("1001", "缺少参数 categories");
        }
        return list;
    }
}

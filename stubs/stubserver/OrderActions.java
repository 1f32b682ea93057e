// Stand-in for the app's backend: orders, comments, wallet, and the student app's and back office's calls (not part of the app).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The coach app's calls: coach_order_list, coach_order_info, get_coach_order_reward,
 * read_coach_order_reward, add_complain, add_comment, upload_image (multipart, file part
 * "uploadedfile"), del_com_img, get_withdraw, coach_withdraw, income_record, cash_record.
 *
 * The calls the student app makes (the coach app can't): student_book (a new order; the coach's
 * order message count rises), cancel_order, start_order, finish_order (income for the coach: the
 * balance "money", income_money, totoal_time and student_count rise), student_comment (a comment on
 * the coach). The back office's: add_order_reward (the reward notice of the order screen),
 * add_income (a reward paid into the wallet, type 3 order reward / 4 recruiting reward),
 * finish_withdraw (the pending withdrawal is paid out).
 *
 * show_status: "1" booked, "2" under way, "3" finished (the coach may complain and comment), "4"
 * cancelled. Tables: "orders", "complaints", "comment_images" (uploaded, not yet in a comment),
 * "order_rewards", "incomes" ({id, coach_id, money, type, status "1" in the wallet / "2" being
 * withdrawn / "3" withdrawn, add_time, order_id}), "withdrawals" ({id, coach_id, money, bank_id,
 * status "1" pending / "2" paid, cash_time}). Comments go to HomeActions' table "comments".
 */
public class OrderActions {
    static final int MAX_COMMENT_IMAGES = 4;

    /**
     * A reply with members beside "data" at its top level, such as cash_record's cashMoney; the
     * server writes `top`'s members next to status, msg and data.
     */
    public static class TopLevel {
        public final Object data;
        public final JsonObject top;

        TopLevel(Object data, JsonObject top) {
            this.data = data;
            this.top = top;
        }
    }

    public static void register(final StubServer s) {
        final Store store = s.store;

        // ---------------------------------------------------------------- the coach app

        // The coach's orders grouped by show_status, newest first within a group, page by page.
        s.register("coach_order_list", new Action() {
            @Override
            public Object run(Call call) {
                String coachId = SetupActions.str(store.coach(call.need("user_id")), "user_id");
                List<JsonObject> own = new ArrayList<JsonObject>();
                for (JsonElement e : store.table("orders")) {
                    if (coachId.equals(SetupActions.str(e.getAsJsonObject(), "coach_id"))) {
                        own.add(e.getAsJsonObject());
                    }
                }
                Collections.sort(own, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int c = SetupActions.str(a, "show_status").compareTo(SetupActions.str(b, "show_status"));
                        return c != 0 ? c : Long.compare(b.get("start_time").getAsLong(), a.get("start_time").getAsLong());
                    }
                });
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject o : own) {
                    JsonObject st = SetupActions.student(SetupActions.str(o, "user_id"));
                    JsonObject r = new JsonObject();
                    r.addProperty("order_id", SetupActions.str(o, "order_id"));
                    r.addProperty("avatar_original", SetupActions.str(st, "avatar_original"));
                    r.addProperty("start_time", o.get("start_time").getAsLong());
                    r.addProperty("show_status", SetupActions.str(o, "show_status"));
                    r.addProperty("gender", SetupActions.str(st, "gender"));
                    r.addProperty("nick_name", SetupActions.str(st, "nick_name"));
                    r.addProperty("time_range", SetupActions.str(o, "time_range"));
                    rows.add(r);
                }
                return SetupActions.page(rows, call, 20);
            }
        });

        s.register("coach_order_info", new Action() {
            @Override
            public Object run(Call call) {
                return orderReply(order(store, call.need("order_id")));
            }
        });

        // The coach's latest unread reward notice; none gives no data.
        s.register("get_coach_order_reward", new Action() {
            @Override
            public Object run(Call call) {
                String coachId = SetupActions.str(store.coach(call.need("coach_id")), "user_id");
                JsonObject latest = null;
                for (JsonElement e : store.table("order_rewards")) {
                    JsonObject r = e.getAsJsonObject();
                    if (coachId.equals(SetupActions.str(r, "coach_id")) && "0".equals(SetupActions.str(r, "is_read"))) {
                        latest = r;
                    }
                }
                if (latest == null) {
                    return null;
                }
                JsonObject o = new JsonObject();
                for (String k : new String[] {"id", "type", "content", "target", "remark"}) {
                    o.addProperty(k, SetupActions.str(latest, k));
                }
                return o;
            }
        });

        s.register("read_coach_order_reward", new Action() {
            @Override
            public Object run(Call call) {
                String id = call.need("reward_id");
                for (JsonElement e : store.table("order_rewards")) {
                    if (id.equals(SetupActions.str(e.getAsJsonObject(), "id"))) {
                        e.getAsJsonObject().addProperty("is_read", "1");
                        return null;
                    }
                }
                throw new Refused("4001", "奖励信息不存在");
            }
        });

        // The coach complains about a finished order's student (once, up to 200 characters).
        s.register("add_complain", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject o = order(store, call.need("order_id"));
                String coachId = call.need("coach_id");
                String userId = call.need("user_id");
                String content = call.need("content").trim();
                if (!coachId.equals(SetupActions.str(o, "coach_id")) || !userId.equals(SetupActions.str(o, "user_id"))) {
                    throw new Refused("4002", "订单与用户不符");
                }
                if (content.codePointCount(0, content.length()) > 200) {
                    throw new Refused("4003", "投诉内容不能超过200字");
                }
                if (!"3".equals(SetupActions.str(o, "show_status"))) {
                    throw new Refused("4004", "订单完成后才能投诉");
                }
                if (!"0".equals(SetupActions.str(o, "is_complain"))) {
                    throw new Refused("4005", "该订单已投诉");
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", store.nextId("complaint"));
                c.addProperty("order_id", SetupActions.str(o, "order_id"));
                c.addProperty("coach_id", coachId);
                c.addProperty("user_id", userId);
                c.addProperty("content", content);
                c.addProperty("add_time", SetupActions.now());
                store.table("complaints").add(c);
                o.addProperty("is_complain", "1");
                store.log("complaint on order " + SetupActions.str(o, "order_id") + ": " + content);
                return null;
            }
        });

        // The coach rates the student of a finished order: 1–5 stars, 10–140 characters, up to 4
        // uploaded images (attach_id "3,7").
        s.register("add_comment", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject o = order(store, call.need("order_id"));
                JsonObject coach = store.coach(call.need("coach_id"));
                String userId = call.need("user_id");
                if (!SetupActions.str(coach, "user_id").equals(SetupActions.str(o, "coach_id"))
                        || !userId.equals(SetupActions.str(o, "user_id"))) {
                    throw new Refused("4002", "订单与用户不符");
                }
                String content = call.param("content").trim();
                int len = content.codePointCount(0, content.length());
                if (len < 10 || len > 140) {
                    throw new Refused("4010", "评价内容须为10-140个字");
                }
                double rank = SetupActions.numOf(call.need("rank"), 0);
                if (rank < 1 || rank > 5) {
                    throw new Refused("4011", "请给学员打1-5星");
                }
                if (!"1".equals(SetupActions.str(o, "is_comment"))) {
                    throw new Refused("4012", "3".equals(SetupActions.str(o, "show_status")) ? "该订单已评价" : "订单完成后才能评价");
                }
                List<String> ids = SetupActions.ids(call.param("attach_id"));
                if (ids.size() > MAX_COMMENT_IMAGES) {
                    throw new Refused("4013", "最多上传" + MAX_COMMENT_IMAGES + "张图片");
                }
                JsonArray imgs = new JsonArray();
                for (String id : ids) {
                    JsonObject img = commentImage(store, id);
                    if (img == null) {
                        throw new Refused("4014", "图片不存在: " + id);
                    }
                    store.table("comment_images").remove(img);
                    imgs.add(img);
                }
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", store.nextId("comment"));
                c.addProperty("type", "1");
                c.addProperty("user_id", userId);
                c.addProperty("author_id", SetupActions.str(coach, "user_id"));
                c.addProperty("coach_name", SetupActions.str(coach, "name"));
                c.addProperty("content", content);
                c.addProperty("add_time", SetupActions.now());
                c.addProperty("comment_rank", rank);
                c.addProperty("order_id", SetupActions.str(o, "order_id"));
                c.add("com_img", imgs);
                SetupActions.seeded(store, "comments").add(c);
                o.addProperty("is_comment", "2");
                return null;
            }
        });

        // An image for a comment (multipart POST, no user); kept until a comment takes it or it
        // is deleted.
        s.register("upload_image", new Action() {
            @Override
            public Object run(Call call) {
                File f = s.saveUpload(call);
                JsonObject img = new JsonObject();
                img.addProperty("attach_id", store.nextId("attach"));
                img.addProperty("url", s.fileUrl(f));
                img.addProperty("thumb_url", s.fileUrl(f));
                store.table("comment_images").add(img);
                JsonObject data = new JsonObject();
                data.addProperty("attach_id", SetupActions.str(img, "attach_id"));
                data.addProperty("image_url", s.fileUrl(f));
                data.addProperty("thumb_url", s.fileUrl(f));
                return data;
            }
        });

        s.register("del_com_img", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject img = commentImage(store, call.need("attach_id"));
                if (img == null) {
                    throw new Refused("4014", "图片不存在");
                }
                store.table("comment_images").remove(img);
                return null;
            }
        });

        // The wallet: status "1" a withdrawal is pending (money = its amount), "2" this month's
        // withdrawals are used up, "4" a withdrawal may be made; cash_money = the balance.
        s.register("get_withdraw", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("coach_id"));
                String coachId = SetupActions.str(coach, "user_id");
                JsonObject pending = pendingWithdrawal(store, coachId);
                JsonObject data = new JsonObject();
                if (pending != null) {
                    data.addProperty("status", "1");
                } else if (withdrawalsThisMonth(store, coachId) >= withdrawLimit()) {
                    data.addProperty("status", "2");
                } else {
                    data.addProperty("status", "4");
                }
                data.addProperty("cash_money", SetupActions.amount(balance(coach)));
                data.addProperty("money", pending == null ? "" : SetupActions.str(pending, "money"));
                JsonObject account = account(coach);
                for (String k : new String[] {"bank_id", "bank_name", "card_no", "payee"}) {
                    data.addProperty(k, account == null ? "" : SetupActions.str(account, k));
                }
                return data;
            }
        });

        // Withdraws money (the whole balance by default) to the receiving account.
        s.register("coach_withdraw", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("coach_id"));
                String coachId = SetupActions.str(coach, "user_id");
                JsonObject account = account(coach);
                if (account == null) {
                    throw new Refused("4020", "请先设置收款账户");
                }
                String bankId = call.param("bank_id");
                if (!bankId.isEmpty() && !bankId.equals(SetupActions.str(account, "bank_id"))) {
                    throw new Refused("4021", "收款账户不存在");
                }
                if (pendingWithdrawal(store, coachId) != null) {
                    throw new Refused("4022", "您有提现申请正在处理中");
                }
                if (withdrawalsThisMonth(store, coachId) >= withdrawLimit()) {
                    throw new Refused("4023", "本月提现次数已达上限");
                }
                double balance = balance(coach);
                double money = call.param("money").isEmpty() ? balance : SetupActions.numOf(call.param("money"), -1);
                if (balance <= 0 || money <= 0) {
                    throw new Refused("4024", "没有可提现的金额");
                }
                if (money > balance + 0.001) {
                    throw new Refused("4025", "提现金额不能超过可提现余额");
                }
                JsonObject w = new JsonObject();
                w.addProperty("id", store.nextId("withdrawal"));
                w.addProperty("coach_id", coachId);
                w.addProperty("money", SetupActions.amount(money));
                w.addProperty("bank_id", SetupActions.str(account, "bank_id"));
                w.addProperty("status", "1");
                w.addProperty("cash_time", String.valueOf(SetupActions.now()));
                store.table("withdrawals").add(w);
                coach.addProperty("money", SetupActions.amount(balance - money));
                coach.addProperty("frozen_money", SetupActions.amount(
                        SetupActions.numOf(SetupActions.str(coach, "frozen_money"), 0) + money));
                if (balance - money < 0.005) {
                    for (JsonObject in : incomes(store, coachId)) {
                        if ("1".equals(SetupActions.str(in, "status"))) {
                            in.addProperty("status", "2");
                        }
                    }
                }
                store.log("withdrawal " + SetupActions.str(w, "id") + " of coach " + coachId + ": " + SetupActions.str(w, "money")
                        + "; pay it out with action finish_withdraw");
                return null;
            }
        });

        // Income records newest first, 10 a page; incomeMoney = all income.
        s.register("income_record", new Action() {
            @Override
            public Object run(Call call) {
                String coachId = SetupActions.str(store.coach(call.need("coach_id")), "user_id");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                double total = 0;
                for (JsonObject in : incomes(store, coachId)) {
                    total += SetupActions.numOf(SetupActions.str(in, "money"), 0);
                    JsonObject r = new JsonObject();
                    for (String k : new String[] {"id", "add_time", "money", "status", "type", "order_id"}) {
                        r.addProperty(k, SetupActions.str(in, k));
                    }
                    rows.add(0, r);
                }
                JsonObject top = new JsonObject();
                top.addProperty("incomeMoney", SetupActions.amount(total));
                return new TopLevel(SetupActions.page(rows, call, 10), top);
            }
        });

        // Withdrawals newest first (a pending one is the newest), 10 a page; cashMoney = paid out.
        s.register("cash_record", new Action() {
            @Override
            public Object run(Call call) {
                String coachId = SetupActions.str(store.coach(call.need("coach_id")), "user_id");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                double paid = 0;
                for (JsonObject w : withdrawals(store, coachId)) {
                    if ("2".equals(SetupActions.str(w, "status"))) {
                        paid += SetupActions.numOf(SetupActions.str(w, "money"), 0);
                    }
                    JsonObject r = new JsonObject();
                    for (String k : new String[] {"id", "cash_time", "money", "status"}) {
                        r.addProperty(k, SetupActions.str(w, k));
                    }
                    rows.add(0, r);
                }
                JsonObject top = new JsonObject();
                top.addProperty("cashMoney", SetupActions.amount(paid));
                return new TopLevel(SetupActions.page(rows, call, 10), top);
            }
        });

        // ---------------------------------------------------------------- the student app

        // A student books the coach: user_id (the student), coach_id, goods_id (default the first
        // project), date "yyyy-MM-dd", time_range "1" morning / "2" afternoon / "3" night, address
        // (default the coach's first venue).
        s.register("student_book", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject st = SetupActions.student(call.need("user_id"));
                JsonObject coach = store.coach(call.need("coach_id"));
                String coachId = SetupActions.str(coach, "user_id");
                if (!"4".equals(SetupActions.str(coach, "status")) || !"10".equals(SetupActions.str(coach, "datum_status"))) {
                    throw new Refused("4101", "该教练暂未开放预约");
                }
                List<JsonObject> services = SetupActions.services(store, coachId);
                JsonObject goods = null;
                for (JsonObject g : services) {
                    if (call.param("goods_id").isEmpty() || call.param("goods_id").equals(SetupActions.str(g, "goods_id"))) {
                        goods = g;
                        break;
                    }
                }
                if (goods == null) {
                    throw new Refused("4102", services.isEmpty() ? "该教练还没有约练项目" : "约练项目不存在");
                }
                String range = call.need("time_range");
                JsonObject hours = SetupActions.more().getAsJsonObject("time_ranges");
                if (!hours.has(range)) {
                    throw new Refused("1003", "time_range 只能是 1、2 或 3");
                }
                Calendar day = SetupActions.day(call, "date");
                long dayStart = day.getTimeInMillis() / 1000;
                long start = dayStart + hours.get(range).getAsInt() * 3600L;
                if (start < SetupActions.now()) {
                    throw new Refused("4103", "不能预约已过去的时间");
                }
                String grid = "," + SetupActions.str(coach, "bespeak_time").replace(" ", "") + ",";
                if (!grid.contains("," + HomeActions.weekCode(day) + range + ",")) {
                    throw new Refused("4104", "教练该时段不可预约");
                }
                if (openOrderAt(store, coachId, dayStart, range) != null) {
                    throw new Refused("4105", "该时段已被预约");
                }
                int hour = SetupActions.intOf(SetupActions.str(goods, "minutes"), 120) / 60;
                double price = SetupActions.numOf(SetupActions.str(goods, "price"), 0);
                String address = call.param("address").trim();
                if (address.isEmpty() && coach.has("often_area_list") && coach.getAsJsonArray("often_area_list").size() > 0) {
                    JsonObject b = coach.getAsJsonArray("often_area_list").get(0).getAsJsonObject();
                    address = SetupActions.str(b, "name") + " " + SetupActions.str(b, "address");
                }
                JsonObject cat = ApplyActions.categoryById(store, coachId, SetupActions.str(goods, "cat_id"));
                JsonObject o = new JsonObject();
                String id = store.nextId("order");
                o.addProperty("order_id", id);
                o.addProperty("order_sn", String.format("YL%tY%<tm%<td%05d", SetupActions.today(), Integer.parseInt(id)));
                o.addProperty("coach_id", coachId);
                o.addProperty("user_id", SetupActions.str(st, "user_id"));
                o.addProperty("goods_id", SetupActions.str(goods, "goods_id"));
                o.addProperty("project_name", SetupActions.str(goods, "project_name"));
                o.addProperty("cat_name", cat != null ? SetupActions.str(cat, "cat_name") : SetupActions.str(goods, "project_name"));
                o.addProperty("start_time", start);
                o.addProperty("end_date", start + hour * 3600L);
                o.addProperty("time_range", range);
                o.addProperty("hour", String.valueOf(hour));
                o.addProperty("address", address);
                o.addProperty("goods_amount", price * hour);
                o.addProperty("show_status", "1");
                o.addProperty("is_comment", "0");
                o.addProperty("is_complain", "0");
                o.addProperty("student_commented", "0");
                o.addProperty("add_time", SetupActions.now());
                store.table("orders").add(o);
                notifyCoach(store, coachId);
                store.log("order " + id + ": student " + SetupActions.str(st, "user_id") + " booked coach " + coachId);
                return orderReply(o);
            }
        });

        s.register("cancel_order", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject o = order(store, call.need("order_id"));
                move(o, "4", "1");
                notifyCoach(store, SetupActions.str(o, "coach_id"));
                return orderReply(o);
            }
        });

        s.register("start_order", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject o = order(store, call.need("order_id"));
                move(o, "2", "1");
                return orderReply(o);
            }
        });

        // The lesson is over: the amount is the coach's income.
        s.register("finish_order", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject o = order(store, call.need("order_id"));
                move(o, "3", "1", "2");
                o.addProperty("is_comment", "1");
                JsonObject coach = store.coach(SetupActions.str(o, "coach_id"));
                double amount = o.get("goods_amount").getAsDouble();
                addIncome(store, coach, amount, "1", SetupActions.str(o, "order_id"));
                coach.addProperty("totoal_time", String.valueOf(
                        SetupActions.intOf(SetupActions.str(coach, "totoal_time"), 0) + SetupActions.intOf(SetupActions.str(o, "hour"), 0)));
                Set<String> students = new HashSet<String>();
                for (JsonElement e : store.table("orders")) {
                    JsonObject x = e.getAsJsonObject();
                    if (SetupActions.str(x, "coach_id").equals(SetupActions.str(o, "coach_id")) && "3".equals(SetupActions.str(x, "show_status"))) {
                        students.add(SetupActions.str(x, "user_id"));
                    }
                }
                coach.addProperty("student_count", String.valueOf(students.size()));
                return orderReply(o);
            }
        });

        // The student rates the coach of a finished order (once).
        s.register("student_comment", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject o = order(store, call.need("order_id"));
                if (!"3".equals(SetupActions.str(o, "show_status"))) {
                    throw new Refused("4012", "订单完成后才能评价");
                }
                if ("1".equals(SetupActions.str(o, "student_commented"))) {
                    throw new Refused("4012", "该订单已评价");
                }
                String content = call.need("content").trim();
                double rank = SetupActions.numOf(call.need("rank"), 0);
                if (rank < 1 || rank > 5) {
                    throw new Refused("4011", "评分须为1-5星");
                }
                JsonObject st = SetupActions.student(SetupActions.str(o, "user_id"));
                JsonObject coach = store.coach(SetupActions.str(o, "coach_id"));
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", store.nextId("comment"));
                c.addProperty("type", "2");
                c.addProperty("user_id", SetupActions.str(coach, "user_id"));
                c.addProperty("author_id", SetupActions.str(st, "user_id"));
                c.addProperty("coach_name", SetupActions.str(st, "nick_name"));
                c.addProperty("content", content);
                c.addProperty("add_time", SetupActions.now());
                c.addProperty("comment_rank", rank);
                c.addProperty("order_id", SetupActions.str(o, "order_id"));
                c.add("com_img", new JsonArray());
                SetupActions.seeded(store, "comments").add(c);
                o.addProperty("student_commented", "1");
                List<JsonObject> all = HomeActions.comments(store, "2", SetupActions.str(coach, "user_id"));
                double sum = 0;
                for (JsonObject x : all) {
                    sum += x.get("comment_rank").getAsDouble();
                }
                coach.addProperty("comment_count", String.valueOf(all.size()));
                coach.addProperty("comment_avg", Math.round(sum / all.size() * 10) / 10.0);
                return null;
            }
        });

        // ---------------------------------------------------------------- the back office

        // A reward notice for the order screen: type "1"/"2"/"3" (or another), content, target,
        // remark.
        s.register("add_order_reward", new Action() {
            @Override
            public Object run(Call call) {
                String coachId = SetupActions.str(store.coach(call.need("coach_id")), "user_id");
                JsonObject r = new JsonObject();
                r.addProperty("id", store.nextId("reward"));
                r.addProperty("coach_id", coachId);
                r.addProperty("type", call.param("type").isEmpty() ? "1" : call.param("type"));
                r.addProperty("content", call.need("content"));
                r.addProperty("target", call.param("target"));
                r.addProperty("remark", call.param("remark"));
                r.addProperty("is_read", "0");
                r.addProperty("add_time", SetupActions.now());
                store.table("order_rewards").add(r);
                return r;
            }
        });

        // A reward paid into the wallet: money, type "3" order reward or "4" recruiting reward.
        s.register("add_income", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("coach_id"));
                String type = call.need("type");
                if (!type.equals("3") && !type.equals("4")) {
                    throw new Refused("1003", "type 只能是 3（订单奖励）或 4（招募奖励）");
                }
                double money = SetupActions.numOf(call.need("money"), -1);
                if (money <= 0) {
                    throw new Refused("1003", "money 须大于0");
                }
                addIncome(store, coach, money, type, "");
                if (type.equals("4")) {
                    // The invite screen's total, in whole yuan as the app reads it.
                    JsonObject reward = coach.getAsJsonObject("reward");
                    reward.addProperty("invite_reward", reward.get("invite_reward").getAsLong() + Math.round(money));
                }
                return null;
            }
        });

        // The coach's pending withdrawal is paid out.
        s.register("finish_withdraw", new Action() {
            @Override
            public Object run(Call call) {
                JsonObject coach = store.coach(call.need("coach_id"));
                String coachId = SetupActions.str(coach, "user_id");
                JsonObject w = pendingWithdrawal(store, coachId);
                if (w == null) {
                    throw new Refused("4026", "没有处理中的提现申请");
                }
                w.addProperty("status", "2");
                double money = SetupActions.numOf(SetupActions.str(w, "money"), 0);
                coach.addProperty("frozen_money", SetupActions.amount(Math.max(0,
                        SetupActions.numOf(SetupActions.str(coach, "frozen_money"), 0) - money)));
                for (JsonObject in : incomes(store, coachId)) {
                    if ("2".equals(SetupActions.str(in, "status"))) {
                        in.addProperty("status", "3");
                    }
                }
                return null;
            }
        });
    }

    /** The coach's open order (booked or under way) in `range` on the day starting at dayStart. */
    static JsonObject openOrderAt(Store store, String coachId, long dayStart, String range) {
        for (JsonElement e : store.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            String st = SetupActions.str(o, "show_status");
            long t = o.get("start_time").getAsLong();
            if (coachId.equals(SetupActions.str(o, "coach_id")) && (st.equals("1") || st.equals("2"))
                    && range.equals(SetupActions.str(o, "time_range")) && t >= dayStart && t < dayStart + 86400) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject order(Store store, String orderId) {
        for (JsonElement e : store.table("orders")) {
            if (orderId.equals(SetupActions.str(e.getAsJsonObject(), "order_id"))) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("4000", "订单不存在");
    }

    /** An order as coach_order_info gives it, with its student. */
    private static JsonObject orderReply(JsonObject o) {
        JsonObject st = SetupActions.student(SetupActions.str(o, "user_id"));
        JsonObject r = new JsonObject();
        for (String k : new String[] {"order_id", "order_sn", "user_id", "show_status", "is_comment", "is_complain",
                "cat_name", "time_range", "hour", "address"}) {
            r.addProperty(k, SetupActions.str(o, k));
        }
        r.addProperty("start_time", o.get("start_time").getAsLong());
        r.addProperty("end_date", o.get("end_date").getAsLong());
        r.addProperty("goods_amount", o.get("goods_amount").getAsDouble());
        r.addProperty("nick_name", SetupActions.str(st, "nick_name"));
        r.addProperty("gender", SetupActions.str(st, "gender"));
        r.addProperty("avatar_original", SetupActions.str(st, "avatar_original"));
        r.addProperty("signature", SetupActions.str(st, "signature"));
        r.addProperty("mobile", SetupActions.str(st, "mobile"));
        r.addProperty("rc_uid", SetupActions.str(st, "rc_uid"));
        return r;
    }

    /** Moves the order to show_status `to` from one of `from`; refused otherwise. */
    private static void move(JsonObject o, String to, String... from) {
        String st = SetupActions.str(o, "show_status");
        for (String f : from) {
            if (f.equals(st)) {
                o.addProperty("show_status", to);
                return;
            }
        }
        throw new Refused("4106", "订单当前状态不能进行此操作");
    }

    /** The coach's order message count rises by one. */
    private static void notifyCoach(Store store, String coachId) {
        JsonObject m = HomeActions.messageCount(store, coachId, 2);
        m.addProperty("count", m.get("count").getAsInt() + 1);
    }

    private static JsonObject commentImage(Store store, String attachId) {
        for (JsonElement e : store.table("comment_images")) {
            if (attachId.equals(SetupActions.str(e.getAsJsonObject(), "attach_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static double balance(JsonObject coach) {
        return SetupActions.numOf(SetupActions.str(coach, "money"), 0);
    }

    private static JsonObject account(JsonObject coach) {
        if (coach.has("bank_account") && coach.get("bank_account").isJsonArray() && coach.getAsJsonArray("bank_account").size() > 0) {
            return coach.getAsJsonArray("bank_account").get(0).getAsJsonObject();
        }
        return null;
    }

    private static int withdrawLimit() {
        return SetupActions.more().get("withdraw_per_month").getAsInt();
    }

    /** Income for the coach: a record "in the wallet", the balance and income_money rise. */
    private static void addIncome(Store store, JsonObject coach, double amount, String type, String orderId) {
        JsonObject in = new JsonObject();
        in.addProperty("id", store.nextId("income"));
        in.addProperty("coach_id", SetupActions.str(coach, "user_id"));
        in.addProperty("money", SetupActions.amount(amount));
        in.addProperty("type", type);
        in.addProperty("status", "1");
        in.addProperty("add_time", String.valueOf(SetupActions.now()));
        in.addProperty("order_id", orderId);
        store.table("incomes").add(in);
        coach.addProperty("money", SetupActions.amount(balance(coach) + amount));
        long total = coach.has("income_money") && !coach.get("income_money").isJsonNull() ? coach.get("income_money").getAsLong() : 0;
        coach.addProperty("income_money", total + Math.round(amount));
    }

    /** The coach's income records, oldest first. */
    private static List<JsonObject> incomes(Store store, String coachId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : store.table("incomes")) {
            if (coachId.equals(SetupActions.str(e.getAsJsonObject(), "coach_id"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The coach's withdrawals, oldest first. */
    private static List<JsonObject> withdrawals(Store store, String coachId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : store.table("withdrawals")) {
            if (coachId.equals(SetupActions.str(e.getAsJsonObject(), "coach_id"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject pendingWithdrawal(Store store, String coachId) {
        for (JsonObject w : withdrawals(store, coachId)) {
            if ("1".equals(SetupActions.str(w, "status"))) {
                return w;
            }
        }
        return null;
    }

    private static int withdrawalsThisMonth(Store store, String coachId) {
        Calendar month = SetupActions.today();
        month.set(Calendar.DAY_OF_MONTH, 1);
        long from = month.getTimeInMillis() / 1000;
        int n = 0;
        for (JsonObject w : withdrawals(store, coachId)) {
            if (SetupActions.numOf(SetupActions.str(w, "cash_time"), 0) >= from) {
                n++;
            }
        }
        return n;
    }
}

/*
 * Drives the coach app under Robolectric against an in-process stub server, covering the order
 * list, order detail, comments, wallet and bills screens. Each test seeds server state through
 * call(...), then starts activities by following the intents the previous screen started, waits
 * with waitFor for asynchronous replies, and asserts on both views and rows in server.store
 * tables. The helpers make a ready coach (homeCoach), walk from the welcome screen to the home
 * screen (home), follow a click to the screen it opens (open), and read store rows back. Seeding
 * must come before an activity is built, because screens load their data when created. Some tests
 * hold the store's monitor, swap server actions or stop the server mid-test to reach waiting and
 * failure paths.
 */
package com.ixravel.coach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixravel.coach.login.WebViewActivity;
import com.ixravel.coach.personal.AddCommentActivity;
import com.ixravel.coach.personal.CommentSuccessActivity;
import com.ixravel.coach.personal.ComplaintActivity;
import com.ixravel.coach.personal.MineInfoActivity;
import com.ixravel.coach.personal.MyOrderActivity;
import com.ixravel.coach.personal.MyWalletActivity;
import com.ixravel.coach.personal.OrderDetailActivity;
import com.ixravel.coach.personal.PaymentsManagerActivity;
import com.ixravel.coach.sparring.ReceiveAccountSetActivity;
import com.welsanor.widget.Titlebar;
import com.welsanor.widget.pullrefresh.RefreshLayout;

import io.rong.imkit.RongIM;
import stubserver.Action;
import stubserver.Call;
import stubserver.OrderActions;
import stubserver.Refused;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27–J31: orders with the reward notice, order detail, comment, wallet and bills, against the stub server. */
public class OrdersTest extends AppTest {

    /** A coach at the home screen: a published project, bookable every day, a receiving account. */
    private String homeCoach(String phone) throws Exception {
        // Always asks for a receiving account, so withdrawals in the tests built on this can reach
        // the server.
        return homeCoach(phone, true);
    }

    /**
     * Steps run in a fixed order: create the coach, publish one service, open the time slots,
     * optionally store a bank account, and only then write the coach's status fields with
     * setCoach. Every server call goes through ok, so a refused setup step fails the test here
     * rather than later on some screen.
     */
    private String homeCoach(String phone, boolean account) throws Exception {
        String id = newCoach(phone, "secret1");
        // Price 100 and hour 2 are the figures behind the later expectations of "200元" and "2小时"
        // for a single booked and finished order, and of a 200元 wallet balance.
        ok(call("/coach", "set_coach_service", "coach_id", id, "project_name", "羽毛球陪练", "cat_id", "1",
                "price", "100", "hour", "2"));
        // The slot list is letters a to g, each with 1, 2 and 3: 21 slots in all.
        ok(call("/coach", "set_bespeak_time", "user_id", id,
                "selected_time", "a1,a2,a3,b1,b2,b3,c1,c2,c3,d1,d2,d3,e1,e2,e3,f1,f2,f3,g1,g2,g3"));
        // With account false no row is written, which the refused-withdrawal test needs and which
        // the late-account test sets up separately after login.
        if (account) {
            ok(call("/user", "set_bank_account", "user_id", id, "payee", "王明", "card_no", "6222020200112233",
                    "bank_name", "工商银行"));
        }
        // These fields are written last, after the service calls.
        setCoach(id, "status", "4", "datum_status", "10", "is_new_coach", "2");
        return id;
    }

    /**
     * The assertion message is the whole reply, so a failure shows what the server answered. A
     * reply with no "status" member makes get return null and fails with a NullPointerException
     * rather than an assertion. The reply is returned so callers can read fields from it.
     */
    private static JsonObject ok(JsonObject reply) {
        assertEquals(reply.toString(), "0000", reply.get("status").getAsString());
        return reply;
    }

    /** The app from its start to the home screen, with the coach's login stored. */
    private MineInfoActivity home(String coachId) throws Exception {
        // The login has to be stored before WelcomeActivity is built, because the welcome screen
        // picks its next screen during setup; without it the class-name check below fails.
        storeLogin(coachId);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        assertEquals(MineInfoActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent keeps any extras the welcome screen passed on.
        return Robolectric.buildActivity(MineInfoActivity.class, next).setup().get();
    }

    /** Clicks the view and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> type) throws Exception {
        // The click must start an activity synchronously enough for nextStarted to find it. The
        // source activity is left alive, so tests can return to it and open it again.
        from.findViewById(viewId).performClick();
        Intent next = nextStarted(from);
        // Checks the target class before building, so a wrong navigation fails with a clear
        // class-name mismatch instead of a cast error.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The coach's unread order messages on the server (the home badge). */
    private int orderMessages(String coachId) {
        // Scans the whole table and returns the first row for this coach with type 2. No matching
        // row and a stored count of zero both give 0.
        for (JsonElement e : server.store.table("message_counts")) {
            JsonObject m = e.getAsJsonObject();
            if (coachId.equals(m.get("coach_id").getAsString()) && m.get("type").getAsInt() == 2) {
                return m.get("count").getAsInt();
            }
        }
        return 0;
    }

    /**
     * Wraps isFinishing for waitFor, which polls it until the activity has called finish.
     */
    private static Callable<Boolean> finished(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    /**
     * Returns the first row whose order_id matches, or null when the order is absent.
     */
    private JsonObject storedOrder(String orderId) {
        for (JsonElement e : server.store.table("orders")) {
            if (orderId.equals(e.getAsJsonObject().get("order_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException when the view is not a TextView, and NullPointerException when the
     * id is not in the layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersAreGroupedByStatusAndTheRewardNoticeIsMarkedRead() throws Exception {
        String coach = homeCoach("13800000011");
        // The two bookings differ in the third argument. The list later shows "上午" for the first
        // and "下午" for the second.
        String booked = book(coach, "50001", "1");
        String done = book(coach, "50002", "2");
        ok(call("/order", "finish_order", "order_id", done));
        // The reward is added after the orders, so it is already on the server when the list
        // screen loads.
        ok(call("/order", "add_order_reward", "coach_id", coach, "type", "2", "content", "本月完成10单奖励100元",
                "target", "已完成1单", "remark", "月底发放"));

        final MyOrderActivity orders = open(home(coach), R.id.rl_mine_order, MyOrderActivity.class);
        final ListView lv = (ListView) orders.findViewById(R.id.lv_myorder);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both rows and the reward dialog. Checking for content2 tells the
                // reward dialog apart from any other dialog that happens to be the latest, such as
                // a loading one.
                return lv.getAdapter().getCount() == 2 && ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.content2) != null;
            }
        });
        View first = lv.getAdapter().getView(0, null, lv);
        View second = lv.getAdapter().getView(1, null, lv);
        assertEquals("待上课", ((TextView) first.findViewById(R.id.myorder_item_state)).getText().toString());
        assertEquals("小林", ((TextView) first.findViewById(R.id.myorder_item_name)).getText().toString());
        assertEquals("上午", ((TextView) first.findViewById(R.id.myorder_item_range)).getText().toString());
        // The divider is visible on the first row, the still-pending order.
        assertEquals(View.VISIBLE, first.findViewById(R.id.myorder_line).getVisibility());
        assertEquals("已完成", ((TextView) second.findViewById(R.id.myorder_item_state)).getText().toString());
        assertEquals("下午", ((TextView) second.findViewById(R.id.myorder_item_range)).getText().toString());
        // The finished order's state text uses col_33. The assertion compares resolved colour
        // values, not resource ids.
        assertEquals(orders.getResources().getColor(R.color.col_33),
                ((TextView) second.findViewById(R.id.myorder_item_state)).getCurrentTextColor());

        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward.isShowing());
        assertEquals("已完成1单", ((TextView) reward.findViewById(R.id.content2)).getText().toString());
        // Confirming closes the dialog at once. Marking the reward read reaches the server only
        // asynchronously, so the flag is polled below.
        reward.findViewById(R.id.sure_btn).performClick();
        assertTrue(!reward.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Reads row 0, which assumes this test's reward is the only row in order_rewards.
                return "1".equals(server.store.table("order_rewards").get(0).getAsJsonObject().get("is_read").getAsString());
            }
        });

        orders.findViewById(R.id.tv_main_title_right).performClick();
        // getNextStartedActivity removes this intent from the queue, so the nextStarted call after
        // the item click sees the detail intent and not this web page.
        Intent page = shadowOf(orders).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/pages/reward_active.html"));

        shadowOf(lv).performItemClick(0);
        Intent detail = nextStarted(orders);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 carries the first, still-booked order's id, which ties the list order to the data.
        assertEquals(booked, detail.getStringExtra("order_id"));
    }

    @Test
    public void anOrderOpenedFromAPushLowersTheBadgeAndTheCoachCallsChatsAndComplains() throws Exception {
        String coach = homeCoach("13800000012");
        String order = book(coach, "50001", "1");
        ok(call("/order", "finish_order", "order_id", order));
        storeLogin(coach);
        // A push with code "2" and the order id as its value. The welcome screen forwards it, and
        // the home screen then starts the order detail.
        Intent push = new Intent(app(), WelcomeActivity.class).putExtra("code", "2").putExtra("value", order);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, push).setup().get();
        // Home is built from whatever welcome started, so the push extras travel through it.
        final MineInfoActivity home = Robolectric.buildActivity(MineInfoActivity.class, nextStarted(welcome)).setup().get();
        Intent next = nextStarted(home);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order, next.getStringExtra("order_id"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the badge to show the single unread message, and for the chat client
                // to exist, since the chat click below needs it.
                return "1".equals(text(home, R.id.tv_mine_circle)) && RongIM.getInstance().getRongIMClient() != null;
            }
        });

        // The detail is built only after the badge read "1", so the GONE check right after shows
        // that opening the detail hides the badge.
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.tv_mine_circle).getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "小林".equals(text(detail, R.id.detail_item_name));
            }
        });
        assertEquals("已完成", text(detail, R.id.detail_tv_status));
        // 200元 is 100 times 2 hours. The date ends with a two-hour span, 09:00 to 11:00, that
        // matches the service's hour of 2.
        assertEquals("200元", text(detail, R.id.detail_tv_money));
        assertEquals("2小时", text(detail, R.id.detail_long));
        assertTrue(text(detail, R.id.detail_date).endsWith(" 09:00-11:00"));
        // The server count drops to 0 too, not only the badge on screen.
        assertEquals(0, orderMessages(coach));

        detail.findViewById(R.id.detail_phone).performClick();
        // Dialling goes through a confirmation dialog; the call intent exists only after
        // dialog_commit is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000001", dial.getData().toString());

        detail.findViewById(R.id.rll_chat).performClick();
        // The chat request names the student's user id, 50001, and display name.
        assertEquals("conversation PRIVATE user_50001 小林", RongIM.lastRequest);

        ComplaintActivity complaint = open(detail, R.id.tv_main_title_right, ComplaintActivity.class);
        assertEquals("小林", text(complaint, R.id.tv_complaint_name));
        ((EditText) complaint.findViewById(R.id.ed_complaint_content)).setText("学员迟到一个小时");
        complaint.findViewById(R.id.tv_main_title_right).performClick();
        // Submitting is asynchronous; the screen finishes only after the server accepted the
        // complaint, and then reports result code 10000.
        waitFor(finished(complaint));
        assertEquals(10000, shadowOf(complaint).getResultCode());
        JsonObject stored = server.store.table("complaints").get(0).getAsJsonObject();
        assertEquals("学员迟到一个小时", stored.get("content").getAsString());
        assertEquals("50001", stored.get("user_id").getAsString());

        // Robolectric does not pass a result between separately built activities, so the result is
        // handed to the detail by hand. After that the title button reads "已投诉" and is no longer
        // clickable.
        shadowOf(detail).receiveResult(new Intent(detail, ComplaintActivity.class), 10000, null);
        assertEquals("已投诉", text(detail, R.id.tv_main_title_right));
        assertTrue(!detail.findViewById(R.id.tv_main_title_right).isClickable());
    }

    @Test
    public void theCoachRatesTheStudentWithPhotosAndDeletesTheOneTapped() throws Exception {
        String coach = homeCoach("13800000013");
        String order = book(coach, "50001", "1");
        ok(call("/order", "finish_order", "order_id", order));
        MyOrderActivity orders = open(home(coach), R.id.rl_mine_order, MyOrderActivity.class);
        final ListView lv = (ListView) orders.findViewById(R.id.lv_myorder);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() == 1;
            }
        });
        shadowOf(lv).performItemClick(0);
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, nextStarted(orders)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "小林".equals(text(detail, R.id.detail_item_name));
            }
        });
        AddCommentActivity comment = open(detail, R.id.detail_assess, AddCommentActivity.class);

        // Trace: camera photo (1 shown), gallery photo (2 shown), delete index 0 leaves only the
        // gallery photo, a new camera photo c makes 2, and deleting index 0 again removes the
        // gallery photo. That leaves c as the only stored image.
        addPhoto(comment, true, 1);
        addPhoto(comment, false, 2);
        deletePhoto(comment, 0, 1);
        String c = addPhoto(comment, true, 2);
        // The first thumbnail is now the gallery photo: tapping it deletes that one, not the new one.
        deletePhoto(comment, 0, 1);
        // The server table holds one image, so each deletion was also sent to the server, not only
        // removed from the layout.
        assertEquals(1, server.store.table("comment_images").size());
        assertEquals(c, server.store.table("comment_images").get(0).getAsJsonObject().get("attach_id").getAsString());

        ((RatingBar) comment.findViewById(R.id.app_ratingbar)).setRating(4);
        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("学员很认真，进步很快，下次继续");
        // The text has 15 characters, counting both full-width commas, out of a limit of 140.
        assertEquals("15/140", text(comment, R.id.tv_comment_left));
        comment.findViewById(R.id.tv_main_title_right).performClick();
        waitFor(finished(comment));
        assertEquals(10001, shadowOf(comment).getResultCode());
        JsonObject stored = null;
        // Keeps the last row for this order, so if duplicates were stored the newest is the one
        // checked.
        for (JsonElement e : server.store.table("comments")) {
            if (order.equals(e.getAsJsonObject().get("order_id").getAsString())) {
                stored = e.getAsJsonObject();
            }
        }
        assertNotNull(stored);
        // The rating bar value 4 is stored as comment_rank 4.0, compared with a small delta
        // because it is read as a double.
        assertEquals(4.0, stored.get("comment_rank").getAsDouble(), 0.001);
        assertEquals("50001", stored.get("user_id").getAsString());
        assertEquals(c, stored.getAsJsonArray("com_img").get(0).getAsJsonObject().get("attach_id").getAsString());

        // As with the complaint, result 10001 is handed to the detail by hand. The detail's assess
        // button then reads "已评价" and stops taking clicks.
        shadowOf(detail).receiveResult(new Intent(detail, AddCommentActivity.class), 10001, null);
        assertEquals("已评价", text(detail, R.id.detail_assess));
        assertTrue(!detail.findViewById(R.id.detail_assess).isClickable());
    }

    /** Adds a photo by camera or gallery and waits for its upload; returns its attach_id. */
    private String addPhoto(AddCommentActivity comment, boolean camera, final int shownAfter) throws Exception {
        // The camera feature is turned on so that the picker dialog offers its take-photo button
        // as well as select.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        comment.findViewById(R.id.ib_comment_addphoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.btn_take : R.id.btn_select).performClick();
        Intent request = shadowOf(comment).getNextStartedActivityForResult().intent;
        // Both branches supply a real 80 by 60 JPEG written to a temp file, so the app's image
        // decoding has valid bytes to read.
        final File picture = File.createTempFile("pick", ".jpg");
        BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "jpg", picture);
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The app picks the output path. Its parent folders are created first, because
            // Files.copy does not create them and fails on a missing folder.
            new File(out.getPath()).getParentFile().mkdirs();
            Files.copy(picture.toPath(), new File(out.getPath()).toPath());
            shadowOf(comment).receiveResult(request, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
            // Ending the URI in shownAfter gives each gallery pick its own URI in this test.
            Uri picked = Uri.parse("content://media/external/images/media/" + shownAfter);
            // The supplier opens a new stream on every get, so each read by the app starts at the
            // file's first byte. The FileNotFoundException it may throw is wrapped because
            // Supplier cannot throw checked exceptions.
            shadowOf(app().getContentResolver()).registerInputStreamSupplier(picked, new Supplier<InputStream>() {
                public InputStream get() {
                    try {
                        return new FileInputStream(picture);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            shadowOf(comment).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        }
        final LinearLayout photos = (LinearLayout) comment.findViewById(R.id.ll_comment_photo);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // shownAfter is the thumbnail count expected once this photo is in, not an index.
                return photos.getChildCount() == shownAfter;
            }
        });
        JsonArray uploaded = server.store.table("comment_images");
        // The last row of comment_images is taken as this photo's upload, so the returned id
        // relies on uploads being appended in order.
        return uploaded.get(uploaded.size() - 1).getAsJsonObject().get("attach_id").getAsString();
    }

    /** Taps the thumbnail at index, confirms and waits until `left` remain. */
    private void deletePhoto(AddCommentActivity comment, int index, final int left) throws Exception {
        final LinearLayout photos = (LinearLayout) comment.findViewById(R.id.ll_comment_photo);
        // Counting shown dialogs before and after the tap makes sure it opened exactly one
        // confirmation rather than deleting right away.
        int dialogs = ShadowDialog.getShownDialogs().size();
        photos.getChildAt(index).performClick();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // The confirm button's id here is sure_bth, not the sure_btn used by the reward dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_bth).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return photos.getChildCount() == left;
            }
        });
    }

    @Test
    public void theCommentSuccessPageOpensItsShareSheetAndGoesBack() throws Exception {
        // Built directly with no server setup, since this screen only shows a title, a share
        // button and a back button.
        CommentSuccessActivity success = Robolectric.buildActivity(CommentSuccessActivity.class,
                new Intent(app(), CommentSuccessActivity.class)).setup().get();
        Titlebar bar = (Titlebar) success.findViewById(R.id.success_titlebar);
        assertEquals("评价成功", bar.tv_main_title_txt.getText().toString());
        success.findViewById(R.id.success_btn).performClick();
        // The share sheet is recognised by its ib_wx button, then dismissed so it does not stay
        // the latest dialog.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertNotNull(share.findViewById(R.id.ib_wx));
        share.dismiss();
        bar.findViewById(R.id.tv_main_title_left).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void theWalletWithdrawsTheBalanceToTheStoredAccount() throws Exception {
        String coach = homeCoach("13800000014");
        ok(call("/order", "finish_order", "order_id", book(coach, "50001", "1")));
        final MyWalletActivity wallet = open(home(coach), R.id.rl_mine_income, MyWalletActivity.class);
        ListView lv = (ListView) wallet.findViewById(R.id.lv_wallet);
        // The header view is taken once, before data arrives, and polled afterwards. The test
        // therefore relies on the adapter updating this same view in place rather than building a
        // new one.
        final View header = lv.getAdapter().getView(0, null, lv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "200元".equals(text(header, R.id.wallet_tv1));
            }
        });
        assertEquals("提现", text(header, R.id.wallet_tv_sw_price));
        assertEquals("每月可申请提现4次", text(header, R.id.wallet_tv_sw_price2));

        // Withdrawing first shows a confirmation with the stored payee and card number, and
        // nothing is sent before btn_commit.
        header.findViewById(R.id.wallet_rlt_bottom).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("王明", ((TextView) confirm.findViewById(R.id.wallet_payee)).getText().toString());
        assertEquals("6222020200112233", ((TextView) confirm.findViewById(R.id.wallet_card_no)).getText().toString());
        confirm.findViewById(R.id.btn_commit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "0元".equals(text(header, R.id.wallet_tv1));
            }
        });
        // After the reply the header switches to its pending state. The amount in the message is
        // the 200 just requested, and the button stops taking clicks, so a second request can't
        // start.
        assertEquals("提现处理中...", text(header, R.id.wallet_tv_sw_price));
        assertEquals("你有200元提现申请正在处理中", text(header, R.id.wallet_tv_sw_price2));
        assertTrue(!header.findViewById(R.id.wallet_rlt_bottom).isClickable());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(R.id.text)).getText().toString().contains("7个工作日"));
        tip.findViewById(R.id.sure_bth).performClick();
        // The single withdrawal row holds money "200" and status "1".
        JsonObject w = server.store.table("withdrawals").get(0).getAsJsonObject();
        assertEquals("200", w.get("money").getAsString());
        assertEquals("1", w.get("status").getAsString());

        header.findViewById(R.id.wallet_tv_manage).performClick();
        // The manage link opens the screen for setting the receiving account.
        assertEquals(ReceiveAccountSetActivity.class.getName(), nextStarted(wallet).getComponent().getClassName());
    }

    @Test
    public void theWalletWaitsForItsDataShowsTheAccountItPaysAndSendsOnce() throws Exception {
        // The coach starts with no account, and the account is added on the server only after the
        // login was stored.
        String coach = homeCoach("13800000017", false);
        ok(call("/order", "finish_order", "order_id", book(coach, "50001", "1")));
        storeLogin(coach); // logged in before the account was set on another device
        ok(call("/user", "set_bank_account", "user_id", coach, "payee", "王明", "card_no", "6222020200112233",
                "bank_name", "工商银行"));
        final View header;
        synchronized (server.store) { // the server is still busy: the wallet data has not come
            // Built with no intent, straight from the stored login. The button is checked while
            // the store's monitor is held, so it is seen before any wallet data could arrive.
            MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
            ListView lv = (ListView) wallet.findViewById(R.id.lv_wallet);
            header = lv.getAdapter().getView(0, null, lv);
            assertTrue(!header.findViewById(R.id.wallet_rlt_bottom).isClickable());
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "200元".equals(text(header, R.id.wallet_tv1));
            }
        });
        header.findViewById(R.id.wallet_rlt_bottom).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation shows the account added after login, so the wallet takes it from the
        // server and not from the stored login.
        assertEquals("王明", ((TextView) confirm.findViewById(R.id.wallet_payee)).getText().toString());
        assertEquals("6222020200112233", ((TextView) confirm.findViewById(R.id.wallet_card_no)).getText().toString());
        confirm.findViewById(R.id.btn_commit).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        // onBackPressed is called on the sending dialog. It must still be showing afterwards.
        sending.onBackPressed(); // it stays until the reply, so the button can't send again
        assertTrue(sending.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "0元".equals(text(header, R.id.wallet_tv1));
            }
        });
        // Exactly one withdrawal, although the test waited out the whole reply with the dialog
        // pressed to go back.
        assertEquals(1, server.store.table("withdrawals").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_bth).performClick(); // the tip
    }

    @Test
    public void billsListIncomeAndWithdrawalsAndFallBackToTheLastPageOffline() throws Exception {
        String coach = homeCoach("13800000015");
        ok(call("/order", "finish_order", "order_id", book(coach, "50001", "1")));
        // Trace: one order gives 200, the first withdrawal takes the 200 and is then finished, a
        // further 50 comes in, and a second withdrawal of that 50 stays pending. The bills show
        // 250 earned, 200 paid out and 50 in progress.
        ok(call("/wallet", "coach_withdraw", "coach_id", coach));
        ok(call("/wallet", "finish_withdraw", "coach_id", coach));
        ok(call("/wallet", "add_income", "coach_id", coach, "money", "50", "type", "3"));
        ok(call("/wallet", "coach_withdraw", "coach_id", coach));

        final MyWalletActivity wallet = open(home(coach), R.id.rl_mine_income, MyWalletActivity.class);
        PaymentsManagerActivity bills = open(wallet, R.id.tv_main_title_right, PaymentsManagerActivity.class);
        final ListView income = (ListView) bills.findViewById(R.id.income_lv);
        final ListView cash = (ListView) bills.findViewById(R.id.lv_cash);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each list counts its header row: income has a total plus two records, and cash
                // has a total plus one finished withdrawal.
                return income.getAdapter().getCount() == 3 && cash.getAdapter().getCount() == 2;
            }
        });
        assertEquals("250元", text(income.getAdapter().getView(0, null, income), R.id.tv_manager_money));
        // Rows come newest first: the 50 income, still under the pending withdrawal, then the
        // order income that was already paid out.
        View reward = income.getAdapter().getView(1, null, income);
        assertEquals("订单奖励", text(reward, R.id.tv_income_style));
        assertEquals("提现中", text(reward, R.id.tv_withdraw));
        View lesson = income.getAdapter().getView(2, null, income);
        assertEquals("约练收入", text(lesson, R.id.tv_income_style));
        assertEquals("已提现", text(lesson, R.id.tv_withdraw));
        View cashHeader = cash.getAdapter().getView(0, null, cash);
        assertEquals("200元", text(cashHeader, R.id.tv_cashMoney));
        // The pending 50 is shown in the cash header's separate ll_withdraw block, not as a list
        // row, so the cash list has a single 200 row.
        assertEquals(View.VISIBLE, cashHeader.findViewById(R.id.ll_withdraw).getVisibility());
        assertEquals("50元", text(cashHeader, R.id.tv_withdraw_price));
        assertEquals("200元", text(cash.getAdapter().getView(1, null, cash), R.id.item_withdraw_price));
        // The tab strip's first child holds the tab views themselves, and the second of them is
        // the withdrawal-record tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) bills.findViewById(R.id.payments_tabs)).getChildAt(0);
        assertEquals("提现记录", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) bills.findViewById(R.id.payments_pager)).getCurrentItem());

        // With the server stopped, reopening the bills must still show the same rows, which come
        // from the page loaded before.
        server.stop();
        PaymentsManagerActivity offline = open(wallet, R.id.tv_main_title_right, PaymentsManagerActivity.class);
        final ListView income2 = (ListView) offline.findViewById(R.id.income_lv);
        final ListView cash2 = (ListView) offline.findViewById(R.id.lv_cash);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return income2.getAdapter().getCount() == 3 && cash2.getAdapter().getCount() == 2;
            }
        });
        // Beyond the counts, the cached withdrawal row still shows its 200元.
        assertEquals("200元", text(cash2.getAdapter().getView(1, null, cash2), R.id.item_withdraw_price));
    }

    @Test
    public void incomeLoadsAFailedPageAgainAndARefreshToNoRowsEmptiesTheList() throws Exception {
        String coach = homeCoach("13800000018");
        // Twelve records of 10 each, more than one page, so a second page has to be loaded.
        for (int i = 0; i < 12; i++) {
            ok(call("/wallet", "add_income", "coach_id", coach, "money", "10", "type", "3"));
        }
        storeLogin(coach);
        PaymentsManagerActivity bills = Robolectric.buildActivity(PaymentsManagerActivity.class).setup().get();
        final ListView income = (ListView) bills.findViewById(R.id.income_lv);
        final RefreshLayout pull = (RefreshLayout) bills.findViewById(R.id.income_rf);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The counts 11 here and 13 later differ by 2, so the later load added exactly the
                // two records the first page left out.
                return income.getAdapter().getCount() == 11;
            }
        });

        // Every income_record request now fails with a refusal, so the load-more below fails.
        server.register("income_record", new Action() { // the server fails for a while
            public Object run(Call call) {
                throw new Refused("9999", "服务器繁忙");
            }
        });
        loadMore(income, pull);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // After the failure the loading footer is removed, which lets the list try the
                // same page again.
                return income.getFooterViewsCount() == 0;
            }
        });
        // Puts the normal order and wallet actions back, so the repeated load-more reaches real
        // data.
        OrderActions.register(server);
        loadMore(income, pull);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return income.getAdapter().getCount() == 13;
            }
        });

        // The rows are removed while the store's monitor is held, so the server doesn't read the
        // table halfway through.
        synchronized (server.store) { // the records are gone on the server
            JsonArray incomes = server.store.table("incomes");
            while (incomes.size() > 0) {
                incomes.remove(0);
            }
        }
        // Scrolls to the first row and runs the main looper so the new position is in place before
        // the pull-down gesture.
        income.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(pull);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // ListView.getCount is used here, and after a refresh that returns no rows only
                // one entry is left; the old records must not stay.
                return income.getCount() == 1;
            }
        });
    }


    @Test
    public void anEmptyOrderListAShortCommentAndAWithdrawalWithNoAccountAreRefused() throws Exception {
        String coach = homeCoach("13800000016", false);
        MineInfoActivity home = home(coach);

        final MyOrderActivity orders = open(home, R.id.rl_mine_order, MyOrderActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // With no orders the empty tip appears and the refresh list is hidden, checked
                // below.
                return orders.findViewById(R.id.tv_myorder_tips).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, orders.findViewById(R.id.rf_myorder).getVisibility());

        String order = book(coach, "50001", "1");
        ok(call("/order", "finish_order", "order_id", order));
        // Built straight from an intent with the student and order ids, as the order detail would
        // pass them.
        Intent rate = new Intent(app(), AddCommentActivity.class).putExtra("user_id", "50001").putExtra("order_id", order);
        AddCommentActivity comment = Robolectric.buildActivity(AddCommentActivity.class, rate).setup().get();
        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("  很好很好很好很好  ");
        comment.findViewById(R.id.tv_main_title_right).performClick();
        assertEquals("请输入不少于10个字的评价", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal, so the user can go on typing.
        assertTrue(!comment.isFinishing());

        // Opened from the same home screen as the order list, which stays alive.
        final MyWalletActivity wallet = open(home, R.id.rl_mine_income, MyWalletActivity.class);
        ListView lv = (ListView) wallet.findViewById(R.id.lv_wallet);
        final View header = lv.getAdapter().getView(0, null, lv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "200元".equals(text(header, R.id.wallet_tv1));
            }
        });
        header.findViewById(R.id.wallet_rlt_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Without a stored account the withdrawal is refused with a toast after the
                // confirm button; nothing changes on screen.
                return "请先设置收款账户".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The balance is unchanged and no withdrawal row exists, so the refusal left the wallet's
        // server state as it was.
        assertEquals("200元", text(header, R.id.wallet_tv1));
        assertEquals(0, server.store.table("withdrawals").size());
        // Read after the short comment was refused; storedOrder returns null for an unknown id,
        // which would fail here with a NullPointerException.
        assertEquals("1", storedOrder(order).get("is_comment").getAsString());
    }
}

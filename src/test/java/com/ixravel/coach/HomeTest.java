/*
 * Drives the coach app's home, profile menu, level proofs, preview, album, student profile, invite
 * and chat screens under Robolectric against the stub server held by AppTest. Each test checks
 * both what the screens show and what the server store ends up holding. Most tests seed a coach
 * with homeCoach and storeLogin, pass through the splash with fromSplash to get the intent the
 * home screen opens with, then click views and feed activity results by hand. Server state is read
 * back through server.store tables and download, and asynchronous work is awaited with waitFor.
 */
package com.ixravel.coach;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixravel.coach.apply.ApplyInfoActivity;
import com.ixravel.coach.apply.ForumChoosePhotoActivity;
import com.ixravel.coach.apply.SportExperienceActivity;
import com.ixravel.coach.login.LoginActivity;
import com.ixravel.coach.login.WebViewActivity;
import com.ixravel.coach.personal.AlbumViewActivity;
import com.ixravel.coach.personal.CoachPreviewActivity;
import com.ixravel.coach.personal.CommentListActivity;
import com.ixravel.coach.personal.IntroductionActivity;
import com.ixravel.coach.personal.InviteFriendsActivity;
import com.ixravel.coach.personal.MineActivity;
import com.ixravel.coach.personal.MineInfoActivity;
import com.ixravel.coach.personal.MoreActivity;
import com.ixravel.coach.personal.MyOrderActivity;
import com.ixravel.coach.personal.MyWalletActivity;
import com.ixravel.coach.personal.OrderDetailActivity;
import com.ixravel.coach.personal.PersonalManagerActivity;
import com.ixravel.coach.personal.SportLevelActivity;
import com.ixravel.coach.pub.data.GetBespeakTimeResponse.BespeakTime;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.service.UpdateService;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.weibo.AccessTokenKeeper;
import com.ixravel.coach.pub.widget.PhotoLayout;
import com.ixravel.coach.sparring.CoachCategoryListActivity;
import com.ixravel.coach.sparring.ReserveTimeActivity;
import com.ixravel.coach.sparring.SparringServiceAreaActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.welsanor.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import stubserver.HomeActions;
import stubserver.Refused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19–J24 and J26: the home screen and the profile jobs, from the app's start against the stub server. */
public class HomeTest extends AppTest {

    @Before
    public void chatDisconnected() {
        // The chat stand-in is a process-wide singleton, as the SDK is.
        RongIM.getInstance().logout();
        // Without this reset, a connection, message listener or recorded request left by an
        // earlier test could satisfy a later test's waits. lastRequest is where the chat tests
        // read which chat screen was asked for.
        RongIM.setOnReceiveMessageListener(null);
        RongIM.lastRequest = null;
    }

    // ------------------------------------------------------------------ J19 home screen

    @Test
    public void homeShowsTheCoachsFiguresRefreshesAndReportsItsPlaceOnceAndThePushId() throws Exception {
        // The extra pairs override homeCoach's defaults on the server. audit_status 1 is expected
        // to select the first tips string on the home screen.
        String id = homeCoach("13800000101", "student_count", "3", "totoal_time", "12", "income_money", "345",
                "audit_status", "1");
        storeLogin(id);
        Intent intent = fromSplash(new Intent(app(), WelcomeActivity.class));
        DBUtil.saveRegistrationID("", app()); // JPush had no id yet when the splash ran
        // Granted before setup so the home screen can subscribe to location updates when it
        // starts.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MineInfoActivity home = Robolectric.buildActivity(MineInfoActivity.class, intent).setup().get();
        // The figures come from the server asynchronously, so the test waits for the count with
        // its unit suffix before reading the other two.
        waitFor(() -> text(home, R.id.tv_mine_student).equals("3人"));
        assertEquals("12小时", text(home, R.id.tv_mine_time));
        assertEquals("345元", text(home, R.id.tv_mine_allincome));
        assertEquals(home.getString(R.string.mine_tips1), text(home, R.id.tv_mine_tips));

        // The push registration id that the server stores must equal the one the push library
        // reports on this device.
        waitFor(() -> pushTokenOf(id) != null);
        assertEquals(JPushInterface.getRegistrationID(app()), pushTokenOf(id).get("registration_id").getAsString());

        // The simulated fix is delivered to the home screen's listener, and its coordinates are
        // expected to reach the coach's server record.
        fix(39.91, 116.41);
        waitFor(() -> "39.91".equals(server.store.coach(id).get("latitude").getAsString()));
        assertEquals("116.41", server.store.coach(id).get("longitude").getAsString());
        fix(31.2, 121.5); // later fixes are not reported: location stopped after the first

        // The change is made on the server only, so nothing moves until the refresh. audit_status
        // 3 then selects the third tips string, and the refresh also rewrites the stored login, so
        // the local student_count becomes 4.
        setCoach(id, "student_count", "4", "audit_status", "3");
        home.onRefresh(); // the pull-to-refresh gesture
        waitFor(() -> text(home, R.id.tv_mine_student).equals("4人"));
        assertEquals(home.getString(R.string.mine_tips3), text(home, R.id.tv_mine_tips));
        assertEquals("4", DBUtil.getLoginInfo(app()).getData().getStudent_count());
        // Latitude is still the first fix's value, which shows that the later fix was not sent.
        assertEquals("39.91", server.store.coach(id).get("latitude").getAsString());
    }

    @Test
    public void orderBadgeCountsBookingsAndPushesIsClearedOnReadingAndShowsAtMost99() throws Exception {
        String id = homeCoach("13800000102");
        storeLogin(id);
        // Two bookings raise the coach's order counter on the server to 2, and the badge must show
        // that count once the home screen loads.
        openForBooking(id);
        book(id, "50001", "1");
        book(id, "50002", "2");
        ActivityController<MineInfoActivity> screen = Robolectric.buildActivity(MineInfoActivity.class,
                fromSplash(new Intent(app(), WelcomeActivity.class))).setup();
        MineInfoActivity home = screen.get();
        waitFor(() -> home.findViewById(R.id.tv_mine_circle).isShown() && text(home, R.id.tv_mine_circle).equals("2"));

        screen.pause().resume(); // another screen was on top for a while
        book(id, "50003", "3");
        app().sendBroadcast(new Intent("orderTips")); // the push of that booking
        waitFor(() -> !text(home, R.id.tv_mine_circle).equals("2"));
        // The broadcast makes the home screen reread the counter; the wait only ensures the old
        // value changed, and the exact value is checked after.
        assertEquals("3", text(home, R.id.tv_mine_circle));

        // Opening the order list hides the badge and resets the server's counter to zero.
        home.findViewById(R.id.rl_mine_order).performClick();
        assertEquals(MyOrderActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        waitFor(() -> !home.findViewById(R.id.tv_mine_circle).isShown());
        assertEquals(0, orderCount(id));

        // The counter is set past the cap directly in the store and saved, so after a refresh the
        // badge shows 99 rather than 120.
        messageCounter(id).addProperty("count", 120);
        server.store.save();
        home.onRefresh();
        waitFor(() -> home.findViewById(R.id.tv_mine_circle).isShown() && text(home, R.id.tv_mine_circle).equals("99"));
    }

    @Test
    public void orderPushThroughTheLoginScreenOpensTheOrderAndLowersTheBadge() throws Exception {
        String id = homeCoach("13800000103");
        openForBooking(id);
        String order = book(id, "50001", "1");
        // code 2 with an order id is the push form that the login screen must carry through to the
        // home screen.
        Intent push = new Intent(app(), LoginActivity.class).putExtra("code", "2").putExtra("value", order);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, push).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText("13800000103");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.bt_login).performClick();
        Intent next = nextStarted(login);
        assertEquals(MineInfoActivity.class.getName(), next.getComponent().getClassName());

        MineInfoActivity home = Robolectric.buildActivity(MineInfoActivity.class, next).setup().get();
        // The home screen opens the order detail on its own, with the pushed order id, before any
        // click.
        Intent detail = nextStarted(home);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order, detail.getStringExtra("order_id"));
        // The badge shows one unread order until its detail is opened.
        waitFor(() -> text(home, R.id.tv_mine_circle).equals("1"));

        Robolectric.buildActivity(OrderDetailActivity.class, detail).setup();
        // Opening the detail marks the order read on the server, so the badge hides and the
        // counter returns to 0.
        waitFor(() -> !home.findViewById(R.id.tv_mine_circle).isShown() && orderCount(id) == 0);
    }

    @Test
    public void homeRowsOpenTheirScreensLogoutLeadsToGuideAndBackTwiceQuits() throws Exception {
        storeLogin(homeCoach("13800000104"));
        MineInfoActivity home = home();
        ShadowActivity sh = shadowOf(home);

        home.findViewById(R.id.rl_mine_manager).performClick();
        // The profile menu is opened for a result with request code 10002 and status extra 10; the
        // same extra goes to the screens the menu opens.
        ShadowActivity.IntentForResult manager = forResult(sh);
        assertEquals(PersonalManagerActivity.class.getName(), manager.intent.getComponent().getClassName());
        assertEquals(10002, manager.requestCode);
        assertEquals(10, manager.intent.getIntExtra("status", 0));
        home.findViewById(R.id.rl_mine_project).performClick();
        assertEquals(CoachCategoryListActivity.class.getName(), sh.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rl_mine_income).performClick();
        assertEquals(MyWalletActivity.class.getName(), sh.getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows the exit toast, and the screen stays open.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        Thread.sleep(2200); // more than 2 s: the next press only warns again
        // This press comes after the window has expired, so it only warns again; the immediate
        // next press falls inside the window and finishes.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());

        MineInfoActivity again = home();
        // Settings open for a result with code 10001. A result code of 10004 coming back to home
        // is treated as a logout: it starts GuideActivity and finishes home.
        again.findViewById(R.id.bt_mine_install).performClick();
        ShadowActivity.IntentForResult more = forResult(shadowOf(again));
        assertEquals(MoreActivity.class.getName(), more.intent.getComponent().getClassName());
        assertEquals(10001, more.requestCode);
        shadowOf(again).receiveResult(more.intent, 10004, null);
        assertEquals(GuideActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void updateDialogShowsAtMostEveryThreeDaysUnlessForced() throws Exception {
        storeLogin(homeCoach("13800000105"));
        checkedHome(); // 1.1 is out, not forced, never shown before
        Dialog shown = waitForDialog(null);
        // A dialog for an update that is not forced shows the two-button layout, and its cancel
        // button dismisses it.
        assertTrue(shown.findViewById(R.id.btn_lyout).isShown());
        shown.findViewById(R.id.cancle_bth).performClick();
        assertFalse(shown.isShowing());

        checkedHome(); // within 3 days: no dialog
        // The latest dialog is still the one already dismissed, so the second check within the
        // reminder gap created none.
        assertEquals(shown, ShadowDialog.getLatestDialog());

        // Moves the last reminder four days back, which is 345,600,000 ms, past the three-day gap,
        // so the next check shows the dialog again.
        DBUtil.saveTime(System.currentTimeMillis() - 4L * 24 * 3600 * 1000, app());
        checkedHome();
        Dialog again = waitForDialog(shown);
        back(again); // not forced: back closes it
        assertFalse(again.isShowing());

        JsonObject forced = JsonParser.parseString("{\"user_protocol_url\":\"{base}/pages/protocol.html\","
                + "\"update_profile\":{\"app_version\":\"1.2\",\"is_forced\":\"1\",\"last_version\":\"1.1\","
                + "\"message\":\"必须更新\",\"download_address\":\"{base}/pages/coach-1.1.apk\"}}").getAsJsonObject();
        // Replaces static_data with a profile whose is_forced is 1, so the next check must show
        // the dialog even though the user was just reminded.
        server.store.root().add("static_data", forced);
        MineInfoActivity home = checkedHome(); // just reminded, but forced
        Dialog must = waitForDialog(again);
        assertEquals("必须更新", ((TextView) must.findViewById(R.id.tv_update)).getText().toString());
        // A forced dialog hides the two-button layout. Back does not close it, and its only button
        // starts UpdateService with the app name's string id as titleId.
        assertFalse(must.findViewById(R.id.btn_lyout).isShown());
        back(must);
        assertTrue(must.isShowing());
        must.findViewById(R.id.sure_bth2).performClick();
        Intent update = shadowOf(home).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals(R.string.app_name, update.getIntExtra("titleId", 0));
    }

    @Test
    public void mineActivityOpensByItsIntentAndKeepsItsFix() throws Exception {
        String id = homeCoach("13800000106");
        storeLogin(id);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Built with no intent, the screen must still start and take a fix.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        fix(22.54, 113.95);
        waitFor(() -> DBUtil.getLocationData(app()) != null);
        // The fix is kept locally through DBUtil.
        assertEquals(22.54, DBUtil.getLocationData(app()).getLatitude(), 1e-9);
        app().sendBroadcast(new Intent("orderTips"));
        app().sendBroadcast(new Intent("RongImTips"));
        waitFor(() -> true);
        // Neither broadcast may finish the screen.
        assertFalse(mine.isFinishing());
        assertEquals("", server.store.coach(id).get("latitude").getAsString()); // it reports nothing
    }

    // ------------------------------------------------------------------ J20 profile menu

    @Test
    public void profileMenuRowsOpenTheirScreens() throws Exception {
        String id = homeCoach("13800000107");
        storeLogin(id);
        // Every row of the menu opens its screen; the info row is opened for a result and carries
        // status 10, as do the area and time rows.
        PersonalManagerActivity menu = manager(home());
        ShadowActivity sh = shadowOf(menu);

        menu.findViewById(R.id.item_manager_info).performClick();
        ShadowActivity.IntentForResult info = forResult(sh);
        assertEquals(ApplyInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        assertEquals(10, info.intent.getIntExtra("status", 0));
        menu.findViewById(R.id.item_manager_experience).performClick();
        assertEquals(SportExperienceActivity.class.getName(), sh.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.item_manager_documents).performClick();
        assertEquals(SportLevelActivity.class.getName(), sh.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.item_manager_area).performClick();
        Intent area = sh.getNextStartedActivity();
        assertEquals(SparringServiceAreaActivity.class.getName(), area.getComponent().getClassName());
        assertEquals(10, area.getIntExtra("status", 0));
        menu.findViewById(R.id.item_manager_time).performClick();
        Intent time = sh.getNextStartedActivity();
        assertEquals(ReserveTimeActivity.class.getName(), time.getComponent().getClassName());
        assertEquals(10, time.getIntExtra("status", 0));
        menu.findViewById(R.id.tv_manager_preview).performClick();
        Intent preview = sh.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview row opens a web page built from HOST and the coach's id, titled with the
        // coach's name.
        assertEquals(Config.HOST + "/pages/coach_preview.html?user_id=" + id, preview.getStringExtra("url"));
        assertEquals("王教练", preview.getStringExtra("title"));
        menu.findViewById(R.id.tv_manager_friend).performClick();
        assertEquals(InviteFriendsActivity.class.getName(), sh.getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ J21 level proofs

    @Test
    public void levelProofsUploadOneAfterAnotherAndDelete() throws Exception {
        String id = homeCoach("13800000108");
        storeLogin(id);
        PersonalManagerActivity menu = manager(home());
        menu.findViewById(R.id.item_manager_documents).performClick();
        SportLevelActivity level = Robolectric.buildActivity(SportLevelActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // The title's right text shows the number of level photos against the limit of 6.
        waitFor(() -> "0/6".equals(titleRight(level)));

        LinearLayout row1 = (LinearLayout) level.findViewById(R.id.llt1);
        row1.getChildAt(0).performClick(); // the add tile
        ShadowActivity.IntentForResult pick = forResult(shadowOf(level));
        assertEquals(ForumChoosePhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker opens with request code 55. size passes the number of photos already held (0
        // here) and pic_count passes the limit of 6.
        assertEquals(55, pick.requestCode);
        assertEquals(0, pick.intent.getIntExtra("size", -1));
        assertEquals(6, pick.intent.getIntExtra("pic_count", 0));
        File small = photo(100), big = photo(3000);
        // Result code 50 returns two paths. The title counts both at once, before either upload
        // has finished.
        shadowOf(level).receiveResult(pick.intent, 50, picked(small, big));
        assertEquals("2/6", titleRight(level));

        // Both uploads must land on the server and in the stored login's gallery_list before the
        // tiles are checked.
        waitFor(() -> levelPhotos(id).size() == 2 && DBUtil.getLoginInfo(app()).getData().getGallery_list().size() == 2);
        assertFalse(((PhotoLayout) row1.getChildAt(1)).tv_reload.isShown());
        assertFalse(((PhotoLayout) row1.getChildAt(0)).tv_reload.isShown());
        assertEquals("99 %", ((PhotoLayout) row1.getChildAt(1)).tv_reload.getText().toString()); // last progress, kept hidden
        // Photo files are sized uniquely, so download lengths show order: the 100-byte file was
        // stored first and the 3000-byte file second, in the order they were picked.
        assertEquals(100, download(levelPhotos(id).get(0).get("image_url").getAsString()).length);
        assertEquals(3000, download(levelPhotos(id).get(1).get("image_url").getAsString()).length);

        // Tapping a tile that holds an uploaded photo asks to delete it rather than opening the
        // picker.
        row1.getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除该照片？", ((TextView) confirm.findViewById(R.id.text)).getText().toString());
        confirm.findViewById(R.id.sure_bth).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first photo, 100 bytes, is removed from the server, leaving the 3000-byte one, and
        // the title drops to 1/6.
        assertEquals(1, levelPhotos(id).size());
        assertEquals(3000, download(levelPhotos(id).get(0).get("image_url").getAsString()).length);
        assertEquals("1/6", titleRight(level));
    }

    @Test
    public void levelProofRefusedAsSeventhIsRetriedAndApprovedProofsAreReadOnly() throws Exception {
        String id = homeCoach("13800000109");
        storeLogin(id);
        // Five photos uploaded directly to the server, so the screen opens at 5/6.
        for (int i = 0; i < 5; i++) {
            upload("/user", "upload_level_photo", photo(50), "user_id", id);
        }
        SportLevelActivity level = Robolectric.buildActivity(SportLevelActivity.class).setup().get();
        waitFor(() -> "5/6".equals(titleRight(level)));
        LinearLayout row2 = (LinearLayout) level.findViewById(R.id.llt2);
        // With three tiles per row, five photos fill row one and two cells of row two, so the add
        // tile is row two's index 2.
        row2.getChildAt(2).performClick(); // the add tile, sixth cell
        ShadowActivity.IntentForResult pick = forResult(shadowOf(level));
        // size 5 leaves room for just one more pick.
        assertEquals(5, pick.intent.getIntExtra("size", -1));

        // This upload takes the sixth slot on the server, so the screen's own upload is refused
        // and its tile shows the retry text.
        JsonObject other = upload("/user", "upload_level_photo", photo(60), "user_id", id); // from another device
        shadowOf(level).receiveResult(pick.intent, 50, picked(photo(70)));
        PhotoLayout tile = (PhotoLayout) row2.getChildAt(2);
        waitFor(() -> "点击重传".equals(tile.tv_reload.getText().toString()));
        assertEquals(6, levelPhotos(id).size());
        // Once six photos are held, the server refuses a seventh with status 5002.
        assertEquals("5002", upload("/user", "upload_level_photo", photo(80), "user_id", id).get("status").getAsString());

        // Deleting the other upload frees the sixth slot, so the retry succeeds and the 70-byte
        // photo is stored last.
        call("/user", "del_photo", "type", "3", "user_id", id, "attach_id",
                other.getAsJsonObject("data").get("attach_id").getAsString());
        tile.performClick(); // retry
        waitFor(() -> !tile.tv_reload.isShown());
        assertEquals(6, levelPhotos(id).size());
        assertEquals(70, download(levelPhotos(id).get(5).get("image_url").getAsString()).length);

        // Level 3 marks the proofs approved. A screen opened after that shows six photos with no
        // add tile, so row two has three children, and it has an empty count and no delete dialog.
        call("/coach", "set_level_status", "coach_id", id, "level", "3");
        SportLevelActivity approved = Robolectric.buildActivity(SportLevelActivity.class).setup().get();
        waitFor(() -> ((LinearLayout) approved.findViewById(R.id.llt2)).getChildCount() == 3);
        assertEquals("", titleRight(approved));
        ((LinearLayout) approved.findViewById(R.id.llt1)).getChildAt(0).performClick();
        assertNull(ShadowDialog.getLatestDialog()); // no delete dialog
    }

    @Test
    public void levelProofsPickedDeletedOrLeftDuringAnUploadKeepTheirPlaces() throws Exception {
        String id = homeCoach("13800000115");
        storeLogin(id);
        SportLevelActivity level = Robolectric.buildActivity(SportLevelActivity.class).setup().get();
        waitFor(() -> "0/6".equals(titleRight(level)));
        LinearLayout row1 = (LinearLayout) level.findViewById(R.id.llt1);
        row1.getChildAt(0).performClick();
        // One photo is uploaded normally before the server is held, so there is something to
        // delete later.
        shadowOf(level).receiveResult(forResult(shadowOf(level)).intent, 50, picked(photo(10)));
        waitFor(() -> DBUtil.getLoginInfo(app()).getData().getGallery_list().size() == 1);

        // From here the server holds each upload (letting other calls through) until released, then refuses it.
        AtomicInteger uploads = new AtomicInteger();
        AtomicBoolean held = new AtomicBoolean(true);
        // Replaces the server's upload handler. wait() releases the store's monitor, which is how
        // other calls get through while an upload is held. The loop ends only when held is cleared
        // under the same lock, and then the upload is refused with 9999.
        server.register("upload_level_photo", call -> {
            synchronized (server.store) {
                uploads.incrementAndGet();
                while (held.get()) {
                    server.store.wait();
                }
            }
            throw new Refused("9999", "服务器繁忙");
        });
        row1.getChildAt(1).performClick();
        shadowOf(level).receiveResult(forResult(shadowOf(level)).intent, 50, picked(photo(20)));
        // The second pick's upload is now inside the held handler.
        waitFor(() -> uploads.get() == 1);
        row1.getChildAt(2).performClick(); // one more while the second uploads: it waits its turn
        shadowOf(level).receiveResult(forResult(shadowOf(level)).intent, 50, picked(photo(30)));
        // The title counts pending photos as well as uploaded ones.
        assertEquals("3/6", titleRight(level));

        // A back press sent as down and up, while an upload is pending, asks for confirmation
        // instead of finishing, and cancel keeps the screen open.
        level.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        level.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("图片正在上传中，是否返回？", ((TextView) leave.findViewById(R.id.text)).getText().toString());
        assertFalse(level.isFinishing());
        leave.findViewById(R.id.cancle_bth).performClick();

        row1.getChildAt(0).performClick(); // the uploaded first photo is deleted meanwhile
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_bth).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, levelPhotos(id).size());
        // The third photo is still waiting, because only one upload is sent at a time.
        assertEquals(1, uploads.get());

        // Clearing held and calling notifyAll under the lock wakes the held handler, which then
        // refuses the second upload.
        synchronized (server.store) {
            held.set(false);
            server.store.notifyAll();
        }
        // After the delete, the tiles have shifted left, so the second pick now sits at index 0.
        PhotoLayout second = (PhotoLayout) row1.getChildAt(0);
        waitFor(() -> "点击重传".equals(second.tv_reload.getText().toString()));
        // Restores the real upload handler so the retry can succeed.
        HomeActions.register(server); // the server takes uploads again
        second.performClick();
        waitFor(() -> levelPhotos(id).size() == 2 && !((PhotoLayout) row1.getChildAt(1)).tv_reload.isShown());
        // The stored sizes, 20 then 30 bytes, show that the uploads kept the order in which the
        // photos were picked.
        assertEquals(20, download(levelPhotos(id).get(0).get("image_url").getAsString()).length);
        assertEquals(30, download(levelPhotos(id).get(1).get("image_url").getAsString()).length);
        assertEquals("2/6", titleRight(level));
    }

    // ------------------------------------------------------------------ J22 preview and album

    @Test
    public void coachPreviewShowsTheProfileFreeTimesAlbumAndReviews() throws Exception {
        String id = homeCoach("13800000110", "often_area", "朝阳公园,奥体中心", "collect_number", "8",
                "introduce", "十年教龄，耐心细致", "category_price", "120", "height", "170", "weight", "60",
                "avatar_original", Config.HOST + "/files/avatar.jpg");
        // chinaDay gives a formatter whose time zone is also used for the birthday. Thirty years
        // back plus one day means the birthday has not yet come, so the age shown is 29.
        SimpleDateFormat china = chinaDay();
        Calendar born = Calendar.getInstance(china.getTimeZone());
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DAY_OF_MONTH, 1); // 30 tomorrow
        call("/coach", "audit_coach", "user_id", id, "result", "pass", "gender", "f", "birthday", china.format(born.getTime()));
        setCoach(id, "datum_status", "10"); // set up since
        JsonObject coach = server.store.coach(id);
        // Two gallery images, the second a GIF, plus the avatar make the three photos counted by
        // the preview.
        coach.add("gallery_list", JsonParser.parseString("[{\"attach_id\":\"1\",\"image_url\":\"" + Config.HOST
                + "/files/a.jpg\"},{\"attach_id\":\"2\",\"image_url\":\"" + Config.HOST + "/files/b.gif\"}]"));
        coach.add("category_list", JsonParser.parseString("[{\"cat_id\":\"1\",\"cat_name\":\"羽毛球\"}]"));
        coach.add("service_area_list", JsonParser.parseString("[{\"region_id\":\"103\",\"region_name\":\"朝阳区\"}]"));
        // One booking taken through to a finished order with a student comment gives the booked
        // count of 1 and one review.
        openForBooking(id);
        String order = book(id, "50002", "1");
        call("/order", "start_order", "order_id", order);
        call("/order", "finish_order", "order_id", order);
        call("/order", "student_comment", "order_id", order, "content", "教得很好，很有耐心", "rank", "5");
        storeLogin(id);

        CoachPreviewActivity preview = Robolectric.buildActivity(CoachPreviewActivity.class).setup().get();
        assertEquals("王教练", text(preview, R.id.tv_coach_detail_name));
        assertEquals("¥120元/小时", text(preview, R.id.tv_coach_detail_price));
        assertEquals("29岁/170cm/60kg", text(preview, R.id.tv_coach_detail_baseinfo));
        assertEquals(R.drawable.icon_preview_lady,
                shadowOf(((ImageView) preview.findViewById(R.id.iv_coach_detail_gender)).getDrawable()).getCreatedFromResId());
        assertEquals("8人想约", text(preview, R.id.tv_coach_detail_want_date));
        assertEquals("1人约过", text(preview, R.id.tv_coach_detail_have_date));
        assertEquals("朝阳公园\n奥体中心", text(preview, R.id.tv_coach_detail_area));
        assertEquals("羽毛球 ", text(preview, R.id.tv_coach_detail_category_name));
        assertEquals("共3张", text(preview, R.id.tv_coach_detail_num));
        assertEquals("1条", text(preview, R.id.tv_coach_detail_comment));

        LinearLayout week = (LinearLayout) preview.findViewById(R.id.ll_coach_detail_week);
        // The week row fills asynchronously with seven day labels, the first being today's.
        waitFor(() -> week.getChildCount() == 7);
        assertEquals("今天", ((TextView) week.getChildAt(0)).getText().toString());
        GridView grid = (GridView) preview.findViewById(R.id.gv_coach_detail_time);
        // 21 cells are 7 days by 3 time ranges, laid out one row per range. Cells 0, 7 and 14 are
        // today's morning, afternoon and night, and all three share one BespeakTime.
        assertEquals(21, grid.getAdapter().getCount());
        // Its days are days in China time, as a student books them: each slot shown free today books.
        String today = china.format(new Date());
        BespeakTime first = (BespeakTime) grid.getAdapter().getItem(0);
        assertEquals(first, grid.getItemAtPosition(7)); // today's afternoon and night cells
        assertEquals(first, grid.getItemAtPosition(14));
        // The day's date is in epoch seconds at midnight China time.
        assertEquals(china.parse(today).getTime() / 1000, first.getDate());
        String[] free = {first.getMorning(), first.getAfternoon(), first.getNight()};
        // Index r maps to time_range r + 1, and every range flagged "1" must accept a booking for
        // today with status 0000.
        for (int r = 0; r < 3; r++) {
            if ("1".equals(free[r])) {
                assertEquals("0000", call("/order", "student_book", "user_id", "50001", "coach_id", id,
                        "time_range", String.valueOf(r + 1), "date", today).get("status").getAsString());
            }
        }

        preview.findViewById(R.id.iv_coach_detail_three).performClick();
        Intent album = shadowOf(preview).getNextStartedActivity();
        // The third thumbnail opens the album at index 2, with the avatar first and then the
        // gallery in order.
        assertEquals(2, album.getIntExtra("index", -1));
        assertEquals(Arrays.asList(Config.HOST + "/files/avatar.jpg", Config.HOST + "/files/a.jpg", Config.HOST + "/files/b.gif"),
                album.getStringArrayListExtra("photo_list"));
        AlbumViewActivity view = Robolectric.buildActivity(AlbumViewActivity.class, album).setup().get();
        ViewPager pager = (ViewPager) view.findViewById(R.id.photopicturedetail_gallery);
        assertEquals(2, pager.getCurrentItem());
        View gifPage = null, photoPage = null;
        // Finds among the pager's built pages one showing the GIF web view and one showing the
        // plain image view; the GIF page must hide the image view.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.gif_ablum_webview).getVisibility() == View.VISIBLE) {
                gifPage = page;
            } else if (page.findViewById(R.id.pv_ablum).getVisibility() == View.VISIBLE) {
                photoPage = page;
            }
        }
        assertNotNull(gifPage);
        assertEquals(View.GONE, gifPage.findViewById(R.id.pv_ablum).getVisibility());
        assertNotNull(photoPage);
        // A tap on a plain photo page closes the album.
        photoPage.findViewById(R.id.pv_ablum).performClick();
        assertTrue(view.isFinishing());

        preview.findViewById(R.id.rl_coach_detail_review).performClick();
        Intent reviews = shadowOf(preview).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), reviews.getComponent().getClassName());
        // The coach's own reviews open with type 2; the student reviews below use type 1.
        assertEquals("2", reviews.getStringExtra("type"));
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, reviews).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_comment);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("Amy", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_title)).getText().toString());
    }

    // ------------------------------------------------------------------ J23 student profile

    @Test
    public void studentProfileFromAnOrderPushShowsCommentsMoreAndPhotos() throws Exception {
        String id = homeCoach("13800000111");
        openForBooking(id);
        String order = book(id, "50001", "1");
        call("/order", "start_order", "order_id", order);
        call("/order", "finish_order", "order_id", order);
        // The comment image is uploaded first and attached to the comment by its attach_id, so it
        // appears on the student's profile.
        String image = upload("/comment", "upload_image", photo(90)).getAsJsonObject("data").get("attach_id").getAsString();
        assertEquals("0000", call("/comment", "add_comment", "order_id", order, "coach_id", id, "user_id", "50001",
                "content", "步法进步明显，继续保持训练", "rank", "5", "attach_id", image).get("status").getAsString());
        storeLogin(id);

        // A code 2 push through the splash reaches home, which opens the order detail, and from
        // there the student's profile.
        Intent push = new Intent(app(), WelcomeActivity.class).putExtra("code", "2").putExtra("value", order);
        MineInfoActivity home = Robolectric.buildActivity(MineInfoActivity.class, fromSplash(push)).setup().get();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, nextStarted(home)).setup().get();
        waitFor(() -> text(detail, R.id.detail_item_name).equals("小林"));
        detail.findViewById(R.id.rlt_detail_info).performClick();
        Intent intro = shadowOf(detail).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());

        IntroductionActivity student = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        waitFor(() -> text(student, R.id.tv_introduction_name).equals("小林"));
        assertEquals("北京 朝阳区", text(student, R.id.tv_introduction_city));
        // The student has five reviews in all; the profile lists three of them, and rl_more_review
        // leads to the full list.
        assertEquals("被评价次数  5", text(student, R.id.tv_comment_time));
        ViewGroup reviews = (ViewGroup) student.findViewById(R.id.lv_review);
        assertEquals(3, reviews.getChildCount());
        assertEquals("王教练", ((TextView) reviews.getChildAt(0).findViewById(R.id.iv_title)).getText().toString());
        ViewGroup photos = (ViewGroup) reviews.getChildAt(0).findViewById(R.id.llt_photo);
        assertEquals(1, photos.getChildCount());
        photos.getChildAt(0).performClick();
        Intent album = shadowOf(student).getNextStartedActivity();
        assertEquals(AlbumViewActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getStringArrayListExtra("photo_list").size());
        // The single photo in the album is the 90-byte comment image.
        assertEquals(90, download(album.getStringArrayListExtra("photo_list").get(0)).length);

        assertTrue(student.findViewById(R.id.rl_more_review).isShown());
        student.findViewById(R.id.rl_more_review).performClick();
        Intent more = shadowOf(student).getNextStartedActivity();
        // The full list opens for the student's id with type 1.
        assertEquals("50001", more.getStringExtra("user_id"));
        assertEquals("1", more.getStringExtra("type"));
        CommentListActivity all = Robolectric.buildActivity(CommentListActivity.class, more).setup().get();
        ListView lv = (ListView) all.findViewById(R.id.lv_comment);
        waitFor(() -> lv.getAdapter().getCount() == 5);
    }

    @Test
    public void aStudentWithoutCommentsShowsNoneOnBothScreens() throws Exception {
        storeLogin(homeCoach("13800000112"));
        // Student 50004 has no reviews: the profile shows the empty message, hides the list and
        // the more row, and the list screen shows its empty message instead of the list.
        IntroductionActivity student = Robolectric.buildActivity(IntroductionActivity.class,
                new Intent(app(), IntroductionActivity.class).putExtra("user_id", "50004")).setup().get();
        waitFor(() -> text(student, R.id.tv_introduction_name).equals("晓雨"));
        assertEquals("被评价次数  0", text(student, R.id.tv_comment_time));
        assertTrue(student.findViewById(R.id.tv_introduction_nomsg).isShown());
        assertFalse(student.findViewById(R.id.lv_review).isShown());
        assertFalse(student.findViewById(R.id.rl_more_review).isShown());

        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
                new Intent(app(), CommentListActivity.class).putExtra("user_id", "50004").putExtra("type", "1")).setup().get();
        waitFor(() -> list.findViewById(R.id.textViewMessage) != null && list.findViewById(R.id.textViewMessage).isShown());
        assertFalse(list.findViewById(R.id.lv_comment).isShown());
    }

    // ------------------------------------------------------------------ J24 invite

    @Test
    public void inviteShowsCodeAndRewardAndSharesByWeChatWeiboAndSms() throws Exception {
        String id = homeCoach("13800000113");
        // The displayed total of 100 matches the reward's 60 plus the 40 income of type 4, and the
        // count of 3 comes from invite_amount.
        server.store.coach(id).add("reward", JsonParser.parseString("{\"invite_amount\":3,\"invite_reward\":60}"));
        call("/wallet", "add_income", "coach_id", id, "money", "40", "type", "4"); // a recruiting reward
        UserBean login = storeLogin(id);
        String code = login.getData().getMy_invite_code();
        String text = login.getData().getShare_code().getContent();
        PersonalManagerActivity menu = manager(home());
        menu.findViewById(R.id.tv_manager_friend).performClick();
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals(code, text(invite, R.id.tv_friend_code));
        assertEquals("您已邀请3人，共获得100元奖励", text(invite, R.id.tv_friend_target));
        app().sendBroadcast(new Intent("WXShare")); // a share result without its "data" is ignored
        waitFor(() -> true);

        invite.findViewById(R.id.bt_friend).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Sharing to this target sends nothing and starts no activity, but still closes the sheet.
        sheet.findViewById(R.id.ib_wx).performClick(); // the WeChat stand-in: not installed, nothing sent
        assertFalse(sheet.isShowing());
        assertNull(shadowOf(invite).getNextStartedActivity());

        invite.findViewById(R.id.bt_friend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_msg).performClick();
        // SMS sharing opens ACTION_SENDTO to "smsto:" with the share text followed by the download
        // page.
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text + Config.HOST + "/pages/download.html", sms.getStringExtra("sms_body"));

        invite.findViewById(R.id.bt_friend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_sina).performClick();
        Intent weibo = shadowOf(invite).getNextStartedActivity();
        assertEquals(EditWeiboActivity.class.getName(), weibo.getComponent().getClassName());
        // Weibo sharing opens the editor with the share text and the invite page carrying the
        // coach's code. The counter shows 140 minus the length, so 150 characters give -10.
        String content = text + Config.HOST + "/pages/invite.html?code=" + code;
        EditWeiboActivity edit = Robolectric.buildActivity(EditWeiboActivity.class, weibo).setup().get();
        assertEquals(content, text(edit, R.id.edt_content));
        assertEquals(String.valueOf(140 - content.length()), text(edit, R.id.tv_count));
        char[] long150 = new char[150];
        Arrays.fill(long150, '练');
        ((EditText) edit.findViewById(R.id.edt_content)).setText(new String(long150));
        assertEquals("-10", text(edit, R.id.tv_count));

        // With a token stored, sending tries to post. The attempt fails, shows a toast starting
        // with the failure text, and leaves the editor open.
        AccessTokenKeeper.writeAccessToken(app(), new Oauth2AccessToken("weibo-token", "3600"));
        edit.findViewById(R.id.tv_main_title_right).performClick(); // the Weibo stand-in: not reachable
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
        assertFalse(edit.isFinishing());
    }

    // ------------------------------------------------------------------ J26 chat

    @Test
    public void chatConnectsWithAFetchedTokenOpensFromHomeAndOrderAndShowsTheDot() throws Exception {
        String id = homeCoach("13800000114");
        openForBooking(id);
        String order = book(id, "50001", "1");
        UserBean login = storeLogin(id);
        login.getData().setIm_token(""); // the login screen's token reply was lost
        DBUtil.saveLoginInfo(login, app());
        Intent push = new Intent(app(), WelcomeActivity.class).putExtra("code", "2").putExtra("value", order);
        MineInfoActivity home = Robolectric.buildActivity(MineInfoActivity.class, fromSplash(push)).setup().get();
        Intent orderDetail = nextStarted(home);
        // Finding no token, the home screen fetches one from the server, stores it and connects
        // the chat client.
        waitFor(() -> RongIM.getInstance().getRongIMClient() != null);
        assertEquals(server.store.coach(id).get("im_token").getAsString(), DBUtil.getToken(app()));

        // The news button asks for the conversation list. The new-message dot stays hidden until a
        // message is received.
        home.findViewById(R.id.bt_mine_news).performClick();
        assertEquals("conversationList", RongIM.lastRequest);
        assertFalse(home.findViewById(R.id.iv_im_tips).isShown());
        RongIM.receive(new Message());
        waitFor(() -> home.findViewById(R.id.iv_im_tips).isShown());

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, orderDetail).setup().get();
        waitFor(() -> text(detail, R.id.detail_item_name).equals("小林"));
        detail.findViewById(R.id.rll_chat).performClick();
        // Chat from the order detail opens a private conversation with the student, whose id is
        // prefixed with "user_", under the student's name.
        assertEquals("conversation PRIVATE user_50001 小林", RongIM.lastRequest);
    }

    // ------------------------------------------------------------------ helpers

    /** A registered coach that has reached the home screen (status 4, datum_status 10, is_new_coach 2). */
    private String homeCoach(String phone, String... keyValues) throws Exception {
        // The defaults are set first, so any pair in keyValues overrides them.
        String userId = newCoach(phone, "secret1");
        setCoach(userId, "status", "4", "datum_status", "10", "is_new_coach", "2", "name", "王教练");
        setCoach(userId, keyValues);
        return userId;
    }

    /** Starts the splash with the given intent and returns the intent it opens the home screen with. */
    private Intent fromSplash(Intent start) throws Exception {
        // For a logged-in coach, the splash must go straight to home; any other screen fails here.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
        Intent next = nextStarted(welcome);
        assertEquals(MineInfoActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The home screen as the app's start opens it. */
    private MineInfoActivity home() throws Exception {
        return Robolectric.buildActivity(MineInfoActivity.class, fromSplash(new Intent(app(), WelcomeActivity.class)))
                .setup().get();
    }

    /** The home screen once its update check has run (the check saves the update profile). */
    private MineInfoActivity checkedHome() throws Exception {
        // Clearing the saved config first means the wait below can only pass after this home
        // screen's own check has saved it.
        DBUtil.saveConfigData(null, app());
        MineInfoActivity home = home();
        waitFor(() -> DBUtil.getConfigData(app()) != null);
        return home;
    }

    /** The profile menu, opened from the home screen's row. */
    private PersonalManagerActivity manager(MineInfoActivity home) {
        // The menu is built from the intent the row started for a result, which also consumes that
        // start.
        home.findViewById(R.id.rl_mine_manager).performClick();
        return Robolectric.buildActivity(PersonalManagerActivity.class,
                forResult(shadowOf(home)).intent).setup().get();
    }

    /** A published project and every slot of the week bookable, so students can book. */
    private void openForBooking(String coachId) throws Exception {
        // Publishes a project so students have something to book.
        assertEquals("0000", call("/coach", "set_coach_service", "coach_id", coachId, "project_name", "羽毛球陪练",
                "cat_id", "1", "price", "100").get("status").getAsString());
        // Builds "a1,a2,a3,b1,…,g3": 21 entries, seven day letters each with ranges 1 to 3. A
        // comma is added before every entry but the first.
        StringBuilder grid = new StringBuilder();
        for (char d = 'a'; d <= 'g'; d++) {
            for (int r = 1; r <= 3; r++) {
                grid.append(grid.length() == 0 ? "" : ",").append(d).append(r);
            }
        }
        setCoach(coachId, "bespeak_time", grid.toString());
    }

    /**
     * Returns the coach's type 2 counter row in the message_counts table, or null when there is
     * none.
     */
    private JsonObject messageCounter(String coachId) {
        for (JsonElement e : server.store.table("message_counts")) {
            JsonObject m = e.getAsJsonObject();
            if (coachId.equals(m.get("coach_id").getAsString()) && m.get("type").getAsInt() == 2) {
                return m;
            }
        }
        return null;
    }

    private int orderCount(String coachId) {
        return messageCounter(coachId).get("count").getAsInt();
    }

    /**
     * Returns the coach's row in push_tokens, or null until the app has reported one.
     */
    private JsonObject pushTokenOf(String userId) {
        for (JsonElement e : server.store.table("push_tokens")) {
            if (userId.equals(e.getAsJsonObject().get("user_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Collects the coach's rows in level_photos in table order, which the tests rely on to match
     * upload order.
     */
    private java.util.List<JsonObject> levelPhotos(String coachId) {
        java.util.List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : server.store.table("level_photos")) {
            if (coachId.equals(e.getAsJsonObject().get("coach_id").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** A location fix from the device's network provider. */
    private static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Sets the current time so the fix counts as fresh; simulateLocation then delivers it to
        // the listeners registered with the shadow LocationManager.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Waits for a showing dialog other than `old`. */
    private static Dialog waitForDialog(Dialog old) throws Exception {
        // Excluding old stops a dialog already on screen from being taken for the new one, and
        // isShowing makes sure it is displayed, not just built.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != old
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The back key pressed and released on a dialog. */
    private static void back(Dialog d) throws Exception {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Marks the down event as tracked in the decor's dispatcher state, so the release that
        // follows is handled as a completed back press.
        d.getWindow().getDecorView().getKeyDispatcherState().startTracking(down, d);
        d.dispatchKeyEvent(down);
        d.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        waitFor(() -> true);
    }

    /** A photo file of n bytes, as the picker hands back paths. */
    private static File photo(int n) throws Exception {
        File f = File.createTempFile("photo", ".jpg");
        // Every byte is the size cast to a byte, and only the length matters: the tests identify
        // each photo by its size after download.
        byte[] b = new byte[n];
        Arrays.fill(b, (byte) n);
        Files.write(f.toPath(), b);
        return f;
    }

    /** The picker's result: its "path" list. */
    private static Intent picked(File... files) {
        ArrayList<String> paths = new ArrayList<String>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        return new Intent().putStringArrayListExtra(ForumChoosePhotoActivity.RESULT_PATH, paths);
    }

    /** A multipart upload (file part "uploadedfile"), as the apps send one; returns the reply. */
    private static JsonObject upload(String path, String action, File file, String... keyValues) throws Exception {
        // Values are URL-encoded and appended after the action; no signature is added.
        StringBuilder url = new StringBuilder(Config.HOST + path + "?action=" + action);
        for (int i = 0; i < keyValues.length; i += 2) {
            url.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // The body is one part named uploadedfile, bounded by XyZ, followed by the closing
        // boundary.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(Files.readAllBytes(file.toPath()));
            out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        }
        // Reading the response sends the request; the reply is parsed as a JSON object.
        try (InputStream in = conn.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
    }

    /**
     * Reads the whole body of a URL into memory, so tests can compare stored file sizes.
     */
    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read reports no more bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The screen last started for a result (Robolectric also lists it among the plain starts). */
    private static ShadowActivity.IntentForResult forResult(ShadowActivity sh) {
        ShadowActivity.IntentForResult r = sh.getNextStartedActivityForResult();
        // Equality is asserted and the same start is also removed from the plain list, so a later
        // getNextStartedActivity sees the start after it.
        assertEquals(r.intent, sh.getNextStartedActivity());
        return r;
    }

    private static String text(Activity a, int id) {
        // Throws if the id is not a TextView on the screen.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String titleRight(Activity a) {
        // The right-hand text of the title bar, where the level screen shows its count.
        return text(a, R.id.tv_main_title_right);
    }
}

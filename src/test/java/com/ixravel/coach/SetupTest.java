/*
 * Drives the set-up screens a coach meets after approval, through Robolectric against the stub
 * server that AppTest's call and server.store reach. Each test seeds a coach with approvedCoach or
 * setUpCoach and stores its login. Most then start from WelcomeActivity, so the app's own routing
 * picks the first screen. Activity results are passed back by hand with handBack, because
 * separately built activities are not linked for startActivityForResult. Assertions check the
 * views, the server's stored coach and the login kept by DBUtil, and the waitFor-based helpers
 * poll for replies that arrive asynchronously.
 */
package com.ixravel.coach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixravel.coach.apply.ApplyCategoryActivity;
import com.ixravel.coach.apply.ApplyInfoWriteActivty;
import com.ixravel.coach.apply.ApplyPhotosActivity;
import com.ixravel.coach.personal.MineInfoActivity;
import com.ixravel.coach.personal.SparringsetActivity;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.sparring.AccountAddActivity;
import com.ixravel.coach.sparring.CoachCategoryListActivity;
import com.ixravel.coach.sparring.PublishCoachCategroyActivity;
import com.ixravel.coach.sparring.ReceiveAccountSetActivity;
import com.ixravel.coach.sparring.ReserveTimeActivity;
import com.ixravel.coach.sparring.SearchBuinessActivity;
import com.ixravel.coach.sparring.SelectServiceAreaActivity;
import com.ixravel.coach.sparring.SparringPriceActivity;
import com.ixravel.coach.sparring.SparringServiceAreaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13–J18: the service set-up chain after approval, from the app's start against the stub server. */
public class SetupTest extends AppTest {

    /** A coach in Beijing with category 羽毛球, approved by the back office; its login stored. */
    private String approvedCoach(String phone, String... auditExtra) throws Exception {
        String userId = newCoach(phone, "secret1");
        // City and category are set before the audit, so the approved coach already carries
        // category 1.
        call("/coach", "set_coach_info", "user_id", userId, "city_id", "1", "categories", "1");
        // The audit arguments are key and value pairs: the four fixed entries come first, then any
        // extras. With "is_new_coach", "1" the array grows to six entries.
        String[] audit = new String[4 + auditExtra.length];
        audit[0] = "user_id";
        audit[1] = userId;
        audit[2] = "result";
        audit[3] = "pass";
        System.arraycopy(auditExtra, 0, audit, 4, auditExtra.length);
        call("/coach", "audit_coach", audit);
        storeLogin(userId);
        return userId;
    }

    /** Starts the launcher and returns the screen it routes to. */
    private Activity fromStart() throws Exception {
        // setup runs create, start and resume, so the launcher has already made its routing
        // decision. The caller casts the result, so a wrong route fails as a ClassCastException.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return open(nextStarted(welcome));
    }

    /** Builds and shows the activity the intent names, with that intent. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The target class comes from the intent's component. The unchecked cast means a mismatch
        // with T only shows up at the caller's assignment.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // visible() attaches the window, so views are laid out for clicks and list rows.
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    private static void assertScreen(Class<?> cls, Intent intent) {
        // Only the class name is compared, so the target is checked without being built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        // If no dialog has been shown, getLatestDialog gives null and the next line throws.
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.text)).getText().toString();
    }

    /** Waits until the list shows n rows (headers not counted). */
    private static void waitForRows(final ListView lv, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter count includes header and footer views. For example, 20 venues with
                // one footer give a count of 21, and 21 - 0 - 1 = 20 rows.
                return lv.getAdapter() != null
                        && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
            }
        });
    }

    /** A coach that has walked the whole set-up chain on the server (datum_status "10"). */
    private String setUpCoach(String phone) throws Exception {
        // The server calls follow the chain's order: area, project, bookable times, then bank
        // account.
        String userId = approvedCoach(phone);
        // Venue "1" is why the area screen later opens with exactly one resident-venue row.
        call("/coach", "set_service_area", "user_id", userId, "service_area", "101", "often_area", "1");
        call("/coach", "set_coach_service", "coach_id", userId, "project_name", "羽毛球陪练", "cat_id", "1",
                "role_id", "2", "hour", "2", "price", "120");
        // "a1,b2" is what j15 expects to see restored as tv_morning1 and tv_afternoon2 picked.
        call("/coach", "set_bespeak_time", "user_id", userId, "selected_time", "a1,b2");
        call("/coach", "set_bank_account", "user_id", userId, "card_no", "6222020200001234", "payee", "张三",
                "bank_name", "工商银行", "bank_city", "北京分行", "type", "1");
        // Stored a second time, after the chain's calls have reached the server.
        storeLogin(userId);
        return userId;
    }

    /** The device's location as Android's LocationManager gives it. */
    private static void deviceAt(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(
                Context.LOCATION_SERVICE);
        // Only the network provider gets a fix; code that asks another provider sees none.
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // The fix is stamped with the current time, so it is not old for code that checks its age.
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A null latest toast makes equals return false, so polling continues.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    private static void handBack(Activity caller, Intent request, Activity done) {
        // The finishing check comes first, so a screen that stayed open fails here instead of
        // handing back a stale result.
        assertTrue(done.isFinishing());
        // receiveResult looks up the request code recorded when the caller started this intent,
        // then calls the caller's onActivityResult with the done screen's code and data.
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static boolean picked(Activity a, int cellId) {
        // A time cell counts as picked when its text is drawn in the white colour resource.
        return ((TextView) a.findViewById(cellId)).getCurrentTextColor() == a.getResources().getColor(R.color.white);
    }

    /** The coach's projects as the server keeps them. */
    private JsonArray projects(String userId) throws Exception {
        return call("/coach", "coach_service_list", "coach_id", userId).getAsJsonArray("data");
    }

    private JsonObject coach(String userId) {
        // Reads the stub server's record directly, without a request.
        return server.store.coach(userId);
    }

    @Test
    public void j13ServiceAreaWithRegionsAndAVenueGoesOnToTheProject() throws Exception {
        String userId = approvedCoach("13800000011");
        // The cast asserts that an approved coach with nothing set up lands on the area screen.
        SparringServiceAreaActivity area = (SparringServiceAreaActivity) fromStart();
        assertEquals("下一步", text(area, R.id.tv_main_title_right));
        // In the chain the screen offers no back button.
        assertEquals(View.GONE, area.findViewById(R.id.tv_main_title_left).getVisibility());

        // Regions: the picker lists the city's regions after "all"; pick 东城区 and 朝阳区.
        click(area, R.id.item_service);
        // getNextStartedActivityForResult pops the pending start along with its request code.
        Intent pick = shadowOf(area).getNextStartedActivityForResult().intent;
        SelectServiceAreaActivity select = open(pick);
        ListView regions = (ListView) select.findViewById(R.id.lv_arealist);
        waitForRows(regions, 9);
        // Item click positions count any header view, unlike waitForRows; in j18 position 1 is the
        // all-regions row.
        shadowOf(regions).performItemClick(2);
        shadowOf(regions).performItemClick(4);
        // The left title closes the picker, and its result is handed back on the next line.
        click(select, R.id.tv_main_title_left);
        handBack(area, pick, select);
        // The joined region names keep a trailing space.
        assertEquals("东城区 | 朝阳区 ", text(area, R.id.item_tv));

        // A venue: search, tap a row; it shows on the screen and a tap on it can delete it.
        for (String name : new String[] {"启航2", "飞羽2"}) {
            // Each pass adds one venue through the search screen, giving two rows after the loop.
            click(area, R.id.rll_addResidentSite);
            Intent search = shadowOf(area).getNextStartedActivityForResult().intent;
            assertScreen(SearchBuinessActivity.class, search);
            SearchBuinessActivity venues = open(search);
            type(venues, R.id.et_search, name);
            click(venues, R.id.tv_search);
            ListView lv = (ListView) venues.findViewById(R.id.lv_business);
            waitForRows(lv, 1);
            // populateItems lays out the rows so getChildAt returns them.
            shadowOf(lv).populateItems();
            // No location stored yet (home stores it), so no distance.
            assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.tv_businesslist_distance).getVisibility());
            shadowOf(lv).performItemClick(0);
            handBack(area, search, venues);
        }
        LinearLayout rows = (LinearLayout) area.findViewById(R.id.ll2_addResidentSite);
        assertEquals(2, rows.getChildCount());
        // Tapping the second row (飞羽2) asks before deleting, so after confirming only 启航2 remains,
        // as the server check below shows.
        rows.getChildAt(1).findViewById(R.id.item_info_rl).performClick();
        assertEquals("是否删除该常驻场地", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit).performClick();
        assertEquals(1, rows.getChildCount());

        // The for-result starts above also sit in the started queue, so it is cleared to leave
        // only what the right title starts.
        shadowOf(area).clearNextStartedActivities();
        click(area, R.id.tv_main_title_right);
        assertScreen(PublishCoachCategroyActivity.class, nextStarted(area));
        // The area screen closes once it moves on in the chain.
        assertTrue(area.isFinishing());
        JsonObject c = coach(userId);
        assertEquals("5", c.get("datum_status").getAsString());
        JsonArray stored = c.getAsJsonArray("service_area_list");
        assertEquals(2, stored.size());
        // The second stored area is the second region picked.
        assertEquals("103", stored.get(1).getAsJsonObject().get("region_id").getAsString());
        assertEquals(1, c.getAsJsonArray("often_area_list").size());
        assertEquals("北京启航2羽毛球馆", c.getAsJsonArray("often_area_list").get(0).getAsJsonObject().get("name").getAsString());
        // The locally stored login follows the server's new status.
        assertEquals("5", DBUtil.getLoginInfo(app()).getData().getDatum_status());
    }

    @Test
    public void venueSearchShowsTheDistancePagesAndStartsANewSearchAtPageOne() throws Exception {
        String userId = setUpCoach("13800000012");
        // A Beijing position is set before home opens, so the venue list can show distances,
        // unlike in j13.
        deviceAt(39.9042, 116.4074);
        Activity home = fromStart();
        assertScreen(MineInfoActivity.class, home.getIntent());
        click(home, R.id.rl_mine_manager);
        Activity manager = open(shadowOf(home).getNextStartedActivityForResult().intent);
        click(manager, R.id.item_manager_area);
        // The manager screen opens the area screen with a plain start, not for a result.
        SparringServiceAreaActivity area = open(shadowOf(manager).getNextStartedActivity());
        // Outside the chain the right title reads 确定 instead of 下一步.
        assertEquals("确定", text(area, R.id.tv_main_title_right));
        LinearLayout rows = (LinearLayout) area.findViewById(R.id.ll2_addResidentSite);
        // The one row is the venue set by setUpCoach.
        assertEquals(1, rows.getChildCount());

        click(area, R.id.rll_addResidentSite);
        Intent search = shadowOf(area).getNextStartedActivityForResult().intent;
        SearchBuinessActivity venues = open(search);
        ListView lv = (ListView) venues.findViewById(R.id.lv_business);
        type(venues, R.id.et_search, "北京");
        click(venues, R.id.tv_search);
        // The first page holds 20 venues.
        waitForRows(lv, 20);
        shadowOf(lv).populateItems();
        View first = lv.getChildAt(0);
        assertEquals("北京启航羽毛球馆", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        TextView distance = (TextView) first.findViewById(R.id.tv_businesslist_distance);
        assertEquals(View.VISIBLE, distance.getVisibility());
        assertTrue(distance.getText().length() > 0);

        // Load more with the query cleared asks for nothing; typed again, page 2 brings the other 6.
        type(venues, R.id.et_search, "");
        // Loading more with an empty query only shows a toast; the row count stays at 20.
        loadMore(lv, venues.findViewById(R.id.rf_business_record));
        waitForToast("请输入您的常驻球馆");
        type(venues, R.id.et_search, "北京");
        dragUp(venues.findViewById(R.id.rf_business_record));
        // Page 2 adds 6, for 26 in all.
        waitForRows(lv, 26);

        // Pulling down to refresh lists the first page again, and so does the search button after page 2.
        lv.setSelection(0);
        // Idling the main looper applies the selection before the pull, so the list is at its top.
        shadowOf(Looper.getMainLooper()).idle();
        pullDown((SwipeRefreshLayout) venues.findViewById(R.id.rf_business_record));
        waitForRows(lv, 20);
        // Each reset to page 1 is followed by a load-more that must again reach 26, proving the
        // page counter restarted.
        loadMore(lv, venues.findViewById(R.id.rf_business_record));
        waitForRows(lv, 26);
        click(venues, R.id.tv_search);
        waitForRows(lv, 20);
        loadMore(lv, venues.findViewById(R.id.rf_business_record));
        waitForRows(lv, 26);

        // A new search from the keyboard lists that search's first page, not the old list.
        type(venues, R.id.et_search, "启航");
        ((EditText) venues.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(lv, 2);
        // The second row of the 启航 results is added, making two resident venues with the one from
        // set-up.
        shadowOf(lv).performItemClick(1);
        handBack(area, search, venues);
        assertEquals(2, rows.getChildCount());

        click(area, R.id.tv_main_title_right);
        // Saving from the manager path reports success and closes the screen.
        waitForToast("设置成功");
        assertTrue(area.isFinishing());
        assertEquals(2, coach(userId).getAsJsonArray("often_area_list").size());
        // The status stays "10", since the chain was already complete.
        assertEquals("10", coach(userId).get("datum_status").getAsString());
    }

    @Test
    public void j14PublishedProjectGoesOnToTheBookableTimes() throws Exception {
        String userId = approvedCoach("13800000013");
        // An area with no venue is enough for the launcher to route to the project screen, as the
        // cast on the next line asserts.
        call("/coach", "set_service_area", "user_id", userId, "service_area", "101", "often_area", "");
        PublishCoachCategroyActivity publish = (PublishCoachCategroyActivity) fromStart();
        assertEquals("当前类目为羽毛球, 请发布与羽毛球相关的项目", text(publish, R.id.tv_publish_tips));
        assertEquals(View.GONE, publish.findViewById(R.id.tv_main_title_left).getVisibility());
        type(publish, R.id.edt_categroy_name, "羽毛球一对一");
        // tv_coach sets the role saved as "1", and tv_hour3 sets the duration saved as 180
        // minutes, that is 3 × 60.
        click(publish, R.id.tv_coach);
        click(publish, R.id.tv_hour3);
        // A price under the static minimum (50) is refused with the range.
        type(publish, R.id.edt_category_price, "30");
        click(publish, R.id.tv_publish);
        // The refused price starts no screen and saves no project.
        assertEquals("价格请填写在50-500元之间", ShadowToast.getTextOfLatestToast());
        type(publish, R.id.edt_category_price, "150");
        click(publish, R.id.tv_publish);
        // The chain moves on to bookable times.
        assertScreen(ReserveTimeActivity.class, nextStarted(publish));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonArray list = projects(userId);
        assertEquals(1, list.size());
        JsonObject p = list.get(0).getAsJsonObject();
        assertEquals("羽毛球一对一", p.get("project_name").getAsString());
        assertEquals("1", p.get("role_id").getAsString());
        assertEquals("180", p.get("minutes").getAsString());
        assertEquals("150", p.get("price").getAsString());
        assertEquals("2", coach(userId).get("datum_status").getAsString());
    }

    @Test
    public void j14ProjectListIsCappedAtThreeAndDeletesButNeverTheLast() throws Exception {
        // setUpCoach leaves one project, and the loop adds two more, reaching the cap of three.
        String userId = setUpCoach("13800000014");
        for (String name : new String[] {"网球陪打", "体能训练"}) {
            call("/coach", "set_coach_service", "coach_id", userId, "project_name", name, "cat_id", "1",
                    "role_id", "1", "hour", "1", "price", "90");
        }
        Activity home = fromStart();
        click(home, R.id.rl_mine_project);
        CoachCategoryListActivity projects = open(shadowOf(home).getNextStartedActivity());
        ListView lv = (ListView) projects.findViewById(R.id.lv_publish_category);
        waitForRows(lv, 3);
        shadowOf(lv).populateItems();
        assertEquals("羽毛球陪练", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_project_name)).getText().toString());
        assertEquals("120元", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_category_price)).getText().toString());
        assertEquals("时长：2小时", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_category_time)).getText().toString());
        click(projects, R.id.tv_publish);
        assertEquals("您的约练项目已达上限", ShadowToast.getTextOfLatestToast());
        // At the cap, publish only shows a toast and opens nothing.
        assertEquals(null, shadowOf(projects).getNextStartedActivity());

        // Each pass deletes the row at position 0. The order 羽毛球陪练, 网球陪打, 体能训练 leaves 体能训练 after
        // two passes.
        for (int left = 2; left >= 1; left--) {
            shadowOf(lv).populateItems();
            // The long-click listener is called directly, with position 0 and id 0.
            lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
            assertEquals("确定要删除约练项目？", dialogText());
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit).performClick();
            waitForToast("删除成功");
            waitForRows(lv, left);
            // Resetting the toast stops the next pass from matching this pass's identical 删除成功.
            ShadowToast.reset();
        }
        assertEquals("体能训练", projects(userId).get(0).getAsJsonObject().get("project_name").getAsString());
        // The last one stays: a long press only says so.
        shadowOf(lv).populateItems();
        // Clearing the dialogs lets the null check below prove the long press opened none.
        ShadowDialog.reset();
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        assertEquals("无法删除，约练项目至少保证1个以上！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(1, projects(userId).size());
    }

    @Test
    public void j15BookableTimesAreRestoredChangedAndSaved() throws Exception {
        String userId = setUpCoach("13800000015");
        Activity home = fromStart();
        click(home, R.id.rl_mine_manager);
        Activity manager = open(shadowOf(home).getNextStartedActivityForResult().intent);
        click(manager, R.id.item_manager_time);
        ReserveTimeActivity times = open(shadowOf(manager).getNextStartedActivity());
        assertEquals("确定", text(times, R.id.tv_main_title_right));
        assertTrue(picked(times, R.id.tv_morning1));
        assertTrue(picked(times, R.id.tv_afternoon2));
        assertTrue(!picked(times, R.id.tv_evening7));
        // Clicking a picked cell unpicks it, so a1 is dropped and evening7 is added.
        click(times, R.id.tv_morning1);
        click(times, R.id.tv_evening7);
        click(times, R.id.tv_main_title_right);
        waitForToast("设置成功");
        assertTrue(times.isFinishing());
        // The saved value is "b2,g3", and the stored login holds the same.
        assertEquals("b2,g3", coach(userId).get("bespeak_time").getAsString());
        assertEquals("b2,g3", DBUtil.getLoginInfo(app()).getData().getBespeak_time());
    }

    @Test
    public void j16TimesThenReceivingAccountLeadToHome() throws Exception {
        String userId = approvedCoach("13800000016");
        call("/coach", "set_service_area", "user_id", userId, "service_area", "101", "often_area", "");
        call("/coach", "set_coach_service", "coach_id", userId, "project_name", "羽毛球陪练", "cat_id", "1",
                "role_id", "2", "hour", "2", "price", "120");
        ReserveTimeActivity times = (ReserveTimeActivity) fromStart();
        assertEquals("下一步", text(times, R.id.tv_main_title_right));
        // The saved times follow click order: afternoon3 then morning1 gives "c2,a1", not a sorted
        // list.
        click(times, R.id.tv_afternoon3);
        click(times, R.id.tv_morning1);
        click(times, R.id.tv_main_title_right);
        ReceiveAccountSetActivity account = open(nextStarted(times));
        assertEquals("c2,a1", coach(userId).get("bespeak_time").getAsString());
        assertEquals("完成", text(account, R.id.tv_main_title_right));
        // With no account on the server, the add-card row is shown.
        assertEquals(View.VISIBLE, account.findViewById(R.id.rll_addcard).getVisibility());

        click(account, R.id.rll_addcard);
        Intent add = shadowOf(account).getNextStartedActivityForResult().intent;
        AccountAddActivity form = open(add);
        type(form, R.id.et_addname, "张三");
        type(form, R.id.et_addcard, "6222020200005678");
        type(form, R.id.et_addcard_yh, "招商银行");
        type(form, R.id.et_addcard_branch, "北京朝阳支行");
        click(form, R.id.btn_addacount);
        handBack(account, add, form);
        assertEquals("6222020200005678", text(account, R.id.tv_account));
        assertEquals("招商银行", text(account, R.id.tv_bank_branch));

        // Cleared so the queue holds only what the 完成 click starts, not the card form's start.
        shadowOf(account).clearNextStartedActivities();
        click(account, R.id.tv_main_title_right);
        // Finishing the account step goes to home, which is the end of the chain.
        assertScreen(MineInfoActivity.class, nextStarted(account));
        assertEquals("开始约练", ShadowToast.getTextOfLatestToast());
        JsonObject c = coach(userId);
        assertEquals("10", c.get("datum_status").getAsString());
        JsonObject bank = c.getAsJsonArray("bank_account").get(0).getAsJsonObject();
        assertEquals("张三", bank.get("payee").getAsString());
        assertEquals("北京朝阳支行", bank.get("bank_city").getAsString());
        // Later (from the wallet) the screen shows the stored account for changing.
        ReceiveAccountSetActivity again = Robolectric.buildActivity(ReceiveAccountSetActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_alter_card).getVisibility());
        assertEquals("6222020200005678", text(again, R.id.tv_account));
        assertEquals("确定", text(again, R.id.tv_main_title_right));
    }

    @Test
    public void aLoginWithNoStatusPublishesAndMovesOnFromTheTimesThatOpenWithNoLoginToo() throws Exception {
        // Built before any login is stored, so the times screen must open with none.
        Robolectric.buildActivity(ReserveTimeActivity.class).setup();
        String userId = approvedCoach("13800000023");
        call("/coach", "set_service_area", "user_id", userId, "service_area", "101", "often_area", "");
        // Run for its effects only; the screen it returns is not used.
        fromStart();
        UserBean stored = DBUtil.getLoginInfo(app());
        // The stored login's status is nulled and saved back, and each screen below is built with
        // that login.
        stored.getData().setDatum_status(null);
        DBUtil.saveLoginInfo(stored, app());
        for (Class<? extends Activity> screen : Arrays.asList(AccountAddActivity.class, ReceiveAccountSetActivity.class,
                SparringPriceActivity.class, SparringServiceAreaActivity.class)) {
            Robolectric.buildActivity(screen).setup();
        }
        // Leaving the photo screen with fewer than five photos asks for confirmation.
        click(Robolectric.buildActivity(ApplyPhotosActivity.class).setup().get(), R.id.tv_main_title_left);
        assertEquals("上传图片不够5张，确认返回?", dialogText());
        // No duration is clicked here, so publishing relies on the screen's default.
        PublishCoachCategroyActivity publish = Robolectric.buildActivity(PublishCoachCategroyActivity.class).setup().get();
        type(publish, R.id.edt_categroy_name, "羽毛球一对一");
        click(publish, R.id.tv_coach);
        type(publish, R.id.edt_category_price, "150");
        click(publish, R.id.tv_publish);
        ReserveTimeActivity times = open(nextStarted(publish));
        // Even with a null status the times screen acts as a chain step and goes on to the account
        // screen.
        assertEquals("下一步", text(times, R.id.tv_main_title_right));
        click(times, R.id.tv_morning1);
        click(times, R.id.tv_main_title_right);
        assertScreen(ReceiveAccountSetActivity.class, nextStarted(times));
        assertEquals("a1", coach(userId).get("bespeak_time").getAsString());
    }

    @Test
    public void j17CategoriesAndPriceAreSaved() throws Exception {
        String userId = setUpCoach("13800000017");
        fromStart();
        // The menu is built directly, after fromStart has stored the login.
        Activity menu = Robolectric.buildActivity(SparringsetActivity.class).setup().get();
        click(menu, R.id.set_rl1);
        SparringPriceActivity price = open(shadowOf(menu).getNextStartedActivity());
        assertEquals("约练价格范围：50-500元/时", text(price, R.id.tv_price_area));

        click(price, R.id.item_coachProject);
        ShadowActivity.IntentForResult forResult = shadowOf(price).getNextStartedActivityForResult();
        // The category picker is started with SparringPriceActivity's APPLY_PROJECT request code.
        assertEquals(SparringPriceActivity.APPLY_PROJECT, forResult.requestCode);
        Intent pick = forResult.intent;
        ApplyCategoryActivity categories = open(pick);
        final ListView lv = (ListView) categories.findViewById(R.id.lv_coachproject);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() > 2;
            }
        });
        // Position 2 is 网球, which then replaces the coach's single category, as the check below
        // shows.
        shadowOf(lv).performItemClick(2);
        click(categories, R.id.tv_main_title_left);
        handBack(price, pick, categories);

        click(price, R.id.item_coachPrice);
        Intent write = shadowOf(price).getNextStartedActivityForResult().intent;
        // The price editor is told what it edits through the infoCode extra.
        assertEquals(SparringPriceActivity.SPARRING_PRICE, write.getIntExtra("infoCode", 0));
        ApplyInfoWriteActivty editor = open(write);
        type(editor, R.id.edt_hint, "200");
        click(editor, R.id.tv_main_title_left);
        handBack(price, write, editor);

        click(price, R.id.tv_main_title_right);
        waitForToast("设置成功");
        JsonObject c = coach(userId);
        assertEquals(1, c.getAsJsonArray("category_list").size());
        assertEquals("网球", c.getAsJsonArray("category_list").get(0).getAsJsonObject().get("cat_name").getAsString());
        assertEquals("200", c.get("category_price").getAsString());
        // The new price reaches both the server and the stored login.
        assertEquals("200", DBUtil.getLoginInfo(app()).getData().getCategory_price());
    }

    @Test
    public void j18NewCoachPicksASportThenAreaAndProjectThenHome() throws Exception {
        // The extra audit pair marks the coach as new, so the launcher routes to the category
        // picker.
        String userId = approvedCoach("13800000018", "is_new_coach", "1");
        ApplyCategoryActivity categories = (ApplyCategoryActivity) fromStart();
        assertEquals("下一步", text(categories, R.id.tv_main_title_right));
        final ListView lv = (ListView) categories.findViewById(R.id.lv_coachproject);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() > 2;
            }
        });
        shadowOf(lv).performItemClick(2);
        click(categories, R.id.tv_main_title_right);
        SparringServiceAreaActivity area = open(nextStarted(categories));
        // Picking position 2 sets category "2", which the publish screen then names as 网球.
        assertEquals("2", coach(userId).getAsJsonArray("category_list").get(0).getAsJsonObject().get("cat_id").getAsString());

        click(area, R.id.item_service);
        Intent pick = shadowOf(area).getNextStartedActivityForResult().intent;
        SelectServiceAreaActivity select = open(pick);
        ListView regions = (ListView) select.findViewById(R.id.lv_arealist);
        waitForRows(regions, 9);
        // Position 1 is the all-regions row, saved as region "-1".
        shadowOf(regions).performItemClick(1);
        click(select, R.id.tv_main_title_left);
        handBack(area, pick, select);
        assertEquals("全部区域 ", text(area, R.id.item_tv));
        // Cleared so nextStarted gives the start made by the right title.
        shadowOf(area).clearNextStartedActivities();
        click(area, R.id.tv_main_title_right);
        PublishCoachCategroyActivity publish = open(nextStarted(area));
        assertEquals("当前类目为网球, 请发布与网球相关的项目", text(publish, R.id.tv_publish_tips));
        assertEquals(View.GONE, publish.findViewById(R.id.tv_main_title_left).getVisibility());
        // Only a name and price are given, with no role or duration clicked.
        type(publish, R.id.edt_categroy_name, "网球陪练");
        type(publish, R.id.edt_category_price, "100");
        click(publish, R.id.tv_publish);
        // A new coach goes straight home after publishing, skipping the times and account steps;
        // the server then marks the coach "2" and "10".
        assertScreen(MineInfoActivity.class, nextStarted(publish));
        JsonObject c = coach(userId);
        assertEquals("2", c.get("is_new_coach").getAsString());
        assertEquals("10", c.get("datum_status").getAsString());
        assertEquals("-1", c.getAsJsonArray("service_area_list").get(0).getAsJsonObject().get("region_id").getAsString());
        assertEquals("2", projects(userId).get(0).getAsJsonObject().get("cat_id").getAsString());
    }

    @Test
    public void submittingWithNothingChosenIsStopped() throws Exception {
        String userId = approvedCoach("13800000019");
        // An approved coach with nothing set lands on the area screen, and submitting it empty
        // only shows a dialog.
        Activity area = fromStart();
        click(area, R.id.tv_main_title_right);
        assertEquals("请设置您的常驻场地/服务区域", dialogText());
        Activity times = Robolectric.buildActivity(ReserveTimeActivity.class).setup().get();
        click(times, R.id.tv_morning1);
        // A second click toggles the cell off again, leaving no time chosen.
        click(times, R.id.tv_morning1);
        click(times, R.id.tv_main_title_right);
        assertEquals("请设置您的可预约时间", dialogText());
        Activity account = Robolectric.buildActivity(ReceiveAccountSetActivity.class).setup().get();
        click(account, R.id.tv_main_title_right);
        assertEquals("请正确完善银行账号", dialogText());
        Activity form = Robolectric.buildActivity(AccountAddActivity.class).setup().get();
        type(form, R.id.et_addname, "张三");
        type(form, R.id.et_addcard, "6222020200005678");
        click(form, R.id.btn_addacount);
        assertEquals("请完善信息后提交", dialogText());
        // The space makes the payee fail the name check even though every other field is filled.
        type(form, R.id.et_addname, "张 三"); // a payee is Chinese characters only
        type(form, R.id.et_addcard_yh, "招商银行");
        type(form, R.id.et_addcard_branch, "北京朝阳支行");
        click(form, R.id.btn_addacount);
        assertEquals("请填写真实的收款人", dialogText());
        assertTrue(!form.isFinishing());
        // The looper is idled so any start posted by the refused submits would have been queued
        // before the null checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(area).getNextStartedActivity());
        assertEquals(null, shadowOf(times).getNextStartedActivity());
        assertEquals(null, shadowOf(account).getNextStartedActivity());
        JsonObject c = coach(userId);
        assertEquals("1", c.get("datum_status").getAsString());
        // A missing field and an empty string are treated alike.
        assertEquals("", c.get("bespeak_time") == null ? "" : c.get("bespeak_time").getAsString());
    }

    @Test
    public void pricesOutOfRangeAreRefused() throws Exception {
        String userId = approvedCoach("13800000020");
        call("/coach", "set_service_area", "user_id", userId, "service_area", "101", "often_area", "");
        Activity publish = fromStart();
        type(publish, R.id.edt_categroy_name, "羽毛球陪练");
        // "0150" is refused even though its digits give 150, so a leading zero fails the check.
        for (String p : new String[] {"10000", "0150"}) {
            // Reset so each pass checks a toast raised by its own price.
            ShadowToast.reset();
            type(publish, R.id.edt_category_price, p);
            click(publish, R.id.tv_publish);
            assertEquals(p, "价格请填写在50-500元之间", ShadowToast.getTextOfLatestToast());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // No project was saved by either refused price.
        assertEquals(0, projects(userId).size());
        assertEquals(null, shadowOf(publish).getNextStartedActivity());

        // The hourly price (from SparringPriceActivity) must lie in the static range.
        Intent write = new Intent(app(), ApplyInfoWriteActivty.class).putExtra("infoCode", SparringPriceActivity.SPARRING_PRICE)
                .putExtra("coach_price", "约练价格范围：50-500元/时").putExtra("content", "50");
        for (String p : new String[] {"600", "30"}) {
            // A fresh editor for each price, so one refusal does not carry over to the next.
            Activity editor = Robolectric.buildActivity(ApplyInfoWriteActivty.class, write).setup().get();
            type(editor, R.id.edt_hint, p);
            click(editor, R.id.tv_main_title_left);
            // The price is used as the assertion message, so a failure names the value that
            // slipped through.
            assertEquals(p, "价格请填写在50-500元之间", ShadowToast.getTextOfLatestToast());
            assertTrue(p, !editor.isFinishing());
        }
    }
}

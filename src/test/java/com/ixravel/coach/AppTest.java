/*
 * Runs the app's screens under Robolectric against a stub server that each test gets fresh. The
 * server is started before each test on an empty temporary data folder and stopped after it. Its
 * port comes from Config.HOST, unless the stub.port system property is set; then every server
 * address the app builds requests from is pointed at that port first. Subclasses drive screens
 * with the touch, looper-waiting and start-intent helpers here. They prepare server state as other
 * parties would, either by HTTP calls (call, newCoach, book) or by editing the server's store in
 * place (setCoach, smsCode). Config and CommonUrl fields are static and shared by all tests, which
 * is why the override runs in @Before, ahead of any screen.
 */
package com.ixravel.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.Help;
import com.welsanor.config.Config;
import com.welsanor.util.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh stub server on the port that res/raw/config names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The server for the current test. Helpers and subclasses read and change its store directly,
     * without going through HTTP, and must save it after a change.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // A new, empty folder for every test, so no coach, code, photo or order from an earlier
        // test is seen by a later one.
        File data = Files.createTempDirectory("stub-data").toFile();
        // Integer.getInteger gives null when the property is unset or not a whole number; then the
        // configured host and addresses are left as they are.
        Integer port = Integer.getInteger("stub.port");
        if (port != null) {
            // Lets parallel runs use their own port; the app reads HOST from Config and CommonUrl.
            Config.HOST = "http://127.0.0.1:" + port;
            // Each interface address is the host, a path and a trailing '?', to which a query is
            // appended.
            Config.INTERFACE = Config.HOST + "/index?";
            CommonUrl.Host = Config.HOST;
            // All the addresses are rewritten together here, so none of them keeps the old host or
            // port.
            CommonUrl.INTERFACE = CommonUrl.INTERFACE_INDEX = Config.INTERFACE;
            CommonUrl.INTERFACE_USER = Config.HOST + "/user?";
            CommonUrl.INTERFACE_COACH = Config.HOST + "/coach?";
            CommonUrl.INTERFACE_WALLET = Config.HOST + "/wallet?";
            CommonUrl.INTERFACE_ORDER = Config.HOST + "/order?";
            CommonUrl.INTERFACE_COMMENT = Config.HOST + "/comment?";
        }
        // The port is read back out of Config.HOST, so it follows the override when one was set;
        // for a host written without a port, URI.getPort gives -1.
        server = new StubServer(URI.create(Config.HOST).getPort(), data);
        server.start();
    }

    @After
    public void stopServer() {
        // JUnit runs @After even when the test failed, so the port is freed for the next test.
        server.stop();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds or 10 s pass. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline of ten seconds; the assertion inside the loop turns a condition
        // that never holds into a failed test instead of a hang.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main-looper work due within the next 100 ms of looper time, delayed posts
            // included. The short real sleep leaves background threads, such as those waiting on
            // the stub server, time to post their results.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // One last idle once the condition holds, so work posted together with the awaited change
        // has run before the caller checks the UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen the activity starts. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        // A one-slot array, because the anonymous Callable can capture only final locals; the
        // condition stores the intent it finds there.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns from the queue, so the
                // found intent is kept here and not asked for again.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A finger drag upwards over the view (from y 800 to 100), as a user pulls a list's end. */
    protected static void dragUp(View v) {
        // All events carry the same down time t, as one gesture must, with event times 50 ms
        // apart.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Scrolls to the list's last row and drags its layout on, as a user pulls for the next page. */
    protected static void loadMore(ListView list, View layout) {
        // Selecting the last row scrolls the list to its end; idling lets the scroll and layout
        // run before the drag starts. An empty adapter gives -1 here.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        dragUp(layout);
    }

    /**
     * A finger drag downwards over the layout (from y 100 to 1000), as a user pulls its list to refresh; the
     * layout tells its refresh listener when the spinner has settled, which the host never draws, so it is told here.
     */
    protected static void pullDown(SwipeRefreshLayout v) throws Exception {
        // The short first move starts the drag, and the long second move carries it far enough
        // that the release leaves the layout refreshing, which the assertion checks.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1000, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(v.isRefreshing());
        // mListener is the layout's private listener field. It is read by reflection and onRefresh
        // is called directly, as the layout would once its spinner animation ends.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }

    /** A call to the stub server as another party (student app, back office) makes it; returns the reply. */
    protected JsonObject call(String path, String action, String... keyValues) throws Exception {
        // Builds host + path + ?action=..., then &key=value for each pair, with only the values
        // URL-encoded as UTF-8. keyValues alternates keys and values, so an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        StringBuilder url = new StringBuilder(Config.HOST + path + "?action=" + action);
        for (int i = 0; i < keyValues.length; i += 2) {
            url.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        // A plain GET. The reply must be a JSON object, or getAsJsonObject throws; the finally
        // closes the stream even when parsing fails.
        InputStream in = new URL(url.toString()).openStream();
        try {
            return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    /** The SMS code the server last made for this phone and type (it can only log it). */
    protected String smsCode(String phone, String type) {
        // Scans the whole table and overwrites on each match, so the last matching row in table
        // order wins; null when no row has this phone and type.
        String code = null;
        for (JsonElement e : server.store.table("sms_codes")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("phone").getAsString().equals(phone) && o.get("type").getAsString().equals(type)) {
                code = o.get("code").getAsString();
            }
        }
        return code;
    }

    /** Registers a coach on the server as the register screen does; returns its user_id. */
    protected String newCoach(String phone, String password) throws Exception {
        // Asking for a code first makes the server store one, which the register call below reads
        // back through smsCode.
        call("/user", "get_capt_code", "phone", phone, "type", "4");
        // The password is encoded with Help.encryptDES for both register and login, so the two
        // calls send the same form.
        JsonObject reply = call("/user", "coach_register", "phone", phone, "sms_code", smsCode(phone, "4"),
                "password", Help.encryptDES(password), "invite_code", "");
        assertEquals("0000", reply.get("status").getAsString());
        reply = call("/user", "coach_login", "phone", phone, "password", Help.encryptDES(password));
        // user_id comes from the login reply's data object, not from the register reply.
        return reply.getAsJsonObject("data").get("user_id").getAsString();
    }

    /** Sets fields of the stored coach, as the back office would. */
    protected void setCoach(String userId, String... keyValues) {
        // Changes the stored JSON object in place and then saves the store, always as string
        // values. An odd number of arguments throws at the last key, after the earlier pairs were
        // already set but before the save.
        JsonObject coach = server.store.coach(userId);
        for (int i = 0; i < keyValues.length; i += 2) {
            coach.addProperty(keyValues[i], keyValues[i + 1]);
        }
        server.store.save();
    }

    /** Days as the stub server takes them: yyyy-MM-dd in China time. */
    protected static SimpleDateFormat chinaDay() {
        // A new formatter on every call, since SimpleDateFormat keeps mutable state. The zone is
        // fixed so the day does not depend on the test machine's zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f;
    }

    /** A student books tomorrow's slot (time range 1–3), as the student app does; returns the order id. */
    protected String book(String coachId, String studentId, String range) throws Exception {
        // Now plus 86 400 000 ms (24 h), formatted in China time; for example, a run at 23:30
        // China time on the 5th books the 6th.
        String tomorrow = chinaDay().format(new Date(System.currentTimeMillis() + 86400000L));
        JsonObject reply = call("/order", "student_book", "user_id", studentId, "coach_id", coachId,
                "time_range", range, "date", tomorrow);
        // The whole reply is the assertion message, so a refused booking shows the server's
        // answer.
        assertEquals(reply.toString(), "0000", reply.get("status").getAsString());
        return reply.getAsJsonObject("data").get("order_id").getAsString();
    }

    /** Stores the coach's login on the device, as a login does. */
    protected UserBean storeLogin(String userId) throws Exception {
        // The whole get_coach_info reply is mapped to UserBean and saved as the device's login;
        // later DBUtil.getLoginInfo calls in the tests read it back.
        UserBean bean = (UserBean) JsonUtils.toBean(call("/coach", "get_coach_info", "user_id", userId).toString(), UserBean.class);
        DBUtil.saveLoginInfo(bean, app());
        return bean;
    }
}

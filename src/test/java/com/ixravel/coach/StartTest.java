/*
 * Tests the start-up screens under Robolectric: WelcomeActivity is built, and the next activity it
 * starts shows where it routes a first start with no login, a stored pending coach, and a stored
 * login whose coach-info request fails. Coaches are first set up through the test server's store
 * and a login is stored, so WelcomeActivity finds them when it starts. Stopping the server checks
 * routing when no reply comes at all. The last test drives GuideActivity's pager and buttons
 * directly. Helpers such as newCoach, storeLogin, nextStarted and waitFor are inherited from
 * AppTest.
 */
package com.ixravel.coach;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.ixravel.coach.apply.ApplyVerifingActivity;
import com.ixravel.coach.login.LoginActivity;
import com.ixravel.coach.login.RegisterActivity;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.DBUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 splash routing and J2 guide, from the launcher as the app starts. */
public class StartTest extends AppTest {

    /** The README's start command: the launcher activity of the manifest, as the host starts it. */
    @Test
    public void theLauncherWithNoLoginStoresStaticDataAndOpensGuide() throws Exception {
        // The manifest's launcher intent is used, not a bare class. If no launcher is declared,
        // launch is null and the log line fails on it.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent next = nextStarted(welcome);
        System.out.println("Started " + launch.getComponent().getShortClassName() + " against the stub server at "
                + com.welsanor.config.Config.HOST + "; landed on " + next.getComponent().getShortClassName());
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // These are the side effects a first start with no login must leave: static data with a
        // protocol URL, a time_error preference, the device-id flag still false, and an apk folder
        // on external storage.
        assertNotNull(DBUtil.getStaticData(welcome));
        assertNotNull(DBUtil.getStaticData(welcome).getUser_protocol_url());
        assertTrue(welcome.getSharedPreferences("time_error", 0).contains("time_error"));
        assertFalse(DBUtil.getsaveDeviceIdFrist(welcome));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "IxraVelCoach/apk").isDirectory());
    }

    @Test
    public void aStoredPendingCoachOpensTheVerifyingScreen() throws Exception {
        String userId = newCoach("13800000001", "secret1");
        // A coach with status "1" must land on ApplyVerifingActivity with the code extra 1. Since
        // 0 is the getIntExtra default, a missing extra fails the check.
        setCoach(userId, "status", "1");
        storeLogin(userId);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        assertEquals(ApplyVerifingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("code", 0));
    }

    /** An error status or no server for the coach info: the stored login routes, even one lacking a datum status or new-coach flag. */
    @Test
    public void aFailedCoachInfoRequestRoutesByTheStoredLogin() throws Exception {
        String userId = newCoach("13800000001", "secret1");
        setCoach(userId, "status", "1");
        storeLogin(userId);
        server.store.table("coaches").remove(server.store.coach(userId)); // the server answers 2001
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With the coach gone from the store, only the stored login's status "1" can choose this
        // route, and WelcomeActivity must finish itself.
        assertEquals(ApplyVerifingActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // With the server stopped, no reply comes at all. The stored login is then changed to
        // status "4" and reused for both cases below.
        server.stop();
        UserBean stored = DBUtil.getLoginInfo(app());
        stored.getData().setStatus("4");
        // Two cases run in turn: a missing datum_status with is_new_coach "2", then datum_status
        // "10" with is_new_coach missing. Each is saved before a fresh WelcomeActivity is built.
        for (String[] datumAndNewCoach : new String[][] {{null, "2"}, {"10", null}}) {
            stored.getData().setDatum_status(datumAndNewCoach[0]);
            stored.getData().setIs_new_coach(datumAndNewCoach[1]);
            DBUtil.saveLoginInfo(stored, app());
            final WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // Finishing is awaited through waitFor rather than asserted right after setup. Once it
            // finishes, no activity may have been started, so these stored logins lead nowhere.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return next.isFinishing();
                }
            });
            assertNull(shadowOf(next).getNextStartedActivity());
        }
    }

    @Test
    public void guideDotsFollowThePageAndButtonsOpenRegisterAndLogin() throws Exception {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = controller.get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // Moving one page on from the start must move the selected dot too: dw2 becomes selected
        // and dw1 is cleared.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertTrue(guide.findViewById(R.id.iv_guide_dw2).isSelected());
        assertFalse(guide.findViewById(R.id.iv_guide_dw1).isSelected());

        guide.findViewById(R.id.rl_guide_register).performClick();
        // The register button starts RegisterActivity for a result, so it is read from the
        // for-result queue with TYPE set to REGISTER. The login button uses a plain start.
        Intent register = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(RegisterActivity.REGISTER, register.getIntExtra(RegisterActivity.TYPE, 0));

        guide.findViewById(R.id.rl_guide_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}

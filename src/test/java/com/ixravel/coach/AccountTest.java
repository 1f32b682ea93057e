/*
 * Drives the account screens end to end through Robolectric: splash and guide, login, register,
 * forgotten password, phone rebind, SMS login, the agreement page, password change, logout and the
 * More screen's about, cache, feedback and update rows. Each test seeds coaches in the server
 * store, types into real views and clicks real buttons. It then asserts on the started intents,
 * result codes, toasts, tip dialogs, the locally stored login (DBUtil) and the server's tables.
 * Asynchronous replies are awaited by polling with waitFor, and activity results are fed back by
 * hand with receiveResult so that the caller's routing can be checked.
 */
package com.ixravel.coach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixravel.coach.apply.ApplyCategoryActivity;
import com.ixravel.coach.apply.ApplyInfoActivity;
import com.ixravel.coach.apply.ApplyVerifingActivity;
import com.ixravel.coach.login.FastLoginActivity;
import com.ixravel.coach.login.LoginActivity;
import com.ixravel.coach.login.RegisterActivity;
import com.ixravel.coach.login.WebViewActivity;
import com.ixravel.coach.personal.AboutActivity;
import com.ixravel.coach.personal.AlterPwdActivity;
import com.ixravel.coach.personal.FeedBackActivity;
import com.ixravel.coach.personal.MineInfoActivity;
import com.ixravel.coach.personal.MoreActivity;
import com.ixravel.coach.pub.service.UpdateService;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.FileUtil;
import com.ixravel.coach.pub.widget.GeneralItemView;
import com.ixravel.coach.sparring.PublishCoachCategroyActivity;
import com.ixravel.coach.sparring.ReceiveAccountSetActivity;
import com.ixravel.coach.sparring.ReserveTimeActivity;
import com.ixravel.coach.sparring.SparringServiceAreaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs J3–J9 and More's rows (J25), from the app's start against the stub server. */
public class AccountTest extends AppTest {

    /**
     * The phone of the coach that every flow creates or logs in. Other numbers appear only for a
     * referrer or as the target of a rebind.
     */
    private static final String PHONE = "13900000001";

    // ------------------------------------------------------------ helpers

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and click handlers are ready when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Casts the view to EditText, so the id must name an editable field on the activity's current
     * layout.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the activity has called finish. Screens finish only after their server reply
     * arrives, so result codes can be read only after this wait.
     */
    private static void waitFinished(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** Waits for a tip dialog (R.id.text or R.id.text_title) and returns its text. */
    private static String waitTip(int textId) throws Exception {
        return waitTip(null, textId);
    }

    /** The same, for a tip that follows the dialog shown at the click (a "please wait" tip). */
    private static String waitTip(final Dialog notThis, final int textId) throws Exception {
        // Waits for a showing dialog that holds the given text view. The dialog the click itself
        // raised (notThis) is skipped, so a loading dialog present at the click cannot be mistaken
        // for the tip that follows it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != notThis && d.isShowing() && d.findViewById(textId) != null;
            }
        });
        // Read again after the wait instead of keeping the polled value; both calls return the
        // same latest dialog once the condition holds.
        Dialog d = ShadowDialog.getLatestDialog();
        String s = ((TextView) d.findViewById(textId)).getText().toString();
        // Dismissing the tip means a later waitTip cannot match this same dialog again, because
        // its isShowing check would now fail.
        d.dismiss();
        return s;
    }

    /**
     * Matches on the end of the text so that a countdown label can be awaited whatever number
     * precedes its suffix.
     */
    private static void waitText(final Activity a, final int id, final String suffix) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, id).endsWith(suffix);
            }
        });
    }

    /** Splash to guide, as the app starts with no login. */
    private GuideActivity guideFromStart() throws Exception {
        // Starting from the splash with nothing stored reaches the guide the way a fresh install
        // would; nextStarted gives the intent the splash started.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return open(GuideActivity.class, nextStarted(welcome));
    }

    private LoginActivity loginFromStart() throws Exception {
        GuideActivity guide = guideFromStart();
        click(guide, R.id.rl_guide_login);
        // The guide's login row starts LoginActivity with a plain start, so the intent is read
        // from the ordinary started-activity queue.
        return open(LoginActivity.class, shadowOf(guide).getNextStartedActivity());
    }

    /** A complete coach (status 4, datum 10, old coach) logged in on the device, then home and More. */
    private MoreActivity moreOfLoggedInCoach(String[] userIdOut) throws Exception {
        // The field values seeded here are the ones the routing table in
        // loginRoutesByStatusAndDatumStatusLikeTheSplash sends to ApplyCategoryActivity only when
        // is_new_coach is 1, so with 2 the coach reaches the home screen.
        String userId = newCoach(PHONE, "secret1");
        setCoach(userId, "status", "4", "datum_status", "10", "is_new_coach", "2", "name", "王教练");
        storeLogin(userId);
        if (userIdOut != null) {
            userIdOut[0] = userId;
        }
        // The splash runs with the login already stored, so the intent it starts is the home
        // screen and not the guide.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        setCoach(userId, "introduce", "home"); // only the home's own coach-info reply brings this
        home = open(MineInfoActivity.class, next);
        // The wait needs both the config data and the changed introduce value. That value was
        // written after the splash had finished, so seeing it proves the home screen's own
        // coach-info request has completed and been stored.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DBUtil.getConfigData(app()) != null
                        && "home".equals(DBUtil.getLoginInfo(app()).getData().getIntroduce());
            }
        });
        click(home, R.id.bt_mine_install);
        // More is started for a result. Its intent is kept in moreIntent so that later tests can
        // return More's result to home or reopen More with the same extras.
        moreIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        return open(MoreActivity.class, moreIntent);
    }

    /**
     * Set by moreOfLoggedInCoach and read by the logout and cache tests, so those tests must call
     * it first.
     */
    private MineInfoActivity home;
    private Intent moreIntent;

    private String storedPassword(String phone) {
        // Scans the stub server's coaches table by phone. It returns null when no coach has that
        // phone, which the register-refusal test uses to show nobody was created.
        for (JsonElement e : server.store.table("coaches")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("mobile_phone").getAsString().equals(phone)) {
                return c.get("password").getAsString();
            }
        }
        return null;
    }

    // ------------------------------------------------------------ J3 login

    @Test
    public void loginStoresTheCoachAndOpensHome() throws Exception {
        String userId = newCoach(PHONE, "secret1");
        setCoach(userId, "status", "4", "datum_status", "10", "is_new_coach", "2");
        LoginActivity login = loginFromStart();
        type(login, R.id.et_login_user, PHONE);
        type(login, R.id.et_login_password, "secret1");
        // Login moves on within the click, since nextStarted is read without a wait, but the
        // push-token upload below is only awaited.
        click(login, R.id.bt_login);
        Intent next = nextStarted(login);
        assertEquals(MineInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(userId, DBUtil.getUserId(app()));
        assertTrue(login.isFinishing());
        // The token row arrives asynchronously after login, so the test polls for it before
        // reading row 0's user_id.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.table("push_tokens").size() > 0;
            }
        });
        assertEquals(userId, server.store.table("push_tokens").get(0).getAsJsonObject().get("user_id").getAsString());
    }

    @Test
    public void loginRoutesByStatusAndDatumStatusLikeTheSplash() throws Exception {
        String userId = newCoach(PHONE, "secret1");
        // Each row gives status, datum_status, is_new_coach and the activity login must start. The
        // same coach is rewritten before each pass, so every row is checked against a fresh login.
        // For example, status 4 with datum_status 1 must open SparringServiceAreaActivity.
        Object[][] cases = {
                {"0", "0", "2", ApplyInfoActivity.class},
                {"1", "0", "2", ApplyVerifingActivity.class},
                {"3", "0", "2", ApplyInfoActivity.class},
                {"5", "0", "2", ApplyVerifingActivity.class},
                {"4", "1", "2", SparringServiceAreaActivity.class},
                {"4", "2", "2", ReserveTimeActivity.class},
                {"4", "4", "2", ReceiveAccountSetActivity.class},
                {"4", "5", "2", PublishCoachCategroyActivity.class},
                {"4", "10", "1", ApplyCategoryActivity.class},
        };
        for (Object[] c : cases) {
            setCoach(userId, "status", (String) c[0], "datum_status", (String) c[1], "is_new_coach", (String) c[2]);
            // The login screen is opened directly from an intent, not through the guide, so each
            // pass starts from a new activity with empty fields.
            LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
            type(login, R.id.et_login_user, PHONE);
            type(login, R.id.et_login_password, "secret1");
            click(login, R.id.bt_login);
            Intent next = nextStarted(login);
            assertEquals("status " + c[0] + "/" + c[1], ((Class<?>) c[3]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() throws Exception {
        newCoach(PHONE, "secret1");
        LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
        // Both empty-field prompts appear within the click, so they are checked straight away as
        // toasts with no wait. Empty phone is checked before empty password.
        click(login, R.id.bt_login);
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_user, PHONE);
        click(login, R.id.bt_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_password, "wrong12");
        click(login, R.id.bt_login);
        // A wrong password is refused by the server. Its message comes back in a tip dialog, not a
        // toast, so it has to be awaited.
        assertEquals("密码错误", waitTip(R.id.text));
        // After a refused login nothing is stored locally and the login screen stays open.
        assertNull(DBUtil.getLoginInfo(app()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginsRegisterLinkOpensTheApplicationFormAfterRegistering() throws Exception {
        LoginActivity login = loginFromStart();
        click(login, R.id.bt_login_regist);
        // The register row must pass the REGISTER mode in the TYPE extra; 0 is the fallback if the
        // extra is missing.
        Intent registerIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.REGISTER, registerIntent.getIntExtra(RegisterActivity.TYPE, 0));
        // The queue is cleared first so that the next started activity read below is the one the
        // result caused.
        shadowOf(login).clearNextStartedActivities();
        // A null data intent is enough; the result code alone makes login open the application
        // form and finish.
        shadowOf(login).receiveResult(registerIntent, 10000, null);
        assertEquals(ApplyInfoActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    // ------------------------------------------------------------ J4 register

    @Test
    public void registerWithSmsCodeAndInviteCodeThenTheApplicationFormOpens() throws Exception {
        String referrer = newCoach("13900000009", "secret9");
        // The referrer's own invite code is read from the store so that the new coach can be
        // registered with it.
        String invite = server.store.coach(referrer).get("my_invite_code").getAsString();
        GuideActivity guide = guideFromStart();
        click(guide, R.id.rl_guide_register);
        Intent registerIntent = shadowOf(guide).getNextStartedActivityForResult().intent;
        RegisterActivity register = open(RegisterActivity.class, registerIntent);
        type(register, R.id.et_phone, PHONE);
        click(register, R.id.btn_getver);
        // Waiting for the countdown suffix shows the code request was accepted before the code is
        // read.
        waitText(register, R.id.btn_getver, "S后重获");
        assertTrue(register.findViewById(R.id.layout2).getVisibility() == android.view.View.VISIBLE);
        // The code typed is the one smsCode returns for this phone; the second argument is the
        // value this test passes for registering.
        type(register, R.id.et_ver, smsCode(PHONE, "4"));
        type(register, R.id.et_pwd, "secret1");
        type(register, R.id.et_repwd, "secret1");
        type(register, R.id.et_friend_code, invite);
        click(register, R.id.btn_submit);
        waitFinished(register);
        // Registration returns 10000, the same code the login and guide tests feed back to reach
        // the application form.
        assertEquals(10000, shadowOf(register).getResultCode());

        String userId = DBUtil.getUserId(app());
        assertEquals("0", server.store.coach(userId).get("status").getAsString());
        assertEquals("secret1", server.store.coach(userId).get("password").getAsString());
        assertEquals(invite, server.store.coach(userId).get("referee_invite_code").getAsString());
        // The referrer's invite reward must read 1 after this registration with their code.
        assertEquals(1, server.store.coach(referrer).getAsJsonObject("reward").get("invite_amount").getAsInt());

        // The guide handles the register result like login does and opens the application form.
        shadowOf(guide).receiveResult(registerIntent, 10000, null);
        assertEquals(ApplyInfoActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerRefusesAMissingCodeShortOrMismatchedPasswordsABadInviteCodeAndAWrongSmsCode() throws Exception {
        Intent intent = new Intent(app(), RegisterActivity.class).putExtra(RegisterActivity.TYPE, RegisterActivity.REGISTER);
        RegisterActivity register = open(RegisterActivity.class, intent);
        type(register, R.id.et_phone, PHONE);
        click(register, R.id.btn_getver);
        // The SMS code is requested first so that a valid one exists for the last step, after the
        // local checks have refused the earlier submits.
        waitText(register, R.id.btn_getver, "S后重获");
        String code = smsCode(PHONE, "4");
        type(register, R.id.et_pwd, "secret1");
        type(register, R.id.et_repwd, "secret1");
        // With the code field left empty, the missing-code tip must come first even though both
        // passwords are valid.
        click(register, R.id.btn_submit);
        assertEquals("请输入验证码", waitTip(R.id.text));
        type(register, R.id.et_ver, code);
        // abc is 3 characters, below the 6-character minimum, so the short-password tip appears.
        type(register, R.id.et_pwd, "abc");
        type(register, R.id.et_repwd, "abc");
        click(register, R.id.btn_submit);
        assertEquals("您填写的密码不足6位", waitTip(R.id.text));
        type(register, R.id.et_pwd, "secret1");
        type(register, R.id.et_repwd, "secret2");
        click(register, R.id.btn_submit);
        assertEquals("您填写的密码不一致", waitTip(R.id.text));
        type(register, R.id.et_repwd, "secret1");
        // The invite-code check raises a toast instead of a tip dialog, so it is read at once with
        // no wait.
        type(register, R.id.et_friend_code, "ab-12");
        click(register, R.id.btn_submit);
        assertEquals("不合法的邀请码，请重新输入邀请码！！！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_friend_code, "");
        // Picks a six-digit code that differs from the real one: 111111 if the real code is
        // 000000, otherwise 000000. This way the server always refuses it.
        type(register, R.id.et_ver, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.btn_submit);
        assertEquals("验证码错误", waitTip(R.id.text));
        assertFalse(register.isFinishing());
        // No coach with this phone exists after all five refusals, so none of the submits reached
        // registration.
        assertNull(storedPassword(PHONE));
    }

    // ------------------------------------------------------------ J5 forgot password

    @Test
    public void forgotPasswordResetsItAndLoginSignsInWithTheNewOne() throws Exception {
        String userId = newCoach(PHONE, "secret1");
        // Status 1 makes the final login route to ApplyVerifingActivity, as the second row of the
        // routing table expects.
        setCoach(userId, "status", "1");
        LoginActivity login = loginFromStart();
        click(login, R.id.tv_main_title_right);
        Intent forgetIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.FORGET, forgetIntent.getIntExtra(RegisterActivity.TYPE, 0));
        RegisterActivity forget = open(RegisterActivity.class, forgetIntent);
        type(forget, R.id.et_phone, PHONE);
        click(forget, R.id.btn_getver);
        waitText(forget, R.id.btn_getver, "S后重获");
        type(forget, R.id.et_ver, smsCode(PHONE, "2"));
        type(forget, R.id.et_pwd, "newpass1");
        type(forget, R.id.et_repwd, "newpass1");
        click(forget, R.id.btn_submit);
        waitFinished(forget);
        assertEquals(10006, shadowOf(forget).getResultCode());
        assertEquals("newpass1", storedPassword(PHONE));

        shadowOf(login).clearNextStartedActivities();
        // The forget screen's result intent is passed through, so login can fill in the phone and
        // sign in with the reset password without any typing.
        shadowOf(login).receiveResult(forgetIntent, 10006, shadowOf(forget).getResultIntent());
        assertEquals(PHONE, text(login, R.id.et_login_user));
        Intent next = nextStarted(login);
        assertEquals(ApplyVerifingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(userId, DBUtil.getUserId(app()));
    }

    @Test
    public void bindModeGivesTheLoggedInCoachANewPhoneAndPassword() throws Exception {
        String userId = newCoach(PHONE, "secret1");
        // Bind mode changes the coach already logged in, so a login is stored before the screen
        // opens.
        storeLogin(userId);
        Intent intent = new Intent(app(), RegisterActivity.class).putExtra(RegisterActivity.TYPE, RegisterActivity.BIND);
        RegisterActivity bind = open(RegisterActivity.class, intent);
        type(bind, R.id.et_phone, "13900000002");
        click(bind, R.id.btn_getver);
        waitText(bind, R.id.btn_getver, "S后重获");
        type(bind, R.id.et_ver, smsCode("13900000002", "3"));
        type(bind, R.id.et_pwd, "newpass1");
        type(bind, R.id.et_repwd, "newpass1");
        click(bind, R.id.btn_submit);
        waitFinished(bind);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Both the phone and the password are changed on the same coach record, and the password
        // is looked up under the new number.
        assertEquals("13900000002", server.store.coach(userId).get("mobile_phone").getAsString());
        assertEquals("newpass1", storedPassword("13900000002"));
    }

    // ------------------------------------------------------------ J6 fast login

    @Test
    public void fastLoginBySmsCodeStoresTheLoginAndLoginRoutesOn() throws Exception {
        String userId = newCoach(PHONE, "secret1");
        LoginActivity login = loginFromStart();
        click(login, R.id.bt_login_fast);
        Intent fastIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        FastLoginActivity fast = open(FastLoginActivity.class, fastIntent);
        type(fast, R.id.et_fast_phone, PHONE);
        click(fast, R.id.bt_fast_getver);
        waitText(fast, R.id.bt_fast_getver, "S后重获");
        type(fast, R.id.et_fast_code, smsCode(PHONE, "1"));
        click(fast, R.id.bt_fast_login);
        waitFinished(fast);
        // A successful SMS login stores the coach locally before returning 10000.
        assertEquals(10000, shadowOf(fast).getResultCode());
        assertEquals(userId, DBUtil.getUserId(app()));

        // The login screen gets the same result code as after registering and routes the stored
        // coach on from there.
        shadowOf(login).receiveResult(fastIntent, 10000, null);
        assertEquals(ApplyInfoActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void fastLoginWithAWrongCodeShowsTheServersMessage() throws Exception {
        newCoach(PHONE, "secret1");
        FastLoginActivity fast = open(FastLoginActivity.class, new Intent(app(), FastLoginActivity.class));
        type(fast, R.id.et_fast_phone, PHONE);
        click(fast, R.id.bt_fast_getver);
        waitText(fast, R.id.bt_fast_getver, "S后重获");
        String code = smsCode(PHONE, "1");
        // The same different-code choice as in the register test forces the server to refuse the
        // code.
        type(fast, R.id.et_fast_code, code.equals("000000") ? "111111" : "000000");
        click(fast, R.id.bt_fast_login);
        assertEquals("验证码错误", waitTip(R.id.text));
        assertNull(DBUtil.getLoginInfo(app()));
    }

    // ------------------------------------------------------------ J7 web view

    @Test
    public void theAgreementLinkShowsTheProtocolPageWithItsTitle() throws Exception {
        GuideActivity guide = guideFromStart();
        click(guide, R.id.rl_guide_register);
        RegisterActivity register = open(RegisterActivity.class, shadowOf(guide).getNextStartedActivityForResult().intent);
        click(register, R.id.tv_agreement);
        Intent web = shadowOf(register).getNextStartedActivityForResult().intent;
        WebViewActivity page = open(WebViewActivity.class, web);
        String url = DBUtil.getStaticData(app()).getUser_protocol_url();
        // The page must load exactly the protocol URL from the stored static data, and the title
        // must be the agreement string.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(register.getString(R.string.login_agreement2), text(page, R.id.tv_main_title_txt));
        // The URL is also fetched directly to show the server really serves an HTML page there.
        String html = new String(readAll(new java.net.URL(url).openStream()), "UTF-8");
        assertTrue(html.contains("<html"));
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop. It returns 0 only for
            // an empty buffer, which the 4096-byte buffer rules out.
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
    }

    // ------------------------------------------------------------ J8 change password

    @Test
    public void changePasswordFromMoreShowsTheTip() throws Exception {
        MoreActivity more = moreOfLoggedInCoach(null);
        // The password row starts AlterPwdActivity for a result, which is why its intent is read
        // from the for-result queue.
        click(more, R.id.item_password);
        Intent alterIntent = shadowOf(more).getNextStartedActivityForResult().intent;
        AlterPwdActivity alter = open(AlterPwdActivity.class, alterIntent);
        type(alter, R.id.et_oldpwd, "secret1");
        type(alter, R.id.et_pwd, "newpass1");
        type(alter, R.id.et_repwd, "newpass1");
        click(alter, R.id.bt_submit);
        waitFinished(alter);
        // 10002 is the code that makes More show the password-success tip below.
        assertEquals(10002, shadowOf(alter).getResultCode());
        assertEquals("newpass1", storedPassword(PHONE));
        // More shows its tip only once this result reaches it, which is why the tip is awaited
        // after receiveResult.
        shadowOf(more).receiveResult(alterIntent, 10002, null);
        assertEquals(more.getString(R.string.password_success), waitTip(R.id.text_title));
    }

    @Test
    public void changePasswordRefusesAnEmptyOldPasswordAMismatchAndAWrongOldPassword() throws Exception {
        String userId = newCoach(PHONE, "secret1");
        storeLogin(userId);
        AlterPwdActivity alter = open(AlterPwdActivity.class, new Intent(app(), AlterPwdActivity.class));
        // The empty-old-password and mismatch checks are local toasts. The wrong old password
        // needs the server.
        click(alter, R.id.bt_submit);
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        type(alter, R.id.et_oldpwd, "secret1");
        type(alter, R.id.et_pwd, "newpass1");
        type(alter, R.id.et_repwd, "newpass2");
        click(alter, R.id.bt_submit);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(alter, R.id.et_oldpwd, "wrong11");
        type(alter, R.id.et_repwd, "newpass1");
        click(alter, R.id.bt_submit);
        // getLatestDialog is read after the click, so it is the dialog the click raised, and
        // waitTip waits for the later failure tip instead.
        assertEquals(alter.getString(R.string.password_fail), waitTip(ShadowDialog.getLatestDialog(), R.id.text_title));
        assertFalse(alter.isFinishing());
        // The stored password is still the original one, so the refused change wrote nothing.
        assertEquals("secret1", storedPassword(PHONE));
    }

    // ------------------------------------------------------------ J9 log out

    @Test
    public void logOutClearsTheLoginAndHomeOpensTheGuide() throws Exception {
        MoreActivity more = moreOfLoggedInCoach(null);
        // Logout clears the local login within the click and finishes More with 10004.
        click(more, R.id.btn_logout);
        assertNull(DBUtil.getLoginInfo(app()));
        assertEquals(10004, shadowOf(more).getResultCode());
        assertTrue(more.isFinishing());
        // Logout also sends a push-token row with an empty user_id; the test polls for any such
        // row.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (JsonElement e : server.store.table("push_tokens")) {
                    if (e.getAsJsonObject().get("user_id").getAsString().isEmpty()) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Home must answer More's logout result by opening the guide.
        shadowOf(home).receiveResult(moreIntent, 10004, null);
        assertEquals(GuideActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A More opened with no login labels the logout button with the login string, and clicking
        // it starts LoginActivity for a result.
        MoreActivity loggedOut = open(MoreActivity.class, new Intent(app(), MoreActivity.class));
        assertEquals(loggedOut.getString(R.string.login), text(loggedOut, R.id.btn_logout));
        click(loggedOut, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(loggedOut).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    // ------------------------------------------------------------ J25 More's other rows

    @Test
    public void aboutShowsTheVersionTheAgreementAndTheServicePhone() throws Exception {
        MoreActivity more = moreOfLoggedInCoach(null);
        click(more, R.id.item_about);
        AboutActivity about = open(AboutActivity.class, shadowOf(more).getNextStartedActivity());
        // The version shown must match V1.0 exactly, including the label before it.
        assertEquals("当前版本：V1.0", text(about, R.id.tv_version));
        click(about, R.id.re_about_deal);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(DBUtil.getStaticData(app()).getUser_protocol_url(), web.getStringExtra("url"));
        click(about, R.id.rl_about_service);
        // The service-phone row must open a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        MoreActivity more = moreOfLoggedInCoach(null);
        FileUtil.cleanCache(); // what earlier tests in this run left behind
        // A file in the images folder under external storage puts a known amount of data in the
        // cache.
        File cached = new File(Environment.getExternalStorageDirectory(), "IxraVelCoach/images/old.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        // More is reopened so its cache-size row is measured again with the new file present.
        more = open(MoreActivity.class, moreIntent);
        GeneralItemView clear = (GeneralItemView) more.findViewById(R.id.item_clear);
        // 2048 bytes must show as 2K.
        assertEquals("2K", clear.tv_listitem_tv2.getText().toString());
        clear.performClick();
        assertFalse(cached.exists());
        // After clearing, the row must read 0B and the file must be gone.
        assertEquals("0B", clear.tv_listitem_tv2.getText().toString());
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsRefusedEmptyCutAt200CharactersAndSentWithTheCoachsPhone() throws Exception {
        String[] userId = new String[1];
        MoreActivity more = moreOfLoggedInCoach(userId);
        click(more, R.id.item_feedback);
        FeedBackActivity feedback = open(FeedBackActivity.class, shadowOf(more).getNextStartedActivity());
        click(feedback, R.id.tv_main_title_right);
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        StringBuilder longText = new StringBuilder();
        // Exactly 200 characters fill the field to its limit.
        for (int i = 0; i < 200; i++) {
            longText.append('字');
        }
        EditText content = (EditText) feedback.findViewById(R.id.et_feedback_content);
        content.setText(longText);
        // The cursor is put at the end and one more character is inserted, as typing would.
        content.setSelection(200);
        content.getText().insert(200, "多");
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        // The insert is refused with a toast, the length stays 200 and the counter reads 200/200.
        assertEquals(200, text(feedback, R.id.et_feedback_content).length());
        assertEquals("200/200", text(feedback, R.id.tv_complaint_size));
        type(feedback, R.id.et_feedback_content, "预约提醒能否提前一小时");
        click(feedback, R.id.tv_main_title_right);
        waitFinished(feedback);
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store.table("feedback").get(0).getAsJsonObject();
        assertEquals("预约提醒能否提前一小时", stored.get("content").getAsString());
        assertEquals(PHONE, stored.get("phone").getAsString());
        // The feedback row stores the coach's phone and user id along with the text.
        assertEquals(userId[0], stored.get("user_id").getAsString());
    }

    @Test
    public void checkForUpdateComparesTheVersionsPartByPart() throws Exception {
        MoreActivity more = moreOfLoggedInCoach(null); // the server offers 1.1
        // Changing the package's versionName changes the version the update check compares with
        // the server's 1.1.
        PackageInfo info = shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName());
        info.versionName = "1.1.0";
        click(more, R.id.item_update);
        // 1.1.0 against 1.1 compares equal part by part, so no update is offered.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        info.versionName = "1";
        // The toast record is cleared so that the null check below proves the second click raised
        // no toast.
        ShadowToast.reset();
        click(more, R.id.item_update);
        assertNull(ShadowToast.getTextOfLatestToast());
        // 1 is older than 1.1, so the update dialog shows the config message.
        assertEquals(DBUtil.getConfigData(app()).getMessage(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update)).getText().toString());
    }

    @Test
    public void checkForUpdateOffersTheNewVersionAndTheServiceDownloadsIt() throws Exception {
        MoreActivity more = moreOfLoggedInCoach(null);
        click(more, R.id.item_update);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(DBUtil.getConfigData(app()).getMessage(), ((TextView) dialog.findViewById(R.id.tv_update)).getText().toString());
        ((Button) dialog.findViewById(R.id.sure_bth)).performClick();
        Intent service = shadowOf(more).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        // The service is created and given a start command, as the system would do after
        // startService.
        final UpdateService updater = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();
        final File apk = new File(Environment.getExternalStorageDirectory(), "IxraVelCoach/apk/coach_1.1.apk");
        // The service stops itself after the download, so the test polls for that stop before
        // checking the file.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(updater).isStoppedBySelf();
            }
        });
        assertTrue(apk.isFile() && apk.length() > 0);
        Intent install = shadowOf(updater).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent is ACTION_VIEW with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}

/*
 * Exercises the shared layers beneath the screens, using the AppTest base to seed the stub server
 * and to poll with waitFor. It checks a real request through RequestHelper, and the URL and
 * signature that RequestUtil builds. It also checks the DBUtil stores for the login bean and
 * personal photos, and that both DateUtil classes give the same answers. Finally it covers widgets
 * and dialogs built in code under Robolectric. Each test stands alone: the network tests create
 * their coach first and read the result back through the same layer the app uses.
 */
package com.ixravel.coach;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.GetPhotoData;
import com.ixravel.coach.pub.data.KeyItem;
import com.ixravel.coach.pub.data.UploadedFileModel;
import com.ixravel.coach.pub.data.UserBean;
import com.ixravel.coach.pub.util.ApiUtil;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.util.DateUtil;
import com.ixravel.coach.pub.util.DialogUtil;
import com.ixravel.coach.pub.util.MyComparator;
import com.ixravel.coach.pub.widget.PhotoLayout;
import com.welsanor.net.BaseResponse;
import com.welsanor.net.HttpRequest;
import com.welsanor.net.RequestHelper;
import com.welsanor.net.RequestParams;
import com.welsanor.util.JsonUtils;
import com.welsanor.util.RequestUtil;
import com.welsanor.widget.EmptyLayout;
import com.welsanor.widget.GeneralListItem;
import com.welsanor.widget.LoadingDataDialog;
import com.welsanor.widget.Titlebar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network, signing and storage layers every job rests on. */
public class BaseLayerTest extends AppTest {

    /** Records which callback RequestHelper chose and with what. */
    static class Reply implements HttpRequest {
        /**
         * Set by every callback and never cleared, so a non-null kind is the signal request()
         * polls for; it holds one of success, error or exception.
         */
        String kind;
        /**
         * Filled only by the error and exception paths, so it stays null after a success.
         */
        String status;
        BaseResponse response;

        public void requestSuccese(String url, BaseResponse r) { kind = "success"; response = r; }
        public void requestError(String url, String s, BaseResponse r) { kind = "error"; status = s; response = r; }
        public void requestException(String url, String s, BaseResponse r) { kind = "exception"; status = s; response = r; }
    }

    /**
     * Sends get_coach_info for the given id with UserBean as the expected response type, then
     * blocks until RequestHelper has called back. A new Reply per call means a result from an
     * earlier request can never satisfy this wait.
     */
    private Reply request(String userId) throws Exception {
        RequestParams params = new RequestParams();
        params.put("action", "get_coach_info");
        params.put("user_id", userId);
        params.setUrlType(CommonUrl.INTERFACE_COACH);
        // The response type decides what the success path hands back; the test casts ok.response
        // to UserBean on the strength of this line.
        params.setResponseClass(UserBean.class);
        final Reply reply = new Reply();
        RequestHelper.getInstance().requestData(this, reply, params);
        // Without this poll the method would return before the asynchronous callback ran, and the
        // caller would see kind still null.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply.kind != null;
            }
        });
        return reply;
    }

    @Test
    public void aRequestComesBackAsABeanOrAsTheServersRefusal() throws Exception {
        String userId = newCoach("13800000011", "secret1");
        Reply ok = request(userId);
        assertEquals("success", ok.kind);
        assertEquals(userId, ((UserBean) ok.response).getData().getUser_id());

        // An unknown id does not end in requestError. The server's refusal arrives through
        // requestException, carrying the server's status 2001 and its message inside the parsed
        // response.
        Reply refused = request("no-such-coach");
        assertEquals("exception", refused.kind);
        assertEquals("2001", refused.status);
        assertEquals("用户不存在", refused.response.getMsg());
    }

    @Test
    public void theUrlCarriesEveryParameterEncodedAndSignsTheRawValues() throws Exception {
        RequestParams params = new RequestParams();
        params.put("action", "coach_feedback");
        params.put("content", "很好 a&b");
        params.setUrlType(CommonUrl.INTERFACE_INDEX);
        // getUrl builds the whole GET URL from the parameters, adding fields the caller never put,
        // such as utm_medium and api_sign.
        String url = RequestUtil.getUrl(params);
        assertTrue(url.startsWith(com.welsanor.config.Config.HOST + "/index?"));

        TreeMap<String, String> sent = new TreeMap<String, String>();
        String sign = null;
        // Splits the query back into pairs. The limit of 2 keeps any '=' inside a value, and
        // api_sign is held apart because it is not part of the string it signs.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("api_sign")) {
                sign = kv[1];
            } else {
                // Decoding recovers the raw values, so the test shows that the space, the
                // ampersand and the non-ASCII text all survive encoding. The signature below is
                // then rebuilt from these raw values, not from the encoded ones.
                sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        assertEquals("很好 a&b", sent.get("content"));
        assertEquals("android", sent.get("utm_medium"));
        // Rebuilds the signed string from every key that was sent except api_sign. TreeMap walks
        // keys in ascending order, giving action=…&content=…&utm_medium=…& with the trailing '&'
        // kept, and API_KEY is appended before MD5.
        StringBuilder signed = new StringBuilder();
        for (String key : sent.keySet()) {
            signed.append(key).append('=').append(sent.get(key)).append('&');
        }
        assertEquals(ApiUtil.MD5(signed + CommonUrl.API_KEY), sign);
    }


    @Test
    public void theLoginIsKeptWithItsNestedBeansAndCleared() throws Exception {
        String userId = newCoach("13800000012", "secret1");
        // Fetches the coach as the server returns it, then adds a one-entry category_list so that
        // a nested list has to survive the save and restore.
        JsonObject reply = call("/coach", "get_coach_info", "user_id", userId);
        JsonArray categories = new JsonArray();
        JsonObject category = new JsonObject();
        category.addProperty("cat_id", "3");
        category.addProperty("cat_name", "羽毛球");
        categories.add(category);
        reply.getAsJsonObject("data").add("category_list", categories);
        DBUtil.saveLoginInfo((UserBean) JsonUtils.toBean(reply.toString(), UserBean.class), app());

        UserBean kept = DBUtil.getLoginInfo(app());
        assertEquals(userId, kept.getData().getUser_id());
        assertEquals("羽毛球", kept.getData().getCategory_list().get(0).getCat_name());
        assertEquals(reply.getAsJsonObject("data").getAsJsonObject("share_code").get("title").getAsString(),
                kept.getData().getShare_code().getTitle());

        // Saving null clears the stored login, so the read that follows returns null rather than
        // the bean saved before.
        DBUtil.saveLoginInfo(null, app());
        assertNull(DBUtil.getLoginInfo(app()));
    }

    @Test
    public void personalPhotosAreReadBackAndAParameterComparesEqualToItself() throws Exception {
        GetPhotoData photos = new GetPhotoData();
        // The second constructor argument comes back as getId, which is how the stored photo is
        // recognised after the round trip.
        photos.setData(Arrays.asList(new UploadedFileModel("/sdcard/a.jpg", "7")));
        DBUtil.savePersonalPhotos(photos, app());
        assertEquals("7", DBUtil.getPersonalPhotos(app()).getData().get(0).getId());

        KeyItem item = new KeyItem();
        item.setKey("action");
        // An item compared with itself on its "key" field must give 0, whatever the second
        // constructor argument means.
        assertEquals(0, new MyComparator("key", 1).compare(item, item));
    }

    @Test
    public void dateHelpersGiveCalendarFieldsAndZeroForBadDates() throws Exception {
        // Noon of the previous day keeps the instant a whole calendar day back at any time the
        // test runs, so daysBetween gives -1. The method takes epoch seconds, hence the division
        // by 1000.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 12);
        long seconds = yesterday.getTimeInMillis() / 1000;

        assertEquals(Arrays.asList(2017, 6, 1), Arrays.asList(DateUtil.getYear("2017-06-01"),
                DateUtil.getMonth("2017-06-01"), DateUtil.getDay("2017-06-01")));
        // clac with a date and a date-time on the same day gives 0. getDifferDays with the
        // unparseable "6/1" also gives 0, the value these helpers return for bad input.
        assertEquals(0, DateUtil.clac("2017-06-01", "2017-06-01 10:00:00"));
        assertEquals(0, DateUtil.getDifferDays("6/1", "2017-06-01"));
        assertEquals(-1, DateUtil.daysBetween(seconds));

        // The same checks run against the second DateUtil class, which must agree with the first
        // on every case.
        assertEquals(Arrays.asList(2017, 6, 1), Arrays.asList(com.welsanor.util.DateUtil.getYear("2017-06-01"),
                com.welsanor.util.DateUtil.getMonth("2017-06-01"), com.welsanor.util.DateUtil.getDay("2017-06-01")));
        assertEquals(0, com.welsanor.util.DateUtil.clac("2017-06-01", "2017-06-01 10:00:00"));
        assertEquals(0, com.welsanor.util.DateUtil.getDifferDays("6/1", "2017-06-01"));
        assertEquals(-1, com.welsanor.util.DateUtil.daysBetween(seconds));
    }

    @Test
    public void widgetsMadeInCodeShowTheirViewsAndPanels() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // Both GeneralListItemBottom classes and GeneralListItem must be constructible from a
        // context alone and accept their setters without an attribute set.
        new com.ixravel.coach.pub.widget.GeneralListItemBottom(a).setVisiblity(false);
        new com.welsanor.widget.GeneralListItemBottom(a).setVisiblity(false);
        new GeneralListItem(a).setRightText("3");

        PhotoLayout photo = new PhotoLayout(a);
        photo.setImageResource(R.drawable.ic_leve_add);
        // The shadow of the drawable reports the resource id it was created from, which proves
        // setImageResource reached img_photo.
        assertEquals(R.drawable.ic_leve_add, shadowOf(photo.img_photo.getDrawable()).getCreatedFromResId());

        EmptyLayout empty = new EmptyLayout(a);
        // isShown needs the view attached to a visible window, so each layout becomes the content
        // view before showError runs.
        a.setContentView(empty);
        empty.showError();
        assertTrue(empty.findViewById(R.id.reflash_btn).isShown());
        com.ixravel.coach.pub.widget.EmptyLayout other = new com.ixravel.coach.pub.widget.EmptyLayout(a);
        a.setContentView(other);
        other.showError();
        assertTrue(other.findViewById(R.id.reflash_btn).isShown());

        FrameLayout frame = new FrameLayout(a);
        View content = new View(a);
        frame.addView(content);
        a.setContentView(frame);
        // The three-argument form attaches its panels beside the given content in that view's
        // parent. Child 1 of the frame is therefore the RelativeLayout it added, its child 2 must
        // be visible, and content must be hidden.
        new EmptyLayout(a, content, true);
        RelativeLayout panels = (RelativeLayout) frame.getChildAt(1);
        assertEquals(View.VISIBLE, panels.getChildAt(2).getVisibility()); // loading
        assertFalse(content.isShown());
    }

    @Test
    public void widgetAttributesAndDialogButtonsDoWhatTheySay() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().visible().get();
        // title_bg is parsed as a colour and set as the title's ColorDrawable, so getColor must
        // return the same ARGB value.
        AttributeSet colored = Robolectric.buildAttributeSet().addAttribute(R.attr.title_bg, "#ff336699").build();
        Titlebar bar = new Titlebar(a, colored);
        assertEquals(0xff336699, ((ColorDrawable) bar.lay_main_title.getBackground()).getColor());
        AttributeSet back = Robolectric.buildAttributeSet().addAttribute(R.attr.back, "@drawable/personal_photo").build();
        com.ixravel.coach.pub.widget.GeneralListItemBottom row = new com.ixravel.coach.pub.widget.GeneralListItemBottom(a, back);
        assertEquals(R.drawable.personal_photo, shadowOf(row.getBackground()).getCreatedFromResId());
        com.welsanor.widget.GeneralListItemBottom row2 = new com.welsanor.widget.GeneralListItemBottom(a, back);
        assertEquals(R.drawable.personal_photo, shadowOf(row2.getBackground()).getCreatedFromResId());

        LoadingDataDialog loading = new LoadingDataDialog(a);
        // With back cancelling turned off, onBackPressed leaves the dialog showing.
        loading.setCanceledOnTouchBackButton(false);
        loading.show();
        loading.onBackPressed();
        assertTrue(loading.isShowing());
        loading.setCanceledOnTouchBackButton(true);
        // Turning back cancelling on must not also enable cancelling by a touch outside.
        assertFalse(shadowOf(loading).isCancelableOnTouchOutside());

        // DialogUtil keeps the dialog it last built in the static myDialog, so the reward dialog
        // is captured before getPublicTips replaces it. Clicking sure_btn then closes only the
        // captured dialog, while the newer one stays up.
        DialogUtil.getOrderReward(a, a.getLayoutInflater().inflate(R.layout.dialog_myorder_tips, null), null);
        Dialog reward = DialogUtil.myDialog;
        DialogUtil.getPublicTips(a, a.getLayoutInflater().inflate(R.layout.dialog_tips, null), "提示", null);
        reward.findViewById(R.id.sure_btn).performClick();
        assertFalse(reward.isShowing());
        assertTrue(DialogUtil.myDialog.isShowing());
    }
}

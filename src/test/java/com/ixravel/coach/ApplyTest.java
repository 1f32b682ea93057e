/*
 * Drives the coach application end to end against the stub server: the form with each part it
 * opens (avatar, city, introduction, category, ID card, photos, experiences), the screen shown
 * after submitting, and the same form reopened to edit a profile. Each test registers a new coach
 * and stores its login first, then either builds a screen directly or reaches it through
 * WelcomeActivity's routing. Robolectric does not carry results between screens, so a screen
 * started for a result is built by hand from the parent's intent. That intent is remembered in
 * requests, and finishInto hands the result back. A MediaStore provider registered for each test
 * serves, as the device's pictures, the JPEGs the test writes.
 */
package com.ixravel.coach;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixravel.coach.apply.ApplyCategoryActivity;
import com.ixravel.coach.apply.ApplyCityActivity;
import com.ixravel.coach.apply.ApplyCropPhotoActivity;
import com.ixravel.coach.apply.ApplyInfoActivity;
import com.ixravel.coach.apply.ApplyInfoIntroduceActivity;
import com.ixravel.coach.apply.ApplyInfoWriteActivty;
import com.ixravel.coach.apply.ApplyPhotosActivity;
import com.ixravel.coach.apply.ApplyVerifingActivity;
import com.ixravel.coach.apply.EditExperienceActivity;
import com.ixravel.coach.apply.ForumChoosePhotoActivity;
import com.ixravel.coach.apply.SportExperienceActivity;
import com.ixravel.coach.apply.UploadCoachCardActivity;
import com.ixravel.coach.personal.MineInfoActivity;
import com.ixravel.coach.personal.PersonalManagerActivity;
import com.ixravel.coach.pub.data.CategoryData;
import com.ixravel.coach.pub.util.DBUtil;
import com.ixravel.coach.pub.widget.GeneralItemView;
import com.ixravel.coach.pub.widget.PhotoLayout;
import com.ixravel.coach.sparring.SparringServiceAreaActivity;
import com.welsanor.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 the application form with its parts and uploads, J11 the verifying screen, J12 the form in edit mode. */
public class ApplyTest extends AppTest {

    /** The device's pictures as MediaStore lists them: the files the test took, newest first. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Files the test added, oldest first; query walks them backwards so the newest file is the
         * first row.
         */
        final List<File> files = new ArrayList<File>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever the caller asked for; selection, arguments and sort order
            // are ignored, so every query lists every file.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = files.size() - 1; i >= 0; i--) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // The DATA column gets the file's path, and every other column gets the file's
                    // 1-based place in files. With three files, the rows come out as 3, 2, 1, and
                    // a content Uri built from files.size() just after an add ends in that file's
                    // number.
                    row[c] = projection[c].equals(MediaStore.Images.Media.DATA) ? files.get(i).getPath() : (Object) (i + 1);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG, whatever it names.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing can be written: insert gives null, and delete and update report no rows
            // changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A new provider for each test, filled by the tests before a chooser or a pick reads it.
     */
    private DeviceImages deviceImages;
    private String userId;

    @Before
    public void newApplicant() throws Exception {
        // Registered under MediaStore.AUTHORITY, so MediaStore image queries made through the
        // content resolver reach this provider.
        deviceImages = Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        // The server is empty for each test, so the same phone registers cleanly every time.
        userId = newCoach("13900000001", "secret1");
        // Screens built directly, without openFromStart, find this login already on the device.
        storeLogin(userId);
    }

    // ------------------------------------------------------------------ J10

    @Test
    public void anApplicantFillsEveryPartAndSubmits() throws Exception {
        // Reached through the start screen, which also checks that a newly registered coach is
        // routed to the form.
        ApplyInfoActivity form = openFromStart(ApplyInfoActivity.class);

        uploadAvatar(form);
        final ImageView avatar = (ImageView) form.findViewById(R.id.iv_avatar);
        // Done when the server holds an avatar URL and the form shows a bitmap whose centre pixel
        // matches the file downloaded from that URL; the download runs again on every poll until
        // both agree.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String url = server.store.coach(userId).get("avatar").getAsString();
                return !url.isEmpty() && centre(avatar) == centre(BitmapFactory.decodeStream(new URL(url).openStream()));
            }
        });

        // The values are typed bare, and the rows show them with unit suffixes, as the next three
        // checks expect.
        write(form, R.id.item_height, "178");
        write(form, R.id.item_weight, "70");
        write(form, R.id.item_profession, "Coach教练");
        assertEquals("178CM", right(form, R.id.item_height));
        assertEquals("70KG", right(form, R.id.item_weight));
        assertEquals("Coach教练", right(form, R.id.item_profession));

        form.findViewById(R.id.item_city).performClick();
        ApplyCityActivity city = open(form, ApplyCityActivity.class);
        ListView cities = (ListView) city.findViewById(R.id.lv_citylist);
        // More than three rows must be loaded before position 3 can be clicked; the form and the
        // server both later show that row as 广州 with city id 3.
        waitForRows(cities, 3);
        cities.performItemClick(null, 3, 3);
        finishInto(form, city);
        assertEquals("广州", right(form, R.id.item_city));

        form.findViewById(R.id.item_introduce).performClick();
        ApplyInfoIntroduceActivity intro = open(form, ApplyInfoIntroduceActivity.class);
        ((EditText) intro.findViewById(R.id.edt_content)).setText("十年羽毛球教学经验");
        assertEquals("9/200", ((TextView) intro.findViewById(R.id.tv_count)).getText().toString());
        // The title's left button leaves with the text as the result, which the form then shows.
        intro.findViewById(R.id.tv_main_title_left).performClick();
        finishInto(form, intro);
        assertEquals("十年羽毛球教学经验", ((TextView) form.findViewById(R.id.tv_introduce)).getText().toString());

        // a listed category first, then a custom one added by name, which becomes the choice
        form.findViewById(R.id.item_coachProject).performClick();
        ApplyCategoryActivity category = open(form, ApplyCategoryActivity.class);
        ListView categories = (ListView) category.findViewById(R.id.lv_coachproject);
        waitForRows(categories, 2);
        // Row 1 is ticked first; the custom name added after it must replace that choice, as the
        // checks on the form and the server show.
        categories.performItemClick(null, 1, 1);
        category.findViewById(R.id.tv_add_category).performClick();
        ApplyInfoWriteActivty add = open(category, ApplyInfoWriteActivty.class);
        ((EditText) add.findViewById(R.id.edt_hint)).setText("飞盘");
        add.findViewById(R.id.tv_main_title_left).performClick();
        // The add screen finishes only after its own work, hence the wait before its result goes
        // to the category screen rather than to the form.
        finishWhenDone(category, add);
        category.findViewById(R.id.tv_main_title_left).performClick();
        finishInto(form, category);
        assertEquals("飞盘", right(form, R.id.item_coachProject));

        form.findViewById(R.id.item_verify).performClick();
        UploadCoachCardActivity card = open(form, UploadCoachCardActivity.class);
        // Declares a camera on the device before the take-photo button is pressed.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        card.findViewById(R.id.iv_addCardPhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take).performClick();
        // The capture intent names its output file in EXTRA_OUTPUT. The test writes a JPEG there
        // itself and returns RESULT_OK with no data, as a camera does when it saves to the given
        // file.
        Intent camera = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xffcccccc);
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, null);
        waitForToast("上传成功");
        // The stub server serves uploaded files under HOST/files/.
        assertTrue(server.store.coach(userId).get("card_img").getAsString().startsWith(Config.HOST + "/files/"));
        card.findViewById(R.id.tv_main_title_left).performClick();
        finishInto(form, card);
        assertEquals("已完成", right(form, R.id.item_verify));

        form.findViewById(R.id.item_photos).performClick();
        ApplyPhotosActivity photos = open(form, ApplyPhotosActivity.class);
        // Five photos are added; the title counts the photos held out of 9.
        addPhotos(photos, 5);
        assertEquals("5/9", title(photos, R.id.tv_main_title_right));
        photos.findViewById(R.id.tv_main_title_left).performClick();
        finishInto(form, photos);
        assertEquals("已上传", right(form, R.id.item_photos));

        form.findViewById(R.id.item_experience).performClick();
        SportExperienceActivity experiences = open(form, SportExperienceActivity.class);
        addExperience(experiences, "省队羽毛球运动员");
        experiences.findViewById(R.id.tv_main_title_left).performClick();
        finishInto(form, experiences);
        assertEquals("已填写", right(form, R.id.item_experience));

        // Submitting starts the next screen as a plain start, not for a result, and finishes the
        // form.
        form.findViewById(R.id.tv_main_title_right).performClick();
        assertEquals(ApplyVerifingActivity.class.getName(), started(form).getComponent().getClassName());
        assertTrue(form.isFinishing());
        // The server's record now holds every part, with numbers stored without units and the
        // custom category as the first entry; the stored login on the device shares the new
        // status.
        JsonObject coach = server.store.coach(userId);
        assertEquals("1", coach.get("status").getAsString());
        assertEquals("178", coach.get("height").getAsString());
        assertEquals("70", coach.get("weight").getAsString());
        assertEquals("3", coach.get("city_id").getAsString());
        assertEquals("十年羽毛球教学经验", coach.get("introduce").getAsString());
        assertEquals("飞盘", coach.getAsJsonArray("category_list").get(0).getAsJsonObject().get("cat_name").getAsString());
        assertEquals(5, coach.getAsJsonArray("gallery_list").size());
        assertEquals(1, coach.getAsJsonArray("coach_experience").size());
        assertEquals("1", DBUtil.getLoginInfo(app()).getData().getStatus());
    }

    @Test
    public void submitNamesTheFirstMissingPartAndAHeightOutside60To300IsRefused() throws Exception {
        // Built directly rather than through the start screen, so submit's checks run from the
        // first part with nothing filled in.
        ApplyInfoActivity form = Robolectric.buildActivity(ApplyInfoActivity.class).setup().get();
        form.findViewById(R.id.tv_main_title_right).performClick();
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        uploadAvatar(form);
        // Waits until the apply info saved on the device holds a non-empty avatar; the form built
        // next reads it from there.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DBUtil.getApplyInfo(app()) != null && !DBUtil.getApplyInfo(app()).getData().getAvatar().isEmpty();
            }
        });

        // the next visit (the app started again) still has the avatar
        form = Robolectric.buildActivity(ApplyInfoActivity.class).setup().get();
        // The avatar is no longer missing, so the height is the first part asked for.
        form.findViewById(R.id.tv_main_title_right).performClick();
        assertEquals("请填写身高", ShadowToast.getTextOfLatestToast());

        // 59 and 301 lie outside 60 to 300. "075" is refused as well, though 75 is in range, so
        // the value is checked as written.
        for (String refused : new String[] {"59", "301", "075"}) {
            ApplyInfoWriteActivty editor = write(form, R.id.item_height, refused);
            // A refused value keeps the editor open, so write hands no result back to the form.
            assertFalse(refused, editor.isFinishing());
            assertEquals("请输入您真实的身高值！", ShadowToast.getTextOfLatestToast());
        }
        // Both ends of the range are accepted and shown with the CM suffix.
        write(form, R.id.item_height, "60");
        assertEquals("60CM", right(form, R.id.item_height));
        write(form, R.id.item_height, "300");
        assertEquals("300CM", right(form, R.id.item_height));
        form.findViewById(R.id.tv_main_title_right).performClick();
        assertEquals("请填写体重", ShadowToast.getTextOfLatestToast());
        // A refused submit sends nothing, so the server keeps the status the coach registered
        // with.
        assertEquals("0", server.store.coach(userId).get("status").getAsString());
    }

    @Test
    public void submitWithEverythingButTheIdCardAsksForIt() throws Exception {
        // Every part but the ID card is set on the server. openFromStart stores the login again,
        // so the form starts from these values.
        setCoach(userId, "avatar", Config.HOST + "/files/a.jpg", "height", "178", "weight", "70", "profession", "教练",
                "city_id", "3", "city_name", "广州", "introduce", "羽毛球教练", "cat_id_cache", "1", "cat_name_cache", "羽毛球");
        ApplyInfoActivity form = openFromStart(ApplyInfoActivity.class);
        form.findViewById(R.id.tv_main_title_right).performClick();
        assertEquals("请完成身份认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGalleryPhotoByContentUriIsShownForCroppingTurnedAsItsOrientationTagSays() throws Exception {
        ApplyInfoActivity form = Robolectric.buildActivity(ApplyInfoActivity.class).setup().get();
        // Written 120 wide and 90 high; the EXIF tag then marks it as turned by 90 degrees,
        // without changing the pixels.
        final File photo = image("turned.jpg", 0xff3366cc); // 120 x 90
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The provider's row number for this file equals files.size(), so the content Uri built
        // next names this photo.
        deviceImages.files.add(photo);
        Uri uri = Uri.parse("content://media/external/images/media/" + deviceImages.files.size());
        // Robolectric's content resolver has no data behind a content Uri; the supplier opens a
        // new stream over the JPEG each time one is asked for.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
            public InputStream get() {
                try {
                    return new FileInputStream(photo);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }
        });

        form.findViewById(R.id.rll_upload_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // The pick comes back as a content Uri, unlike uploadAvatar's file Uri.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ApplyCropPhotoActivity crop = open(form, ApplyCropPhotoActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.src_pic)).getDrawable()).getBitmap();
        // Turned by 90 degrees, a 120 x 90 picture is shown 90 wide and 120 high.
        assertEquals(90, shown.getWidth());
        assertEquals(120, shown.getHeight());
    }

    @Test
    public void aRefusedIdCardUploadSaysSoAndClosesItsSpinner() throws Exception {
        UploadCoachCardActivity card = Robolectric.buildActivity(UploadCoachCardActivity.class).setup().get();
        // Removing the coach's record makes the server refuse the upload, while the device still
        // holds the login.
        server.store.table("coaches").remove(server.store.coach(userId)); // the server refuses: no such coach
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        card.findViewById(R.id.iv_addCardPhoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take).performClick();
        Intent camera = shadowOf(card).getNextStartedActivityForResult().intent;
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xffcccccc);
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, null);
        // The latest dialog once the result is received is the upload's progress dialog; it must
        // close when the failure toast appears.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        waitForToast("上传失败");
        assertFalse(spinner.isShowing());
    }

    @Test
    public void aFailedUploadKeepsNothingAndOffersARetry() throws Exception {
        ApplyInfoActivity form = Robolectric.buildActivity(ApplyInfoActivity.class).setup().get();
        ApplyPhotosActivity photos = Robolectric.buildActivity(ApplyPhotosActivity.class).setup().get();
        // With the server stopped, every request from either screen fails to connect.
        server.stop();

        uploadAvatar(form);
        waitForToast("上传不成功，请重新上传");
        form.findViewById(R.id.tv_main_title_right).performClick();
        // The failed avatar upload left nothing saved, so submit still asks for the avatar first.
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

        deviceImages.files.add(image("p.jpg", 0xff884422));
        chooseAll(photos, 1);
        // The first tile of the first row is the photo just picked; its reload text shows that a
        // retry is offered.
        final PhotoLayout tile = (PhotoLayout) ((LinearLayout) photos.findViewById(R.id.llt1)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "点击重传".equals(tile.tv_reload.getText().toString());
            }
        });
        // Nothing reached the gallery in the stored login.
        assertEquals(0, DBUtil.getLoginInfo(app()).getData().getGallery_list().size());
    }

    @Test
    public void aCameraPhotoTakenWhileStorageIsReadOnlyIsStillAdded() throws Exception {
        ApplyPhotosActivity photos = Robolectric.buildActivity(ApplyPhotosActivity.class).setup().get();
        // With no photos held, the last tile is the one that opens the chooser.
        lastTile(photos).performClick();
        final ForumChoosePhotoActivity chooser = open(photos, ForumChoosePhotoActivity.class);
        // The camera is declared before the grid's first cell is clicked; that cell answers with a
        // capture intent, so it is the camera entry.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((GridView) chooser.findViewById(R.id.grid_photo)).getAdapter().getCount() > 0;
            }
        });
        ((GridView) chooser.findViewById(R.id.grid_photo)).performItemClick(null, 0, 0);
        Intent camera = shadowOf(chooser).getNextStartedActivityForResult().intent;
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xff336699);
        // Storage turns read-only after the picture is written and before the result arrives,
        // which is the case under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
        finishInto(photos, chooser);
        // Success is the server's gallery holding exactly one photo.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.coach(userId).getAsJsonArray("gallery_list").size() == 1;
            }
        });
    }

    @Test
    public void photosPickedWhileAnUploadRunsAreEachUploadedOnce() throws Exception {
        ApplyPhotosActivity photos = Robolectric.buildActivity(ApplyPhotosActivity.class).setup().get();
        // chooseAll waits only for the chooser to finish, not for any upload, so both picks
        // complete inside this block.
        synchronized (server.store) { // the server answers no upload until both picks are in
            deviceImages.files.add(image("p0.jpg", 0xff884422));
            chooseAll(photos, 1);
            deviceImages.files.add(image("p1.jpg", 0xff224488));
            chooseAll(photos, 1);
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DBUtil.getLoginInfo(app()).getData().getGallery_list().size() >= 2;
            }
        });
        // After two photos are stored, a further second of looper running gives a duplicate upload
        // time to arrive before the counts are taken.
        final long settled = System.currentTimeMillis() + 1000;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > settled;
            }
        });
        // Exactly two on both the server and the device, so each picked photo was uploaded once.
        assertEquals(2, server.store.coach(userId).getAsJsonArray("gallery_list").size());
        assertEquals(2, DBUtil.getLoginInfo(app()).getData().getGallery_list().size());
    }

    @Test
    public void photosUploadedNowOrBeforeCanBeDeleted() throws Exception {
        ApplyPhotosActivity photos = Robolectric.buildActivity(ApplyPhotosActivity.class).setup().get();
        addPhotos(photos, 2);
        ((LinearLayout) photos.findViewById(R.id.llt1)).getChildAt(0).performClick();
        confirm("确认删除该照片？");
        // The title drops from 2/9 to 1/9 once the delete has gone through.
        waitForTitle(photos, "1/9");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.coach(userId).getAsJsonArray("gallery_list").size());

        // next visit: the remaining photo comes from the stored list
        photos = Robolectric.buildActivity(ApplyPhotosActivity.class).setup().get();
        // A new screen builds its tiles from the stored gallery, so the count left after the
        // delete is still shown.
        assertEquals("1/9", title(photos, R.id.tv_main_title_right));
        ((LinearLayout) photos.findViewById(R.id.llt1)).getChildAt(0).performClick();
        confirm("确认删除该照片？");
        waitForTitle(photos, "0/9");
        assertEquals(0, server.store.coach(userId).getAsJsonArray("gallery_list").size());
        assertEquals(0, DBUtil.getLoginInfo(app()).getData().getGallery_list().size());

        // leaving with fewer than 5 asks first, by the back key as by the title
        pressBack(photos);
        // With fewer than five photos, the back key does not close the screen; a dialog asks
        // first.
        assertFalse(photos.isFinishing());
        confirm("上传图片不够5张，确认返回?");
        assertTrue(photos.isFinishing());
        // Confirming finishes with RESULT_OK for the form.
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
    }

    @Test
    public void anExperienceIsEditedAndOneOfTwoDeleted() throws Exception {
        final SportExperienceActivity list = Robolectric.buildActivity(SportExperienceActivity.class).setup().get();
        addExperience(list, "省队羽毛球运动员");
        addExperience(list, "大学羽毛球社教练");
        final LinearLayout rows = (LinearLayout) list.findViewById(R.id.ll_experience_add);

        // Clicking a row opens the editor on that experience, with its text filled in.
        rows.getChildAt(0).performClick();
        final EditExperienceActivity edit = open(list, EditExperienceActivity.class);
        assertEquals("省队羽毛球运动员", ((EditText) edit.findViewById(R.id.ed_experience_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.ed_experience_content)).setText("国家二级运动员");
        // Leaving with a change asks whether to save; confirming saves and then finishes.
        pressBack(edit);
        assertFalse(edit.isFinishing());
        confirm("您已修改，是否保存！");
        finishWhenDone(list, edit);
        // The edited experience keeps its place as row 0 and shows the new text.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "国家二级运动员".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_introduce)).getText().toString());
            }
        });

        rows.getChildAt(1).performClick();
        EditExperienceActivity delete = open(list, EditExperienceActivity.class);
        // In the editor, the title's right button deletes this experience after a confirm.
        delete.findViewById(R.id.tv_main_title_right).performClick();
        confirm("确认删除该条运动经历吗？");
        finishWhenDone(list, delete);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getChildCount() == 1;
            }
        });
        // The server keeps only the edited experience, and the device's stored login has one
        // experience too.
        JsonArray stored = server.store.coach(userId).getAsJsonArray("coach_experience");
        assertEquals(1, stored.size());
        assertEquals("国家二级运动员", stored.get(0).getAsJsonObject().get("experience_content").getAsString());
        assertEquals(1, DBUtil.getLoginInfo(app()).getData().getCoach_experience().size());

        // the last one left offers no delete
        rows.getChildAt(0).performClick();
        EditExperienceActivity last = open(list, EditExperienceActivity.class);
        last.findViewById(R.id.tv_main_title_right).performClick();
        // getLatestDialog may still return an earlier dialog that was closed, so only a dialog
        // that is showing counts.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNewCoachSubmitsTheTickedCategoryAndAFailedListOffersARefresh() throws Exception {
        // With these values, the start screen routes this coach to the category list, as
        // openFromStart checks.
        setCoach(userId, "status", "4", "datum_status", "10", "is_new_coach", "1");
        ApplyCategoryActivity category = openFromStart(ApplyCategoryActivity.class);
        ListView categories = (ListView) category.findViewById(R.id.lv_coachproject);
        // More than two rows must be loaded, so position 2 exists.
        waitForRows(categories, 2);
        // Submitting before any row is ticked is refused with a toast and keeps the screen open.
        category.findViewById(R.id.tv_main_title_right).performClick();
        assertEquals("请选择运动类目", ShadowToast.getTextOfLatestToast());
        assertFalse(category.isFinishing());
        categories.performItemClick(null, 2, 2);
        category.findViewById(R.id.tv_main_title_right).performClick();
        // started skips the starts queued by earlier screens and returns the service area screen.
        assertEquals(SparringServiceAreaActivity.class.getName(), started(category).getComponent().getClassName());
        // The server stores the ticked row's category id as the first entry of its list.
        assertEquals(((CategoryData) categories.getItemAtPosition(2)).getCat_id(), server.store.coach(userId)
                .getAsJsonArray("category_list").get(0).getAsJsonObject().get("cat_id").getAsString());

        // A new screen built with the server down shows its refresh button once its list request
        // fails.
        server.stop();
        category = Robolectric.buildActivity(ApplyCategoryActivity.class).setup().get();
        final View refresh = category.findViewById(R.id.reflash_btn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return refresh.isShown();
            }
        });
    }

    // ------------------------------------------------------------------ J11

    @Test
    public void theVerifyingScreenShowsPendingOrNotQualifiedAndCallsTheServicePhone() throws Exception {
        // With status 1, the start screen routes to the verifying screen.
        setCoach(userId, "status", "1");
        ApplyVerifingActivity verifying = openFromStart(ApplyVerifingActivity.class);
        assertEquals("审核中", title(verifying, R.id.tv_main_title_txt));
        assertEquals(View.VISIBLE, verifying.findViewById(R.id.ll_apply_verfing).getVisibility());
        assertEquals(View.GONE, verifying.findViewById(R.id.tv_apply_verfing).getVisibility());
        verifying.findViewById(R.id.tv_phone).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // The dialog shows the service number with its dashes; the dial intent carries it without
        // them, as a tel: URI.
        assertEquals("4000-123-456", ((TextView) call.findViewById(R.id.text1)).getText().toString());
        call.findViewById(R.id.dialog_commit).performClick();
        Intent dial = shadowOf(verifying).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000123456", dial.getDataString());

        // The back office's audit call changes the stored record; starting again from the welcome
        // screen picks up the new state.
        call("/coach", "audit_coach", "user_id", userId, "result", "disqualify");
        verifying = openFromStart(ApplyVerifingActivity.class);
        assertEquals("资格不符合", title(verifying, R.id.tv_main_title_txt));
        assertEquals(View.VISIBLE, verifying.findViewById(R.id.tv_apply_verfing).getVisibility());
        assertEquals(View.GONE, verifying.findViewById(R.id.ll_apply_verfing).getVisibility());
    }

    @Test
    public void theBackOfficesRejectionShowsItsReasonOnTheFormAndAPassOpensTheServiceSetUp() throws Exception {
        setCoach(userId, "status", "1");
        // A rejection with a message, which the form shows after a fixed prefix.
        call("/coach", "audit_coach", "user_id", userId, "result", "reject", "msg", "照片不清晰");
        ApplyInfoActivity form = openFromStart(ApplyInfoActivity.class);
        assertEquals("您的申请未通过，原因为：照片不清晰", ((TextView) form.findViewById(R.id.tv_vertify)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_vertify).getVisibility());

        call("/coach", "audit_coach", "user_id", userId, "result", "pass");
        // After a pass, the start screen goes on to the service area set-up.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(SparringServiceAreaActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ J12

    @Test
    public void aCoachEditsTheProfileFromThePersonalMenuAndSavesIt() throws Exception {
        // With these values, the start screen routes to the personal page, as openFromStart
        // checks.
        setCoach(userId, "status", "4", "datum_status", "10", "is_new_coach", "2", "name", "王教练", "height", "170",
                "weight", "65", "profession", "教练", "introduce", "羽毛球教练", "city_id", "1", "city_name", "北京");
        MineInfoActivity home = openFromStart(MineInfoActivity.class);
        home.findViewById(R.id.rl_mine_manager).performClick();
        PersonalManagerActivity menu = open(home, PersonalManagerActivity.class);
        menu.findViewById(R.id.item_manager_info).performClick();
        // The menu starts the form for a result, and the form is built from that intent, which
        // opens it in edit mode.
        Intent edit = shadowOf(menu).getNextStartedActivityForResult().intent;
        // The controller is kept so the same screen can be recreated later.
        ActivityController<ApplyInfoActivity> controller = Robolectric.buildActivity(ApplyInfoActivity.class, edit).setup();
        ApplyInfoActivity form = controller.get();

        assertEquals("编辑资料", title(form, R.id.tv_main_title_txt));
        // In edit mode, the save button stays hidden until something changes, and the category row
        // is not offered.
        assertEquals(View.GONE, form.findViewById(R.id.tv_main_title_right).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.item_coachProject).getVisibility());
        assertEquals("王教练", right(form, R.id.item_name));
        assertEquals("170CM", right(form, R.id.item_height));

        write(form, R.id.item_height, "181");
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_main_title_right).getVisibility());
        assertEquals("保存", title(form, R.id.tv_main_title_right));
        form.findViewById(R.id.tv_main_title_right).performClick();
        waitForToast("保存成功!");
        assertEquals("181", server.store.coach(userId).get("height").getAsString());
        assertEquals("北京", server.store.coach(userId).get("city_name").getAsString());
        // Saving also updates the stored login and leaves its status as it was.
        assertEquals("181", DBUtil.getLoginInfo(app()).getData().getHeight());
        assertEquals("4", DBUtil.getLoginInfo(app()).getData().getStatus());

        // a new city, then the screen is made again (as while the camera is open), then saved
        form.findViewById(R.id.item_city).performClick();
        ApplyCityActivity city = open(form, ApplyCityActivity.class);
        ListView cities = (ListView) city.findViewById(R.id.lv_citylist);
        waitForRows(cities, 3);
        cities.performItemClick(null, 3, 3);
        finishInto(form, city);
        // recreate destroys and rebuilds the activity with its saved instance state; the city
        // chosen before must survive it.
        form = controller.recreate().get();
        assertEquals("广州", right(form, R.id.item_city));
        write(form, R.id.item_height, "182");
        form.findViewById(R.id.tv_main_title_right).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "182".equals(server.store.coach(userId).get("height").getAsString());
            }
        });
        // The save after recreating the screen carries the new city as well as the height.
        assertEquals("3", server.store.coach(userId).get("city_id").getAsString());

        // The title's left button leaves the form.
        form.findViewById(R.id.tv_main_title_left).performClick();
        assertTrue(form.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The intent each open screen was started with, to hand its result back. */
    private final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();

    /** Opens the screen the activity just started for a result, as the system would. */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        // getNextStartedActivityForResult takes the start off the queue; an unexpected screen
        // fails here on its class name.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // a copy, as the system hands over: screens that answer on their own intent change it
        T screen = Robolectric.buildActivity(cls, new Intent(started)).setup().get();
        // The original intent is kept for finishInto, which passes it to receiveResult so
        // Robolectric can match it to the request it was started with.
        requests.put(screen, started);
        return screen;
    }

    /** The next screen the activity starts (not for a result), past those its sub-screens started before. */
    private static Intent started(Activity activity) throws Exception {
        // Drains the plain starts already queued, so the intent returned is one started after this
        // call.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped: started earlier by other screens
        }
        return nextStarted(activity);
    }

    /** Hands the finished screen's result to the one that opened it. */
    private void finishInto(Activity parent, Activity child) {
        // The child must have called finish. Its result code and intent go back under the original
        // request, which is removed from requests at the same time.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(requests.remove(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static String right(Activity a, int row) {
        // The value text of a GeneralItemView row, where the form shows each part.
        return ((GeneralItemView) a.findViewById(row)).tv_listitem_tv2.getText().toString();
    }

    /** Types text into the one-line editor opened from the row and leaves it by the title's back. */
    private ApplyInfoWriteActivty write(Activity form, int row, String text) {
        // The row click must start the editor for a result, or open fails.
        form.findViewById(row).performClick();
        ApplyInfoWriteActivty editor = open(form, ApplyInfoWriteActivty.class);
        ((EditText) editor.findViewById(R.id.edt_hint)).setText(text);
        editor.findViewById(R.id.tv_main_title_left).performClick();
        // A refused value leaves the editor open, so no result is handed back; the caller gets the
        // editor to check that.
        if (editor.isFinishing()) {
            finishInto(form, editor);
        }
        return editor;
    }

    /** Starts the app with the coach's login stored and opens the screen it routes to. */
    private <T extends Activity> T openFromStart(Class<T> cls) throws Exception {
        // The login is stored again so it reflects the server's current record, including any
        // setCoach changes made before this call.
        storeLogin(userId);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The screen is built from the routed intent, so any extras WelcomeActivity put on it
        // reach the screen.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Strictly more than rows, so index rows can be clicked.
                return list.getAdapter().getCount() > rows;
            }
        });
    }

    private static void waitForTitle(final Activity a, final String right) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares the title's right-hand text until it equals the expected count.
                return right.equals(title(a, R.id.tv_main_title_right));
            }
        });
    }

    /**
     * Only the latest toast is compared, so a matching toast that was followed by another does not
     * count.
     */
    private static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the screen finishes after its request, then hands its result back. */
    private void finishWhenDone(Activity parent, final Activity child) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the child has called finish, running the main looper between checks.
                return child.isFinishing();
            }
        });
        finishInto(parent, child);
    }

    /** Presses the confirm button of the dialog asking the question. */
    private static void confirm(String question) {
        // The question is asserted first, so a different dialog fails the test instead of being
        // confirmed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) d.findViewById(R.id.text)).getText().toString());
        d.findViewById(R.id.sure_bth).performClick();
    }

    private static void pressBack(Activity a) {
        // Down then up, as a real key press; by default an activity acts on back when the up event
        // arrives.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String title(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int centre(ImageView view) {
        Drawable d = view.getDrawable();
        // Gives 0 when no bitmap is shown, which differs from any opaque pixel.
        return d instanceof BitmapDrawable ? centre(((BitmapDrawable) d).getBitmap()) : 0;
    }

    private static int centre(Bitmap b) {
        // The middle pixel, for example (60, 45) for the 120 x 90 test images; a flat colour keeps
        // it the same after JPEG coding.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Picks a picture from the gallery for the avatar, crops it and confirms; the upload starts. */
    private void uploadAvatar(ApplyInfoActivity form) throws Exception {
        // The upload row opens a choice dialog; btn_select is the gallery choice, which must start
        // ACTION_GET_CONTENT.
        form.findViewById(R.id.rll_upload_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picture is returned by file Uri, so no content resolver is needed to read it.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("me.jpg", 0xff3366cc))));
        ApplyCropPhotoActivity crop = open(form, ApplyCropPhotoActivity.class);
        // The crop screen's right title button confirms the crop and finishes the screen.
        crop.findViewById(R.id.tv_main_title_right).performClick();
        finishInto(form, crop);
    }

    /** A small real JPEG in the device's picture folder. */
    private static File image(String name, int color) throws Exception {
        // Placed under DCIM on external storage, where the provider's listed paths point.
        return image(new File(new File(Environment.getExternalStorageDirectory(), "DCIM"), name), color);
    }

    /** A small real JPEG written to f, as a camera does. */
    private static File image(File f, int color) throws Exception {
        // Creates the folder when it is missing, since the camera's output path may point into a
        // new one.
        f.getParentFile().mkdirs();
        // 120 x 90 of one colour, compressed to JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(f);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    /** Takes n new pictures on the device, picks them in the chooser and waits until they are uploaded. */
    private void addPhotos(ApplyPhotosActivity photos, final int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // Names follow the running count, so later calls do not overwrite earlier files.
            // Colours step by 0x302010 per photo with full alpha; for example, the third is
            // 0xff604020.
            deviceImages.files.add(image("p" + deviceImages.files.size() + ".jpg", 0xff000000 | (i * 0x302010)));
        }
        // Counted before picking, so the wait is for exactly n more photos in the stored login.
        final int before = DBUtil.getLoginInfo(app()).getData().getGallery_list().size();
        chooseAll(photos, n);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DBUtil.getLoginInfo(app()).getData().getGallery_list().size() == before + n;
            }
        });
    }

    /** Opens the chooser from the add tile, ticks the n newest pictures and confirms. */
    private void chooseAll(ApplyPhotosActivity photos, final int n) throws Exception {
        // The count held before picking, taken from the number before the slash in the title; for
        // example, 2 from 2/9.
        int held = Integer.parseInt(title(photos, R.id.tv_main_title_right).split("/")[0]);
        lastTile(photos).performClick();
        final ForumChoosePhotoActivity chooser = open(photos, ForumChoosePhotoActivity.class);
        GridView grid = (GridView) chooser.findViewById(R.id.grid_photo);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Strictly more than n cells, since cell 0 is the camera entry and cells 1 to n
                // must be pictures.
                return ((GridView) chooser.findViewById(R.id.grid_photo)).getAdapter().getCount() > n;
            }
        });
        // Positions 1 to n are the n newest pictures, as the provider lists the newest first.
        for (int i = 1; i <= n; i++) {
            grid.performItemClick(null, i, i);
        }
        // The confirm button counts held plus ticked; for example, 2 held and 3 ticked gives
        // 确定(5/9).
        assertEquals("确定(" + (held + n) + "/9)", title(chooser, R.id.tv_main_title_right));
        chooser.findViewById(R.id.tv_main_title_right).performClick();
        finishWhenDone(photos, chooser);
    }

    private static View lastTile(ApplyPhotosActivity photos) {
        // Searches the rows from the last upwards and returns the last tile of the first non-empty
        // row found, which is the last tile on the screen.
        for (int id : new int[] {R.id.llt3, R.id.llt2, R.id.llt1}) {
            LinearLayout row = (LinearLayout) photos.findViewById(id);
            if (row.getChildCount() > 0) {
                return row.getChildAt(row.getChildCount() - 1);
            }
        }
        throw new AssertionError("no tiles");
    }

    /** Adds one experience through the editor: both months picked, text typed, saved. */
    private void addExperience(SportExperienceActivity list, String text) throws Exception {
        final LinearLayout rows = (LinearLayout) list.findViewById(R.id.ll_experience_add);
        final View tips = list.findViewById(R.id.tv_experience_tips);
        // Waits until the list has loaded: either the empty tip shows or rows exist.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tips.getVisibility() == View.VISIBLE || rows.getChildCount() > 0;
            }
        });
        final int before = rows.getChildCount();
        list.findViewById(R.id.rl_experience_add).performClick();
        EditExperienceActivity edit = open(list, EditExperienceActivity.class);
        edit.findViewById(R.id.rl_experience_start).performClick();
        // Each month picker is confirmed with its preset choice.
        pickerConfirm();
        edit.findViewById(R.id.rl_experience_end).performClick();
        pickerConfirm();
        ((EditText) edit.findViewById(R.id.ed_experience_content)).setText(text);
        edit.findViewById(R.id.bt_complaint_save).performClick();
        // The editor finishes only after saving, and then a row is added to the list.
        finishWhenDone(list, edit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getChildCount() == before + 1;
            }
        });
    }

    /** Confirms the month picker that is showing, with its preset choice (this month). */
    private static void pickerConfirm() {
        // Finds the button by its text anywhere in the dialog's view tree.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    private static boolean clickText(View v, String text) {
        // Depth-first in child order: the first TextView with this text is clicked, and its
        // performClick result is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

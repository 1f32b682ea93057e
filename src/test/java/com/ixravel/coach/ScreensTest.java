/*
 * Builds every activity the app's manifest declares through Robolectric's full lifecycle. Before
 * that, it seeds the stub server with an approved coach and stores that coach's login, so screens
 * that read a login find one. Each failure is collected rather than thrown, so one broken screen
 * does not hide the rest.
 */
package com.ixravel.coach;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every screen in the manifest opens by its intent, with its layout and resources whole. */
public class ScreensTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOpens() throws Exception {
        String userId = newCoach("13800000021", "secret1");
        // setCoach takes field and value pairs after the id, here three fields overwritten on the
        // server's record.
        setCoach(userId, "status", "4", "datum_status", "10", "is_new_coach", "2");
        // An approved coach has the sport category it applied with.
        server.store.coach(userId).add("category_list",
                JsonParser.parseString("[{\"cat_id\":\"1\",\"cat_name\":\"羽毛球\"}]"));
        storeLogin(userId);
        // Without GET_ACTIVITIES the package info carries no activity list.
        ActivityInfo[] activities = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<String>();
        for (ActivityInfo info : activities) {
            try {
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.name);
                Intent intent = new Intent(app(), screen);
                // The album is always handed its photos.
                intent.putStringArrayListExtra("photo_list", new ArrayList<String>(Arrays.asList(server.fileUrl(new File("a.jpg")))));
                Robolectric.buildActivity(screen, intent).setup();
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        // Comparing with the joined list puts every failing screen into the assertion message.
        assertEquals("", failed.isEmpty() ? "" : failed.toString());
    }
}

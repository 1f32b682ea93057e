// Stand-in for the JPush push SDK's JPushInterface: there is no push service here. It hands out a
// registration id made once per install (kept in SharedPreferences) so the app can send it to its
// server, and logs the lifecycle calls. No push message is ever delivered.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    private static final String TAG = "JPushStandIn";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ID = "registration_id";

    public static void init(Context context) {
        Log.i(TAG, "init, registration id " + getRegistrationID(context));
    }

    /** The id of this install: made on the first call and the same ever after. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, "");
        if (id.length() == 0) {
            // JPush's id comes from its server and is empty until registration succeeds; here it
            // is made locally at once, so never empty.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }
}

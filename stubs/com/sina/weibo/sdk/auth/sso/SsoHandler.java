// Stand-in for the Weibo SDK's SsoHandler: there is no Weibo app or sign-in service here, so
// authorize always ends in onWeiboException (on the main thread) and never signs anyone in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    private static final String TAG = "WeiboStandIn";

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    /**
     * The Weibo SDK opens the Weibo app or a web sign-in page here; this stub only posts
     * onWeiboException.
     */
    public void authorize(final WeiboAuthListener listener) {
        Log.i(TAG, "sign-in asked for by " + activity.getClass().getSimpleName() + "; no Weibo service here");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo sign-in is not available"));
            }
        });
    }

    /** No sign-in screen is ever started, so there is no result to take. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

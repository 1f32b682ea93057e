// Stand-in for the Weibo SDK's AsyncWeiboRunner: there is no network to Weibo here, so every
// request fails: the listener's onWeiboException is called on the main thread and nothing is posted.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

    private static final String TAG = "WeiboStandIn";

    public AsyncWeiboRunner(Context context) {
    }

    /**
     * The Weibo SDK sends this over HTTP; here params are ignored and onComplete never comes.
     */
    public void requestAsync(final String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        Log.i(TAG, httpMethod + " " + url + " not sent; no Weibo service here");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo is not reachable: " + url));
            }
        });
    }
}

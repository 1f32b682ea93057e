// Stand-in for the Weibo SDK's WeiboAuthListener: told how a Weibo sign-in ended.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    /** Signed in; values holds "access_token" and "expires_in" (seconds). */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}

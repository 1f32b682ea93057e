// Stand-in for the xUtils 2 HTTP client's RequestCallBack: told, on the main thread, that a request
// started, how far the upload got, and how it ended.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** total and current are bytes of the request body; isUploading is true while the body is sent. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}

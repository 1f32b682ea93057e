// Stand-in for the xUtils 2 HTTP client's ResponseInfo: the reply of a successful request; result
// is the body read as UTF-8 text.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /**
     * Only the result is kept; xUtils also gives the status code and headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

// Stand-in for the xUtils 2 HTTP client's HttpException: why an upload failed (a network error or
// a reply that was not 2xx).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    /**
     * No exception code is kept, unlike xUtils; the status is only in the message.
     */
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}

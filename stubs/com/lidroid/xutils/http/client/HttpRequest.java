// Stand-in for the xUtils 2 HTTP client's HttpRequest: only its HttpMethod names are used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only POST, unlike xUtils' full method list.
         */
        POST
    }
}

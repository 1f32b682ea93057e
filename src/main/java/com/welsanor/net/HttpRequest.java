/*
 * Callbacks for RequestHelper: status 0000 means success, other statuses go to requestException,
 * and network failures go to requestError.
 */
package com.welsanor.net;

/**
 * HTTP请求
 */
public interface HttpRequest {

    void requestSuccese(String requestUrl, BaseResponse response);

    void requestError(String requestUrl, String status, BaseResponse response);

    void requestException(String requestUrl, String status, BaseResponse response);

}

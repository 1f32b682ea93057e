/*
 * Sends string requests through one shared Volley queue and passes each reply to an HttpRequest
 * callback. requestData builds the URL from RequestParams. request then attaches the listeners and
 * the caller's tag, turns caching off, and sets a 30-second timeout with no retries. Every reply
 * body passes through processResponse, and UploadFileTask reuses processResponse and
 * SUCCESS_STATUS.
 */
package com.welsanor.net;

import android.content.Context;
import android.os.Handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welsanor.IxraVelApplication;
import com.welsanor.util.Func;
import com.welsanor.util.JsonUtils;
import com.welsanor.util.LogUtil;
import com.welsanor.util.RequestUtil;

import org.json.JSONObject;

/**
 * 发送请求
 */
public class RequestHelper {

    /**
     * Built once from the application context, so it outlives any screen that issues requests.
     */
    private RequestQueue queue;
    private static RequestHelper helper;
    private Context appcontext;
    public static final String SUCCESS_STATUS = "0000";
    private static final int DEFAULT_TIMEOUT_MS = 30000;
    /**
     * Minimum time, in milliseconds, between sending a request and delivering its success when the
     * params ask for a delayed response.
     */
    private static final long delayTime = 800L;

    private RequestHelper() {
        appcontext = IxraVelApplication.getApplicationInstance().getApplicationContext();
        queue = Volley.newRequestQueue(appcontext);
    }

    /**
     * Lazy singleton, synchronized so two threads cannot both build a queue on the first call.
     */
    public static synchronized RequestHelper getInstance() {
        if (helper == null) {
            helper = new RequestHelper();
        }
        return helper;
    }


    /**
     * 发送请求
     */
    public String requestData(Object tag, HttpRequest http, RequestParams param) {
        /** 获取请求URL */
        String url = RequestUtil.getUrl(param);
        /** 发送请求 */
        request(param.getMethod(), tag, url, http, param);
        // The URL is returned so the caller can match it against the requestUrl passed back to its
        // callbacks.
        return url;
    }

    /**
     * 提交请求
     *
     * @param method 请求方式
     * @param tag    请求标志
     * @param url    请求链接
     * @param http   回调函数
     * @param param  请求参数
     */
    private void request(int method, Object tag, final String url, final HttpRequest http,
                         final RequestParams param) {
        // The tag's simple class name becomes the log tag, so tag must not be null.
        final String tagName = tag.getClass().getSimpleName();

        LogUtil.w(tagName, "Sending action " + param.get("action") + " request to " + url);

        final long startRequestTime = System.currentTimeMillis();

        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.i(tagName, param.getString("action") + "_" + response);
                final BaseResponse baseReponse = processResponse(response, param.getResponseClass());
                // Only status "0000" counts as success; every other status, including the 10001
                // and 10003 set by processResponse, is reported through requestException.
                if (SUCCESS_STATUS.equals(baseReponse.getStatus())) {
                    if (param.isDelayResponse()) {
                        long requestTime = (System.currentTimeMillis() - startRequestTime);
                        // If the reply came early, the success callback is posted for the
                        // remaining time: a reply after 300 ms is delivered 500 ms later, while a
                        // reply after 900 ms is delivered at once.
                        if (requestTime < delayTime) {
                            LogUtil.i(tagName, "requestTime = " + requestTime + " || delayTime = "
                                    + (delayTime - requestTime));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    http.requestSuccese(url, baseReponse);
                                }
                            }, delayTime - requestTime);
                        } else {
                            http.requestSuccese(url, baseReponse);
                        }
                    } else {
                        http.requestSuccese(url, baseReponse);
                    }
                } else {
                    if (param.isToastErrorMsg()) {
                        Func.toast(appcontext, baseReponse.getMsg());
                    }
                    http.requestException(url, baseReponse.getStatus(), baseReponse);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(tagName, error.toString());
                if (param.isToastErrorMsg()) {
                    Func.toast(appcontext, "网络连接错误");
                }
                // Transport failures never reach processResponse, so a fixed BaseResponse with
                // status 10002 is built and callbacks still get a status and a message.
                BaseResponse baseReponse = new BaseResponse();
                baseReponse.setStatus("10002");
                baseReponse.setMsg("请检查网络");
                http.requestError(url, "10002", baseReponse);
            }
        });

        // cancelAll uses this same tag object to find the request.
        request.setTag(tag);

        // With caching off and zero retries, a timeout after 30 seconds goes directly to the error
        // listener.
        request.setShouldCache(false);
        // 请求超时设置，不重试
        DefaultRetryPolicy policy = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        /** 添加到请求队列 */
        queue.add(request);
    }

    /********************* 处理数据 *********************/
    public BaseResponse processResponse(String respString, Class<?> responseClass) {
        // The response class is instantiated first so the fallback paths have an object to set
        // status and message on; the class therefore needs an accessible no-argument constructor.
        BaseResponse response = null;
        try {
            response = (BaseResponse) responseClass.newInstance();
            if (JsonUtils.isGoodJson(respString)) {
                JSONObject json = new JSONObject(respString);
                try {
                    /** 解析成Bean实例 */
                    response = (BaseResponse) JsonUtils.toBean(respString, responseClass);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If bean mapping fails, only the status and msg fields are copied from the
                    // raw JSON into the blank instance, and optString turns absent fields into
                    // empty strings.
                    response.setStatus(json.optString("status"));
                    response.setMsg(json.optString("msg"));
                }
            } else {
                // A body that is not valid JSON gets status 10001 and an empty message, which
                // request reports through requestException.
                response.setStatus("10001");
                response.setMsg("");
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            response.setStatus("10003");
            response.setMsg("服务器需要休息一下!!!");
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus("10003");
            response.setMsg("服务器需要休息一下!!!");
        }

        return response;
    }


    /**
     * Cancels the queued requests added with this tag, so their listeners are not called.
     */
    public void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }


}

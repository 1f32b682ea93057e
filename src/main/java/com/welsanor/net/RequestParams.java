/*
 * Holds the string parameters of one request together with how it is sent: the HTTP method (GET by
 * default), the response class, the URL type, whether errors are toasted (on by default) and
 * whether success is delayed (off by default). RequestHelper and UploadFileTask pass it to
 * RequestUtil.getUrl and then read the other settings through the getters.
 */
package com.welsanor.net;

import android.os.Build;

import com.android.volley.Request;
import com.welsanor.IxraVelApplication;
import com.welsanor.R;
import com.welsanor.config.Config;
import com.welsanor.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RequestParams {

    public static final String CLASS = "clz";

    public static final String METHOD = "method";

    /**
     * Must be set before sending, because processResponse instantiates this class for every reply.
     */
    private Class<?> clz;// 返回的实体类

    private boolean isToastErrorMsg = true;
    private boolean isDelayResponse = false;
    private Map<String, String> params = null;

    private String urlType = Config.INTERFACE;
    private int method = Request.Method.GET;

    /**
     * Every instance starts with ver 1.0 and the saved city id.
     */
    public RequestParams() {
        this.params = new HashMap<String, String>();
        params.put("ver", "1.0");
        params.put("city_id", PreferencesUtil.getInstance().getCityId());
    }

    /**
     * Returns the live entry set rather than the keys, so changes made through it affect the map.
     */
    public Set<Map.Entry<String, String>> keySet() {
        return this.params.entrySet();
    }

    /**
     * Writes channel, platform, app version, Unix time in seconds and OS release into the map
     * itself, so these entries remain after the call and each later call overwrites them with
     * fresh values.
     */
    public Set<Map.Entry<String, String>> keySetWithAppTag() {
        params.put("utm_source", IxraVelApplication.getApplicationInstance().getString(R.string.channel));
        params.put("utm_medium", "android");
        params.put("app_version", IxraVelApplication.getApplicationInstance().getString(R.string.version));
        params.put("client_time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("system_version", String.valueOf(Build.VERSION.RELEASE));

        return this.keySet();
    }

    public RequestParams(Map<String, String> map) {
        // Defaults are set first, so entries in map override ver and city_id.
        this();
        this.params.putAll(map);
    }

    public void put(String key, String value) {
        this.params.put(key, value);
    }

    public Object get(String key) {
        return this.params.get(key);
    }

    public String getString(String key) {
        Object obj = this.get(key);
        return obj == null ? null : obj.toString();
    }

    public boolean has(String key) {
        return this.params.containsKey(key);
    }

    public String removeKey(String key) {
        return this.params.remove(key);
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public Class<?> getResponseClass() {
        return clz;
    }

    public void setResponseClass(Class<?> clz) {
        this.clz = clz;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    /**
     * Stores url followed directly by key as the URL type.
     */
    public void setUrlType(String url, String key) {
        this.urlType = url + key;
    }

    public boolean isToastErrorMsg() {
        return isToastErrorMsg;
    }

    public void setToastErrorMsg(boolean isToastErrorMsg) {
        this.isToastErrorMsg = isToastErrorMsg;
    }


    public boolean isDelayResponse() {
        return isDelayResponse;
    }

    public void setDelayResponse(boolean isDelayResponse) {
        this.isDelayResponse = isDelayResponse;
    }
}

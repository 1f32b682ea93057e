/*
 * Static shortcuts for debug logging, toast messages and a JSON status check. Logging and debug
 * toasts pass through only while isDebug is set. Every toast goes through the ToastUtils
 * singleton, and the overloads without a context use an application context read once when the
 * class loads.
 */
package com.welsanor.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welsanor.IxraVelApplication;

import org.json.JSONObject;

/**
 * @Description
 * 快捷方法，包括显示各种提示，对显示及日志开关/静态资源持有等
 */
public class Func {

    public static boolean isDebug = false;
    /**
     * Read when Func is first loaded, so IxraVelApplication's instance must already exist at that
     * point. It lets longToast and shortToast work without a caller context.
     */
    private static Context context = IxraVelApplication.getApplicationInstance().getApplicationContext();

    public static void Log(String tag, String message) {
        if (isDebug)
            Log.i(tag, message);
    }

    public static void DebugShowInToast(Context context, String msg) {
        if (isDebug) {
            Sysout(msg);
            ToastUtils.getInstance().showToast(context, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * A null text or context makes the call do nothing instead of reaching Toast.
     */
    public static void toast(Context context, CharSequence msg) {
        if (msg != null && context != null) {
            ToastUtils.getInstance().showToast(context, msg, Toast.LENGTH_SHORT);
        }
    }

    public static void longToast(Context context, CharSequence msg) {
        if (msg != null && context != null) {
            ToastUtils.getInstance().showToast(context, msg, Toast.LENGTH_LONG);
        }
    }

    public static void longToast(CharSequence msg) {
        if (msg != null) {
            ToastUtils.getInstance().showToast(context, msg, Toast.LENGTH_LONG);
        }
    }

    public static void shortToast(CharSequence msg) {
        if (msg != null) {
            ToastUtils.getInstance().showToast(context, msg, Toast.LENGTH_SHORT);
        }
    }
    public static void showCenterToast(Context context, CharSequence title) {
        // ToastUtils.LENGTH_LONG is passed straight through, and ToastUtils treats it as milliseconds.
        ToastUtils.getInstance().showCenterToast(context, title, ToastUtils.LENGTH_LONG);
    }
    public static void showCenterToast(Context context, CharSequence title, int duration) {
        ToastUtils.getInstance().showCenterToast(context, title, duration);
    }

    public static void Sysout(String info) {
        System.out.println(info);
    }

    /**
     * Returns true only when the text parses as JSON and its status field is the string 0000. A
     * missing status gives an empty string from optString, and a malformed or null input throws
     * and is caught; both give false. A numeric status 0 reads as "0" and also gives false.
     */
    public static boolean isScuess(String json) {
        boolean isSucess = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.optString("status");
            if (status != null && status.equals("0000")) {
                isSucess = true;
            }
        } catch (Exception e) {
        }
        return isSucess;
    }

}

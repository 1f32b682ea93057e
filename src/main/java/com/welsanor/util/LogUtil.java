package com.welsanor.util;

import android.util.Log;

import com.welsanor.config.Config;

/**
 * Log lines, written only when the config's DEBUG is on.
 */
public class LogUtil {

    public static void w(String tag, String msg) {
        if (Config.DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Config.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (Config.DEBUG) {
            Log.e(tag, msg);
        }
    }
}

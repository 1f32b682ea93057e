package com.welsanor.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.welsanor.IxraVelApplication;

/**
 * Screen sizes and dp conversion; the forms without a context use the application's.
 */
public class DisplayUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        return dip2px(IxraVelApplication.getApplicationInstance(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    public static int getDisplayWidth() {
        return getDisplayWidth(IxraVelApplication.getApplicationInstance());
    }

    public static int getDisplayWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** {width, height} in pixels. */
    public static int[] getDeviceWH(Context context) {
        return new int[]{getDisplayWidth(context), getDeviceHeight(context)};
    }
}

/*
 * Holds one process-wide pager height in a static field that any caller can read or overwrite.
 */
package com.welsanor.util;

public class ViewPagerUtil {

    public static int viewPagerHeight = 0;

    public static int getViewPagerHeight() {
        return viewPagerHeight;
    }

    public static void setViewPagerHeight(int viewPagerHeight) {
        ViewPagerUtil.viewPagerHeight = viewPagerHeight;
    }

}

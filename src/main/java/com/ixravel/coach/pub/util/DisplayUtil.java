/*
 * Both methods pass straight through to the same-named methods of another DisplayUtil class, which
 * decides their results and units.
 */
package com.ixravel.coach.pub.util;

import android.app.Activity;
import android.content.Context;

/**
 * The app's screen sizes; com.welsanor.util.DisplayUtil does the work.
 */
public class DisplayUtil {

	/** {width, height} in pixels. */
	public static int[] getDeviceWH(Context context) {
		return com.welsanor.util.DisplayUtil.getDeviceWH(context);
	}

	public static int getDisplayWidth(Activity activity) {
		return com.welsanor.util.DisplayUtil.getDisplayWidth(activity);
	}
}

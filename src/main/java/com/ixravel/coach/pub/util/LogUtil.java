/*
 * Writes an info log line only while CommonUrl.Dubeg is set.
 */
package com.ixravel.coach.pub.util;

import android.util.Log;

import com.ixravel.coach.pub.api.CommonUrl;

public class LogUtil {
	public static void log(String TAG, String str) {
		if (CommonUrl.Dubeg) {
			Log.i(TAG, str);
		}
	}
}

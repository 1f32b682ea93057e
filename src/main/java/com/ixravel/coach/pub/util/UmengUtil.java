/*
 * Forwards analytics events to MobclickAgent, with or without a label, only while
 * CommonUrl.MobclickAgent is true; otherwise each call does nothing.
 */
package com.ixravel.coach.pub.util;

import android.content.Context;

import com.ixravel.coach.pub.api.CommonUrl;
import com.umeng.analytics.MobclickAgent;

public class UmengUtil {

	public static void onEvent(Context context, String eventId) {
		if (CommonUrl.MobclickAgent) {
			MobclickAgent.onEvent(context, eventId);
		}
	}

	public static void onEvent(Context context, String eventId, String label) {
		if (CommonUrl.MobclickAgent) {
			MobclickAgent.onEvent(context, eventId, label);
		}

	}
}

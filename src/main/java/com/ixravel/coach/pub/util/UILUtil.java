/*
 * Supplies DisplayImageOptions for image loading, each built by UilUtil.withPlaceholder from a
 * drawable resource id, and converts dp to pixels.
 */
package com.ixravel.coach.pub.util;

import android.content.res.Resources;
import android.util.TypedValue;

import com.ixravel.coach.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welsanor.util.UilUtil;

/**
 * Universal Image Loader display options for the app's avatars, cards and photos.
 */
public class UILUtil {

	public static DisplayImageOptions getDefaultResourceOption(int drawableId) {
		return UilUtil.withPlaceholder(drawableId);
	}

	public static DisplayImageOptions getMaleAvatarOption() {
		// ViewHolder.setImageFromUrl uses this for list avatars.
		return UilUtil.withPlaceholder(R.drawable.avatar_default_apply);
	}

	/** For the small photos under a comment. */
	public static DisplayImageOptions getMaleAvatarOption2() {
		return UilUtil.withPlaceholder(R.drawable.default_error);
	}

	public static DisplayImageOptions getCardAvatarOption() {
		return UilUtil.withPlaceholder(R.drawable.default_error);
	}

	public static int dpToPx(int dp, Resources resources) {
		// The float result is truncated; e.g. 3 dp at density 1.5 is 4.5 and becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}
}

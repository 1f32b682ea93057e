package com.ixravel.coach.pub.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

/**
 * Small shared helpers: PNG encoding of a bitmap, the installed version name, and a mainland
 * mobile-number check.
 */
public class Util {

	/** Mainland mobile numbers: 11 digits, starting with 1 and a second digit from 3 to 9. */
	private static final Pattern CELL_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * The bitmap as PNG bytes. With needRecycle the bitmap is recycled afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes only after compress, which needs the pixels; callers must not use bmp
		// afterwards when needRecycle is true.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/** The installed versionName, e.g. "1.2.0"; "" when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			// versionName can be absent from the manifest, so null becomes "".
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Whether phone is a mobile number, e.g. "13812345678"; null is not. */
	public static boolean checkCellPhone(String phone) {
		// The whole string must match: "13812345678" passes, but "+8613812345678" or a number with
		// spaces does not.
		return phone != null && CELL_PHONE.matcher(phone).matches();
	}
}

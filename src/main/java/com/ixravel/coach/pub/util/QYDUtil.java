/*
 * Display helpers for a distance between two coordinates shown in kilometres or metres,
 * price-style number formatting, a dotted version comparison and key/value list builders. setKey
 * and setValue refill static lists that every caller shares. getDistance passes its result through
 * toValidPriceString, so distances drop trailing zeros the same way prices do.
 */
package com.ixravel.coach.pub.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class QYDUtil {

	private static final double PI = 3.141592653589793;
	private static final double R1 = 6371.229;

	/**
	 * Shared static lists returned by setKey and setValue; each later call clears the list an
	 * earlier caller still holds.
	 */
	static List<String> key = new ArrayList<String>();
	static List<String> value = new ArrayList<String>();

	/**
	 * 计算两点之间的距离
	 * 
	 * @param longt1
	 * @param lat1
	 * @param longt2
	 * @param lat2
	 * @return
	 */
	public static String getDistance(double longt1, double lat1, double longt2,
			double lat2) {
		String str = "";
		double x, y, out;
		x = ((longt2 - longt1) * PI * R1 * Math.cos(((lat1 + lat2) / 2.0) * PI
				/ 180.0)) / 180.0;
		y = (((lat2 - lat1) * PI * R1) / (180.0));
		out = Math.hypot(x, y);
		// Above 1 km the kilometre value is shown. From 0.1 to 1 km it is converted to metres, so
		// 0.35 km becomes 350. Smaller positive distances, zero and NaN fall to fixed strings.
		if (out > 1) {
			str = QYDUtil.toValidPriceString(out) + "";
		} else if (out <= 1 && out >= 0.1) {
			double meters = 1000 * out;
			str = QYDUtil.toValidPriceString(meters) + "";
		} else if (out < 0.1 && out > 0) {
			str = "";
		} else {
			str = "";
		}
		return str;
	}

	public static List<String> setKey(String... keys) {
		key.clear();
		for (int i = 0; i < keys.length; i++) {
			key.add(keys[i]);
		}
		return key;
	}

	public static List<String> setValue(String... values) {
		value.clear();
		for (int i = 0; i < values.length; i++) {
			value.add(values[i]);
		}
		return value;
	}

	public static String toValidPriceString(float price) {
		String priceString;
		// Whole numbers print as their integer part and one decimal digit uses #.#. Anything else
		// rounds to two places with #.##, so 12.5 prints 12.5 and 3.14159 prints 3.14.
		if (price - (int) price == 0) {
			priceString = new StringBuilder().append((int) price).append("")
					.toString();
		} else {
			float tem = (price - (int) price) * 10;
			if (tem - (int) tem == 0) {
				DecimalFormat df = new DecimalFormat("#.#");
				priceString = df.format(price);
			} else {
				DecimalFormat df = new DecimalFormat("#.##");
				priceString = df.format(price);
			}
		}
		return priceString;
	}

	public static String toValidPriceString(double price) {
		String priceString;
		if (price - (int) price == 0) {
			priceString = new StringBuilder().append((int) price).append("")
					.toString();
		} else {
			double tem = (price - (int) price) * 10;
			if (tem - (int) tem == 0) {
				DecimalFormat df = new DecimalFormat("#.#");
				priceString = df.format(price);
			} else {
				DecimalFormat df = new DecimalFormat("#.##");
				priceString = df.format(price);
			}
		}
		return priceString;
	}

	public static boolean isHadUpdated(Context mContext, String server_version) {
		boolean hadUpdated = false;
		String local_version = Util.getVersionName(mContext);
		System.out.println("---->local_version    " + local_version);
		System.out.println("---->local_version    " + server_version);
		// split runs before the try, so a null version string throws here instead of returning
		// false. A non-numeric part later lands in the catch and returns false.
		String[] local = local_version.split("\\.");
		String[] server = server_version.split("\\.");

		try {
			int[] local_num = new int[local.length];
			int[] server_num = new int[server.length];
			for (int i = 0; i < local_num.length; i++) {
				local_num[i] = Integer.valueOf(local[i]).intValue();
			}
			for (int i = 0; i < server_num.length; i++) {
				server_num[i] = Integer.valueOf(server[i]).intValue();
			}
			// Parts are compared from the left and the first difference decides. Local 1.3 against
			// server 1.2.9 returns false at the second part, and local 1.2 against server 1.2.1
			// returns true.
			if (local_num.length >= server_num.length) {
				boolean tmp = false;
				for (int i = 0; i < server_num.length; i++) {
					if (local_num[i] > server_num[i]) {
						hadUpdated = false;
						tmp = true;
						break;
					} else if (local_num[i] < server_num[i]) {
						hadUpdated = true;
						tmp = true;
						break;
					}
				}
				if (!tmp) {
					// The local version has the server's parts and maybe more: it is not older.
					if (local_num.length != server_num.length) {
						hadUpdated = false;
					}
				}

				return hadUpdated;
			} else {
				for (int i = 0; i < local_num.length; i++) {
					if (local_num[i] > server_num[i]) {
						return false;
					} else if (local_num[i] < server_num[i]) {
						return true;
					}
				}
				// Equal so far: the server is newer if one of its further parts is above 0.
				for (int i = local_num.length; i < server_num.length; i++) {
					if (server_num[i] > 0) {
						return true;
					}
				}
				return hadUpdated;
			}
		} catch (Exception e) {
		}
		return hadUpdated;
	}

}

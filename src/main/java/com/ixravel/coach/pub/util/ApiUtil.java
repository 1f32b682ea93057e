/*
 * Builds request signatures: getApiSign sorts key/value items, joins them as key=value pairs,
 * appends CommonUrl.API_KEY and returns the MD5 of that text as 32 lowercase hex digits. setKey
 * and setValue copy varargs into new lists.
 */
package com.ixravel.coach.pub.util;

import com.ixravel.coach.pub.api.CommonUrl;
import com.ixravel.coach.pub.data.KeyItem;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApiUtil {

	final static String key = "YOUR_DES_KEY";
	final static String iv = "YOUR_DES_IV";

	/**
	 * Returns a new ArrayList holding the arguments in the order given; no arguments gives an
	 * empty list.
	 */
	public static List<String> setKey(String... lists) {
		List<String> key = new ArrayList<String>();
		for (int i = 0; i < lists.length; i++) {
			key.add(lists[i]);
		}
		return key;
	}

	public static List<String> setValue(String... lists) {
		List<String> value = new ArrayList<String>();
		for (int i = 0; i < lists.length; i++) {
			value.add(lists[i]);
		}
		return value;
	}

	/**
	 * Sorts the caller's list in place, so its order changes; if MyComparator puts a=1 before b=2,
	 * the hashed text is "a=1&b=2&" followed by API_KEY, and an empty list hashes API_KEY alone.
	 */
	public static String getApiSign(List<KeyItem> list) {
		String sign = "";
		MyComparator myCmp = new MyComparator("key", 1);
		Collections.sort(list, myCmp);
		for (int i = 0; i < list.size(); i++) {
			sign += list.get(i).getKey() + "=" + list.get(i).getValue() + "&";
		}
		sign += CommonUrl.API_KEY;
		return MD5(sign);
	}

	/**
	 * MD5 32位加密 <h3>具体内容</h3>
	 * <p>
	 * MD5 32位加密
	 */
	public static String MD5(String str) {

		String result = null;

		try {

			// 创建一个提供信息摘要算法的对象，初始化为md5算法对象
			MessageDigest md = java.security.MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII text can hash differently
			// between devices.
			md.update(str.getBytes());

			result = getHashString(md);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;

	}

	private static String getHashString(MessageDigest digest) {

		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			// Masking with 0xf drops the sign extension of negative bytes: byte -1 gives f and f,
			// so every byte becomes exactly two hex digits.
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString();
	}

}

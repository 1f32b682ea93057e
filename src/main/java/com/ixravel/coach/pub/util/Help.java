/*
 * Static helpers for hashing, DES encryption, date and number formatting, escaping wide characters
 * as hex, and flat-earth distance between coordinates. Key and IV come from Config and are shared
 * by encryptDES and decryptDES, so text only decrypts with the pair it was encrypted with.
 * strTimeToData, strToDateAll and strToYear_day all read their input as seconds since the epoch.
 */
package com.ixravel.coach.pub.util;

import android.content.Context;

import com.welsanor.config.Config;
import com.welsanor.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Help {
	static final String key = Config.DES_KEY;
	static final String iv = Config.DES_IV; // 加密向量;
	/**
	 * R1 is an Earth radius in kilometres, so getDistance returns kilometres.
	 */
	private static final double PI = 3.141592653589793;
	private static final double R1 = 6371.229;

	/**
	 * Each call returns a new list, so no two callers share one; QYDUtil.setKey instead reuses a
	 * single static list.
	 */
	public static List<String> setKey(String... keys) {
		List<String> key = new ArrayList<String>();
		for (int i = 0; i < keys.length; i++) {
			key.add(keys[i]);
		}
		return key;
	}

	public static List<String> setValue(String... values) {
		List<String> value = new ArrayList<String>();
		for (int i = 0; i < values.length; i++) {
			value.add(values[i]);
		}
		return value;
	}

	/**
	 * Hashes str's bytes in the platform default charset, using the algorithm named by key, and
	 * hex-encodes the digest. It returns null when that algorithm is unavailable.
	 */
	public static String MD5(String str) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance(key);
			md5.update(str.getBytes());
			return getHashString(md5);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		// Masking with 0xf after the shift drops the sign extension of negative bytes, so each
		// byte gives exactly two lowercase hex digits, high nibble first; byte -1 becomes ff and
		// byte 10 becomes 0a.
		for (byte b : digest.digest()) {
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString();
	}

	public static String encryptmd5(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// XOR with 'l' (0x6C) is its own inverse, so running the method twice restores the
			// input; 'a' (0x61) becomes 0x0D and back.
			chars[i] = (char) (chars[i] ^ 'l');
		}
		String s = new String(chars);
		return s;
	}

	/** 转换时间 */
	public static String strTimeToData(String strTime, Date gstrTime) {
		long lcc_time = Long.valueOf(strTime);
		Date date = new Date();
		// strTime is seconds since the epoch, and multiplying by 1000 gives the milliseconds Date
		// expects. Non-numeric text makes Long.valueOf throw NumberFormatException.
		date.setTime(lcc_time * 1000);
		Date currentTime = gstrTime;
		// 将日期时间差转换为秒
		long diff = (currentTime.getTime() - date.getTime()) / 1000;

		// Splits the difference into units; 90061 seconds gives 1 day, 1 hour, 1 minute and 1
		// second. A gstrTime earlier than strTime gives negative parts.
		long days = diff / (24 * 60 * 60);
		long hours = (diff % (24 * 60 * 60)) / (60 * 60);
		long minutes = (diff % (60 * 60)) / 60;
		long seconds = diff % 60;
		return days + "" + hours + "" + minutes + "";
	}

	public static double getDecimalFormat(int type, double value) {
		String type_s;
		if (type == 0) {
			type_s = "";
		} else if (type == 1) {
			type_s = "";
		} else if (type == 2) {
			type_s = "";
		} else if (type == 3) {
			type_s = "";
		} else {
			type_s = "";
		}
		DecimalFormat df = new DecimalFormat(type_s);
		// Values of zero or below return 0 without formatting. Otherwise the formatted text is
		// read back with Double.valueOf, so the pattern's output must parse as a plain decimal
		// number.
		if (value > 0) {
			return df.format(value) == null ? Double.valueOf(0d)
					: Double.valueOf(df.format(value));
		} else {
			return Double.valueOf(0d);
		}
	}

	public static String getDecimalFormat2(int type, double value) {
		String type_s;
		if (type == 0) {
			type_s = "";
		} else if (type == 1) {
			type_s = "";
		} else if (type == 2) {
			type_s = "";
		} else if (type == 3) {
			type_s = "";
		} else {
			type_s = "";
		}

		DecimalFormat df = new DecimalFormat(type_s);
		// Going through Double.valueOf and back prints a whole result in Java's form: formatted
		// text 3 comes back as 3.0.
		String rs = String.valueOf(Double.valueOf(df.format(value)));
		return rs;
	}

	public static String getDecimalFormat2(int type, float value) {
		String type_s;
		if (type == 0) {
			type_s = "";
		} else if (type == 1) {
			type_s = "";
		} else if (type == 2) {
			type_s = "";
		} else if (type == 3) {
			type_s = "";
		} else {
			type_s = "";
		}

		DecimalFormat df = new DecimalFormat(type_s);
		String rs = String.valueOf(Float.valueOf(df.format(value)));
		return rs;
	}

	public static String toValidPriceString(float price) {
		String priceString;
		if (price - (int) price == 0) {
			priceString = new StringBuilder().append((int) price).append("")
					.toString();
		} else {
			// Multiplying the fraction by 10 tests for a single decimal digit. Float rounding
			// affects this: 2.3f leaves 2.9999995 here and takes the second branch.
			float tem = (price - (int) price) * 10;
			if (tem - (int) tem == 0) {
				DecimalFormat df = new DecimalFormat("");
				priceString = df.format(price);
			} else {
				DecimalFormat df = new DecimalFormat("");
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
				DecimalFormat df = new DecimalFormat("");
				priceString = df.format(price);
			} else {
				DecimalFormat df = new DecimalFormat("");
				priceString = df.format(price);
			}
		}
		return priceString;
	}

	public static String Utf8URLencode(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);

			// Characters 0 to 255 are copied unchanged; only wider characters are turned into
			// bytes and written as upper-case hex.
			if (c >= 0 && c <= 255) {
				sb.append(c);
			} else {
				byte[] b = new byte[0];
				try {
					b = Character.toString(c).getBytes("");
				} catch (Exception ex) {
				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					// Java bytes are signed, so negative values are shifted into 0 to 255 before
					// hex conversion; -28 becomes 228 and prints as E4.
					if (k < 0)
						k += 256;
					sb.append("" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return sb.toString();
	}

	public static String Utf8URLdecode(String text) {
		String result = "";
		int p = -1;

		if (text != null && text.length() > 0) {
			// The input is lower-cased first so hex codes match in either case, and any text
			// between codes comes out lower-cased too.
			text = text.toLowerCase();
			p = text.indexOf("");
			if (p == -1)
				return text;
			while (p != -1) {
				result += text.substring(0, p);
				text = text.substring(p, text.length());
				// Each code is read as a fixed 9-character chunk. A tail shorter than 9 characters
				// ends decoding and is left out of the result.
				if (text == "" || text.length() < 9)
					return result;
				result += CodeToWord(text.substring(0, 9));
				text = text.substring(9, text.length());
				p = text.indexOf("");
			}
		}
		result += text;
		return result;
	}

	private static String CodeToWord(String text) {
		String result;
		// Three bytes are decoded only when Utf8codeCheck accepts the chunk; otherwise the chunk
		// is returned as it was.
		if (Utf8codeCheck(text)) {
			byte[] code = new byte[3];
			// Hex digits sit at offsets 1-2, 4-5 and 7-8 of the chunk. Subtracting 256 before the
			// cast gives the same signed byte: e4 gives 228, then byte -28.
			code[0] = (byte) (Integer.parseInt(text.substring(1, 3), 16) - 256);
			code[1] = (byte) (Integer.parseInt(text.substring(4, 6), 16) - 256);
			code[2] = (byte) (Integer.parseInt(text.substring(7, 9), 16) - 256);
			result = null;
			try {
				result = new String(code, "");
			} catch (UnsupportedEncodingException ex) {
			}
		} else
			result = text;

		return result;

	}

	private static boolean Utf8codeCheck(String text) {
		String sign = "";
		if (text.startsWith("")) {
			for (int i = 0, p = 0; p != -1; i++) {
				p = text.indexOf("", p);
				if (p != -1)
					p++;
				sign += p;
			}

		}

		return (sign.equals(""));
	}

	/**
	 * 将长时间格式字符串转换为时间
	 * 
	 * @param strTime
	 * @return
	 */
	public static String strToDateAll(String strTime) {
		// Reads strTime as seconds since the epoch and formats the date in the device's default
		// time zone, as strToYear_day does too.
		long lcc_time = Long.valueOf(strTime);
		Date date = new Date();
		date.setTime(lcc_time * 1000);

		SimpleDateFormat formatter = new SimpleDateFormat("");
		String strtodate = formatter.format(date);

		String aa = strtodate;
		return aa;
	}

	/**
	 * 将长时间格式字符串转换为年/天
	 * 
	 * @param strTime
	 * @return
	 */
	public static String strToYear_day(String strTime) {

		long lcc_time = Long.valueOf(strTime);
		Date date = new Date();
		date.setTime(lcc_time * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("");
		String strtodate = formatter.format(date);

		String aa = strtodate;
		return aa;
	}

	/**
	 * 计算两点之间的距离
	 * 
	 * @param longt1
	 * @param lat1
	 * @param longt2
	 * @param lat2
	 * @return
	 */
	public static double getDistance(double longt1, double lat1, double longt2,
			double lat2) {
		double x, y, out;
		// Equirectangular approximation that scales the longitude difference by the cosine of the
		// mean latitude. For two points one degree of latitude apart on one meridian, y is about
		// 111.2 km and x is 0.
		x = (longt2 - longt1) * PI * R1
				* Math.cos(((lat1 + lat2) / 2) * PI / 180) / 180;

		y = (lat2 - lat1) * PI * R1 / 180;

		out = Math.hypot(x, y);

		return out;
	}

	public static String DataFormat(int year, int month, int day) {

		String strMonth;
		String strDay;
		if (month < 10) {
			strMonth = "" + month;
		} else {
			strMonth = month + "";
		}
		if (day < 10) {
			strDay = "" + day;
		} else {
			strDay = day + "";
		}
		return year + "" + strMonth + "" + strDay;
	}

	/**
	 * DES算法加密
	 * 
	 * @param encryptString
	 *            需要加密的内容
	 * @return
	 */
	public static String encryptDES(String encryptString) throws Exception {
		// DES in CBC mode needs an 8-byte IV and a key of at least 8 bytes. Both come from the
		// config strings in the default charset, and wrong lengths make cipher.init throw.
		IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
		SecretKeySpec key = new SecretKeySpec(Help.key.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
		// The plaintext is encoded with the platform default charset and decryptDES decodes with
		// the same default, so the round trip holds where both sides share that charset.
		byte[] encryptedData = cipher.doFinal(encryptString.getBytes());
		return Base64.encode(encryptedData);
	}

	/**
	 * DES算法解密
	 * 
	 * @param decryptString
	 *            待解密内容
	 * @return 解密后的字符串
	 * @throws Exception
	 */
	public static String decryptDES(String decryptString) throws Exception {
		byte[] byteMi = Base64.decode(decryptString);
		IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
		SecretKeySpec key = new SecretKeySpec(Help.key.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
		byte decryptedData[] = cipher.doFinal(byteMi);
		return new String(decryptedData);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds non-negative values to nearest; 3 dp at density
		// 1.5 is 4.5 and becomes 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String[] getNextMonth(Context context) {
		String[] days = new String[30];
		long daytime = 24 * 60 * 60 * 1000;
		for (int i = 0; i < 30; i++) {
			// Network time is read in seconds and converted to milliseconds, and it is fetched
			// again on every pass. Entry i adds i days of 86,400,000 ms each, giving 30
			// consecutive dates.
			days[i] = DateUtil.getYearMouthDayByTime(DBUtil.getNowNetTime(context) * 1000L + daytime * i);
		}
		return days;
	}
}

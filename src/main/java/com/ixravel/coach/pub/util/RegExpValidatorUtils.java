/*
 * Checks resident ID card numbers in stages. The format patterns choose the 15- or 18-digit form
 * and pull out the birth date. The region prefix and a strict date check come next, and only the
 * 18-digit form then runs the weighted checksum.
 */
package com.ixravel.coach.pub.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class RegExpValidatorUtils {

	/**
	 * Both patterns anchor the whole string, so surrounding spaces make a number invalid.
	 */
	private static final Pattern ID15 = Pattern.compile("^\\d{15}$");
	private static final Pattern ID18 = Pattern.compile("^\\d{17}[0-9Xx]$");
	/** Weights of the first 17 digits of an 18-digit number. */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** Check character for (weighted sum % 11). */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/** First two digits: province-level region codes. */
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,"
			+ "45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	/**
	 * Whether idCard is a valid resident ID card number: 15 digits (birth date as yyMMdd in the
	 * 1900s), or 17 digits plus a check character (0-9 or X) with the birth date as yyyyMMdd. The
	 * region prefix and the birth date must be real, and for 18 digits the check character must
	 * match the weighted sum of the first 17.
	 */
	public static boolean IsIDcard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String birth;
		if (ID15.matcher(idCard).matches()) {
			// A 15-digit number carries yyMMdd at positions 6-11, and its century is taken to be
			// the 1900s.
			birth = "19" + idCard.substring(6, 12);
		} else if (ID18.matcher(idCard).matches()) {
			birth = idCard.substring(6, 14);
		} else {
			return false;
		}
		// Commas on both sides stop partial matches: "11" matches ",11,", but a prefix can never
		// straddle two codes.
		if (!PROVINCES.contains("," + idCard.substring(0, 2) + ",")) {
			return false;
		}
		if (!isValidBirth(birth)) {
			return false;
		}
		if (idCard.length() == 18) {
			int sum = 0;
			// All 17 characters are digits here because the pattern matched; e.g. a weighted sum
			// of 167 gives 167 % 11 = 2, so the check character must be X.
			for (int i = 0; i < 17; i++) {
				sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
			}
			// Lower-case x is accepted as X.
			char check = Character.toUpperCase(idCard.charAt(17));
			return check == CHECK_CODES[sum % 11];
		}
		return true;
	}

	/** yyyyMMdd that is a real date, not after today. */
	private static boolean isValidBirth(String birth) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
		// into March.
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			// Dates after now and years before 1900 are refused.
			return !date.after(new Date()) && Integer.parseInt(birth.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}

/*
 * Static helpers that parse and format dates with SimpleDateFormat, convert timestamps to strings
 * and back, and compute differences in seconds or days. Many of the timestamp helpers take either
 * seconds or milliseconds: a value with fewer than 13 digits is treated as seconds and multiplied
 * by 1000. The weekday, month and time-of-day helpers return Chinese labels computed in the
 * Asia/Shanghai zone. A server-adjusted clock is the device clock in seconds plus an offset saved
 * through setTimeError, and getPublicTimeString and getDayLeft measure against that clock.
 */
package com.welsanor.util;

import android.content.Context;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间的转换
 * 
 */
public class DateUtil {

	/**
	 * 增加或减少分钟
	 *
	 * @param dateString
	 * @param flag
	 * @return
	 */
	public static String CalcMinutes(String dateString, int flag) {
		// Parses a full date-time, moves it by flag minutes (a negative flag moves it back) and
		// returns only HH:mm, so 23:50:00 with flag 15 gives 00:05 and the day change is dropped;
		// returns null if parsing fails.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date dt = null;
		try {
			dt = dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(dt);
		rightNow.add(Calendar.MINUTE, flag);
		dt = rightNow.getTime();
		SimpleDateFormat dfs2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return dfs2.format(dt);
	}

	@SuppressWarnings("deprecation")
	public static int getYear(String str) {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date date = null;
		try {
			date = dfs.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		// Deprecated getter that returns the year minus 1900, so 1900 is added back. Returns 0 when
		// the string fails to parse.
		return date.getYear() + 1900;
	}

	@SuppressWarnings("deprecation")
	public static int getMonth(String str) {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date date = null;
		try {
			date = dfs.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		// Month is 0-based (January is 0), so 1 is added. Returns 0 when the string fails to parse.
		return date.getMonth() + 1;
	}

	@SuppressWarnings("deprecation")
	public static int getDay(String str) {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date date = null;
		try {
			date = dfs.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		// getDate gives the day of the month.
		return date.getDate();
	}

	/**
	 * Parses yyyy-MM-dd into midnight in the default zone and returns null on a parse failure.
	 */
	public static Date getDateFormatDate(String str) {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		Date date = null;
		try {
			date = dfs.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return date;
	}

	/**
	 * Parsing and then formatting normalizes the string: a single-digit month or day gains zero
	 * padding, and since parsing is lenient by default, an out-of-range month such as 13 rolls
	 * into the next year.
	 */
	public static String getDateFormat(String str) {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		Date date = null;
		try {
			date = dfs.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return dfs.format(date);
	}

	/**
	 * Returns end minus begin in whole seconds, negative when s2 is earlier. Both strings need the
	 * yyyy-MM-dd HH:mm:ss form, and a parse failure returns 0, the same value as two equal times.
	 */
	public static long clac(String s1, String s2) {
		Func.Sysout("Base.calc beginDate:" + s1 + "   endDate:" + s2);
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date beginData = null;
		Date endData = null;
		try {
			beginData = dfs.parse(s1);
			endData = dfs.parse(s2);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}

		long between = (endData.getTime() - beginData.getTime()) / 1000;// 除以1000是为了转换成秒

		Func.Sysout("begin:" + s1 + " end:" + s2 + "\nbeginData:" + beginData.toString() + " endData:" + endData.toString());
		return between;
	}

	public static int getDifferDays(String strDate1, String strDate2) {
		// d is one day in milliseconds, 86,400,000; casting 1 to long first makes the whole
		// product long arithmetic.
		long d = (long) 1 * 24 * 60 * 60 * 1000;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		Date date1 = null;
		Date date2 = null;
		try {
			// "2013-10-31"
			date1 = df.parse(strDate1);
			date2 = df.parse(strDate2);
		} catch (Exception e) {
			return 0;
		}

		// Integer division truncates toward zero, so any gap shorter than a full day counts as 0.
		// The result is positive when strDate2 is later, and either string failing to parse gives
		// 0.
		return (int) ((date2.getTime() - date1.getTime()) / (d));
	}

	/**
	 * Returns the current local time as HH:mm:ss.
	 */
	public static String getTime() {
		Calendar day = Calendar.getInstance();
		day.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		return sdf.format(day.getTime());
	}

	public static String getNowDate() {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return sdf.format(dt);
	}

	public static String getNowDateWithTime() {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(dt);
	}

	/**
	 * Zero-pads month and day to two digits but leaves the year as given, so month 3 and day 7
	 * become 03 and 07. The month is used as passed, so a 0-based Calendar month must be
	 * incremented first.
	 */
	public static String DataFormat(int year, int month, int day) {
		String monthString = (month < 10) ? "0" + month : month + "";
		String dayString = (day < 10) ? "0" + day : day + "";

		return year + "-" + monthString + "-" + dayString;
	}

	/**
	 * 清日期转换为字符
	 *
	 * @param date
	 * @return
	 */
	public static String DateToStr(Date date) {

		// Uses the default locale and time zone, unlike CalcMinutes, which fixes Locale.CHINA.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = format.format(date);
		return str;
	}

	/**
	 * 字符转日期
	 *
	 * @param str
	 * @return
	 */
	public static Date StrToDate(String str) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// On a parse failure the stack trace is printed and null is returned.
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * time is in milliseconds here and in the next two helpers; they have no seconds detection,
	 * unlike getMD.
	 */
	public static String getYearMouthByTime(long time) {
		Date dt = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
		return sdf.format(dt);
	}

	public static String getYearMouthDayByTime(long time) {
		Date dt = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return sdf.format(dt);
	}

	public static String getDateByTime(long time) {
		Date dt = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return sdf.format(dt);
	}

	/**
	 * Returns seconds (milliseconds divided by 1000) parsed with the caller's pattern in the
	 * default zone, or 0 when parsing fails.
	 */
	public static long getTimeByDateStr(String dateStr, String format) {
		long l = 0;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date dt2;
		try {
			dt2 = sdf.parse(dateStr);
			l = dt2.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return l;

	}

	/**
	 * 时间戳转换成日期格式字符串
	 * 
	 * @param timestamp
	 *            精确到毫秒的时间戳
	 * @return
	 */
	public static String getTime(long timestamp) {

		// Takes milliseconds and formats them in the default zone as yyyy-MM-dd HH:mm:ss; null is
		// returned only if formatting throws.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 定义表示日期的字符格式
		String d = null;
		try {
			Date date = new Date();
			String dateString = sdf.format(new Timestamp(timestamp));
			d = dateString.substring(11, 16);// substring对字符串进行截取, 按index
			System.out.println(dateString);

			d = dateString;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return d;
	}

	/**
	 * 时间戳转换成日期格式字符串
	 * 
	 * @param timestamp
	 *            精确到秒的时间戳
	 * @return
	 */
	public static String getTime2(long timestamp) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 定义表示日期的字符格式
		// timestamp is in seconds; because it is a long, multiplying by 1000 cannot overflow int.
		Date dt = new Date(timestamp * 1000);
		String sDateTime = sdf.format(dt);
		System.out.println(sDateTime);
		return sDateTime;
	}

	/**
	 * 毫秒时间戳字符串转换成日期格式字符串
	 * 
	 * @param timeMill
	 * @return
	 */
	public static String millToDate(String timeMill) {

		// trim removes surrounding whitespace first; a non-numeric string throws
		// NumberFormatException, which is not caught.
		return DateUtil.getTime(Long.parseLong(timeMill.trim()));

	}

	public static String mToDate(String timeMill) {

		// Reads the string as int seconds, converts it to milliseconds and cuts the trailing three
		// characters (:ss), leaving yyyy-MM-dd HH:mm.
		String time = DateUtil.getTime(DateUtil.IntToLong(Integer.parseInt(timeMill)));
		return time.substring(0, time.length() - 3);

	}

	/**
	 * Widening before the multiply keeps the product in long, so 1,700,000,000 seconds becomes
	 * 1,700,000,000,000 ms instead of overflowing int.
	 */
	public static long IntToLong(int i) {
		long result = (long) i;
		result *= 1000;
		return result;
	}

	/**
	 * 根据时间戳 获取星期几
	 * 
	 * @param time
	 * @return
	 */
	public static String getCurrentWeekOfMonth(long time) {
		// Delegates with hasToday false, so the today label is never substituted.
		return getCurrentWeekOfMonth(time, false);
	}

	// 获取当前的日子 是不是 星期几
	public static int getWeekOfMonthByToday() {
		// Returns Calendar.DAY_OF_WEEK for the current instant in Asia/Shanghai, from 1 for Sunday
		// to 7 for Saturday.
		Calendar calendar = Calendar.getInstance();
		String newTimeZoneID = "Asia/Shanghai";
		TimeZone newZone = TimeZone.getTimeZone(newTimeZoneID);
		calendar.setTimeZone(newZone);
		calendar.setTimeInMillis(System.currentTimeMillis());
		int dw = calendar.get(Calendar.DAY_OF_WEEK);
		return dw;
	}

	/**
	 * 根据时间戳 获取星期几
	 * 
	 * @param time
	 * @param hasToday
	 * @return
	 */
	public static String getCurrentWeekOfMonth(long time, boolean hasToday) {
		String week = "";
		// A zero timestamp returns an empty string before any unit conversion.
		if (time == 0) {
			week = "";
		} else {

			String tt = String.valueOf(time);
			// Fewer than 13 digits means seconds, so 1700000000 (10 digits) becomes 1700000000000
			// ms, while a 13-digit millisecond value passes through unchanged.
			if (tt.length() < 13) {
				time = time * 1000;
			}
			Calendar calendar = Calendar.getInstance();
			String newTimeZoneID = "Asia/Shanghai";
			TimeZone newZone = TimeZone.getTimeZone(newTimeZoneID);
			calendar.setTimeZone(newZone);
			calendar.setTimeInMillis(time);
			int dw = calendar.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday) map to the short Chinese weekday
			// labels.
			if (dw == 1) {
				week = "周日";
			} else if (dw == 2) {
				week = "周一";
			} else if (dw == 3) {
				week = "周二";
			} else if (dw == 4) {
				week = "周三";
			} else if (dw == 5) {
				week = "周四";
			} else if (dw == 6) {
				week = "周五";
			} else if (dw == 7) {
				week = "周六";
			}

			// Only the weekday number is compared, not the date, so a timestamp exactly one week
			// before today also gets the today label.
			if (hasToday) {
				int dws = getWeekOfMonthByToday();
				if (dws == dw) {
					week = "今天";
				}
			}

		}
		return week;
	}

	/**
	 * 根据时间戳 获取星期几
	 * 
	 * @param time
	 * @return
	 */
	public static String getCurrentWeekOfMonth2(long time) {
		String week = "";
		String tt = String.valueOf(time);
		// Here the unit conversion runs before the zero test; 0 times 1000 is still 0, so zero
		// still yields an empty string. The labels use the longer weekday form.
		if (tt.length() < 13) {
			time = time * 1000;
		}
		if (time == 0) {
			week = "";
		} else {

			Calendar calendar = Calendar.getInstance();
			String newTimeZoneID = "Asia/Shanghai";
			TimeZone newZone = TimeZone.getTimeZone(newTimeZoneID);
			calendar.setTimeZone(newZone);
			calendar.setTimeInMillis(time);
			int dw = calendar.get(Calendar.DAY_OF_WEEK);
			if (dw == 1) {
				week = "星期日";
			} else if (dw == 2) {
				week = "星期一";
			} else if (dw == 3) {
				week = "星期二";
			} else if (dw == 4) {
				week = "星期三";
			} else if (dw == 5) {
				week = "星期四";
			} else if (dw == 6) {
				week = "星期五";
			} else if (dw == 7) {
				week = "星期六";
			}

		}
		return week;
	}

	/**
	 * Integer.valueOf accepts leading zeros, so "03" gives the third-month label. Numbers outside
	 * 1 to 12 return an empty string, and non-numeric text throws NumberFormatException.
	 */
	public static String monthChange(String month) {
		String aa = "";
		int bb = Integer.valueOf(month);
		if (bb == 1) {
			aa = "一月";
		} else if (bb == 2) {
			aa = "二月";
		} else if (bb == 3) {
			aa = "三月";
		} else if (bb == 4) {
			aa = "四月";
		} else if (bb == 5) {
			aa = "五月";
		} else if (bb == 6) {
			aa = "六月";
		} else if (bb == 7) {
			aa = "七月";
		} else if (bb == 8) {
			aa = "八月";
		} else if (bb == 9) {
			aa = "九月";
		} else if (bb == 10) {
			aa = "十月";
		} else if (bb == 11) {
			aa = "十一月";
		} else if (bb == 12) {
			aa = "十二月";
		}
		return aa;
	}

	/**
	 * 根据时间戳 获取月份
	 * 
	 * @param time
	 * @return
	 */
	public static String monthChange2(long time) {
		String month = "";
		String tt = String.valueOf(time);
		// Uses the same seconds-or-milliseconds rule as getCurrentWeekOfMonth, and 0 returns an
		// empty string.
		if (tt.length() < 13) {
			time = time * 1000;
		}
		if (time == 0) {
			month = "";
		} else {
			Calendar calendar = Calendar.getInstance();
			String newTimeZoneID = "Asia/Shanghai";
			TimeZone newZone = TimeZone.getTimeZone(newTimeZoneID);
			calendar.setTimeZone(newZone);
			calendar.setTimeInMillis(time);

			// Calendar.MONTH 从0开始
			int aa = calendar.get(Calendar.MONTH) + 1;

			if (aa == 1) {
				month = "一月";
			} else if (aa == 2) {
				month = "二月";
			} else if (aa == 3) {
				month = "三月";
			} else if (aa == 4) {
				month = "四月";
			} else if (aa == 5) {
				month = "五月";
			} else if (aa == 6) {
				month = "六月";
			} else if (aa == 7) {
				month = "七月";
			} else if (aa == 8) {
				month = "八月";
			} else if (aa == 9) {
				month = "九月";
			} else if (aa == 10) {
				month = "十月";
			} else if (aa == 11) {
				month = "十一月";
			} else if (aa == 12) {
				month = "十二月";
			}

		}
		return month;
	}

	/**
	 * 用 时间戳按指定格式换取日期字符串
	 * 
	 * @param time
	 * @param strformal
	 * @return
	 */
	public static String getMD(long time, String strformal) {

		if (time == 0) {
			time = 0;
		}

		// With the seconds rule, a zero timestamp stays 0 and formats as the epoch instant.
		String tt = String.valueOf(time);
		if (tt.length() < 13) {
			time = time * 1000;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(strformal);
		String newTimeZoneID = "Asia/Shanghai";
		TimeZone newZone = TimeZone.getTimeZone(newTimeZoneID);
		// The zone is set on the formatter, not on the Calendar, so the output is in Asia/Shanghai
		// whatever the device zone; the Calendar only carries the instant.
		formatter.setTimeZone(newZone);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return formatter.format(calendar.getTime());
	}

	/**
	 * 用 时间戳换取日期 判断 上下午
	 * 
	 * @param time
	 * @return
	 */
	public static String getDayHalf(long time) {
		String day_half = "";

		if (time == 0) {
			day_half = "";
		} else {
			String tt = String.valueOf(time);
			if (tt.length() < 13) {
				time = time * 1000;
			}
			// HH yields 00 to 23 in Asia/Shanghai. Hours 0–11 give the morning label, 12–17 the
			// afternoon label and 18–23 the evening label, so 17 is afternoon and 18 is evening.
			SimpleDateFormat formatter = new SimpleDateFormat("HH");
			String newTimeZoneID = "Asia/Shanghai";
			TimeZone newZone = TimeZone.getTimeZone(newTimeZoneID);
			formatter.setTimeZone(newZone);

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);

			String hour = formatter.format(calendar.getTime());

			int h;
			try {
				h = Integer.valueOf(hour);
				if (h >= 0 && h <= 11) {
					day_half = "上午";
				} else if (h >= 12 && h < 18) {
					day_half = "下午";
				} else if (h >= 18 && h < 24) {
					day_half = "晚上";
				}
			} catch (Exception e) {
			}

		}
		return day_half;
	}

	/**
	 * 获取一周的最后一天用于周的范围确定
	 * 
	 * @param currentDate
	 * @return
	 */
	public static Date nextWeek(Date currentDate) {
		// Adds 6 days, not 7, which gives the last day of a seven-day range starting on
		// currentDate; the time of day is kept.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(currentDate);
		cal.add(Calendar.DATE, 6);
		return cal.getTime();
	}

	/**
	 * public_time must be in seconds to match getNowNetTime; getMD treats it as seconds because it
	 * has fewer than 13 digits.
	 */
	public static String getPublicTimeString(Context context, long public_time) {
		String timeString;
		String publish_year = DateUtil.getMD(public_time, "yyyy");
		String now_year = DateUtil.getMD(DateUtil.getNowNetTime(context), "yyyy");
		// When the years differ, the full date is shown even if only minutes have passed across
		// New Year.
		if (now_year.equals(publish_year)) {
			long aa = DateUtil.getNowNetTime(context) - public_time;
			// The cast applies before the division, and bb is whole minutes elapsed. Up to 1
			// minute gives the just-now label, fewer than 60 gives N minutes ago, fewer than 1440
			// gives N hours ago, fewer than 2880 gives yesterday plus HH:mm, and anything longer
			// gives MM-dd HH:mm. For example, 7,500 seconds gives bb 125 and cc 2 hours. A future
			// time gives a negative bb and also shows just-now.
			int bb = (int) aa / 60;
			if (bb <= 1) {
				timeString = "刚刚";
			} else if (bb > 1 && bb < 60) {
				timeString = bb + "分钟前";
			} else if (bb >= 60 && bb < 1440) {
				int cc = bb / 60;
				timeString = cc + "小时前";
			} else if (bb >= 1440 && bb < 2880) {
				timeString = "昨天" + DateUtil.getMD(public_time, "HH:mm");
			} else {
				timeString = DateUtil.getMD(public_time, "MM-dd HH:mm");
			}
		} else {
			timeString = DateUtil.getMD(public_time, "yyyy-MM-dd");
		}
		return timeString;
	}

	public static int getDayLeft(long end_date,Context context) {
		long now_date=getNowNetTime(context);
		int day;
		if (end_date>now_date) {
			// Both values are in seconds, and a partial day rounds up. 90,000 seconds is one day
			// plus 3,600 seconds and gives 2, while exactly 86,400 seconds gives 1.
			int a=(int) (end_date-now_date);
			if (a%(24*3600)==0) {
				day=a/(24*3600);
			} else {
				day=a/(24*3600)+1;//剩余秒数不足一天时，显示1天
			}
		} else {
			// An end date at or before the adjusted current time gives 0.
			day=0;
		}
		return day;
	}
	public static int daysBetween(long public_time){//两个时间之间的天数
		// public_time is in seconds and is formatted through getTime2 in the default zone.
		String day1=DateUtil.getTime2(public_time);
		String day2=getNowDateWithTime();
		// Replaces the time part with 00:00:00 to get the start of today. The count runs from
		// there to public_time (in seconds), rounded down, so yesterday gives -1.
		String a=day2.split(" ")[1];
		String nowDay=day2.replace(a, "00:00:00");
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date day_now = null;
        long days = 0;
            try {
            	day_now = sdf.parse(nowDay);
                Date day_after=sdf.parse(day1);
                // Dividing by a double and then flooring rounds negative spans down as well;
                // integer division would turn -0.5 days into 0 instead of -1. A time 30 hours
                // after today's midnight gives 1.
                days=(long) Math.floor((day_after.getTime()-day_now.getTime())/(1000*60*60*24.0));
            } catch (ParseException e) {
                e.printStackTrace();
            }

	    return (int) days;
	}
	/**
	 * 时间戳转换成时分字符串
	 */
	public static String getTimehm(long timestamp) {

		// Takes milliseconds; characters 11 to 15 of the formatted string are the HH:mm part.
		// Returns null only if formatting throws.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 定义表示日期的字符格式
		String d = null;
		try {
			Date date = new Date();
			String dateString = sdf.format(new Timestamp(timestamp));
			d = dateString.substring(11, 16);// substring对字符串进行截取, 按index
			System.out.println(dateString);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return d;
	}

	public static String getTimemMD(long time_stamp) {
		String m_d = "";
		if (time_stamp == 0) {
			m_d = "";
		} else {
			String tt = String.valueOf(time_stamp);
			if (tt.length() < 13) {
				time_stamp = time_stamp * 1000;
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String newTimeZoneID = "Asia/Shanghai";
			TimeZone newZone = TimeZone.getTimeZone(newTimeZoneID);
			formatter.setTimeZone(newZone);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time_stamp);
			String dateString = formatter.format(calendar.getTime());
			try {
				// Slices the month (indices 5–7) and the day (8–10) out of the Asia/Shanghai
				// string. Integer.valueOf drops leading zeros, so 03 and 07 become 3月7日.
				String month = dateString.substring(5, 7);
				String days = dateString.substring(8, 10);
				m_d = Integer.valueOf(month) + "月" + Integer.valueOf(days) + "日";
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return m_d;
	}

	/*
	 * 将时间转换为时间戳
	 */
	public static long getTimestamp(String time) throws ParseException {
		// Expects slash-separated input. Returns the absolute millisecond difference from
		// 1970/01/01 08:00:00 parsed in the default zone, so earlier times also come back
		// positive; in a UTC+8 zone that reference is the epoch itself.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date_now = sdf.parse(time);
		Date date_before = sdf.parse("1970/01/01 08:00:00");
		if (date_now.getTime() - date_before.getTime() > 0) {
			return (date_now.getTime() - date_before.getTime());
		} else {
			return (date_before.getTime() - date_now.getTime());
		}

	}

	/**
	 * 获取网络时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getNowNetTime(Context context) {
		// The stored offset is added to a seconds value, so it is kept in seconds. If the device
		// clock runs 100 seconds behind, an offset of 100 brings the result level.
		long time = System.currentTimeMillis()/1000 + getTimeError(context);
		return time;
	}

	/**
	 * 获取时间差
	 * 
	 * @param context
	 * @return
	 */
	public static long getTimeError(Context context) {
		return PreferencesUtil.getInstance().getLong("time_error");
	}

	/**
	 * 保存时间差
	 * 
	 * @param value
	 * @param context
	 */
	public static void setTimeError(final long value, Context context) {
		// Writes the same time_error key that getTimeError reads.
		PreferencesUtil.getInstance().putLong("time_error", value);
	}
}

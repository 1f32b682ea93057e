/*
 * Converts between date strings, Date objects and epoch timestamps with SimpleDateFormat and
 * Calendar, and renders dates as Chinese weekday and month names. Each method builds its own
 * formatter on every call, so no formatter is shared between calls or threads. Most parsing
 * methods catch the exception, print it and return null, 0 or an empty string instead of throwing.
 * Several timestamp methods accept either seconds or milliseconds and tell them apart by digit
 * count, scaling values with fewer than 13 digits by 1000. Methods differ in zone: some pin
 * Asia/Shanghai, the rest use the device default zone.
 */
package com.ixravel.coach.pub.util;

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
 * 日期工具类
 */
public class DateUtil
{
    
    public static Context context;
    
    /** 
     * 计算分钟后的结束时间
     * @param beginTime -> 2017-06-01 19:00:00
     * @param totalMinutes -> 60
     * @return String -> 20:00
     */
    public static String CalcMinutes(String beginTime, int totalMinutes)
    {
        // The result is only the clock time, so a rollover is hidden: 23:30 plus 60 minutes gives
        // "00:30" with the day change lost. A negative totalMinutes subtracts. An unparsable
        // beginTime returns null.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        Date currentDate = null;
        try
        {
            currentDate = formatter.parse(beginTime);
        }
        catch (ParseException e1)
        {
            e1.printStackTrace();
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.MINUTE, totalMinutes);
        currentDate = calendar.getTime();
        SimpleDateFormat dfs2 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return dfs2.format(currentDate);
    }
    
    public static int getYear(String time)
    {
        String dateFormat = "yyyy-MM-dd";
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over (month 13
        // becomes January of the next year). parse(String) also ignores text after the date, so a
        // "yyyy-MM-dd HH:mm:ss" string parses here too.
        SimpleDateFormat dfs = new SimpleDateFormat(dateFormat,
                Locale.getDefault());
        Date date = null;
        try
        {
            date = dfs.parse(time);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return 0;
        }
        
        // Date.getYear counts from 1900, so 1900 is added back: "2017-06-01" gives 2017. A parse
        // failure returns 0.
        return date.getYear() + 1900;
    }
    
    public static int getMonth(String time)
    {
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat dfs = new SimpleDateFormat(dateFormat,
                Locale.getDefault());
        Date date = null;
        try
        {
            date = dfs.parse(time);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return 0;
        }
        
        // Date.getMonth is zero-based, so 1 is added: "2017-06-01" gives 6. A parse failure
        // returns 0.
        return date.getMonth() + 1;
    }
    
    public static int getDay(String time)
    {
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat dfs = new SimpleDateFormat(dateFormat,
                Locale.getDefault());
        Date date = null;
        try
        {
            date = dfs.parse(time);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return 0;
        }
        
        // Date.getDate is the day of the month: "2017-06-01" gives 1. A parse failure returns 0.
        return date.getDate();
    }
    
    /**
     * Unlike getYear, getMonth and getDay, a parse failure here yields null rather than 0, so
     * callers must check for null.
     */
    public static Date getDateFormatDate(String dataStr)
    {
        Date currentDate = null;
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat dfs = new SimpleDateFormat(dateFormat,
                Locale.getDefault());
        try
        {
            currentDate = dfs.parse(dataStr);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return currentDate;
    }
    
    /**
     * Normalises a date by parsing and reformatting it: "2017-6-1" comes back as "2017-06-01", and
     * any time after the date is dropped. Returns null when the text does not start with a
     * parsable date.
     */
    public static String getDateFormat(String dateStr)
    {
        Date currentDate = null;
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat dfs = new SimpleDateFormat(dateFormat,
                Locale.getDefault());
        try
        {
            currentDate = dfs.parse(dateStr);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return null;
        }
        return dfs.format(currentDate);
    }
    
    public static long clac(String beginData, String endData)
    {
        long time = 0;
        // Both strings must start with "yyyy-MM-dd HH:mm:ss" and are read in the default zone. If
        // either one fails, the whole call returns 0, the same as two equal times.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        Date begin = null;
        Date end = null;
        try
        {
            begin = dfs.parse(beginData);
            end = dfs.parse(endData);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return 0;
        }
        
        // The result is in whole seconds, truncated toward zero. It is negative when endData is
        // earlier than beginData. A parse failure returns 0.
        time = (end.getTime() - begin.getTime()) / 1000;
        return time;
    }
    
    /**
     * The result is positive when strEnd is later and negative when it is earlier. For example,
     * "2017-06-01" to "2017-06-03" gives 2, and the reverse order gives -2.
     */
    public static int getDifferDays(String strBegin, String strEnd)
    {
        long DAY = 24 * 60 * 60 * 1000L; // 一天的毫秒数
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault()); // 定义格式，不显示时分秒
        Date d1 = null;
        Date d2 = null;
        try
        {
            d1 = df.parse(strBegin);
            d2 = df.parse(strEnd);
        }
        catch (Exception e)
        {
            return 0;
        }
        // Integer division truncates. A parse failure returns 0. In a zone with daylight saving, a span containing a 23-hour
        // day counts one day less.
        return (int) ((d2.getTime() - d1.getTime()) / DAY);
    }
    
    public static String getTime()
    {
        Calendar cal = Calendar.getInstance();
        cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",
                Locale.getDefault());
        return sdf.format(cal.getTime());
    }
    
    /**
     * 获得当前年月日(以‘-’分割)
     * 
     * @return
     */
    public static String getNowDate()
    {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        return sdf.format(dt);
    }
    
    public static String getNowYear()
    {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy",
                Locale.getDefault());
        return sdf.format(dt);
    }
    
    public static String getNowMon()
    {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.getDefault());
        return sdf.format(dt);
    }
    
    /**
     * 获得当前年月日时分秒(以‘-’分割)
     * 
     * @return
     */
    public static String getNowDateWithTime()
    {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        return sdf.format(dt);
    }
    
    /**
     * Only month and day are padded to two digits; year is printed as given. DataFormat(2017, 6,
     * 1) gives "2017-06-01". The month is used as passed, so a zero-based Calendar month needs 1
     * added first.
     */
    public static String DataFormat(int year, int month, int day)
    {
        String monthString = "";
        String dayString = "";
        if (month < 10)
        {
            monthString = "0" + month;
        }
        else monthString += month;
        if (day < 10)
        {
            dayString = "0" + day;
        }
        else dayString += day;
        return year + "-" + monthString + "-" + dayString;
    }
    
    public static String DateToStr(Date date)
    {
        // This formatter and the one in StrToDate use the default locale and zone, so the two
        // round-trip each other's strings to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = format.format(date);
        return str;
    }
    
    /**
     * Returns null when the string does not start with "yyyy-MM-dd HH:mm:ss".
     */
    public static Date StrToDate(String str)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try
        {
            date = format.parse(str);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return date;
    }
    
    /**
     * Unlike the other parsers, this one throws ParseException to the caller. Both dates are
     * parsed in the same default zone, so the result depends only on the wall-clock distance from
     * the fixed reference, not on the zone itself (daylight-saving shifts aside).
     */
    public static long getTimestamp(String birthday) throws ParseException
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d2 = sdf.parse(birthday);
        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d1 = sdf.parse("1970/01/01 08:00:00");
        long diff = d2.getTime() - d1.getTime();
        // The sign is dropped, so a time before the reference also gives a positive distance. An
        // equal time falls to the else branch and gives 0.
        if (diff > 0)
        {
            return d2.getTime() - d1.getTime();
        }
        else
        {
            return d1.getTime() - d2.getTime();
        }
    }
    
    /**
     * 根据时间戳 获得当前年月(以‘-’分割)
     * 
     * @return
     */
    public static String getYearMouthByTime(long time)
    {
        // time is in epoch milliseconds. Unlike getMD, no seconds detection is done, and the
        // default zone applies.
        Date dt = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM",
                Locale.getDefault());
        return sdf.format(dt);
    }
    
    /**
     * 根据时间戳 获得当前年月日(以‘-’分割)
     * 
     * @return
     */
    public static String getYearMouthDayByTime(long time)
    {
        Date dt = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        return sdf.format(dt);
    }
    
    public static String getYearMouthDayByTime2(long time)
    {
        Date dt = new Date(time);
        // Month and day stay zero-padded, so month 6, day 1 prints as "06月01日".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.getDefault());
        return sdf.format(dt);
    }
    
    /**
     * 根据时间戳 获得当前年月日时分(以‘-’分割)
     * 
     * @return
     */
    public static String getDateByTime(long time)
    {
        Date dt = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault());
        return sdf.format(dt);
    }
    
    /**
     * 按指定格式解析时间字符串，返回以秒为单位的时间戳
     * 
     * @return
     */
    public static long getTimeByDateStr(String date, String format)
    {
        long time = 0;
        // The caller supplies the pattern, and the constructor throws IllegalArgumentException for
        // an invalid one. A parse failure leaves time at 0, the same value as the epoch itself.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date dt2;
        try
        {
            dt2 = sdf.parse(date);
            // Division truncates toward zero, so milliseconds are dropped.
            time = dt2.getTime() / 1000;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * 根据毫秒时间戳 获得年月日时分秒(yyyy-MM-dd HH:mm:ss)
     * 
     * @return
     */
    public static String getTime(long timestamp)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = null;
        try
        {
            new Date();
            // Timestamp is a Date subclass, so the formatter accepts it directly. Output uses the
            // default zone, and the timestamp must be in milliseconds.
            time = sdf.format(new Timestamp(timestamp));
            time.substring(11, 16);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * 根据秒时间戳 获得年月日时分秒(yyyy-MM-dd HH:mm:ss)
     * 
     * @return
     */
    public static String getTime2(long timestamp)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The input is in seconds: timestamp 60 becomes 60000 ms, one minute past the epoch in the
        // default zone.
        Date dt = new Date(timestamp * 1000);
        String sDateTime = sdf.format(dt); // 精确到秒的表示：yyyy-MM-dd HH:mm:ss
        System.out.println(sDateTime);
        return sDateTime;
    }
    
    private static String dateToString(Date date, String pattern)
    {
        return null;
        
    }
    
    private static Date longToDate(long currentTime, String pattern)
    {
        return null;
        
    }
    
    // 毫秒时间戳转为时间字符串
    public static String millToDate(String mill)
    {
        // Surrounding whitespace is trimmed. A non-numeric string throws NumberFormatException,
        // which is not caught here.
        String time = getTime(Long.parseLong(mill.trim()));
        return time;
    }
    
    // 秒时间戳转为时间字符串(精确到分)
    public static String mToDate(String mill)
    {
        // The seconds string is read as an int, so values beyond Integer.MAX_VALUE, or values with
        // surrounding spaces, throw NumberFormatException.
        String date = getTime(IntToLong(Integer.parseInt(mill)));
        // Drops the trailing ":ss", leaving "yyyy-MM-dd HH:mm".
        date = date.substring(0, date.length() - 3);
        return date;
    }
    
    public static long IntToLong(int mill)
    {
        // The multiplication is done on a long, so int seconds cannot overflow. For example, 5
        // becomes 5000.
        long m = Long.parseLong(mill + "");
        m *= 1000;
        return m;
    }
    
    public static String getCurrentWeekOfMonth(long timestamp)
    {
        String strWeek = "";
        
        // 0 is treated as "no time" and gives an empty string instead of the epoch's weekday.
        if (timestamp == 0)
        {
            strWeek = "";
        }
        else
        {
            
            String time = String.valueOf(timestamp);
            // The test counts characters, not magnitude: a 10-digit seconds value is scaled to
            // milliseconds, while a 13-digit value is taken as milliseconds already.
            if (time.length() < 13)
            {
                timestamp *= 1000;
            }
            // 设定日历
            Calendar calendar = Calendar.getInstance();
            String newTimeZoneID = "Asia/Shanghai";
            calendar.setTimeZone(TimeZone.getTimeZone(newTimeZoneID));
            calendar.setTimeInMillis(timestamp);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so every value maps to a name. The
            // day is taken in Asia/Shanghai, whatever the device zone is.
            int dw = calendar.get(Calendar.DAY_OF_WEEK);
            if (dw == 1)
            {
                strWeek = "周日";
            }
            else if (dw == 2)
            {
                strWeek = "周一";
            }
            else if (dw == 3)
            {
                strWeek = "周二";
            }
            else if (dw == 4)
            {
                strWeek = "周三";
            }
            else if (dw == 5)
            {
                strWeek = "周四";
            }
            else if (dw == 6)
            {
                strWeek = "周五";
            }
            else if (dw == 7)
            {
                strWeek = "周六";
            }
        }
        
        return strWeek;
        
    }
    
    /**
     * Same as getCurrentWeekOfMonth, but with the longer "星期" names. Here the scaling comes before
     * the zero check, which still catches 0 because 0 times 1000 is 0.
     */
    public static String getCurrentWeekOfMonth2(long timestamp)
    {
        String strWeek = "";
        String time = String.valueOf(timestamp);
        if (time.length() < 13)
        {
            timestamp *= 1000;
        }
        if (timestamp == 0)
        {
            strWeek = "";
        }
        else
        {
            // 设定日历
            Calendar calendar = Calendar.getInstance();
            String newTimeZoneID = "Asia/Shanghai";
            calendar.setTimeZone(TimeZone.getTimeZone(newTimeZoneID));
            calendar.setTimeInMillis(timestamp);
            int dw = calendar.get(Calendar.DAY_OF_WEEK);
            if (dw == 1)
            {
                strWeek = "星期日";
            }
            else if (dw == 2)
            {
                strWeek = "星期一";
            }
            else if (dw == 3)
            {
                strWeek = "星期二";
            }
            else if (dw == 4)
            {
                strWeek = "星期三";
            }
            else if (dw == 5)
            {
                strWeek = "星期四";
            }
            else if (dw == 6)
            {
                strWeek = "星期五";
            }
            else if (dw == 7)
            {
                strWeek = "星期六";
            }
        }
        
        return strWeek;
        
    }
    
    public static String monthChange(String mon)
    {
        int aa = 0;
        try
        {
            // A non-numeric string leaves aa at 0, which matches no branch. Leading zeros are
            // accepted, so "06" gives "六月".
            aa = Integer.valueOf(mon);
        }
        catch (Exception e)
        {
        }
        
        String str = "";
        if (aa == 1)
        {
            str = "一月";
        }
        else if (aa == 2)
        {
            str = "二月";
        }
        else if (aa == 3)
        {
            str = "三月";
        }
        else if (aa == 4)
        {
            str = "四月";
        }
        else if (aa == 5)
        {
            str = "五月";
        }
        else if (aa == 6)
        {
            str = "六月";
        }
        else if (aa == 7)
        {
            str = "七月";
        }
        else if (aa == 8)
        {
            str = "八月";
        }
        else if (aa == 9)
        {
            str = "九月";
        }
        else if (aa == 10)
        {
            str = "十月";
        }
        else if (aa == 11)
        {
            str = "十一月";
        }
        else if (aa == 12)
        {
            str = "十二月";
        }
        // Anything outside 1 to 12 returns an empty string.
        return str;
    }
    
    public static String monthChange2(long timestamp)
    {
        String time = String.valueOf(timestamp);
        if (time.length() < 13)
        {
            timestamp *= 1000;
        }
        String str = "";
        if (timestamp == 0)
        {
            str = "";
        }
        else
        {
            // 设定日历
            Calendar calendar = Calendar.getInstance();
            String newTimeZoneID = "Asia/Shanghai";
            calendar.setTimeZone(TimeZone.getTimeZone(newTimeZoneID));
            // The month is read in Asia/Shanghai, so an instant near a month boundary can give a
            // different month than the device zone would.
            calendar.setTimeInMillis(timestamp);
            // Calendar.MONTH 从0开始
            int aa = calendar.get(Calendar.MONTH) + 1;
            if (aa == 1)
            {
                str = "一月";
            }
            else if (aa == 2)
            {
                str = "二月";
            }
            else if (aa == 3)
            {
                str = "三月";
            }
            else if (aa == 4)
            {
                str = "四月";
            }
            else if (aa == 5)
            {
                str = "五月";
            }
            else if (aa == 6)
            {
                str = "六月";
            }
            else if (aa == 7)
            {
                str = "七月";
            }
            else if (aa == 8)
            {
                str = "八月";
            }
            else if (aa == 9)
            {
                str = "九月";
            }
            else if (aa == 10)
            {
                str = "十月";
            }
            else if (aa == 11)
            {
                str = "十一月";
            }
            else if (aa == 12)
            {
                str = "十二月";
            }
        }
        return str;
    }
    
    /**
     * Formats a seconds or milliseconds timestamp with the caller's pattern in Asia/Shanghai. 0
     * gives an empty string.
     */
    public static String getMD(long timestamp, String strformal)
    {
        String strDate = "";
        if (timestamp == 0)
        {
            strDate = "";
        }
        else
        {
            String tt = String.valueOf(timestamp);
            if (tt.length() < 13)
            {
                timestamp *= 1000;
            }
            SimpleDateFormat formatter = new SimpleDateFormat(strformal);
            String newTimeZoneID = "Asia/Shanghai";
            formatter.setTimeZone(TimeZone.getTimeZone(newTimeZoneID));
            // The Calendar only wraps the instant. The zone that decides the printed fields is the
            // one set on the formatter.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            strDate = formatter.format(calendar.getTime());
        }
        return strDate;
    }
    
    /**
     * 
     * @param currentDate
     * @return Date 加6天后的实例
     */
    public static Date nextWeek(Date currentDate)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(currentDate);
        // Calendar.add carries over month and year ends, and the time of day is kept.
        cal.add(Calendar.DATE, 6);
        return cal.getTime();
    }
    
    /**
     * 获取秒时间戳与今天零点相差的天数
     */
    public static int daysBetween(long serverTime)
    {
        long day = 0;
        // serverTime is in seconds. Going through getTime2 prints it to standard output and drops
        // milliseconds.
        String now = getTime2(serverTime);
        
        String nowTime = DateUtil.getNowDateWithTime();
        // Only the time part contains colons, so the replacement swaps just that part for
        // midnight, giving the start of today in the default zone.
        nowTime = nowTime.replace(nowTime.split(" ")[1], "00:00:00");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            Date date_now = sdf.parse(nowTime);
            Date date = sdf.parse(now);
            // Rounds down, so any instant yesterday yields -1 and any instant today 0.
            day = (long) Math.floor((date.getTime() - date_now.getTime()) / (24 * 60 * 60 * 1000.0));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        
        // A parse failure leaves day at 0, the same as "today".
        return (int) day;
    }
    
    /**
     * 根据时间戳 获得时分
     * 
     * @return 14:53
     */
    public static String getTimehm(long timestamp)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = null;
        try
        {
            new Date();
            time = sdf.format(new Timestamp(timestamp));
            // In "yyyy-MM-dd HH:mm:ss", characters 11 to 16 are "HH:mm", so a millisecond
            // timestamp becomes for example "14:53" in the default zone. The result is null if
            // formatting fails.
            time = time.substring(11, 16);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * 根据时间戳 获得月日
     * 
     * @return 6月17日
     */
    public static String getTimemMD(long timestamp)
    {
        String strDate = "";
        if (timestamp == 0)
        {
            strDate = "";
        }
        else
        {
            String tt = String.valueOf(timestamp);
            if (tt.length() < 13)
            {
                timestamp *= 1000;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String newTimeZoneID = "Asia/Shanghai";
            formatter.setTimeZone(TimeZone.getTimeZone(newTimeZoneID));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            String str = formatter.format(calendar.getTime());
            try
            {
                // Fixed positions 5–7 and 8–10 hold month and day. Integer.valueOf strips the zero
                // padding, so "06" and "17" give "6月17日". The fields are read in Asia/Shanghai,
                // and 0 gives an empty string.
                String month = str.substring(5, 7);
                String days = str.substring(8, 10);
                strDate = Integer.valueOf(month) + "月"
                        + Integer.valueOf(days) + "日";
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return strDate;
    }
}

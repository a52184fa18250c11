/*
 * Provides static helpers for turning dates into strings and back, mostly through a new
 * SimpleDateFormat built on each call, and for working out day offsets and weekdays. Several
 * helpers share the pattern constants declared at the top. parse(String) narrows the two-argument
 * parse with a year range check, and parseDynamicTime falls back to it. The getDifftimeDesc
 * overloads all reduce to the millisecond version, which picks a relative Chinese phrase or a
 * formatted date.
 */
package com.android.base.util;

import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Matches a hyphen-separated year-month-day for years 1900–2099, with optional leading zeros
     * on month and day. Day limits are 31 or 30 by month and 28 for February. February 29 is
     * allowed only when the last two digits are divisible by 4 and not 00, or for 2000 itself, so
     * 1900-02-29 fails and 2000-02-29 matches.
     */
    public final static String DATE_PATTERN_SINGLE_SPLIT = "((((19|20)\\d{2})-(0?[13578]|1[02])-(0?[1-9]|[12]\\d|3[01]))"
            + "|(((19|20)\\d{2})-(0?[469]|11)-(0?[1-9]|[12]\\d|30))"
            + "|(((19|20)\\d{2})-0?2-(0?[1-9]|1\\d|2[0-8]))" + "|((((19|20)([13579][26]|[2468][048]|0[48]))|(2000))-0?2-(0?[1-9]|[12]\\d)))";

    /**
     * Applies the same year, month, day and leap-year rules as the split pattern, but with the
     * parts written back to back, as in 20161214.
     */
    public final static String DATE_PATTERN_NOSPLIT = "((((19|20)\\d{2})(0?[13578]|1[02])(0?[1-9]|[12]\\d|3[01]))"
            + "|(((19|20)\\d{2})(0?[469]|11)(0?[1-9]|[12]\\d|30))"
            + "|(((19|20)\\d{2})0?2(0?[1-9]|1\\d|2[0-8]))" + "|((((19|20)([13579][26]|[2468][048]|0[48]))|(2000))0?2(0?[1-9]|[12]\\d)))";

    public final static String SIMPLE_FORMAT_PATTERN_DATE = "yyyy-MM-dd";
    public final static String SIMPLE_FORMAT_PATTERN_MINUTE = "yyyy-MM-dd HH:mm";
    public final static String SIMPLE_FORMAT_PATTERN_TIME = "yyyy-MM-dd HH:mm:ss";
    public final static String SIMPLE_FULL_FORMAT_DATE = "yyyyMMddHHmmss";
    public final static String DATE_FORMAT_PATTERN_TIME_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * DEFAULT_SIMPLE_DATE_PARSE is the fallback pattern getSpecifiedDay uses when it is given an
     * empty format.
     */
    public static String DATE_FORMAT_EMPTY = "yyyyMMdd";
    public static String DATE_FORMAT_SLASH = "yyyy/MM/dd";
    public static String DEFAULT_SIMPLE_DATE_PARSE = "yyyy-MM-dd";
    public static String DEFAULT_SIMPLE_DATE_PARSE_ZH = "yyyy年MM月dd日";
    public static String DEFAULT_SIMPLE_DATE_PARSE_ZH_02 = "MM月dd日";

    /**
     * 获得今天0:00:00减去指定毫秒数后的时间
     *
     * @param beforeNDays 要减去的毫秒数
     * @return 解析失败则返回null
     */
    public static Date getDayChangePoint(long beforeNDays) {
        Date result = null;
        try {
            SimpleDateFormat sFormat = new SimpleDateFormat(SIMPLE_FORMAT_PATTERN_DATE);
            // Formatting to date-only drops the time of day, so re-parsing the string with
            // 00:00:00 yields today's local midnight.
            final String dayChange = sFormat.format(new Date(System.currentTimeMillis()));
            // 今天的0:00:00
            sFormat = new SimpleDateFormat(SIMPLE_FORMAT_PATTERN_TIME);
            result = sFormat.parse(dayChange + " " + "00:00:00");
            if (beforeNDays != 0) {
                // The argument is in milliseconds, so one day back needs 86400000. Zero leaves
                // midnight unchanged.
                result = new Date(result.getTime() - beforeNDays);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当前时间戳
     * 
     * @return
     */
    public static String getCurrentTimestamp() {
        return getCurrentTimestamp(SIMPLE_FORMAT_PATTERN_TIME);
    }

    /**
     * 获取当前时间戳
     * 
     * @param pattern
     * @return
     */
    public static String getCurrentTimestamp(String pattern) {
        SimpleDateFormat sFormat = new SimpleDateFormat(pattern);
        return sFormat.format(new Date());
    }

    /**
     * 解析动态列表时间 <br>
     *
     * @param time_str
     * @return 返回时间对象，如果解析失败则返回null <br>
     */
    public static Date parseDynamicTime(String time_str) {
        Date last_date = null;
        try {
            // The deprecated String constructor throws IllegalArgumentException on text it cannot
            // read, which sends the input to the yyyy-MM-dd HH:mm:ss parser below.
            last_date = new Date(time_str);
        } catch (IllegalArgumentException e) {
            last_date = parse(time_str);
        } catch (NullPointerException ne) {
            // A NullPointerException is rethrown unchanged rather than being treated as a parse
            // failure.
            throw ne;
        }
        return last_date;
    }

    /**
     * 简单解析日期--如果解析失败，则返回null <br>
     * 支持的格式：yyyy-MM-dd HH:mm:ss <br>
     * 年份不在1753到3000之间时也返回null <br>
     *
     * @param dateStr
     * @return 返回时间对象，如果解析失败则返回null <br>
     */
    public static Date parse(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        Date ret = parse(dateStr, SIMPLE_FORMAT_PATTERN_TIME);
        if (ret == null) {
            // Retries with the same pattern as the line above, so the result does not change.
            ret = parse(dateStr, SIMPLE_FORMAT_PATTERN_TIME);
        }
        // Parsed dates whose calendar year falls outside 1753–3000 are discarded as null.
        if (ret != null && (getDateFieldValue(ret, Calendar.YEAR) < 1753 || getDateFieldValue(ret, Calendar.YEAR) > 3000)) {
            ret = null;
        }
        return ret;
    }

    /**
     * <pre>
     * 解析日期--如果解析失败，则返回null
     * </pre>
     *
     * @param dateStr
     * @param format
     * @return Date 解析失败则返回null
     */
    public static Date parse(String dateStr, String format) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        SimpleDateFormat simpleDateParser = new SimpleDateFormat(format, Locale.CHINA);
        // Two-digit years are mapped into 2000–2099, so a yy pattern reads 16 as 2016.
        simpleDateParser.set2DigitYearStart(Timestamp.valueOf("2000-01-01 00:00:00.000000000"));
        simpleDateParser.applyPattern(format);
        // Parsing with a ParsePosition returns null on failure instead of throwing. It also
        // accepts a matching prefix and ignores any trailing text.
        Date date = simpleDateParser.parse(dateStr, new ParsePosition(0));
        return date;
    }

    /**
     * 通过 Calendar.YEAR等来获取Date具体值
     *
     * @param date
     * @param field
     *            Calendar.YEAR等字段
     * @return
     */
    public static int getDateFieldValue(Date date, int field) {
        // Uses the default time zone and locale, so fields such as HOUR_OF_DAY reflect local time.
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        return cl.get(field);
    }

    /**
     * 直接格式化日期
     *
     * @param date
     * @param format
     * @return
     */
    public static String formatDate(Date date, String format) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * <p>
     * description :得到之前一些时间的文字描述
     * </p>
     *
     * @param curr_time
     * @param comparer_time
     * @param defaultFormatter
     * @return String
     */
    public static String getDifftimeDesc(long curr_time, long comparer_time, String defaultFormatter) {
        // 这里的单位是毫秒
        long d_value = curr_time - comparer_time;
        String s = "";
        // A comparer time more than two minutes in the future is shown as a formatted date.
        // Anything closer counts as "just now".
        if (d_value < -2 * 60 * 1000) {
            s = formatDate(new Date(comparer_time), defaultFormatter);
        } else {// /忽略2分钟的误差
            //100秒之内的词语为刚刚 必须是毫秒时间格式
            d_value = d_value / 1000;
            // Also catches negative values down to minus two minutes, so slightly future times
            // read 刚刚.
            if (d_value < 100) {
                s = "刚刚";
            } else {
                //30分钟前的词语
                d_value = d_value / 60;
                if (d_value < 30) {
                    s = d_value + "分钟前";
                } else if (d_value < 60) {//60分钟之内的词语
                    s = "半小时前";
                } else {//大于60分钟
                    d_value = d_value / 60;
                    if (d_value < 24) {//24小时之内
                        s = d_value + "小时前";
                    } else {
                        d_value = d_value / 24;
                        // For example, 20 days is 480 hours, which becomes 20 days and fails this
                        // test, so the plain formatted date is returned.
                        if (d_value < 15) {//15天之内
                            s = d_value + "天前";//15天之内
                        } else {
                            //超过15天
                            s = formatDate(new Date(comparer_time), defaultFormatter);
                        }
                    }
                }
            }
        }
        return s;
    }

    /**
     * <p>
     * description :得到之前一些时间的文字描述
     * </p>
     *
     * @param curr_date
     * @param comparer_date
     * @return String
     */
    public static String getDifftimeDesc(Date curr_date, Date comparer_date) {
        // Throws NullPointerException if either date is null.
        return getDifftimeDesc(curr_date.getTime(), comparer_date.getTime(), SIMPLE_FORMAT_PATTERN_TIME);
    }

    /**
     * <p>
     * description :得到之前一些时间的文字描述
     * </p>
     *
     * @param curr_date
     * @param comparer_date
     * @param formatter
     * @return String
     */
    public static String getDifftimeDesc(Date curr_date, Date comparer_date, String formatter) {
        return getDifftimeDesc(curr_date.getTime(), comparer_date.getTime(), formatter);
    }

    /**
     * 获取系统当前时间
     * 
     * @return dateFormat格式的当前时间
     */
    public static String getCurrentDate(String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String strDate = sdf.format(new Date());
        // The formatted text is passed through StringUtil.trim before being returned.
        return StringUtil.trim(strDate);
    }

    /**
     * 获取指定日期的毫秒数的具体时间
     * 
     * @param millisecondStr
     *            指定日期毫秒数的字符串
     * @param dateFormat
     *            指定日期毫秒数的字符串 日期格式
     * @return dateFormat格式的时间格式转化.
     */
    public static String getDateTimeByMillisecond(String millisecondStr, String dateFormat) {
        // The string must hold a decimal millisecond count. Otherwise Long.valueOf throws
        // NumberFormatException.
        Date date = new Date(Long.valueOf(millisecondStr));// 1332733400000
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);// yyyy-MM-dd HH:mm:ss
        String time = format.format(date);
        return time;
    }

    /***
     * 取指定日期的前几天或后几天
     *
     * @param specifiedDay
     *            指定日期 例如 2016-12-14
     * @param dateFormat
     *            例如 yyyy-MM-dd
     * @param dayDifference
     *            相差的天数
     * @return
     */
    public static String getSpecifiedDay(String specifiedDay, String dateFormat, int dayDifference) {
        if (StringUtil.isEmpty(dateFormat)) {
            dateFormat = DEFAULT_SIMPLE_DATE_PARSE;
        }
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            // The result is null when specifiedDay does not match dateFormat.
            date = new SimpleDateFormat(dateFormat).parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        calendar.setTime(date);
        int day = calendar.get(Calendar.DATE);
        //dayDifference 表示前几天或者后几天 负数前几天 正数后几天
        calendar.set(Calendar.DATE, day + dayDifference);
        String dayBefore = new SimpleDateFormat(dateFormat).format(calendar.getTime());
        return dayBefore;
    }

    /**
     * 获取日期星期
     */
    public static String getWeekByYMD(String dateStr, String regix) {
        // regix is a regular expression for String.split, and the parts must come in year, month,
        // day order.
        String[] arr = dateStr.split(regix);
        int uYear = Integer.parseInt(arr[0], 10);
        int uMonth = Integer.parseInt(arr[1], 10);
        int uDay = Integer.parseInt(arr[2], 10);

        // January and February count as months 11 and 12 of the previous year, so any leap day
        // falls at the end of the counted year.
        int a = (14 - uMonth) / 12;
        int y = uYear - a;
        int m = uMonth + 12 * a - 2;

        // For example, 2016-12-14 gives a=0, y=2016 and m=10. That leaves (14+2016+504-20+5+25)%7
        // = 2544%7 = 3, which is 星期三. An index of 0 means Sunday.
        int d = (uDay + y + (y / 4) - (y / 100) + (y / 400) + (31 * m) / 12) % 7;

        String week[] = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

        return week[d];
    }

    /**
     * 获得当前周
     */
    public static String getCureentWeekZH() {
        String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 maps it onto the
        // array indexes 0–6.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    /**
     * durations is in seconds. The hours part is not padded, while minutes and seconds are padded
     * to two digits. For example, 3725 gives 1:02:05, 125 gives 2:05 and 7 gives 00:07. Zero or a
     * negative value gives 00:00.
     */
    public static String getFormatTotalTimes(long durations) {
        StringBuffer timeStr = new StringBuffer("");

        if (durations >= 60 * 60) {
            timeStr.append(durations / (60 * 60) + ":");
            long minuts = (durations % (60 * 60)) / 60;
            timeStr.append(minuts < 10 ? "0" + minuts + ":" : minuts + ":");
            long senconds = (durations % (60 * 60)) % 60;
            timeStr.append(senconds < 10 ? ("0" + senconds) : senconds);

        } else if (durations >= 60) {
            timeStr.append(durations / 60 + ":");
            long senconds = durations % 60;
            timeStr.append(senconds < 10 ? ("0" + senconds) : senconds);

        } else if (durations > 0) {
            timeStr.append("00:" + (durations < 10 ? "0" + durations : durations));
        } else {
            timeStr.append("00:00");
        }

        return timeStr.toString();

    }

}

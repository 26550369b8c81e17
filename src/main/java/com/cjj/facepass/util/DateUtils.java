/*
 * Static helpers that parse, shift and format date strings in yyyy-MM-dd or yyyy-MM-dd HH:mm:ss
 * form, using the default time zone and locale. On a ParseException most methods print the message
 * and return a value computed from the current date or time, so callers never see the failure.
 * Week start and end dates run Sunday to Saturday, built from the offset that getWeekOffset and
 * getTodayWeekOffset return. Each call makes its own SimpleDateFormat, so no formatter is shared
 * between threads.
 */
package com.cjj.facepass.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <p>Title: DateUtils.java</p>
 * <p>Description:日期工具类 </p>
 */
public class DateUtils {
    /**
     * 两个时间比较
     *
     * @return if before return 1, else -1
     */
    public static int compareDateTime(String dateTime1, String dateTime2) {
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = df.parse(dateTime1);
            Date date2 = df.parse(dateTime2);
            // Returns 1 only when dateTime1 is strictly earlier; equal times give -1, e.g.
            // 10:00:00 against 09:00:00 on the same day gives -1. A parse failure also gives 1.
            long diff = date1.getTime() - date2.getTime();
            if (diff < 0) {
                return 1;
            } else {
                return -1;
            }
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return 1;
    }

    // 获取给定日期的星期偏移量
    private static int getWeekOffset(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // 获取星期几（1代表周日）
        int day_of_week = c.get(Calendar.DAY_OF_WEEK);
        // The offset is 2 minus the day of week, the day count from the date to Monday, with
        // Sunday mapping to the Monday after it: Sunday 1, Monday 0, Wednesday -2, Saturday -5.
        if (day_of_week == 1)
            return 1;
        else
            return 2 - day_of_week;
    }

    // 获取时间戳的当天开始的时间戳
    public static long getStartOfDay(long millisecond) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(millisecond));
        // Zeroing the time fields in the default zone gives local midnight of the same day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 获取本周的第一天（星期日）的日期
     *
     * @return 本周星期日的日期
     */
    public static String getWeekStartDate() {
        int w = getTodayWeekOffset();
        GregorianCalendar cal = new GregorianCalendar();
        // Adding w-1 lands on the Sunday that starts the week: a Wednesday gives w=-2 and moves
        // back 3 days, and a Sunday gives w=1 and stays.
        cal.add(Calendar.DATE, w - 1);
        Date mon = cal.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(mon);
    }

    /**
     * 获取星期的第一天日期
     */
    public static String getWeekStartDate(String datetime) {
        try {
            // DateFormat.parse reads from the start of the string and ignores trailing text, so a
            // full date-time string also parses here as its date. Lenient parsing accepts
            // one-digit months and days.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            int w = getWeekOffset(date);
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(date);
            cal.add(Calendar.DATE, w - 1);
            Date mon = cal.getTime();
            return new SimpleDateFormat("yyyy-MM-dd").format(mon);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getWeekStartDate();
    }

    /**
     * 计算两个时间相差的天数，按各自当天的开始时间计算，结果为第一个时间减去第二个时间
     *
     * @return 相差天数
     */
    public static int getDaysBetween(String smdate, String bdate) {
        // A parse failure returns 0, the same result as two times on one day.
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long sm = getStartOfDay(df.parse(smdate).getTime());
            long bt = getStartOfDay(df.parse(bdate).getTime());
            // Both values come from second-precision input cut to local midnight, so the
            // difference is whole days give or take a daylight-saving hour. The quotient is
            // rounded to the nearest day. The result is positive when smdate is later and 0 for the same day.
            long between_days = Math.round((sm - bt) / (1000d * 3600 * 24));

            return (int) between_days;
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return 0;
    }

    /**
     * 计算两个日期（yyyy-MM-dd）相差的天数，结果为第一个日期减去第二个日期
     */
    public static int getDaysBetweenDates(String smdate, String bdate) {
        // Midnight is appended so that date-only strings fit the date-time pattern; dates nine
        // days apart give 9, or -9 in the other order.
        return getDaysBetween(smdate + " 00:00:00", bdate + " 00:00:00");
    }

    /**
     * 获取本周的最后一天（星期六）的日期
     *
     * @return 本周星期六的日期
     */
    public static String getWeekEndDate() {
        int w = getTodayWeekOffset();
        GregorianCalendar cal = new GregorianCalendar();
        // Adding w+5 lands on Saturday: a Wednesday gives w=-2 and moves forward 3 days, and a
        // Saturday gives w=-5 and stays.
        cal.add(Calendar.DATE, w + 5);
        Date mon = cal.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(mon);
    }

    /**
     * 获取星期的最后一天日期
     */
    public static String getWeekEndDate(String datetime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            int w = getWeekOffset(date);
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(date);
            cal.add(Calendar.DATE, w + 5);
            Date end = cal.getTime();
            return new SimpleDateFormat("yyyy-MM-dd").format(end);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getWeekEndDate();
    }

    public static String formatDateTime(long time) {
        // DateFormat.format accepts the long as a Number of epoch milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }

    /**
     * 获取星期的第一天日期
     */
    public static String getWeekStartDisplayDate(String datetime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            int w = getWeekOffset(date);
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(date);
            cal.add(Calendar.DATE, w - 1);
            Date mon = cal.getTime();
            // Month and day come out with Chinese suffixes; on a parse failure the fallback below
            // returns the current week's start in yyyy-MM-dd form.
            return new SimpleDateFormat("MM月dd日").format(mon);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getWeekStartDate();
    }

    /**
     * 获取星期的最后一天是几号
     */
    public static String getWeekEndDisplayDate(String datetime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            int w = getWeekOffset(date);
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(date);
            cal.add(Calendar.DATE, w + 5);
            Date end = cal.getTime();
            // Only the day of month is returned, e.g. "07日"; the fallback returns a full
            // yyyy-MM-dd date.
            return new SimpleDateFormat("dd日").format(end);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getWeekEndDate();
    }

    /**
     * 将时间转换为时间戳
     */
    public static long parseToMillis(String s, String pattern)
    {
        try {
            // The pattern comes from the caller. An invalid pattern throws
            // IllegalArgumentException, which this method does not catch.
            DateFormat df = new SimpleDateFormat(pattern);
            long ts = df.parse(s).getTime();
            return ts;
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        // A parse failure returns the current time, which callers cannot tell apart from a parsed
        // result.
        return System.currentTimeMillis();
    }

    /**
     * 获取当前日期的2011-12-09格式
     *
     * @return 当前日期
     */
    public static String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 设置时间格式
        return sdf.format(new Date());
    }

    /**
     * 标准化时间格式
     *
     * @param date 需要更改格式的日期
     * @return 格式化后的日期
     * 比如输入2015-1-2，输出2015-01-02
     */
    public static String normalizeDate(String date) {
        try {
            // Lenient parsing pads and rolls over: one-digit fields come back zero-padded, and day
            // 30 of February in a non-leap year comes back as the 2nd of March.
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            String mon = new SimpleDateFormat("yyyy-MM-dd").format(d);
            return mon;
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getToday();
    }

    public static String getCurrentYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String year = sdf.format(new Date());
        return year;
    }

    public static String getCurrentMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String year = sdf.format(new Date());
        return year;
    }

    public static String getCurrentHour() {
        // HH is the zero-padded hour from 00 to 23.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String year = sdf.format(new Date());
        return year;
    }

    public static String getYear(String datetime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            String year = new SimpleDateFormat("yyyy").format(date);
            return year;
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getCurrentYear();
    }

    public static String getMonth(String datetime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            String month = new SimpleDateFormat("MM").format(date);
            return month;
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getCurrentMonth();
    }

    public static String getYesterday() {
        Date dat = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(dat);
        // Calendar.add carries across month and year ends, so on the first of a month this gives
        // the last day of the previous month.
        cd.add(Calendar.DATE, -1);
        dat = cd.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(dat);
    }

    public static String getTomorrow() {
        Date dat = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(dat);
        cd.add(Calendar.DATE, 1);
        dat = cd.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(dat);
    }

    public static String getNextDay(String date) {
        try {
            Date dat = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            Calendar cd = Calendar.getInstance();
            cd.setTime(dat);
            cd.add(Calendar.DATE, 1);
            dat = cd.getTime();
            return new SimpleDateFormat("yyyy-MM-dd").format(dat);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getTomorrow();
    }

    public static String getPreviousDay(String date) {
        try {
            Date dat = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            Calendar cd = Calendar.getInstance();
            cd.setTime(dat);
            cd.add(Calendar.DATE, -1);
            dat = cd.getTime();
            return new SimpleDateFormat("yyyy-MM-dd").format(dat);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getYesterday();
    }


    // 获取今天的星期偏移量
    private static int getTodayWeekOffset() {
        // Same offset rule as getWeekOffset, taken from today in the default zone.
        int w = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (w == 1) {
            return 1;
        }
        return 2 - w;
    }

    /**
     * 获取当前日期在一年中的周数（加1）
     */
    public static String getCurrentWeekOfYear() {
        Calendar cal = new GregorianCalendar();
        // With Sunday-first weeks and a minimum of 7 days, week 1 is the first full
        // Sunday-to-Saturday week of the year. Days before it count in the previous year's last
        // week. The number is then raised by 1.
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.setMinimalDaysInFirstWeek(7);
        return cal.get(Calendar.WEEK_OF_YEAR) + 1 + "";
    }

    public static String getLastWeekOfYear() {
        Date date = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        cd.add(Calendar.DATE, -7);
        date = cd.getTime();

        Calendar cal = new GregorianCalendar();
        // Unlike getCurrentWeekOfYear, this uses Monday-first weeks and adds no 1, and it is
        // applied to the date 7 days back.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(7);
        cal.setTime(date);
        return cal.get(Calendar.WEEK_OF_YEAR) + "";
    }

    public static String getLastWeekOfYear(String datetime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);
            cd.add(Calendar.DATE, -7);
            date = cd.getTime();

            Calendar cal = new GregorianCalendar();
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.setMinimalDaysInFirstWeek(7);
            cal.setTime(date);
            return cal.get(Calendar.WEEK_OF_YEAR) + "";
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }

        return getLastWeekOfYear();
    }

    public static String getWeekOfYear(String datetime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            Calendar cal = new GregorianCalendar();
            cal.setFirstDayOfWeek(Calendar.SUNDAY);  //第一周从星期日开始
            cal.setMinimalDaysInFirstWeek(7);
            cal.setTime(date);
            // Same numbering as getCurrentWeekOfYear, including the added 1, applied to the parsed
            // date.
            return cal.get(Calendar.WEEK_OF_YEAR) + 1 + "";
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getCurrentWeekOfYear();
    }

    /**
     * 获取本月的开始日期，格式：yyyy-MM-dd，如yyyy-01-01
     */
    public static String getMonthStartDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 0);
        // Only the day field changes; the time of day is kept but not formatted.
        c.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * 获取指定日期所在月的开始日期，格式：yyyy-MM-dd，如yyyy-01-01
     */
    public static String getMonthStartDate(String datetime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.MONTH, 0);
            c.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
            return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getMonthStartDate();
    }

    /**
     * 获取本月的结束日期
     */
    public static String getMonthEndDate() {
        Calendar ca = Calendar.getInstance();
        // getActualMaximum gives the month's real length, e.g. 29 for February in a leap year.
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(ca.getTime());
    }

    /**
     * 获取指定日期所在月的结束日期
     */
    public static String getMonthEndDate(String datetime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            Calendar ca = Calendar.getInstance();
            ca.setTime(date);
            ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
            return new SimpleDateFormat("yyyy-MM-dd").format(ca.getTime());
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getMonthEndDate();
    }

    /**
     * 获得上月 今天 的日期，如果上月没有今天，比如2015-03-31 上月是2015-02-28
     */
    public static String getOneMonthAgo() {
        //获得当前系统时间
        Date date = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        //把月份落后一
        cd.add(Calendar.MONTH, -1);
        date = cd.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 获得上月指定日期的日期，如果上月没有这天，比如2015-03-31 上月是2015-02-28
     */
    public static String getOneMonthAgo(String datetime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);
            //把月份落后一
            cd.add(Calendar.MONTH, -1);
            date = cd.getTime();
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getOneMonthAgo();
    }

    /**
     * 获得当天的7天前的时间
     */
    public static String getSevenDaysAgo() {
        //获得当前系统时间
        Date date = new Date();
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        //把日期减去7天
        cd.add(Calendar.DATE, -7);
        date = cd.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 获得指定日期的7天前的时间
     */
    public static String getSevenDaysAgo(String datetime) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
            Calendar cd = Calendar.getInstance();
            cd.setTime(date);
            //把日期减去7天
            cd.add(Calendar.DATE, -7);
            date = cd.getTime();
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return getSevenDaysAgo();
    }

    public static long parseDateTimeToMillis(String datetime) {
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = df.parse(datetime);
            return date.getTime();
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        // A parse failure returns the current time in milliseconds.
        return System.currentTimeMillis();
    }
}

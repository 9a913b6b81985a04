/*
 * Builds date-range maps with "firstDay" and "lastDay" entries for the current week, the current
 * month and the last three months, and turns epoch milliseconds into date strings. Every result
 * uses the shared static SimpleDateFormat instances. The range ends keep the current time of day,
 * because only date fields are changed.
 */
package com.mz.businesstreasure.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DateUtils {

    /**
     * These formatters are shared by all calls. SimpleDateFormat keeps internal state while it
     * formats or parses, so overlapping calls from several threads can interfere.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat newFormatS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 获取周的日期
     */
    public static HashMap<String, String> getWeekfFLtDay() {
        // The week's start depends on the default locale. With a Monday-first week, SUNDAY plus
        // one week falls 13 days after the Monday; with a Sunday-first week, SUNDAY goes back to
        // the day before the Monday, and one more week gives the Monday plus 6.
        HashMap<String, String> map = new HashMap<String, String>();
        Calendar cal = Calendar.getInstance();
        // 设置为本周一
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // 获取本周一的日期
        String preMonday = df.format(cal.getTime());
        map.put("firstDay", preMonday);
        // 设置为周日并推后一周
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cal.add(Calendar.WEEK_OF_YEAR, 1);
        //获取本周日的日期
        String nextSunday = df.format(cal.getTime());
        map.put("lastDay", nextSunday);
        return map;
    }

    /**
     * 获取当月的1号和最后一天
     *
     * @return
     */
    public static HashMap<String, String> getThisMonthFLDay() {
        HashMap<String, String> map = new HashMap<String, String>();
        Calendar cale = null;
        cale = Calendar.getInstance();
        //设置当前月的最后一日
        cale.set(Calendar.DAY_OF_MONTH, cale.getActualMaximum(Calendar.DAY_OF_MONTH));
        map.put("lastDay", df.format(cale.getTime()));
        Log.d("tag", "---month---lastDay=" + df.format(cale.getTime()));
        //设置当前月的第一个日期
        cale.set(Calendar.DAY_OF_MONTH, 1);
        map.put("firstDay", df.format(cale.getTime()));
        Log.d("tag", "---month---firstday=" + df.format(cale.getTime()));

        return map;

    }

    /**
     * 获取3个月前到当前的时间范围
     *
     * @return
     */
    public static HashMap<String, String> getThreeMonthFLDay() {
        Calendar cale = Calendar.getInstance();
        // 当前时间作为最后一天
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("lastDay", df.format(cale.getTime()));
        Log.d("tag", "------last==" + df.format(cale.getTime()));
        // Calendar clamps the day when it subtracts months: day 31 becomes day 30 if the month
        // three back has only 30 days.
        cale.add(Calendar.MONTH, -3);
        map.put("firstDay", df.format(cale.getTime()));
        Log.d("tag", "------fist==" + df.format(cale.getTime()));
        return map;
    }

    public static String longToDateS(long millSec) {
        Date date = new Date(millSec);
        String sb = null;
        try {
            // Formatting and then parsing with df drops the milliseconds, so 999 ms and 0 ms past
            // the same second give the same text. A ParseException leaves the result null.
            Date d1 = df.parse(df.format(date));
            sb = newFormatS.format(d1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sb;
    }

    public static String longToDate(long millSec) {
        Date date = new Date(millSec);
        String sb = null;
        try {
            // Same round trip as longToDateS, but the output keeps only yyyy-MM-dd.
            Date d1 = df.parse(df.format(date));
            sb = newFormat.format(d1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sb;
    }
}

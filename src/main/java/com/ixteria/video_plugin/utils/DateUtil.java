/*
 * Builds Calendars from ABS_TIME fields, time strings or date-picker parts, and formats them with
 * US-locale patterns. Each formatter is made per call, and a null calendar formats to an empty
 * string.
 */
package com.ixteria.video_plugin.utils;

import com.ixteria.video_plugin.bean.ABS_TIME;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期与时间的转换
 */
public class DateUtil {

    public static Calendar getCalendar(ABS_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(time.dwYear, time.dwMonth, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
        // Clearing milliseconds makes two calendars built from the same fields compare equal.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** 录像段时间文本，如 "2026-12-17T08:30:00Z"，按其中数字取年月日时分秒 */
    public static Calendar getCalendar(String time) {
        return getCalendar(new ABS_TIME(time));
    }

    /** 日期选择器返回的年、月（1-12）、日 */
    public static Calendar getCalendar(String year, String month, String day) {
        // Starting from today's midnight leaves the time at 00:00:00.000 after only the date is
        // replaced.
        Calendar calendar = getDefaultQueryRecordStartDate();
        // The picker gives months 1–12 and Calendar counts from 0, e.g. "3" becomes index 2,
        // March. A non-numeric part throws NumberFormatException.
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        return calendar;
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getTime_nnnnyydd(Calendar calendar) {
        return format("yyyy-MM-dd HH:mm:ss", calendar);
    }

    /** 今天 0 点 */
    public static Calendar getDefaultQueryRecordStartDate() {
        // Uses the default time zone, so "today" is the device's local date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** 显示用日期 yyyy-MM-dd */
    public static String changeDateFormat(Calendar calendar) {
        return format("yyyy-MM-dd", calendar);
    }

    /** 数据库 TIMESTAMP 文本 */
    public static String calendarToTimestamp(Calendar calendar) {
        return format("yyyy-MM-dd HH:mm:ss", calendar);
    }

    private static String format(String pattern, Calendar calendar) {
        // Locale.US keeps digits and separators ASCII in any device language. A new
        // SimpleDateFormat per call avoids sharing that class across threads.
        return calendar == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }
}

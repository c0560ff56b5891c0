package com.ixvivel.message.utils;

import android.content.Context;

import com.ixvivel.message.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date texts of the message lists and the day format the platform's message search takes.
 */
public class DateUtil {

    /**
     * The day header text, e.g. month 3 and day 7 give "03-07".
     */
    public static String dateFormat(Context context, int month, int day) {
        return context.getString(R.string.msg_section_date_format, month, day);
    }

    /**
     * The weekday name of the date; month is 1-based.
     */
    public static String getWeek(Context context, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        String[] weeks = context.getResources().getStringArray(R.array.msg_week_days);
        return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Today at 00:00:00.000.
     */
    public static Calendar getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * The day as the platform takes it, e.g. "20261217".
     */
    public static String getTime_yyyymmdd(Calendar calendar) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }
}

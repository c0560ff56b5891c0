package com.ixvivel.gis.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Current time and the "yyyy-MM-dd HH:mm:ss" text shown for track times.
 */
public class GisTimeUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    /**
     * @param millis epoch milliseconds as text
     */
    public static String getTimeFromString(String millis) {
        return new SimpleDateFormat(FORMAT, Locale.getDefault()).format(Long.parseLong(millis));
    }

    public static String getTimeFromCalendar(Calendar calendar) {
        return new SimpleDateFormat(FORMAT, Locale.getDefault()).format(calendar.getTime());
    }
}

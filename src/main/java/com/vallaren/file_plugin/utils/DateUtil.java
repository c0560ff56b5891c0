package com.vallaren.file_plugin.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Labels for a day folder named yyyyMMdd: the date in the user's format and the weekday.
 */
public class DateUtil {

    /**
     * Returns the folder name unchanged when it is not a date.
     */
    public static String getDate(Context context, String day) {
        Date date = parse(day);
        return date == null ? day : DateFormat.getMediumDateFormat(context).format(date);
    }

    /**
     * Returns an empty string when the folder name is not a date.
     */
    public static String getWeek(Context context, String day) {
        Date date = parse(day);
        return date == null ? "" : new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
    }

    private static Date parse(String day) {
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(day);
        } catch (ParseException e) {
            return null;
        }
    }
}

/*
 * Builds the day lists from the device Calendar, so each month gets its real length. The TreeMap
 * keys sort as strings, which matches numeric order because years have four digits and months are
 * zero-padded. getAll and clearResource are synchronized on the class, so they never build and
 * clear the shared map at the same time.
 */
package com.ixteria.video_plugin.playback.view.customviews.datepickerview;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 日期选择器的数据：从 1970 年到今年，每年 12 个月（"01".."12"），每月的日期（"01".."31"），
 * 年、月按升序排列。结果缓存到 clearResource() 为止。
 */
public class PickerDataContent {

    private static final int START_YEAR = 1970;
    private static Map<String, Map<String, List<String>>> sAllData;

    private PickerDataContent() {
    }

    public static synchronized Map<String, Map<String, List<String>>> getAll(Context context) {
        if (sAllData == null) {
            Map<String, Map<String, List<String>>> years = new TreeMap<>();
            Calendar calendar = Calendar.getInstance();
            int endYear = calendar.get(Calendar.YEAR);
            for (int year = START_YEAR; year <= endYear; year++) {
                Map<String, List<String>> months = new TreeMap<>();
                for (int month = 0; month < 12; month++) {
                    // The one calendar is moved to the first of each month before getActualMaximum
                    // reads that month's length. For example, 2024 with month index 1 gives
                    // "01".."29". endYear is read once, before the calendar is moved.
                    calendar.set(year, month, 1);
                    List<String> days = new ArrayList<>();
                    for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
                        // Locale.US keeps the digits ASCII whatever the device locale is.
                        days.add(String.format(Locale.US, "%02d", day));
                    }
                    months.put(String.format(Locale.US, "%02d", month + 1), days);
                }
                years.put(String.valueOf(year), months);
            }
            sAllData = years;
        }
        return sAllData;
    }

    public static synchronized void clearResource() {
        sAllData = null;
    }
}

/*
 * Holds a date and time as separate int fields. It fills them either from a text whose first
 * fourteen digits are yyyyMMddHHmmss or from a Calendar, and formats them back into compact query
 * text.
 */
package com.ixteria.video_plugin.bean;

import java.util.Calendar;

/**
 * 绝对时间（年、月、日、时、分、秒），dwMonth 与 Calendar.MONTH 一样从 0 开始
 */
public class ABS_TIME {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;

    /**
     * 从录像段时间文本构造，取其中前 14 位数字：如 "2026-12-17T08:30:00Z" 或 "20261217T083000Z"
     */
    public ABS_TIME(String time) {
        // All non-digits are stripped, so separators do not matter; a null, or a text with fewer
        // than 14 digits, leaves every field 0, and digits beyond the fourteenth are ignored.
        String digits = time == null ? "" : time.replaceAll("\\D", "");
        if (digits.length() >= 14) {
            dwYear = Integer.parseInt(digits.substring(0, 4));
            // Month digits "01" give 0.
            dwMonth = Integer.parseInt(digits.substring(4, 6)) - 1;
            dwDay = Integer.parseInt(digits.substring(6, 8));
            dwHour = Integer.parseInt(digits.substring(8, 10));
            dwMinute = Integer.parseInt(digits.substring(10, 12));
            dwSecond = Integer.parseInt(digits.substring(12, 14));
        }
    }

    public ABS_TIME(Calendar calendar) {
        dwYear = calendar.get(Calendar.YEAR);
        dwMonth = calendar.get(Calendar.MONTH);
        dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        dwMinute = calendar.get(Calendar.MINUTE);
        dwSecond = calendar.get(Calendar.SECOND);
    }

    /**
     * 查询用时间文本 yyyyMMddTHHmmss，utc 为 true 时加 "Z"
     */
    public String toString(boolean utc) {
        // dwMonth is stored 0-based, so 1 is added back; month 11 prints as "12".
        return String.format("%04d%02d%02dT%02d%02d%02d%s", dwYear, dwMonth + 1, dwDay, dwHour, dwMinute,
                dwSecond, utc ? "Z" : "");
    }
}

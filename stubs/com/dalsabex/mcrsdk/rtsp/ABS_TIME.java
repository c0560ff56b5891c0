/*
 * Stand-in for the device SDK's absolute time value com.dalsabex.mcrsdk.rtsp.ABS_TIME (vendor
 * library, not available from any registry). Month is 1-based.
 */
package com.dalsabex.mcrsdk.rtsp;

import java.util.Calendar;

public class ABS_TIME {
    private int year, month, day, hour, minute, second;

    public int getYear() { return year; }
    public void setYear(int v) { year = v; }
    public int getMonth() { return month; }
    public void setMonth(int v) { month = v; }
    public int getDay() { return day; }
    public void setDay(int v) { day = v; }
    public int getHour() { return hour; }
    public void setHour(int v) { hour = v; }
    public int getMinute() { return minute; }
    public void setMinute(int v) { minute = v; }
    public int getSecond() { return second; }
    public void setSecond(int v) { second = v; }

    /** Epoch milliseconds of this time in the default time zone. */
    long toMillis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }
}

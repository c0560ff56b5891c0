/*
 * Draws one day as a horizontal strip, in this order: a dark background, an optional highlighted
 * range, coloured recording segments, hourly ticks with labels, an optional red alarm dot, a thin
 * played-progress bar and a yellow middle line. xOf turns every time in milliseconds into an x
 * position, measured from the midnight held in mDayStartMillis and offset by the middle-line
 * padding. The outer scroll offset comes in through setStartDrawX, and getCurrentTime converts it
 * back to seconds of the day.
 */
package com.ixteria.video_plugin.playback.view.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 回放时间轴：一天 24 小时的刻度尺，录像段按类型着色画在刻度上。
 * 刻度从 x = 中线偏移（屏幕宽度一半）处的 00:00 开始，每小时 getUintValue() 像素；
 * 外层横向滚动 startDrawX 像素时，屏幕中线对准的时间即当前时间。
 */
public class TimeLineView extends View {

    private static final int HOURS = 24;
    private static final int DAY_SECONDS = HOURS * 3600;

    /**
     * 120 dp in pixels; at density 2 this is 240 px per hour and 5760 px for the whole day.
     */
    private final int mUnitValue;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each entry is {begin millis, end millis, record type}; the type is cast back to int when
     * drawing.
     */
    private final List<long[]> mTimeSlices = new ArrayList<>();
    private int mMiddleLinePadding;
    private int mMiddleLineTop;
    private int mMiddleLineBottom;
    private int mStartDrawX;
    private long mDayStartMillis;
    private long mBeginCalendarTime;
    private long mEndCalendarTime;
    private long mTagCalendarTime;
    private long mPlayedMillis;

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mUnitValue = (int) (120 * context.getResources().getDisplayMetrics().density);
        mPaint.setTextSize(10 * context.getResources().getDisplayMetrics().density);
        setTimeDate(Calendar.getInstance());
    }

    /** 每小时的像素数 */
    public int getUintValue() {
        return mUnitValue;
    }

    /**
     * @param middleLinePadding 00:00 刻度到左边的距离（外层可见宽度的一半）
     * @param top               中线上端留白
     * @param bottom            中线下端留白
     */
    public void setMiddleLinePadding(int middleLinePadding, int top, int bottom) {
        mMiddleLinePadding = middleLinePadding;
        mMiddleLineTop = top;
        mMiddleLineBottom = bottom;
        invalidate();
    }

    /** 时间轴所显示的日期，录像段和告警时间按这一天的 0 点换算位置 */
    public void setTimeDate(Calendar calendar) {
        // Clones the Calendar, so the caller's instance is not changed; null means the current
        // day.
        Calendar day = (Calendar) (calendar == null ? Calendar.getInstance() : calendar).clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        mDayStartMillis = day.getTimeInMillis();
        invalidate();
    }

    public void cleanTimeSlice() {
        mTimeSlices.clear();
        invalidate();
    }

    /** 添加一个录像段，index 为其序号，recordType 决定颜色 */
    public void addTimeSlice(int index, Calendar begin, Calendar end, int recordType) {
        if (begin != null && end != null) {
            // Only stores the segment; it appears on the next onDraw.
            mTimeSlices.add(new long[]{begin.getTimeInMillis(), end.getTimeInMillis(), recordType});
        }
    }

    /** 滚动距离即当前时间所在的像素，限定在 0 点到 24 点之间 */
    public void setStartDrawX(int startDrawX) {
        // At 240 px per hour the upper bound is 5760, the 24:00 position.
        mStartDrawX = Math.max(0, Math.min(startDrawX, mUnitValue * HOURS));
    }

    public int getStartDrawX() {
        return mStartDrawX;
    }

    /** 中线对准的时间，单位秒（从所选日期 0 点算起） */
    public long getCurrentTime() {
        // Example at 240 px per hour: 600 px gives 600 * 3600 / 240 = 9000 s, shown as 02:30:00;
        // the full 5760 px would give 86400, which is capped at 86399, shown as 23:59:59.
        return Math.min(DAY_SECONDS - 1, (long) mStartDrawX * 3600 / mUnitValue);
    }

    /** 中线对准的时间 HH:mm:ss */
    public String getShowTime() {
        long seconds = getCurrentTime();
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** 播放器当前播放到的时间 */
    public void updateCurrentTime(Calendar calendar) {
        mPlayedMillis = calendar == null ? 0 : calendar.getTimeInMillis();
        invalidate();
    }

    /** 告警前后的录像区间起点（毫秒），0 表示没有 */
    public void setBeginCalendarTime(long time) {
        mBeginCalendarTime = time;
        invalidate();
    }

    public void setEndCalendarTime(long time) {
        mEndCalendarTime = time;
        invalidate();
    }

    /** 告警发生时间（毫秒），在时间轴上画一个标记，0 表示没有 */
    public void setTagCalendarTime(long time) {
        mTagCalendarTime = time;
        invalidate();
    }

    /** 某一时刻在本视图中的横坐标，限定在当天之内 */
    private float xOf(long millis) {
        // Times before midnight clamp to the left end and times after the day clamp to the right
        // end; for example, 90 minutes after midnight is 5400 s, drawn at padding + 360 px with
        // 240 px per hour.
        long seconds = Math.max(0, Math.min(DAY_SECONDS, (millis - mDayStartMillis) / 1000));
        return mMiddleLinePadding + seconds * mUnitValue / 3600f;
    }

    private static int colorOf(int recordType) {
        switch (recordType) {
            case 2:
                return 0xFFF5A623; // 移动侦测
            case 4:
                return 0xFFE94B3C; // 报警
            case 16:
                return 0xFF4CAF50; // 手动
            // Any other type, including 0, gets this colour.
            default:
                return 0xFF2E7CF6; // 计划
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Bars fill the lower two thirds of the height; hour labels are drawn just above this
        // line.
        int sliceTop = height / 3;
        mPaint.setColor(0xFF3A3A3A);
        // Drawn first, so everything drawn later paints over it.
        canvas.drawRect(xOf(mDayStartMillis), sliceTop, xOf(mDayStartMillis + DAY_SECONDS * 1000L), height, mPaint);
        if (mBeginCalendarTime > 0 && mEndCalendarTime > mBeginCalendarTime) {
            mPaint.setColor(0x55FFFFFF);
            canvas.drawRect(xOf(mBeginCalendarTime), sliceTop, xOf(mEndCalendarTime), height, mPaint);
        }
        for (long[] slice : mTimeSlices) {
            mPaint.setColor(colorOf((int) slice[2]));
            canvas.drawRect(xOf(slice[0]), sliceTop, xOf(slice[1]), height, mPaint);
        }
        mPaint.setColor(Color.LTGRAY);
        for (int hour = 0; hour <= HOURS; hour++) {
            // Hour n sits at padding + n * mUnitValue, the same x that xOf gives for that hour.
            float x = mMiddleLinePadding + hour * mUnitValue;
            canvas.drawLine(x, sliceTop, x, sliceTop + height / 6f, mPaint);
            canvas.drawText(String.format(Locale.US, "%02d:00", hour), x + 2, sliceTop - 2, mPaint);
        }
        if (mTagCalendarTime > 0) {
            mPaint.setColor(Color.RED);
            float x = xOf(mTagCalendarTime);
            canvas.drawCircle(x, sliceTop, 4 * getResources().getDisplayMetrics().density, mPaint);
        }
        if (mPlayedMillis > 0) {
            mPaint.setColor(Color.WHITE);
            // A 2 px bar along the bottom edge, from midnight to the played time.
            canvas.drawRect(xOf(mDayStartMillis), height - 2, xOf(mPlayedMillis), height, mPaint);
        }
        mPaint.setColor(Color.YELLOW);
        // The view is scrolled by mStartDrawX and the padding is half the visible width, so this
        // line sits at the centre of what is visible.
        float middle = mStartDrawX + mMiddleLinePadding;
        canvas.drawLine(middle, mMiddleLineTop, middle, height - mMiddleLineBottom, mPaint);
    }
}

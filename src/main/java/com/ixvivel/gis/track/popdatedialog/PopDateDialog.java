/*
 * Shows a full-width dialog anchored at the bottom of the screen, with five cyclic wheels for
 * year, month, day, hour and minute, and reports the chosen moment to a PopDateDialogListener. The
 * constructor seeds five fields from a millisecond time, builds the wheels from that state, and
 * registers this instance as listener on every wheel. When a scroll finishes, the matching field
 * takes that wheel's current item; a year or month change also rebuilds the day wheel so its
 * length fits the month. The OK button packs the fields into a Calendar and sends it to the start
 * or end callback chosen by setStartOrEnd.
 */
package com.ixvivel.gis.track.popdatedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.gis.R;
import com.ixvivel.gis.track.popdatedialog.intrf.OnWheelChangedListener;
import com.ixvivel.gis.track.popdatedialog.intrf.OnWheelScrollListener;
import com.ixvivel.gis.track.popdatedialog.intrf.PopDateDialogListener;
import com.ixvivel.gis.track.popdatedialog.wheels.EnumWheelType;
import com.ixvivel.gis.track.popdatedialog.wheels.WheelView;
import com.ixvivel.gis.track.popdatedialog.wheels.YearWheelAdapter;
import com.kilo.ecs.CLog;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 从底部弹出的日期时间选择对话框的封装类
 */
public class PopDateDialog implements OnWheelChangedListener, OnWheelScrollListener, View.OnClickListener {
    private static final String TAG = "PopDialog";
    private Context mContext;
    private static final String DAY_UNIT = "日";
    private static final String YEAR_UNIT = "年";
    private static final String MONTH_UNIT = "月";
    private static final String HOUR_UNIT = "时";
    private static final String MINUTE_UNIT = "分";
    private Dialog mDialog;
    private TextView mCancelTxt;
    private TextView mOkTxt;

    private WheelView mYearWheel;
    private WheelView mMonthWheel;
    private WheelView mDayWheel;
    private WheelView mHourWheel;
    private WheelView mMinuteWheel;


    /**
     * These fields hold wheel item indexes, not display text; initDate seeds them, and they change
     * only when a scroll finishes or when changeDayAdapter clamps the day.
     */
    private int mYear = 0;
    /**
     * Zero-based as in Calendar.MONTH, which lines up with the month wheel, where index 0 shows
     * 1月.
     */
    private int mMonth = 0;
    private int mDay = 0;
    private int mHour = 0;
    private int mMinute = 0;

    /**
     * Defaults to false, so unless setStartOrEnd(true) is called, the OK button reports through
     * endTimeConfirm.
     */
    private boolean mIsStartTimeType;

    private PopDateDialogListener mListener;

    /**
     * @param context
     * @param listener
     * @param timeMill 初始化显示时间
     */
    public PopDateDialog(Context context, PopDateDialogListener listener, long timeMill) {
        this.mContext = context;
        // Must run before initViews, which positions each wheel from these fields.
        initDate(timeMill);
        mDialog = new Dialog(mContext,R.style.DialogFromBottomStyle);
        mDialog.setCancelable(false);
        View root = LayoutInflater.from(mContext).inflate(R.layout.include_time_layout, null);
        initViews(root);
        mDialog.setContentView(root);
        Window mWindow = mDialog.getWindow();
      
        WindowManager.LayoutParams lp = mWindow.getAttributes();
      
        // The context must be an Activity, because getScreenWidth casts it.
        lp.width = getScreenWidth(mContext);
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.dialogAnimFromBottom);
        mWindow.setAttributes(lp);
        mListener = listener;
        mDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Splits the time into fields in the default time zone; for example, a time in March gives
     * mMonth 2, not 3.
     */
    private void initDate(long timeMill) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMill);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        CLog.d(TAG,"mMonth is "+mMonth);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
    }

    public void showDialog() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private void initViews(View root) {
        mCancelTxt = (TextView) root.findViewById(R.id.gis_time_select_cancel_btn);
        mCancelTxt.setOnClickListener(this);
        mOkTxt = (TextView) root.findViewById(R.id.gis_time_select_ok_btn);
        mOkTxt.setOnClickListener(this);

        // Each adapter maps item index i to the value min+i. The year wheel (min 0) therefore
        // shows a value equal to its index, while the month and day wheels (min 1) show index+1.
        YearWheelAdapter year = new YearWheelAdapter(0, 10000);
        YearWheelAdapter month = new YearWheelAdapter(1, 12);
        YearWheelAdapter day = new YearWheelAdapter(1, 31);
        YearWheelAdapter hour = new YearWheelAdapter(0, 23);
        YearWheelAdapter minite = new YearWheelAdapter(0, 59);
        year.setUnitString(YEAR_UNIT);
        month.setUnitString(MONTH_UNIT);
        day.setUnitString(DAY_UNIT);
        hour.setUnitString(HOUR_UNIT);
        minite.setUnitString(MINUTE_UNIT);
        mYearWheel = (WheelView) root.findViewById(R.id.wheelView1);
        setUpWheels(mYearWheel, year, mYear, EnumWheelType.YEAR);
        mMonthWheel = (WheelView) root.findViewById(R.id.wheelView2);
        setUpWheels(mMonthWheel, month, mMonth, EnumWheelType.MONTH);
        mDayWheel = (WheelView) root.findViewById(R.id.wheelView3);
        setUpWheels(mDayWheel, day, mDay, EnumWheelType.DAY);
        mHourWheel = (WheelView) root.findViewById(R.id.wheelView4);
        setUpWheels(mHourWheel, hour, mHour, EnumWheelType.HOUR);
        mMinuteWheel = (WheelView) root.findViewById(R.id.wheelView5);
        setUpWheels(mMinuteWheel, minite, mMinute, EnumWheelType.MINITE);
        // Runs last because it reads the month, year and day wheels, which must all be set up by
        // this point.
        changeDayAdapter();
    }

    private void setUpWheels(WheelView wheel, YearWheelAdapter adapter, int num, EnumWheelType type) {
        wheel.setAdapter(adapter);
        wheel.setCurrentItem(num, type);
        // Of the callbacks registered below, only onScrollingFinished does any work, so the fields
        // change only when a drag ends, not while a wheel turns.
        wheel.setCyclic(true);
        wheel.setSelectTxtColor(R.color.gis_black_color);
        wheel.addChangingListener(this);
        wheel.addScrollingListener(this);
    }

    /**
     * @param context
     * @return
     * @note 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        // The cast throws ClassCastException for any Context that is not an Activity, such as an
        // application context.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * @param context
     * @return
     * @note 获取屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        return dm.heightPixels;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Wheels are told apart by layout id. Year and month changes call changeDayAdapter because
        // the number of days depends on both.
        if (wheel.getId() == R.id.wheelView1) {
            mYear = wheel.getCurrentItem();
            changeDayAdapter();
        } else if (wheel.getId() == R.id.wheelView2) {
            mMonth = wheel.getCurrentItem();
            changeDayAdapter();
        } else if (wheel.getId() == R.id.wheelView3) {
            mDay = wheel.getCurrentItem();

        } else if (wheel.getId() == R.id.wheelView4) {
            mHour = wheel.getCurrentItem();
        } else if (wheel.getId() == R.id.wheelView5) {
            mMinute = wheel.getCurrentItem();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    @Override
    public void onClick(View v) {
        Calendar tempCalendar = null;
        // With no listener, neither button reacts; the dialog is not even dismissed.
        if (mListener != null) {
            if (v.getId() == R.id.gis_time_select_cancel_btn) {
                mListener.cancelOnClick();
                dismiss();
            } else if (v.getId() == R.id.gis_time_select_ok_btn) {
                dismiss();
                tempCalendar = Calendar.getInstance();
                // Seconds and milliseconds keep the current time's values from
                // Calendar.getInstance, and each field is passed exactly as the wheel index it
                // holds.
                tempCalendar.set(mYear, mMonth, mDay, mHour, mMinute);
                if (mIsStartTimeType) {
                    mListener.startTimeConfirm(tempCalendar);
                } else {
                    mListener.endTimeConfirm(tempCalendar);
                }
            }
        }
    }


    /**
     * @param startOrEnd 是开始时间还是结束时间
     */
    public void setStartOrEnd(boolean startOrEnd) {
        mIsStartTimeType = startOrEnd;
    }

    /**
     * @note 改变day的adpater
     */
    protected void changeDayAdapter() {
        // The month wheel reports Calendar.MONTH (0-based); values outside 1 to 12 leave the day
        // wheel as it is.
        int month = mMonthWheel.getCurrentItem() + 1;
        // For example, a month item of 1 gives month 2 (February), which gets 28 or 29 days;
        // months 4, 6, 9 and 11 fall to the final branch and get 30.
        if (month <= 12 && month > 0) {
            // A fresh 1 to 31 adapter is built on every call and then narrowed with setMaxValue,
            // so switching back to a 31-day month restores the full range.
            YearWheelAdapter day = new YearWheelAdapter(1, 31);
            day.setUnitString(DAY_UNIT);
            if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
                mDayWheel.setAdapter(day);
            else if (month == 2) {
                // The year wheel's index is the year itself, because its adapter starts at 0.
                if (checkIsLeapYear(mYearWheel.getCurrentItem())) {
                    // The item is read before setAdapter replaces the adapter. mDay is set by hand
                    // below because these programmatic moves do not pass through
                    // onScrollingFinished.
                    int temp = mDayWheel.getCurrentItem();
                    day.setMaxValue(29);
                    mDayWheel.setAdapter(day);

                    if (temp == 30 || temp == 31) {
                        mDayWheel.setCurrentItem(29, EnumWheelType.DAY);
                        mDay = 29;
                    }
                } else {
                    int temp = mDayWheel.getCurrentItem();
                    day.setMaxValue(28);
                    mDayWheel.setAdapter(day);
                    // For example, a day item of 30 in a non-leap February is clamped to 28.
                    if (temp == 30 || temp == 31 || temp == 29) {
                        mDayWheel.setCurrentItem(28, EnumWheelType.DAY);
                        mDay = 28;
                    }
                }
            } else {
                int temp = mDayWheel.getCurrentItem();
                day.setMaxValue(30);
                mDayWheel.setAdapter(day);
                if (temp == 31) {
                    mDayWheel.setCurrentItem(30, EnumWheelType.DAY);
                    mDay = 30;
                }
            }
        }
    }

    /**
     * @param year
     * @return 判断是否闰年
     */
    protected boolean checkIsLeapYear(int year) {
        GregorianCalendar temp = new GregorianCalendar();
        // After the Gregorian cutover, a year is leap when divisible by 4, except century years
        // not divisible by 400.
        return temp.isLeapYear(year);
    }
}

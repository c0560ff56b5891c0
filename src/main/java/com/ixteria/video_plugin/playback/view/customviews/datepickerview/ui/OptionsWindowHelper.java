/*
 * Static helper that builds a three-column year/month/day picker window from a nested
 * year→month→days map and reports the confirmed choice as strings. builder must run first: it
 * stores the listener, a start calendar (a default one when null) and a new window in shared
 * static fields. initData then reads those fields, fills the picker through setPickerData,
 * preselects the calendar's date and installs a selection callback that maps the chosen indexes
 * back through the same static lists.
 */
package com.ixteria.video_plugin.playback.view.customviews.datepickerview.ui;

import android.app.Activity;

import com.ixteria.video_plugin.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 时间控件辅助类
 */
public class OptionsWindowHelper {

    private OptionsWindowHelper() {
    }

    /**
     * Year that picker index 0 stands for; initData subtracts it from the start year, so 2024
     * selects index 54.
     */
    public static final int START_YEAR = 1970;
    /**
     * The column lists are built once by setPickerData and shared by every later window and by the
     * selection callback.
     */
    private static List<String> options1Items = null;
    private static List<List<String>> options2Items = null;
    private static List<List<List<String>>> options3Items = null;
    private static CharacterPickerWindow mOptions = null;
    private static OnOptionsSelectListener mListener = null;
    private static Calendar mCalendar = null;
    private static final String TAG = "OptionsWindowHelper";

    //设置一个点击会话监听器
    public static void registerClickListener(OnOptionsSelectListener listener) {
        // Replaces the listener for an already installed callback too, because the callback reads
        // mListener only when a choice is confirmed.
        mListener = listener;
    }

    public static CharacterPickerWindow builder(Activity context, OnOptionsSelectListener listener,
                                                Calendar calendar) {
        mListener = listener;
        mCalendar = null == calendar ? DateUtil.getDefaultQueryRecordStartDate() : calendar;
        mOptions = new CharacterPickerWindow(context);
        return mOptions;
    }

    public static void initData(Map<String, Map<String, List<String>>> data) {
        // Needs builder to have run first, since mCalendar and mOptions are set only there;
        // otherwise this throws NullPointerException.
        int startYear = mCalendar.get(Calendar.YEAR);
        int startMonth = mCalendar.get(Calendar.MONTH) + 1;
        int startDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        // A start year of 1970 or earlier skips filling, preselection and the callback altogether.
        if (startYear > START_YEAR) {
            setPickerData(mOptions.getPickerView(), mCalendar, data);
            // The indexes assume one sorted year entry per year from 1970 and twelve months per
            // year: 2024-03-15 gives 54, 2, 14.
            mOptions.setSelectOptions(startYear - START_YEAR, startMonth - 1, startDay - 1);
            mOptions.setCyclic(true);
            //监听确定选择按钮
            mOptions.setOnoptionsSelectListener(new CharacterPickerWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    if (mListener != null) {
                        //返回的分别是年、月、日
                        String tx1 = options1Items.get(options1);
                        String tx2 = options2Items.get(options1).get(
                                option2);
                        String tx3 = options3Items.get(options1).get(option2)
                                .get(options3);
                        mListener.onOptionsSelect(tx1, tx2, tx3);
                    }
                }
            });
        }

    }

    /**
     * 给数据展示的数据源设置年月日内容
     */
    public static void setPickerData(CharacterPickerView mBottomview, Calendar calendar,
                                     Map<String, Map<String, List<String>>> data) {
        // The lists are built only on the first call; later calls reuse the cached lists and
        // ignore the data passed in.
        if (null == options1Items) {
            options1Items = new ArrayList<String>();
            options2Items = new ArrayList<List<String>>();
            options3Items = new ArrayList<List<List<String>>>();
            List<String> month = new ArrayList<String>();
            @SuppressWarnings("unchecked")
            List<String>[] day = new List[12];
            List<String> years = new ArrayList<String>(data.keySet());
            Collections.sort(years);
            for (String year : years) {
                //年
                //月
                Map<String, List<String>> monthData = data.get(year);
                options1Items.add(year);
                int number = 0;
                for (Map.Entry<String, List<String>> monthEntry : monthData
                        .entrySet()) {
                    number++;
                    String mon = monthEntry.getKey();
                    if (number > 12) {
                        continue;
                    }
                    month.add(mon);
                    List<String> days = monthEntry.getValue();
                    Collections.sort(days);
                    // Month keys must parse as integers 1 to 12: "03" fills slot 2, non-numeric
                    // text throws NumberFormatException, and out-of-range values throw
                    // ArrayIndexOutOfBoundsException.
                    day[Integer.parseInt(mon) - 1] = days;
                    // A year's months and days are stored only when its twelfth month arrives;
                    // getList copies the current slot references, so reusing the day array for the
                    // next year leaves stored lists unchanged.
                    if (number == 12) {
                        // Sorting is by string order, which matches numeric order only when month
                        // keys have equal width, such as "02" and "11".
                        Collections.sort(month);
                        options2Items.add(month);
                        options3Items.add(getList(day));
                        number = 0;
                        month = new ArrayList<>();
                    }
                }
            }
            Collections.sort(options1Items);
        }
        mBottomview.setPicker(options1Items, options2Items, options3Items, calendar);
    }

    /**
     * Returns null for a null array, otherwise a new list with one element per slot, where
     * unfilled slots stay null.
     */
    private static List<List<String>> getList(List<String>[] s) {
        List<List<String>> resultList = null;
        if (null == s) {
            return resultList;
        }
        resultList = new ArrayList<List<String>>();
        for (int i = 0; i < s.length; i++) {
            resultList.add(s[i]);
        }
        return resultList;
    }

    /**
     * 回调接口
     */
    public static interface OnOptionsSelectListener {
        void onOptionsSelect(String year, String month, String day);
    }

}

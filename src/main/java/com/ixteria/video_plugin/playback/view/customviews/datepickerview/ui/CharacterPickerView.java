/*
 * Lays out three equal-width NumberPicker wheels and keeps the lower wheels in step with the upper
 * ones. The second wheel shows options2 at the first wheel's index, and the third shows options3
 * at the first two indices. setPicker stores the lists and picks a start position. Every change on
 * the first or second wheel refills the wheels below it through setCurrentItems, which clamps the
 * old selections into the new lists. getCurrentItems returns the three positions in those lists,
 * not date values.
 */
package com.ixteria.video_plugin.playback.view.customviews.datepickerview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.List;

/**
 * 三级联动的滚轮选择器（年、月、日）：第二级随第一级变化，第三级随前两级变化
 */
public class CharacterPickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private final NumberPicker[] mWheels = new NumberPicker[3];
    private List<String> mOptions1;
    private List<List<String>> mOptions2;
    private List<List<List<String>>> mOptions3;

    public CharacterPickerView(Context context) {
        this(context, null);
    }

    public CharacterPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < mWheels.length; i++) {
            mWheels[i] = new NumberPicker(context);
            // Blocks the pickers' inner text field from taking focus, so values are picked by
            // scrolling rather than typed.
            mWheels[i].setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            mWheels[i].setOnValueChangedListener(this);
            addView(mWheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** 设置三级数据，calendar 所在的年、月、日作为初始选中项 */
    public void setPicker(List<String> options1, List<List<String>> options2, List<List<List<String>>> options3,
                          Calendar calendar) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        setValues(mWheels[0], options1, 0);
        if (calendar != null) {
            // Calendar.MONTH is 0-based and the day is made 0-based, which matches list positions
            // when months and days are listed in order from "01". A year missing from options1
            // gives -1, which setValues clamps to the first year.
            setCurrentItems(options1.indexOf(String.valueOf(calendar.get(Calendar.YEAR))),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) - 1);
        } else {
            setCurrentItems(0, 0, 0);
        }
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        // Does nothing until setPicker has stored the lists. The lower lists are chosen with each
        // wheel's value after clamping, so an out-of-range option1 still selects a valid index.
        if (mOptions1 == null) {
            return;
        }
        setValues(mWheels[0], mOptions1, option1);
        setValues(mWheels[1], mOptions2.get(mWheels[0].getValue()), option2);
        setValues(mWheels[2], mOptions3.get(mWheels[0].getValue()).get(mWheels[1].getValue()), option3);
    }

    public void setCyclic(boolean cyclic) {
        for (NumberPicker wheel : mWheels) {
            wheel.setWrapSelectorWheel(cyclic);
        }
    }

    public int[] getCurrentItems() {
        return new int[]{mWheels[0].getValue(), mWheels[1].getValue(), mWheels[2].getValue()};
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // A change on wheel one or two reloads the lower wheels and keeps their positions where
        // they fit. For example, day index 30 (the 31st) in a 30-day month becomes index 29. A
        // change on the third wheel needs no reload.
        if (picker != mWheels[2]) {
            int[] items = getCurrentItems();
            setCurrentItems(items[0], items[1], items[2]);
        }
    }

    /** 换数据时先清掉旧的显示值，避免新旧长度不一致；选中项超出范围时取最后一项 */
    private static void setValues(NumberPicker wheel, List<String> values, int selected) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // Math.max keeps the maximum at 0 for an empty list.
        wheel.setMaxValue(Math.max(0, values.size() - 1));
        wheel.setDisplayedValues(values.toArray(new String[0]));
        wheel.setValue(Math.max(0, Math.min(selected, values.size() - 1)));
    }
}

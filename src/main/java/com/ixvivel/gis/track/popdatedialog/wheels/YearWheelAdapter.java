package com.ixvivel.gis.track.popdatedialog.wheels;

/**
 * Numeric Wheel adapter.
 */
public class YearWheelAdapter implements WheelAdapter {
    
    // Values
    public static final int Default_MIN_VALUE = 1;
    public static final int DEFAULT_MAX_VALUE = 9;
    
    // Min value
    private int minValue;
    // Max value
    public int mMaxValue;

    private String mUnitString;
    
    // format
    private String format;

    /**
     * Default constructor
     */
    public YearWheelAdapter() {
        this(Default_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public YearWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }
    public void setUnitString(String unit){
        mUnitString = unit;
    }
    public String getUnitString(){
        return mUnitString;
    }
    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public YearWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.mMaxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are inclusive: 1 to 31 gives 31 items.
        return mMaxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // Index 0 maps to minValue; out-of-range indexes return null.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // A format string replaces the unit; with neither set, Java string concatenation
            // appends "null".
            return format != null ? String.format(format, value) : Integer.toString(value)+mUnitString;
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Digits of the larger magnitude plus one for a minus sign, e.g. -5 to 12 gives 3. The
        // unit string is not counted.
        int max = Math.max(Math.abs(mMaxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
    /**
     * Only the top moves, so a 1 to 31 adapter set to 28 has 28 items.
     */
    public void setMaxValue(int max){
        this.mMaxValue = max;
    }
}

/*
 * Maps index 0..count-1 to minValue + index, formatted with String.format when a format is set and
 * as plain digits otherwise. For example, min 1, max 12 and "%02d" give 12 items, with index 0
 * shown as "01".
 */
package com.ixteria.video_plugin.realplay.view.customviews;

/**
 * Numeric wheel adapter: the values min..max (both included), each shown with the format.
 */
public class WheelAdapter implements IWheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public WheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // If max is below min the count is 0 or negative, and getItem returns null for every
        // index.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Digits of the larger absolute bound, plus one for a minus sign when min is negative;
        // e.g. -5..120 gives 3 + 1 = 4.
        int maxLen = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        return minValue < 0 ? maxLen + 1 : maxLen;
    }
}

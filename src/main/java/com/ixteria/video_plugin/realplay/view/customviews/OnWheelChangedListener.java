package com.ixteria.video_plugin.realplay.view.customviews;

/**
 * Wheel changed listener interface. The onChanged() method is called whenever
 * current wheel positions is changed: -newValue and oldValue represent new and
 * old wheel values
 */
public interface OnWheelChangedListener {
    /**
     * Passes the wheel whose value changed, so one listener can serve several wheels.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

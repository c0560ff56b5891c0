package com.ixvivel.gis.track.popdatedialog.intrf;

import com.ixvivel.gis.track.popdatedialog.wheels.WheelView;

/**
 * Interface defining the callback to be invoked when a wheel scrolling started and finished.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}

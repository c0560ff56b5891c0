package com.ixteria.video_plugin.realplay.view.customviews;

/**
 * Wheel scrolling listener interface. It is called when wheel scrolling is
 * started and finished
 */
public interface OnWheelScrollListener {
    /**
     * Scrolling starts notification.
     *
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Scrolling ends notification
     *
     * @param wheel the view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}

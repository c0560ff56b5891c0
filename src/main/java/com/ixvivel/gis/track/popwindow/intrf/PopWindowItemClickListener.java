/*
 * Callbacks from the search dialog: each time tap passes its stored milliseconds, and playback
 * receives the validated search.
 */
package com.ixvivel.gis.track.popwindow.intrf;

public interface PopWindowItemClickListener {
    public void startTimeOnClick(long currentTime);

    public void endTimeOnClick(long currentTime);

    public void startPlaybackBtnOnClick(String trackIndexCode, long startTime, long endTime, String speedType);
}

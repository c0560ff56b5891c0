/*
 * Declares the contract of a stream engine. A listener receives the data and messages, and live or
 * playback sessions are started and stopped. Recording and playback controls (pause, resume,
 * speed, seeking, position) work on those sessions. Stream failures surface as PNetSDKException or
 * DNetSDKException.
 */
package com.mobile.netSDK;

import android.net.Uri;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.PNetSDKException;

/**
 * A stream engine: live and playback sessions whose data and messages go to the listener.
 */
public interface NetSDKEngine {
    void setDataAndMessageListener(DataAndMessageCallback listener);

    void liveStart(Uri uri) throws PNetSDKException, DNetSDKException;

    void liveStop();

    /**
     * startRecord reports its outcome as a boolean result and throws no checked exception.
     */
    boolean startRecord(String fileFolder, String recordName);

    void stopRecord();

    void playbackStart(Uri uri) throws PNetSDKException, DNetSDKException;

    void playbackStop();

    void playbackResume() throws PNetSDKException, DNetSDKException;

    void playbackPause() throws PNetSDKException, DNetSDKException;

    void playbackFast() throws PNetSDKException, DNetSDKException;

    void playbackSlow() throws PNetSDKException, DNetSDKException;

    void playbackLocate(long locateTime) throws PNetSDKException, DNetSDKException;

    void playbackLocate(long time, Uri uri) throws PNetSDKException, DNetSDKException;

    int getPlaybackPosition() throws PNetSDKException, DNetSDKException;

    void setPlayStatus(boolean isOnPlay);

    void setMediaPlayerStatus(int mediaPlayerStatus);
}

/*
 * Declares the playback operations a model offers its caller: starting, pausing, resuming, seeking
 * by time and stopping a stream on a SurfaceView, along with capture, recording, audio, stream
 * statistics and surface lifecycle.
 */
package com.ixteria.video_plugin.playback.model.playbackModel.intf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.playback.presenter.intf.PlaybackMessageCallback;
import com.mobile.mediaplayer.MediaPlayer;

import java.util.Calendar;

public interface IPlaybackModel {
    /**
     * The listener passed here receives rate and length updates while the returned MediaPlayer
     * plays.
     */
    MediaPlayer startPlayback(SurfaceView mSurfaceView, String playUrl, OnStreamListener mStreamListener, CameraInfo cameraInfo);

    void stopPlayback();

    void destoryPlayback();

    boolean pausePlayback();

    boolean resumePlayback();

    void startPlaybackByTime(String strTime, long sbsTime);

    int getDecodeType();

    long getStreamLength();

    long getStreamRate();

    Calendar getOSDTime();

    //获取库内部错误描述
    void getLastErrorDesc();

    //获取库内部错误码
    void getLastErrorCode();

    void setPlaybackMessageCallback(PlaybackMessageCallback callback);

    //截图
    String capturePicture();

    //截图(最近播放)
    String capturePictureOfRecent();

    boolean startRecord();

    /**
     * Pairs with startRecord; returns a String result for the finished recording.
     */
    String stopRecord();

    boolean startAudio();

    boolean stopAudio();

    void setPlaybackStatus(int playbackStatus);

    void cancelCheckDisplayTimer();

    void createSurfaceView(SurfaceHolder holder);

    void destorySurfaceView();
}

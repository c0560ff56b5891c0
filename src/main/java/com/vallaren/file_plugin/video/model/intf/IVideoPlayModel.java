/*
 * Player contract covering the surface lifecycle, start, stop, pause and resume, sound toggling,
 * frame capture, a progress timer and seeking by percent. Boolean methods report success;
 * VideoDetailPresenter reads getErrorCode and getErrorDesc right after a false result or an empty
 * capture path.
 */
package com.vallaren.file_plugin.video.model.intf;

import android.view.SurfaceHolder;

import com.vallaren.file_plugin.video.bean.VideoPlayState;
import com.vallaren.file_plugin.video.bean.VideoSoundState;

public interface IVideoPlayModel {
    long getFileTime();
    void getPlayTime();
    void createSurfaceHolder(SurfaceHolder surfaceHolder);
    void destroySurfaceHolder();
    boolean startPlay(String path);
    void stopPlay();
    boolean pausePlay();
    boolean resumePlay();
    VideoPlayState getPlayState();
    VideoSoundState getSoundState();
    boolean openSound();
    boolean closeSound();
    String capture(String cameraName);
    void resumeTimer();
    void pauseTimer();
    void setPlayByPercent(int percent);
    int getErrorCode();
    String getErrorDesc();
}

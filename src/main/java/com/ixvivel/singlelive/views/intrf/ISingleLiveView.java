/*
 * Callbacks through which code driving single-screen live playback reports results to its view.
 * The results cover starting live video, PTZ control, capture, recording, sound and talk,
 * permission tips and stream switching, and the view supplies the surface to render on.
 */
package com.ixvivel.singlelive.views.intrf;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

/**
 * 首页播放页面改变数据接口
 */
public interface ISingleLiveView {

    /**
     * 隐藏等待动画
     */
    void dismissWaitDialog();

    /**
     * 播放成功回调
     */
    void playSuccess();

    /**
     * 播放开启失败原因
     *
     * @param stateStr 原因提示语
     */
    void startLiveFail(String stateStr);

    /**
     * 通道控制提示
     *
     * @param errStr 原因提示语
     */
    void ptzControlFail(String errStr);

    /**
     * 单屏直播截屏成功
     *
     * @param bitmap 返回的截屏bitmap
     */
    void captureSuccess(Bitmap bitmap);

    /**
     * 开始录像
     */
    void startRecordSuccess();

    /**
     * 开始录像失败
     */
    void startRecordFail();

    /**
     * 停止录像成功
     */
    void stopRecordSuccess(Bitmap bitmap);

    /**
     * 更新录像时间
     */
    void updateRecordMark();


    /**
     * Supplies the surface that live video is drawn on.
     */
    SurfaceHolder getSurfaceHolder();


    void startSoundSuccess();

    void startSoundFail();

    void stopSoundSuccess();

    void stopSoundFail();

    void startTalkSuccess();

    /**
     * Receives the failure text to show.
     */
    void startTalkFail(String message);

    void stopTalkSuccess();

    void stopTalkFail(String message);

    void tipNotHavePTZPermission();

    void tipNotHaveCapturePermission();

    void tipNotHaveTalkPermission();

    void tipHardDecordNotSupportCapture();

    void tipNotHaveRecordPermission();

    void tipHardDecordNotSupportRecord();

    void tipNotHaveLivePermission();

    void tipStartChangeStream();
}

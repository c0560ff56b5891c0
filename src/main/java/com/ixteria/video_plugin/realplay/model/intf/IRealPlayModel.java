package com.ixteria.video_plugin.realplay.model.intf;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.database.RecentPlayDao;
import com.ixteria.video_plugin.realplay.bean.ActivityStatusEnum;
import com.ixteria.video_plugin.realplay.bean.RealplayStatusEnum;
import com.ixteria.video_plugin.realplay.bean.StreamTypeEnum;
import com.ixteria.video_plugin.realplay.view.customviews.CustomRect;

/**
 * Contract for the live-view model: starting, restarting and stopping playback, stream switching,
 * PTZ, talk, sound, capture, recording, digital zoom, flow statistics and the surface lifecycle.
 */
public interface IRealPlayModel {

    /***
     * 停止播放，并且释放资源
     *
     * @return
     */

    boolean stopLive(boolean isNormalStop);

    /**
     * 切换视频码流
     *
     * @param holder
     * @param type
     * @return
     */
    boolean restartLive(SurfaceHolder holder, StreamTypeEnum type, long nLiveHandle);


    //获取当前播放状态
    RealplayStatusEnum getCurrentPlayStatus();

    //设置当前播放状态
    void setCurrentPlayStatus(RealplayStatusEnum status);

    /**
     * Takes a flag that turns the current-flow state on or off. Its effect is defined by the
     * implementation.
     */
    void setNeedCurFlow(boolean status);

    //获取当前界面状态
    ActivityStatusEnum getCurrentStatus();

    //设置当前界面状态
    void setCurrentStatus(ActivityStatusEnum status);

    //3D 转动
    void send3DPTZCmd(int iDW, int iDH, int x, int y, int nSpeed);

    //停止 ptz 转动
    void stopPTZCmd(int nCmd);

    //ptz 转动
    void startPTZCmd(int nCmd);

    //设置服务器信息
    void setServerInfo(ServerInfo serverInfo);

    //capture 方法需要判断是否是硬解。
    boolean isHardDecode();

    //取消收藏
    boolean cancelCollectCamera();

    //开始播放。
    boolean startLive(SurfaceHolder holder, StreamTypeEnum type, long mRealHandle, boolean mIsPlaying);


    /**
     * 开始截屏
     *
     * @param fileName
     * @param isNewPath 是否是新的路径
     */
    void capture(Context context, String fileName, boolean isNewPath);

    /**
     * 开始流量统计
     */
    void startFlow();

    /**
     * 取消流量统计
     */
    void cancelFlow();


    /**
     * Surface 变化时调用
     *
     * @param holder
     */
    void surfaceChanged(SurfaceHolder holder, int format);

    /**
     * @param holder
     */
    void surfaceCreate(SurfaceHolder holder);

    /**
     * Counterpart of surfaceCreate. It takes no holder, because the surface is already gone when
     * it is called.
     */
    void surfaceDestroyed();

    //关闭切换模式
    void closeChangeMode();

    //获取查询历史播放文件信息
    void getAllRecentPlayResource();

    //关闭 恢复超时 任务。
    void cancelTimeOut();

    //开始超时任务
    void startTimeOut(int i);


    /**
     * 恢复播放
     */
    void resumePlay();

    /**
     * 暂停播放
     */
    void pausePlay();

    /**
     * 设置Surface临时容器
     */
    void setSurfaceTmpContainer(ViewGroup[] sfvContainer);

    /**
     * 查询完成，保存 历史播放资源
     */
    void saveRecentPlayResource(RecentPlayDao recentPlayResourceList);

    //获取摄影头信息
    CameraInfo getCameraInfo();

    //设置摄影头信息
    void setCameraInfo(CameraInfo cameraInfo);

    //设置预置点
    void sendPresetPTZCmd(int cameraNuber, int deviceCode);

    /**
     * 开始/重新 使用 对讲功能，
     */
    void startTalk();

    /**
     * 停止对讲功能
     */
    void stopTalk(boolean flag);

    /****
     * 开始关闭声音
     */
    void stopSound();

    /****
     * 开始打开声音
     */
    void startSound();

    /**
     * 设置播放器 Alpha 值
     */
    void setPlayerAlph(float playerAlph);

    /**
     * Returns the share URL of the current camera.
     */
    String getCameraShareURL();

    /**
     * Switches the stream type of the live session identified by nLiveHandle, and reports whether
     * the switch started.
     */
    boolean startModeChange(StreamTypeEnum streamTypeEnum, long nLiveHandle) ;

    /**
     * Restarts the live session identified by mRealHandle on the given surface.
     */
    boolean restartHighLive(SurfaceHolder mSurfaceHolder, long mRealHandle);

    /***
     * 开始 录像
     * @param context
     */
    void startRecord(Context context,String recordSaveFlag);

    /**
     * 停止 录像
     * @param validTime  是否生成有效録像
     */
    void stopRecord(boolean validTime);

    /**
     * 开启电子放大
     * @param b
     */
    void startDigitalZoom(boolean b, CustomRect mSourceRect, CustomRect mNowRect);
}

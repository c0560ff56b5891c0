package com.ixteria.video_plugin.realplay.view.intf;

import android.graphics.Bitmap;

import com.ixteria.video_plugin.database.RecentPlayDao;
import com.ixteria.video_plugin.realplay.bean.StreamTypeEnum;

import java.util.List;

/**
 * 实预览view层接口
 *
 */
public interface IRealPlayView {

    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 隐藏加载
     */
    void hideLoading();

    /**
     * 查询最近播放数据成功，更新播放view
     *
     * @param recentPlayList
     */
    void queryRecentPlayInfoSuccess(List<RecentPlayDao> recentPlayList);

    /**
     * 更新开始播放view
     */
    void updateStartSuccessView();

    /**
     * 更新开始播放失败view
     */
    void updateStartFailView(String streamUrl);

    /**
     * 更新暂停播放view
     */
    void updateStopSuccessView();

    /**
     * 更新流信息提示view
     */
    void updateCurrentFlowView(final String currentFlow);

    /**
     * 更新流信息提示view
     */
    void updateTotalFlowView(final String totalFlow);

    /**
     * 更新当前无数据view
     */
    void updateCurrentNoDataView(String streamUrl);

    /**
     * 更新无网络view
     */
    void updateNoNetWorkView();

    /**
     * 更新surface优化界面
     *
     * @param windowNum
     */
    void updateSurface(int windowNum);

    /**
     * 保存实预览数据到数据库
     */
    void updateSaveRealplayInfoToDB();

    /**
     * 更新开始高清播放失败view
     */
    void updateStartHighFailView(String streamUrl);

    /**
     * 更新标清切换高清view
     *
     * @param newMode 切换模式
     */
    void updateModeChangeSuccessView(StreamTypeEnum newMode);

    /**
     * 更新标清切换高清失败view
     *
     */
    void updateModeChangeFailView();

    /**
     * 更新录像失败view
     */
    void updateStartRecordFailView();

    /**
     * 更新停止录像悬浮按钮
     *
     * @param recording
     */
    void updateRecordMarkView(boolean recording);

    /**
     * 更新开启声音失败view
     *
     */
    void updateOpenSoundFailView();

    /**
     * 更新关闭声音失败view
     *
     */
    void updateCloseSoundFailView();

    /**
     * 更新开启对讲成功view
     *
     */
    void updateStartTalkSuccessView();

    /**
     * 更新开启对讲失败view
     *
     */
    void updateStartTalkFailView();

    /**
     * 更新抓图成功view
     */
    void updateCaptureSuccessView(Bitmap bitmap);

    /**
     * 更新开启录像成功view
     *
     */
    void updateStartRecordSuccessView();

    /**
     * 更新停止录像成功view
     */
    void updateStopRecordSuccessView(Bitmap bitmap);

    /**
     * 更新停止录像失败view
     */
    void updateStopRecordFailView();

    /**
     * 更新关闭声音成功view
     *
     */
    void updateCloseSoundSuccessView();

    /**
     * 更新关闭对讲成功view
     *
     */
    void updateStopTalkSuccessView();

    /**
     * 更新关闭对讲失败view
     *
     */
    void updateStopTalkFailView();

    /**
     * 重新开始失败view
     */
    void updateReStartFailView(String streamUrl);

    /**
     * 实预览恢复或销毁
     *
     * @param isResume true:恢复 false:销毁
     */
    void updateRealPlayResumeResult(boolean isResume);

    /**
     * 取消收藏成功
     */
    void updateCancelCollectCameraSuccessView();

    /**
     * 取消收藏失败
     */
    void updateCancelCollectCameraFailView(String errorCode);
}

package com.lordetor.main.views.intrf;

import android.widget.Adapter;

/**
 * 主功能接口
 */
public interface IMainView {
    /**
     * 更新界面
     */
    void updatePlugListInfo(Adapter adapter, boolean isCanStartDefault);

    /**
     * Toast提示
     */
    void showToastTip(String str);

    /**
     * 跳转到插件管理界面
     */
    void goToPlugManager();

    /**
     * 显示进入App提示框
     */
    void showWaitingDialog();

    /**
     * 隐藏进入App提示框
     */
    void hideWaitingDialog();

    /**
     * 显示版本更新Dialog
     */
    void showUpdateDialog(String updateContent);

    /**
     * 隐藏版本更新Dialog
     */
    void hideUpdateDialog();

    /**
     * 显示应用下载Dialog
     */
    void showDownLoadDialog();

    /**
     * 更新下载进度
     *
     * @param progress
     */
    void updateProgress(int progress);

    /**
     * 隐藏应用下载Dialog
     */
    void dismissDownLoadDialog();

    /**
     * 跳转到文件插件
     */
    void goToFilePlugin();

    /**
     * 跳转到视频插件
     */
    void goToVideoPlugin();

    /**
     * 跳转到Gis插件
     */
    void goToGisPlugin();

    /**
     * 跳转到消息插件
     */
    void goToMessagePlugin();

    /**
     * 提示登录信息失效
     */
    void tipSessionIDError();
}

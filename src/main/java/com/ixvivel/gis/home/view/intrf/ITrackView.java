/*
 * Callbacks for the playback screen: position, speed, time and title text, the finish notice, play
 * and pause state, speed highlight and panel visibility.
 */
package com.ixvivel.gis.home.view.intrf;

public interface ITrackView {


    void startDrawTrack(String latlon, String speed, String time, String name);

    void tipPlaybackFinish();

    void pauseTrack();

    void updateTitleName(String currentSelectItemName);

    /**
     * 设置默认的轨迹回放速度的显示
     *
     * @param speedLevel
     */
    void setDefaultSpeed(int speedLevel);

    /**
     * 是否隐藏播放按钮等面板
     *
     * @param isHide
     */
    void setIsHideTrackInfoPanel(boolean isHide);

    /**
     * 继续轨迹播放
     */
    void resumeTrack();
}

/*
 * Contract a playback screen implements so presentation code can push playback results, timeline
 * slices, record query results, failures and recent-play lists to it, and read back its playback
 * status and collect group name.
 */
package com.ixteria.video_plugin.playback.view.intf;

import com.ixteria.video_plugin.bean.RecordInfo;
import com.ixteria.video_plugin.database.RecentPlayDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public interface IPlaybackView {


    void playbackSuccess(int msgType, String message);

    /**
     * Adds one time slice between two calendars to the timeline.
     */
    void addTimeSliceData(int sliceType, Calendar startCal, Calendar endCal, int initPosition);

    void cleanTimeSlice();

    void startRecordFail();

    void playbackFinished();

    void queryRecordSuccess(RecordInfo RecordInfo, int list);

    void setPlaybackSaveTypeCanClick(ArrayList<Integer> list);

    void capturePictureFail();

    void updateNoNetWorkView();

    void updateStreamInfo(String localRecordOrDeviceRecord, String localRecord);

    void viewMessageCallback(int cid, int type, String msg);

    int getPlaybackStatus();

    void collectOrCancleSuccess(int isCollected);

    String getCollectGroupName();


    void queryRecentPlayInfoSuccess(List<RecentPlayDao> list);

    void updateRecentInfo();
}

/*
 * Results a video detail screen receives from the code behind it: the list load, deletion, frame
 * capture, sound on and off, play, pause and resume. Most come as success and failure pairs, with
 * each failure carrying a message string.
 */
package com.vallaren.file_plugin.video.view.intf;

import android.graphics.Bitmap;

import com.vallaren.file_plugin.video.bean.VideoInfo;

import java.util.ArrayList;

public interface IVideoDetailView {

    void updateGetListSuccessView(ArrayList<VideoInfo> videoList);

    void updateNoVideoView();

    /**
     * The deleted videos arrive together with a separate VideoInfo for the current video.
     */
    void updateDeleteSuccessView(ArrayList<VideoInfo> deleteList, VideoInfo currentVideo);

    void updateDeleteFailView();

    void updateCaptureSuccessView(Bitmap bitmap);

    void updateCaptureFailView(String failMsg);

    void updateOpenSoundSuccessView();

    void updateOpenSoundFailView(String openSoundFailMsg);

    void updateCloseSoundSuccessView();

    void updateCloseSoundFailView(String closeSoundFailMsg) ;

    void updateStartPlaySuccessView();

    void updateStartPlayFailView(String playFailMsg) ;

    void updatePauseSuccessView();

    void updatePauseFailView(String pauseFailMsg) ;

    void updateResumeSuccessView();

    void updateResumeFailView(String resumeFailMsg) ;

    /**
     * Playback end and the played time, seek position and total time updates follow.
     */
    void updatePlayEndView() ;

    void updatePlayedTxt(String playedTxt) ;

    void updateSeekBar(float percent) ;

    void updateTotalTxt(String totalTxt) ;

}

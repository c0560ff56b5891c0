package com.ixteria.video_plugin.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.main.view.VideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;


/** The video screen's tabs, as the main grid's video tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<VideoActivity> controller;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void switchingTabsWhileAClipIsRecordedAsksFirst() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        VideoTestSupport.login(context);
        controller = Robolectric.buildActivity(VideoActivity.class).setup();
        VideoActivity video = controller.get();
        ViewPager pager = video.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        video.findViewById(R.id.main_title_playbackTxt).performClick();
        assertEquals(1, pager.getCurrentItem());
        PlaybackFragment playback = null;
        for (Fragment f : video.getSupportFragmentManager().getFragments()) {
            playback = f instanceof PlaybackFragment ? (PlaybackFragment) f : playback;
        }
        PlaybackFragmentTest.chooseDay(playback.getView(), 2026, 12, 17);
        PlaybackFragmentTest.chooseCamera(playback.getView(), 0);
        PlaybackFragment shown = playback;
        PlaybackFragmentTest.await(() -> shown.getPlaybackStatus() == 6);
        playback.getView().findViewById(R.id.playback_function_cut_switch_btn).performClick();
        PlaybackFragmentTest.await(shown::isRecording);

        video.findViewById(R.id.main_title_realplayTxt).performClick();
        Dialog confirm = VideoTestSupport.dialog();
        assertEquals("The clip recording will stop; switch to live view?",
                ((TextView) confirm.findViewById(R.id.confirm_dialog_title_txt)).getText().toString());
        confirm.findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(playback.isRecording());
        assertEquals(8, playback.getPlaybackStatus());

        video.findViewById(R.id.main_title_backBtn).performClick();
        PlaybackFragmentTest.await(video::isFinishing);
        assertTrue(video.isFinishing());
    }
}

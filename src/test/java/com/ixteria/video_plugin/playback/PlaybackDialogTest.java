/*
 * Opens PlaybackDialog as an activity after logging in, in the two ways its callers use: with only
 * a camera ID, and with a camera ID, playback mode 1 and an alarm time in milliseconds. Each test
 * waits for the dialog to reach playback status 6, then reads the title, date and time-line views.
 * The After method drives the activity through pause, stop and destroy.
 */
package com.ixteria.video_plugin.playback;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.playback.view.customviews.TimeLineView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.TestEnv;

/** PlaybackDialog as the map (camera only) and the alarm detail (camera, mode and alarm time) open it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PlaybackDialog> controller;

    private PlaybackDialog open(Intent intent) {
        // Login runs first because it sets up the server info and database the dialog reads on
        // start.
        VideoTestSupport.login(context);
        controller = Robolectric.buildActivity(PlaybackDialog.class, intent.setClass(context, PlaybackDialog.class)).setup();
        return controller.get();
    }

    /** Closes the screen, so that its player and stream are released. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aCameraAloneIsPlayedForToday() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Adds to the test server one device record for today covering the whole day, so a camera
        // opened without a time has something to play.
        TestEnv.server().data().array("records").add(JsonParser.parseString("{\"camera\": \"cam-park-02\", \"day\": \""
                + today + "\", \"pos\": \"device\", \"segments\": [{\"begin\": \"00:00:00\", \"end\": \"23:59:59\", "
                + "\"type\": 1, \"url\": \"vod://dev-02/ch2/" + today + "\"}]}"));
        PlaybackDialog dialog = open(new Intent().putExtra("CAMERA_ID", "cam-park-02"));
        PlaybackFragmentTest.await(() -> dialog.getPlaybackStatus() == 6);
        assertEquals("Parking 02", ((TextView) dialog.findViewById(R.id.playback_title_camera_name_tv)).getText().toString());
        assertEquals(today, ((TextView) dialog.findViewById(R.id.playback_date_text)).getText().toString());
        // In this mode the layout include_playback_recent_layout stays gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.include_playback_recent_layout).getVisibility());
    }

    @Test
    public void anAlarmIsPlayedFromThreeMinutesBeforeIt() {
        Calendar alarm = Calendar.getInstance();
        alarm.set(2026, Calendar.DECEMBER, 17, 10, 5, 0);
        PlaybackDialog dialog = open(new Intent().putExtra("CAMERA_ID", "cam-lobby-01").putExtra("PLAYBACK_MODEL", 1)
                .putExtra("PLAYBACK_CALENDAR", alarm.getTimeInMillis()));
        PlaybackFragmentTest.await(() -> dialog.getPlaybackStatus() == 6);
        // The date shown follows the alarm's day, not today.
        assertEquals("2026-12-17", ((TextView) dialog.findViewById(R.id.playback_date_text)).getText().toString());
        TimeLineView line = dialog.findViewById(R.id.TimeLineBar);
        // The alarm at 10:05:00 is played from three minutes earlier, so the time line must show a
        // time from 10:02:00 to 10:02:09.
        PlaybackFragmentTest.await(() -> line.getShowTime().startsWith("10:02:0"));
    }
}

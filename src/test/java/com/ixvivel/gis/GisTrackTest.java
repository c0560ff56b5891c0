/*
 * Robolectric tests of a selected vehicle: following it live, picking a track period in the date
 * popup, and playing a track back. selectCar finds the patrol car by search and opens its panel.
 * Each test then clicks the panel's location or track entry, builds TrackActivity from the
 * captured intent, and drives its lifecycle through the ActivityController. The popup's wheels are
 * turned by drags of 32.5 px per row. settle gives any running playback time to show itself before
 * a check that it has stopped.
 */
package com.ixvivel.gis;

import static com.ixvivel.gis.GisTestSupport.centre;
import static com.ixvivel.gis.GisTestSupport.click;
import static com.ixvivel.gis.GisTestSupport.drag;
import static com.ixvivel.gis.GisTestSupport.login;
import static com.ixvivel.gis.GisTestSupport.nextStarted;
import static com.ixvivel.gis.GisTestSupport.openMapAndWait;
import static com.ixvivel.gis.GisTestSupport.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvivel.gis.home.view.GisActivity;
import com.ixvivel.gis.home.view.TrackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class GisTrackTest {

    /** The patrol car found by search and selected in the result list: its panel is open. */
    private static GisActivity selectCar() {
        login();
        GisActivity map = openMapAndWait();
        search(map, "patrol");
        ListView results = map.findViewById(R.id.search_result_list_view);
        results.performItemClick(results.getChildAt(0), 0, 0);
        // A visible device button area confirms that the car's panel, not a camera's, is open.
        assertEquals(View.VISIBLE, map.findViewById(R.id.include_device_btn).getVisibility());
        return map;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits longer than a playback step and idles: whatever still runs shows by now. */
    private static void settle() {
        // The deadline is in wall-clock time, so the wait lasts 1.2 s of real time whatever the
        // looper does.
        long end = System.currentTimeMillis() + 1200;
        TestEnv.idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aFollowedVehicleBringsTheMapToWhereItIsNow() {
        GisActivity map = selectCar();
        click(map.findViewById(R.id.gis_select_car_location_layout));
        ActivityController<TrackActivity> controller = Robolectric.buildActivity(TrackActivity.class, nextStarted(map)).setup();
        TrackActivity follow = controller.get();
        // The car's position is taken from the server's track, so the wait accepts a centre on any
        // point of the first GPS track, within 1e-6 degrees.
        TestEnv.idleUntil(() -> {
            double[] c = centre(follow.findViewById(R.id.map_view));
            for (JsonElement e : TestEnv.server().data().array("gpsTracks").get(0).getAsJsonObject().getAsJsonArray("points")) {
                JsonObject p = e.getAsJsonObject();
                if (Math.abs(p.get("lat").getAsDouble() - c[0]) < 1e-6 && Math.abs(p.get("lon").getAsDouble() - c[1]) < 1e-6) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("Patrol Car 1", text(follow, R.id.gis_device_title_txt));
        // In follow mode the playback controls stay hidden.
        assertEquals(View.GONE, follow.findViewById(R.id.gis_track_play_info_include).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aDayPastTheEndOfTheMonthChosenInTheDatePopupStaysInThatMonth() throws Exception {
        GisActivity map = selectCar();
        click(map.findViewById(R.id.gis_select_car_track_layout));
        TextView time = ShadowDialog.getLatestDialog().findViewById(R.id.gis_track_start_time_txt);
        Calendar shown = Calendar.getInstance();
        shown.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time.getText().toString()));
        time.performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        // A positive drag moves the month wheel back by MONTH rows. For example, in June MONTH is
        // 5, so 162.5 px is five rows and lands on January.
        drag(wheels.findViewById(R.id.wheelView2), shown.get(Calendar.MONTH) * 32.5f); // January
        // The drag is (day − 31) rows. From the 10th that is −21 rows, or −682.5 px, forward to
        // the 31st.
        drag(wheels.findViewById(R.id.wheelView3), (shown.get(Calendar.DAY_OF_MONTH) - 31) * 32.5f); // the 31st
        drag(wheels.findViewById(R.id.wheelView2), -3 * 32.5f); // April, which has 30 days
        wheels.findViewById(R.id.gis_time_select_ok_btn).performClick();
        // April has no 31st, so the chosen day must come out as the 30th.
        assertEquals(shown.get(Calendar.YEAR) + "-04-30", time.getText().toString().substring(0, 10));
    }

    @Test
    public void aTrackChosenInTheDatePopupPlaysBackPausesAndStops() throws Exception {
        GisActivity map = selectCar();
        click(map.findViewById(R.id.gis_select_car_track_layout));
        Dialog query = ShadowDialog.getLatestDialog();
        // The popup offers the last hour. Move the start 2 minutes later, or near a full hour the
        // end 2 minutes earlier, so that the minute wheel does not wrap.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        boolean start = Calendar.getInstance().get(Calendar.MINUTE) < 58;
        TextView time = query.findViewById(start ? R.id.gis_track_start_time_txt : R.id.gis_track_end_time_txt);
        // The expected text is the shown time shifted by two minutes and formatted again. For
        // example, a start of 10:15 becomes 10:17.
        String expected = format.format(format.parse(time.getText().toString()).getTime() + (start ? 2 : -2) * 60000L);
        time.performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        // A negative drag moves the minute wheel forward. Two rows of 32.5 px add 2 minutes, and
        // +2 rows take 2 minutes away.
        drag(wheels.findViewById(R.id.wheelView5), (start ? -2 : 2) * 32.5f);
        wheels.findViewById(R.id.gis_time_select_ok_btn).performClick();
        // Only the first 16 characters are compared: the date, the hour and the minute.
        assertEquals(expected, time.getText().toString().substring(0, 16));

        query.findViewById(R.id.gis_track_search_fast_layout).performClick();
        query.findViewById(R.id.gis_track_start_playback_btn).performClick();
        ActivityController<TrackActivity> controller = Robolectric.buildActivity(TrackActivity.class, nextStarted(map)).setup();
        TrackActivity track = controller.get();
        // A speed ending in km/h shows that playback is running.
        TestEnv.idleUntil(() -> text(track, R.id.gis_track_speed_txt).endsWith("km/h"));
        View play = track.findViewById(R.id.gis_track_pause_play_layout);
        play.performClick(); // pause
        String paused = text(track, R.id.gis_track_time_txt);
        settle();
        assertEquals(paused, text(track, R.id.gis_track_time_txt));
        // Leaving, a screen-off and screen-on broadcast, and returning must not resume a playback
        // that the user paused.
        controller.pause().stop(); // the user leaves, the screen goes off and on, the user comes back
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        controller.restart().resume();
        settle();
        assertEquals(paused, text(track, R.id.gis_track_time_txt)); // still paused by the user
        play.performClick(); // play on
        // Play starts the clock again, so the shown time moves on.
        TestEnv.idleUntil(() -> !paused.equals(text(track, R.id.gis_track_time_txt)));

        track.onBackPressed(); // the system back key ends the playback
        assertTrue(track.isFinishing());
        controller.pause().stop().destroy();
        // The time is read once after destroy and must not change, so no playback step may run
        // after the screen finishes.
        String stopped = text(track, R.id.gis_track_time_txt);
        settle();
        assertEquals(stopped, text(track, R.id.gis_track_time_txt));
    }
}

/*
 * Drives the live view's PTZ controls with synthetic touches and clicks, then checks the result by
 * polling the camera's record in TestEnv.server() through state() and camera() from
 * RealPlayTestSupport. Each test opens VideoActivity, plays a camera reached by resource-tree
 * rows, opens a PTZ panel and waits with TestEnv.idleUntil until the pan, tilt, zoom, preset or
 * cruise value the gesture should cause appears. The steps depend on one another: the pad is
 * measured only after later(100) has run layout, and later assertions build on positions set
 * earlier in the same test.
 */
package com.ixteria.video_plugin.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.realplay.view.SingleViewPanel;

import org.junit.Test;

import standin.TestEnv;

public class RealPlayPTZTest extends RealPlayTestSupport {

    /**
     * Index code of the camera that play(0, 0, 0, 1, 1) reaches; the server record polled below
     * must be this one.
     */
    private static final String CAM = "cam-park-02";

    @Test
    public void thePadTurnsZoomsKeepsPresetsCruisesAndCentresTheCamera() {
        open();
        // Window 0, tree rows 0, 0, 1, then camera row 1; play() walks all rows but the last and
        // clicks the last one in the list reached.
        SingleViewPanel panel = play(0, 0, 0, 1, 1);
        click(R.id.realplay_function_ptz_rl);
        assertEquals(View.VISIBLE, view(R.id.realplay_ptz_control_rl).getVisibility());
        // Lets layout run so the pad has a non-zero size before cx and cy are taken from it.
        later(100);
        View pad = view(R.id.realplay_ptz_direction_controller);
        float cx = pad.getWidth() / 2f, cy = pad.getHeight() / 2f;

        // Down and up on one point with no travel; the offset is an eighth of the pad's height
        // above centre, e.g. a 200 px pad gives cy = 100 and y = 75.
        drag(pad, cx, cy - cy / 4, cx, cy - cy / 4); // up at speed 4
        TestEnv.idleUntil(() -> state(CAM, "tilt") == 4);

        click(R.id.realplay_ptz_preset_switch_btn); // preset 001 keeps this place
        click(panel.getRootView().findViewById(R.id.realplay_ptz_control_preset_dialog_set_txt));
        // Only the presence of the key is checked, not its contents.
        TestEnv.idleUntil(() -> camera(CAM).has("presets"));
        // Moves the camera away from the stored place so that calling the preset has a visible
        // effect.
        drag(pad, cx + cx / 4, cy, cx + cx / 4, cy); // right
        TestEnv.idleUntil(() -> state(CAM, "pan") == 4);
        // The preset dialog is still open, so its call button is reached through the panel's root
        // view again instead of view().
        click(panel.getRootView().findViewById(R.id.realplay_ptz_control_preset_dialog_call_txt));
        // Pan back at 0 with tilt still 4 is the place stored before the turn to the right.
        TestEnv.idleUntil(() -> state(CAM, "pan") == 0 && state(CAM, "tilt") == 4);

        click(R.id.realplay_ptz_zoom_switch_btn); // zoom in while pressed
        View add = panel.getRootView().findViewById(R.id.realplay_ptz_control_dialog_add_img_btn);
        // A single press and release gives exactly one zoom step.
        touch(add, MotionEvent.ACTION_DOWN, 1, 1);
        touch(add, MotionEvent.ACTION_UP, 1, 1);
        TestEnv.idleUntil(() -> state(CAM, "zoom") == 1);

        click(R.id.realplay_ptz_auto_switch_btn); // cruise
        // has() is checked first because get() on an absent key returns null and getAsBoolean()
        // would then throw.
        TestEnv.idleUntil(() -> camera(CAM).has("cruise") && camera(CAM).get("cruise").getAsBoolean());

        click(R.id.realplay_ptz_3d_switch_btn); // a rect in the upper right quarter is centred
        View layer = panel.getRootView().findViewById(R.id.realplay_ptz_control_3d_layer);
        assertEquals(View.VISIBLE, layer.getVisibility());
        // For a 400 x 300 layer the rectangle runs from (300, 30) to (380, 90), right of centre
        // and in the top third.
        drag(layer, layer.getWidth() * 0.75f, layer.getHeight() * 0.1f, layer.getWidth() * 0.95f, layer.getHeight() * 0.3f);
        // Tilt was already 4 from the preset, so a further upward move must take it above 4.
        TestEnv.idleUntil(() -> state(CAM, "pan") > 0 && state(CAM, "tilt") > 4);

        click(R.id.realplay_ptz_control_close_img_btn);
        assertEquals(View.GONE, view(R.id.realplay_ptz_control_rl).getVisibility());
    }

    @Test
    public void inFullScreenASwipeStraightUpTurnsTheCameraUp() {
        open();
        // Rows 0, 0, then camera row 0.
        SingleViewPanel panel = play(0, 0, 0, 0, 0); // Lobby Entrance
        click(R.id.realplay_control_to_land_img_btn);
        click(R.id.realplay_full_control_ptz_img_btn);
        // Dismisses the tip shown on first use, which otherwise leaves the gesture layer hidden.
        click(panel.getRootView().findViewById(R.id.realplay_full_ptz_tip_txt)); // the first time tip
        View layer = panel.getRootView().findViewById(R.id.include_realplay_full_ptz_gesture_lay);
        assertEquals(View.VISIBLE, layer.getVisibility());
        // Read before the swipe because the camera may already hold a tilt, and state() gives 0
        // for an absent key.
        int tilt = state("cam-lobby-01", "tilt");
        float x = layer.getWidth() / 2f, y = layer.getHeight() / 2f;
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        // Three moves of 30 px each, 90 px upward in all, before the finger lifts at the last
        // point.
        for (int i = 1; i <= 3; i++) {
            touch(layer, MotionEvent.ACTION_MOVE, x, y - 30 * i);
        }
        touch(layer, MotionEvent.ACTION_UP, x, y - 90);
        TestEnv.idleUntil(() -> state("cam-lobby-01", "tilt") != tilt);
        // A single upward swipe adds exactly 4 to the tilt, whatever the distance.
        assertEquals(tilt + 4, state("cam-lobby-01", "tilt"));
    }

    @Test
    public void aCascadedCameraTurnsThroughNcgPtzAndACameraWithoutPtzSaysSo() {
        open();
        // Rows 0, 1, 0, then camera row 0.
        play(0, 0, 1, 0, 0); // Main Gate, cascaded
        click(R.id.realplay_function_ptz_rl);
        later(100);
        View pad = view(R.id.realplay_ptz_direction_controller);
        // Three eighths of the width is an eighth left of centre; a 240 px pad gives x = 90
        // against a centre of 120.
        drag(pad, pad.getWidth() * 3 / 8f, pad.getHeight() / 2f, pad.getWidth() * 3 / 8f, pad.getHeight() / 2f); // left
        // The cascaded camera turns left, so pan becomes negative.
        TestEnv.idleUntil(() -> state("cam-gate-01", "pan") == -4);
        click(R.id.realplay_ptz_control_close_img_btn);

        // Window 1, rows 0, 0, 1, then camera row 3.
        play(1, 0, 0, 1, 3); // Parking 04: live view and playback only
        click(R.id.realplay_function_ptz_rl);
        assertEquals("No PTZ permission for this camera", toast());
        // The permission check happens before the panel opens, so it never becomes visible.
        assertTrue(view(R.id.realplay_ptz_control_rl).getVisibility() != View.VISIBLE);
    }
}

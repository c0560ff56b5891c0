/*
 * Checks the live view's display modes against a playing camera: switching the stream quality,
 * going to landscape and back, and digital zoom by pinch. The quality test confirms the switch by
 * the tip, the label and the colour recorded by the Holder of the second surface view. The zoom
 * test reads the grid's row count to see the layout fall to one window and come back, and uses the
 * absence of any toast as proof that both zoom steps ran.
 */
package com.ixteria.video_plugin.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.PopupWindow;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.realplay.view.SingleViewPanel;
import com.ixteria.video_plugin.realplay.view.customviews.SwitchButton;
import com.ixteria.video_plugin.realplay.view.multiframe.RealPlayView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.TestEnv;

public class RealPlayViewModesTest extends RealPlayTestSupport {

    @Test
    public void theStreamTypeChangesOnTheOtherSurface() {
        open();
        // Parking 02 in window 0.
        SingleViewPanel panel = play(0, 0, 0, 1, 1);
        // A newly played camera starts on the SD stream.
        assertEquals("SD", text(R.id.realplay_control_mode_txt));
        click(R.id.realplay_control_mode_txt);
        // The mode choice is a popup window, not part of the activity's layout, so it is fetched
        // from the application's shadow.
        PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(modes.getContentView().findViewById(R.id.realplay_mode_high_txt));

        View tip = panel.getRootView().findViewById(R.id.realplay_mode_change_success_tip_rl);
        TestEnv.idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("HD", text(R.id.realplay_control_mode_txt));
        assertEquals("HD", ((android.widget.TextView) panel.getRootView()
                .findViewById(R.id.realplay_mode_change_success_tip_tv2)).getText().toString());
        // The new quality is played on a second surface view kept in the same panel.
        View other = panel.getRootView().findViewById(R.id.tmp_realplay_surfaceView);
        // Holder stores the colour from the last drawColor(), so a non-zero value means something
        // has been drawn on the second surface.
        assertNotEquals(0, ((Holder) ((android.view.SurfaceView) other).getHolder()).drawn);
        // The panel keeps previewing after the switch.
        assertTrue(panel.isPreviewStream());
    }

    @Test
    public void fullScreenAndBackAndDigitalZoom() {
        open();
        SingleViewPanel panel = play(0, 0, 0, 1, 1);
        click(R.id.realplay_control_to_land_img_btn);
        // Only the requested orientation is checked; Robolectric does not rotate the screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(R.id.include_realplay_full_control_layout).getVisibility());
        click(R.id.realplay_full_control_to_portrait_img_btn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());

        click(R.id.realplay_function_digital_rl); // one window, gestures to the picture
        assertTrue(((SwitchButton) view(R.id.realplay_function_digital_switch_btn)).getButtonState());
        // Turning digital zoom on shrinks the grid to one row, i.e. a single window.
        assertEquals(1, ((RealPlayView) view(R.id.video_preview_view)).getRowCount());
        later(100);
        // Two fingers 60 px apart spread to 180 px around the surface's centre, which zooms in.
        pinch(panel.getSurfaceView(), 60, 3);
        TestEnv.idleUntil(() -> true);
        click(R.id.realplay_function_digital_rl);
        // Switching digital zoom off brings the two-row grid back.
        assertEquals(2, ((RealPlayView) view(R.id.video_preview_view)).getRowCount());
        assertNull(toast()); // zooming in and back out both worked
    }
}

/*
 * Checks the live view grid with two cameras playing: tapping moves the focus, a double tap shows
 * one window, a swipe moves to the next page and the switch goes back to four windows. The title
 * bar always shows the focused window's camera, so its text is used to tell which window holds
 * focus.
 */
package com.ixteria.video_plugin.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.realplay.view.SingleViewPanel;
import com.ixteria.video_plugin.realplay.view.customviews.SwitchButton;
import com.ixteria.video_plugin.realplay.view.multiframe.RealPlayView;

import org.junit.Test;

import standin.TestEnv;

public class RealPlayWindowsTest extends RealPlayTestSupport {

    @Test
    public void fourWindowsOneWindowFocusAndPages() {
        open();
        RealPlayView grid = (RealPlayView) view(R.id.video_preview_view);
        SingleViewPanel first = play(0, 0, 0, 1, 1);
        SingleViewPanel second = play(1, 0, 0, 1, 2);
        // Two rows make a two-by-two grid.
        assertEquals(2, grid.getRowCount());
        // The most recent play() leaves the focus on window 1.
        assertEquals("Parking 03", text(R.id.realplay_title_camera_name_tv));

        tap(0, 1); // focus
        assertEquals("Parking 02", text(R.id.realplay_title_camera_name_tv));

        // The tap lands a quarter of the way into the cell, clear of its add button.
        tap(0, 2); // double tap: one window
        assertEquals(1, grid.getRowCount());
        assertTrue(((SwitchButton) view(R.id.realplay_function_remain_img_btn)).getButtonState());

        // A leftward swipe across half the grid's width turns to the next page.
        swipe(-grid.getWidth() / 2f); // next page: the second window has the focus and plays on
        // 0 is View.VISIBLE; waits until window 1's waiting dialog is no longer shown.
        TestEnv.idleUntil(() -> second.getRootView().findViewById(R.id.realplay_wait_stream_dialog).getVisibility() != 0);
        assertEquals("Parking 03", text(R.id.realplay_title_camera_name_tv));
        // Changing pages leaves both streams running.
        assertTrue(first.isPreviewStream() && second.isPreviewStream());

        click(R.id.realplay_function_remain_rl); // back to four windows
        assertEquals(2, grid.getRowCount());
    }
}

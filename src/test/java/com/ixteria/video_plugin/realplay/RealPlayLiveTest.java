/*
 * Live-view tests driven through RealPlayTestSupport. A camera picked from the tree plays in the
 * first window, draws to its surface and stops back to the add view. A start under an unknown
 * session fails with a toast ending in N206 and a retry button, and the retry plays once the real
 * session is restored. Row 4 of the same tree level is refused with an R103 toast.
 */
package com.ixteria.video_plugin.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.realplay.bean.RealplayStatusEnum;
import com.ixteria.video_plugin.realplay.view.SingleViewPanel;
import com.ixteria.video_plugin.utils.ServerInfoUtil;

import org.junit.Test;

import standin.TestEnv;

public class RealPlayLiveTest extends RealPlayTestSupport {

    @Test
    public void aCameraFromTheTreePlaysInItsWindowAndStops() {
        open();
        SingleViewPanel panel = play(0, 0, 0, 1, 1);

        assertEquals(RealplayStatusEnum.PLAY, panel.getCurrentPlayStatus());
        assertEquals("Parking 02", text(R.id.realplay_title_camera_name_tv));
        // A nonzero drawn count on the panel's holder shows that frames reached the surface.
        assertNotEquals(0, holder(panel).drawn);
        assertEquals(View.GONE, panel.getRootView().findViewById(R.id.addView_layout).getVisibility());

        click(R.id.realplay_control_stop_switch_btn);
        // Stopping is asynchronous: the status changes first, and the add view returns afterwards.
        TestEnv.idleUntil(() -> panel.getCurrentPlayStatus() == RealplayStatusEnum.STOP);
        TestEnv.idleUntil(() -> panel.getRootView().findViewById(R.id.addView_layout).getVisibility() == View.VISIBLE);
        assertFalse(panel.isPreviewStream());
    }

    @Test
    public void aFailedStartShowsRetryAndTheRetryPlays() {
        open();
        // Keeps the real session ID so the retry below can run with it again.
        String session = ServerInfoUtil.getServerInfo().getSessionID();
        // The tree is walked before the session ID is replaced, so only the play request after it
        // sees the unknown session.
        ListView parking = tree(view(R.id.realplay_resource_rl), 0, 0, 1);
        ServerInfoUtil.getServerInfo().setSessionID("no-such-session");
        VideoTestSupport.clickRow(parking, 1);
        SingleViewPanel panel = panel(0);
        View retry = panel.getRootView().findViewById(R.id.realplay_refresh_img_btn);
        // the normal stream fails, then the high one: the toast and the retry button stay
        TestEnv.idleUntil(() -> toast() != null && retry.getVisibility() == View.VISIBLE);
        // The toast text doubles as the failure message if the suffix differs.
        assertTrue(toast(), toast().endsWith("N206"));
        assertFalse(panel.isPreviewStream());

        ServerInfoUtil.getServerInfo().setSessionID(session);
        retry.performClick();
        TestEnv.idleUntil(panel::isPreviewStream);
        assertEquals(RealplayStatusEnum.PLAY, panel.getCurrentPlayStatus());
    }

    @Test
    public void anOfflineCameraIsRefusedByItsDevice() {
        open();
        // Row 4 of the same tree level as the other tests' cameras.
        VideoTestSupport.clickRow(tree(view(R.id.realplay_resource_rl), 0, 0, 1), 4);
        SingleViewPanel panel = panel(0);
        View retry = panel.getRootView().findViewById(R.id.realplay_refresh_img_btn);
        TestEnv.idleUntil(() -> toast() != null && retry.getVisibility() == View.VISIBLE);
        assertEquals("Live view could not be started, R103", toast());
        assertFalse(panel.isPreviewStream());
    }
}

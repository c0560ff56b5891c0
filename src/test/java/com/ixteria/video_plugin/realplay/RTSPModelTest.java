/*
 * Checks how RTSPModel handles a stream the RTSP client refuses. After login it builds the model
 * on a RealPlayModel whose callback ignores every event, then starts the engine on a URL naming a
 * camera the test server never issued. startRtspEngine must return -1, and the model must report
 * the client's ERR_NOT_ISSUED code.
 */
package com.ixteria.video_plugin.realplay;

import static org.junit.Assert.assertEquals;

import android.view.SurfaceHolder;

import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.realplay.bean.StreamTypeEnum;
import com.ixteria.video_plugin.realplay.model.RTSPModel;
import com.ixteria.video_plugin.realplay.model.RealPlayModel;
import com.ixteria.video_plugin.realplay.model.intf.IRealPlayModelCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTSPModelTest {

    @Test
    public void aStreamTheClientRefusesGivesNoEngineAndTheClientsError() {
        VideoTestSupport.login(RuntimeEnvironment.getApplication());
        // Every callback method is empty, because the test reads only the returned handle and the
        // stored error code.
        RTSPModel rtsp = new RTSPModel(new RealPlayModel(RuntimeEnvironment.getApplication(), new IRealPlayModelCallBack() {
            public void callback(int code, Object obj) {
            }

            public void currentFlowCallback(int flag, String data) {
            }

            public void totalFlowCallback(int flag, String data) {
            }

            public void messageCallBack(int code) {
            }

            public void displayCallBack() {
            }

            public void surfaceChanged(SurfaceHolder holder, int format) {
            }
        }));
        // The URL names a camera the test server never issued, so the client refuses it before any
        // stream starts.
        int handle = rtsp.startRtspEngine("rtsp://127.0.0.1:554/live?camera=never-issued&token=", "admin", "12345",
                StreamTypeEnum.NORMAL, new int[]{-1, -1, -1});
        assertEquals(-1, handle);
        assertEquals(RtspClient.ERR_NOT_ISSUED, rtsp.getErrorCode());
    }
}

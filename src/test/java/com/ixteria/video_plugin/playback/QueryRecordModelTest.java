/*
 * Checks the failure path of QueryNcgRecordModel: after login, the server info's mag HTTP port is
 * set to 1, and a query for one camera on today's date must return null while the model keeps
 * error code 601 and a description.
 */
package com.ixteria.video_plugin.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.playback.model.queryRecordModel.QueryNcgRecordModel;
import com.ixteria.video_plugin.utils.ServerInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class QueryRecordModelTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anUnreachableRecordingServerGivesTheConnectFailureForCascadedCameras() {
        VideoTestSupport.login(context);
        // The logged-in server info is taken as is, and only its mag HTTP port is changed below.
        ServerInfo serverInfo = ServerInfoUtil.getServerInfo();
        serverInfo.setMagHttpPort(1); // nothing listens there
        CameraDetailInfo camera = new CameraDetailInfo();
        camera.setId("cam-gate-01");
        QueryNcgRecordModel query = new QueryNcgRecordModel(camera, Calendar.getInstance(), serverInfo, 0);
        // A null result is the failure signal; the code and description are read from the model
        // afterwards.
        assertNull(query.queryRecord());
        assertEquals(601, query.getErrorCode()); // HttpUtil: connection failed
        assertNotNull(query.getErrorDescription());
    }
}

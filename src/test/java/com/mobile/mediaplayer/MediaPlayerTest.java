/*
 * Tests the media player factory against live and playback stream URIs built from platform session
 * data, under Robolectric with a shadowed surface that counts drawn frames. liveUrl logs in,
 * fetches the camera details and play token, and stores the camera in a field that the playback
 * test later reads for its token, so liveUrl must run first. Each test registers a message
 * callback that records message ids and then waits on the main looper until START_PLAY_SUCCESS
 * appears, because start reports its outcome through that callback rather than by returning.
 */
package com.mobile.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.SurfaceView;

import com.dalsabex.mcrsdk.rtsp.NCGPlaybackInfo;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.realplay.RealPlayTestSupport;
import com.ixteria.video_plugin.realplay.bean.CameraDetailInformation;
import com.ixteria.video_plugin.realplay.bean.StreamTypeEnum;
import com.ixteria.video_plugin.realplay.model.MSPModel;
import com.ixteria.video_plugin.realplay.model.RTSPModel;
import com.ixteria.video_plugin.utils.ServerInfoUtil;
import com.mobile.exception.PNetSDKException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.TestEnv;

/** The media layer (com.mobile) over the stream client and renderer, with URLs the live view makes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealPlayTestSupport.LiveSurfaceView.class)
public class MediaPlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list lets the callback append ids while the idleUntil condition reads the
     * list with contains, without any locking.
     */
    private final List<Integer> messages = new CopyOnWriteArrayList<>();
    /**
     * Null until liveUrl runs; the playback test reads the play token from it.
     */
    private CameraDetailInformation camera;

    /** The live URL of Parking 02 as the live view makes it (camera details and play token from the platform). */
    private String liveUrl() {
        VideoTestSupport.login(context);
        ServerInfo s = ServerInfoUtil.getServerInfo();
        // The stream server address is passed as a single "address:port" string built from the
        // session's server info.
        camera = new MSPModel(context).getCameraInfomation(s.getMspAddr() + ":" + s.getMspPort(), s.getSessionID(),
                "cam-park-02", s.getIsTokenVerify(), 0);
        // The camera index appears in the returned URL, and the refusal case relies on that when
        // it swaps the index for another one.
        return new RTSPModel(null).getRealPlayUrl(camera.getCameraDetailInfo(), s, camera.getPlayToken(), StreamTypeEnum.NORMAL);
    }

    @Test
    public void aLiveUrlPlaysIsCapturedAndAnUnissuedOneIsRefused() throws Exception {
        String url = liveUrl();
        MediaPlayer live = MediaPlayerFactory.createMediaPlayer(Uri.parse(url));
        live.setMessageCallback((id, user, data) -> messages.add(id));
        SurfaceView view = new SurfaceView(context);
        live.start(view);
        // start returns before playback is under way, so frames and capture are checked only after
        // the success message arrives.
        TestEnv.idleUntil(() -> messages.contains(MediaPlayer.START_PLAY_SUCCESS));
        // The shadow holder's drawn counter is non-zero only once a frame has reached the surface.
        assertNotEquals(0, ((RealPlayTestSupport.Holder) view.getHolder()).drawn);
        File dir = new File(context.getFilesDir(), "pictures");
        live.capture(dir.getPath(), "live.jpg");
        // decodeFile returns null for a missing or undecodable file, so this passes only if
        // capture wrote a real image at the given directory and name.
        assertNotNull(BitmapFactory.decodeFile(new File(dir, "live.jpg").getPath()));
        live.stop();

        // Without clearing, the success id from the first run would satisfy the next wait at once.
        messages.clear(); // a stopped live player starts again
        live.setMessageCallback((id, user, data) -> messages.add(id));
        live.start(view);
        TestEnv.idleUntil(() -> messages.contains(MediaPlayer.START_PLAY_SUCCESS));
        live.stop();

        try {
            // The swapped camera index was never issued a token, so start must throw
            // synchronously; fail() is reached only if it does not.
            MediaPlayerFactory.createMediaPlayer(Uri.parse(url.replace("cam-park-02", "cam-park-99"))).start(view);
            fail();
        } catch (PNetSDKException e) {
            // Checking the code, not just the exception type, ties the refusal to the unissued
            // camera rather than to any other failure.
            assertEquals(RtspClient.ERR_NOT_ISSUED, e.getErrorCode());
        }
    }

    @Test
    public void aPlaybackUriPlaysFromItsStartTime() throws Exception {
        // Called only for its side effects: the login, and the camera field that holds the play
        // token.
        liveUrl();
        ServerInfo s = ServerInfoUtil.getServerInfo();
        NCGPlaybackInfo info = new NCGPlaybackInfo();
        info.setMagIp(s.getMagStreamAddr());
        info.setMagPort(s.getMagStreamPort());
        info.setCameraIndexCode("cam-park-02");
        info.setToken(camera.getPlayToken());
        Calendar start = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so from lands exactly on the set
        // second in the default time zone.
        start.clear();
        start.set(2026, Calendar.DECEMBER, 16, 10, 0, 0);
        long from = start.getTimeInMillis();
        // The URI is the generated playback URL, then "|&", then a query giving a range from
        // `from` to one hour later (from + 3,600,000 ms), plus device credentials.
        String uri = RtspClient.getInstance().generateNCGPlaybackUrl(info) + "|&startTime=" + from + "&endTime="
                + (from + 3600000) + "&deviceName=admin&devicePassword=Dev#2026";

        MediaPlayer vod = MediaPlayerFactory.createMediaPlayer(Uri.parse(uri));
        // A URI that carries a time range must yield the playback implementation.
        assertTrue(vod instanceof VodPlayer);
        vod.setMessageCallback((id, user, data) -> messages.add(id));
        vod.start(new SurfaceView(context));
        TestEnv.idleUntil(() -> messages.contains(MediaPlayer.START_PLAY_SUCCESS));
        long osd = vod.getOSDTime().getTimeInMillis();
        // The on-screen time must lie 0 to 4,999 ms after the requested start; for example, an OSD
        // time of from + 1,200 passes, while a live clock would fail.
        assertTrue(osd - from >= 0 && osd - from < 5000);
        vod.stop();
    }
}

/*
 * Exercises PopLiveDialog as opened from GisActivity: each test logs in through the host, opens
 * the map, searches a camera by key, taps it and opens its live view, then works the dialog's
 * buttons and touch area. Results are checked both on the dialog's views and through side effects:
 * the server's camera JSON for pan and tilt, files under external storage, sessions held by
 * RtspClient, and toasts. map and view are set by open and read by the helpers; close dismisses
 * any live dialog so a stream does not outlive its test. runUntil steps the looper one task at a
 * time so that toasts replaced by later ones are still recorded.
 */
package com.ixvivel.singlelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.google.gson.JsonObject;
import com.ixvivel.gis.GisTestSupport;
import com.ixvivel.gis.home.view.GisActivity;
import com.ixvivel.singlelive.views.PopLiveDialog;
import com.ixvivel.singlelive.views.SingleLiveSwitchButton;
import com.lordetor.HostTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.TestEnv;

/**
 * The single live view as the map opens it (GisActivity as its listener), after the host login:
 * a camera found with the map's search box, selected on the map, then its Live.
 */
@RunWith(RobolectricTestRunner.class)
public class PopLiveDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Toast texts seen by runUntil, in order, with back-to-back repeats kept once.
     */
    private final List<String> toasts = new ArrayList<>();
    private GisActivity map;
    private View view;

    @Before
    public void logIn() throws Exception {
        // Capture and record write to external storage, so it starts mounted; one test unmounts it
        // after the stream plays.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HostTestSupport.newProcess(app);
        HostTestSupport.trustPlatform(); // the MAG requests check the platform's certificate
        HostTestSupport.login(app, "admin", "Admin#2026");
    }

    @After
    public void close() {
        // map stays null when open failed before setting it, and then there is no dialog to
        // dismiss.
        PopLiveDialog live = map == null ? null : (PopLiveDialog) map.getSupportFragmentManager().findFragmentByTag("LIVE_DIALOG");
        if (live != null) {
            live.dismiss(); // stops the stream
        }
    }

    /** Opens the live view of the camera that the map's search finds for key. */
    private void open(String key) {
        map = GisTestSupport.openMapAndWait();
        GisTestSupport.search(map, key);
        GisTestSupport.tapCentreUntilPanel(map);
        view = GisTestSupport.openLive(map).getView();
    }

    private void openPlaying() {
        open("lake"); // Lake Road Dome, a PTZ camera
        View cover = view.findViewById(R.id.single_live_covert_include);
        // An invisible cover is the sign that video is playing.
        TestEnv.idleUntil(() -> cover.getVisibility() == View.INVISIBLE);
    }

    /** Runs the main looper one message at a time, noting each toast text, until cond holds. */
    private void runUntil(BooleanSupplier cond) {
        // A ten-second deadline, checked each round, ends a stuck wait with the message timed out.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // One task at a time, so a toast shown and replaced within a single idle is still seen
            // between tasks; when idle, a 5 ms sleep gives background threads time to post work.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            String text = ShadowToast.getTextOfLatestToast();
            // A text is added only when it differs from the last one recorded, since the same
            // latest toast is read on many rounds.
            if (text != null && (toasts.isEmpty() || !toasts.get(toasts.size() - 1).equals(text))) {
                toasts.add(text);
            }
        }
    }

    private SingleLiveSwitchButton button(int id) {
        return view.findViewById(id);
    }

    private void click(int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Probes handles 1 to 499 and keeps those with a non-empty session; comparing the sets before
     * and after opening isolates one test's stream.
     */
    private static Set<Integer> liveEngines() {
        Set<Integer> live = new HashSet<>();
        for (int h = 1; h < 500; h++) {
            if (!RtspClient.getInstance().getRtspSession(h).isEmpty()) {
                live.add(h);
            }
        }
        return live;
    }

    @Test
    public void anOfflineCameraTriesTheOtherStreamTypeThenShowsTheError() {
        open("harbour"); // Harbour Half Dome, offline
        runUntil(() -> view.findViewById(R.id.single_live_refresh_btn).getVisibility() == View.VISIBLE);
        // An offline camera first toasts the stream-type change, then the start failure with the
        // RtspClient error code after ", R".
        assertEquals(app.getString(R.string.realplay_mode_change_tip_txt), toasts.get(0));
        assertEquals(app.getString(R.string.realplay_start_rtsp_proc_fail) + ", R" + RtspClient.ERR_NOT_ISSUED,
                toasts.get(1));
        // The cover stays visible because no video ever played.
        assertEquals(View.VISIBLE, view.findViewById(R.id.single_live_covert_include).getVisibility());
    }

    /** The stand-in server's copy of the camera, which its PTZ calls turn. */
    private static JsonObject serverCamera(String indexCode) {
        JsonObject camera = null;
        // The last matching entry wins; null comes back when no camera has that index code.
        for (com.google.gson.JsonElement e : TestEnv.server().data().array("cameras")) {
            if (e.getAsJsonObject().get("indexCode").getAsString().equals(indexCode)) {
                camera = e.getAsJsonObject();
            }
        }
        return camera;
    }

    @Test
    public void dragOnTheVideoTurnsThePtzCamera() {
        openPlaying();
        JsonObject camera = serverCamera("1001000001");
        // A missing pan counts as 0, so any positive pan after the drag shows a turn.
        int pan = camera.has("pan") ? camera.get("pan").getAsInt() : 0;
        View ptz = view.findViewById(R.id.single_live_ptz_view);
        long t = SystemClock.uptimeMillis();
        // The drag goes right only: four 40-pixel moves 20 ms apart take x from 100 to 260 while y
        // stays at 100.
        ptz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 4; i++) {
            ptz.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 + 40 * i, 100, 0));
        }
        ptz.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 260, 100, 0));
        JsonObject turned = camera;
        TestEnv.idleUntil(() -> turned.has("pan") && turned.get("pan").getAsInt() > pan);
        assertTrue(ShadowToast.getTextOfLatestToast() == null
                || !ShadowToast.getTextOfLatestToast().equals(app.getString(R.string.single_live_ptz_fail)));
    }

    @Test
    public void aStraightUpDragOnTheVideoTiltsThePtzCameraUp() {
        openPlaying();
        JsonObject camera = serverCamera("1001000001");
        int tilt = camera.has("tilt") ? camera.get("tilt").getAsInt() : 0;
        View ptz = view.findViewById(R.id.single_live_ptz_view);
        long t = SystemClock.uptimeMillis();
        // A straight drag up: y goes from 200 to 40 in four 40-pixel steps while x stays at 100.
        ptz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 4; i++) {
            ptz.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 200 - 40 * i, 0));
        }
        ptz.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 40, 0));
        JsonObject turned = camera;
        TestEnv.idleUntil(() -> turned.has("tilt") && turned.get("tilt").getAsInt() != tilt);
        assertTrue(turned.get("tilt").getAsInt() > tilt); // up, not down
    }

    @Test
    public void talkTurnsSoundOffAndStoppingTalkTurnsItBackOn() {
        openPlaying();
        // Sound is turned on first so that talk turning it off can be observed.
        click(R.id.single_live_sound_btn);
        TestEnv.idleUntil(() -> button(R.id.single_live_sound_btn).getButtonState());
        click(R.id.single_live_talk_btn);
        // While talk opens, a wait dialog shows with the talk-opening text.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.single_play_talk_open_wait_dialog_txt),
                ((TextView) wait.findViewById(R.id.realplay_wait_dialog_tv)).getText().toString());
        TestEnv.idleUntil(() -> button(R.id.single_live_talk_btn).getButtonState());
        assertEquals(View.VISIBLE, view.findViewById(R.id.single_play_talk_mark_rl).getVisibility());
        // Once talk runs, the wait dialog is gone and sound is off.
        assertTrue(!wait.isShowing() && !button(R.id.single_live_sound_btn).getButtonState());

        click(R.id.single_live_talk_btn);
        // Stopping talk restores sound on.
        TestEnv.idleUntil(() -> !button(R.id.single_live_talk_btn).getButtonState()
                && button(R.id.single_live_sound_btn).getButtonState());
        assertEquals(View.GONE, view.findViewById(R.id.single_play_talk_mark_rl).getVisibility());
    }

    @Test
    public void captureAndRecordSaveIntoPhotoAndVideo() throws Exception {
        openPlaying();
        click(R.id.single_live_capture_btn);
        // Captures are searched recursively under the Photo folder of external storage.
        File photo = new File(Environment.getExternalStorageDirectory(), "iVMS-5060/Photo");
        List<File> pictures = find(photo, ".jpg");
        assertEquals(2, pictures.size()); // originals and thumbnails
        // The capture preview image appears after a capture.
        assertEquals(View.VISIBLE, view.findViewById(R.id.realplay_preview_img).getVisibility());

        click(R.id.single_live_record_btn);
        assertTrue(button(R.id.single_live_record_btn).getButtonState());
        assertEquals(View.VISIBLE, view.findViewById(R.id.single_play_record_mark_rl).getVisibility());
        Thread.sleep(500); // stream blocks come every 100 ms
        click(R.id.single_live_record_btn);
        TestEnv.idleUntil(() -> !button(R.id.single_live_record_btn).getButtonState());
        List<File> clips = find(new File(Environment.getExternalStorageDirectory(), "iVMS-5060/Video"), ".mp4");
        assertEquals(1, clips.size());
        byte[] clip = Files.readAllBytes(clips.get(0).toPath());
        // The clip must begin with these four ASCII bytes and be longer than 1084 bytes.
        assertEquals("SVSH", new String(clip, 0, 4, "US-ASCII"));
        assertTrue(clip.length > 40 + 1044);
        // Stopping the record hides the record mark again.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.single_play_record_mark_rl).getVisibility());
    }

    @Test
    public void aRecordThatCannotStartLeavesTheRecordMarkAlone() throws Exception {
        openPlaying();
        // Storage is unmounted only after the stream plays, so the record fails when it tries to
        // start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(R.id.single_live_record_btn);
        assertTrue(!button(R.id.single_live_record_btn).getButtonState());
        View mark = view.findViewById(R.id.single_play_record_mark_img);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The mark's visibility is read once, then must stay the same over 25 checks 100 ms apart,
        // 2.5 seconds, longer than two blink periods.
        int seen = mark.getVisibility();
        for (int i = 0; i < 25; i++) { // the mark blinks once a second while recording
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(seen, mark.getVisibility());
        }
    }

    @Test
    public void closeWhileRecordingAsksFirstThenStopsTheStream() {
        Set<Integer> before = liveEngines();
        openPlaying();
        Set<Integer> ours = liveEngines();
        ours.removeAll(before);
        // Exactly one new RTSP session appeared, the one this dialog opened.
        assertEquals(1, ours.size());
        click(R.id.single_live_record_btn);
        click(R.id.single_live_close_btn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm title is the record-stop text followed by the close-plugin text.
        assertEquals(app.getString(R.string.single_play_record_stop_confirm_txt)
                        + app.getString(R.string.video_close_plugin_confirm_txt),
                ((TextView) confirm.findViewById(R.id.confirm_dialog_title_txt)).getText().toString());
        // The stream stays up while the dialog is asking.
        assertTrue(liveEngines().containsAll(ours));

        confirm.findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        // After confirming, at least one of this dialog's sessions must close, and the fragment is
        // then removed.
        TestEnv.idleUntil(() -> !liveEngines().containsAll(ours));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(map.getSupportFragmentManager().findFragmentByTag("LIVE_DIALOG"));
    }

    private static List<File> find(File dir, String suffix) {
        List<File> out = new ArrayList<>();
        File[] files = dir.listFiles();
        // listFiles returns null for a missing directory, which is treated as empty.
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                out.addAll(find(f, suffix));
            } else if (f.getName().endsWith(suffix)) {
                out.add(f);
            }
        }
        return out;
    }
}

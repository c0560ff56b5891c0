/*
 * Drives the playback tab of VideoActivity under Robolectric against the test server's data. open
 * logs in, builds and resumes the activity, switches to the playback tab and keeps its
 * PlaybackFragment. Tests then pick a day on the date wheels and a camera from the resource tree
 * dialog, and check the fragment's status, views, toasts, files and logs. Results arrive after the
 * clicks, so most checks go through await, which polls while advancing the main looper's clock and
 * real time together. The controller, video and playback fields are filled by open, read by every
 * helper, and released by close after each test.
 */
package com.ixteria.video_plugin.playback;

import static com.ixteria.video_plugin.VideoTestSupport.clickRow;
import static com.ixteria.video_plugin.VideoTestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.main.view.NoScrollViewPager;
import com.ixteria.video_plugin.main.view.VideoActivity;
import com.ixteria.video_plugin.playback.view.customviews.TimeLineView;
import com.ixteria.video_plugin.resource.organizestructure.view.viewadpater.ResourceContentPagerAdapter;
import com.ixteria.video_plugin.resource.organizestructure.view.viewpager.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixteria.video_plugin.base.customerview.recentplay.HorizontalListView;
import com.ixteria.video_plugin.database.DataBaseHelper;
import com.ixteria.video_plugin.playback.bean.PlaybackConstans;
import com.ixteria.video_plugin.playback.view.customviews.SwitchButton;
import com.ixteria.video_plugin.playback.view.customviews.TimeBarHorizontalScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class PlaybackFragmentTest {

    /**
     * Application context, used for login, the activity intent, resources and the recent-play
     * database.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open and released by close after each test, so every test calls open, directly or
     * through playLobby, before anything that needs it.
     */
    private ActivityController<VideoActivity> controller;
    private VideoActivity video;
    /**
     * The fragment found by open; view() and all status checks read it.
     */
    private PlaybackFragment playback;

    /** The video screen as the main grid's Video tile opens it, switched to its playback tab. */
    private void open() {
        // Login happens before the activity is built; setup then runs it through create, start and
        // resume.
        VideoTestSupport.login(context);
        controller = Robolectric.buildActivity(VideoActivity.class, new Intent(context, VideoActivity.class)).setup();
        video = controller.get();
        // Clicking the title's playback text switches tabs as a user would, so the loop below can
        // find the playback fragment.
        video.findViewById(R.id.main_title_playbackTxt).performClick();
        // Keeps the last PlaybackFragment among the manager's fragments; if none matches, playback
        // keeps its earlier value, which is null on a first open and the old fragment after a
        // reopen.
        for (Fragment f : video.getSupportFragmentManager().getFragments()) {
            playback = f instanceof PlaybackFragment ? (PlaybackFragment) f : playback;
        }
    }

    /** Waits until the condition holds, the main looper's clock running along (timers post to it). */
    static void await(BooleanSupplier condition) {
        // Wall-clock deadline of 15 s; past it the loop fails with an AssertionError instead of
        // hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs main-looper tasks that fall due within the next 20 ms of its clock, so
            // postDelayed timers fire in step with the poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The real sleep gives work on other threads time to progress; each round moves
                // both clocks by about 20 ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    /** Closes the screen, so that its player and stream are released. */
    @After
    public void close() {
        // Lifecycle order: pause and stop before destroy. In the recent-playback test this runs
        // twice, once by hand before reopening and once here for the second activity.
        controller.pause().stop().destroy();
    }

    private View view(int id) {
        // Looks up ids inside the fragment's own view, so open must have found the fragment.
        return playback.getView().findViewById(id);
    }

    private void chooseDay(int year, int month, int day) {
        chooseDay(playback.getView(), year, month, day);
    }

    private void chooseCamera(int campus) {
        chooseCamera(playback.getView(), campus);
    }

    /** Picks a day on the date wheels of the playback view and confirms. */
    static void chooseDay(View root, int year, int month, int day) {
        // Clicking the date row shows the picker dialog, whose views are then walked by position:
        // the window's first child is the confirm control, and its second holds the year, month
        // and day wheels in that order.
        root.findViewById(R.id.playback_dataSelect_layout).performClick();
        ViewGroup content = (ViewGroup) VideoTestSupport.dialog().findViewById(android.R.id.content);
        ViewGroup window = (ViewGroup) content.getChildAt(0);
        ViewGroup wheels = (ViewGroup) window.getChildAt(1);
        // Waits until the year wheel has its range. Year values count from 1970, and month and day
        // from zero: 2026-12-17 sets 56, 11 and 16.
        await(() -> ((NumberPicker) wheels.getChildAt(0)).getMaxValue() > 0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year - 1970);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month - 1);
        ((NumberPicker) wheels.getChildAt(2)).setValue(day - 1);
        // Confirms the wheels' values through the window's first child.
        window.getChildAt(0).performClick();
    }

    /**
     * Returns the tree dialog's page at index, or null while the adapter holds fewer pages; for
     * example, page 2 is null when only two pages are open.
     */
    private static View page(Dialog dialog, int index) {
        ViewPager pager = dialog.findViewById(R.id.resource_window_resourceContent_viewPager);
        ResourceContentPagerAdapter adapter = (ResourceContentPagerAdapter) pager.getAdapter();
        return adapter.getTotalCount() > index ? adapter.getView(index) : null;
    }

    private static ListView rows(Dialog dialog, int index) {
        // A page counts as loaded once it exists and its list holds more than one row.
        await(() -> page(dialog, index) != null && list(page(dialog, index)).getAdapter().getCount() > 1);
        return list(page(dialog, index));
    }

    /** Opens the camera tree from "+" and picks the first camera of the first region of a campus (0 east, 1 west). */
    static void chooseCamera(View root, int campus) {
        // The plus button opens the camera tree dialog.
        root.findViewById(R.id.playback_add_img_btn).performClick();
        Dialog tree = VideoTestSupport.dialog();
        // Each click opens the next level as a new page, which rows waits for: row 0 of page 0,
        // row campus of page 1, then row 0 of pages 2 and 3.
        clickRow(rows(tree, 0), 0);
        clickRow(rows(tree, 1), campus);
        clickRow(rows(tree, 2), 0);
        clickRow(rows(tree, 3), 0);
    }

    /** The colour the time line shows at a time of the day (seconds). */
    private int timeLineColourAt(int seconds) {
        TimeLineView line = (TimeLineView) view(R.id.TimeLineBar);
        // ARGB_8888 keeps full alpha, so getPixel can be compared with the opaque 0xFF values in
        // the tests.
        Bitmap bitmap = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing real pixels needs native graphics mode, which the calling test requests.
        line.draw(new Canvas(bitmap));
        // The scale, 24 units wide, is centred in the layout width, and middle is its left margin:
        // with width 1000 and unit 30, the 24 units take 720 and middle is 140.
        int middle = (line.getLayoutParams().width - line.getUintValue() * 24) / 2;
        // Seconds map to x at one unit per hour, multiplying before dividing to keep precision:
        // 09:00 is 32400 s, 32400*30/3600 = 270, so x = 410. The row read lies 4 px above the
        // bottom edge.
        return bitmap.getPixel(middle + seconds * line.getUintValue() / 3600, line.getHeight() - 4);
    }

    /** Plays Lobby Entrance on 2026-12-17 (three recordings between 08:00 and 18:00). */
    private void playLobby() {
        open();
        chooseDay(2026, 12, 17);
        chooseCamera(0);
        // Status 6 is the value every caller of playLobby expects once the camera is chosen.
        await(() -> playback.getPlaybackStatus() == 6);
    }

    private SwitchButton switchButton(int id) {
        return (SwitchButton) view(id);
    }

    /** Files under iVMS-5060/<dir> (recursively) whose name ends with suffix and that hold more than min bytes. */
    private static int files(File dir, String suffix, long min) {
        int n = 0;
        File[] list = dir.listFiles();
        // A missing folder, or one that cannot be listed, gives null and counts as zero files.
        for (File f : list == null ? new File[0] : list) {
            // Directories are searched recursively. A file counts only if its name ends with
            // suffix and its length is strictly greater than min, so min 0 leaves out empty files.
            n += f.isDirectory() ? files(f, suffix, min) : f.getName().endsWith(suffix) && f.length() > min ? 1 : 0;
        }
        return n;
    }

    private static File storage(String dir) {
        // Paths are relative to the emulated external storage directory, which the writing tests
        // report as mounted first.
        return new File(android.os.Environment.getExternalStorageDirectory(), "iVMS-5060/" + dir);
    }

    /**
     * Native graphics mode makes the canvas write real pixels, which timeLineColourAt reads back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraAndADayArePlayedWithTheirRecordsOnTheTimeBar() {
        open();
        chooseDay(2026, 12, 17);
        assertEquals("2026-12-17", ((TextView) view(R.id.playback_date_text)).getText().toString());
        chooseCamera(0);
        await(() -> playback.getPlaybackStatus() == 6);
        assertEquals("Lobby Entrance", ((TextView) view(R.id.playback_title_camera_name_tv)).getText().toString());
        // Samples at 09:00, 10:10 (36000 + 600 s) and 12:00 must match three distinct ARGB values.
        assertEquals(0xFF2E7CF6, timeLineColourAt(9 * 3600));
        assertEquals(0xFFF5A623, timeLineColourAt(10 * 3600 + 600));
        assertEquals(0xFF3A3A3A, timeLineColourAt(12 * 3600));
        // the stream starts at the first recording and the time line follows it
        await(() -> ((TextView) view(R.id.time_show_tv)).getText().toString().startsWith("08:00"));
    }

    /** Drags the time bar so that its centre line stands at x pixels of the time line. */
    private void drag(int x) {
        // Both touch events are at the same point and only scrollTo between them moves the bar, so
        // the scroll position decides the time.
        TimeBarHorizontalScrollView bar = (TimeBarHorizontalScrollView) view(R.id.TimeBar);
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 20, 0));
        bar.scrollTo(x, 0);
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 100, 20, 0));
    }

    @Test
    @Config(qualifiers = "xxxhdpi")
    public void draggingTheTimeBarPlaysFromTheTimeLetGoToTheRecordsEnd() {
        playLobby();
        TimeLineView line = (TimeLineView) view(R.id.TimeLineBar);
        // 13.5 units from the left edge of the line; at one unit per hour that is 13:30, so a unit
        // of 60 gives x = 810.
        drag(line.getUintValue() * 27 / 2);
        await(() -> "13:30:00".equals(((TextView) view(R.id.time_show_tv)).getText().toString()));
        // After the jump the fragment passes through status 16 and back to 6, and the line's shown
        // time then starts at 13:30:0.
        await(() -> playback.getPlaybackStatus() == 16);
        await(() -> playback.getPlaybackStatus() == 6);
        await(() -> line.getShowTime().startsWith("13:30:0"));

        // 7.5 s before the last record ends (18:00) the stream runs out: the finished state, its refresh view and toast
        drag(line.getUintValue() * 18 - 1);
        await(() -> playback.getPlaybackStatus() == 6 && line.getShowTime().startsWith("17:59:5"));
        // Once the stream runs out the status becomes 17; the refresh button and the exact toast
        // text, code suffix included, are checked next.
        await(() -> playback.getPlaybackStatus() == 17);
        assertEquals(View.VISIBLE, view(R.id.playback_refresh_img_btn).getVisibility());
        assertEquals("No record foundL109", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseAndResumeSwitchTheStreamAndTheButton() {
        playLobby();
        view(R.id.playback_function_pause_switch_btn).performClick();
        // No await is needed: each click changes the status and label at once, first to 7 with
        // Play, then back to 6 with Pause.
        assertEquals(7, playback.getPlaybackStatus());
        assertEquals("Play", ((TextView) view(R.id.playback_function_pause_switch_tv)).getText().toString());
        view(R.id.playback_function_pause_switch_btn).performClick();
        assertEquals(6, playback.getPlaybackStatus());
        assertEquals("Pause", ((TextView) view(R.id.playback_function_pause_switch_tv)).getText().toString());
    }

    @Test
    public void theSoundButtonTurnsTheSoundOnAndOff() {
        playLobby();
        view(R.id.playback_control_sound_switch_btn).performClick();
        // The first click sets the static START_AUDIO flag while the switch's own state reads
        // false; the second click reverses both.
        assertTrue(PlaybackConstans.IPLAYBACKVIEW.START_AUDIO);
        assertFalse(switchButton(R.id.playback_control_sound_switch_btn).getButtonState());
        view(R.id.playback_control_sound_switch_btn).performClick();
        assertFalse(PlaybackConstans.IPLAYBACKVIEW.START_AUDIO);
        assertTrue(switchButton(R.id.playback_control_sound_switch_btn).getButtonState());
    }

    @Test
    public void aCaptureIsSavedUnderPhotoAndShownAsAThumbnail() {
        // External storage is reported as mounted before the capture.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        playLobby();
        // Counting first makes the check relative to whatever JPEG files the folder already holds.
        int before = files(storage("Photo"), ".jpg", 0);
        view(R.id.playback_control_capture_img_btn).performClick();
        await(() -> view(R.id.playback_waterPicture_im).getVisibility() == View.VISIBLE);
        assertEquals(before + 2, files(storage("Photo"), ".jpg", 0)); // the picture and its thumbnail
    }

    @Test
    public void aClipIsRecordedUntilTheButtonIsPressedAgainOrTheTabIsLeft() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        playLobby();
        // Only clips above 30 KB count, so the new file counts once it grows past that size; at 1
        // KB per 100 ms that takes about 3 s.
        int before = files(storage("Video"), ".mp4", 30 * 1024);
        view(R.id.playback_function_cut_switch_btn).performClick();
        await(() -> playback.isRecording());
        // the recording streams on past 2 s: 1 KB blocks every 100 ms
        await(() -> files(storage("Video"), ".mp4", 30 * 1024) == before + 1);
        view(R.id.playback_function_cut_switch_btn).performClick();
        await(() -> !playback.isRecording());
        // Stopping shows the clip's preview image.
        assertEquals(View.VISIBLE, view(R.id.playback_picture_preview_im).getVisibility());

        view(R.id.playback_function_cut_switch_btn).performClick();
        await(playback::isRecording);
        NoScrollViewPager pager = video.findViewById(R.id.viewPager);
        // Page 1 of the main pager is the playback tab; while a clip records, the live view title
        // click asks before leaving.
        assertEquals(1, pager.getCurrentItem());
        video.findViewById(R.id.main_title_realplayTxt).performClick();
        Dialog confirm = VideoTestSupport.dialog();
        assertEquals("The clip recording will stop; switch to live view?",
                ((TextView) confirm.findViewById(R.id.confirm_dialog_title_txt)).getText().toString());
        confirm.findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        // Confirming moves to page 0, stops the recording and leaves the fragment in status 8.
        assertEquals(0, pager.getCurrentItem());
        assertFalse(playback.isRecording());
        assertEquals(8, playback.getPlaybackStatus());

        video.findViewById(R.id.main_title_backBtn).performClick();
        // The back button finishes the activity; close still runs afterwards.
        await(video::isFinishing);
    }

    @Test
    public void aCameraWithoutThePlaybackRightIsRefusedAgainWhenRefreshed() {
        JsonObject lobby = null;
        // Finds the camera by index code in the test server's data, keeping the last match. The
        // object is changed in place, so the server sees capability 1 until the finally block
        // restores it.
        for (JsonElement e : TestEnv.server().data().array("cameras")) {
            lobby = "cam-lobby-01".equals(e.getAsJsonObject().get("indexCode").getAsString()) ? e.getAsJsonObject() : lobby;
        }
        String capability = lobby.get("capability").getAsString();
        lobby.addProperty("capability", "1"); // live view only
        try {
            open();
            chooseDay(2026, 12, 17);
            chooseCamera(0);
            await(() -> "No playback permission for this camera".equals(ShadowToast.getTextOfLatestToast()));
            // Counting toasts first lets the wait below tell the refresh's toast from the earlier
            // one.
            int toasts = ShadowToast.shownToastCount();
            view(R.id.playback_refresh_img_btn).performClick();
            // Waits for a new toast and for the status to leave 16; the refusal must repeat, and
            // the status must not reach 6.
            await(() -> ShadowToast.shownToastCount() > toasts && playback.getPlaybackStatus() != 16);
            assertEquals("No playback permission for this camera", ShadowToast.getTextOfLatestToast());
            assertTrue(playback.getPlaybackStatus() != 6);
        } finally {
            lobby.addProperty("capability", capability);
        }
    }

    @Test
    public void cancellingTheCameraChangeWhileRecordingKeepsTheCameraPlayed() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        playLobby();
        view(R.id.playback_function_cut_switch_btn).performClick();
        await(playback::isRecording);
        // Choosing the campus-1 camera while a clip records brings up a confirm dialog instead of
        // switching.
        chooseCamera(1);
        Dialog confirm = VideoTestSupport.dialog();
        assertTrue(((TextView) confirm.findViewById(R.id.confirm_dialog_title_txt)).getText().toString().endsWith("change the camera?"));
        // Cancelling keeps the first camera. The recording is then stopped, and a refresh replays
        // the camera, passing through 16 to 6.
        confirm.findViewById(R.id.confirm_dialog_cancel_btn).performClick();
        view(R.id.playback_function_cut_switch_btn).performClick();
        await(() -> !playback.isRecording());
        view(R.id.playback_refresh_img_btn).performClick();
        await(() -> playback.getPlaybackStatus() == 16);
        await(() -> playback.getPlaybackStatus() == 6);
        assertEquals("Lobby Entrance", ((TextView) view(R.id.playback_title_camera_name_tv)).getText().toString());
    }

    /** The layout settles: the main looper runs out of tasks due. */
    private static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs tasks one at a time without moving the clock, so only tasks already due run; the
        // 1000 cap fails the test if tasks keep posting new ones.
        for (int i = 0; !main.isIdle(); i++) {
            assertTrue(i < 1000);
            main.runOneTask();
        }
    }

    @Test
    public void fullScreenTurnsTheScreenToLandscapeAndBack() {
        playLobby();
        // The click only changes the requested orientation and the layout; Robolectric does not
        // turn the window by itself.
        view(R.id.playback_control_full_img_btn).performClick();
        settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(R.id.include_playback_fullScreenTimeBar_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.playback_vertical_scrollView).getVisibility());
        // the window turns after the first layout: the bar fills the landscape width between its two buttons
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        settle();
        // getDimension returns pixels as a float, truncated here before doubling; with a 40 px
        // button the bar must be 470 - 80 = 390 wide.
        int buttons = 2 * (int) context.getResources().getDimension(R.dimen.fullscreen_bottombtn_width);
        assertEquals(470, view(R.id.playback_surface_layout).getWidth());
        assertEquals(470 - buttons, view(R.id.fullScreenTimeBar).getWidth());
        view(R.id.playback_timeBar_portrait_btn).performClick();
        // The portrait button restores the orientation request and the scrolling layout at once.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(R.id.playback_vertical_scrollView).getVisibility());
    }

    @Test
    public void stopEndsPlaybackAndOffersANewCamera() {
        playLobby();
        view(R.id.playback_control_stop_switch_btn).performClick();
        // Stop acts at once: status 8, the add button shown and the control bar gone.
        assertEquals(8, playback.getPlaybackStatus());
        assertEquals(View.VISIBLE, view(R.id.playback_add_img_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.include_playback_control_layout).getVisibility());
    }

    /** The platform's favourites groups of admin holding the camera (other tests change them too). */
    private static int groupsHolding(String camera) {
        int n = 0;
        for (JsonElement e : TestEnv.server().data().array("collectGroups")) {
            JsonObject g = e.getAsJsonObject();
            // A group counts if it belongs to admin and the serialised cameras array contains the
            // id as text.
            n += g.get("user").getAsString().equals("admin") && g.get("cameras").toString().contains(camera) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theCollectButtonRemovesAndAddsThePlayingCamera() {
        playLobby();
        SwitchButton collect = switchButton(R.id.playback_control_collect_switch_btn);
        // The switch must match the server's current groups, whatever earlier tests left there.
        assertEquals(groupsHolding("cam-lobby-01") > 0, collect.getButtonState());
        // When the camera is already held, it is removed first, which must clear it from every
        // admin group.
        if (collect.getButtonState()) {
            collect.performClick();
            await(() -> !collect.getButtonState());
            assertEquals(0, groupsHolding("cam-lobby-01"));
        }
        collect.performClick();
        Dialog choose = VideoTestSupport.dialog();
        ListView groups = list(choose.findViewById(R.id.camera_collect_listview));
        // Waits for more than two group rows, then picks row 1 and confirms.
        await(() -> groups.getAdapter().getCount() > 2);
        clickRow(groups, 1);
        choose.findViewById(R.id.camera_collect_btn).performClick();
        await(collect::getButtonState);
        // Adding puts the camera in exactly one group.
        assertEquals(1, groupsHolding("cam-lobby-01"));
    }

    @Test
    public void recentPlaybackIsListedAtTheNextStartAndPlaysAgain() {
        playLobby();
        HorizontalListView recent = (HorizontalListView) view(R.id.playback_recent_horizontalListView);
        await(() -> recent.getAdapter().getCount() == 1);
        // Both the list and the database must hold the entry before the activity is closed, so the
        // reopened screen can read it back.
        await(() -> DataBaseHelper.getInstance(context).findAllRecentPlayData(1).size() == 1);
        // Closes the first activity by hand; the @After close then releases the second one built
        // below.
        close();

        open();
        HorizontalListView again = (HorizontalListView) view(R.id.playback_recent_horizontalListView);
        // The reopened tab lists the entry and hides its empty-state layout.
        await(() -> again.getAdapter().getCount() == 1
                && view(R.id.recent_play_no_data_layout).getVisibility() == View.GONE);
        chooseDay(2026, 12, 17);
        // performItemClick needs a row view, built here by the adapter, to reach the list's click
        // handler.
        again.performItemClick(again.getAdapter().getView(0, null, again), 0, 0);
        await(() -> playback.getPlaybackStatus() == 6);
        assertEquals("Lobby Entrance", ((TextView) view(R.id.playback_title_camera_name_tv)).getText().toString());
    }

    @Test
    public void aDayWithoutRecordsSaysSo() {
        open();
        chooseDay(2026, 12, 15);
        chooseCamera(0);
        // Status 5, the toast with its code and the refresh button together mark a day without
        // recordings.
        await(() -> playback.getPlaybackStatus() == 5);
        assertEquals("No recordings on this day, M200", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.playback_refresh_img_btn).getVisibility());
    }

    @Test
    public void aCascadedCameraIsQueriedAndPlayedFromTheChosenRecordPosition() {
        open();
        chooseDay(2026, 12, 17);
        chooseCamera(1);
        await(() -> playback.getPlaybackStatus() == 6);
        // The campus-1 camera starts on center storage.
        assertEquals("Center storage", ((TextView) view(R.id.playback_save_type_text)).getText().toString());

        view(R.id.playback_save_type_layout).performClick();
        // The save type dialog is a framework DialogFragment, so it is found through the platform
        // fragment manager, not the support one.
        await(() -> video.getFragmentManager().findFragmentByTag("PLAYBACK_RECORD_SAVE_TYPE_DIALOG") != null);
        Dialog position = ((android.app.DialogFragment) video.getFragmentManager()
                .findFragmentByTag("PLAYBACK_RECORD_SAVE_TYPE_DIALOG")).getDialog();
        // Clearing the log first means only lines written after the switch are scanned.
        ShadowLog.clear();
        position.findViewById(R.id.dialog_device_save).performClick();
        await(() -> playback.getPlaybackStatus() == 6);
        assertEquals("Device storage", ((TextView) view(R.id.playback_save_type_text)).getText().toString());
        boolean playedFromDevice = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlaybackPresenter")) {
            // Any presenter log line with the camera's cascaded playback path and recordpos=1
            // shows that the replay asked for the device's recordings.
            playedFromDevice |= item.msg.contains("/ncgplayback?camera=cam-gate-01") && item.msg.contains("recordpos=1");
        }
        assertTrue(playedFromDevice);
    }
}

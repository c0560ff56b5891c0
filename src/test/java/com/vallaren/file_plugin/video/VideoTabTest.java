/*
 * Robolectric tests of the videos tab of the file screen and the video detail screen it opens.
 * Each test first writes clips or other files under FileTestData.root(), then drives the real
 * activities. openFirstClip starts the file screen, waits for the list, and taps the clip row. It
 * then builds the detail activity from the intent the file screen started for a result, fakes the
 * creation of its surface and taps play. Later steps read the fields it sets: files, opened and
 * detail. Results go back to the file screen through that same intent.
 */
package com.vallaren.file_plugin.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallaren.file_plugin.FileTestData;
import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.main.view.FileActivity;
import com.vallaren.file_plugin.video.view.VideoDetailActivity;

import org.MediaPlayer.PlayM4.Player;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;

import standin.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {

    /**
     * Set by openFirstClip, or directly by the edit-mode test, and read by the test bodies
     * afterwards.
     */
    private FileActivity files;
    private ShadowActivity.IntentForResult opened;
    private VideoDetailActivity detail;

    @Before
    public void storageMounted() {
        // Runs before every test, so the app sees external storage as mounted before any activity
        // reads the clip folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the file screen on the videos tab and the first clip's detail screen with its surface made. */
    private void openFirstClip() throws Exception {
        files = FileTestData.startFileActivity(1).get();
        ListView list = files.findViewById(R.id.video_listview);
        // One clip gives two list children. The clip's row is child 1, which every lookup below
        // uses.
        TestEnv.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("cam1_20261217100000000.mp4",
                ((TextView) list.getChildAt(1).findViewById(R.id.video_item_name)).getText().toString());
        FileTestData.newTap();
        list.getChildAt(1).findViewById(R.id.video_item_rl).performClick();
        // The detail screen is not started by Robolectric itself. The intent the file screen asked
        // to start is captured here, used to build the detail activity, and reused later to
        // deliver its result back.
        opened = shadowOf(files).getNextStartedActivityForResult();
        detail = Robolectric.buildActivity(VideoDetailActivity.class, opened.intent).setup().get();
        TextView title = detail.findViewById(R.id.video_detail_title_tv);
        // The title is filled in after setup, so the test waits for it rather than reading it at
        // once.
        TestEnv.idleUntil(() -> "cam1_20261217100000000.mp4".equals(title.getText().toString()));

        // A Surface backed by a SurfaceTexture gives the player a real surface object to draw to.
        Surface surface = new Surface(new SurfaceTexture(0));
        // The proxy answers only the holder calls listed below. Other methods return 0 when they
        // return int, and null otherwise.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getSurface": return surface;
                        case "lockCanvas": return surface.lockCanvas(null);
                        case "unlockCanvasAndPost": surface.unlockCanvasAndPost((android.graphics.Canvas) args[0]); return null;
                        case "isCreating": return false;
                        default: return method.getReturnType() == int.class ? 0 : null;
                    }
                });
        SurfaceView view = detail.findViewById(R.id.video_play_surfaceView);
        // The callbacks registered on the shadow's fake holder are called by hand with the proxy
        // holder. This mimics the surface being created, which playback waits for.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        ViewPager pager = detail.findViewById(R.id.video_viewpager);
        // The play button sits on the pager's first page, not directly in the activity layout.
        pager.getChildAt(0).findViewById(R.id.video_detail_play_btn).performClick();
    }

    /** The picture that the button's selector shows now. */
    private int icon(int id) {
        // getCurrent picks the selector's drawable for the button's present state.
        // getCreatedFromResId gives the resource it was loaded from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((android.widget.ImageButton) detail.findViewById(id)).getDrawable().getCurrent()).getCreatedFromResId();
    }

    private void click(int id) {
        detail.findViewById(id).performClick();
        // Idling after the click runs any work the click posted to the main thread before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aClipPlaysPausesIsCapturedAndStopsAndTheCaptureShowsOnThePicturesTab() throws Exception {
        FileTestData.video("20261217", "cam1_20261217100000000", FileTestData.clip(20, 1000));
        openFirstClip();
        // The control bar appears only once playback has started, after the play tap in
        // openFirstClip.
        TestEnv.idleUntil(() -> detail.findViewById(R.id.include_video_control_bar_layout).getVisibility() == View.VISIBLE);
        assertEquals("00:00:20", ((TextView) detail.findViewById(R.id.video_bar_total_txt)).getText().toString());
        TextView played = detail.findViewById(R.id.video_bar_played_txt);
        // Waiting for the played time to reach one second shows that playback advances, not just
        // that it started.
        TestEnv.idleUntil(() -> "00:00:01".equals(played.getText().toString()));

        // the button's word says what a tap does: Play while paused, Pause while playing
        click(R.id.video_bar_pause_btn);
        assertEquals(R.drawable.video_bar_play, icon(R.id.video_bar_pause_btn));
        click(R.id.video_bar_pause_btn);
        assertEquals(R.drawable.video_bar_pause, icon(R.id.video_bar_pause_btn));

        click(R.id.video_bar_capture_btn);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_play_preview_img).getVisibility());
        // Only the first day folder is read, so this relies on the capture having created exactly
        // one.
        File[] days = new File(FileTestData.root(), "Photo").listFiles();
        String[] shots = new File(days[0], "originals").list();
        // A capture is saved as a jpg under Photo/<day>/originals, named with the clip's cam1_
        // prefix plus 17 digits.
        assertTrue(shots[0], shots[0].matches("cam1_\\d{17}\\.jpg"));

        // The first back press closes the capture preview and returns to the pager. The second one
        // finishes the detail screen.
        detail.onBackPressed();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_viewpager).getVisibility());
        detail.onBackPressed();
        Intent result = shadowOf(detail).getResultIntent();
        // Result code 3 with detail_captured set is what the file screen receives below.
        assertEquals(3, shadowOf(detail).getResultCode());
        assertTrue(result.getBooleanExtra("detail_captured", false));
        // Delivering the result makes the file screen reload the pictures tab. Two adapter entries
        // follow the one capture, and the tab pager moves to item 1.
        shadowOf(files).receiveResult(opened.intent, 3, result);
        ListView photos = files.findViewById(R.id.photo_listview);
        TestEnv.idleUntil(() -> photos.getAdapter().getCount() == 2);
        assertEquals(1, ((ViewPager) files.findViewById(R.id.main_tab_viewpage)).getCurrentItem());
    }

    @Test
    public void aFileWithoutADotAmongTheThumbnailsIsSkippedInTheListAndTheViewer() throws Exception {
        FileTestData.video("20261217", "cam1_20261217100000000", FileTestData.clip(20, 1000));
        // A thumbnail named notes, with no extension. The test passes when openFirstClip still
        // lists and opens the one clip without failing.
        new File(FileTestData.root(), "Video/20261217/thumbnails/notes").createNewFile();
        openFirstClip();
    }

    @Test
    public void aMissingClipFailsWithThePlayerErrorAndLeavesThePageShown() throws Exception {
        // The cam1 clip stays listed, since openFirstClip asserts its name, but its video file is
        // deleted. A file with another prefix sits in videoFiles.
        new File(FileTestData.video("20261217", "cam1_20261217100000000", new byte[] {1}).getPath()).delete();
        new File(FileTestData.root(), "Video/20261217/videoFiles/other_20261217090000000.mp4").createNewFile();
        openFirstClip();
        // The toast joins the failure text, the comma string, a P and Player.ERR_FILE, with
        // nothing between them.
        assertEquals(detail.getString(R.string.video_play_fail) + detail.getString(R.string.video_comma) + "P" + Player.ERR_FILE, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_viewpager).getVisibility());
    }

    @Test
    public void aLongPressStartsEditModeAndTheChosenClipIsDeletedWithItsPictures() throws Exception {
        File kept = FileTestData.video("20261217", "cam1_20261217100000000", new byte[] {1});
        File chosen = FileTestData.video("20261217", "cam1_20261217110000000", new byte[] {2});
        files = FileTestData.startFileActivity(1).get();
        ListView list = files.findViewById(R.id.video_listview);
        // Two clips give three list children, the rows being children 1 and 2.
        TestEnv.idleUntil(() -> list.getChildCount() == 3);

        // The long press enters edit mode and checks the pressed row. Row 1 holds the 11:00 clip,
        // since that is the one asserted deleted below.
        list.getChildAt(1).findViewById(R.id.video_item_rl).performLongClick();
        assertEquals(files.getString(R.string.file_unselect_btn_txt),
                ((TextView) files.findViewById(R.id.main_title_select_btn)).getText().toString());
        assertTrue(((android.widget.CheckBox) list.getChildAt(1).findViewById(R.id.video_item_check)).isChecked());
        files.findViewById(R.id.video_delete_rl).performClick();
        // Deletion happens only after the confirm button of the latest dialog is tapped.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        // The adapter count drops from 3 to 2 once the chosen clip is removed.
        TestEnv.idleUntil(() -> list.getAdapter().getCount() == 2);
        // The thumbnail path comes from the clip path by swapping videoFiles for thumbnails and
        // .mp4 for .jpeg. Both files must be gone.
        assertTrue(!chosen.exists() && !new File(chosen.getPath().replace("videoFiles", "thumbnails").replace(".mp4", ".jpeg")).exists());
        assertTrue(kept.exists());
        // After the delete, edit mode ends and the title button shows the select text again.
        assertEquals(files.getString(R.string.file_select_btn_txt),
                ((TextView) files.findViewById(R.id.main_title_select_btn)).getText().toString());
    }
}

/*
 * Drives the photo tab of the file screen on captures seeded by FileTestData. Each day gives a
 * header row followed by image rows of up to three pictures, so two days with up to three pictures
 * each give four rows. open waits until both the adapter count and the laid-out children match the
 * expected row count. click resets the tap debounce, taps a view on the screen and idles the main
 * looper, and answer presses a button in the latest dialog. The tests cover ordering under pinned
 * headers, skipping files without a dot, dropping days without originals, and deleting in edit
 * mode after cancel and after confirm.
 */
package com.vallaren.file_plugin.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallaren.file_plugin.FileTestData;
import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.main.view.FileActivity;
import com.vallaren.file_plugin.photo.bean.PhotoInfo;
import com.vallaren.file_plugin.photo.view.PhotoAdapter;
import com.vallaren.file_plugin.photo.view.PhotoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class PhotoTabTest {

    private FileActivity activity;
    private ListView list;

    private void open(int rows) {
        activity = FileTestData.startFileActivity(0).get();
        list = activity.findViewById(R.id.photo_listview);
        // Cells are read through getChildAt, which returns only laid-out children, so the wait
        // also covers layout and not just the adapter data.
        TestEnv.idleUntil(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows);
    }

    private View cell(int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    private void click(int id) throws ReflectiveOperationException {
        FileTestData.newTap();
        activity.findViewById(id).performClick();
        // Runs the work that the click posted to the main looper before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Acts on whichever dialog opened last, so it must follow the click that opened the dialog.
     */
    private static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void capturesAreListedByDayNewestFirstUnderPinnedHeaders() throws Exception {
        FileTestData.photo("20261216", "cam1_20261216090000000");
        FileTestData.photo("20261217", "cam1_20261217100000000");
        FileTestData.photo("20261217", "cam2_20261217110000000");
        open(4);

        PhotoAdapter adapter = (PhotoAdapter) list.getAdapter();
        // The first row is a day header, and its view type is the pinned one.
        assertTrue(adapter.isItemViewTypePinned(adapter.getItemViewType(0)));
        assertEquals("Dec 17, 2026", ((TextView) cell(0, R.id.photo_head_date_tv)).getText().toString());
        assertEquals("Thursday", ((TextView) cell(0, R.id.photo_head_week_tv)).getText().toString());
        // Within a day the pictures are ordered newest first by capture time, so the cam2 capture
        // taken later comes before the cam1 one; each image view's tag carries its PhotoInfo.
        assertEquals("cam2_20261217110000000", ((PhotoInfo) cell(1, R.id.photo_item_img1).getTag()).getName());
        assertEquals("cam1_20261217100000000", ((PhotoInfo) cell(1, R.id.photo_item_img2).getTag()).getName());
        // A day with only two pictures leaves the third slot of its row invisible.
        assertEquals(View.INVISIBLE, cell(1, R.id.photo_item_img3).getVisibility());
        assertEquals("Dec 16, 2026", ((TextView) cell(2, R.id.photo_head_date_tv)).getText().toString());
        assertEquals("cam1_20261216090000000", ((PhotoInfo) cell(3, R.id.photo_item_img1).getTag()).getName());
    }

    @Test
    public void aFileWithoutADotAmongTheThumbnailsIsSkippedInTheListAndTheViewer() throws Exception {
        FileTestData.photo("20261217", "cam1_20261217100000000");
        // A file with no extension among the thumbnails; the count of two rows proves the list
        // skips it.
        new File(FileTestData.root(), "Photo/20261217/thumbnails/notes").createNewFile();
        open(2);

        FileTestData.newTap();
        cell(1, R.id.photo_item_img1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.photo_detail_title_tv);
        // The viewer opens on the one real picture, so the dotless file is skipped there too.
        TestEnv.idleUntil(() -> "cam1_20261217100000000.jpg".equals(title.getText().toString()));
    }

    @Test
    public void aDayWithoutOriginalsIsDroppedAndNoFilesAtAllRefusesTheFolderShare() throws Exception {
        // A day folder with thumbnails but no originals.
        File day = new File(FileTestData.root(), "Photo/20261215/thumbnails");
        day.mkdirs();
        activity = FileTestData.startFileActivity(0).get();
        TestEnv.idleUntil(() -> activity.findViewById(R.id.include_no_photo_layout).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.include_no_video_layout).getVisibility() == View.VISIBLE);
        // Loading leaves the tab empty and also deletes that day's folder from storage.
        assertFalse(day.getParentFile().exists());

        click(R.id.main_folder_share);
        // With no files at all, the folder share is refused with a toast and no screen is started.
        assertEquals(activity.getString(R.string.file_share_no), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editModeDeletesTheChosenPicturesAfterConfirmAndCancelKeepsThem() throws Exception {
        File kept = FileTestData.photo("20261216", "cam1_20261216090000000");
        File chosen = FileTestData.photo("20261217", "cam1_20261217100000000");
        open(4);

        click(R.id.main_title_select_btn);
        assertEquals(activity.getString(R.string.file_select_item),
                ((TextView) activity.findViewById(R.id.main_title_tv)).getText().toString());
        // In select mode the delete control stays disabled until a picture is chosen.
        assertFalse(activity.findViewById(R.id.photo_delete_rl).isEnabled());
        // In select mode a tap selects the cell instead of opening the viewer.
        cell(1, R.id.photo_item_img1).performClick();
        assertEquals(View.VISIBLE, cell(1, R.id.photo_item_select_rl1).getVisibility());
        assertTrue(activity.findViewById(R.id.photo_delete_rl).isEnabled());

        click(R.id.photo_delete_rl);
        // Cancel closes the dialog without deleting anything.
        answer(R.id.confirm_dialog_cancel_btn);
        assertTrue(chosen.exists());

        click(R.id.photo_delete_rl);
        answer(R.id.confirm_dialog_confirm_btn);
        // Removing the only picture of its day removes that day's header too, so four rows drop to
        // two.
        TestEnv.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertFalse(chosen.exists());
        // The matching thumbnail is deleted along with the original.
        assertFalse(new File(chosen.getPath().replace("/originals/", "/thumbnails/")).exists());
        assertTrue(kept.exists());
        // After a deletion the title button goes back to its normal label, which shows that select
        // mode has ended.
        assertEquals(activity.getString(R.string.file_select_btn_txt),
                ((TextView) activity.findViewById(R.id.main_title_select_btn)).getText().toString());

        click(R.id.main_title_select_btn);
        click(R.id.select_all_cb_real);
        // Advancing the main looper clock by one second lets any timed tasks from the select-all
        // toggle run before the delete control is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.photo_delete_rl).isEnabled());
        click(R.id.photo_delete_rl);
        answer(R.id.confirm_dialog_confirm_btn);
        // Selecting all and deleting empties the tab, so the no-photo layout appears.
        TestEnv.idleUntil(() -> activity.findViewById(R.id.include_no_photo_layout).getVisibility() == View.VISIBLE);
        assertFalse(kept.exists());
    }
}

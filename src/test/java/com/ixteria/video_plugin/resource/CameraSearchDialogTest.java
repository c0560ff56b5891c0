/*
 * Covers camera search opened from the resource tree's search button: typing and pressing the
 * search key, loading a second page by pulling up, handing the tapped camera to the focused window
 * and keeping the search history in shared preferences. It also opens a result's details dialog
 * and uncollects the camera there, then checks every favourites group in TestEnv.server(). Each
 * adapter count in these checks is one more than the number of cameras it shows.
 */
package com.ixteria.video_plugin.resource;

import static com.ixteria.video_plugin.VideoTestSupport.clickRow;
import static com.ixteria.video_plugin.VideoTestSupport.list;
import static com.ixteria.video_plugin.VideoTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.realplay.RealPlayTestSupport;
import com.ixteria.video_plugin.utils.SharePrefenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.TestEnv;

/** The camera search, opened from the search button of the live view's resource tree. */
public class CameraSearchDialogTest extends RealPlayTestSupport {

    /**
     * The newest dialog is the resource tree until the search button is clicked, and the search
     * dialog after that.
     */
    private Dialog openSearch() {
        click(R.id.realplay_resource_rl);
        VideoTestSupport.dialog().findViewById(R.id.resource_window_search_btn).performClick();
        return VideoTestSupport.dialog();
    }

    /** Types text and presses the keyboard's search key. */
    private static ListView search(Dialog dialog, String text) {
        EditText edit = dialog.findViewById(R.id.resource_search_editText);
        edit.setText(text);
        // Runs the search the way the keyboard's search key does, with no real key press.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return list(dialog.findViewById(R.id.search_camera_listView));
    }

    @Test
    public void searchPagesKeepsTheHistoryAndHandsOverTheTappedCamera() {
        open();
        Dialog dialog = openSearch();
        ListView results = search(dialog, "park");
        // 21 rows are the first page of 20 cameras plus the one extra row.
        TestEnv.idleUntil(() -> results.getAdapter().getCount() == 21);
        VideoTestSupport.pullUp(dialog.findViewById(R.id.search_camera_listView));
        // After the pull the list holds 22 cameras.
        TestEnv.idleUntil(() -> results.getAdapter().getCount() == 23);
        assertEquals("Parking 22", texts(results, R.id.resource_name_tv).get(21));

        // Row 21 is the 22nd camera, Parking 22.
        clickRow(results, 21); // the live view's focused window takes the camera
        assertEquals("cam-park-22", panel(0).getCameraInfo().getId());
        assertFalse(dialog.isShowing());
        // Waits until the history stored under CAMERA_SEARCH_HISTORY is exactly the term searched.
        TestEnv.idleUntil(() -> "park".equals(SharePrefenceUtil.getValue(RuntimeEnvironment.getApplication(),
                "CAMERA_SEARCH_HISTORY", "")));
        ListView history = openSearch().findViewById(R.id.camera_search_history_view);
        // Reopening the search shows the stored term first.
        assertEquals("park", history.getAdapter().getItem(0));
    }

    @Test
    public void cameraInfoShowsTheDetailsAndTheCollectSwitchUncollects() {
        open();
        Dialog searchDialog = openSearch();
        ListView results = search(searchDialog, "Lobby Entrance");
        // A count of 2 is a single match.
        TestEnv.idleUntil(() -> results.getAdapter().getCount() == 2);
        // Position 1 is the first camera because position 0 is the extra row.
        results.getAdapter().getView(1, null, results).findViewById(R.id.resource_detailInfo_img).performClick();
        TestEnv.idleUntil(() -> VideoTestSupport.dialog().findViewById(R.id.cameraInfo_layout_name) != null);

        Dialog info = VideoTestSupport.dialog();
        assertEquals("Lobby Entrance", text(info, R.id.cameraInfo_layout_name));
        assertEquals("Speed dome", text(info, R.id.cameraInfo_layout_cameraType));
        assertEquals("Online", text(info, R.id.cameraInfo_layout_onlineStatus));
        assertEquals("PTZ control: yes", text(info, R.id.cameraInfo_layout_ptzCapability));
        // The label offers removal, so the camera starts out collected.
        assertEquals("Remove from favourites", text(info, R.id.camerainfo_collect_tv));

        info.findViewById(R.id.camerainfo_collect_btn).performClick();
        TestEnv.idleUntil(() -> "Add to favourites".equals(text(info, R.id.camerainfo_collect_tv)));
        for (JsonElement g : TestEnv.server().data().array("collectGroups")) {
            // The camera must be gone from every group on the server, not only from one.
            assertFalse(g.getAsJsonObject().getAsJsonArray("cameras").toString().contains("cam-lobby-01"));
        }
        // The search dialog stays open beneath the details dialog.
        assertTrue(searchDialog.isShowing());
    }

    /**
     * Reads text from a given dialog; the inherited text(int) looks only in the activity's views.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

package com.ixteria.video_plugin.resource;

import static com.ixteria.video_plugin.VideoTestSupport.clickRow;
import static com.ixteria.video_plugin.VideoTestSupport.list;
import static com.ixteria.video_plugin.VideoTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.resource.organizestructure.view.CameraSearchDialog;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;
import com.ixteria.video_plugin.utils.SharePrefenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class CameraSearchDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CameraInfo picked;
    private CameraInfo uncollected;

    /** Opens the search as CameraSelectWindow's search button does. */
    private Dialog open(Activity activity) {
        CameraSearchDialog search = CameraSearchDialog.build(activity, new View(activity), new OnResourceClickListener() {
            @Override
            public void onResourceClickListener(CameraInfo cameraInfo) {
                picked = cameraInfo;
            }

            @Override
            public void onCollectCameraSuccess(String groupID) {
            }

            @Override
            public void onCancelCollectCameraSuccess(CameraInfo bean) {
                uncollected = bean;
            }
        });
        search.setDialogWidth(-1);
        search.setShowDisAnimResId(R.style.j_timepopwindow_anim_style);
        search.setShowCameraDetail(true);
        search.setBackBtnShow(false);
        search.setGravity(Gravity.BOTTOM);
        search.createShowDialog();
        return VideoTestSupport.dialog();
    }

    /** Types text and presses the keyboard's search key. */
    private static ListView search(Dialog dialog, String text) {
        EditText edit = dialog.findViewById(R.id.resource_search_editText);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return list(dialog.findViewById(R.id.search_camera_listView));
    }

    @Test
    public void searchPagesKeepsTheHistoryAndHandsOverTheTappedCamera() {
        VideoTestSupport.login(context);
        Activity activity = VideoTestSupport.activity();
        Dialog dialog = open(activity);
        ListView results = search(dialog, "park");
        TestEnv.idleUntil(() -> results.getAdapter().getCount() == 21);
        VideoTestSupport.pullUp(dialog.findViewById(R.id.search_camera_listView));
        TestEnv.idleUntil(() -> results.getAdapter().getCount() == 23);
        assertEquals("Parking 22", texts(results, R.id.resource_name_tv).get(21));

        clickRow(results, 21);
        assertEquals("cam-park-22", picked.getId());
        assertFalse(dialog.isShowing());
        TestEnv.idleUntil(() -> "park".equals(SharePrefenceUtil.getValue(context, "CAMERA_SEARCH_HISTORY", "")));
        ListView history = open(activity).findViewById(R.id.camera_search_history_view);
        assertEquals("park", history.getAdapter().getItem(0));
    }

    @Test
    public void cameraInfoShowsTheDetailsAndTheCollectSwitchUncollects() {
        VideoTestSupport.login(context);
        Activity activity = VideoTestSupport.activity();
        Dialog searchDialog = open(activity);
        ListView results = search(searchDialog, "Lobby Entrance");
        TestEnv.idleUntil(() -> results.getAdapter().getCount() == 2);
        results.getAdapter().getView(1, null, results).findViewById(R.id.resource_detailInfo_img).performClick();
        TestEnv.idleUntil(() -> VideoTestSupport.dialog().findViewById(R.id.cameraInfo_layout_name) != null);

        Dialog info = VideoTestSupport.dialog();
        assertEquals("Lobby Entrance", text(info, R.id.cameraInfo_layout_name));
        assertEquals("Speed dome", text(info, R.id.cameraInfo_layout_cameraType));
        assertEquals("Online", text(info, R.id.cameraInfo_layout_onlineStatus));
        assertEquals("PTZ control: yes", text(info, R.id.cameraInfo_layout_ptzCapability));
        assertEquals("Remove from favourites", text(info, R.id.camerainfo_collect_tv));

        info.findViewById(R.id.camerainfo_collect_btn).performClick();
        TestEnv.idleUntil(() -> uncollected != null);
        assertEquals("Add to favourites", text(info, R.id.camerainfo_collect_tv));
        for (JsonElement g : TestEnv.server().data().array("collectGroups")) {
            assertFalse(g.getAsJsonObject().getAsJsonArray("cameras").toString().contains("cam-lobby-01"));
        }
        assertTrue(searchDialog.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

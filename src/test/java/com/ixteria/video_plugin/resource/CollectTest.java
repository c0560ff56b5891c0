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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.base.customerview.cameracollected.CameraCollectedDialog;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.GroupInfo;
import com.ixteria.video_plugin.resource.collectpackage.view.CollectPackageDialog;
import com.ixteria.video_plugin.resource.collectpackage.view.intf.OnDeleteBtnClickListener;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;
import com.ixteria.video_plugin.resource.organizestructure.view.viewadpater.ResourceContentPagerAdapter;
import com.ixteria.video_plugin.resource.organizestructure.view.viewpager.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String collectedInto;
    private List<CameraInfo> removedCameras;
    private List<GroupInfo> deletedGroups;

    /** The server's favourites group of admin with this name, or null. */
    private static JsonObject group(String name) {
        for (JsonElement e : TestEnv.server().data().array("collectGroups")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Opens the collect dialog for a camera as PlaybackFragment does and waits for the groups. */
    private ListView collectDialog(Activity activity, String cameraID) {
        CameraInfo camera = new CameraInfo();
        camera.setId(cameraID);
        CameraCollectedDialog.build(activity, new View(activity), camera, groupId -> collectedInto = groupId);
        ListView groups = list(VideoTestSupport.dialog().findViewById(R.id.camera_collect_listview));
        TestEnv.idleUntil(() -> groups.getAdapter().getCount() > 2);
        return groups;
    }

    @Test
    public void aCameraIsCollectedIntoANewGroupOrAChosenOne() {
        VideoTestSupport.login(context);
        Activity activity = VideoTestSupport.activity();
        ListView groups = collectDialog(activity, "cam-lobby-02");
        assertEquals("New group", texts(groups, R.id.group_item_name_tv).get(0));
        clickRow(groups, 0);
        Dialog create = VideoTestSupport.dialog();
        ((EditText) create.findViewById(R.id.dialog_input_editText)).setText("Night shift");
        create.findViewById(R.id.update_now).performClick();
        TestEnv.idleUntil(() -> collectedInto != null);
        assertEquals(group("Night shift").get("id").getAsString(), collectedInto);
        assertTrue(group("Night shift").get("cameras").toString().contains("cam-lobby-02"));

        collectedInto = null;
        groups = collectDialog(activity, "cam-park-03");
        Dialog choose = VideoTestSupport.dialog();
        clickRow(groups, texts(groups, R.id.group_item_name_tv).indexOf("Night shift"));
        choose.findViewById(R.id.camera_collect_btn).performClick();
        TestEnv.idleUntil(() -> collectedInto != null);
        assertTrue(group("Night shift").get("cameras").toString().contains("cam-park-03"));
        assertFalse(choose.isShowing());
    }

    @Test
    public void aGroupNameInUseIsRefusedByThePlatformAndNothingIsCollected() {
        VideoTestSupport.login(context);
        ListView groups = collectDialog(VideoTestSupport.activity(), "cam-lobby-02");
        clickRow(groups, 0);
        Dialog create = VideoTestSupport.dialog();
        ((EditText) create.findViewById(R.id.dialog_input_editText)).setText("Entrances");
        create.findViewById(R.id.update_now).performClick();
        TestEnv.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The group could not be created, a group named Entrances already exists, N231",
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, collectedInto);
    }

    @Test
    public void favouritesBrowseAGroupPageByPageThenEditIt() {
        VideoTestSupport.login(context);
        Activity activity = VideoTestSupport.activity();
        CollectPackageDialog favourites = CollectPackageDialog.build(activity, new View(activity), new OnResourceClickListener() {
            @Override
            public void onResourceClickListener(CameraInfo cameraInfo) {
            }

            @Override
            public void onCollectCameraSuccess(String groupID) {
            }

            @Override
            public void onCancelCollectCameraSuccess(CameraInfo bean) {
            }
        });
        favourites.setOnDeleteBtnClickListener(new OnDeleteBtnClickListener() {
            @Override
            public void onDeleteClickListener(List<CameraInfo> cameraInfoList) {
                removedCameras = cameraInfoList;
            }

            @Override
            public void onDeleteGroupInfoClickListener(List<GroupInfo> groupInfoList) {
                deletedGroups = groupInfoList;
            }
        });
        Dialog dialog = VideoTestSupport.dialog();
        ListView groups = page(dialog, 0);
        TestEnv.idleUntil(() -> texts(groups, R.id.resource_name_tv).contains("Parking watch"));
        clickRow(groups, texts(groups, R.id.resource_name_tv).indexOf("Parking watch"));
        TestEnv.idleUntil(() -> page(dialog, 1) != null && page(dialog, 1).getAdapter().getCount() == 21);
        ListView cameras = page(dialog, 1);
        VideoTestSupport.pullUp((View) cameras.getParent().getParent());
        TestEnv.idleUntil(() -> cameras.getAdapter().getCount() == 23);
        assertEquals("Parking 22", texts(cameras, R.id.resource_name_tv).get(21));

        // edit: remove the first camera from the group
        dialog.findViewById(R.id.collectPackage_dialog_edit_tv).performClick();
        EditText name = dialog.findViewById(R.id.collectPackage_groupName_editText);
        assertEquals("Parking watch", name.getText().toString());
        clickRow(cameras, 0);
        dialog.findViewById(R.id.collect_camera_delete_linearLayout).performClick();
        TestEnv.idleUntil(() -> removedCameras != null);
        assertEquals("cam-park-01", removedCameras.get(0).getId());
        assertEquals(21, texts(cameras, R.id.resource_name_tv).size());
        assertFalse(group("Parking watch").get("cameras").toString().contains("cam-park-01"));

        // rename it, then delete it from the group list
        name.setText("Car park");
        dialog.findViewById(R.id.collectPackage_dialog_edit_tv).performClick();
        TestEnv.idleUntil(() -> texts(groups, R.id.resource_name_tv).contains("Car park"));
        dialog.findViewById(R.id.collectPackage_dialog_edit_tv).performClick();
        clickRow(groups, texts(groups, R.id.resource_name_tv).indexOf("Car park"));
        dialog.findViewById(R.id.collect_camera_delete_linearLayout).performClick();
        TestEnv.idleUntil(() -> deletedGroups != null);
        assertEquals(null, group("Car park"));
        assertFalse(texts(groups, R.id.resource_name_tv).contains("Car park"));
    }

    private static ListView page(Dialog dialog, int index) {
        ViewPager pager = dialog.findViewById(R.id.collectPackage_dialog_collectPackage_content_viewPager);
        ResourceContentPagerAdapter adapter = (ResourceContentPagerAdapter) pager.getAdapter();
        return adapter.getTotalCount() > index ? list(adapter.getView(index)) : null;
    }
}

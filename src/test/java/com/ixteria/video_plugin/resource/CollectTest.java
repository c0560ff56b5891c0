/*
 * Tests favourites from three places in the live view: the collect switch of a playing camera, the
 * collect button in a camera's details in the resource tree, and the favourites dialog, where a
 * group is paged, edited, renamed and deleted. Every action is checked on screen and in the
 * collectGroups array of TestEnv.server(), which group() and collected() read. createGroup() and
 * groups() drive the group chooser that both collect paths open, and groupPage() reads pages of
 * the favourites dialog the way page() reads the resource tree.
 */
package com.ixteria.video_plugin.resource;

import static com.ixteria.video_plugin.VideoTestSupport.clickRow;
import static com.ixteria.video_plugin.VideoTestSupport.list;
import static com.ixteria.video_plugin.VideoTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.realplay.RealPlayTestSupport;
import com.ixteria.video_plugin.realplay.view.customviews.SwitchButton;
import com.ixteria.video_plugin.resource.organizestructure.view.viewadpater.ResourceContentPagerAdapter;
import com.ixteria.video_plugin.resource.organizestructure.view.viewpager.ViewPager;

import org.junit.Test;

import standin.TestEnv;

/** Favourites from the live view: its collect switch, a camera's details in its resource tree, its favourites button. */
public class CollectTest extends RealPlayTestSupport {

    /** The server's favourites group of admin with this name, or null. */
    private static JsonObject group(String name) {
        // Returns the first group with this name; a second group with the same name would never be
        // returned.
        for (JsonElement e : TestEnv.server().data().array("collectGroups")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean collected(String camera) {
        // Matching the quoted index code avoids partial hits, so "cam-gate-01" does not count as
        // found inside "cam-gate-010".
        return TestEnv.server().data().array("collectGroups").toString().contains("\"" + camera + "\"");
    }

    /** Waits for the groups of the collect dialog just opened. */
    private static ListView groups() {
        ListView groups = list(VideoTestSupport.dialog().findViewById(R.id.camera_collect_listview));
        // Waits until more than two rows are listed before the chooser is used.
        TestEnv.idleUntil(() -> groups.getAdapter().getCount() > 2);
        return groups;
    }

    private static void createGroup(ListView groups, String name) {
        // Row 0 of the chooser is always the entry for a new group, not an existing one.
        assertEquals("New group", texts(groups, R.id.group_item_name_tv).get(0));
        clickRow(groups, 0);
        // The name prompt is the newest dialog after row 0 is clicked.
        Dialog create = VideoTestSupport.dialog();
        ((EditText) create.findViewById(R.id.dialog_input_editText)).setText(name);
        create.findViewById(R.id.update_now).performClick();
    }

    @Test
    public void theCollectSwitchTakesThePlayingCameraOutAndIntoANewGroup() {
        open();
        play(0, 0, 1, 0, 0); // Main Gate, in "Entrances"
        SwitchButton collect = (SwitchButton) view(R.id.realplay_control_collect_switch_btn);
        // The switch starts on because the camera is already in a group.
        assertTrue(collect.getButtonState());
        click(collect);
        // Turning the switch off takes the camera out of every group, which the next line checks.
        TestEnv.idleUntil(() -> !collect.getButtonState());
        assertFalse(collected("cam-gate-01"));

        click(collect);
        // With the camera in no group, switching on opens the chooser, and a new group receives
        // the camera.
        createGroup(groups(), "Night shift");
        TestEnv.idleUntil(collect::getButtonState);
        assertTrue(group("Night shift").get("cameras").toString().contains("cam-gate-01"));
    }

    @Test
    public void aCameraIsCollectedIntoAChosenGroupAndAGroupNameInUseIsRefused() {
        open();
        // Walks rows 0, 0, 0 and returns the list at the level reached, the Lobby cameras.
        ListView lobby = tree(view(R.id.realplay_resource_rl), 0, 0, 0);
        // One is added because adapter position 0 is the extra row that texts() leaves out.
        lobby.getAdapter().getView(texts(lobby, R.id.resource_name_tv).indexOf("Lobby Desk") + 1, null, lobby)
                .findViewById(R.id.resource_detailInfo_img).performClick();
        TestEnv.idleUntil(() -> VideoTestSupport.dialog().findViewById(R.id.camerainfo_collect_btn) != null);
        Dialog info = VideoTestSupport.dialog();
        info.findViewById(R.id.camerainfo_collect_btn).performClick();
        // The collect button opens the group chooser as the newest dialog.
        Dialog choose = VideoTestSupport.dialog();
        ListView groups = groups();

        createGroup(groups, "Entrances");
        TestEnv.idleUntil(() -> toast() != null);
        // The server refuses a group name that already exists and its message is shown as a toast.
        assertEquals("The group could not be created, a group named Entrances already exists, N231", toast());
        assertFalse(collected("cam-lobby-02"));

        clickRow(groups, texts(groups, R.id.group_item_name_tv).indexOf("Entrances"));
        // Picking a row only selects the group; the camera is added when this button is pressed.
        choose.findViewById(R.id.camera_collect_btn).performClick();
        TextView state = info.findViewById(R.id.camerainfo_collect_tv);
        TestEnv.idleUntil(() -> "Remove from favourites".equals(state.getText().toString()));
        assertTrue(group("Entrances").get("cameras").toString().contains("cam-lobby-02"));
        // The chooser closes once the camera is added.
        assertFalse(choose.isShowing());
    }

    @Test
    public void favouritesBrowseAGroupPageByPageThenEditIt() {
        open();
        // Rows 0, 0, 1, then camera row 0.
        play(0, 0, 0, 1, 0); // Parking 01, in "Parking watch"
        SwitchButton collect = (SwitchButton) view(R.id.realplay_control_collect_switch_btn);
        assertTrue(collect.getButtonState());
        click(R.id.realplay_resource_collect_rl);
        Dialog dialog = VideoTestSupport.dialog();
        ListView groups = groupPage(dialog, 0);
        TestEnv.idleUntil(() -> texts(groups, R.id.resource_name_tv).contains("Parking watch"));
        clickRow(groups, texts(groups, R.id.resource_name_tv).indexOf("Parking watch"));
        // 21 rows means the group's first 20 cameras.
        TestEnv.idleUntil(() -> groupPage(dialog, 1) != null && groupPage(dialog, 1).getAdapter().getCount() == 21);
        ListView cameras = groupPage(dialog, 1);
        // The pull goes to the list's grandparent, not to the list itself.
        VideoTestSupport.pullUp((View) cameras.getParent().getParent());
        TestEnv.idleUntil(() -> cameras.getAdapter().getCount() == 23);
        // Index 21 is the 22nd camera, from the second page.
        assertEquals("Parking 22", texts(cameras, R.id.resource_name_tv).get(21));

        // edit: remove the first camera from the group; the live view's switch follows
        dialog.findViewById(R.id.collectPackage_dialog_edit_tv).performClick();
        EditText name = dialog.findViewById(R.id.collectPackage_groupName_editText);
        // Edit mode fills the name field with the group's current name.
        assertEquals("Parking watch", name.getText().toString());
        clickRow(cameras, 0);
        dialog.findViewById(R.id.collect_camera_delete_linearLayout).performClick();
        // The live view's switch goes off because Parking 01 was removed from its only group.
        TestEnv.idleUntil(() -> !collect.getButtonState());
        // One of the 22 cameras is gone.
        assertEquals(21, texts(cameras, R.id.resource_name_tv).size());
        assertFalse(group("Parking watch").get("cameras").toString().contains("cam-park-01"));

        // rename it, then delete it from the group list
        name.setText("Car park");
        // A second press of the edit button saves the typed name.
        dialog.findViewById(R.id.collectPackage_dialog_edit_tv).performClick();
        TestEnv.idleUntil(() -> texts(groups, R.id.resource_name_tv).contains("Car park"));
        // Edit mode is entered again, this time on the group list, so a group can be chosen for
        // deletion.
        dialog.findViewById(R.id.collectPackage_dialog_edit_tv).performClick();
        clickRow(groups, texts(groups, R.id.resource_name_tv).indexOf("Car park"));
        dialog.findViewById(R.id.collect_camera_delete_linearLayout).performClick();
        TestEnv.idleUntil(() -> !texts(groups, R.id.resource_name_tv).contains("Car park"));
        // The group is gone from the server, not just from the list.
        assertEquals(null, group("Car park"));
    }

    @Test
    public void aGroupWithoutCamerasSaysThereIsNoData() {
        JsonObject spare = new JsonObject();
        spare.addProperty("id", "spare");
        spare.addProperty("user", "admin");
        spare.addProperty("name", "Spare");
        spare.add("cameras", new JsonArray());
        // The group is added to the server's data before open(), so the dialog loads it like any
        // other.
        TestEnv.server().data().array("collectGroups").add(spare);
        open();
        click(R.id.realplay_resource_collect_rl);
        Dialog dialog = VideoTestSupport.dialog();
        ListView groups = groupPage(dialog, 0);
        TestEnv.idleUntil(() -> texts(groups, R.id.resource_name_tv).contains("Spare"));
        clickRow(groups, texts(groups, R.id.resource_name_tv).indexOf("Spare"));
        TestEnv.idleUntil(() -> groupPage(dialog, 1) != null);
        // An empty group shows the list's empty view instead of rows.
        TextView result = groupPage(dialog, 1).getEmptyView().findViewById(R.id.emptyView_result_tv);
        TestEnv.idleUntil(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("No data, pull down to refresh", result.getText().toString());
    }

    private static ListView groupPage(Dialog dialog, int index) {
        ViewPager pager = dialog.findViewById(R.id.collectPackage_dialog_collectPackage_content_viewPager);
        ResourceContentPagerAdapter adapter = (ResourceContentPagerAdapter) pager.getAdapter();
        // Returns null while the pager has fewer pages than index + 1, so callers can wait for the
        // page to appear.
        return adapter.getTotalCount() > index ? list(adapter.getView(index)) : null;
    }
}

/*
 * Exercises the live view's resource tree: walking control units down to a camera list, loading a
 * second page, caching cameras in DataBaseHelper, refreshing, and handing a camera to the focused
 * window. The other two tests cover a session the server rejects, which must show its error in the
 * empty view, and a pull on the parent page while a child page is still loading, which must not
 * mix the two pages' rows. Pages are read through page() from RealPlayTestSupport, and rows()
 * waits until a page has a given number of cameras before using it.
 */
package com.ixteria.video_plugin.resource;

import static com.ixteria.video_plugin.VideoTestSupport.clickRow;
import static com.ixteria.video_plugin.VideoTestSupport.list;
import static com.ixteria.video_plugin.VideoTestSupport.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.base.pulltorefreshweight.PullToRefreshListView;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.database.DataBaseHelper;
import com.ixteria.video_plugin.realplay.RealPlayTestSupport;
import com.ixteria.video_plugin.resource.organizestructure.bean.ResourceConfig;
import com.ixteria.video_plugin.resource.organizestructure.view.viewpager.ViewPager;
import com.ixteria.video_plugin.utils.ServerInfoUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.TestEnv;

/** The resource tree, opened from the live view's resource button. */
public class CameraSelectWindowTest extends RealPlayTestSupport {

    /** Waits until page index shows rows data rows and returns its list. */
    private static ListView rows(Dialog dialog, int index, int rows) {
        // The adapter holds one row more than the cameras shown, so 20 cameras means a count of
        // 21.
        TestEnv.idleUntil(() -> page(dialog, index) != null
                && list(page(dialog, index)).getAdapter().getCount() == rows + 1);
        return list(page(dialog, index));
    }

    @Test
    public void theTreeShowsCountsPagesFromCacheRefreshesAndHandsOverACamera() {
        open();
        click(R.id.realplay_resource_rl);
        Dialog dialog = VideoTestSupport.dialog();

        ListView root = rows(dialog, 0, 1);
        // Level 0 holds one unit.
        assertEquals(asList("Headquarters"), texts(root, R.id.resource_name_tv));
        assertEquals(asList("(20/25)"), texts(root, R.id.resource_number_tv));
        clickRow(root, 0);
        // Level 1 has two rows; the first leads to the level with Lobby and Parking.
        clickRow(rows(dialog, 1, 2), 0);
        ListView east = rows(dialog, 2, 2);
        assertEquals(asList("Lobby", "Parking"), texts(east, R.id.resource_name_tv));
        assertEquals(asList("(1/2)", "(18/22)"), texts(east, R.id.resource_number_tv));
        clickRow(east, 1);
        // The first page of Parking shows 20 of its cameras.
        ListView parking = rows(dialog, 3, 20);

        VideoTestSupport.pullUp(page(dialog, 3));
        // After the pull all 22 cameras are listed.
        rows(dialog, 3, 22);
        assertEquals("Parking 22", texts(parking, R.id.resource_name_tv).get(21));
        ResourceConfig config = new ResourceConfig();
        config.setCurControlUnitID(102);
        // init() sets the config back to the start of the cache for unit 102, so the next read
        // returns the first page.
        config.init();
        DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(20, db.getCameraInfoList(config).size());
        // A second read of the same config returns the next page, here the last 2 of 22 cameras.
        assertEquals(2, db.getCameraInfoList(config).size());

        // refresh reloads the page from the platform and replaces the cached cameras
        dialog.findViewById(R.id.resource_window_refresh_btn).performClick();
        // The page goes back to its first 20 cameras.
        rows(dialog, 3, 20);
        config.init();
        assertEquals(20, db.getCameraInfoList(config).size());
        // After the refresh the cache holds only the reloaded 20, so the second read finds
        // nothing.
        assertEquals(0, db.getCameraInfoList(config).size());

        // Row 4 is the fifth camera; the same list object is still in use after the refresh.
        clickRow(parking, 4); // the live view's focused window takes the camera
        CameraInfo picked = panel(0).getCameraInfo();
        assertEquals("cam-park-05", picked.getId());
        // An offline camera is handed over too, together with its online flag.
        assertEquals(false, picked.getIsOnline());
    }

    @Test
    public void anUnknownSessionShowsTheSessionErrorOnTheEmptyPage() {
        open();
        // Applied after open(), so only the requests made when the tree opens use the unknown
        // session.
        ServerInfoUtil.getServerInfo().setSessionID("no-such-session");
        click(R.id.realplay_resource_rl);
        Dialog dialog = VideoTestSupport.dialog();
        TestEnv.idleUntil(() -> page(dialog, 0) != null);
        // The message appears in the empty view of the pull-to-refresh list, not as a toast.
        TextView result = ((PullToRefreshListView) page(dialog, 0)).getRefreshableView().getEmptyView()
                .findViewById(R.id.emptyView_result_tv);
        TestEnv.idleUntil(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("The session has expired, please log in again, N206", result.getText().toString());
    }

    @Test
    public void aPullOnTheParentPageWhileAUnitOpensLeavesEachPageItsOwnRows() {
        open();
        click(R.id.realplay_resource_rl);
        Dialog dialog = VideoTestSupport.dialog();
        ListView root = rows(dialog, 0, 1);
        // state() and the server both take this lock, so holding it keeps the server from
        // answering until the block ends.
        synchronized (TestEnv.server().data()) { // the platform answers the unit's page only after the pull
            clickRow(root, 0);
            ((ViewPager) dialog.findViewById(R.id.resource_window_resourceContent_viewPager)).setCurrentItem(0, false);
            VideoTestSupport.pullUp(page(dialog, 0));
            // Gives the main looper a second with both requests still waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        rows(dialog, 1, 2);
        // Page 0 keeps its own single row.
        assertEquals(asList("Headquarters"), texts(list(page(dialog, 0)), R.id.resource_name_tv));
    }
}

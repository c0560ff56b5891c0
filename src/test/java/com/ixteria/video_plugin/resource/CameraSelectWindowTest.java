package com.ixteria.video_plugin.resource;

import static com.ixteria.video_plugin.VideoTestSupport.clickRow;
import static com.ixteria.video_plugin.VideoTestSupport.list;
import static com.ixteria.video_plugin.VideoTestSupport.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.base.pulltorefreshweight.PullToRefreshListView;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.database.DataBaseHelper;
import com.ixteria.video_plugin.resource.organizestructure.CameraSelectWindowFactory;
import com.ixteria.video_plugin.resource.organizestructure.bean.ResourceConfig;
import com.ixteria.video_plugin.resource.organizestructure.view.CameraSelectWindow;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;
import com.ixteria.video_plugin.resource.organizestructure.view.viewadpater.ResourceContentPagerAdapter;
import com.ixteria.video_plugin.resource.organizestructure.view.viewpager.ViewPager;
import com.ixteria.video_plugin.utils.ServerInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class CameraSelectWindowTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CameraInfo picked;

    /** Opens the window as RealPlayFragment does in portrait. */
    private Dialog open() {
        Activity activity = VideoTestSupport.activity();
        CameraSelectWindow window = CameraSelectWindowFactory.build(activity, new OnResourceClickListener() {
            @Override
            public void onResourceClickListener(CameraInfo cameraInfo) {
                picked = cameraInfo;
            }

            @Override
            public void onCollectCameraSuccess(String groupID) {
            }

            @Override
            public void onCancelCollectCameraSuccess(CameraInfo bean) {
            }
        });
        window.setAnim(R.style.j_timepopwindow_anim_style);
        window.setWidth(null);
        window.setHeight(new View(activity));
        window.setGrivaty(Gravity.BOTTOM);
        window.setBackUpVisibility(View.VISIBLE);
        window.setShowCameraDetail(true);
        window.show();
        return VideoTestSupport.dialog();
    }

    private static View page(Dialog dialog, int index) {
        ViewPager pager = dialog.findViewById(R.id.resource_window_resourceContent_viewPager);
        ResourceContentPagerAdapter adapter = (ResourceContentPagerAdapter) pager.getAdapter();
        return adapter.getTotalCount() > index ? adapter.getView(index) : null;
    }

    /** Waits until page index shows rows data rows and returns its list. */
    private static ListView rows(Dialog dialog, int index, int rows) {
        TestEnv.idleUntil(() -> page(dialog, index) != null
                && list(page(dialog, index)).getAdapter().getCount() == rows + 1);
        return list(page(dialog, index));
    }

    @Test
    public void theTreeShowsCountsPagesFromCacheRefreshesAndHandsOverACamera() {
        VideoTestSupport.login(context);
        Dialog dialog = open();

        ListView root = rows(dialog, 0, 1);
        assertEquals(asList("Headquarters"), texts(root, R.id.resource_name_tv));
        assertEquals(asList("(20/25)"), texts(root, R.id.resource_number_tv));
        clickRow(root, 0);
        clickRow(rows(dialog, 1, 2), 0);
        ListView east = rows(dialog, 2, 2);
        assertEquals(asList("Lobby", "Parking"), texts(east, R.id.resource_name_tv));
        assertEquals(asList("(1/2)", "(18/22)"), texts(east, R.id.resource_number_tv));
        clickRow(east, 1);
        ListView parking = rows(dialog, 3, 20);

        VideoTestSupport.pullUp(page(dialog, 3));
        rows(dialog, 3, 22);
        assertEquals("Parking 22", texts(parking, R.id.resource_name_tv).get(21));
        ResourceConfig config = new ResourceConfig();
        config.setCurControlUnitID(102);
        config.init();
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        assertEquals(20, db.getCameraInfoList(config).size());
        assertEquals(2, db.getCameraInfoList(config).size());

        // refresh reloads the page from the platform and replaces the cached cameras
        dialog.findViewById(R.id.resource_window_refresh_btn).performClick();
        rows(dialog, 3, 20);
        config.init();
        assertEquals(20, db.getCameraInfoList(config).size());
        assertEquals(0, db.getCameraInfoList(config).size());

        clickRow(parking, 4);
        assertEquals("cam-park-05", picked.getId());
        assertEquals(false, picked.getIsOnline());
    }

    @Test
    public void anUnknownSessionShowsTheSessionErrorOnTheEmptyPage() {
        VideoTestSupport.login(context);
        ServerInfoUtil.getServerInfo().setSessionID("no-such-session");
        Dialog dialog = open();
        TextView result = ((PullToRefreshListView) page(dialog, 0)).getRefreshableView().getEmptyView()
                .findViewById(R.id.emptyView_result_tv);
        TestEnv.idleUntil(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("The session has expired, please log in again, N206", result.getText().toString());
    }
}

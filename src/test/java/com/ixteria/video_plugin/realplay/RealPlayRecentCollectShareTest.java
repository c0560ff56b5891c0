package com.ixteria.video_plugin.realplay;

import static com.ixteria.video_plugin.realplay.RealPlayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.base.customerview.recentplay.HorizontalListView;
import com.ixteria.video_plugin.database.DataBaseHelper;
import com.ixteria.video_plugin.database.RecentPlayDao;
import com.ixteria.video_plugin.realplay.bean.RealplayStatusEnum;
import com.ixteria.video_plugin.realplay.view.SingleViewPanel;
import com.ixteria.video_plugin.realplay.view.customviews.SwitchButton;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import standin.TestEnv;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealPlayTestSupport.LiveSurfaceView.class)
public class RealPlayRecentCollectShareTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static boolean inAGroup() {
        for (JsonElement g : TestEnv.server().data().array("collectGroups")) {
            if (g.getAsJsonObject().get("cameras").toString().contains("\"cam-park-02\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachStartIsARecentPlayAndThePlayingCameraIsCollectedAndShared() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host host = open();
        SingleViewPanel panel = play(host, 0, 0, 0, 1, 1);

        // the start is kept as a recent play with a picture, shown first in the strip
        TestEnv.idleUntil(() -> !DataBaseHelper.getInstance(context).findAllRecentPlayData(0).isEmpty());
        List<RecentPlayDao> recent = DataBaseHelper.getInstance(context).findAllRecentPlayData(0);
        assertEquals("cam-park-02", recent.get(0).getCameraID());
        assertEquals("Parking 02", recent.get(0).getName());
        assertTrue(new File(recent.get(0).getImagePath()).isFile());
        HorizontalListView strip = (HorizontalListView) view(host, R.id.realplay_recent_horizontalListView);
        assertEquals(1, strip.getAdapter().getCount());
        click(host, R.id.realplay_control_stop_switch_btn);
        TestEnv.idleUntil(() -> panel.getCurrentPlayStatus() == RealplayStatusEnum.STOP);
        strip.performItemClick(strip.getAdapter().getView(0, null, strip), 0, 0); // plays again from the strip
        TestEnv.idleUntil(panel::isPreviewStream);

        // collected when a favourites group holds it (unless another test emptied "Parking watch"): taken
        // out, put into a new group, taken out again
        SwitchButton collect = (SwitchButton) view(host, R.id.realplay_control_collect_switch_btn);
        assertEquals(inAGroup(), collect.getButtonState());
        if (collect.getButtonState()) {
            click(collect);
            TestEnv.idleUntil(() -> !collect.getButtonState());
        }
        assertFalse(inAGroup());
        click(collect);
        ListView groups = VideoTestSupport.list(VideoTestSupport.dialog().findViewById(R.id.camera_collect_listview));
        TestEnv.idleUntil(() -> groups.getAdapter().getCount() > 1);
        VideoTestSupport.clickRow(groups, 0);
        Dialog create = VideoTestSupport.dialog();
        ((EditText) create.findViewById(R.id.dialog_input_editText)).setText("Live view");
        create.findViewById(R.id.update_now).performClick();
        TestEnv.idleUntil(collect::getButtonState);
        assertTrue(inAGroup());
        click(collect);
        TestEnv.idleUntil(() -> !collect.getButtonState());
        assertFalse(inAGroup());

        // share: the platform's HLS address goes to WeChat through the file plug-in's share popup
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        weChat.setLongVersionCode(0x21020001);
        shadowOf(context.getPackageManager()).installPackage(weChat);
        click(host, R.id.realplay_control_shared_btn);
        TestEnv.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_session).performClick();
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.getLastSentReq();
        String url = ((WXVideoObject) sent.message.mediaObject).videoUrl;
        assertTrue(url, url.matches("https://127\\.0\\.0\\.1:\\d+/hls/live/cam-park-02/0/index\\.m3u8\\?token=.+"));
        assertEquals("Live video of Parking 02", sent.message.description);
    }
}

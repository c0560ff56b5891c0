/*
 * Follows one picture from the photo tab into the detail viewer and back. The test seeds three
 * captures on one day, registers an installed package for the share target, opens the file screen
 * on the photo tab, and taps a cell so the viewer is launched for a result. In the viewer it
 * swipes a page, shares the picture on screen through the share SDK, and deletes it. It then feeds
 * the viewer's result back to the file screen and waits for the grid to drop the deleted cell.
 */
package com.vallaren.file_plugin.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vallaren.file_plugin.FileTestData;
import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.main.view.FileActivity;
import com.vallaren.file_plugin.photo.view.PhotoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import standin.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {

    @Test
    public void aPictureOpensSwipesSharesTheOneOnScreenAndIsDeleted() throws Exception {
        FileTestData.photo("20261217", "cam1_20261217100000000");
        File second = FileTestData.photo("20261217", "cam1_20261217110000000");
        FileTestData.photo("20261217", "cam1_20261217120000000");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        FileActivity files = FileTestData.startFileActivity(0).get();
        ListView list = files.findViewById(R.id.photo_listview);
        // Three pictures on one day make two rows: a day header and one row of three images.
        TestEnv.idleUntil(() -> list.getChildCount() == 2);

        // Resets the tap debounce so this click is not dropped as a double tap.
        FileTestData.newTap();
        // The first slot of the image row holds the newest of the three captures, so the viewer
        // opens on that one.
        list.getChildAt(1).findViewById(R.id.photo_item_img1).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(files).getNextStartedActivityForResult();
        assertEquals(1, opened.requestCode);
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, opened.intent).setup().get();
        TextView title = detail.findViewById(R.id.photo_detail_title_tv);
        // The title is the file name of the page on screen; the wait covers the viewer's
        // asynchronous loading.
        TestEnv.idleUntil(() -> "cam1_20261217120000000.jpg".equals(title.getText().toString()));

        ((ViewPager) detail.findViewById(R.id.photo_viewpager)).setCurrentItem(1);
        // Pages follow the same newest-first order, so page 1 is the middle capture, the one held
        // in `second`.
        assertEquals("cam1_20261217110000000.jpg", title.getText().toString());
        detail.findViewById(R.id.photo_detail_share_img).performClick();
        shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_session).performClick();
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.getLastSentReq();
        // The shared image path must be that of the page on screen, not of the page the viewer
        // opened on.
        assertEquals(second.getPath(), ((WXImageObject) sent.message.mediaObject).imagePath);
        // Scene 0 is the value that the session entry of the popup sends.
        assertEquals(0, sent.scene);
        // A non-empty thumbnail must travel with the image.
        assertTrue(sent.message.thumbData.length > 0);

        detail.findViewById(R.id.photo_detail_delete_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
        // Idling the main looper lets the confirmed deletion finish before the file and the title
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        // After page 1 is removed, the pages are the newest and the oldest capture and the current
        // index stays at 1, so the oldest one is shown.
        assertEquals("cam1_20261217100000000.jpg", title.getText().toString());

        detail.onBackPressed();
        // Result code 2 carries a list of deleted thumbnail paths, each derived from the
        // original's path by swapping "/originals/" for "/thumbnails/".
        assertEquals(2, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        ArrayList<?> deleted = (ArrayList<?>) result.getSerializableExtra("detail_delete_photo_thumb_path");
        assertEquals(second.getPath().replace("/originals/", "/thumbnails/"), deleted.get(0));
        // Delivers the viewer's result to the file screen, as the platform would when the viewer
        // closes.
        shadowOf(files).receiveResult(opened.intent, 2, result);
        // With two pictures left in the row, the third slot must turn invisible.
        TestEnv.idleUntil(() -> list.getChildAt(1).findViewById(R.id.photo_item_img3).getVisibility() == View.INVISIBLE);
    }
}

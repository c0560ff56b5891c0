/*
 * Drives DataBaseHelper's recent-play table the way the recent-play models do, and checks that
 * each type keeps only its ten newest rows, read back newest first, with types kept apart.
 */
package com.ixteria.video_plugin.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixteria.video_plugin.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentPlayDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds one row whose name and image path derive from the camera ID, stamped with the current
     * time.
     */
    private static RecentPlayDao dao(int type, String cameraID) {
        RecentPlayDao dao = new RecentPlayDao();
        dao.setType(type);
        dao.setCameraID(cameraID);
        dao.setName("Camera " + cameraID);
        dao.setImagePath("/sdcard/iVMS-5060/Photo/" + cameraID + ".jpg");
        dao.setCreateTime(DateUtil.calendarToTimestamp(Calendar.getInstance()));
        return dao;
    }

    @Test
    public void theTenNewestOfATypeAreKeptAndReadBackNewestFirst() {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        db.init(context, "127.0.0.1_admin.db");
        // as the recent-play models do: read the strip, drop the camera's old row, save it again
        for (int i = 1; i <= 12; i++) {
            db.findAllRecentPlayData(0);
            db.deleteRecentPlayDatafromDB(0, "cam-" + i);
            db.saveRecentPlayDataToDB(dao(0, "cam-" + i));
        }
        // A type 1 row for cam-3 must neither count against nor disturb the type 0 list.
        db.saveRecentPlayDataToDB(dao(1, "cam-3"));
        // Saving cam-12 again after deleting it must put it back at the front with its fields
        // intact.
        db.deleteRecentPlayDatafromDB(0, "cam-12");
        db.findAllRecentPlayData(0);
        db.saveRecentPlayDataToDB(dao(0, "cam-12"));

        List<RecentPlayDao> live = db.findAllRecentPlayData(0);
        // Twelve cameras were saved for type 0, so the two oldest, cam-1 and cam-2, are gone and
        // cam-3 is the last of ten.
        assertEquals(10, live.size());
        assertEquals("cam-12", live.get(0).getCameraID());
        assertEquals("Camera cam-12", live.get(0).getName());
        assertEquals("/sdcard/iVMS-5060/Photo/cam-12.jpg", live.get(0).getImagePath());
        assertEquals("cam-11", live.get(1).getCameraID());
        assertEquals("cam-3", live.get(9).getCameraID());
        List<RecentPlayDao> playback = db.findAllRecentPlayData(1);
        assertEquals(1, playback.size());
        // The create time is read back as a 19-character text.
        assertEquals(19, playback.get(0).getCreateTime().length());
    }
}

/*
 * Checks the plug-in table the application seeds at process start: four rows in a fixed position
 * order, each with logo bytes. A second onCreate must add no duplicate and must leave an edited
 * row's position as it was.
 */
package com.lordetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordetor.db.DbHelper;
import com.lordetor.main.model.bean.PlugInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrameApplicationTest {

    @Test
    public void processStartSeedsTheFourPluginsOnceAndKeepsAnExistingRow() {
        List<PlugInfo> plugs = DbHelper.getAllPlugInfoByPosition();
        assertEquals(4, plugs.size());
        assertEquals("com.ixvivel.message", plugs.get(0).getPackageName());
        assertEquals("com.vallaren.file_plugin", plugs.get(3).getPackageName());
        assertTrue(plugs.get(1).getLogoBitmapData().length > 0);

        PlugInfo video = DbHelper.getPlugInfoByPackageName("com.ixteria.video_plugin");
        video.setPositionIndex(7);
        // Position 7 lies outside the seeded order, so it survives only if the second onCreate
        // skips a package already stored.
        DbHelper.saveOrUpdate(video);
        ((FrameApplication) RuntimeEnvironment.getApplication()).onCreate();

        assertEquals(4, DbHelper.getAllPlugInfo().size());
        assertEquals(7, DbHelper.getPlugInfoByPackageName("com.ixteria.video_plugin").getPositionIndex());
    }
}

/*
 * Drives the plug-in manager through a plug-in's life cycle against the test platform server:
 * install over mobile data, open, uninstall from the details screen, and an update once the server
 * offers a higher version code. Each test starts from a fresh process with admin logged in and
 * MainActivity having stored the platform's plug-in list through DbHelper, which the assertions
 * read back through weather(). The helpers find the weather row's button and walk the two dialogs
 * of a download, so tests click the button first and then call downloadOverMobileData.
 */
package com.lordetor.plugmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.lordetor.HostTestSupport;
import com.lordetor.R;
import com.lordetor.db.DbHelper;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.main.views.MainActivity;
import com.lordetor.plugmanager.views.PlugActivity;
import com.lordetor.plugmanager.views.PlugDetailActivity;

import org.apkplug.app.FrameworkFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import standin.TestEnv;

/** The plug-in manager, as MainActivity opens it, against the platform's plug-in list. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlugManagerTest {
    private static final String WEATHER = "com.example.weather";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() throws Exception {
        HostTestSupport.newProcess(context);
        HostTestSupport.trustPlatform();
        HostTestSupport.login(context, "admin", "Admin#2026");
        Robolectric.buildActivity(MainActivity.class).setup(); // it fetches the platform's plug-ins
        // Waits until MainActivity's fetch has written the weather row, since both tests read it
        // at once and the first asserts it is not yet installed.
        TestEnv.idleUntil(() -> DbHelper.getPlugInfoByPackageName(WEATHER) != null);
    }

    /**
     * Reads the row afresh on each call, so waits built on it see whatever the app has written
     * since.
     */
    private static PlugInfo weather() {
        return DbHelper.getPlugInfoByPackageName(WEATHER);
    }

    /** The weather row's button of the manager's list. */
    private static Button rowButton(PlugActivity activity) {
        ListView list = activity.findViewById(R.id.plug_ListView);
        // Makes the shadowed ListView create a child view for every adapter item, so child i
        // matches item i; without it getChildCount stays at zero and no button is found.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            PlugInfo info = (PlugInfo) list.getAdapter().getItem(i);
            if (WEATHER.equals(info.getPackageName())) {
                return list.getChildAt(i).findViewById(R.id.plug_item_down_btn);
            }
        }
        throw new AssertionError("no weather row");
    }

    /** Confirms the mobile-data dialog, then waits for the download dialog to close. */
    private static void downloadOverMobileData() {
        // The latest dialog is the mobile-data confirmation the click opened; confirming it opens
        // the download dialog, which then becomes the latest one.
        Dialog net = ShadowDialog.getLatestDialog();
        net.findViewById(R.id.net_dialog_ok).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        ProgressBar bar = download.findViewById(R.id.downProgressBar);
        // A closed download dialog alone would not show success, so the bar at 100 proves the
        // whole file arrived.
        TestEnv.idleUntil(() -> !download.isShowing());
        assertEquals(100, bar.getProgress());
    }

    private static void pauseForFastClickGuard() throws InterruptedException {
        // Real time, not looper time: 1.1 s puts the next click more than a second after the
        // previous one on the same screen.
        Thread.sleep(1100);
    }

    @Test
    public void installOpenAndUninstallAPlatformPlugin() throws Exception {
        // The fetched list marks the weather plug-in as not installed, so its row offers install.
        assertFalse(weather().getIsHaveInstalled());
        PlugActivity manager = Robolectric.buildActivity(PlugActivity.class).setup().get();
        Button button = rowButton(manager);
        assertEquals(context.getString(R.string.plug_install_str), button.getText().toString());

        button.performClick();
        downloadOverMobileData();
        TestEnv.idleUntil(() -> weather().getIsHaveInstalled());
        // Version code, name and logo come from the installed package, here version 3 of the
        // server's weather plug-in.
        assertEquals("3", weather().getAppVersionCode());
        assertEquals("Weather", weather().getAppName());
        assertTrue(weather().getLogoBitmapData().length > 0);

        pauseForFastClickGuard();
        // The row is looked up again so the label read is the one the list shows now, which has
        // turned from install to open.
        button = rowButton(manager);
        assertEquals(context.getString(R.string.plug_open_str), button.getText().toString());
        button.performClick();
        Intent started = shadowOf(manager).getNextStartedActivity();
        // Opening starts the plug-in's own activity by class name, not a screen of the host.
        assertEquals("com.example.weather.WeatherActivity", started.getComponent().getClassName());

        pauseForFastClickGuard();
        ListView list = manager.findViewById(R.id.plug_ListView);
        int row = 0;
        // Finds the weather item's adapter position for the item click below.
        while (!WEATHER.equals(((PlugInfo) list.getAdapter().getItem(row)).getPackageName())) {
            row++;
        }
        shadowOf(list).performItemClick(row);
        // The details screen is started for a result, so it is taken from that queue and built by
        // hand from its intent.
        Intent detail = shadowOf(manager).getNextStartedActivityForResult().intent;
        PlugDetailActivity details = Robolectric.buildActivity(PlugDetailActivity.class, detail).setup().get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.plug_detail_open_layout).getVisibility());
        details.findViewById(R.id.plug_detail_uninstall_view_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_ok_btn).performClick();

        assertFalse(weather().getIsHaveInstalled());
        assertEquals(View.VISIBLE, details.findViewById(R.id.plug_detail_install_layout).getVisibility());
        // Besides the database flag, the plug-in framework must hold no bundle whose symbolic name
        // is the weather package, so the uninstall reached the framework too.
        for (Bundle b : FrameworkFactory.getInstance().start(null, context).getSystemBundleContext().getBundles()) {
            assertFalse(WEATHER.equals(b.getSymbolicName()));
        }
    }

    @Test
    public void aNewerVersionOnThePlatformIsOfferedAndInstalledAsAnUpdate() throws Exception {
        // The first plug-in of the server's data, the weather one here; its JSON is edited in
        // place, so the next fetch sees the change.
        JsonObject plug = TestEnv.server().data().array("plugins").get(0).getAsJsonObject();
        PlugActivity manager = Robolectric.buildActivity(PlugActivity.class).setup().get();
        rowButton(manager).performClick();
        downloadOverMobileData();
        TestEnv.idleUntil(() -> weather().getIsHaveInstalled());
        try {
            plug.addProperty("versionCode", "4");
            // A new MainActivity fetches the list again and compares the server's version 4 with
            // the installed 3, which sets the new-version flag waited on.
            Robolectric.buildActivity(MainActivity.class).setup();
            TestEnv.idleUntil(() -> weather().getIsHaveNewVersion());

            Button button = rowButton(Robolectric.buildActivity(PlugActivity.class).setup().get());
            assertEquals(context.getString(R.string.plug_update_str), button.getText().toString());
            button.performClick();
            downloadOverMobileData();
            TestEnv.idleUntil(() -> "4".equals(weather().getAppVersionCode()));
            assertFalse(weather().getIsHaveNewVersion());
        } finally {
            // The server data outlives this test, so version 3 is put back even on failure.
            plug.addProperty("versionCode", "3");
        }
    }
}

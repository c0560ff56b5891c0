package org.synebex.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.apkplug.trust.PlugManager;
import com.apkplug.trust.common.listeners.OnInstallListener;
import com.apkplug.trust.data.PlugInfo;
import com.lordetor.HostTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.TestEnv;

/** InstallHelper's public calls through the plug-in cloud (the stand-in platform server). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InstallHelperTest {
    /**
     * The Robolectric application serves as the context for every call.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** What the listeners heard: the last progress, the installed bundle, or the failure. */
    private static final class Heard implements OnInstallListener {
        /**
         * These fields are volatile because the callbacks write them while the test reads them in
         * its idleUntil loop.
         */
        volatile long have, total;
        volatile Bundle bundle;
        volatile Integer errorCode;
        volatile String error;

        @Override
        public void onDownloadProgress(String plugId, String version, long haveDownload, long totalBytes, PlugInfo p) {
            have = haveDownload;
            total = totalBytes;
        }

        @Override
        public void onDownloadFailure(String exception) {
            // A download failure carries no code, so -1 marks it. This keeps it apart from install
            // failures, such as code 0 below.
            errorCode = -1;
            error = exception;
        }

        @Override
        public void onInstallSuccess(Bundle b, PlugInfo p) {
            bundle = b;
        }

        @Override
        public void onInstallFailuer(int code, PlugInfo p, String e) {
            errorCode = code;
            error = e;
        }

        /**
         * Progress alone never ends the wait; only an installed bundle or a failure of either kind
         * does.
         */
        boolean done() {
            return bundle != null || errorCode != null;
        }
    }

    @Before
    public void cloud() throws Exception {
        HostTestSupport.trustPlatform();
        PlugManager.getInstance().init(context, TestEnv.server().address());
    }

    @Test
    public void downloadsAndInstallsAPlugFromTheCloud() {
        Heard heard = new Heard();
        new InstallHelper().installPlugDefault(context, new PlugInfo("plug-weather", "3"), heard);
        TestEnv.idleUntil(heard::done);
        assertNull(heard.error);
        // The last progress call reported the full size, so the download finished before the
        // install.
        assertTrue(heard.total > 0 && heard.have == heard.total);
        assertEquals("com.example.weather", heard.bundle.getSymbolicName());
        // After the install, getInstalledVersions maps the plug id to the installed version.
        assertEquals("3", new InstallHelper().getInstalledVersions(context).get("plug-weather"));
    }

    @Test
    public void aVersionTheCloudDoesNotHaveFailsTheDownloadAndAMissingAssetFailsTheInstall() {
        Heard missing = new Heard();
        new InstallHelper().installPlugDefault(context, new PlugInfo("plug-weather", "9"), missing);
        TestEnv.idleUntil(missing::done);
        // Version 9 is not on the server, so the download fails and records -1.
        assertEquals(Integer.valueOf(-1), missing.errorCode);

        Heard asset = new Heard();
        new InstallHelper().installFromAssetsDefault(context, "no-such-plug.jar", "no-such-plug", asset);
        TestEnv.idleUntil(asset::done);
        // The missing asset fails at install time instead, with code 0 and the message checked
        // next.
        assertEquals(Integer.valueOf(0), asset.errorCode);
        assertEquals("no symbolic name", asset.error);
    }
}

/*
 * Tests the folder share screen, which serves the capture root over HTTP on port 8080 while on
 * Wi-Fi and shows that address. Connectivity is faked with Robolectric shadows, and the server is
 * reached through plain HttpURLConnection requests. Before each test, external storage points at
 * one shared temporary directory and the capture root is wiped. network() installs an active
 * network of a given type plus a Wi-Fi connection on the loopback address, then sends the
 * connectivity broadcast. The tests cover listing, downloading and paths that climb out of the
 * root. They also check that the server stops when the screen is destroyed or Wi-Fi goes away, and
 * that it starts late once its port is free.
 */
package com.vallaren.file_plugin.foldershare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallaren.file_plugin.FileTestData;
import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.foldershare.view.FolderShareActivity;
import com.vallaren.file_plugin.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FolderShareActivityTest {

    /** FolderShareServer keeps the storage root of its first use, so every test here shares one. */
    private static java.nio.file.Path storage;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void oneStorageRoot() throws IOException {
        // JUnit makes a new instance for each test, so the directory is kept in a static field and
        // created only by the first test that runs.
        if (storage == null) {
            storage = java.nio.file.Files.createTempDirectory("storage");
        }
        // Set again before every test so FileTestData.root() resolves under that same directory
        // each time.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // Removes captures left by earlier tests, so listings show only what this test seeds.
        FileUtil.recursionDeleteDir(FileTestData.root());
    }

    private void network(int type) throws IOException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The type argument chooses Wi-Fi or mobile; the state is always reported as connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The first test expects the screen to show exactly this address with the port.
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // A sticky broadcast also reaches receivers that register after it was sent.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static HttpURLConnection get(String path) throws IOException {
        // Every request goes to the loopback address on port 8080, the one the screen shows.
        return (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
    }

    private static byte[] body(HttpURLConnection c) throws IOException {
        // HttpURLConnection throws an IOException from getInputStream for status codes of 400 and
        // above, so body() succeeds only on a success status.
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void onWifiTheAddressIsShownAndABrowserListsAndDownloadsTheCaptures() throws Exception {
        File original = FileTestData.photo("20261217", "cam1_20261217101010123");
        // One photo day and one video day make both top-level folders appear in the root listing.
        FileTestData.video("20261216", "cam1_20261216080000000", new byte[] {1, 2, 3});
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<FolderShareActivity> controller = Robolectric.buildActivity(FolderShareActivity.class).setup();
        FolderShareActivity activity = controller.get();

        assertEquals("http://127.0.0.1:8080", ((TextView) activity.findViewById(R.id.ip_address)).getText().toString());
        String top = new String(body(get("/iVMS-5060")), StandardCharsets.UTF_8);
        assertTrue(top, top.contains("/iVMS-5060/Photo") && top.contains("/iVMS-5060/Video"));
        String day = new String(body(get("/iVMS-5060/Photo/20261217")), StandardCharsets.UTF_8);
        // A day listing links to its originals but must not mention thumbnails at all.
        assertTrue(day, day.contains("/iVMS-5060/Photo/20261217/originals") && !day.contains("thumbnails"));
        String list = new String(body(get("/iVMS-5060/Photo/20261217/originals")), StandardCharsets.UTF_8);
        assertTrue(list, list.contains("cam1_20261217101010123.jpg"));

        HttpURLConnection download = get("/iVMS-5060/Photo/20261217/originals/cam1_20261217101010123.jpg");
        // The downloaded bytes must match the original on disk exactly.
        assertArrayEquals(java.nio.file.Files.readAllBytes(original.toPath()), body(download));
        assertTrue(download.getHeaderField("Content-Disposition").startsWith("attachment"));
        // The server must refuse a path whose ".." segments climb above the root; since body()
        // succeeded, it does so with a success status and a page that reads 404 Not Found.
        String outside = new String(body(get("/iVMS-5060/Photo/../../../x/y")), StandardCharsets.UTF_8);
        assertTrue(outside, outside.contains("404 Not Found"));

        // After full teardown, connecting throws an IOException because nothing listens; a
        // response code would mean the server outlived the screen.
        controller.pause().stop().destroy();
        try {
            get("/iVMS-5060").getResponseCode();
            throw new AssertionError("server still running");
        } catch (IOException expected) {
            // the screen has closed: nothing listens any more
        }
    }

    @Test
    public void offWifiTheShareIsHiddenAndNoServerStarts() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        FolderShareActivity activity = Robolectric.buildActivity(FolderShareActivity.class).setup().get();

        // Off Wi-Fi, the address panel is hidden and the network hint panel is shown instead.
        assertEquals(View.GONE, activity.findViewById(R.id.folder_share_normal_rl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.folder_share_network_rl).getVisibility());
        try {
            get("/").getResponseCode();
            throw new AssertionError("server running off Wi-Fi");
        } catch (IOException expected) {
            // nothing listens
        }
    }

    @Test
    public void theAddressShowsOnlyWhileTheServerRunsAndLeavingWifiStopsIt() throws Exception {
        ActivityController<FolderShareActivity> controller;
        // Holding port 8080 with another socket keeps the server from starting, so the address
        // panel must stay hidden; try-with-resources frees the port before the next step.
        try (ServerSocket otherApp = new ServerSocket(8080)) {
            network(ConnectivityManager.TYPE_WIFI);
            controller = Robolectric.buildActivity(FolderShareActivity.class).setup();
            assertEquals(View.GONE, controller.get().findViewById(R.id.folder_share_normal_rl).getVisibility());
        }
        // Sending the Wi-Fi broadcast again and idling the main looper lets the screen retry; with
        // the port now free, the panel shows and the server answers 200.
        network(ConnectivityManager.TYPE_WIFI);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.folder_share_normal_rl).getVisibility());
        assertEquals(200, get("/iVMS-5060").getResponseCode());

        // Switching to mobile must both hide the panel and stop the server.
        network(ConnectivityManager.TYPE_MOBILE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, controller.get().findViewById(R.id.folder_share_normal_rl).getVisibility());
        try {
            get("/iVMS-5060").getResponseCode();
            throw new AssertionError("server still running off Wi-Fi");
        } catch (IOException expected) {
            // nothing listens
        }
        controller.pause().stop().destroy();
    }
}

/*
 * Robolectric tests of the map screen against the test server: the default tile map, camera
 * markers and their info panel, the camera reload after the map stops, live and playback from a
 * selected camera, locating the user, and an ended session. Each test logs in and opens a fresh
 * GisActivity through GisTestSupport, drives it with synthetic taps, drags and clicks, and waits
 * with TestEnv.idleUntil for results from the server. The private helpers read the map's markers
 * and their icons by reflection. Tests that edit the shared server data put it back in a finally
 * block.
 */
package com.ixvivel.gis;

import static com.ixvivel.gis.GisTestSupport.centre;
import static com.ixvivel.gis.GisTestSupport.login;
import static com.ixvivel.gis.GisTestSupport.openMap;
import static com.ixvivel.gis.GisTestSupport.openLive;
import static com.ixvivel.gis.GisTestSupport.openMapAndWait;
import static com.ixvivel.gis.GisTestSupport.tap;
import static com.ixvivel.gis.GisTestSupport.tapCentreUntilPanel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixteria.video_plugin.playback.PlaybackDialog;
import com.ixvivel.gis.bean.PointItem;
import com.ixvivel.gis.home.view.GisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.TestEnv;
import standin.server.GisHandler;

@RunWith(RobolectricTestRunner.class)
public class GisMapTest {

    private static String text(GisActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** The map's marker of the named point, or null. */
    @SuppressWarnings("unchecked")
    private static Marker marker(MapView view, String name) {
        try {
            // The markers are read from the map's private markers field by reflection. If that
            // field is renamed, the lookup throws and the test fails with an AssertionError.
            Field markers = AMap.class.getDeclaredField("markers");
            markers.setAccessible(true);
            for (Marker marker : (List<Marker>) markers.get(view.getMap())) {
                // Only markers carrying a PointItem are matched, by exact name, and the first
                // match wins. name must be non-null because equals is called on it.
                if (marker.getObject() instanceof PointItem && name.equals(((PointItem) marker.getObject()).getName())) {
                    return marker;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the map's marker of the named point shows the icon, as the map draws it. */
    private static boolean shows(MapView view, String name, int icon) throws ReflectiveOperationException {
        Marker marker = marker(view, name);
        Field descriptor = Marker.class.getDeclaredField("icon");
        descriptor.setAccessible(true);
        Object shown = descriptor.get(marker);
        // The marker's icon field holds a descriptor, and the bitmap field of that descriptor is
        // what the map draws, so both are read by reflection.
        Field bitmap = shown.getClass().getDeclaredField("bitmap");
        bitmap.setAccessible(true);
        // Bitmap.sameAs compares size, config and pixels, so the marker matches only if its bitmap
        // equals a fresh decode of the icon resource.
        return ((Bitmap) bitmap.get(shown)).sameAs(BitmapFactory.decodeResource(view.getResources(), icon));
    }

    @Test
    public void mapOpensOnTheDefaultTileMapAndLoadsItsTiles() {
        login();
        // getTileMapInfo's initial bounds centre the map (zoom 12) on 120.2E 30.25N: tile 3415/1686.
        GisActivity map = openMapAndWait();
        // openMap cleared SERVED_TILES, so this key can only come from tile requests of this map.
        // The key has the form layer/zoom/x/y.
        TestEnv.idleUntil(() -> GisHandler.SERVED_TILES.contains("city-streets/12/3415/1686"));
        assertEquals(View.GONE, map.findViewById(R.id.gis_home_track_btn).getVisibility()); // no job
    }

    @Test
    public void camerasLoadAfterTheMoveAndASelectedOneShowsItsPanel() throws Exception {
        login();
        GisActivity map = openMap();
        // East Gate sits at the initial centre, so repeated taps on the centre hit its marker once
        // the cameras have loaded.
        tapCentreUntilPanel(map);
        assertEquals("East Gate", text(map, R.id.gis_selected_name_txt));
        assertEquals("Bullet camera", text(map, R.id.gis_selected_type_txt));
        // No location fix exists in this test, so the panel has no distance to show.
        assertEquals("Distance unknown", text(map, R.id.gis_selected_distants_txt));
        assertEquals(View.VISIBLE, map.findViewById(R.id.include_camera_btn).getVisibility());
        // Locate stays above the open panel: a tap on it reaches Locate, not the panel's Live
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the panel out
        // The tap goes to the decor view at Locate's centre, in window coordinates, so the view
        // tree's own hit testing picks the receiver. If the panel lay above Locate, its Live
        // button would take the tap instead.
        View locate = map.findViewById(R.id.locationImgBtn);
        int[] at = new int[2];
        locate.getLocationInWindow(at);
        tap(map.getWindow().getDecorView(), at[0] + locate.getWidth() / 2f, at[1] + locate.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle(); // the click is posted
        assertEquals("Locating…", ShadowToast.getTextOfLatestToast());

        MapView view = map.findViewById(R.id.map_view);
        // Harbour Half Dome is offline, so it must carry the not-online icon both before and after
        // the selection is cleared.
        assertTrue(shows(view, "Harbour Half Dome", R.mipmap.gis_camera_ball_bg_not_online)); // offline stays so
        tap(view, 5, 5); // away from every marker
        assertEquals(View.GONE, map.findViewById(R.id.gis_select_window_view).getVisibility());
        assertTrue(shows(view, "Harbour Half Dome", R.mipmap.gis_camera_ball_bg_not_online));
        assertTrue(shows(view, "East Gate", R.mipmap.gis_camera_box_bg));
    }

    /**
     * The reload interval counts from the last camera load, not from the last stop. A stop 5 s
     * after the first load reloads the cameras. A stop 2.5 s later does not. A stop 5.1 s after
     * that load, but only 2.6 s after the previous stop, must reload again.
     */
    @Test
    public void aStopFiveSecondsAfterTheLastLoadLoadsTheCamerasAgainThoughStopsCameBetween() throws InterruptedException {
        login();
        GisActivity map = openMapAndWait();
        MapView view = map.findViewById(R.id.map_view);
        JsonObject gate = TestEnv.server().data().array("gisCameras").get(0).getAsJsonObject();
        try {
            Thread.sleep(5000);
            GisTestSupport.drag(view, 100); // 5 s after any load: the cameras load
            shadowOf(Looper.getMainLooper()).idle(); // the map tells of the stop
            Thread.sleep(2500);
            GisTestSupport.drag(view, -100); // under 5 s after the load: no new load
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2600);
            // The server data is shared with the code serving requests, so the edit is made under
            // its lock.
            synchronized (TestEnv.server().data()) {
                gate.addProperty("name", "East Gate (renamed)");
            }
            GisTestSupport.drag(view, 100); // 5.1 s after the load, 2.6 s after the last stop
            // The renamed marker can only appear after a fresh camera load, so its arrival proves
            // that the third stop reloaded.
            TestEnv.idleUntil(() -> marker(view, "East Gate (renamed)") != null);
        } finally {
            synchronized (TestEnv.server().data()) {
                gate.addProperty("name", "East Gate");
            }
        }
    }

    @Test
    public void aSelectedCameraOpensLiveAndPlaybackOnlyWithTheCapability() {
        login();
        GisActivity map = openMap();
        tapCentreUntilPanel(map); // East Gate, cam-park-03
        // openLive has already fired surfaceCreated on the surface's callbacks, because
        // Robolectric creates no real surface.
        View live = openLive(map).getView();
        View cover = live.findViewById(R.id.single_live_covert_include);
        assertEquals(View.VISIBLE, cover.getVisibility()); // waiting, until the first frame
        assertEquals(View.VISIBLE, live.findViewById(R.id.single_live_progressBar).getVisibility());
        TestEnv.idleUntil(() -> cover.getVisibility() == View.INVISIBLE);
        assertEquals("East Gate", ((TextView) live.findViewById(R.id.single_live_camera_name_txt)).getText());
        assertEquals(View.VISIBLE, live.findViewById(R.id.single_live_surface_include).getVisibility());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.single_live_refresh_btn).getVisibility());
        live.findViewById(R.id.single_live_close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(map.getSupportFragmentManager().findFragmentByTag("LIVE_DIALOG"));

        // click resets the double-click guard, so this click is not swallowed after the earlier
        // close.
        GisTestSupport.click(map.findViewById(R.id.camera_selected_playback_layout));
        Intent playback = GisTestSupport.nextStarted(map);
        assertEquals(PlaybackDialog.class.getName(), playback.getComponent().getClassName());
        assertEquals("cam-park-03", playback.getStringExtra("CAMERA_ID"));

        JsonObject camera = null;
        for (JsonElement e : TestEnv.server().data().array("cameras")) {
            if (e.getAsJsonObject().get("indexCode").getAsString().equals("cam-park-03")) {
                camera = e.getAsJsonObject();
            }
        }
        camera.addProperty("capability", "2"); // playback only
        try {
            GisTestSupport.click(map.findViewById(R.id.camera_selected_live_layout));
            // With playback-only capability, Live answers with the no-permission toast.
            TestEnv.idleUntil(() -> "You have no permission for this camera".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Without a capability property, the camera allowed both live and playback in the
            // first half of this test, so removing the property restores that state.
            camera.remove("capability");
        }
    }

    @Test
    public void myLocationCentresTheMapAndGivesDistances() {
        // The location permissions and a last known network fix must be in place before the map
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) GisTestSupport.context().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.2545);
        fix.setLongitude(120.2);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        login();
        GisActivity map = openMapAndWait();
        MapView view = map.findViewById(R.id.map_view);

        map.findViewById(R.id.locationImgBtn).performClick();
        assertEquals("Locating…", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(30.2545, centre(view)[0], 1e-9);

        tapCentreUntilPanel(map); // East Gate, 0.0045 degrees (500 m) south of the fix
        // 0.0045 degrees of latitude is about 111.2 km × 0.0045 ≈ 500.4 m, so the text must read
        // between 500 and 509 metres with two decimals.
        assertTrue(text(map, R.id.gis_selected_distants_txt).matches("50\\d\\.\\d\\dm"));

        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null); // the fix is gone
        map.findViewById(R.id.locationImgBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Your location could not be found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAFixTheUserIsTold() {
        login();
        GisActivity map = openMap();
        map.findViewById(R.id.locationImgBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Your location could not be found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEndedSessionGetsNoMap() {
        // login returns the session id. Logging that session out on the server makes the map's
        // request for its default tile map fail.
        TestEnv.server().data().logout(login());
        openMap();
        TestEnv.idleUntil(() -> "The default map could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
    }
}

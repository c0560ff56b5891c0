package com.ixvivel.gis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.amap.api.maps.MapView;
import com.ixvivel.gis.home.view.GisActivity;
import com.ixvivel.gis.search.views.SearchActivity;
import com.ixvivel.gis.utils.GisFastClickUtils;
import com.ixvivel.singlelive.views.PopLiveDialog;
import com.lordetor.HostTestSupport;
import com.lordetor.login.model.LoginModel;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.login.model.intrf.LoginModelCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.TestEnv;
import standin.server.GisHandler;

/** Shared steps of the map tests: log in as the host does, open the map as MainActivity does. */
public final class GisTestSupport {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private GisTestSupport() {
    }

    /** Logs admin in through the host's LoginModel and saves what the host saves; returns the session. */
    static String login() {
        LoginResultInfo[] result = new LoginResultInfo[1];
        LoginModel model = new LoginModel(new LoginModelCallback() {
            @Override
            public void requestSuccess(LoginResultInfo info) {
                result[0] = info;
            }

            @Override
            public void requestFail(LoginResultInfo info) {
                throw new AssertionError("login failed");
            }

            @Override
            public void loginParamsError() {
                throw new AssertionError("login params");
            }
        }, context());
        String address = TestEnv.server().address();
        model.login("admin", "Admin#2026", "02:00:00:00:00:00", address);
        TestEnv.idleUntil(() -> result[0] != null);
        model.setLoginResultInfo(result[0]);
        model.setAddress(address);
        model.setUserName("admin");
        HostTestSupport.trustPlatform(); // the tile overlay loads tiles over HTTPS with the default trust
        return result[0].getSessionID();
    }

    /** Opens the map as MainActivity's map tile does. */
    static GisActivity openMap() {
        GisHandler.SERVED_TILES.clear();
        return Robolectric.buildActivity(GisActivity.class, new Intent(context(), GisActivity.class)).setup().get();
    }

    /** Opens the map and waits until it stands on its tile map's initial bounds. */
    public static GisActivity openMapAndWait() {
        GisActivity map = openMap();
        TestEnv.idleUntil(() -> Math.abs(centre(map.findViewById(R.id.map_view))[0] - 30.25) < 1e-6);
        return map;
    }

    /** Searches key from the map's search box as the user does and hands the result back to the map. */
    public static void search(GisActivity map, String key) {
        click(map.findViewById(R.id.gis_home_search_layout));
        Intent intent = nextStarted(map);
        SearchActivity search = start(SearchActivity.class, intent);
        EditText edit = search.findViewById(R.id.searchEdt);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestEnv.idleUntil(search::isFinishing);
        shadowOf(map).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** Taps the map's centre until a marker there answers with the info panel. */
    public static void tapCentreUntilPanel(GisActivity map) {
        MapView view = map.findViewById(R.id.map_view);
        TestEnv.idleUntil(() -> {
            tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
            return map.findViewById(R.id.gis_select_window_view).getVisibility() == View.VISIBLE;
        });
    }

    /** The selected camera's Live: the map's single live view, once the system made its surface. */
    public static PopLiveDialog openLive(GisActivity map) {
        click(map.findViewById(R.id.camera_selected_live_layout));
        TestEnv.idleUntil(() -> map.getSupportFragmentManager().findFragmentByTag("LIVE_DIALOG") != null);
        PopLiveDialog live = (PopLiveDialog) map.getSupportFragmentManager().findFragmentByTag("LIVE_DIALOG");
        ShadowSurfaceView surface = Shadow.extract(live.getView().findViewById(R.id.single_live_surfaceView));
        for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getFakeSurfaceHolder());
        }
        return live;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent of the next activity started (from any thread), once there is one. */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        TestEnv.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A click after the one-second guard against double clicks has passed. */
    public static void click(View view) {
        try {
            Field last = GisFastClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        TestEnv.idleUntil(() -> true);
    }

    /** A tap at (x, y) of the view. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A vertical drag on the view by dy pixels. */
    static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The map's centre {latitude, longitude}, as the map view saves it. */
    static double[] centre(MapView map) {
        Bundle state = new Bundle();
        map.onSaveInstanceState(state);
        return state.getDoubleArray("com.amap.api.maps.camera");
    }
}

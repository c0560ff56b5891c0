package com.ixteria.video_plugin.realplay;

import static com.ixteria.video_plugin.VideoTestSupport.list;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.VideoTestSupport;
import com.ixteria.video_plugin.main.view.VideoActivity;
import com.ixteria.video_plugin.realplay.view.SingleViewPanel;
import com.ixteria.video_plugin.resource.organizestructure.view.viewadpater.ResourceContentPagerAdapter;
import com.ixteria.video_plugin.resource.organizestructure.view.viewpager.ViewPager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import standin.TestEnv;

/**
 * Base of the tests that go through the live view: VideoActivity opened as the main grid's Video tile opens it (live
 * tab first) and closed after each test, which stops its streams; surfaces that can be drawn on; gestures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealPlayTestSupport.LiveSurfaceView.class)
public abstract class RealPlayTestSupport {

    protected VideoActivity video;
    protected ActivityController<VideoActivity> controller;

    /** A SurfaceView whose holder has a valid surface (Robolectric's has none) and keeps the last colour drawn. */
    @Implements(SurfaceView.class)
    public static class LiveSurfaceView extends ShadowSurfaceView {
        private final Holder holder = new Holder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    public static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        private final Surface surface = new Surface(new SurfaceTexture(0));
        public volatile int drawn;

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawColor(int color) {
                    drawn = color;
                }
            };
        }
    }

    /** Logs in, gives the device memory and opens the video screen with the main grid's intent. */
    protected void open() {
        Context context = RuntimeEnvironment.getApplication();
        VideoTestSupport.login(context);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        controller = Robolectric.buildActivity(VideoActivity.class, new Intent(context, VideoActivity.class)).setup();
        video = controller.get();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            later(100);
        }
    }

    protected View view(int id) {
        return video.findViewById(id);
    }

    protected void click(int id) {
        click(view(id));
    }

    /** Clicks and lets the click guards (buttons disabled for 600 ms) pass. */
    public static void click(View v) {
        v.performClick();
        later(700);
    }

    /** Runs the main looper ms milliseconds on. */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The panel of window index (in the current order). */
    protected SingleViewPanel panel(int index) {
        return (SingleViewPanel) ((ViewGroup) view(R.id.video_preview_view)).getChildAt(index).getTag();
    }

    public static Holder holder(SingleViewPanel panel) {
        return (Holder) panel.getSurfaceView().getHolder();
    }

    /** Taps window index and picks a camera for it in the resource tree; waits for its first frame. */
    protected SingleViewPanel play(int window, int... rows) {
        View add = panel(window).getRootView().findViewById(R.id.realplay_add_img_btn);
        VideoTestSupport.clickRow(tree(add, Arrays.copyOf(rows, rows.length - 1)), rows[rows.length - 1]);
        SingleViewPanel panel = panel(window);
        TestEnv.idleUntil(panel::isPreviewStream);
        return panel;
    }

    /** Opens the resource tree from opener and goes down the given rows; returns the list of the level reached. */
    public static ListView tree(View opener, int... rows) {
        click(opener);
        Dialog dialog = VideoTestSupport.dialog();
        for (int level = 0; ; level++) {
            final int p = level, min = p < rows.length ? rows[p] + 1 : 1;
            TestEnv.idleUntil(() -> page(dialog, p) != null && list(page(dialog, p)).getAdapter().getCount() > min);
            // the tree may open where it was left: go (back) to this level first
            ((ViewPager) dialog.findViewById(R.id.resource_window_resourceContent_viewPager)).setCurrentItem(p, false);
            if (p == rows.length) {
                return list(page(dialog, p));
            }
            VideoTestSupport.clickRow(list(page(dialog, p)), rows[p]);
        }
    }

    /** Page index of the resource tree (null while it has not been opened). */
    public static View page(Dialog dialog, int index) {
        ViewPager pager = dialog.findViewById(R.id.resource_window_resourceContent_viewPager);
        ResourceContentPagerAdapter adapter = (ResourceContentPagerAdapter) pager.getAdapter();
        return adapter.getTotalCount() > index ? adapter.getView(index) : null;
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A tap (taps more than one: a double tap) on window index of the grid, away from its add button. */
    protected void tap(int index, int taps) {
        View grid = view(R.id.video_preview_view);
        View cell = ((ViewGroup) grid).getChildAt(index);
        float x = cell.getLeft() - grid.getScrollX() + cell.getWidth() / 4f, y = cell.getTop() + cell.getHeight() / 4f;
        for (int i = 0; i < taps; i++) {
            touch(grid, MotionEvent.ACTION_DOWN, x, y);
            touch(grid, MotionEvent.ACTION_UP, x, y);
        }
        later(400);
    }

    /** A finger drawn across the grid by dx. */
    protected void swipe(float dx) {
        View grid = view(R.id.video_preview_view);
        float x = grid.getWidth() / 2f, y = grid.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        touch(grid, MotionEvent.ACTION_MOVE, x + dx / 2, y);
        touch(grid, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(grid, MotionEvent.ACTION_UP, x + dx, y);
        later(400);
    }

    /** A finger put down at (x0, y0), moved to (x1, y1) and lifted. */
    public static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        TestEnv.idleUntil(() -> true);
    }

    /** Two fingers on the middle of v spread from gap to gap * factor (a pinch outwards zooms in). */
    public static void pinch(View v, float gap, float factor) {
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
        }
        float[] gaps = {gap, gap, gap * factor, gap * factor};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int k = 0; k < actions.length; k++) {
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                coords[i] = new MotionEvent.PointerCoords();
                coords[i].x = cx + (i == 0 ? -gaps[k] : gaps[k]) / 2;
                coords[i].y = cy;
            }
            MotionEvent e = MotionEvent.obtain(t, t, actions[k], k == 0 ? 1 : 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        touch(v, MotionEvent.ACTION_UP, cx - gap * factor / 2, cy);
        TestEnv.idleUntil(() -> true);
    }

    /** The camera's state in the stand-in server, e.g. its PTZ position. */
    public static JsonObject camera(String id) {
        for (JsonElement e : TestEnv.server().data().array("cameras")) {
            if (e.getAsJsonObject().get("indexCode").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static int state(String id, String key) {
        JsonObject c = camera(id);
        synchronized (TestEnv.server().data()) {
            return c.has(key) ? c.get(key).getAsInt() : 0;
        }
    }

    public static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}

/*
 * Exercises the main grid of plug-in tiles after a real login against the TestEnv platform. Before
 * each test the process is reset, the platform's certificate is trusted and admin logs in, in that
 * order, so every request from the screens meets a trusted certificate. start waits until the
 * platform's plug-in list is stored and the grid is filled. touch and tap build gestures at tile
 * centers, and assertOpened takes the next started intent off the queue.
 */
package com.lordetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteria.video_plugin.main.view.VideoActivity;
import com.ixvivel.gis.home.view.GisActivity;
import com.ixvivel.message.msglist.amlist.view.MsgListActivity;
import com.lordetor.HostTestSupport;
import com.lordetor.R;
import com.lordetor.db.DbHelper;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.main.views.MainActivity;
import com.lordetor.plugmanager.views.PlugActivity;
import com.lordetor.set.views.SetActivity;
import com.lordetor.utils.SharePrefenceUtil;
import com.vallaren.file_plugin.main.view.FileActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TestEnv;

/** The main grid after login: tiles, taps into the plug-ins, drag, default plug-in, keep-alive, app update. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() throws Exception {
        HostTestSupport.newProcess(context);
        // Must come before login and before any screen is built, so that HttpsURLConnection
        // already uses the trusting socket factory.
        HostTestSupport.trustPlatform();
        HostTestSupport.login(context, "admin", "Admin#2026");
    }

    /** The main screen once the platform's plug-in list has come in (five tiles: four plug-ins and the manager). */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup grid = main.findViewById(R.id.mainDragView);
        // The weather row in the table shows that the platform's list has been stored; the grid
        // must still hold exactly five tiles.
        TestEnv.idleUntil(() -> DbHelper.getPlugInfoByPackageName("com.example.weather") != null
                && grid.getChildCount() == 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the tiles out
        return main;
    }

    private static String name(ViewGroup grid, int i) {
        // The index is the tile's place among the grid's children.
        return ((TextView) grid.getChildAt(i).findViewById(R.id.mainDragItemTV)).getText().toString();
    }

    /**
     * Every event of one gesture must share the down time that the caller passes in.
     */
    private static void touch(ViewGroup grid, int action, int tile, long downTime) {
        View v = grid.getChildAt(tile);
        // Coordinates are the tile's center in the grid's visible frame. x subtracts the
        // horizontal scroll, so a tile with left 300 and width 200 at scrollX 100 gets x 300; y
        // ignores vertical scroll.
        grid.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                v.getLeft() - grid.getScrollX() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, 0));
    }

    private static void tap(ViewGroup grid, int tile) throws InterruptedException {
        Thread.sleep(1100); // taps closer than a second apart are dropped
        // Down and up share one timestamp and no looper time passes between them, so the pair
        // reads as a tap, not a long press.
        long t = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, tile, t);
        touch(grid, MotionEvent.ACTION_UP, tile, t);
    }

    private static void assertOpened(MainActivity main, Class<?> screen) {
        // Takes the intent off the queue, so each assertion checks only the start caused by the
        // latest action.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tilesOpenEachPlugInAndADraggedTileKeepsItsNewPlace() throws Exception {
        PlugInfo message = DbHelper.getPlugInfoByPackageName("com.ixvivel.message");
        message.setMsgNum(120);
        DbHelper.saveOrUpdate(message);
        MainActivity main = start();
        ViewGroup grid = main.findViewById(R.id.mainDragView);
        assertEquals("Messages", name(grid, 0));
        // A stored count of 120 must show capped as 99+.
        assertEquals("99+", ((TextView) grid.getChildAt(0).findViewById(R.id.msg_num_txt)).getText().toString());
        assertEquals(context.getString(R.string.plug_manager_name), name(grid, 4));

        // Tiles in grid order 0 to 4 each open their own screen; the fifth is the manager tile.
        Class<?>[] opens = {MsgListActivity.class, VideoActivity.class, GisActivity.class, FileActivity.class,
                PlugActivity.class};
        for (int i = 0; i < opens.length; i++) {
            tap(grid, i);
            assertOpened(main, opens[i]);
        }

        long t = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, 0, t);
        // Advancing the looper past the long-press timeout plus 50 ms lets the long press fire and
        // starts the drag before the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        // Move and up land on tile 2's center with the first down time, so the grid sees one
        // continuous drag.
        touch(grid, MotionEvent.ACTION_MOVE, 2, t);
        touch(grid, MotionEvent.ACTION_UP, 2, t);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out again
        assertEquals("Messages", name(grid, 2));
        List<PlugInfo> stored = DbHelper.getAllPlugInfoByPosition();
        // The drop is saved. With messages dragged from 0 to 2, video and gis each shift left one
        // place, so video is first in stored position order.
        assertEquals("com.ixteria.video_plugin", stored.get(0).getPackageName());
        assertEquals("com.ixvivel.message", stored.get(2).getPackageName());
        tap(grid, 2);
        assertOpened(main, MsgListActivity.class);
    }

    @Test
    public void onlyTheBackKeyClosesTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Keys other than back must not finish the screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theDefaultPlugInOpensOnEntryAndTheSettingsButtonOpensSettings() {
        PlugInfo gis = DbHelper.getPlugInfoByPackageName("com.ixvivel.gis");
        gis.setIsDefaultPlug(true);
        DbHelper.saveOrUpdate(gis);
        // The gis row's default flag and this preference are both set before the screen starts, so
        // entering the screen opens GisActivity.
        SharePrefenceUtil.putValue(context, "IS_OPEN_DEFAULT_PLUG_TAG", true);
        MainActivity main = start();
        assertOpened(main, GisActivity.class);

        main.findViewById(R.id.mainSettingIBtn).performClick();
        // Settings is started for a result, so it is read from the for-result queue rather than
        // the plain one.
        assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent
                .getComponent().getClassName());
    }

    @Test
    public void aSessionThePlatformNoLongerKnowsShowsTheSessionTip() {
        // Replaces the session saved by login with one the platform does not know; the screen's
        // requests must then end in the session-error toast.
        SharePrefenceUtil.putValue(context, "SP_SESSION_ID", "ended-session");
        Robolectric.buildActivity(MainActivity.class).setup();
        String tip = context.getString(R.string.session_error);
        TestEnv.idleUntil(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerAppIsOfferedDownloadedWithProgressAndHandedToTheInstaller() {
        MainActivity main = start();
        // Waits for a dialog that has the content text view, which is the update offer.
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_txt) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Faster login and a plug-in manager",
                ((TextView) update.findViewById(R.id.dialog_content_txt)).getText().toString());
        // Accepting the update brings up a network confirmation dialog, which is accepted next.
        update.findViewById(R.id.update_dialog_ok_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.net_dialog_ok).performClick(); // mobile data

        TestEnv.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent views the downloaded file with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        Dialog download = ShadowDialog.getLatestDialog();
        // By the time the installer intent starts, the progress bar must read 100 and the download
        // dialog must be dismissed.
        assertEquals(100, ((android.widget.ProgressBar) download.findViewById(R.id.downProgressBar)).getProgress());
        assertTrue(!download.isShowing());
    }
}

/*
 * Drives the message plug-in end to end under Robolectric against a PlatformServer started anew
 * for each test. Each test logs in through the host's LoginModel, opens MsgListActivity with a
 * plain intent, works its views, and checks both the screen and the server's JSON data, which the
 * tests also edit to change what the plug-in receives. The server and the login result set in
 * logIn are the shared state, so logIn must finish before any list opens, and stop tears the
 * server down after each test. Helpers find the pull-to-refresh list and its adapter, click rows,
 * follow started activities, simulate drags and look up alarms in the server data. Waits poll a
 * condition with TestEnv.idleUntil rather than sleeping for a fixed time.
 */
package com.ixvivel.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvivel.message.base.pulltorefreshweight.PullToRefreshListView;
import com.ixvivel.message.detail.view.MsgDetailActivityOfAlarm;
import com.ixvivel.message.detail.view.customerview.ShareDialog;
import com.ixvivel.message.msglist.amlist.model.bean.Trigger;
import com.ixvivel.message.msglist.amlist.view.MsgListActivity;
import com.ixvivel.message.msglist.pmlist.view.MsgListOfPMActivity;
import com.ixvivel.message.msglist.pmlist.view.PmDetailMsgActivity;
import com.ixvivel.message.pluginconn.MsgPlugin;
import com.ixvivel.message.search.view.SearchActivity;
import com.ixvivel.message.utils.FileUtil;
import com.ixvivel.singlelive.views.PopLiveDialog;
import com.ixteria.video_plugin.playback.PlaybackDialog;
import com.lordetor.HostTestSupport;
import com.lordetor.login.model.LoginModel;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.login.model.intrf.LoginModelCallback;
import com.lordetor.main.model.bean.MsgInfo;
import com.roomorama.caldroid.CaldroidFragment;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import standin.TestEnv;
import standin.server.PlatformServer;

/**
 * The message plug-in's jobs, each from MsgListActivity (started as the host's message tile does
 * after its login stored the session) against the stand-in platform with fresh data.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePluginTest {

    /**
     * The Robolectric application, used for intents, strings, broadcasts and the package manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private PlatformServer server;
    /**
     * Written by the login callback; logIn polls it for non-null, and the push tests reuse its
     * session ID.
     */
    private LoginResultInfo login;

    @Before
    public void logIn() {
        // Each test gets its own server, so edits to titles, read flags or deletions made by one
        // test are not seen by the next.
        server = PlatformServer.start();
        HostTestSupport.trustPlatform(); // the MAG requests check the platform's certificate
        // Only requestSuccess records anything; on failure or bad parameters login stays null and
        // the wait below never sees its condition met.
        LoginModel model = new LoginModel(new LoginModelCallback() {
            @Override
            public void requestSuccess(LoginResultInfo info) {
                login = info;
            }

            @Override
            public void requestFail(LoginResultInfo info) {
            }

            @Override
            public void loginParamsError() {
            }
        }, context);
        model.login("admin", "Admin#2026", "02:00:00:00:00:00", server.address());
        // The login answers asynchronously, so the session is only usable once the callback has
        // stored it.
        TestEnv.idleUntil(() -> login != null);
        // Storing the result, address and user name on the model is the step the class comment
        // calls the host's login storing the session, before any plug-in screen opens.
        model.setLoginResultInfo(login);
        model.setAddress(server.address());
        model.setUserName("admin");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits until the adapter holds exactly rows entries, counting the list header, the PM row and
     * day headers as well as alarms; with FIRST_PAGE that is 1 + 1 + 3 + 18 = 23.
     */
    private MsgListActivity openList(int rows) {
        MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class,
                new Intent(context, MsgListActivity.class)).setup().get();
        // An exact count keeps waiting while a page is still partly loaded, instead of returning
        // on the first non-empty adapter.
        TestEnv.idleUntil(() -> rows(activity, R.id.msgList_listview).getCount() == rows);
        return activity;
    }

    private static PullToRefreshListView ptr(Activity activity, int id) {
        return (PullToRefreshListView) activity.findViewById(id);
    }

    /**
     * Returns the inner ListView's adapter, which wraps the list header, so counts and positions
     * include that header row.
     */
    private static ListAdapter rows(Activity activity, int id) {
        return ptr(activity, id).getRefreshableView().getAdapter();
    }

    private static void clickRow(Activity activity, int id, int position) {
        ListView list = ptr(activity, id).getRefreshableView();
        // A null view with id equal to position goes straight to the item click listener;
        // positions count the header rows, so 3 is the first alarm after the list header, the PM
        // row and the first day header.
        list.performItemClick(null, position, position);
    }

    /**
     * Consumes the next started intent, asserts its target class, then builds that activity from
     * the same intent so its extras reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A finger drag of dy pixels down (up when negative) over the pull-to-refresh view. */
    private static void pull(PullToRefreshListView view, float dy) {
        // The drag starts at the view's centre, then moves in four equal steps 10 ms apart and
        // lifts at the full offset; for dy 400 the moves land 100, 200, 300 and 400 pixels below
        // the start.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Returns the server's own JsonObject, so changing it changes what the server sends next; null
     * means the alarm is gone, which the delete tests wait for.
     */
    private JsonObject alarm(String id) {
        for (JsonElement e : server.data().array("alarmMessages")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A linkage row's live button: the single live view, once the system made its surface. */
    private static View openLive(MsgDetailActivityOfAlarm detail, View row) {
        row.findViewById(R.id.linkage_camera_review).performClick();
        // The click commits the dialog through a posted fragment transaction, so the looper must
        // run before the tag lookup can find it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopLiveDialog live = (PopLiveDialog) detail.getSupportFragmentManager().findFragmentByTag("LIVE_DIALOG");
        ShadowSurfaceView surface = Shadow.extract(live.getView().findViewById(R.id.single_live_surfaceView));
        // The callbacks are copied so that a callback adding or removing callbacks during
        // surfaceCreated cannot disturb the loop; calling them stands for the system creating the
        // surface.
        for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getFakeSurfaceHolder());
        }
        return live.getView();
    }

    // list: header + PM row + 3 day headers + the 18 alarms among the 20 newest messages
    private static final int FIRST_PAGE = 1 + 1 + 3 + 18;

    @Test
    public void alarmListRefreshesLoadsMoreFiltersByDateAndReportsUnread() {
        MsgListActivity activity = openList(FIRST_PAGE);
        PullToRefreshListView list = ptr(activity, R.id.msgList_listview);

        // Editing the server copy before pulling down means only a real refetch can put this title
        // on row 3, which is am01.
        alarm("am01").addProperty("title", "Changed on the platform");
        pull(list, 400);
        TestEnv.idleUntil(() -> "Changed on the platform".equals(((TextView) list.getRefreshableView().getChildAt(3)
                .findViewById(R.id.msg_item_title_textView)).getText().toString()));

        // Selecting the last row scrolls to the end of the list, where a pull up loads more; the
        // idle lets the selection take effect first.
        list.getRefreshableView().setSelection(FIRST_PAGE - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(list, -400);
        // Loading more adds six rows and no new day header, giving 23 + 6 = 29.
        TestEnv.idleUntil(() -> rows(activity, R.id.msgList_listview).getCount() == FIRST_PAGE + 6);

        activity.findViewById(R.id.msg_calendar_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CaldroidFragment calendar = (CaldroidFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 16);
        // The listener is called directly, skipping taps on the calendar grid; the dialog is then
        // dismissed by hand.
        calendar.getCaldroidListener().onSelectDate(day.getTime(), null);
        calendar.dismiss();
        // The filtered list shows the list header, the PM row and eight rows of the chosen day.
        TestEnv.idleUntil(() -> rows(activity, R.id.msgList_listview).getCount() == 1 + 1 + 8);
        assertTrue(activity.findViewById(R.id.msg_calendar_btn).isEnabled());
        activity.findViewById(R.id.msg_calendar_btn).performClick(); // opens on the chosen day's month
        shadowOf(android.os.Looper.getMainLooper()).idle();
        calendar = (CaldroidFragment) activity.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
        // Caldroid counts months from 1, so the Calendar.DECEMBER set above reads back as 12,
        // showing the calendar reopens on the filtered month.
        assertEquals(12, calendar.getMonth());
        assertEquals(2026, calendar.getYear());
        calendar.dismiss();

        // With a day chosen, the first back press only clears the filter and the full first page
        // of 23 rows returns.
        activity.onBackPressed(); // leaves the day
        TestEnv.idleUntil(() -> rows(activity, R.id.msgList_listview).getCount() == FIRST_PAGE);
        activity.onBackPressed(); // leaves the plug-in and tells the host the unread count
        // The unread count goes out as an application broadcast; the first intent with that action
        // is taken and its extra must be 18.
        Intent unread = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "TOTAL_UNREAD_MSG_COUNT".equals(i.getAction())).findFirst().get();
        assertEquals(16 + 2, unread.getLongExtra("TOTAL_UNREAD_MSG_COUNT", -1));
    }

    @Test
    public void editModeMarksReadAndDeletesTheSelectedAlarms() {
        MsgListActivity activity = openList(FIRST_PAGE);
        // The title button opens the edit dialog; its edit entry switches the list into select
        // mode, where row clicks select rows instead of opening the detail.
        activity.findViewById(R.id.title_right_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment edit = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MSG_EDIT_DIALOG_FRAGMENT");
        edit.getView().findViewById(R.id.edit_msg_list_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        clickRow(activity, R.id.msgList_listview, 3); // am01
        clickRow(activity, R.id.msgList_listview, 4); // am02
        activity.findViewById(R.id.edit_check_msg).performClick();
        // Marking read is checked on the server data, not on the screen.
        TestEnv.idleUntil(() -> alarm("am01").get("read").getAsBoolean() && alarm("am02").get("read").getAsBoolean());

        // Only am01 and not am02 may be deleted below, so the mark-read step must have cleared the
        // earlier selection and this click selects am01 alone.
        clickRow(activity, R.id.msgList_listview, 3);
        activity.findViewById(R.id.edit_delete_msg).performClick();
        TestEnv.idleUntil(() -> alarm("am01") == null);
        // One alarm row goes, leaving 22.
        assertEquals(FIRST_PAGE - 1, rows(activity, R.id.msgList_listview).getCount());
        assertNotNull(alarm("am02"));
    }

    @Test
    public void alarmDetailShowsTheAlarmAndItsPicturesWhichCanBeSavedAndShared() {
        MsgListActivity list = openList(FIRST_PAGE);
        // Row 3 is am01, the newest alarm.
        clickRow(list, R.id.msgList_listview, 3);
        MsgDetailActivityOfAlarm detail = next(list, MsgDetailActivityOfAlarm.class);
        TextView content = (TextView) detail.findViewById(R.id.msg_detail_content);
        TestEnv.idleUntil(() -> content.getText().length() > 0);
        assertEquals("Line crossing at the lobby camera.", content.getText().toString());
        ViewPager pictures = (ViewPager) detail.findViewById(R.id.msg_detail_picture_vp);
        assertEquals(2, pictures.getAdapter().getCount());

        View page = pictures.getChildAt(0);
        TestEnv.idleUntil(page::hasOnClickListeners); // the picture came from the platform
        page.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clicking a picture opens the full-size viewer as a dialog fragment tagged
        // PICTURE_DIALOG.
        DialogFragment big = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("PICTURE_DIALOG");
        ViewPager bigPages = (ViewPager) big.getView().findViewById(R.id.msg_big_picture_vp);
        View bigPage = bigPages.getChildAt(0);
        TestEnv.idleUntil(() -> ((android.widget.ImageView) bigPage.findViewById(R.id.msg_big_picture_iv)).getDrawable() != null);

        // A long press opens a sheet of picture actions; getLatestDialog returns the most recently
        // shown dialog.
        bigPage.performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.dialog_save_picture).performClick();
        File photos = new File(FileUtil.getPictureDirPath());
        TestEnv.idleUntil(() -> context.getString(R.string.save_picture_success).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file is expected, so the picture directory must hold nothing else before
        // this save.
        assertEquals(1, photos.list().length);

        // Registering a package under WeChat's package name with this version code lets the share
        // action find WeChat installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        weChat.setLongVersionCode(0x21020001);
        shadowOf(context.getPackageManager()).installPackage(weChat);
        bigPage.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_picture).performClick();
        TestEnv.idleUntil(() -> detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareDialog));
        ShareDialog share = (ShareDialog) detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareDialog).findFirst().get();
        share.getView().findViewById(R.id.share_timeline).performClick();
        // The share is checked through the request last handed to the WeChat API rather than
        // through any screen.
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.getLastSentReq();
        assertEquals(1, sent.scene); // WeChat moments
        assertTrue(sent.message.mediaObject instanceof WXImageObject);

        // Finishing the detail sets result code 200; receiveResult then hands that result to the
        // list as its activity result, after which am01 must be read on the server.
        detail.finish();
        assertEquals(200, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 200,
                shadowOf(detail).getResultIntent());
        TestEnv.idleUntil(() -> alarm("am01").get("read").getAsBoolean());
    }

    @Test
    public void linkedCamerasOpenLiveAndPlaybackAroundTheAlarmTime() {
        MsgListActivity list = openList(FIRST_PAGE);
        clickRow(list, R.id.msgList_listview, 3); // am01, linked to cam-park-01 and cam-park-02
        MsgDetailActivityOfAlarm detail = next(list, MsgDetailActivityOfAlarm.class);
        ListView linkage = (ListView) detail.findViewById(R.id.msg_detail_linkage_list);
        // Both the item count and laid-out children are needed, since getChildAt returns null
        // before layout.
        TestEnv.idleUntil(() -> linkage.getAdapter() != null && linkage.getAdapter().getCount() == 2
                && linkage.getChildCount() > 0);
        View row = linkage.getChildAt(0);
        assertEquals("Parking 01", ((TextView) row.findViewById(R.id.linkage_camera_name)).getText().toString());
        // The second camera is checked through the adapter item, which does not need its row to be
        // laid out.
        assertEquals("Parking 02", ((Trigger) linkage.getAdapter().getItem(1)).getCameraName());

        View live = openLive(detail, row);
        View cover = live.findViewById(R.id.single_live_covert_include);
        TestEnv.idleUntil(() -> cover.getVisibility() == View.INVISIBLE); // playing
        live.findViewById(R.id.single_live_close_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Closing removes the live fragment, so a later openLive builds a new one.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("LIVE_DIALOG"));

        // The camera object is changed in place on the server, so the next live request for the
        // same row gets the new capability.
        server.data().array("cameras").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(c -> c.get("indexCode").getAsString().equals("cam-park-01")).findFirst().get()
                .addProperty("capability", "2"); // the platform took its live right away
        View refused = openLive(detail, row);
        // A refused live leaves the refresh button showing and toasts the missing-permission
        // message.
        TestEnv.idleUntil(() -> refused.findViewById(R.id.single_live_refresh_btn).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.single_play_no_live_permission), ShadowToast.getTextOfLatestToast());
        refused.findViewById(R.id.single_live_close_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Playback for a linked camera starts PlaybackDialog with that camera's ID, mode 1 and the
        // alarm time in milliseconds.
        row.findViewById(R.id.linkage_camera_playback).performClick();
        Intent playback = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlaybackDialog.class.getName(), playback.getComponent().getClassName());
        assertEquals("cam-park-01", playback.getStringExtra("CAMERA_ID"));
        assertEquals(1, playback.getIntExtra("PLAYBACK_MODEL", 0));
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.DECEMBER, 17, 9, 7, 0);
        // Calendar.getInstance keeps the current milliseconds, and set does not clear them, so
        // they are zeroed to compare with a whole-second time.
        time.set(Calendar.MILLISECOND, 0);
        assertEquals(time.getTimeInMillis(), playback.getLongExtra("PLAYBACK_CALENDAR", -1));

        detail.findViewById(R.id.msg_detail_playback_btn).performClick(); // the alarm's own camera
        // peekNextStartedActivity leaves the intent in place; the following getNextStartedActivity
        // consumes it.
        TestEnv.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("cam-gate-01", shadowOf(detail).getNextStartedActivity().getStringExtra("CAMERA_ID"));
        detail.findViewById(R.id.msg_detail_live_btn).performClick();
        TestEnv.idleUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("LIVE_DIALOG") != null);
        ((PopLiveDialog) detail.getSupportFragmentManager().findFragmentByTag("LIVE_DIALOG")).getView()
                .findViewById(R.id.single_live_close_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("LIVE_DIALOG"));
    }

    @Test
    public void platformMessagesListAndDetail() {
        MsgListActivity list = openList(FIRST_PAGE);
        // Position 1 is the PM row, just below the list header.
        clickRow(list, R.id.msgList_listview, 1);
        MsgListOfPMActivity pm = next(list, MsgListOfPMActivity.class);
        // The PM list shows seven rows: 1 + 3 + 3.
        TestEnv.idleUntil(() -> rows(pm, R.id.pm_msgList_listView).getCount() == 1 + 3 + 3);

        clickRow(pm, R.id.pm_msgList_listView, 2); // pm01
        PmDetailMsgActivity detail = next(pm, PmDetailMsgActivity.class);
        // The expected text begins with two U+3000 ideographic spaces, so the detail indents the
        // content with them.
        assertEquals("\u3000\u3000The platform restarts at 23:00 for maintenance.",
                ((TextView) detail.findViewById(R.id.pm_msg_detail_content)).getText().toString());
        // Opening the detail must set the first PM message read on the server.
        TestEnv.idleUntil(() -> server.data().array("pmMessages").get(0).getAsJsonObject().get("read").getAsBoolean());
    }

    @Test
    public void searchFindsAlarmsByTextAndKeepsTheHistory() {
        MsgListActivity list = openList(FIRST_PAGE);
        // The search bar starts SearchActivity; it is built through a controller so it can be
        // taken through its whole lifecycle later.
        list.findViewById(R.id.top_edit_text_layout).performClick();
        ActivityController<SearchActivity> searching = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        SearchActivity search = searching.get();
        EditText text = (EditText) search.findViewById(R.id.msg_search_editText);
        text.setText("gate");
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // header + am06 (17th), am12 (16th), am18 and am24 (15th) under their days
        TestEnv.idleUntil(() -> rows(search, R.id.search_list_view).getCount() == 1 + 3 + 4);

        // After a full teardown, a new SearchActivity without an intent must still list the one
        // query, so the history outlives the activity.
        searching.pause().stop().destroy();
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.search_history_view);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("gate", history.getAdapter().getItem(0));
    }

    @Test
    public void pushedAlarmJoinsTheListAndThePluginCountsUnread() {
        MsgListActivity list = openList(FIRST_PAGE);
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.DECEMBER, 17, 10, 0, 0);
        // The push is the JSON of a MsgInfo carrying the current session ID, sent as the
        // MSG_JSON_STR broadcast that the open list listens for.
        String json = new Gson().toJson(new MsgInfo(login.getSessionID(), "am99", "AM", "Intrusion",
                "Roof camera: intrusion", String.valueOf(time.getTimeInMillis())));
        context.sendBroadcast(new Intent("MSG_JSON_STR").putExtra("MSG_JSON_STR", json));
        // The pushed alarm adds one row, 23 + 1 = 24.
        TestEnv.idleUntil(() -> rows(list, R.id.msgList_listview).getCount() == FIRST_PAGE + 1);
        // Unwrapping the HeaderViewListAdapter makes the index skip the list header; the pushed
        // alarm sits at index 2 of the wrapped data.
        assertEquals("Roof camera: intrusion", ((com.ixvivel.message.msglist.amlist.view.adapter.MsgListAdapter)
                ((android.widget.HeaderViewListAdapter) rows(list, R.id.msgList_listview)).getWrappedAdapter())
                .getMessageInfo(2).getMsgTitle());

        // The count equals the 18 reported before any push, so the pushed am99, which only the
        // broadcast carried, is not in it; an unknown session gives 0.
        assertEquals(16 + 2, MsgPlugin.getInstance().getTotalUnreadMsgCount(server.address(), login.getSessionID()));
        assertEquals(0, MsgPlugin.getInstance().getTotalUnreadMsgCount(server.address(), "no-such-session"));
    }

    @Test
    public void dayHeadersStayWhileAPushedOrLoadedAlarmOfTheirDayRemains() {
        MsgListActivity activity = openList(FIRST_PAGE);
        PullToRefreshListView list = ptr(activity, R.id.msgList_listview);
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.DECEMBER, 17, 10, 0, 0);
        context.sendBroadcast(new Intent("MSG_JSON_STR").putExtra("MSG_JSON_STR", new Gson().toJson(new MsgInfo(
                login.getSessionID(), "am99", "AM", "Intrusion", "Roof camera: intrusion", String.valueOf(time.getTimeInMillis())))));
        TestEnv.idleUntil(() -> rows(activity, R.id.msgList_listview).getCount() == FIRST_PAGE + 1);
        // With am99 added, row 23 is the last one; selecting it puts the list at its end so the
        // pull up loads more.
        list.getRefreshableView().setSelection(FIRST_PAGE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pull(list, -400); // am19..am24 continue the 15th under its header
        TestEnv.idleUntil(() -> rows(activity, R.id.msgList_listview).getCount() == FIRST_PAGE + 1 + 6);

        activity.findViewById(R.id.title_right_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MSG_EDIT_DIALOG_FRAGMENT"))
                .getView().findViewById(R.id.edit_msg_list_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The pushed am99 shifted the first page down by one, so am01 is now at position 4.
        for (int position = 4; position <= 12; position++) {
            clickRow(activity, R.id.msgList_listview, position); // am01..am09, not the pushed am99
        }
        clickRow(activity, R.id.msgList_listview, 23); // am18, the 15th's only alarm of the first page
        activity.findViewById(R.id.edit_delete_msg).performClick();
        // Before deletion the list held 23 + 1 + 6 = 30 rows; ten alarms go, and the count must
        // drop by exactly ten to 20.
        TestEnv.idleUntil(() -> alarm("am18") == null && alarm("am09") == null);
        // both day headers stay: the 17th above am99, the 15th above am19..am24
        assertEquals(FIRST_PAGE + 1 + 6 - 10, rows(activity, R.id.msgList_listview).getCount());
    }

    @Test
    public void theListSurvivesARotationWhileThePlatformMessagesAreOpenAndTakesPushesOnceBack() {
        ActivityController<MsgListActivity> controller = Robolectric.buildActivity(MsgListActivity.class,
                new Intent(context, MsgListActivity.class)).setup();
        TestEnv.idleUntil(() -> rows(controller.get(), R.id.msgList_listview).getCount() == FIRST_PAGE);
        clickRow(controller.get(), R.id.msgList_listview, 1);
        MsgListOfPMActivity pm = next(controller.get(), MsgListOfPMActivity.class);

        // recreate destroys the list and builds a new instance while the PM activity is open; the
        // new one must load its 23 rows again.
        controller.recreate();
        MsgListActivity list = controller.get();
        TestEnv.idleUntil(() -> rows(list, R.id.msgList_listview).getCount() == FIRST_PAGE);
        pm.onBackPressed();
        // The PM activity's result goes to the new list instance, as the system would deliver it
        // after the rotation.
        shadowOf(list).receiveResult(pm.getIntent(), shadowOf(pm).getResultCode(), shadowOf(pm).getResultIntent());

        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.DECEMBER, 17, 10, 0, 0);
        context.sendBroadcast(new Intent("MSG_JSON_STR").putExtra("MSG_JSON_STR", new Gson().toJson(new MsgInfo(
                login.getSessionID(), "am99", "AM", "Intrusion", "Roof camera: intrusion", String.valueOf(time.getTimeInMillis())))));
        // Waiting for any growth and then asserting exactly one extra row makes a doubled push
        // fail.
        TestEnv.idleUntil(() -> rows(list, R.id.msgList_listview).getCount() > FIRST_PAGE);
        assertEquals(FIRST_PAGE + 1, rows(list, R.id.msgList_listview).getCount());
    }

    @Test
    public void searchShowsAnAlarmOfTheSameDayLastYearUnderItsOwnDay() {
        // A deep copy leaves am06 untouched; the copy keeps its text so the gate search still
        // finds it, with a new ID and a time a year earlier.
        JsonObject old = alarm("am06").deepCopy();
        old.addProperty("id", "am90");
        old.addProperty("time", "2025-12-17 10:00:00");
        server.data().array("alarmMessages").add(old);
        MsgListActivity list = openList(FIRST_PAGE);
        list.findViewById(R.id.top_edit_text_layout).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        EditText text = (EditText) search.findViewById(R.id.msg_search_editText);
        text.setText("gate");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // header + am06 (17th), am12 (16th), am18 and am24 (15th), am90 (17th of the year before)
        TestEnv.idleUntil(() -> rows(search, R.id.search_list_view).getCount() > 1);
        // Ten rows against eight in the other gate search: one more day header and one more alarm.
        assertEquals(1 + 4 + 5, rows(search, R.id.search_list_view).getCount());
    }

    @Test
    public void anEndedSessionShowsTheFailureAndNoMessages() {
        // The session is ended on the server before the list opens, so its first request fails.
        server.data().logout(login.getSessionID());
        MsgListActivity activity = Robolectric.buildActivity(MsgListActivity.class,
                new Intent(context, MsgListActivity.class)).setup().get();
        TestEnv.idleUntil(() -> context.getString(R.string.network_session_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(context.getString(R.string.msg_list_fail_describe),
                ((TextView) activity.findViewById(R.id.msg_list_fail_tv)).getText().toString());
        // Only one row is left, against 23 with a live session.
        assertEquals(1, rows(activity, R.id.msgList_listview).getCount());
    }
}

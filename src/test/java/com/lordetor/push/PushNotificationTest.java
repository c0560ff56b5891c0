/*
 * Checks what the app does with one pushed message after login: a titled, tappable notification
 * when the app is in the background, an untitled alert with all defaults in the foreground, and
 * nothing at all when the message switch is off. The base class's setUp runs first, then
 * mainScreen registers a receiver for the broadcasts the app sends on to the message plug-in, logs
 * in and opens MainActivity. Tests wait for that forwarded broadcast before checking the
 * notification manager and the message plug-in's unread count in the database.
 */
package com.lordetor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixvivel.message.msglist.amlist.view.MsgListActivity;
import com.lordetor.R;
import com.lordetor.db.DbHelper;
import com.lordetor.main.views.MainActivity;
import com.lordetor.set.presenter.SetPresenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import standin.TestEnv;

/** A pushed message through NotificationReceiver and Notifier to the notification, the tile badge and the message plug-in. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushNotificationTest extends PushTestBase {
    /**
     * Each MSG_JSON_STR extra broadcast under that action, one per message handed on to the
     * message plug-in.
     */
    private final List<String> toMessagePlugin = new ArrayList<>();
    private NotificationManager notifications;

    @Before
    public void mainScreen() {
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toMessagePlugin.add(intent.getStringExtra("MSG_JSON_STR"));
            }
        }, new IntentFilter("MSG_JSON_STR"));
        login();
        Robolectric.buildActivity(MainActivity.class).setup(); // the login's next screen counts the messages on its tile
    }

    private void background() {
        // Robolectric's activity manager reports only the processes set here: one for the app's
        // package with background importance, so the app finds itself in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(process);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private long unread() {
        // The unread count is kept on the message plug-in's database row; a missing row would make
        // this throw.
        return DbHelper.getPlugInfoByPackageName("com.ixvivel.message").getMsgNum();
    }

    @Test
    public void inTheBackgroundAMessageIsATitledNotificationThatOpensTheMessageList() {
        background();
        push.push("m-21", "AM", "Motion", "Gate 3 motion", 1765929600000L, "1");
        TestEnv.idleUntil(() -> toMessagePlugin.size() == 1);

        // Only one notification is expected, so the first one is the message's.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Gate 3 motion", shadowOf(shown).getContentTitle());
        assertEquals(R.mipmap.ic_launcher, shown.getSmallIcon().getResId());
        // The channel the notification names must be registered with the manager.
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
        assertEquals(1, unread());
        String json = toMessagePlugin.get(0);
        // The forwarded JSON carries the login session as sessionId and the time as a quoted
        // millisecond string rather than a number.
        assertTrue(json, json.contains("\"sessionId\":\"" + sid + "\"") && json.contains("\"MsgId\":\"m-21\"")
                && json.contains("\"createTime\":\"1765929600000\""));

        // The tap's PendingIntent targets TempActivity, which when started goes on to the message
        // list.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(TempActivity.class.getName(), tap.getComponent().getClassName());
        TempActivity temp = Robolectric.buildActivity(TempActivity.class, tap).setup().get();
        assertEquals(MsgListActivity.class.getName(), shadowOf(temp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inTheForegroundAMessageOnlySoundsAndVibratesAndCounts() {
        // background() is not called here, so the app is not reported as in the background.
        push.push("m-22", "AM", "Motion", "Gate 4 motion", 1765929600000L, null);
        TestEnv.idleUntil(() -> toMessagePlugin.size() == 1);

        Notification alert = shadowOf(notifications).getNotification(1000005);
        assertNull(shadowOf(alert).getContentTitle());
        assertEquals(Notification.DEFAULT_ALL, alert.defaults);
        // The size check rules out a titled notification shown beside the alert.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(1, unread());
    }

    @Test
    public void withTheMessageSwitchOffNothingIsShownOrCounted() {
        // Turns the message switch off through the presenter, with no view given.
        new SetPresenter(app, null).setMessageSwitch(false);
        push.push("m-23", "AM", "Motion", "Gate 5 motion", 1765929600000L, null);
        // Waiting for the push broadcast shows the message reached the app, so the empty results
        // below are not just a message still on its way.
        received("Gate 5 motion");
        TestEnv.idleUntil(() -> true);

        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, unread());
        assertTrue(toMessagePlugin.isEmpty());
    }
}

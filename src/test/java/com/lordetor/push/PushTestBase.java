package com.lordetor.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lordetor.HostTestSupport;
import com.lordetor.push.service.NotificationService;
import com.lordetor.utils.SharePrefenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.TestEnv;
import standin.server.PushHandler;

/** Push tests' ground: a login on the login screen, the push service it starts. */
abstract class PushTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    final PushHandler push = PushHandler.of(TestEnv.server());
    /** The push broadcasts (action: the package name) the app sent. */
    final List<Intent> pushed = new ArrayList<>();
    ServiceController<NotificationService> service;
    String sid;

    @Before
    public void setUp() throws Exception {
        HostTestSupport.newProcess(app);
        HostTestSupport.trustPlatform();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushed.add(intent);
            }
        }, new IntentFilter("com.lordetor"));
    }

    @After
    public void stopPush() {
        if (service != null) {
            service.destroy();
        }
        TestEnv.server().data().platform().addProperty("isInternet", "1");
    }

    /** Logs in as admin on the login screen and starts the push service it asks for, until the push server reaches it. */
    void login() {
        sid = HostTestSupport.login(app, "admin", "Admin#2026");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
        service = service == null ? Robolectric.buildService(NotificationService.class, start).create()
                : service.withIntent(start);
        service.startCommand(0, 1);
        boolean lan = "0".equals(SharePrefenceUtil.getValue(app, "IS_INTERNET", ""));
        TestEnv.idleUntil(() -> push.reaches(sid) && (lan || xmpp() != null && xmpp().isAuthenticated()));
    }

    XMPPConnection xmpp() {
        return service.get().getXmppManager().getConnection();
    }

    /** The push broadcast of the message with this title, once the app has sent it. */
    Intent received(String title) {
        TestEnv.idleUntil(() -> pushed.stream().anyMatch(i -> title.equals(i.getStringExtra("NOTIFICATION_MESSAGE"))));
        return pushed.stream().filter(i -> title.equals(i.getStringExtra("NOTIFICATION_MESSAGE"))).findFirst().get();
    }
}

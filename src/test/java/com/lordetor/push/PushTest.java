/*
 * Exercises the push path a login sets up on both platform kinds: with isInternet at 1 the service
 * connects to the push server over XMPP with TLS, with it at 0 it registers at the MAG address and
 * receives packets there. Each test logs in through PushTestBase.login, which returns only once
 * the server reaches the session, then pushes through the server's PushHandler and reads the
 * broadcast the app sent. The base class's @After sets isInternet back to 1, so tests that switch
 * to LAN need not restore it.
 */
package com.lordetor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lordetor.account.presenter.AccountPresenter;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import standin.TestEnv;
import standin.server.MagAccountHandler;
import standin.server.PlatformServer;

/** Push from the login: registration and connection, pushed messages, reconnection, logout. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushTest extends PushTestBase {

    @Test
    public void onAnInternetPlatformTheLoginConnectsToThePushServerOverTlsAndReceivesItsNotifications() {
        login();
        assertTrue(xmpp().isUsingTLS());

        // A positive return means the server delivered the message to at least one reachable
        // client.
        assertTrue(push.push("m-17", "AM", "Motion", "Gate 3 motion", 1765929600000L, "1") > 0);
        Intent message = received("Gate 3 motion");
        assertEquals("m-17", message.getStringExtra("NOTIFICATION_MSG_ID"));
        assertEquals("AM", message.getStringExtra("NOTIFICATION_TYPE"));
        assertEquals("Motion", message.getStringExtra("NOTIFICATION_TYPE_DESC"));
        assertEquals("1765929600000", message.getStringExtra("NOTIFICATION_TIME"));
        // The login's session id comes back as the API key extra.
        assertEquals(sid, message.getStringExtra("NOTIFICATION_API_KEY"));
        assertEquals("1", message.getStringExtra("NOTIFICATION_PLUGIN_ID"));
    }

    @Test
    public void onALanPlatformTheLoginConnectsToTheMagNotifyAddressAndReceivesItsPackets() {
        TestEnv.server().data().platform().addProperty("isInternet", "0");
        login();
        // On a LAN platform no XMPP connection is made.
        assertEquals(null, xmpp());

        assertTrue(push.push("m-18", "PM", "Notice", "Shift change", 1765929700000L, null) > 0);
        Intent message = received("Shift change");
        // The LAN packet's id, type, type description and time arrive joined by commas in one
        // extra, so m-18, PM, Notice and the time give the string asserted.
        assertEquals("m-18,PM,Notice,1765929700000", message.getStringExtra("NOTIFICATION_EXT"));
        assertEquals(sid, message.getStringExtra("NOTIFICATION_API_KEY"));
        // With no plug-in id pushed, the extra is empty, not null.
        assertEquals("", message.getStringExtra("NOTIFICATION_PLUGIN_ID"));
    }

    @Test
    public void aNewLoginLogsThePreviousSessionsPushOutAndConnectsItsOwn() {
        TestEnv.server().data().platform().addProperty("isInternet", "0");
        login();
        String previous = sid;
        login();
        // The second login replaces sid, and the server can no longer reach the first session.
        assertFalse(push.reaches(previous));

        push.push("m-20", "PM", "Notice", "Doors locked", 1765929750000L, null);
        assertEquals(sid, received("Doors locked").getStringExtra("NOTIFICATION_API_KEY"));
    }

    @Test
    public void aLostConnectionIsMadeAgainByTheReconnectionThread() {
        login();
        XMPPConnection lost = xmpp();
        push.dropConnections();
        // First wait for the drop to be seen, then for a new authenticated connection object, so
        // the old connection cannot pass as the reconnected one.
        TestEnv.idleUntil(() -> !push.reaches(sid));
        TestEnv.idleUntil(() -> xmpp() != lost && xmpp().isAuthenticated() && push.reaches(sid));
        assertFalse(lost.isAuthenticated());

        push.push("m-19", "AM", "Tamper", "Camera 2 tampered", 1765929800000L, "1");
        assertEquals("m-19", received("Camera 2 tampered").getStringExtra("NOTIFICATION_MSG_ID"));
    }

    @Test
    public void aMagRegistrationRefusedOnceIsMadeAgainByTheReconnectionThread() {
        TestEnv.server().data().platform().addProperty("isInternet", "0");
        AtomicBoolean refused = new AtomicBoolean();
        // getAndSet returns false only on the first call, so the first registration gets 503 busy
        // and every later one reaches the real handler.
        TestEnv.server().route("/mag/register", r -> refused.getAndSet(true) ? new MagAccountHandler().handle(r)
                : PlatformServer.Reply.text(503, "text/plain", "busy"));
        try {
            // login waits until the server reaches the session, so it only returns once a retry
            // has registered.
            login();
        } finally {
            // The real route is put back even if login fails, as the server is shared with later
            // tests.
            TestEnv.server().route("/mag/register", new MagAccountHandler());
        }
        assertTrue(refused.get());
    }

    @Test
    public void logoutEndsTheMagRegistrationSoNothingIsPushedAnyMore() {
        login();
        new AccountPresenter(app).logOut();
        // Passes once the server can no longer reach the logged-out session.
        TestEnv.idleUntil(() -> !push.reaches(sid));
    }
}

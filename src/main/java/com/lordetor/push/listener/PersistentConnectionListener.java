package com.lordetor.push.listener;

import com.lordetor.push.XmppManager;
import com.kilo.ecs.CLog;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Listens to the push connection (the XMPP connection, or PushClient on a LAN platform): a
 * connection lost on an error starts the reconnection thread; a close asked for by the app does not.
 */
public class PersistentConnectionListener implements ConnectionListener {

    private static final String TAG = "PersistentConnectionListener";

    private final XmppManager mXmppManager;

    public PersistentConnectionListener(XmppManager xmppManager) {
        this.mXmppManager = xmppManager;
    }

    @Override
    public void connectionClosed() {
        CLog.d(TAG, "connectionClosed()");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        CLog.d(TAG, "connectionClosedOnError() " + e);
        // The lost XMPP connection is closed for good, so it is not logged in again behind the
        // reconnection thread's new one.
        XMPPConnection connection = mXmppManager.getConnection();
        if (connection != null) {
            connection.disconnect();
        }
        mXmppManager.startReconnectionThread();
    }

    @Override
    public void reconnectingIn(int seconds) {
        CLog.d(TAG, "reconnectingIn() " + seconds);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        CLog.d(TAG, "reconnectionFailed() " + e);
    }

    @Override
    public void reconnectionSuccessful() {
        CLog.d(TAG, "reconnectionSuccessful()");
    }
}

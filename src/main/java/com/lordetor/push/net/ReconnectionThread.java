package com.lordetor.push.net;

import com.lordetor.push.XmppManager;
import com.kilo.ecs.CLog;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Started once by XmppManager after a failure or a lost connection, it runs until interrupted:
 * while the push connection is down it connects again, waiting 1, 2, 4 ... seconds (at most ten
 * minutes) between attempts; while the XMPP connection is logged in it only checks once a second.
 * A LAN platform has no XMPP connection, so every round connects PushClient again.
 */
public class ReconnectionThread extends Thread {

    private static final String TAG = "ReconnectionThread";

    private final XmppManager mXmppManager;

    private volatile boolean mStoped = true;

    private int mWaiting = 0;

    public ReconnectionThread(XmppManager xmppManager) {
        this.mXmppManager = xmppManager;
    }

    /** True until the thread has started; it never becomes true again. */
    public boolean isStoped() {
        return mStoped;
    }

    @Override
    public void run() {
        mStoped = false;
        try {
            while (!isInterrupted()) {
                Thread.sleep(waiting() * 1000L);
                XMPPConnection connection = mXmppManager.getConnection();
                if (connection != null && connection.isAuthenticated()) {
                    mWaiting = 0;
                    continue;
                }
                CLog.d(TAG, "reconnect, attempt " + (mWaiting + 1));
                mXmppManager.connect();
                mWaiting++;
            }
        } catch (InterruptedException e) {
            CLog.d(TAG, "reconnection stopped");
        }
    }

    private long waiting() {
        return mWaiting > 9 ? 600 : 1L << mWaiting;
    }
}

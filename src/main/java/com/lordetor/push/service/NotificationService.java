package com.lordetor.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lordetor.push.XmppManager;
import com.lordetor.push.bean.PushInfo;
import com.lordetor.push.listener.IXmppListener;
import com.lordetor.push.listener.PhoneStateChangeListener;
import com.lordetor.push.net.TaskSubmitter;
import com.lordetor.push.net.TaskTracker;
import com.lordetor.utils.SharePrefenceUtil;
import com.lordetor.utils.SystemUtil;
import com.kilo.ecs.CLog;

import java.util.concurrent.Executors;

/**
 * Push service, started after each login: connects to the push server with the addresses and
 * session the login saved (internet platform: push registration, MAG and XMPP; LAN platform: MAG
 * and PushClient). A later start (a new login) first logs the previous session's push out, then
 * connects the new one. Notifications reach NotificationReceiver (declared in the manifest) as the
 * package-name broadcast.
 */
public class NotificationService extends Service {

    private static final String TAG = "NotificationService";

    private TaskSubmitter mTaskSubmitter = null;
    private TaskTracker mTaskTracker = null;
    private XmppManager mXmppManager = null;

    private TelephonyManager mTelephonyManager = null;
    private PhoneStateChangeListener mPhoneStateListener = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateChangeListener(this);
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CLog.d(TAG, "onStartCommand()");
        final PushInfo pushInfo = getPushInfo();
        if (mXmppManager == null) {
            connect(pushInfo);
        } else {
            // The sessions share PushClient, so the new one connects only once the old one is out.
            mXmppManager.setXmppListener(new IXmppListener() {
                @Override
                public void onXmppDisConnected() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            connect(pushInfo);
                        }
                    });
                }
            });
            mXmppManager.disconnect(true);
        }
        return START_STICKY;
    }

    /** A logout shuts its manager's executor down for good, so each connection gets its own. */
    private void connect(PushInfo pushInfo) {
        mTaskSubmitter = new TaskSubmitter(Executors.newSingleThreadExecutor());
        mTaskTracker = new TaskTracker();
        mXmppManager = new XmppManager(this, pushInfo);
        mXmppManager.connect();
    }

    @Override
    public void onDestroy() {
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mXmppManager != null) {
            mXmppManager.disconnect(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public TaskSubmitter getTaskSubmitter() {
        return mTaskSubmitter;
    }

    public TaskTracker getTaskTracker() {
        return mTaskTracker;
    }

    public XmppManager getXmppManager() {
        return mXmppManager;
    }

    /** The push settings the last login saved. */
    private PushInfo getPushInfo() {
        PushInfo pushInfo = new PushInfo();
        pushInfo.setUseName(SharePrefenceUtil.getValue(this, "SP_USER_NAME", ""));
        pushInfo.setSessionID(SharePrefenceUtil.getValue(this, "SP_SESSION_ID", ""));
        pushInfo.setIsInternet("1".equals(SharePrefenceUtil.getValue(this, "IS_INTERNET", "")));
        pushInfo.setPushAddr(SharePrefenceUtil.getValue(this, "PUSH_ADDR", ""));
        pushInfo.setPushPort(SharePrefenceUtil.getValue(this, "PUSH_PORT", ""));
        pushInfo.setMagAddr(SharePrefenceUtil.getValue(this, "MAG_HTTP_ADDR", ""));
        pushInfo.setMagPort(toInt(SharePrefenceUtil.getValue(this, "MAG_HTTP_PORT", "")));
        pushInfo.setmMagNotifyAddr(SharePrefenceUtil.getValue(this, "MAG_NOTIFY_ADDR", ""));
        pushInfo.setmMagNotifyPort(toInt(SharePrefenceUtil.getValue(this, "MAG_NOTIFY_PORT", "")));
        pushInfo.setMacAddr(SystemUtil.getPhoneMac(this));
        return pushInfo;
    }

    /** A missing or non-numeric port becomes 0. */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

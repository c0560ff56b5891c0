/*
 * Receives the broadcasts sent by NotificationPacketListener, copies their NOTIFICATION_* extras
 * into local strings, and passes them to a Notifier. The Notifier is created on first use and then
 * reused by this receiver instance. A broadcast whose action differs from AppUtil.getPackageName()
 * is only logged.
 */
package com.lordetor.push.notif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordetor.utils.AppUtil;
import com.kilo.ecs.CLog;

public final class NotificationReceiver extends BroadcastReceiver {

    private static final String LOGTAG = "NotificationReceiver";

    private Notifier mNotifier = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        CLog.d(LOGTAG, "onReceive()...intent.getAction() " + intent.getAction());
        // A missing extra comes back as null. For example, NOTIFICATION_EXTENDSTR is put only by
        // onPacket, so messages from processPacket pass null for extendsStr.
        if ((AppUtil.getPackageName()).equals(intent.getAction())) {
            String msgId, sessionId, msgType, msgTypeDesc, createTime, extendsStr, title, id, ext, pluginID;
            id = intent.getStringExtra("NOTIFICATION_ID");
            msgId = intent.getStringExtra("NOTIFICATION_MSG_ID");
            sessionId = intent.getStringExtra("NOTIFICATION_API_KEY");
            title = intent.getStringExtra("NOTIFICATION_MESSAGE");
            msgType = intent.getStringExtra("NOTIFICATION_TYPE");
            msgTypeDesc = intent.getStringExtra("NOTIFICATION_TYPE_DESC");
            createTime = intent.getStringExtra("NOTIFICATION_TIME");
            extendsStr = intent.getStringExtra("NOTIFICATION_EXTENDSTR");
            ext = intent.getStringExtra("NOTIFICATION_EXT");
            pluginID = intent.getStringExtra("NOTIFICATION_PLUGIN_ID");
            // Built lazily, so the Notifier constructor's channel setup runs once per receiver
            // instance rather than on every broadcast.
            if (mNotifier == null)
                mNotifier = new Notifier(context);
            mNotifier.notify(id, msgId, sessionId, title, msgType, msgTypeDesc, createTime, extendsStr, ext, pluginID);
        }
    }
}

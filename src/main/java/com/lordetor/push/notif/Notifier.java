/*
 * Shows a system notification for each push message and announces it to the app with an
 * action_notification_change_msg_num broadcast. It does neither when the message switch saved in
 * preferences is off. notify branches on SystemUtil.isTopApp. In the true branch it posts a
 * fixed-ID notification with no title or tap action. Otherwise it posts a titled notification
 * under a random ID that opens TempActivity when tapped. Both branches send the same extras and
 * differ only in MSG_OUT_OR_IN_TAG. On Android 8 and later, the constructor creates the channel
 * that newBuilder refers to.
 */
package com.lordetor.push.notif;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lordetor.R;
import com.lordetor.push.Constants_PN;
import com.lordetor.push.TempActivity;
import com.lordetor.utils.SharePrefenceUtil;
import com.lordetor.utils.SystemUtil;
import com.kilo.ecs.CLog;

import java.util.Random;

public class Notifier {

    private static final String TAG = "Notifier";

    private Context mContext = null;

    private NotificationManager mNotificationManager = null;

    /**
     * Supplies IDs for the notifications of the second branch, so they usually don't replace one
     * another.
     */
    private Random mRandom = new Random();

    public Notifier(Context context) {
        this.mContext = context;
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        this.mNotificationManager = (NotificationManager) context.getSystemService("notification");
        // From Android 8 a notification without a channel is dropped.
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel ID is TAG, the same ID newBuilder passes, so the two must stay in step.
            NotificationChannel channel = new NotificationChannel(TAG, "Push", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * @param id
     * @param msgId(push id)
     * @param apiKep
     * @param title
     * @param msgType
     * @param msgTypeDesc
     * @param createTime
     * @param extendStr
     * @param ext
     * @param pluginID
     * @return 消息开关关闭时返回 false
     */
    public boolean notify(String id, String msgId, String apiKep, String title, String msgType, String msgTypeDesc, String createTime, String extendStr, String ext, String pluginID) {
        // The switch defaults to on when it was never saved, so a fresh install shows
        // notifications.
        if (!this.getNoticeStatus()){
            return false;
        }
        CLog.d(TAG, "notify() id:" + id + " msg_id:" + msgId + " apiKey:" + apiKep + " title:" + title + " type:" +
                msgType + " typeDesc:" + msgTypeDesc + " createTime:" + createTime + " extendStr:" + extendStr + " ext:" + ext + " pluginID:" + pluginID);
        // The branch depends on SystemUtil.isTopApp for the fixed name "com.lordetor", not on
        // mContext's package. The true branch tags its broadcast MSG_IN and the other branch tags
        // it MSG_OUT.
        if (SystemUtil.isTopApp("com.lordetor", mContext)) {
            Notification.Builder inBuilder = newBuilder();
            inBuilder.setAutoCancel(true);
            inBuilder.setSmallIcon(R.mipmap.ic_launcher);
            inBuilder.setWhen(System.currentTimeMillis());
            inBuilder.setDefaults(Notification.DEFAULT_ALL);
            // Pattern: wait 0 ms, vibrate 1000 ms, pause 1000 ms, vibrate 1000 ms.
            long[] inVibrate = new long[]{0, 1000, 1000, 1000};
            inBuilder.setVibrate(inVibrate);
            // This branch always reuses Constants_PN.NOTIFY_ID, so each such notification replaces
            // the previous one. It sets no title and no content intent.
            this.mNotificationManager.notify(Constants_PN.NOTIFY_ID, inBuilder.getNotification());
            Intent inIntent = new Intent("action_notification_change_msg_num");
            inIntent.setPackage(this.mContext.getPackageName());
            inIntent.putExtra("mapp_msg_title", title);

            inIntent.putExtra("mapp_id", id);
            inIntent.putExtra("mapp_msg_apikey", apiKep);
            inIntent.putExtra("mapp_msg_id", msgId);
            inIntent.putExtra("mapp_msg_type", msgType);
            inIntent.putExtra("mapp_msg_type_desc", msgTypeDesc);
            inIntent.putExtra("mapp_msg_create_time", createTime);
            inIntent.putExtra("mapp_msg_extend_str", extendStr);
            inIntent.putExtra("mapp_msg_ext", ext);
            // Each message reports a count change of 1.
            inIntent.putExtra("msg_num_change_value", 1);
            inIntent.putExtra("MSG_PLUGIN_ID", pluginID);
            inIntent.putExtra("MSG_OUT_OR_IN_TAG", "MSG_IN");

            this.mContext.sendBroadcast(inIntent);
        } else {
            Notification.Builder outBuilder = newBuilder();

            outBuilder.setContentTitle(title);
            outBuilder.setAutoCancel(true);
            outBuilder.setSmallIcon(R.mipmap.ic_launcher);
            outBuilder.setWhen(System.currentTimeMillis());
            outBuilder.setDefaults(Notification.DEFAULT_ALL);
            long[] outVibrate = {
                    0, 1000, 1000, 1000
            };
            outBuilder.setVibrate(outVibrate);

            Intent outIntent = new Intent("action_notification_change_msg_num");
            outIntent.setPackage(this.mContext.getPackageName());
            outIntent.putExtra("mapp_msg_title", title);

            outIntent.putExtra("mapp_id", id);
            outIntent.putExtra("mapp_msg_id", msgId);
            outIntent.putExtra("mapp_msg_apikey", apiKep);
            outIntent.putExtra("mapp_msg_type", msgType);
            outIntent.putExtra("mapp_msg_type_desc", msgTypeDesc);
            outIntent.putExtra("mapp_msg_create_time", createTime);
            outIntent.putExtra("mapp_msg_extend_str", extendStr);
            outIntent.putExtra("mapp_msg_ext", ext);
            outIntent.putExtra("msg_num_change_value", 1);
            outIntent.putExtra("MSG_PLUGIN_ID", pluginID);
            outIntent.putExtra("MSG_OUT_OR_IN_TAG", "MSG_OUT");

            this.mContext.sendBroadcast(outIntent);

            Intent launchIntent = new Intent(mContext, TempActivity.class);
            launchIntent.addFlags(536870912);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.putExtra("IS_NOTIFICATION", "IS_NOTIFICATION");
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this branch
            // share one PendingIntent, whose extras are refreshed from the latest launchIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(this.mContext, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            outBuilder.setContentIntent(contentIntent);
            // A random ID in 0..999 keeps earlier notifications visible, but two messages that
            // draw the same ID replace one another.
            this.mNotificationManager.notify(getNotifyId(), outBuilder.getNotification());
        }
        return true;
    }

    private int getNotifyId() {
        return mRandom == null ? Constants_PN.NOTIFY_ID : mRandom.nextInt(1000);
    }

    private Notification.Builder newBuilder() {
        // Below API 26 there are no channels, so the builder without a channel ID is used.
        return Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(mContext, TAG) : new Notification.Builder(mContext);
    }

    private boolean getNoticeStatus() {
        return SharePrefenceUtil.getValue(this.mContext, "SP_IS_MESSAGE_SWITCH_OPEN",true);
    }

}

/*
 * Turns incoming push messages into a broadcast restricted to this app's own package, which
 * NotificationReceiver picks up. There are two entry points. processPacket handles Smack XMPP
 * packets that are NotificationIQ with the notification namespace, and onPacket takes fields that
 * another SDK's listener has already split apart. Both put the same NOTIFICATION_* extras on an
 * Intent whose action is AppUtil.getPackageName(). getPushPlugID pulls a plugin ID out of a
 * comma-separated string. The XmppManager given at construction supplies the Context used for
 * sending.
 */
package com.lordetor.push.notif;

import android.content.Intent;
import android.text.TextUtils;

import com.lordetor.push.XmppManager;
import com.lordetor.utils.AppUtil;
import com.dalsabex.mcrsdk.push.NotifyPacketLister;
import com.kilo.ecs.CLog;

import java.util.Calendar;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class NotificationPacketListener implements PacketListener ,NotifyPacketLister{

	private static final String TAG = "NotificationPacketListener";

	private final XmppManager mXmppManager;

	public NotificationPacketListener(XmppManager xmppManager) {
		this.mXmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		CLog.e(TAG,"NotificationPacketListener.processPacket()...");		
		CLog.e(TAG,"packet.toXML()="+packet.toXML());
		
		// Any other packet type, or an IQ without the notification namespace, is only logged.
		if (packet instanceof NotificationIQ) {
			NotificationIQ notification = (NotificationIQ) packet;

			if (notification.getChildElementXML().contains("androidpn:iq:notification")) {
				String notificationId = notification.getId();
				String notificationApiKey = notification.getApiKey();
				String notificationMessage = notification.getMessage();
				String ext = notification.getExt();
				
				//测试代码，查看数据在哪一段中
				CLog.e(TAG,"getChildElementXML"+notification.getChildElementXML());
				CLog.e(TAG,"getXmlns"+notification.getXmlns());
				CLog.e(TAG,"toXML"+notification.toXML());
				CLog.e(TAG,"getFrom"+notification.getFrom());
				
				CLog.d(TAG, "processPacket id:" + notificationId);
				CLog.d(TAG, "processPacket apiKey:" + notificationApiKey);
				CLog.d(TAG, "processPacket message:" + notificationMessage);
				CLog.d(TAG, "processPacket ext:" + ext);

				// The action must equal AppUtil.getPackageName(), because NotificationReceiver
				// ignores every other action.
				Intent intent = new Intent(AppUtil.getPackageName());
				intent.setPackage(mXmppManager.getContext().getPackageName());
				intent.putExtra("NOTIFICATION_ID", notificationId);
				intent.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
				intent.putExtra("NOTIFICATION_MESSAGE",notificationMessage);
				intent.putExtra("NOTIFICATION_EXT", ext);
				intent.putExtra("NOTIFICATION_PLUGIN_ID", getPushPlugID(ext));
				// ext must hold msgId,type,typeDesc,createTime. If ext is empty or has fewer than
				// four parts, nothing is broadcast. For example, "m1,2,alarm,1700" yields MSG_ID
				// m1, TYPE 2, TYPE_DESC alarm and TIME 1700.
				if(!TextUtils.isEmpty(ext)) {
					String[] temp = ext.split(",");
					if(null == temp || temp.length < 4){
						return ;
					}
					String MsgId = temp[0];
					String type = temp[1];
					String typeDes = temp[2];
					String createTime = temp[3];
					intent.putExtra("NOTIFICATION_ID",notificationId);
					intent.putExtra("NOTIFICATION_MSG_ID", MsgId);
					intent.putExtra("NOTIFICATION_API_KEY", notificationApiKey);
					intent.putExtra("NOTIFICATION_MESSAGE",notificationMessage);
					intent.putExtra("NOTIFICATION_TYPE",type);
					intent.putExtra("NOTIFICATION_TYPE_DESC",typeDes);
					intent.putExtra("NOTIFICATION_TIME",createTime);
					intent.putExtra("NOTIFICATION_EXT", ext);
					mXmppManager.getContext().sendBroadcast(intent);
				}
			}
		}
	}

	@Override
	public void onPacket(String sessionId,String MsgId, String type, String typeDes, String title, long createTime, String extendsStr) {
		// The current time in milliseconds becomes the notification ID, so two messages in the
		// same millisecond share an ID.
		String notificationId = Calendar.getInstance().getTimeInMillis() + "";
		String notificationApiKey = sessionId;
		String notificationMessage = title;
		// Rebuilds the four-part ext layout that processPacket splits, so receivers see one format
		// from both paths.
		String ext = MsgId + "," + type + "," + typeDes + "," + createTime;

		CLog.d(TAG, "onPacket id:" + notificationId);
		CLog.d(TAG, "onPacket apiKey:" + notificationApiKey);
		CLog.d(TAG, "onPacket message:" + notificationMessage);
		CLog.d(TAG, "onPacket create time:" + createTime);
		CLog.d(TAG, "onPacket ext:" + ext);
		CLog.d(TAG, "onPacket extendsStr:" + extendsStr);

		Intent intent = new Intent(AppUtil.getPackageName());
		intent.setPackage(mXmppManager.getContext().getPackageName());
		intent.putExtra("NOTIFICATION_ID", notificationId);
		intent.putExtra("NOTIFICATION_MSG_ID", MsgId);
		intent.putExtra("NOTIFICATION_API_KEY",notificationApiKey);
		intent.putExtra("NOTIFICATION_MESSAGE",notificationMessage);
		intent.putExtra("NOTIFICATION_TYPE", type);
		intent.putExtra("NOTIFICATION_TYPE_DESC", typeDes);
		// Sent as a string to match processPacket, where the time comes straight from the split
		// ext.
		intent.putExtra("NOTIFICATION_TIME",String.valueOf(createTime));
		intent.putExtra("NOTIFICATION_EXTENDSTR", extendsStr);
		intent.putExtra("NOTIFICATION_EXT", ext);
		// Unlike processPacket, this path reads the plugin ID from extendsStr, not from ext.
		intent.putExtra("NOTIFICATION_PLUGIN_ID", getPushPlugID(extendsStr));
		mXmppManager.getContext().sendBroadcast(intent);
	}

	// 从逗号分隔的扩展字段中取出 "a:" 开头的插件ID
	private String getPushPlugID(String str)
	{
		String id = "";
		String[] arr = str.split(",");
		for(int i = 0 ; i < arr.length ; i++)
		{
			String temp = arr[i];
			// Every part is checked and the last match wins, so "x,a:7,a:9" gives "9". With no
			// "a:" part the result stays "".
			if(temp.startsWith("a:") )
			{
				id = temp.substring(2,temp.length());
			}
		}		
		return id;
	}
	
}

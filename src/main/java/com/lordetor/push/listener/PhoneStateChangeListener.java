/*
 * Telephony listener that reacts only to mobile data reaching DATA_CONNECTED by asking the given
 * NotificationService's XMPP manager to connect; every other data state is ignored. getState turns
 * the four data-state constants into readable labels and returns DATA_<UNKNOWN> for anything else.
 */
package com.lordetor.push.listener;

import android.telephony.PhoneStateListener;

import com.lordetor.push.service.NotificationService;

public class PhoneStateChangeListener extends PhoneStateListener {

	private static final String LOGTAG = "PhoneStateChangeListener";

	private NotificationService notificationService;

	public PhoneStateChangeListener(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		// The service is checked first because the constructor stores whatever reference it is
		// given.
		if (state == android.telephony.TelephonyManager.DATA_CONNECTED && notificationService != null) {
			// getXmppManager is checked separately so the service can exist before its manager
			// does without this callback throwing.
			if (notificationService.getXmppManager() != null){
				notificationService.getXmppManager().connect();
			}
		}
	}

	private String getState(int state) {
		switch (state) {
			case android.telephony.TelephonyManager.DATA_DISCONNECTED:
				return "DATA_DISCONNECTED";
			case android.telephony.TelephonyManager.DATA_CONNECTED:
				return "DATA_CONNECTED";
			case android.telephony.TelephonyManager.DATA_CONNECTING:
				return "DATA_CONNECTING";
			case android.telephony.TelephonyManager.DATA_SUSPENDED:
				return "DATA_SUSPENDED";
		}
		return "DATA_<UNKNOWN>";
	}
}

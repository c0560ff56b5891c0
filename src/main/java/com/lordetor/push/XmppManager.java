/*
 * Keeps a device's push channel alive in one of two modes, chosen by PushInfo.isIsInternet(). In
 * internet mode it registers with the push server to get a device ID, registers that ID with MAG,
 * fetches the XAPP address, opens an XMPP connection there and logs in as the device ID. In LAN
 * mode it registers with MAG and connects PushClient to the MAG notify address. Each step is a
 * Runnable fed through addTask and runTask, which share the mTaskList queue and the bRunning flag;
 * steps call runTask when done to hand over to the next. Failures start the reconnection thread,
 * and terminatePersistentConnection logs out of MAG and tears the channel down.
 */
package com.lordetor.push;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lordetor.push.bean.PushInfo;
import com.lordetor.push.bean.XappAddr;
import com.lordetor.push.listener.IXmppListener;
import com.lordetor.push.listener.PersistentConnectionListener;
import com.lordetor.push.net.PushConnect;
import com.lordetor.push.net.ReconnectionThread;
import com.lordetor.push.net.TaskSubmitter;
import com.lordetor.push.net.TaskTracker;
import com.lordetor.push.net.mag.MagNetSDK;
import com.lordetor.push.net.mag.params.MagLogoutParams;
import com.lordetor.push.net.mag.params.MagRegistParams;
import com.lordetor.push.notif.NotificationIQ;
import com.lordetor.push.notif.NotificationIQProvider;
import com.lordetor.push.notif.NotificationPacketListener;
import com.lordetor.push.service.NotificationService;
import com.lordetor.utils.SystemUtil;
import com.dalsabex.mcrsdk.push.PushClient;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.provider.ProviderManager;

public class XmppManager {

	private static final String TAG = "XmppManager";

	private static final String XMPP_RESOURCE_NAME = "SYS";

	private NotificationService mNotificationService = null;
	private PushConnect mPushConnect = null;

	private TaskSubmitter mTaskSubmitter = null;
	private TaskTracker mTaskTracker = null;
	private List<Runnable> mTaskList = null;
	private ReconnectionThread mReconnectThread = null;

	private XMPPConnection mXMPPConnection = null;
	private PersistentConnectionListener mConnectionListener = null;
	private NotificationPacketListener mNotificationPacketListener = null;

	private Handler mHandler = null;
	private IXmppListener xmppListener = null;

	/**
	 * True while a task handed to the submitter has not yet called runTask; read and written under
	 * the mTaskList monitor in addTask and runTask.
	 */
	private boolean bRunning = false;
	/**
	 * Static, so it is shared by every XmppManager; set by disconnect(true) and cleared in
	 * releaseXmpp, and while set addTask will not take its direct-submit branch.
	 */
	private static boolean userLogouting = false;

	/**
	 * Filled by RegisterTask.registerPush from the push server and read by ConnectTask.connectPush
	 * as the XMPP host and port.
	 */
	private XappAddr mXappAddr = null;
	/**
	 * Holds the addresses, session ID and registration results; registerPush writes the device ID
	 * here, and LoginXappTask later uses it as the XMPP user name.
	 */
	private PushInfo mPushInfo = null;

	private String mVersionName = "";

	private MagNetSDK mMagNetSDK = null;

	/**
	 * pushInfo must not be null, because it is dereferenced in the log call before being stored.
	 * The listeners and reconnection thread all receive this manager, so they can call back into
	 * it.
	 */
	public XmppManager(NotificationService notificationService,PushInfo pushInfo) {
		mNotificationService = notificationService;
		mTaskSubmitter = notificationService.getTaskSubmitter();
		mTaskTracker = notificationService.getTaskTracker();
		mXappAddr = new XappAddr();
		mMagNetSDK = MagNetSDK.getInstance();
		CLog.e(TAG,"XmppManager() is run getMagAddr is "+pushInfo.getMagAddr());
		mPushInfo = pushInfo;
		mVersionName = SystemUtil.getAppVersionName(notificationService);
		

		mConnectionListener = new PersistentConnectionListener(this);
		mNotificationPacketListener = new NotificationPacketListener(this);

		mHandler = new Handler();
		mTaskList = new ArrayList<Runnable>();
		mReconnectThread = new ReconnectionThread(this);

		mPushConnect = PushConnect.getInstance(notificationService.getApplicationContext());
	}

	public Context getContext() {
		return mNotificationService;
	}

	/**
	 * Starts the register, connect and, in internet mode, login chain; nothing runs if mPushInfo
	 * is null.
	 */
	public void connect() {
		CLog.i(TAG, "connect()...开始连接XAPP");
		submitLoginTask();

	}

	public void setXmppListener(IXmppListener listener) {
		xmppListener = listener;
	}

	/**
	 * The static flag is set before the teardown is scheduled, so task submissions made meanwhile
	 * stay out of the direct-submit path.
	 */
	public void disconnect(boolean userlogout) {
		CLog.i(TAG, "disconnect()...断开XAPP连接");
		if (userlogout) {
			userLogouting = true;
		}
		terminatePersistentConnection(userlogout);
	}

	public void terminatePersistentConnection(final boolean userLogout) {
		CLog.d(TAG, "terminatePersistentConnection()...结束持久连接");
		Runnable runnable = new Runnable() {
			final XmppManager xmppManager = XmppManager.this;

			public void run() {
				// With no session ID there is nothing to log out of MAG, so only the listener
				// notification and flag reset happen.
				if (xmppManager == null || mPushInfo == null || mPushInfo.getSessionID() == null
						|| mPushInfo.getSessionID().equals("")) {
					CLog.e(TAG, "terminatePersistentConnection,param error,结束持久连接");
					releaseXmpp(userLogout);
					return;
				}
				boolean ret = false;
				try {
					MagLogoutParams magLogoutParams = new MagLogoutParams();
					magLogoutParams.setMagAddr(mPushInfo.getMagAddr());
					magLogoutParams.setMagPort(mPushInfo.getMagPort());
					magLogoutParams.setSID(mPushInfo.getSessionID());
					if (mMagNetSDK == null) {
						return;
					}

					// Both modes log out of MAG and only log the result. They differ in what is
					// closed afterwards: the XMPP connection in internet mode, the PushClient
					// library in LAN mode.
					if (mPushInfo.isIsInternet()){
						ret = mMagNetSDK.logoutMag(magLogoutParams);
						if (ret){
							CLog.e(TAG,"互联网环境注销MAG成功");
						}else{
							CLog.e(TAG,"互联网环境注销MAG失败");
						}
					
						// The packet listener is removed and reconnection stopped before
						// disconnect, so the disconnect does not deliver packets or trigger a
						// reconnect.
						if (xmppManager.isConnected()) {						
							CLog.d(TAG, "terminatePersistentConnection()... run()互联网注销MAG");
							xmppManager.getConnection().removePacketListener(xmppManager.getNotificationPacketListener());
							xmppManager.stopReconnectionThread();
							xmppManager.getConnection().disconnect();
						}
				
					}else{
						ret = mMagNetSDK.logoutMag(magLogoutParams);
						if (ret){
							CLog.e(TAG,"平台局域网环境注销MAG成功");
						}else{
							CLog.e(TAG,"平台局域网环境注销MAG失败");
						} 
					
							

						// Holds the PushClient instance's monitor across disConnect and finiLib,
						// so other code locking the same instance sees both steps as one.
						synchronized (PushClient.getInstance()) {
							PushClient.getInstance().disConnect();
							PushClient.finiLib();
						}

					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// Also reached after a caught NumberFormatException, so the listener is still told
				// the connection is gone.
				releaseXmpp(userLogout);
				// A non-logout teardown ran as a queued task, so it must call runTask to clear
				// bRunning and release the next queued task; a logout ran on its own thread with
				// the queue already cleared.
				if (userLogout == false) {
					xmppManager.runTask();
				}
			}
		};

		addTask(runnable, userLogout);
	}

	/**
	 * The listener is notified once and then dropped, so a second release reports nothing until
	 * setXmppListener is called again.
	 */
	private void releaseXmpp(boolean userLogout) {
		if (null != xmppListener) {
			xmppListener.onXmppDisConnected();
			xmppListener = null;
		}		
		if (userLogout) {
			userLogouting = false;
			CLog.d(TAG, "terminatePersistentConnection,userlogout,run end");
		}
	}

	public XMPPConnection getConnection() {
		return mXMPPConnection;
	}

	public void setConnection(XMPPConnection connection) {
		mXMPPConnection = connection;
	}

	public PersistentConnectionListener getConnectionListener() {
		return mConnectionListener;
	}

	public NotificationPacketListener getNotificationPacketListener() {
		return mNotificationPacketListener;
	}

	/**
	 * Checked and started under the thread's own monitor, so two failing tasks calling this at the
	 * same moment cannot both call start.
	 */
	public void startReconnectionThread() {
		synchronized (mReconnectThread) {
			if (mReconnectThread.isStoped() && !mReconnectThread.isAlive()) {
				mReconnectThread.setName("Xmpp Reconnection Thread");
				mReconnectThread.start();
			}
		}
	}

	/**
	 * Interrupts only a thread that reports itself not stopped and still alive; otherwise it does
	 * nothing.
	 */
	public void stopReconnectionThread() {
		synchronized (mReconnectThread) {
			if (!mReconnectThread.isStoped() && mReconnectThread.isAlive()) {
				mReconnectThread.interrupt();
			}
		}
	}

	public Handler getHandler() {
		return mHandler;
	}

	private void addTask(Runnable runnable, boolean userLogout) {
		// A logout cancels everything pending: submitted tasks are cancelled, the queue is
		// emptied, bRunning is reset and the tracker count is drained to zero.
		if (userLogout) {
			if (mTaskSubmitter != null) {
				mTaskSubmitter.cancelAllTask();
			}
			synchronized (mTaskList) {
				mTaskList.clear();
				bRunning = false;
			}
			for (; mTaskTracker != null && mTaskTracker.getCount() > 0;) {
				mTaskTracker.decrease();
			}
			final Runnable r = runnable;
			// The logout runnable runs on a fresh thread instead of the submitter, whose tasks
			// were just cancelled, so it does not wait behind them.
			Thread logoutThread = new Thread() {
				public void run() {
					if (r != null)
						r.run();
				}
			};
			logoutThread.start();
			CLog.d(TAG, "addTask,userlogout,run start");
			return;
		}

		if (mTaskTracker != null) {
			// Counts the task as pending; the matching decrease follows once the task has been
			// submitted or queued.
			mTaskTracker.increase();
		}

		if (mTaskSubmitter != null) {
			synchronized (mTaskList) {
			// Example with an idle manager: the first task, RegisterTask, is submitted here and
			// sets bRunning. The next call finds bRunning true, appends its task, and runTask
			// submits the queue head at once.
			if (mTaskList.isEmpty() && !bRunning && !userLogouting) {
				bRunning = true;
				Future<?> futureTask = mTaskSubmitter.submit(runnable);
				// A null Future is only logged; bRunning remains true.
				if (futureTask == null) {
					CLog.d(TAG, "addTask submit task fail");
				}
			} else {
				synchronized (mTaskList) {
					mTaskList.add(runnable);
				}
				runTask();
			}
			}
			if (mTaskTracker != null && mTaskTracker.getCount() > 0)
				mTaskTracker.decrease();
			CLog.d(TAG, "addTask(runnable)... done");
		}
	}

	/**
	 * Called by each task when it finishes, and by addTask after queuing. It clears bRunning
	 * first, so with an empty queue the manager becomes idle and the next addTask submits
	 * directly.
	 */
	public void runTask() {
		synchronized (mTaskList) {
		bRunning = false;
		if (!mTaskList.isEmpty()) {
			Runnable runnable = mTaskList.get(0);
			synchronized (mTaskList) {
				mTaskList.remove(0);
			}
			bRunning = true;
			Future<?> futureTask = mTaskSubmitter.submit(runnable);

			if (futureTask == null) {
				CLog.d(TAG, "runTask() futureTask == null");
			}

			if (mTaskTracker != null && mTaskTracker.getCount() > 0) {
				mTaskTracker.decrease();
			}
		}
		}
		CLog.d(TAG, "runTask()...done");
	}

	/**
	 * Both a connection object and a live socket are needed; an XMPPConnection that was created
	 * but failed to connect reports false.
	 */
	private boolean isConnected() {
		return mXMPPConnection != null && mXMPPConnection.isConnected();
	}

	/**
	 * Submits the register, connect and login tasks again and runs the next queued task.
	 */
	public void reregisterAccount() {
		submitLoginTask();
		runTask();
	}

	private void submitConnectTask() {
		CLog.d(TAG, "submitConnectTask()...");
		addTask(new ConnectTask(), false);
	}

	private void submitRegisterTask() {
		CLog.d(TAG, "submitRegisterTask()...");
		addTask(new RegisterTask(), false);
		submitConnectTask();
	}

	/**
	 * Both modes queue RegisterTask and then ConnectTask; only internet mode adds the XMPP login,
	 * because LAN mode receives its notifications through PushClient.
	 */
	private void submitLoginTask() {
		CLog.d(TAG, "submitLoginTask()...");
		if (mPushInfo==null){
			CLog.e(TAG,"submitLoginTask():: mPushInfo is null");
			return;
		}
		if (mPushInfo.isIsInternet() == false) {
			submitRegisterTask();
		} else {
			submitRegisterTask();
			addTask(new LoginXappTask(), false);
		}
	}

	/**
	 * Unlike isConnected, this also requires a completed login, so LoginXappTask can skip logging
	 * in on an already-authenticated connection.
	 */
	private boolean isAuthenticated() {
		return mXMPPConnection != null && mXMPPConnection.isConnected() && mXMPPConnection.isAuthenticated();
	}

	private class RegisterTask implements Runnable {

		final XmppManager xmppManager;
		/**
		 * Holds the result of the most recent MAG registration or XAPP address lookup.
		 */
		boolean bRet = false;
		private String leaderHost ;

		private RegisterTask() {
			xmppManager = XmppManager.this;
		}

		// 注册云、注册MAG
		public void run() {			
			if (mPushInfo == null){
				CLog.e(TAG,"RegisterTask():: mPushInfo is null");
				return ;
			}			
			if (mPushInfo.isIsInternet() == false) {
				registerMag();
			} else {
				registerPush();
			}
		}

		/**
		 * Called from run only in LAN mode, so the redirect flag set below is true on that path.
		 * Success advances the chain; failure starts the reconnection thread instead.
		 */
		private void registerMag() {			
			if (mPushInfo == null){
				CLog.e(TAG,"registerMag():: mPushInfo is null");
				return ;
			}
			MagRegistParams magRegistParams = new MagRegistParams();
			CLog.e(TAG,"mPushInfo.getMagAddr() is "+mPushInfo.getMagAddr());
			magRegistParams.setMagAddr(mPushInfo.getMagAddr());
			magRegistParams.setMagPort(mPushInfo.getMagPort());				
			magRegistParams.setSID(mPushInfo.getSessionID());	
			CLog.e(TAG,"mPushInfo.isIsInternet() is "+mPushInfo.isIsInternet());		
			if (mPushInfo.isIsInternet()) {			
				magRegistParams.setIsRedirect(false);
			} else {
				magRegistParams.setIsRedirect(true);
			}
			if (mMagNetSDK != null){
				bRet = mMagNetSDK.registMag(magRegistParams);			
				if (bRet == false) {
					CLog.e(TAG, "MagNetSDK registerMag fail" + "注册MAG失败");				
					xmppManager.startReconnectionThread();
				}else{
					CLog.e(TAG, "MagNetSDK registerMag success " + "注册MAG成功");
					xmppManager.runTask();
				}
			}
		}

		private void registerPush() {			
			if (mPushInfo == null){
				CLog.e(TAG,"registerPush():: mPushInfo is null");
				return ;
			}
			
			boolean bResult = false;
			// Built as "address:port", e.g. a push address A and port 8080 give "A:8080".
			leaderHost = mPushInfo.getPushAddr() +":"+ mPushInfo.getPushPort();
			CLog.e(TAG,"registerPush()::leaderHost is "+leaderHost);
			CLog.e(TAG,"registerPush()::tempName is "+mPushInfo.getUseName());
			CLog.e(TAG,"registerPush()::mPushInfo.getUseName() is "+mPushInfo.getUseName());
			CLog.e(TAG,"registerPush()::mPushInfo.getMacAddr() is "+mPushInfo.getMacAddr());
			CLog.e(TAG,"registerPush()::mVersionName is "+mVersionName);
			if (mPushConnect == null){
				CLog.e(TAG,"registerPush()::mPushConnect is "+mPushConnect);
				return ;
			}			
			String deviceId = mPushConnect.register(leaderHost,mPushInfo.getUseName(),
					mPushInfo.getMacAddr(),mVersionName);
			CLog.e(TAG,"registerPush()::deviceId is "+deviceId);
			// Only a non-null, non-empty device ID counts as registered; it is stored in mPushInfo
			// as the ID later used for the MAG PID and the XMPP login.
			if (deviceId!=null && deviceId.equals("") == false){
				mPushInfo.setRegistPushId(deviceId);
				bResult = true;
				CLog.e(TAG,"registerPush()::注册推送服务成功 deviceId is "+deviceId);
			}
		
			// On failure the chain stops here; the reconnection thread is responsible for
			// retrying.
			if (!bResult) {
				xmppManager.startReconnectionThread();
			}
			if (bResult) {
				if (mPushInfo == null){
					CLog.e(TAG,"registerPush():: fail mPushInfo is null");
					return ;
				}				
				if (mPushInfo.getSessionID() == null || mPushInfo.getSessionID().equals("")){
					CLog.e(TAG,"registPush:: fail mSessionID is null");
					return ;
				}				
				if (mPushInfo.isIsInternet()) {				
					MagRegistParams magRegistParams = new MagRegistParams();
					magRegistParams.setMagAddr(mPushInfo.getMagAddr());
					magRegistParams.setMagPort(mPushInfo.getMagPort());
					magRegistParams.setMcuType("ivms50605x");
					magRegistParams.setSID(mPushInfo.getSessionID());
					magRegistParams.setUserName(mPushInfo.getUseName());					
					magRegistParams.setIsRedirect(false);
					magRegistParams.setPID(mPushInfo.getRegistPushId());
					if (mMagNetSDK == null){
						return;
					}				
					// The MAG result is only logged; the XAPP lookup below runs even if MAG
					// registration failed.
					bRet = mMagNetSDK.registMag(magRegistParams);
					if (bRet == false) {
						CLog.e("XmppManager", "MagNetSDK registMag:: fail"+"注册MAG失败");						
					} else {
						CLog.e("XmppManager", "MagNetSDK registMag:: success"+"注册MAG成功");
					}
				}

				XappAddr xappAddr = new XappAddr();
				// Looked up into a fresh object, so mXappAddr is replaced only when the lookup
				// succeeds and connectPush never sees a partial address.
				bRet = mPushConnect.getXappAddress(xappAddr);
				if (!bRet) {
					xmppManager.startReconnectionThread();
				}
				if (bRet) {
					CLog.e("XmppManager", "getXappAddress true" + bRet);
					mXappAddr = xappAddr;
					xmppManager.runTask();
				}					
			}
		}
	}

	private class ConnectTask implements Runnable {

		final XmppManager xmppManager;

		private ConnectTask() {
			xmppManager = XmppManager.this;
		}

		public void run() {		
			CLog.d(TAG, "ConnectTask.run()...");
			if (mPushInfo == null){
				CLog.e(TAG,"ConnectTask():: mPushInfo is null");
				return ;
			}
			if (mPushInfo.isIsInternet() == false) { 
				connectMag();
			} else {
				connectPush();
			}			
		}

		/**
		 * Listeners are attached before connect, so notifications and connection events from the
		 * first connection are delivered. Only -1 counts as failure, and runTask is called on both
		 * outcomes.
		 */
		private void connectMag() {
			CLog.d(TAG, "connectMag,start");
			PushClient.initLib();
			PushClient client = PushClient.getInstance();
			if (xmppManager.getConnectionListener() != null) {
				client.addNotifyPacketLister(xmppManager.getNotificationPacketListener());
				client.addConnectionListener(xmppManager.getConnectionListener());
				CLog.d(TAG, "connectMag,addConnectionListener");
			}
			if (mPushInfo  == null){
				CLog.e(TAG,"connectMag():: mPushInfo is null");
				return ;
			}
			CLog.d(TAG,"connectMag():: getmMagNotifyAddr is "+mPushInfo.getmMagNotifyAddr());
			CLog.d(TAG,"connectMag():: getmMagNotifyPort is "+mPushInfo.getmMagNotifyPort());
			int iRet = client.connect(mPushInfo.getmMagNotifyAddr(),
					mPushInfo.getmMagNotifyPort(),mPushInfo.getSessionID());
			if (iRet == -1){
				CLog.d(TAG, "connectMag,connect 连接MAG失败，开始重连" + iRet);
				xmppManager.startReconnectionThread();
			}else{
				CLog.d(TAG, "connectMag,connect 连接MAG成功" + iRet);
			}			
			xmppManager.runTask();		
		}

		private void connectPush() {				
			CLog.d(TAG, "connectPush,start mXappAddr.xappIP is "+mXappAddr.xappIP);
			CLog.d(TAG, "connectPush,start mXappAddr.xappPort is "+mXappAddr.xappPort);
			// An existing live connection is reused, so a re-run of the chain does not open a
			// second socket.
			if (!xmppManager.isConnected()) {
				ConnectionConfiguration connConfig = new ConnectionConfiguration(mXappAddr.xappIP, 
						mXappAddr.xappPort);
				// The connection requires TLS and turns off SASL authentication and compression.
				connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
				connConfig.setSASLAuthenticationEnabled(false);
				connConfig.setCompressionEnabled(false);
				XMPPConnection connection = new XMPPConnection(connConfig);
				// Stored before connect, so isConnected and getConnection see this object even if
				// connecting fails.
				xmppManager.setConnection(connection);
				try {
					connection.connect();
					CLog.d(TAG, "XMPP connected successfully " + "连接推送服务器成功");
					// packet provider
					ProviderManager.getInstance().addIQProvider("notification", "androidpn:iq:notification",
							new NotificationIQProvider());
				} catch (XMPPException e) {
					Log.e(TAG, "XMPP connection failed", e);
				}
				// Called even when connect throws, so LoginXappTask still runs; its login on the
				// unconnected connection then takes one of the failure paths.
				xmppManager.runTask();
			} else {
				CLog.d(TAG, "XMPP connected already");
				xmppManager.runTask();
			}
		}
	}

	private class LoginXappTask implements Runnable {

		final XmppManager xmppManager;

		private LoginXappTask() {
			xmppManager = XmppManager.this;
		}

		public void run() {
			CLog.d(TAG, "LoginTask.run()...");
			if (xmppManager == null) {
				CLog.d(TAG, "LoginTask.run()...xmppManager is null");
				return;
			}
			// Logs in with the device ID from registerPush as the user name, a null password and
			// the "SYS" resource. The chain advances only after a successful login with non-null
			// mPushInfo.
			if (!xmppManager.isAuthenticated()) {
				CLog.d(TAG, "从新登录XMPP服务");
				try {
					if (mPushInfo != null) {
						xmppManager.getConnection().login(mPushInfo.getRegistPushId(), null, XMPP_RESOURCE_NAME);

						CLog.d(TAG, "LoginTask Logg in XAPP successfully " + "登录XMPP服务成功");
						if (xmppManager.getConnectionListener() != null) {
							xmppManager.getConnection().addConnectionListener(xmppManager.getConnectionListener());
						}
						// Only packets of type NotificationIQ reach the notification listener.
						PacketFilter packetFilter = new PacketTypeFilter(NotificationIQ.class);
						PacketListener packetListener = xmppManager.getNotificationPacketListener();
						if (mXMPPConnection != null) {
							mXMPPConnection.addPacketListener(packetListener, packetFilter);
						}
						xmppManager.runTask();
					}

				} catch (XMPPException e) {
					Log.e(TAG, "LoginTask.run()... xmpp error");
					Log.e(TAG, "Failed to login to xmpp server. Caused by: " + e.getMessage());
					String INVALID_CREDENTIALS_ERROR_CODE = "401";
					String errorMessage = e.getMessage();
					// An error message containing "401" is treated as bad credentials, so
					// registration is redone to get a new device ID instead of retrying the same
					// login.
					if (errorMessage != null && errorMessage.contains(INVALID_CREDENTIALS_ERROR_CODE)) {
						xmppManager.reregisterAccount();
						return;
					}
					xmppManager.startReconnectionThread();

				} catch (Exception e) {
					Log.e(TAG, "LoginTask.run()... other error");
					Log.e(TAG, "Failed to login to xmpp server. Caused by: " + e.getMessage());
					xmppManager.startReconnectionThread();
				}
			} else {
				CLog.d(TAG, "Logged in already");
				xmppManager.runTask();
			}
		}
	}
}

/*
 * Builds PTZParams requests for pan-tilt-zoom commands and sends them through the MagNetSDK
 * singleton on a fixed thread pool; it also builds a share URL for a camera. Each send method
 * first checks the MAG address, session id and camera id on the calling thread, and reports 1001
 * through the callback if they are invalid. It then submits the request to the pool, and a failed
 * send reports the SDK's PTZ error code through the same callback from a pool thread. Success is
 * never reported. Continuous moves are a pair of calls: startPTZCmd sends start flag 0 and
 * stopPTZCmd sends 1.
 */
package com.ixteria.video_plugin.realplay.model;

import android.text.TextUtils;

import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.realplay.bean.ptz.PTZCommand;
import com.ixteria.video_plugin.realplay.model.intf.IPTZModelCallBack;
import com.ixteria.video_plugin.realplay.network.mag.MagNetSDK;
import com.ixteria.video_plugin.realplay.network.mag.params.MAGRequestParams;
import com.ixteria.video_plugin.realplay.network.mag.params.PTZParams;
import com.ixteria.video_plugin.utils.ThreadPoolUtil;
import com.kilo.ecs.CLog;

public class PTZModel {
	private static final String TAG = "PTZModel";
	private RealPlayModel mRealPlayModel = null;
	/**
	 * May be null, and every use is guarded. It is read both on the calling thread and on pool
	 * threads, so setPTZCallBack must run before a send for its errors to arrive.
	 */
	private IPTZModelCallBack mCallBack = null;
	private MagNetSDK mMagNetSDK = null;

	public PTZModel(RealPlayModel model) {
		mRealPlayModel = model;
		// If the singleton is null, every send method reports 1001 and returns without submitting
		// anything.
		mMagNetSDK = MagNetSDK.getInstance();
	}

	public void setPTZCallBack(IPTZModelCallBack callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * 开始PTZ指令
	 * @param serverInfo
	 * @param ptzSessionID
	 * @param cameraID
	 * @param cascadeFlag
	 * @param cmd
	 */
	public void startPTZCmd(ServerInfo serverInfo,
							final String ptzSessionID,
							final String cameraID,
							final int cascadeFlag,
							final int cmd) {
		//参数校验
		if (TextUtils.isEmpty(serverInfo.getMagHttpAddr())
				|| TextUtils.isEmpty(ptzSessionID)
				|| TextUtils.isEmpty(cameraID)) {
			// serverInfo must not be null, because it is dereferenced before any check. The caller
			// gets the same 1001 code for bad arguments as for a missing SDK.
			CLog.e(TAG, "startPTZCmd::params error");
			if (null != mCallBack) {
				mCallBack.ptzCallBack(1001, "");
			}
			return;
		}

		if (null == mMagNetSDK) {
			if (null != mCallBack) {
				mCallBack.ptzCallBack(1001, "");
			}
			CLog.e(TAG, "startPTZCmd::magnetsdk is null");
			return;
		}

		CLog.d(TAG, "startPTZCmd::" + "cascadeFlag:：" + cascadeFlag + ",cmd:" + cmd);

		// The params are built fully on the calling thread and captured as final by the task, so
		// the pool thread sees a complete request.
		final PTZParams params = new PTZParams();
		params.setCameraID(cameraID);
		// 0 marks a start. stopPTZCmd differs from this method only in sending 1 here.
		params.setPtzStartOrStop(0);  //开始
		params.setPtzCommand(cmd);
		params.setServAddr(serverInfo.getMagHttpAddr());
		params.setPort(serverInfo.getMagHttpPort());
		params.setPtzControlSpeed(PTZCommand.PTZ_SPEED);
		params.setSessionID(ptzSessionID);
		// Every command from this class carries priority 50.
		params.setPtzPriority(50);
		params.setCascadeFlag(cascadeFlag);

		// The network send runs on a pool thread, so this method returns before the command
		// completes, and any error callback arrives off the calling thread.
		ThreadPoolUtil.submitFixedThreadTask(new Runnable() {
			@Override
			public void run() {
				boolean ret = mMagNetSDK.sendPTZCommand(params);
				CLog.d(TAG, "startPTZCmd::ret is " + ret);
				// Only failures reach the callback; a successful send is only logged.
				if (!ret && null != mCallBack) {
					mCallBack.ptzCallBack(mMagNetSDK.getPTZErrorCode(), "");
				}
			}
		});
	}

	/**
	 * 停止PTZ指令
	 * @param serverInfo
	 * @param ptzSessionID
	 * @param cameraID
	 * @param cascadeFlag
	 * @param cmd
	 */
	public void stopPTZCmd(ServerInfo serverInfo,
						   final String ptzSessionID,
						   final String cameraID,
						   final int cascadeFlag,
						   final int cmd) {
		//参数校验
		if (TextUtils.isEmpty(serverInfo.getMagHttpAddr())
				|| TextUtils.isEmpty(ptzSessionID)
				|| TextUtils.isEmpty(cameraID)) {
			CLog.e(TAG, "stopPTZCmd::params error");
			if (null != mCallBack) {
				mCallBack.ptzCallBack(1001, "");
			}
			return;
		}

		if (null == mMagNetSDK) {
			if (null != mCallBack) {
				mCallBack.ptzCallBack(1001, "");
			}
			CLog.e(TAG, "stopPTZCmd::magnetsdk is null");
			return;
		}

		CLog.d(TAG, "stopPTZCmd::" + "cascadeFlag:：" + cascadeFlag + ",cmd:" + cmd);

		final PTZParams params = new PTZParams();
		params.setCameraID(cameraID);
		// 1 marks a stop, and every other field is built the same way as in startPTZCmd.
		params.setPtzStartOrStop(1);  //停止
		params.setPtzCommand(cmd);
		params.setServAddr(serverInfo.getMagHttpAddr());
		params.setPort(serverInfo.getMagHttpPort());
		params.setPtzControlSpeed(PTZCommand.PTZ_SPEED);
		params.setSessionID(ptzSessionID);
		params.setPtzPriority(50);
		params.setCascadeFlag(cascadeFlag);

		ThreadPoolUtil.submitFixedThreadTask(new Runnable() {
			@Override
			public void run() {
				boolean ret = mMagNetSDK.sendPTZCommand(params);
				CLog.d(TAG, "stopPTZCmd::ret is " + ret);
				if (!ret && null != mCallBack) {
					mCallBack.ptzCallBack(mMagNetSDK.getPTZErrorCode(), "");
				}
			}
		});
	}

	/**
	 * 预置点PTZ指令
	 * @param serverInfo
	 * @param ptzSessionID
	 * @param cameraID
	 * @param cascadeFlag
	 * @param cmd
	 * @param presetNum
	 */
	public void sendPresetPTZCmd(ServerInfo serverInfo,
								 final String ptzSessionID,
								 final String cameraID,
								 final int cascadeFlag,
								 final int cmd,
								 final int presetNum) {
		//参数校验
		if (TextUtils.isEmpty(serverInfo.getMagHttpAddr())
				|| TextUtils.isEmpty(ptzSessionID)
				|| TextUtils.isEmpty(cameraID)) {
			CLog.e(TAG, "sendPresetPTZCmd::params error");
			if (null != mCallBack) {
				mCallBack.ptzCallBack(1001, "");
			}
			return;
		}

		if (null == mMagNetSDK) {
			if (null != mCallBack) {
				mCallBack.ptzCallBack(1001, "");
			}
			CLog.e(TAG, "sendPresetPTZCmd::magnetsdk is null");
			return;
		}

		CLog.d(TAG, "sendPresetPTZCmd::" + "cascadeFlag:：" + cascadeFlag);

		// No start or stop flag is set here, so PTZParams' own default applies to preset commands.
		final PTZParams params = new PTZParams();
		params.setCameraID(cameraID);
		params.setPtzCommand(cmd);
		params.setServAddr(serverInfo.getMagHttpAddr());
		params.setPort(serverInfo.getMagHttpPort());
		params.setPtzControlSpeed(PTZCommand.PTZ_SPEED);
		params.setSessionID(ptzSessionID);
		// The preset number is sent as a decimal string, so 5 becomes "5". No range check against
		// PTZConstant's 1–256 is made here.
		params.setPtzYuzhidianNum(String.valueOf(presetNum));
		params.setPtzPriority(50);
		params.setCascadeFlag(cascadeFlag);

		ThreadPoolUtil.submitFixedThreadTask(new Runnable() {
			@Override
			public void run() {
				boolean ret = mMagNetSDK.sendPTZCommand(params);
				CLog.d(TAG, "sendPresetPTZCmd::ret is " + ret);
				if (!ret && null != mCallBack) {
					mCallBack.ptzCallBack(mMagNetSDK.getPTZErrorCode(), "");
				}
			}
		});
	}

	/**
	 * 3D放大
	 * @param serverInfo
	 * @param ptzSessionID
	 * @param cameraID
	 * @param cascadeFlag
	 * @param cmd
	 * @param downX
	 * @param downY
	 * @param upX
	 * @param upY
	 */
	public void send3DPTZCmd(ServerInfo serverInfo,
							 final String ptzSessionID,
							 final String cameraID,
							 final int cascadeFlag,
							 final int cmd,
							 final int downX,
							 final int downY,
							 final int upX,
							 final int upY) {
		//参数校验
		if (TextUtils.isEmpty(serverInfo.getMagHttpAddr())
				|| TextUtils.isEmpty(ptzSessionID)
				|| TextUtils.isEmpty(cameraID)) {
			CLog.e(TAG, "send3DPTZCmd::params error");
			if (null != mCallBack) {
				mCallBack.ptzCallBack(1001, "");
			}
			return;
		}

		if (null == mMagNetSDK) {
			if (null != mCallBack) {
				mCallBack.ptzCallBack(1001, "");
			}
			CLog.e(TAG, "send3DPTZCmd::magnetsdk is null");
			return;
		}

		CLog.d(TAG, "send3DPTZCmd::" + "cascadeFlag:：" + cascadeFlag);

		final PTZParams params = new PTZParams();
		params.setCameraID(cameraID);
		params.setPtzStartOrStop(0);
		params.setPtzCommand(cmd);
		params.setServAddr(serverInfo.getMagHttpAddr());
		params.setPort(serverInfo.getMagHttpPort());
		params.setPtzControlSpeed(PTZCommand.PTZ_SPEED);
		params.setSessionID(ptzSessionID);
		// The touch-down point becomes the start and the lift point the end. For example, a drag
		// from (100,80) to (300,240) sends start "100","80" and end "300","240".
		params.setPtzStartX(String.valueOf(downX));
		params.setPtzStartY(String.valueOf(downY));
		params.setPtzEndX(String.valueOf(upX));
		params.setPtzEndY(String.valueOf(upY));
		params.setPtzPriority(50);
		params.setCascadeFlag(cascadeFlag);

		ThreadPoolUtil.submitFixedThreadTask(new Runnable() {
			@Override
			public void run() {
				boolean ret = mMagNetSDK.sendPTZCommand(params);
				CLog.d(TAG, "send3DPTZCmd::ret is " + ret);
				if (!ret && null != mCallBack) {
					mCallBack.ptzCallBack(mMagNetSDK.getPTZErrorCode(), "");
				}
			}
		});
	}


	/**
	 * 获取摄像机分享出去的url
	 * @param serverInfo
	 * @param cameraInfo
	 * @return
	 */
	public String getCameraShareURL(ServerInfo serverInfo, CameraInfo cameraInfo) {
		String shareVideoURL;
		// A null server or camera returns null without touching the callback.
		if (serverInfo == null || cameraInfo == null) {
			return null;
		}
		MAGRequestParams magRequestParams = new MAGRequestParams();
		//播放类型，根据流的类型决定
		magRequestParams.setStreamType(cameraInfo.getStreamTye());
		//监控点编号
		magRequestParams.setCameraId(cameraInfo.getId());
		// The auth value is fixed at 9 for every share request.
		magRequestParams.setAuth(9);
		//多媒体所在cn的id
		magRequestParams.setCnid(serverInfo.getAppNetID());
		//监控点所在pn的id
		magRequestParams.setPnid(cameraInfo.getDeviceNetID());
		//获取组装链接必要参数
		magRequestParams.setServAddr(serverInfo.getMagHttpAddr());
		//端口号
		magRequestParams.setPort(serverInfo.getMagHttpPort());
		magRequestParams.setType("live");

		//获取分享url
		shareVideoURL = mMagNetSDK.getShareVideoURL(magRequestParams);
		return shareVideoURL;
	}
}

/*
 * Fetches camera detail, a play token and device login data through the NetSDK singleton and
 * merges them into one CameraDetailInformation. It also cancels a camera's collected status. Each
 * private fetch checks its inputs, calls NetSDK, and counts a null result or a result code other
 * than HTTP 200 as a failure. On failure it writes an error code, a description and a string
 * resource id into the instance fields, and the caller reads them through the getters after a null
 * or false return. The fields are written only on failure and never cleared, so they describe the
 * latest failure, not the latest call.
 */
package com.ixteria.video_plugin.realplay.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.network.NetSDK;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.DeviceInfo;
import com.ixteria.video_plugin.bean.PlayTokenInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.realplay.bean.CameraDetailInformation;
import com.kilo.ecs.CLog;

import java.net.HttpURLConnection;

public class MSPModel {
	public static final String TAG = "MSPModel";

	private Context mContext = null;
	/**
	 * Taken once from the singleton. If it is null, every request method fails with
	 * NETWORK_PARAM_ERROR instead of throwing.
	 */
	private NetSDK mNetSDK = null;

	//错误码
	private int errorCode = 0;
	//错误描述
	private String errorDesc = "";
	//错误描述资源id
	private int errorDescResID = 0;


	/**
	 * The constructor makes no network calls. All requests happen later, on whatever thread calls
	 * the public methods.
	 */
	public MSPModel(Context context) {
		mContext = context;
		mNetSDK = NetSDK.getInstance();
	}

	private void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	private void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	private void setErrorDescResID(int errorDescResID) {
		this.errorDescResID = errorDescResID;
	}

	public int getErrorDescResID() {
		return errorDescResID;
	}

	/**
	 * 获取监控点,设备,播放令牌信息实体
	 *
	 * @param msHttpAddress 多媒体http地址
	 * @param sessionID
	 * @param cameraID      监控点id
	 * @param tokenVerify   是否需要获取令牌信息
	 */
	public CameraDetailInformation getCameraInfomation(String msHttpAddress, String sessionID, String cameraID, boolean tokenVerify, int cascadeFlag) {
		// The steps run in order: camera detail, then the optional token, then the device login. A
		// failure in detail or token makes the whole result null, while a device failure falls
		// back to default credentials.
		CameraDetailInformation cameraDetailInformation = new CameraDetailInformation();

		//1.获取监控点详细信息
		CameraDetailInfo cameraDetailInfo = getCameraDetailInfo(msHttpAddress, sessionID, cameraID);
		if (null == cameraDetailInfo) {
			// The reason is already in the error fields, written by getCameraDetailInfo.
			cameraDetailInformation = null;
		} else {
			//组装监控点详细信息实体
			cameraDetailInformation.setCameraDetailInfo(cameraDetailInfo);

			//2.获取播放令牌
			if (tokenVerify) {
				// The token is fetched only when tokenVerify is true. A failed token aborts the
				// lookup even though the detail succeeded, so the detail already fetched is thrown
				// away.
				PlayTokenInfo pti = getPlayToken(msHttpAddress, sessionID);
				if (null == pti) {
					return null;
				}
				//组装播放令牌实体
				cameraDetailInformation.setPlayToken(pti.getPlayToken());
			}

			//3.获取设备详细信息
			//级联时不需要获取登录信息
			if (cascadeFlag == 0) {
				// Login data is filled only when cascadeFlag is 0; any other value leaves it
				// unset. If the camera has no device id, the login fields take the values of a new
				// DeviceInfo.
				DeviceInfo di = new DeviceInfo();
				if (!TextUtils.isEmpty(cameraDetailInfo.getDeviceId())) {
					di = getDeviceInfo(msHttpAddress, sessionID, cameraDetailInfo.getDeviceId());
					//设备信息返回空则填入默认的用户名和密码
					if (null == di) {
						// The fixed default login name and password stand in here. getDeviceInfo
						// has already written its error fields, and they stay set even though this
						// method goes on to return a result.
						di = new DeviceInfo();
						di.setLoginName("admin");
						di.setLoginPsw("12345");
					}
				}
				//组装设备详细信息实体
				cameraDetailInformation.setDeviceLoginName(di.getLoginName());
				cameraDetailInformation.setDeviceLoginPsw(di.getLoginPsw());
			}
		}

		return cameraDetailInformation;
	}

	/**
	 * 获取监控点详细信息
	 *
	 * @param cameraID 监控点id
	 */
	private CameraDetailInfo getCameraDetailInfo(String msHttpAddress, String sessionID, String cameraID) {
		// The session id is masked in the log: "***" when it is present, empty otherwise.
		CLog.d(TAG, "getCameraDetailInfo::" + "address:" + msHttpAddress + ",sessionID:" + (TextUtils.isEmpty(sessionID) ? "" : "***") + ",cameraID:" + cameraID);

		CameraDetailInfo cameraDetailInfo = null;
		//参数校验
		if (TextUtils.isEmpty(msHttpAddress) || TextUtils.isEmpty(sessionID) || TextUtils.isEmpty(cameraID)) {
			// Any empty argument counts as a parameter error, with the detail-failure resource id
			// for display.
			CLog.e(TAG, "getCameraDetailInfo::params error");
			setErrorCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
			setErrorDesc("");
			setErrorDescResID(R.string.realplay_get_cameradetail_fail);
			return null;
		}

		// A missing SDK reports the same code as bad input, so callers cannot tell the two apart
		// by code alone.
		if (null == mNetSDK) {
			setErrorCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
			setErrorDesc("");
			setErrorDescResID(R.string.realplay_get_cameradetail_fail);
			CLog.e(TAG, "getCameraDetailInfo::netsdk is null");
			return null;
		}

		cameraDetailInfo = mNetSDK.getCameraDetailInfo(msHttpAddress, sessionID, cameraID);
		// A null from the SDK means the request itself failed, so the SDK's own network error code
		// is copied.
		if (null == cameraDetailInfo) {
			setErrorCode(mNetSDK.getNetErrorCode());
			setErrorDesc("");
			setErrorDescResID(R.string.realplay_get_cameradetail_fail);
			CLog.e(TAG, "getCameraDetailInfo::cameraDetailInfo is null");
			return null;
		}

		// The server answered, but with a non-200 result. Its code and description become the
		// error fields; for example, a result of 404 sets errorCode to 404 with the server's text.
		if (cameraDetailInfo.getResultCode() != HttpURLConnection.HTTP_OK) {
			setErrorCode(cameraDetailInfo.getResultCode());
			setErrorDesc(cameraDetailInfo.getDesc());
			setErrorDescResID(R.string.realplay_get_cameradetail_fail);
			CLog.e(TAG, "getCameraDetailInfo::cameraDetailInfo result is not ok");
			return null;
		}

		return cameraDetailInfo;
	}

	/**
	 * 获取设备详细信息
	 */
	private DeviceInfo getDeviceInfo(String msHttpAddress, String sessionID, String deviceID) {
		DeviceInfo deviceInfo = null;
		//参数检验
		if (TextUtils.isEmpty(msHttpAddress) || TextUtils.isEmpty(sessionID) || TextUtils.isEmpty(deviceID)) {
			CLog.e(TAG, "getDeviceInfo::params error");
			setErrorCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
			setErrorDesc("");
			setErrorDescResID(R.string.realplay_get_device_fail);
			return null;
		}
		//该处不要直接new一个deviceInfo返回
		if (null == mNetSDK) {
			// Returning null rather than an empty object is what lets getCameraInfomation fall
			// back to default credentials.
			CLog.e(TAG, "getDeviceInfo::netsdk is null");
			setErrorCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
			setErrorDesc("");
			setErrorDescResID(R.string.realplay_get_device_fail);
			return null;
		}

		deviceInfo = mNetSDK.getDeviceInfo(msHttpAddress, sessionID, deviceID);
		if (null == deviceInfo) {
			setErrorCode(mNetSDK.getNetErrorCode());
			setErrorDesc("");
			setErrorDescResID(R.string.realplay_get_device_fail);
			return null;
		}

		// The pattern matches the camera-detail check, but uses the device-failure resource id.
		if (deviceInfo.getResultCode() != HttpURLConnection.HTTP_OK) {
			setErrorCode(deviceInfo.getResultCode());
			setErrorDesc(deviceInfo.getDesc());
			setErrorDescResID(R.string.realplay_get_device_fail);
			return null;
		}

		return deviceInfo;
	}

	/**
	 * 获取播放令牌
	 */
	private PlayTokenInfo getPlayToken(String msHttpAddress, String sessionID) {
		PlayTokenInfo playTokenInfo = null;
		//参数检验
		if (TextUtils.isEmpty(msHttpAddress) || TextUtils.isEmpty(sessionID)) {
			CLog.e(TAG, "getPlayToken::params error");
			setErrorCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
			setErrorDesc("");
			setErrorDescResID(R.string.realplay_get_token_fail);
			return null;
		}

		if (null == mNetSDK) {
			setErrorCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
			setErrorDesc("");
			setErrorDescResID(R.string.realplay_get_token_fail);
			CLog.e(TAG, "getPlayToken::netsdk is null");
			return null;
		}

		// This follows the same null-then-result-code checks, with the token-failure resource id.
		playTokenInfo = mNetSDK.getPlayToken(msHttpAddress, sessionID);
		if (null == playTokenInfo) {
			setErrorCode(mNetSDK.getNetErrorCode());
			setErrorDesc("");
			setErrorDescResID(R.string.realplay_get_token_fail);
			return null;
		}

		if (playTokenInfo.getResultCode() != HttpURLConnection.HTTP_OK) {
			setErrorCode(playTokenInfo.getResultCode());
			setErrorDesc(playTokenInfo.getDesc());
			setErrorDescResID(R.string.realplay_get_token_fail);
			return null;
		}

		return playTokenInfo;
	}

	/**
	 * 取消收藏指定监控点
	 */
	public boolean cancelCollectCamera(ServerInfo serverInfo, CameraInfo camera) {
		// A null server or camera fails before any request is made.
		if (null == serverInfo || null == camera) {
			CLog.e(TAG, "cancelCollectCamera::params error");
			setErrorCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
			setErrorDesc("");
			setErrorDescResID(R.string.realplay_cancel_collect_fail);
			return false;
		}

		if (null == mNetSDK) {
			setErrorCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
			setErrorDesc("");
			setErrorDescResID(R.string.realplay_cancel_collect_fail);
			CLog.e(TAG, "cancelCollectCamera::netsdk is null");
			return false;
		}

		// The boolean covers the request itself. The server's verdict is then read from the result
		// code and description held by the camera object passed in.
		boolean ret = mNetSDK.cancelOrCollectedCamera(serverInfo, camera);
		if (!ret) {
			setErrorCode(mNetSDK.getNetErrorCode());
			setErrorDesc("");
			setErrorDescResID(R.string.realplay_cancel_collect_fail);
			return false;
		}

		// The request was delivered, but the server refused it. Its code and description become
		// the error fields.
		if (camera.getResultCode() != HttpURLConnection.HTTP_OK) {
			setErrorCode(camera.getResultCode());
			setErrorDesc(camera.getDesc());
			setErrorDescResID(R.string.realplay_cancel_collect_fail);
			return false;
		}

		return true;
	}
}

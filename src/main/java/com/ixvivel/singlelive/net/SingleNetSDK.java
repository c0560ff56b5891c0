/*
 * Queries an MSP server through synchronous XUtil posts. getCameraInfo sends a session and camera
 * id and parses the reply into CameraDetailInfo, while getPlayToken sends the session alone and
 * parses a token string. Both join the address and a fixed path by plain concatenation, and both
 * return null when a required argument is null.
 */
package com.ixvivel.singlelive.net;

import com.ixvivel.singlelive.bean.CameraDetailInfo;
import com.ixvivel.singlelive.utils.ParseXML;
import com.kilo.ecs.CLog;
import com.lidroid.xutils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class SingleNetSDK {
	private static final String TAG = "SingleNetSDK";

	public static final String NETSDK_METHOD_GET_CAMERA_DETAILS = "/mobile/getCameraInfo";

	private HttpUtils mHttpUtils = null;

	public SingleNetSDK() {
		mHttpUtils = new HttpUtils();
		mHttpUtils.configCurrentHttpCacheExpiry(2 * 5000);  // 缓存过期时间 10秒
		mHttpUtils.configSoTimeout(10 * 1000);  // 读取时间 10秒
		mHttpUtils.configRequestThreadPoolSize(5);
		mHttpUtils.configResponseTextCharset("UTF-8");

	}

	//获取对象信息
	public CameraDetailInfo getCameraInfo(String address, String id, String session) {
		// Stays null unless all three arguments are non-null; otherwise it is whatever the parser
		// makes of the reply.
		CameraDetailInfo detailInfo = null;
		if (address != null && id != null&& session != null) {
			String requestUrl = getMspRequestAddress(address,
					NETSDK_METHOD_GET_CAMERA_DETAILS);

			Map<String, Object> params = new HashMap<String, Object>();
			CLog.d(TAG, "id is " + id);
			params.put("sessionID", session);
			params.put("cameraID", id);

			// Synchronous post carrying the sessionID and cameraID form fields.
			String xmlResponse = XUtil.postSync(requestUrl, params);
			detailInfo = ParseXML.parseGetCameraDetailInfo(xmlResponse);
		}
		return detailInfo;
	}
	//获取Token
	public String getPlayToken(String address, String session) {
		String PlayToken = null;
		if (address != null && session != null) {
			String requestUrl = getMspRequestAddress(address,
					"/mobile/getPlayToken");

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("sessionID", session);

			String xmlResponse = XUtil.postSync(requestUrl, params);
			PlayToken = ParseXML.parseGetPlayToken(xmlResponse);
		}
		return PlayToken;
	}

	private String getMspRequestAddress(String address, String method) {
		return address + method;
	}
}

/*
 * Runs the register and logout exchanges. Each method checks its parameters, gets the URL and XML
 * body from RequestData, posts them through MagHttpUtils.httpsPostRequest, then passes the reply
 * to MagParse and returns the parsed success flag. Each method uses a do/while(false) block, so a
 * failed step breaks out and leaves the result false. getInstance lazily creates one shared
 * instance, but the constructor is public, so separately built instances hold their own helpers.
 */
package com.lordetor.push.net.mag;

import com.lordetor.push.net.mag.params.MagLogoutParams;
import com.lordetor.push.net.mag.params.MagRegistParams;
import com.lordetor.push.net.mag.request.RequestData;
import com.lordetor.push.net.mag.result.MagLogoutResult;
import com.lordetor.push.net.mag.result.MagRegistResult;
import com.kilo.ecs.CLog;

public class MagNetSDK {

	private static final String TAG = "MagNetSDK";
	/**
	 * Being volatile lets the unsynchronized null check in getInstance see only a fully
	 * constructed instance published by another thread.
	 */
	private static volatile MagNetSDK mMagNetSDK = null;

	private MagHttpUtils mHttpUtils = null;
	private MagCallback mMagCallback = null;

	private RequestData mRequestData = null;

	public MagNetSDK() {
		mHttpUtils = new MagHttpUtils();
		mRequestData = new RequestData();
	}

	public static MagNetSDK getInstance() {
		if (mMagNetSDK == null) {
			synchronized (MagNetSDK.class) {
				if (mMagNetSDK == null) {
					mMagNetSDK = new MagNetSDK();
				}
			}
		}
		return mMagNetSDK;
	}

	public void setMagNetSDKCallback(MagCallback callback) {
		mMagCallback = callback;
	}

	/**
	 * Returns true only when every step succeeds and the reply's Status is 200. Null params, an
	 * empty URL or body, an empty response or unreadable XML all give false.
	 */
	public boolean registMag(MagRegistParams params) {
		boolean isSuccess = false;

		do {
			if (params == null) {
				CLog.e(TAG, "registMag():: params is null");
				break;
			}

			// the session id itself is not written to the log
			CLog.e("SESSIONID", "registMag getSID is :: "
					+ (params.getSID() == null ? "null" : "***"));
			CLog.e(TAG, "params getMagAddr" + params.getMagAddr());
			CLog.e(TAG, "params getPID" + params.getPID());
			CLog.e(TAG, "params getMcuType" + params.getMcuType());
			if (mRequestData == null) {
				CLog.e(TAG, "registMag:: mRequestData is " + mRequestData);
				break;
			}

			// 得到请求型的地址
			String requestUrl = mRequestData.getRegistMagUrl(params);
			CLog.e(TAG, "registMag:: requestUrl is " + requestUrl);

			// An empty URL means RequestData rejected the parameters, such as a null or empty
			// MagAddr.
			if (null == requestUrl || requestUrl.equals("")) {
				break;
			}
			// 得到请求xml数据
			String requestData = mRequestData.getRegistMagData(params);

			CLog.e(TAG, "registMag:: requestData length is "
					+ (requestData == null ? 0 : requestData.length()));

			// The body comes back empty when the SID is missing, or, without redirect, when PID,
			// UserName or McuType is missing.
			if (null == requestData || requestData.equals("")) {
				break;
			}

			// 上传注册http请求信息
			String response = mHttpUtils.httpsPostRequest(requestUrl,
					requestData);
			if (null == response || response.equals("")) {
				CLog.e(TAG, "registMag:: response is " + response);
				break;
			}
			// 解析xml文件
			MagRegistResult magRegistResult = new MagRegistResult();
			// parseRegist returns false only when the XML cannot be read. A readable reply with a
			// non-200 Status still returns true, which is why the success flag is checked next.
			boolean ret = MagParse.parseRegist(response, magRegistResult);
			if (ret == false) {
				break;
			}
			if (magRegistResult.getIsSuccess() == true) {
				isSuccess = true;
			}

		} while (false);
		return isSuccess;
	}

	/**
	 * Same flow as registMag with the logout URL and body; here RequestData requires only the SID.
	 */
	public boolean logoutMag(MagLogoutParams params) {
		boolean isSuccess = false;

		do {
			if (params == null) {
				CLog.e(TAG, "logoutMag():: params is null");
				break;
			}
			if (mRequestData == null) {
				CLog.e(TAG, "logoutMag:: mRequestData is " + mRequestData);
				break;
			}

			// 得到请求的url地址
			String requestUrl = mRequestData.getLogoutMagUrl(params);

			if (null == requestUrl || requestUrl.equals("")) {
				CLog.e(TAG, "logoutMag:: requestUrl is " + requestUrl);
				break;
			}

			// 得到上传后台httpxml数据
			String requestData = mRequestData.getLogoutMagData(params);

			if (null == requestData || requestData.equals("")) {
				CLog.e(TAG, "logoutMag:: requestData is " + requestData);
				break;
			}

			// 上传httpxml数据
			String response = mHttpUtils.httpsPostRequest(requestUrl,
					requestData);

			if (null == response || response.equals("")) {
				CLog.e(TAG, "logoutMag:: response is " + response);
				break;
			}

			// 解析
			MagLogoutResult magLogoutResult = new MagLogoutResult();
			boolean ret = MagParse.parseLogout(response, magLogoutResult);
			if (ret == false) {
				break;
			}
			if (magLogoutResult.getIsSuccess() == true) {
				isSuccess = true;
			}

		} while (false);
		return isSuccess;
	}

}

/*
 * Sends PTZ control requests and share-video URL requests to a MAG server over HTTPS through
 * HttpUtil. Both calls build the URL and body with a fresh RequestData, post them, then parse the
 * reply: XML via ParseXML for PTZ, and JSON via Gson for the video URL. A lazily created shared
 * instance is offered through getInstance. Failure paths store a code in mErrorCode, which
 * getPTZErrorCode returns afterwards.
 */
package com.ixvivel.singlelive.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvivel.singlelive.bean.PTZParams;
import com.ixvivel.singlelive.bean.PTZResult;
import com.ixvivel.singlelive.bean.SingleLiveConstants;
import com.ixvivel.singlelive.utils.HttpUtil;
import com.ixvivel.singlelive.utils.ParseXML;
import com.kilo.ecs.CLog;

public class MagNetSDK {
	
	private static final String TAG = "MagNetSDK";
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile MagNetSDK mMagNetSDK = null;

	private HttpUtil mHttpUtil = null;
	/**
	 * Starts at 200 and is written only on failure paths, so after one failure a later successful
	 * call leaves the old code in place.
	 */
	private int mErrorCode = 200;
	
	public MagNetSDK() {
		mHttpUtil = new HttpUtil();
	}
	
	/**
	 * Checks twice, outside and inside the class lock, so concurrent first callers create only one
	 * shared instance; the public constructor still allows separate instances.
	 */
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
	
	public int getPTZErrorCode() {
		return mErrorCode;
	}
	
	public boolean sendPTZCommand(PTZParams params) {
		boolean isSuccess = false;
		if (params == null) {
			mErrorCode = SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR;
			CLog.e(TAG, "sendPTZCommand():: params is null");
			return isSuccess;
		}
		
		if (null == mHttpUtil) {
			mErrorCode = SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR;
			CLog.e(TAG, "sendPTZCommand::mHttpUtil is null");
			return isSuccess;
		}
		
		RequestData requestData = new RequestData();
		String url = requestData.getPTZUrl(params);
		String requestDate = requestData.getPTZXml(params);
		// getPTZXml returns null when the serializer throws; that is reported as a parameter error
		// without any request being sent.
		if (null == requestDate) {
			mErrorCode = SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR;
			return isSuccess;
		}

		String response = mHttpUtil.httpsPostRequest(url, requestDate);
		
		if (null == response || response.length() == 0) {
			CLog.e(TAG, "sendPTZCommand:: response is null.");
			// On an empty reply the transport's own error code is copied.
			mErrorCode = mHttpUtil.getErrorCode();
			return isSuccess;
		}else{
			PTZResult ptzResult = new PTZResult();
			
			// ptzResult is filled by the parser, but only the boolean outcome is returned to the
			// caller.
			isSuccess = ParseXML.parsePTZ(response, ptzResult);				
			if (!isSuccess) {
				mErrorCode = SingleLiveConstants.NetWorkError.PARSE_XML_ERROR;
				CLog.e(TAG, "sendPTZCommand::parsePTZ fail.");
			}
			return isSuccess;
		}
	} 

	/**
	 * Returns null for null params or mHttpUtil, an empty string when the reply is empty, unparsable
	 * or Gson yields null, else the reply's url.
	 */
	public String getShareVideoURL(MAGRequestParams params){
		if (null == params) {
			mErrorCode = SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR;
			CLog.e(TAG, "getShareVideoURL():: params is null");
			return null;
		}
		
		if (null == mHttpUtil) {
			mErrorCode = SingleLiveConstants.NetWorkError.NETWORK_PARAM_ERROR;
			CLog.e(TAG, "getShareVideoURL::mHttpUtil is null");
			return null;
		}
		
		RequestData requestData = new RequestData();
		String url = requestData.getRequestVideoURL(params);
		String requestDate = requestData.getRequestVideoParams(params);

		String response = mHttpUtil.httpsPostRequest(url, requestDate);
		String videoUrl = null;
		
		// isEmpty covers both a null reply and a zero-length one, and both yield an empty string
		// rather than null.
		if (TextUtils.isEmpty(response)) {
			CLog.e(TAG, "getShareVideoURL:: response is null.");
			mErrorCode = mHttpUtil.getErrorCode();
			videoUrl = "";
		}else{
			CLog.i(TAG, "getVideoShareURL response:"+ response);
			
			Gson gson = new Gson();
			MAGResponse magResponse = null;
			try {
				magResponse = gson.fromJson(response, MAGResponse.class);
			} catch (JsonParseException e) {
				// A JSON failure reuses the XML parse error code; magResponse stays null and the
				// method falls through to return an empty string.
				mErrorCode = SingleLiveConstants.NetWorkError.PARSE_XML_ERROR;
				CLog.e(TAG, "getShareVideoURL::parse response fail.");
			}
			
			if (magResponse == null) {
				videoUrl = "";
			} else {
				videoUrl = magResponse.getUrl();
			}
			
		}
		return videoUrl;
	}
}

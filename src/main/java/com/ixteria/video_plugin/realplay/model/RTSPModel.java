/*
 * Turns camera and server details into RTSP live-view URLs through the shared RtspClient, then
 * creates, starts, pauses, resumes and releases RTSP engines identified by integer handles.
 * Callers are expected to call getRealPlayUrl first, then startRtspEngine with the chosen URL,
 * then pause, resume or stop with the returned handle or the handle array. Callers own an int
 * array indexed by StreamTypeEnum ordinal, in which -1 marks an empty slot; startRtspEngine fills
 * a slot and the array-based stop methods reset it to -1. Failures are not thrown: methods return
 * null, -1 or false and record a code that getErrorCode exposes.
 */
package com.ixteria.video_plugin.realplay.model;

import android.text.TextUtils;

import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.realplay.bean.RealPlayUrl;
import com.ixteria.video_plugin.realplay.bean.StreamTypeEnum;
import com.dalsabex.mcrsdk.rtsp.LiveInfo;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.kilo.ecs.CLog;

public class RTSPModel {
	
	private static final String TAG = "RTSPModel";
	
	/**
	 * Passed to the client with every engine created in startRtspEngine; if it is null,
	 * startRtspEngine fails with a parameter error before any engine is created.
	 */
	private RealPlayModel mRealPlayModel=null;
	/**
	 * Taken from RtspClient.getInstance(), so every handle used by this class is issued by that
	 * one shared client.
	 */
	private RtspClient mRtspHandler = null;
	
	/**
	 * Holds the last failure code, taken from VideoPluginConstants.RtspError or from the client's
	 * getLastError. No method resets it on success, so it only describes the call that most
	 * recently returned null, -1 or false.
	 */
	private int errorCode = 0;
	/**
	 * Every failure path in this class stores an empty description here.
	 */
	private String errorDesc = "";
	
	
	public RTSPModel(RealPlayModel rtspStatuesListener) {
		super();
		mRealPlayModel = rtspStatuesListener;
		mRtspHandler = RtspClient.getInstance();
	}
			
	private void setErrorCode(int errCode){
		errorCode = errCode;
	}
	
	public int getErrorCode(){
		return errorCode;
	}
	
	private void setErrorDesc(String errDesc){
		errorDesc = errDesc;
	}
	
	public String getErrorDesc(){
		return errorDesc;
	}
	
	
	/**
	 * Builds both URLs and picks one: the plain URL normally, and the transcoded one only for
	 * FLUENT when it is non-empty. definition must not be null, because its ordinal is passed on
	 * as the stream type. Returns null on failure with the error code set.
	 */
	public String getRealPlayUrl(CameraDetailInfo cameraDetailInfo, ServerInfo serverInfo , String streamToken ,StreamTypeEnum definition){
		
		if (cameraDetailInfo == null || serverInfo == null){
			CLog.e(TAG, "getRealPlayUrl()::params null");
			setErrorCode(VideoPluginConstants.RtspError.RTSP_PARAM_ERROR);
			setErrorDesc("");
			return null;
		}
		
		CLog.d(TAG, "getRealPlayUrl()::definition:" + definition);
		RealPlayUrl realPlayUrl = new RealPlayUrl();
		// The enum ordinal becomes the LiveInfo stream type, so the order of the StreamTypeEnum
		// constants decides the number sent to the client.
		boolean bRet = generatePlayUrl(cameraDetailInfo ,serverInfo , streamToken ,definition.ordinal(), realPlayUrl);
		if (bRet == false){
			return null;
		}
		
		CLog.d(TAG, "getRealPlayUrl()::url1:" + realPlayUrl.getUrl1());
		CLog.d(TAG, "getRealPlayUrl()::url2:" + realPlayUrl.getUrl2());
		String rtspUrl = realPlayUrl.getUrl1();
		
		// 流畅的话，使用转码URL
		if (definition == com.ixteria.video_plugin.realplay.bean.StreamTypeEnum.FLUENT
						&& !TextUtils.isEmpty(realPlayUrl.getUrl2())) {
			rtspUrl = realPlayUrl.getUrl2();
		} 
		
		CLog.e(TAG, "getRealPlayUrl()::rtspUrl" + rtspUrl);

		// An empty URL here means the chosen one came back null or empty from the client. For
		// example, HIGH with url1 empty fails even if url2 was filled.
		if (TextUtils.isEmpty(rtspUrl)) {
			setErrorCode(VideoPluginConstants.RtspError.RTSP_REALPLAY_URL_EMPTY);
			setErrorDesc("");
			return null;
		}
		
		return rtspUrl;
	}	
	/** 
	  * 功      能: generatePlayUrl
	  * 类      基本路径：RTSPModel
	  * 函数入口：RTSPModel::generatePlayUrl(CameraDetailInfo , ServerInfo , String , int , RealPlayUrl )
	  * 参      数: CameraDetailInfo , ServerInfo , String , int , RealPlayUrl
	  * 返回类型: boolean
	  * 异      常: 
	  ******************************************************
	 */
	private boolean generatePlayUrl(CameraDetailInfo cameraDetailInfo, ServerInfo serverInfo , String streamToken , int iStreamType, RealPlayUrl realPlayUrl){
		
		if (cameraDetailInfo == null || serverInfo == null || realPlayUrl == null) {
			setErrorCode(VideoPluginConstants.RtspError.RTSP_PARAM_ERROR);
			setErrorDesc("");
			return false;
		}
		// One LiveInfo is filled once and reused for both URLs, so only the fields changed between
		// the two generateLiveUrl calls differ. url1 is built untranscoded with the server's
		// internet flag, and url2 is built transcoded with isInternet always 1. For an intranet
		// server this gives url1 with isInternet 0 and url2 with isInternet 1.
		LiveInfo realPlayInfo = new LiveInfo();
		realPlayInfo.setMagIp(serverInfo.getMagStreamAddr());
		realPlayInfo.setMagPort(serverInfo.getMagStreamPort());
		realPlayInfo.setCameraIndexCode(cameraDetailInfo.getId());				
		realPlayInfo.setToken(streamToken);
		realPlayInfo.setStreamType(iStreamType);
		realPlayInfo.setMcuNetID(serverInfo.getAppNetID());
		realPlayInfo.setDeviceNetID(cameraDetailInfo.getDeviceNetId());
		realPlayInfo.setiPriority(serverInfo.getUserAuthority());
		realPlayInfo.setCascadeFlag(cameraDetailInfo.getCascadeFlag());
		if(serverInfo.getIsInternet()){
			realPlayInfo.setIsInternet(1);
			realPlayInfo.setbTranscode(false);
			realPlayUrl.setUrl1(mRtspHandler.generateLiveUrl(realPlayInfo));	//无转码地址
			realPlayInfo.setbTranscode(true);
			realPlayUrl.setUrl2(mRtspHandler.generateLiveUrl(realPlayInfo));
		}else{
			realPlayInfo.setIsInternet(0);
			realPlayInfo.setbTranscode(false);
			realPlayUrl.setUrl1(mRtspHandler.generateLiveUrl(realPlayInfo));
			realPlayInfo.setbTranscode(true);
			// The internet setting is switched on only for the transcoded URL; url1 has already
			// been generated with 0.
			realPlayInfo.setIsInternet(1);
			realPlayUrl.setUrl2(mRtspHandler.generateLiveUrl(realPlayInfo));
		}
		return true;
	}
	
	  /** 
	  * 功      能: startRtspEngine
	  * 类      基本路径：RTSPModel
	  * 函数入口：RTSPModel::startRtspEngine(String , String , String , StreamTypeEnum , int[] )
	  * 参      数: String , String , String , StreamTypeEnum , int[]
	  * 返回类型: int
	  * 异      常: 
	  ******************************************************
	 */
	public int startRtspEngine(String rtspUrl, String username, String password, StreamTypeEnum defination, int[] rtspIndexArray){
		// -1 is the failure handle, the same value the client returns on a failed create and the
		// empty marker used in rtspIndexArray.
		int rtspHandle = -1;
		
		if (TextUtils.isEmpty(rtspUrl)) {
			setErrorCode(VideoPluginConstants.RtspError.RTSP_REALPLAY_URL_EMPTY);
			setErrorDesc("");
			return rtspHandle;
		} 
		
		// Rejects any value outside the three, including null, before the ordinal is used as an
		// array index.
		if (defination !=StreamTypeEnum.HIGH && defination!=StreamTypeEnum.NORMAL&&defination!=StreamTypeEnum.FLUENT){
			setErrorCode(VideoPluginConstants.RtspError.RTSP_PARAM_ERROR);
			setErrorDesc("");
			return rtspHandle;
		}
		
		if (mRtspHandler == null){
			setErrorCode(VideoPluginConstants.RtspError.RTSP_PARAM_ERROR);
			setErrorDesc("");
			return rtspHandle;
		}
		
		if (mRealPlayModel == null){
			setErrorCode(VideoPluginConstants.RtspError.RTSP_PARAM_ERROR);
			setErrorDesc("");
			return rtspHandle;
		}
		
		rtspHandle = mRtspHandler.createRtspClientEngine(mRealPlayModel, 3);
		
		CLog.i(TAG, "startRtspEngine()::createRtspClientEngine:" + rtspHandle);
		
		// A handle of -1 from the client means creation failed, and its getLastError supplies the
		// code that is stored.
		if (-1 == rtspHandle) {
			CLog.i(TAG, "create rtspClient engine error." + mRtspHandler.getLastError());
			setErrorCode(mRtspHandler.getLastError());
			setErrorDesc("");
			return rtspHandle;
		}
		
		CLog.i(TAG, "startRtspEngine()::defination:" + defination);
		// The slot is filled before the start attempt and cleared again on the failure path below,
		// so rtspIndexArray must be at least as long as the largest ordinal used plus one.
		rtspIndexArray[defination.ordinal()] = rtspHandle;
		CLog.d(TAG, "startRtspEngine()::url:" + rtspUrl);
		
		if (username!=null){
			CLog.d(TAG, "startRtspEngine()::device login name:" + username);
		}
		
		// Only the presence of a password is logged, never its value.
		if (password!=null){
			CLog.d(TAG, "startRtspEngine()::device login password:******");
		}
		
		boolean ret = mRtspHandler.startRtspProc(rtspHandle, rtspUrl, username, password);
		
		CLog.e(TAG, "startRtspEngine::start:" + rtspHandle + " login name:" + username + " device pasword:******");
		
		// After a failed start the engine has already been created, so it is released and its slot
		// reset to -1 rather than left holding a dead handle.
		if (!ret){
			setErrorCode(mRtspHandler.getLastError());
			setErrorDesc("");
			rtspIndexArray[defination.ordinal()] = -1;
			mRtspHandler.releaseRtspClientEngineer(rtspHandle);	
			return -1;
		}		
		return rtspHandle;
	}
	
	
	/**
	 * Counts the slots not equal to -1 and accepts at most one. For example, {-1, 7, -1} gives
	 * true and {4, 7, -1} gives false; an empty array gives true and null gives false.
	 */
	private boolean getIsRTSPIndexValid(int[] rtspIndexArray){
		
		if (rtspIndexArray == null){
			return false;
		}
		
		int sum = 0;
		for (int index :rtspIndexArray){
			if (index!=-1){
				sum++;
			}
		}
		
		if (sum<=1){
			return true;
		}
		return false;
	}
	     
	  /** 
	  * 功      能: stopAllRtspEngine
	  * 类      基本路径：RTSPModel
	  * 函数入口：RTSPModel::stopAllRtspEngine(int[] )
	  * 参      数: int[]
	  * 返回类型: boolean
	  * 异      常: 
	  ******************************************************
	 */
	public boolean stopAllRtspEngine(int[] rtspIndexArray){
		
		// Stops and then releases each slot that holds a handle, then resets that slot to -1.
		// Empty slots are skipped, and the result is true for every non-null array; rtspIndexArray
		// must not be null.
		for (int index = 0 ;index < rtspIndexArray.length ;index++){
			
			boolean ret = checkRtspHandler(rtspIndexArray[index]);
			
			if (!ret){
				continue;
			}
			
			CLog.e(TAG, this + " stop:" + rtspIndexArray[index]);
			
			mRtspHandler.stopRtspProc(rtspIndexArray[index]);
			CLog.e(TAG, "stopAllRtspEngine(int[] rtspIndexArray)::realseas:" + rtspIndexArray[index]);
			mRtspHandler.releaseRtspClientEngineer(rtspIndexArray[index]);
			rtspIndexArray[index] = -1;
		}
		return true;
	}
	
	  /** 
	  * 功      能: stopRtspEngine
	  * 类      基本路径：RTSPModel
	  * 函数入口：RTSPModel::stopRtspEngine(int )
	  * 参      数: int
	  * 返回类型: boolean
	  * 异      常: 
	  ******************************************************
	 */
	public boolean stopRtspEngine(int rtspEngineIndex){
		
		// Unlike the array overloads, nothing here records the released handle, so the caller must
		// discard or reset its own copy.
		boolean ret = checkRtspHandler(rtspEngineIndex);
		
		if (!ret){	
			return false;
		}
		
		CLog.e(TAG, this + " stop:" + rtspEngineIndex);
		
		mRtspHandler.stopRtspProc(rtspEngineIndex);
		CLog.e(TAG, "stopRtspEngine(int rtspIndex)::realseas:" + rtspEngineIndex);
		mRtspHandler.releaseRtspClientEngineer(rtspEngineIndex);
		return true;
	}
	
	  /** 
	  * 功      能: stopRtspEngine
	  * 类      基本路径：RTSPModel
	  * 函数入口：RTSPModel::stopRtspEngine(StreamTypeEnum , int[] )
	  * 参      数: StreamTypeEnum , int[]
	  * 返回类型: boolean
	  * 异      常: 
	  ******************************************************
	 */
	public boolean stopRtspEngine(StreamTypeEnum defination, int[] rtspIndexArray){
		
		// Uses the same stop-then-release order as stopAllRtspEngine, but only for the slot of the
		// given definition, which is then reset to -1.
		boolean ret = checkRtspHandler(rtspIndexArray[defination.ordinal()]);
		
		if (!ret){	
			return false;
		}
		
		CLog.e(TAG, this + " stop:" + rtspIndexArray[defination.ordinal()]);
		
		mRtspHandler.stopRtspProc(rtspIndexArray[defination.ordinal()]);
		CLog.e(TAG, "stopRtspEngine(int defination, int[] rtspIndexArray)::realseas:" + rtspIndexArray[defination.ordinal()]);
		mRtspHandler.releaseRtspClientEngineer(rtspIndexArray[defination.ordinal()]);
		rtspIndexArray[defination.ordinal()] = -1;
		return true;
	}
	
	/** 
	  * 功      能: pauseRtspEngine
	  * 类      基本路径：RTSPModel
	  * 函数入口：RTSPModel::pauseRtspEngine(int[] rtspIndexArray)
	  * 参      数: int[] rtspIndexArray
	  * 返回类型: void
	  * 异      常: 
	  ******************************************************
	 */
	public void pauseRtspEngine(int[] rtspIndexArray){
		// Pauses every slot that holds a handle; the client's result for each one is not
		// collected.
		for (int index = 0 ;index < rtspIndexArray.length ;index++){
			
			boolean ret = checkRtspHandler(rtspIndexArray[index]);
			
			if (!ret){
				continue;
			}
			CLog.e(TAG,"pause:"+rtspIndexArray[index]);
			mRtspHandler.pause(rtspIndexArray[index]);
		}
	}
	     
	  /** 
	  * 功      能: pauseRtspEngine
	  * 类      基本路径：RTSPModel
	  * 函数入口：RTSPModel::pauseRtspEngine(int rtspHandle)
	  * 参      数: int rtspHandle
	  * 返回类型: boolean
	  * 异      常: 
	  ******************************************************
	 */
	public boolean pauseRtspEngine(int rtspHandle){
		CLog.i(TAG, "pauseRtsp.handle="+rtspHandle);
		
		boolean ret = checkRtspHandler(rtspHandle);
		
		if (!ret){
			CLog.i(TAG, "the rtspHandle is invalidate. handle="+rtspHandle);
			return false;
		}
		return mRtspHandler.pause(rtspHandle);
	}
	
	/** 
	  * 功      能: resumeRtspEngine
	  * 类      基本路径：RTSPModel
	  * 函数入口：RTSPModel::resumeRtspEngine(int rtspHandle)
	  * 参      数: int rtspHandle
	  * 返回类型: boolean
	  * 异      常: 
	  ******************************************************
	 */
	public boolean resumeRtspEngine(int rtspHandle){
		CLog.i(TAG, "resumeRtspEngine.handle="+rtspHandle);
		
		boolean ret = checkRtspHandler(rtspHandle);
		
		if (!ret){
			CLog.i(TAG, "the rtspHandle is invalidate. handle="+rtspHandle);
			return false;
		}
		return mRtspHandler.resume(rtspHandle);
	}
	
	public boolean resumeRtspEngine(int[] rtspIndexArray){
		
		// Resumes only the first slot that holds a handle and returns its result. Later slots are
		// not touched, and false comes back when every slot is -1.
		for (int index = 0 ;index < rtspIndexArray.length ;index++){
			
			boolean ret = checkRtspHandler(rtspIndexArray[index]);
			
			if (!ret){
				continue;
			}
			
			CLog.e(TAG,"pause:"+rtspIndexArray[index]);
			
			return mRtspHandler.resume(rtspIndexArray[index]);
		}
		
		return false;
	}
	     
	  /** 
	  * 功      能: checkRtspHandler
	  * 类      基本路径：RTSPModel
	  * 函数入口：RTSPModel::checkRtspHandler(int )
	  * 参      数: int
	  * 返回类型: boolean
	  * 异      常: 
	  ******************************************************
	 */
	private boolean checkRtspHandler(int rtspEngineIndex){
		// Only -1 counts as invalid; any other value, negative or not, passes and reaches the
		// client.
		if(mRtspHandler == null || rtspEngineIndex == -1 ){
			CLog.e(TAG, this + " checkRtspHandler() mRtspHandler  is null or mRtspEngineIndex == -1");
			return false;
		}
		return true;
	}		
	     
	  /** 
	  * 功      能: getRTSPSessionID
	  * 类      基本路径：RTSPModel
	  * 函数入口：RTSPModel::getRTSPSessionID(int )
	  * 参      数: int
	  * 返回类型: String
	  * 异      常: 
	  ******************************************************
	 */
	public String getRTSPSessionID(int rtspEngineIndex){
		
		// Applies the same checks as checkRtspHandler, but falls back to an empty string without
		// logging.
		if (mRtspHandler != null
				&& rtspEngineIndex != -1 ){
			return mRtspHandler.getRtspSession(rtspEngineIndex);
		}
		return "";		
	}
	
	
}

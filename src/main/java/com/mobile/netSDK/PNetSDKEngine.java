/*
 * Runs either a live RTSP stream or a time-ranged playback through the shared RtspClient, forwards
 * every data and message callback to an optional listener, and can record the incoming stream to a
 * file. A start call first fetches the client singleton, then creates an engine whose index is
 * kept in mRtspEngineIndex, with -1 meaning no engine, and records the mode in mNetSDKState. The
 * client calls back into onDataCallBack with this object as the callback. There, type 1 chunks are
 * cached as the stream header and type 2 chunks are appended to the record file. Recording can
 * start only in a start state, after a header has arrived and while the player status says playing
 * and not paused. Playback parameters are parsed out of the URI string into fields that the locate
 * methods reuse later.
 */
package com.mobile.netSDK;

import android.net.Uri;
import android.util.Log;

import com.dalsabex.mcrsdk.rtsp.ABS_TIME;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.dalsabex.mcrsdk.rtsp.RtspClientCallback;
import com.mobile.exception.PNetSDKException;
import com.mobile.util.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *@Description: 提供SDK的使用，如监控参数管理，监控过程控制等
 *
 */
final class PNetSDKEngine implements NetSDKEngine, RtspClientCallback {

	/** TAG */
	private static final String TAG = "PNetSDKEngine";
	/** 错误标示 */
	private final int ERROR_HANDLE = -1;
	/** 启动时间标签 */
	private final String STARTTIME = "startTime";
	/** 停止时间标签 */
	private final String ENDTIME = "endTime";
	/** 设备名称标签 */
	private final String DEVICE_NAME = "deviceName";
	/** 设备密码标签 */
	private final String DEVICE_PASSWORD = "devicePassword";
	
	/** SDK实时视频开启状态 */
	private final int NETSDK_LIVE_START_STATE = 1;
	/** SDK实时视频停止状态 */
	private final int NETSDK_LIVE_STOP_STATE = 2;
	/** SDK回放状态 */
	private final int NETSDK_PLAYBACK_START_STATE = 3;
	/** SDK回放停止状态 */
	private final int NETSDK_PLAYBACK_STOP_STATE = 4;
	/** 回放结束标示 */
	private final int NETSDK_PLAYBACK_FINISH = 100;
	/** 播放初始位置 */
	private final int NETSDK_PLAYBACK_INIT_POSITION = 0;
	
	/** 播放开始时间 */
	private ABS_TIME mStartTime = null;
	/** 播放结束时间 */
	private ABS_TIME mEndTime = null;
	/** 设备名称 */
	private String mDeviceName = "";
	/** 设备密码 */
	private String mDevicePassword = "";
	/** 当前操作的状态 */
	private int mNetSDKState = NETSDK_PLAYBACK_STOP_STATE;
	/** 当前RtspClient的Id */
	private int mRtspEngineIndex = ERROR_HANDLE;
	/** 录像标识 */
	private boolean mRecordMark = false;
	/** 录像文件对象 */
	private File mRecordFile;
	/** 码流头对象 */
	private ByteBuffer mStreamHeadDataBuffer;
	/** 写录像的输出流 */
	private FileOutputStream mRecordFileOutputStream;
	/** 引擎对象 */
	private RtspClient mRtspClient;
	/** 回调函数 */
	private DataAndMessageCallback mDataAndMessageListener;
	/** 判断音频播放是否可用 */
	private boolean mIsOnPlay;
	/** 判断音频播放状态 */
	private int mMediaPlayerState;
	/** 暂停 */
	protected final int MEDIAPLAYER_PAUSE_STATE = 2;
	/**
	 * Part of the playback URI before the first "|&"; passed to playbackByTime together with the
	 * parsed device name, password and times.
	 */
	private String mUrl = "";
	/**
	 * Holds 0 initially and after a playback stop, and is set to NETSDK_PLAYBACK_FINISH when
	 * message 256 arrives; no other value is assigned here.
	 */
	private int mPlaybackPos = 0;

	/**
	 * 构造函数
	 * 
	 */
	PNetSDKEngine() {
		// No client is fetched here; until liveStart or playbackStart runs initialize(), every
		// control method throws with code 1000.
		super();
	}

	/**
	 * 初始化Rtsp操作引擎
	 *
	 * @throws PNetSDKException            所有异常的Exception里面都可以通过PNetSDKException.getErrorCode()
	 *                                     方法获取到的具体的错误码
	 */
	private void initialize() throws PNetSDKException {
		/* 获取RtspClent操作的引擎 */
		mRtspClient = RtspClient.getInstance();
		// Code 1000 is the error used throughout for a missing client.
		if (mRtspClient == null) {
			throw new PNetSDKException("initialize() RtspClinet is null!",
					1000);
		}
	}
	
	/**
	 * A null listener only stops forwarding; recording in onDataCallBack still works without one.
	 */
	@Override
	public void setDataAndMessageListener(DataAndMessageCallback listener) {
		this.mDataAndMessageListener = listener;
	}
	
	/**
	 * 开始实况
	 *
	 */
	@Override
	public void liveStart(Uri uri) throws PNetSDKException {
		// A null uri fails here at toString() with a NullPointerException, before the 1001 check
		// in startRtspEngineForLive is reached.
		CLog.d(TAG, "liveStart(), uri:" + uri.toString());
		/* 初始化Rtsp操作引擎 */
		initialize();
		/* 获取引擎操作对象 */
		startRtspEngineForLive(uri);
	}

	/**
	 * 开始实况
	 *
	 * @param uri
	 * @throws PNetSDKException
	 *             所有异常的Exception里面都可以通过PNetSDKException.getErrorCode()
	 *             方法获取到的具体的错误码
	 */
	private void startRtspEngineForLive(Uri uri) throws PNetSDKException{
		if (uri == null) {
			throw new PNetSDKException("PNetSDKEngine start failed!", 1001);
		}
		if (mRtspClient == null) {
			throw new PNetSDKException("startRtspEngine() RtspClient is null!",
					1000);
		}
		// Passing this makes the client deliver data and messages to onDataCallBack and
		// onMessageCallBack; -1 signals failure.
		mRtspEngineIndex = mRtspClient.createRtspClientEngine(this, 3);
		if (ERROR_HANDLE == mRtspEngineIndex) {
			throw new PNetSDKException("RtspClient createRtspClientEngine failed!",
					mRtspClient.getLastError());
		}
		boolean ret = mRtspClient.startRtspProc(mRtspEngineIndex, uri.toString());
		if (!ret) {
			// The error code is read first, then the engine is released and the index reset to -1,
			// so later stop or pause calls throw 1003 instead of using a released handle.
			int errorCode = mRtspClient.getLastError();
			mRtspClient.releaseRtspClientEngineer(mRtspEngineIndex);
			mRtspEngineIndex = ERROR_HANDLE;
			throw new PNetSDKException("RtspClient startRtspProc failed!",
					errorCode);
		}
		// Set only after a successful start; startRecord accepts this state or the playback start
		// state.
		mNetSDKState = NETSDK_LIVE_START_STATE;
	}

	/**
	 * 停止实况
	 *
	 */
	@Override
	public void liveStop() {
		// A stop without a running engine only prints the stack trace. The recording is not
		// touched, so stopRecord must be called separately to close the file.
		try {
			/* 停止操作引擎 */
			stopRtspEngine();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止Rtsp引擎
	 *
	 */
	private void stopRtspEngine() throws PNetSDKException{
		if (mRtspClient == null) {
			throw new PNetSDKException("stopRtspEngine() RtspClient is null!",
					1000);
		}
		if (ERROR_HANDLE == mRtspEngineIndex) {
			throw new PNetSDKException("stopRtspEngine() RtspClient is null!",
					1003);
		}
		// Stop comes before release, and the index is cleared so a second stop throws 1003.
		mRtspClient.stopRtspProc(mRtspEngineIndex);
		mRtspClient.releaseRtspClientEngineer(mRtspEngineIndex);
		this.mRtspEngineIndex = ERROR_HANDLE;
		this.mNetSDKState = NETSDK_LIVE_STOP_STATE;
	}

	/**
	 * 开始录像
	 *
	 * @return
	 */
	@Override
	public boolean startRecord(String fileFolder, String recordName) {
		// Succeeds only if the state is a start state, both names are non-empty, a header has been
		// cached and the player is playing and not paused; if the header write fails, the new file
		// is deleted.
		boolean ret = true;
		if (mNetSDKState == NETSDK_LIVE_START_STATE
				|| mNetSDKState == NETSDK_PLAYBACK_START_STATE) {
			/* 创建录像文件 */
			ret = this.createRecordFile(fileFolder, recordName);
			if (ret) {
				/* 写码流头 */
				ret = this.writeStreamHead(mRecordFile);
				if (!ret) {
					this.removeRecordFile();
					ret = false;
				} else {
					mRecordMark = true;
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * 停止录像
	 *
	 */
	@Override
	public void stopRecord() {
		// The flag is cleared before the stream is closed, so processRecordData stops writing
		// chunks before the output stream is released.
		if(mRecordMark == true) {
			/* 录像标识:设为停止 */
			mRecordMark = false;
			/* 停止写码流 */
			stopWriteStreamData();
		}
	}

	/**
	 * 停止写码流
	 *
	 */
	private void stopWriteStreamData() {
		if (mRecordFileOutputStream != null) {
			try {
				// Flush and close errors are only printed; the finally block always nulls the
				// stream and file so the next startRecord opens a fresh one.
				mRecordFileOutputStream.flush();
				mRecordFileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				/* 释放录像文件输出流 */
				mRecordFileOutputStream = null;
				/* 释放录像文件对象 */
				mRecordFile = null;
			}
		}
	}

	/**
	 * 创建录像文件
	 *
	 * @param fileFolder
	 * @param recordName
	 * @return
	 */
	private boolean createRecordFile(String fileFolder, String recordName) {
		boolean ret = true;
		// Null or empty input returns false without touching mRecordFile.
		if (fileFolder == null || fileFolder.equals("") || recordName == null	|| recordName.equals("")) {
			ret = false;
			return ret;
		}
		try {
			/* 创建录像文件：文件路径+录像名称 */
			mRecordFile = new File(fileFolder + File.separator + recordName);
			if (mRecordFile != null && !mRecordFile.exists()) {
				mRecordFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
			mRecordFile = null;
			ret = false;
		}
		return ret;
	}

	/**
	 * 写码流头
	 *
	 * @param file
	 * @return
	 */
	private boolean writeStreamHead(File file) {
		boolean ret = false;
		// With no type 1 header received yet, this returns false, and startRecord then deletes the
		// file it just created.
		if (file == null || mStreamHeadDataBuffer == null) {
			return ret;
		}
		// The header is written only while playing and not paused. In any other state nothing is
		// written and false is returned, so no recording starts without a header.
		if (mIsOnPlay && mMediaPlayerState != MEDIAPLAYER_PAUSE_STATE) {
			// array() returns the whole backing array, which was allocated at exactly the header
			// length, so the full header is written whatever the buffer position is.
			byte[] tempByte = mStreamHeadDataBuffer.array();
			if (tempByte == null) {
				/* 释放码流头 */
				mStreamHeadDataBuffer = null;
				return ret;
			}
			try {
				// The stream opened here stays open, and writeStreamData appends the stream chunks
				// to it.
				if (mRecordFileOutputStream == null) {
					mRecordFileOutputStream = new FileOutputStream(file);
				}
				mRecordFileOutputStream.write(tempByte, 0, tempByte.length);
			} catch (Exception e) {
				// On failure the stream is closed and the cached header dropped, so no recording
				// can start until the next header chunk arrives.
				e.printStackTrace();
				if (mRecordFileOutputStream != null) {
					try {
						mRecordFileOutputStream.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
				mRecordFileOutputStream = null;
				/* 释放码流头 */
				mStreamHeadDataBuffer = null;
				return ret;
			}
		}
		return mIsOnPlay && mMediaPlayerState != MEDIAPLAYER_PAUSE_STATE;
	}
	
	/**
	 * 删除录像文件
	 *
	 */
	private void removeRecordFile() {
		// The result of delete() is ignored; the reference is cleared either way.
		try {
			if (mRecordFile != null) {
				mRecordFile.delete();
				mRecordFile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始回放
	 *
	 * @param uri
	 * @throws PNetSDKException
	 *             所有异常的Exception里面都可以通过PNetSDKException.getErrorCode()
	 *             方法获取到的具体的错误码
	 */
	@Override
	public void playbackStart(Uri uri) throws PNetSDKException {
		// A null uri is rejected with 1001 before logging or initialising.
		if (uri == null) {
			throw new PNetSDKException("PNetSDKEngine start failed!", 1001);
		}
		CLog.d(TAG, "playbackStart(), uri:" + uri.toString());
		/* 初始化Rtsp操作引擎 */
		initialize();
		// Fills mUrl, mStartTime, mEndTime, mDeviceName and mDevicePassword; a missing or
		// non-positive start or end time leaves that field null, which makes the next call throw
		// 1002.
		boolean ret = parsePlaybackUrl(uri.toString());
		if (!ret) {
			throw new PNetSDKException("initialize(url) parse failed!",
					1002);
		}
		startRtspEngineForPlayback(mStartTime, mEndTime);
	}

	private boolean parsePlaybackUrl(String checkUrl) {
		boolean ret = false;
		if (checkUrl == null || checkUrl.equals("")) {
			return ret;
		}
		try {
			String[] tmpArray = checkUrl.split("\\|&");
			if (tmpArray == null || tmpArray.length == 0 || tmpArray[0].equals("")) {
				return ret;
			}
			mUrl = tmpArray[0];
			mStartTime = getTime(checkUrl, STARTTIME);
			mEndTime = getTime(checkUrl, ENDTIME);
			mDeviceName = getValue(checkUrl, DEVICE_NAME);
			mDevicePassword = getValue(checkUrl, DEVICE_PASSWORD);
			ret = true;
		} catch (Exception e) {
			// A non-numeric time, such as "startTime=abc", makes Long.valueOf throw; the exception
			// is caught here and leads to false, so the caller throws 1002.
			e.printStackTrace();
		}
		return ret;
	}

	private ABS_TIME getTime(String srcUrl, String selectString){
		long time = 0;
		String tmpTime = getValue(srcUrl, selectString);
		// A missing key or an empty value yields 0, which transformToAbs_TIME turns into null.
		if (tmpTime.equals("")) {
			time = 0;
		} else {
			time = Long.valueOf(tmpTime);
		}
		return transformToAbs_TIME(time);
	}

	private ABS_TIME transformToAbs_TIME(long time){
		ABS_TIME bTime;
		// Millisecond values are split into fields in the device's default time zone. Month is
		// shifted by one because Calendar months start at 0, and milliseconds are dropped.
		if (time <= 0) {
			bTime = null;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time);
			bTime = new ABS_TIME();
			bTime.setYear(calendar.get(Calendar.YEAR));
			bTime.setMonth(calendar.get(Calendar.MONTH) + 1);
			bTime.setDay(calendar.get(Calendar.DAY_OF_MONTH));
			bTime.setHour(calendar.get(Calendar.HOUR_OF_DAY));
			bTime.setMinute(calendar.get(Calendar.MINUTE));
			bTime.setSecond(calendar.get(Calendar.SECOND));
		}
		return bTime;
	}

	private String getValue(String srcUrl, String selectString) {
		String rs = "";
			// Null or empty input yields "".
			if (srcUrl == null || selectString == null
					|| srcUrl.length() == 0 || selectString.length() == 0) {
				return rs;
			}
			// Whitespace is removed, then the string is split at &, ;, / and |. For
			// "startTime=1000", the token matches "^startTime=.+" and the substring after
			// "startTime=" (10 characters) gives "1000". The last matching token wins, and a value
			// containing any of the split characters is cut short.
			String[] keyValue = srcUrl.replaceAll("\\s+", "").
					split("[&;/|]");
			for (String string : keyValue) {
				Matcher m = Pattern.compile(
						"^" + selectString + "=.+", Pattern.DOTALL | Pattern.MULTILINE).
						matcher(string);
				if (m.find()) {
					String matcherString = m.group();
					rs = m.group().substring(
							selectString.length() + 1,
							matcherString.length());
				}
			}
			return rs;
	}

	/**
	 * 开启Rtsp引擎
	 *
	 * @param startTime
	 * @param endTime
	 * @throws PNetSDKException
	 *             所有异常的Exception里面都可以通过PNetSDKException.getErrorCode()
	 *             方法获取到的具体的错误码
	 */
	private void startRtspEngineForPlayback(ABS_TIME startTime, ABS_TIME endTime) throws PNetSDKException{
		// These inputs are checked before any engine is created, so a bad URL or a null time
		// leaves no engine behind.
		if (mUrl == null || mUrl.equals("")
				|| startTime == null || endTime == null) {
			throw new PNetSDKException("startNetSDKPlayback() failed!",
					1002);
		}
		if (mRtspClient == null) {
			throw new PNetSDKException("startRtspEnginePlayback() RtspClient is null!",
					1000);
		}
		/* 创建Rtsp引擎 */
		mRtspEngineIndex = mRtspClient.createRtspClientEngine(this, 3);
		// A failed create is reported here with the fixed code 1003.
		if (ERROR_HANDLE == mRtspEngineIndex) {
			throw new PNetSDKException("startRtspEnginePlayback() RtspClient is null!",
					1003);
		}
		CLog.d(TAG, "startRtspEngineForPlayback(), mUrl:" + mUrl);
		CLog.d(TAG, "startRtspEngineForPlayback(), mDeviceName:" + mDeviceName);
		// A fixed mask is logged in place of the password value.
		CLog.d(TAG, "startRtspEngineForPlayback(), mDevicePassword:******");
		boolean ret = mRtspClient.playbackByTime(mRtspEngineIndex, mUrl,
				mDeviceName, mDevicePassword, startTime, endTime);
		if (!ret) {
			int errorCode = mRtspClient.getLastError();
			// Same cleanup as the live path: the error code is read, the engine released and the
			// index reset to -1.
			mRtspClient.releaseRtspClientEngineer(mRtspEngineIndex);
			mRtspEngineIndex = ERROR_HANDLE;
			throw new PNetSDKException("RtspClient startRtspEnginePlayback failed!",
					errorCode);
		}
		mNetSDKState = NETSDK_PLAYBACK_START_STATE;
	}

	/**
	 * 停止回放
	 *
	 */
	@Override
	public void playbackStop() {
		// Like liveStop, errors are only printed, and any recording stays open.
		try {
			/* 停止Rtsp引擎 */
			stopRtspEngineForPlayback();
		} catch (PNetSDKException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止Rtsp引擎
	 *
	 */
	private void stopRtspEngineForPlayback() throws PNetSDKException {
		if (mRtspClient == null) {
			throw new PNetSDKException("playbackStop() RtspClient is null!",
					1000);
		}
		if (ERROR_HANDLE == mRtspEngineIndex) {
			throw new PNetSDKException("playbackStop() RtspClient is null!",
					1003);
		}
		mRtspClient.stopRtspProc(mRtspEngineIndex);
		mRtspClient.releaseRtspClientEngineer(mRtspEngineIndex);
		this.mRtspEngineIndex = ERROR_HANDLE;
		// Resetting the position means getPlaybackPosition stops reporting the finish value once
		// playback is stopped.
		mPlaybackPos = NETSDK_PLAYBACK_INIT_POSITION;
		mNetSDKState = NETSDK_PLAYBACK_STOP_STATE;
	}

	/**
	 * 恢复回放
	 *
	 */
	@Override
	public void playbackResume() throws PNetSDKException{
		// Resume, pause, fast and slow share one pattern: 1000 without a client, 1003 without an
		// engine, otherwise the client's last error when the call returns false. None of them
		// changes mNetSDKState.
		if (mRtspClient == null) {
			throw new PNetSDKException("playbackResume() RtspClient is null!",
					1000);
		}
		if (ERROR_HANDLE == mRtspEngineIndex) {
			throw new PNetSDKException("playbackResume() RtspClient is null!",
					1003);
		}
		boolean ret = mRtspClient.resume(mRtspEngineIndex);
		if (!ret) {
			throw new PNetSDKException("RtspClient resume failed!",
					mRtspClient.getLastError());
		}
	}

	/**
	 * 暂停回放
	 *
	 */
	@Override
	public void playbackPause() throws PNetSDKException{
		if (mRtspClient == null) {
			throw new PNetSDKException("playbackPause() RtspClient is null!",
					1000);
		}
		if (ERROR_HANDLE == mRtspEngineIndex) {
			throw new PNetSDKException("playbackPause() RtspClient is null!",
					1003);
		}
		// A pause through this call does not update mMediaPlayerState; recording gates only on the
		// value given to setMediaPlayerStatus.
		boolean ret = mRtspClient.pause(mRtspEngineIndex);
		if (!ret) {
			throw new PNetSDKException("RtspClient pause failed!",
					mRtspClient.getLastError());
		}
	}

	/**
	 * 快
	 *
	 */
	@Override
	public void playbackFast() throws PNetSDKException{
		if (mRtspClient == null) {
			throw new PNetSDKException("playbackFast() RtspClient is null!",
					1000);
		}
		if (ERROR_HANDLE == mRtspEngineIndex) {
			throw new PNetSDKException("playbackFast() RtspClient is null!",
					1003);
		}
		boolean ret = mRtspClient.playbackFast(mRtspEngineIndex);
		if (!ret) {
			throw new PNetSDKException("RtspClient playbackFast failed!",
					mRtspClient.getLastError());
		}
	}

	/**
	 * 慢
	 *
	 */
	@Override
	public void playbackSlow() throws PNetSDKException{
		if (mRtspClient == null) {
			throw new PNetSDKException("playbackSlow() RtspClient is null!",
					1000);
		}
		if (ERROR_HANDLE == mRtspEngineIndex) {
			throw new PNetSDKException("playbackSlow() RtspClient is null!",
					1003);
		}
		boolean ret = mRtspClient.playbackSlow(mRtspEngineIndex);
		if (!ret) {
			throw new PNetSDKException("RtspClient playbackSlow failed!",
					mRtspClient.getLastError());
		}
	}

	/**
	 * 回放定位
	 *
	 * @param locateTime
	 * @throws PNetSDKException
	 *             所有异常的Exception里面都可以通过PNetSDKException.getErrorCode()
	 *             方法获取到的具体的错误码
	 */
	@Override
	public void playbackLocate(long locateTime) throws PNetSDKException {
		// Restarts playback at mStartTime plus locateTime milliseconds, keeping the same end time.
		// For example, a start of 10:00:00 and 90000 ms gives 10:01:30. mStartTime must have been
		// set by an earlier playbackStart.
		CLog.d(TAG, "playbackLocate()");
		if (mNetSDKState == NETSDK_PLAYBACK_START_STATE) {
			CLog.d(TAG, "playbackLocate() " +
					"mNetSDKState == NETSDK_PLAYBACK_START_STATE");
			/* 回放停止 */
			stopRtspEngineForPlayback();
		}
		/* 重新开始位置定位回放 */
		startRtspEngineForPlayback(getLocationTime(locateTime), mEndTime);
		/* 设置SDK状态 */
		mNetSDKState = NETSDK_PLAYBACK_START_STATE;
	}
	
	/**
	 * Re-parses the given URI after stopping, so the offset counts from the new URI's startTime. A
	 * parse failure leaves playback stopped and throws 1002.
	 */
	@Override
	public void playbackLocate(long time, Uri uri) throws PNetSDKException{
		CLog.d(TAG, "playbackLocate()");
		if (mNetSDKState == NETSDK_PLAYBACK_START_STATE) {
			CLog.d(TAG, "playbackLocate() " +
							"mNetSDKState == NETSDK_PLAYBACK_START_STATE");
			/* 回放停止 */
			stopRtspEngineForPlayback();
		}
		boolean ret = parsePlaybackUrl(uri.toString());
		if (!ret) {
			throw new PNetSDKException("initialize(url) parse failed!",
					1002);
		}
		/* 重新开始位置定位回放 */
		startRtspEngineForPlayback(getLocationTime(time), mEndTime);
		/* 设置SDK状态 */
		mNetSDKState = NETSDK_PLAYBACK_START_STATE;
	}

	/**
	 * Rebuilds mStartTime in local time with milliseconds zeroed, adds the offset and converts it
	 * back; a result of 0 or below becomes null and leads to 1002.
	 */
	private ABS_TIME getLocationTime(long locateTime){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, mStartTime.getYear());
		calendar.set(Calendar.MONTH, mStartTime.getMonth() - 1);
		calendar.set(Calendar.DAY_OF_MONTH, mStartTime.getDay());
		calendar.set(Calendar.HOUR_OF_DAY, mStartTime.getHour());
		calendar.set(Calendar.MINUTE, mStartTime.getMinute());
		calendar.set(Calendar.SECOND, mStartTime.getSecond());
		calendar.set(Calendar.MILLISECOND, 0);
		long tmpTime = calendar.getTimeInMillis() + locateTime;
		return transformToAbs_TIME(tmpTime);
	}

	/**
	 * 获取回放进度
	 * @throws PNetSDKException 所有异常的Exception里面都可以通过PNetSDKException.getErrorCode()
	 *             方法获取到的具体的错误码
	 */
	@Override
	public int getPlaybackPosition() throws PNetSDKException {
		// Only 0 or 100 can be returned, since those are the only values this class assigns.
		return mPlaybackPos;
	}
	
	/**
	 * 数据回调
	 *
	 * @param dataType
	 * @param dataBuffer
	 * @param dataLength
	 */
	@Override
	public void onDataCallBack(int pAPIHandle, int dataType, byte[] dataBuffer,
			int dataLength, int pUserData, int nPlayID, int nDecodePlayID) {
		// The listener receives every chunk, header and data alike, before the recording logic
		// sees it.
		if (null != mDataAndMessageListener) {
			mDataAndMessageListener.onDataCallback(dataType, dataBuffer,
					dataLength);
		}
		processRecordData(dataType, dataBuffer, dataLength);
	}
	
	private void processRecordData(int dataType, byte[] dataBuffer, int dataLength){
		if (dataBuffer == null || dataLength == 0) {
			return;
		}
		switch (dataType) {
		/* 码流头 */
		case 1:
			// Each new header replaces the previous one and is copied, so later changes to the
			// client's buffer do not alter it.
			mStreamHeadDataBuffer = ByteBuffer.allocate(dataLength);
			for(int i = 0; i < dataLength; i++) {
				mStreamHeadDataBuffer.put(dataBuffer[i]);
			}
			break;
		/* 码流数据 */
		case 2:
			// Data chunks arriving while the player is paused or not playing are dropped, so the
			// file holds only data from playing periods.
			if (mRecordMark == true && mIsOnPlay && mMediaPlayerState != MEDIAPLAYER_PAUSE_STATE) {
				writeStreamData(dataBuffer, dataLength);
			}
			break;
		}
	}

	/**
	 * 写码流
	 *
	 * @param recordData
	 * @param length
	 * @return
	 */
	private boolean writeStreamData(byte[] recordData, int length) {
		boolean ret = false;
		// After stopWriteStreamData has cleared mRecordFile, chunks are refused here.
		if ((recordData == null) || (length <= 0) || (mRecordFile == null)) {
			return ret;
		}
		try {
			if (mRecordFileOutputStream == null) {
				mRecordFileOutputStream = new FileOutputStream(mRecordFile);
			}
			mRecordFileOutputStream.write(recordData, 0, length);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 消息回调
	 *
	 * @param messageType
	 * @param receiver
	 */
	@Override
	public void onMessageCallBack(int pAPIHandle, int messageType, int receiver, int pUserData, int nDecodePlayID) {
		// Message 258 is forwarded and logged. Message 256 only sets the finish position and is
		// not forwarded. Every other type is forwarded to the listener.
		switch (messageType) {
		/* 连接异常 */
		case 258:
			if (null != mDataAndMessageListener) {
				mDataAndMessageListener
						.onMessageCallback(messageType, receiver, null);
			}
			Log.e(getClass().getSimpleName(),
					" RTSPCLIENT_MSG_CONNECTION_EXCEPTION 258");
			break;
		/* 回放结束 */
		case 256:
			mPlaybackPos = NETSDK_PLAYBACK_FINISH;
			Log.e(getClass().getSimpleName()," PLAYBACK_FINISH! "
							+ mPlaybackPos);
			break;
		default:
			if (null != mDataAndMessageListener) {
				mDataAndMessageListener.onMessageCallback(
						messageType, receiver, null);
			}
			Log.e(getClass().getSimpleName()," PLAYBACK_FINISH! " + mPlaybackPos);
			break;
		}
	}

	/**
	 * Both flags start false or 0, so no header is written and no data is recorded until the
	 * caller reports playing.
	 */
	@Override
	public void setPlayStatus(boolean isOnPlay) {
		this.mIsOnPlay = isOnPlay;
	}

	/**
	 * Compared against MEDIAPLAYER_PAUSE_STATE (2); any other value counts as not paused.
	 */
	@Override
	public void setMediaPlayerStatus(int mediaPlayerStatus) {
		this.mMediaPlayerState = mediaPlayerStatus;
	}

}

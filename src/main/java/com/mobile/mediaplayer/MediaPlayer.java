/*
 * Abstract contract for a media player. Subclasses must supply starting on a SurfaceView (with or
 * without a Uri), stop, pause, resume, fast, slow, capture, audio on and off, state, stream rate
 * and the message callback. Optional features such as recording, pre-recording, thumbnails,
 * seeking, timing and decode settings have bodies here that do nothing and return 0, 0.0f, null or
 * false. A subclass that leaves one of them alone therefore reports an empty result instead of
 * failing. The int constants are result and message codes shared with the subclasses.
 */
package com.mobile.mediaplayer;

import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;

import java.io.File;
import java.util.Calendar;

public abstract class MediaPlayer {
	/**
	 * Start results: 1 for success and 2 for failure.
	 */
	public static final int START_PLAY_SUCCESS = 1;
	public static final int START_PLAY_FAILED = 2;

	/**
	 * Message codes delivered through MediaPlayerMessageCallback; VodPlayer sends
	 * VODPLAYER_PLAY_END (101) through onMessageCallback with both extra arguments 0.
	 */
	public static final int FILE_PLAY_END = 100;
	public static final int VODPLAYER_PLAY_END = 101;
	public static final int DISPLAY_TIMEOUT = 102;
	public abstract void capture(String WithPath, String pictureName)
			throws PlayerException, MediaPlayerException;

	public abstract long getStreamRate();

	public abstract int getState();


	public  void createViewSurface(SurfaceHolder surfaceHolder)
			throws PlayerException,MediaPlayerException{

	} ;

	public void destroyViewSurface(){

	} ;

	/**
	 * Protected, and 0.0f unless overridden; VodPlayer overrides it and also returns 0.0f.
	 */
	protected float getPlayPosition()
			throws MediaPlayerException,DNetSDKException,PlayerException {
		return 0.0f;

	}
    public abstract  void start(SurfaceView  surfaceView)
			throws MediaPlayerException,PlayerException,PNetSDKException,DNetSDKException;

	public abstract void start(SurfaceView surfaceView,Uri uri)
			throws MediaPlayerException,PlayerException,PNetSDKException,DNetSDKException;

	/**
	 * Package-private, so only classes in com.mobile.mediaplayer can call or override it; the body
	 * here does nothing.
	 */
	void setPlayPosition(float position)
			throws MediaPlayerException,PlayerException{

	}

	public abstract void stop();

	public abstract void pause()
			throws PlayerException,PNetSDKException,DNetSDKException,
			MediaPlayerException;

	public abstract void resume()
			throws PlayerException,PNetSDKException,DNetSDKException,
			MediaPlayerException;

	public abstract void fast() 
			throws MediaPlayerException,PlayerException,PNetSDKException,DNetSDKException;

	public abstract void slow()
			throws MediaPlayerException,PlayerException,PNetSDKException,DNetSDKException;

	public abstract void setMessageCallback(
			MediaPlayerMessageCallback mMessageCallback)
					throws MediaPlayerException;


	/**
	 * Returns null unless overridden, so callers must handle a missing Calendar.
	 */
	public  Calendar getOSDTime()
			throws MediaPlayerException,PlayerException {
		return null;

	}

	public  long getPlayedTime()
			throws MediaPlayerException,PlayerException{
		return 0;

	}

	public void setPlayedTime(long time)
			throws MediaPlayerException,PlayerException,PNetSDKException,DNetSDKException{

	}


	public void setPlayedTime(long time,Uri uri)
			throws MediaPlayerException,PlayerException,PNetSDKException,DNetSDKException{

	}
	public long getFileLengthOfTime()
			throws PlayerException,MediaPlayerException{
		return 0;
	}

	public void startRecord(String recordPath, String recordFileName ) throws MediaPlayerException {

	}
	public void stopRecord()
	{

	}
	/**
	 * Both thumbnail overloads return null here, meaning no file was written.
	 */
	public File captureThumbnailPicture(String WithPath, String pictureName)
			throws PlayerException, MediaPlayerException {
		return null;
	}
	public File captureThumbnailPicture(String WithPath, String pictureName,
			int width, int height) throws PlayerException,
			MediaPlayerException {

		return null;
	}
	public void startPreRecord(String path, String fileName)
			throws MediaPlayerException, PlayerException {

	}
	public void stopPreRecord() {

	}
	public void stopCheckDisplayTimer()
	{

	}
	public void openHardDecode(int openHardDeocde)
	{

	}
	public void setRecordSaveDivide(int length)
	{

	}

	/**
	 * False by default, which a caller reads as the analytics not having been opened.
	 */
	public boolean openIntelligentAnalytics(int analyticsisType, int isOpenIntelligentAnalytics)
	{
		return false;
	}

	public int getDecodeType()
	{
		return 0;
	}
	public abstract void stopAudio();

	public abstract void startAudio()
			throws PlayerException,MediaPlayerException;
}

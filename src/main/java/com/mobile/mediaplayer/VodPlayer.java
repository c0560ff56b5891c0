/*
 * Plays back a remote recording from a Uri on top of Live: the net engine fetches the stream, each
 * header reopens the player port, and data chunks are pushed into the player, retrying until
 * accepted. A CheckThread polls the player's source buffer every 500 ms and pauses or resumes the
 * network fetch, while a Timer polls once a second for the end of playback and reports
 * VODPLAYER_PLAY_END. Pre-record data from the player is written to numbered files that roll over
 * by size. Seeking closes the player and relocates the stream; pause, resume, fast and slow act on
 * the player and the net engine together.
 */
package com.mobile.mediaplayer;

import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.util.CLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.MediaPlayer.PlayM4.PlayerCallBack;

class VodPlayer extends Live implements PlayerCallBack.PlayerPreRecordCB
{
	private static final String TAG = "VodPlayer";
	private Uri mUri =null;
	/**
	 * Last value of getPlaybackPosition; 100 (STREAM_FINISH_POSITION) means the engine has
	 * delivered the whole stream.
	 */
	private int mPlayerbackPos=0;
	private Timer mTimer=null;
	/**
	 * Speed steps run from -3 to 3 around 0; fast and slow move one step and stop at either end.
	 */
	private final int NORMAL_SPEED = 0;
	private final int MIN_SPEED = -3;
	private final int MAX_SPEED = 3;
	private final int STREAM_FINISH_POSITION = 100;
	private final int TIMER_PERIOD = 1000; 
	private int mPlayerSpeed = 0;
	/**
	 * Read by CheckThread on its own thread, hence volatile; false makes the loop exit on its next
	 * pass.
	 */
	protected volatile boolean isChecking=true;
	private volatile CheckThread checkThread;
	protected final int MEDIAPLAYER_PAUSE_STATE = 2; 
	/**
	 * Net-stream state that CheckThread, pause and resume consult. Its initial value 2 equals
	 * MEDIAPLAYER_NETRESUME_STATE, so a fresh stream counts as running and the first full buffer
	 * pauses it.
	 */
	private int mSDKEngine=MEDIAPLAYER_PAUSE_STATE;
	
	private static final int MEDIAPLAYER_NETPAUSE_STATE  = 1; 
	private static final int MEDIAPLAYER_NETRESUME_STATE  = 2;

	/**
	 * 5 MB (5,242,880 bytes) display buffer, set on the player port before playback starts.
	 */
	private int displayBufferSize =1024*1024*5;
	/**
	 * Current record part number; it goes up on each size split and returns to 1 in stopPreRecord.
	 */
	private int mPartCount = 1;
	

	private File mRecordFile;
	private FileOutputStream mRecordFileOutputStream;
	private String mRecordFilePath;
	private String mRecordFileName;
	/**
	 * Bytes written to the current part, compared against DIVIDE_LENGTH before each write.
	 */
	private int mTotalRecordDataLength;
	/** Guards the record file, its stream and counters between onPreRecord and stopPreRecord. */
	private final Object mRecordLock = new Object();
	
	VodPlayer(Uri uri) throws MediaPlayerException
	{
		super(uri);
		mUri = uri;
	}
	
	@Override
	public synchronized void start(SurfaceView surfaceView) throws MediaPlayerException, DNetSDKException, PNetSDKException
	{
		super.start(surfaceView);
	}

	@Override
	public synchronized void start(SurfaceView surfaceView, Uri url)
			throws MediaPlayerException, DNetSDKException, PNetSDKException
	{
		mUri = url;
		CLog.d("VodPlayer", "start(), mUri:" + mUri.toString());
		super.start(surfaceView);
	}
	
	public synchronized void stop()
	{
		// The checker is told to stop before super.stop, so its loop, which calls pauseNetStream
		// and resumeNetStream, exits on its next pass.
		stopCheckThread();

		super.stop();
		stopTimerForCheckPlayerEnd();

	}
		
	@Override
	protected void startNetSDK() throws DNetSDKException, PNetSDKException,
			MediaPlayerException
	{
		// A missing Uri fails with code 6 before any buffer or engine setup.
		if (mUri == null) {
			throw new MediaPlayerException("startNetSDK() Uri is null!", 6);
		}

		mPlayerHandle.setDisplayBuf(mPlayerPort, displayBufferSize);
		checkNetSDKHandle();
		checkDisplayTimer();
		

		CLog.d("VodPlayer", "startNetSDK(), mUri:" + mUri.toString());
		// The checker is started before playbackStart, so it is polling when the first data
		// arrives.
		checkBufferSize();

		mNetSDKEngine.playbackStart(mUri);
	}

	private void checkBufferSize()
	{
		// The flag is re-armed on every call, but a thread is created only when none is held, so
		// repeated calls start at most one checker.
		isChecking = true;
		if(checkThread == null)
		{
			checkThread = new CheckThread();
			checkThread.start();
		}
	} 
		
	/**
	 * Engine errors are only logged; mSDKEngine changes only after playbackPause returns, so a
	 * failed pause leaves the state as it was.
	 */
	protected void pauseNetStream()
	{
		try {
			if(mNetSDKEngine != null)
			{
					mNetSDKEngine.playbackPause();
					CLog.d(TAG, "----------------------pause-----------------");
					mSDKEngine = MEDIAPLAYER_NETPAUSE_STATE;
			}
		} catch (DNetSDKException e) {
			e.printStackTrace();
		} catch (PNetSDKException e) {
			e.printStackTrace();
			
		}
		
	}
	
	
	/**
	 * Like pauseNetStream, except that a failed resume also ends the checker, so no automatic
	 * pause or resume happens until checkBufferSize runs again.
	 */
	protected void resumeNetStream()
	{
	 	try {
	 		if(mNetSDKEngine != null)
			{
	 			mNetSDKEngine.playbackResume();
	 			CLog.d(TAG, "---------------------resume");
				mSDKEngine = MEDIAPLAYER_NETRESUME_STATE;
			}
		} catch (DNetSDKException e) {
			e.printStackTrace();
			stopCheckThread();
		} catch (PNetSDKException e) {
			e.printStackTrace();
			stopCheckThread();
		}

	}
	
	protected void stopNetSDK()
	{

		// The checker first, then playbackStop; a missing engine handle is logged rather than
		// thrown.
		stopCheckThread();
		try {
			checkNetSDKHandle();
			mNetSDKEngine.playbackStop();
		} catch (MediaPlayerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only signals: it neither joins nor interrupts, so the old thread can finish its current
	 * pass, up to 500 ms, before it sees the change.
	 */
	public void stopCheckThread()
	{
		isChecking =false;
		if(checkThread != null)
		{
			checkThread = null;
		}
	}
	
	
	// Pauses or resumes the network stream to keep the player's source buffer between 1 MB and 2 MB
	private class CheckThread extends Thread
	{

		public void run() {
			// A thread that pause() let go and resume() replaced ends on its next pass.
			while(isChecking && checkThread == this)
			{
				
				int leftBufferBytes = mPlayerHandle.getSourceBufferRemain(mPlayerPort);
				CLog.d(TAG, "leftBufferBytes::" + leftBufferBytes);
				
				// Hysteresis: at 1 MB or less a paused stream resumes, at 2 MB or more a running
				// one pauses, and in between nothing changes. For example, 1,500,000 bytes left
				// keeps the current state, and 900,000 bytes with the stream paused resumes it.
				if(leftBufferBytes <= (1024 * 1024) && mSDKEngine == MEDIAPLAYER_NETPAUSE_STATE)
				{
					resumeNetStream();
				}
					
				if(leftBufferBytes >=(1024 * 1024 * 2) && mSDKEngine == MEDIAPLAYER_NETRESUME_STATE)
				{
					pauseNetStream();
				}
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}
	
	@Override
	public void pause() throws PlayerException, DNetSDKException,
			PNetSDKException, MediaPlayerException
	{
		// Returns quietly, without throwing, unless checkIsStartState holds.
		if (!checkIsStartState()) {
			CLog.e(getClass().getSimpleName(), "pause() Isnot on Start State!");
			return;
		}

		checkPlayerHandle();
		checkNetSDKHandle();
		// pause(port, 1) freezes the player. The net stream is then paused only if it is not
		// already paused, and the checker is stopped so it cannot resume fetching. The display
		// callback stays detached until resume.
		boolean ret = mPlayerHandle.pause(mPlayerPort, 1);
		if (!ret) {
			throw new PlayerException("VodPlayer pause failed!",
					mPlayerHandle.getLastError(mPlayerPort));
		} 
		if(mSDKEngine != MEDIAPLAYER_NETPAUSE_STATE)
		{
			pauseNetStream();
		}
		stopCheckThread();
		mPlayerHandle.setDisplayCB(mPlayerPort, null);
		// State 2 is the value that checkIsPauseState and checkIsOnPlay test; the engine is given
		// the same value.
		mMediaPlayerState = MEDIAPLAYER_PAUSE_STATE;
		mNetSDKEngine.setMediaPlayerStatus(mMediaPlayerState);
	}


	@Override
	public void resume() throws DNetSDKException, PNetSDKException,
			PlayerException, MediaPlayerException
	{
		// In any state other than pause, resume does nothing.
		if (checkIsPauseState()) {
			checkPlayerHandle();
			checkNetSDKHandle();
			// The display callback is reattached before pause(port, 0) releases the player.
			mPlayerHandle.setDisplayCB(mPlayerPort, this);
			boolean ret = mPlayerHandle.pause(mPlayerPort, 0);
			if (!ret)
			{
				throw new PlayerException("VodPlayer resume failed!",
						mPlayerHandle.getLastError(mPlayerPort));
			}
			else {
				if(mSDKEngine != MEDIAPLAYER_NETRESUME_STATE)
				{
					int leftBufferBytes =  mPlayerHandle.getSourceBufferRemain(mPlayerPort);
					// Fetching resumes at once only if less than 2 MB is buffered. Otherwise the
					// stream stays paused, and the restarted checker resumes it once the buffer
					// drains to 1 MB.
					if(leftBufferBytes < 1024 * 1024 * 2)
					{
						resumeNetStream();
					}
				}
				checkBufferSize();
			}
			// Reached only when the unpause succeeded, since a failure throws above; 0 is the
			// state that pause() replaces.
			mMediaPlayerState = 0;
			mNetSDKEngine.setMediaPlayerStatus(mMediaPlayerState);
	  	}
	}
	
	protected boolean checkIsPauseState()
	{
		if (mMediaPlayerState == MEDIAPLAYER_PAUSE_STATE) {
			return true;
		} else {
			return false;
		}

	}
	
	protected void checkIsOnPlay() throws MediaPlayerException
	{
		// Code 14 is thrown both when paused and when mIsOnPlay is false, so fast and slow are
		// refused in either case.
		if (mMediaPlayerState == MEDIAPLAYER_PAUSE_STATE || !mIsOnPlay) {
			throw new MediaPlayerException("MediaPlayer is not on Play.", 14);
		}
	}

	@Override
	public void fast() throws DNetSDKException, PNetSDKException,
			MediaPlayerException
	{
		checkIsOnPlay();
		checkPlayerHandle();
		checkNetSDKHandle();

		// The step is taken first and undone if it passes the limit. At 3, another fast makes 4,
		// which is set back to 3 and sends nothing. From 0, three calls reach 3, and each one
		// tells both the engine and the player to speed up.
		mPlayerSpeed += 1;
		
		if (mPlayerSpeed > MAX_SPEED) {
			mPlayerSpeed = MAX_SPEED;
		} else {
			mNetSDKEngine.playbackFast();
			mPlayerHandle.fast(mPlayerPort);
		}
	}
	
	@Override
	public void slow() throws DNetSDKException, PNetSDKException,
			MediaPlayerException
	{
		checkIsOnPlay();
		checkPlayerHandle();
		checkNetSDKHandle();

		// Mirror of fast: from 0, three calls reach -3, and a fourth is dropped without calling
		// the engine or the player.
		mPlayerSpeed -= 1;
		if (mPlayerSpeed < MIN_SPEED) {
			mPlayerSpeed = MIN_SPEED;
		} else {
			mNetSDKEngine.playbackSlow();
			mPlayerHandle.slow(mPlayerPort);
		}
	}
	
	@Override
	public synchronized long getPlayedTime() throws PlayerException,MediaPlayerException
	{
		checkPlayerHandle();
		return mPlayerHandle.getPlayedTime(mPlayerPort);
	}
	
	@Override
	public synchronized void setPlayedTime(long time) throws DNetSDKException,
	PNetSDKException, MediaPlayerException, PlayerException
	{
		CLog.d("VodPlayer", "setPlayedTime(), mUri:" + mUri.toString());
		// Only negative times are refused; 0 is a valid seek target.
		if (time < 0) {
			 throw new MediaPlayerException("setPlayedTime() failed and time is null!");
		}
		
		stopTimerForCheckPlayerEnd();
		stopRecord();
		stopAudio();

		mIsOnPlay = false;
        // The listener is detached while closePlayer runs and reattached before playbackLocate, so
        // data for the new position is delivered to this object again.
        mNetSDKEngine.setDataAndMessageListener(null);
		closePlayer();
		mNetSDKEngine.setDataAndMessageListener(this);
		checkNetSDKHandle();
		mNetSDKEngine.playbackLocate(time);
		setStartState();
	}

	@Override
	public synchronized void setPlayedTime(long time,Uri uri) throws DNetSDKException,
			PNetSDKException, MediaPlayerException, PlayerException
	{
		// The log shows the old Uri, and mUri is replaced before the time check, so a rejected
		// negative time still changes the Uri that later calls use.
		CLog.d("VodPlayer", "setPlayedTime(), mUri:" + mUri.toString());
		mUri = uri;
		if (time < 0)
		{
			throw new MediaPlayerException("setPlayedTime() failed and time is null!");
		}
		
		stopTimerForCheckPlayerEnd();
		stopRecord();
		stopAudio();

		mIsOnPlay = false;
		
        mNetSDKEngine.setDataAndMessageListener(null);
		closePlayer();
		mNetSDKEngine.setDataAndMessageListener(this);
		checkNetSDKHandle();
		mNetSDKEngine.playbackLocate(time,uri);
		setStartState();
	}
	
	@Override
	protected float getPlayPosition() throws DNetSDKException,
	                  MediaPlayerException
	{
		return 0.0f;
	}
	
	@Override
	protected boolean processStreamHeader(byte[] dataBuffer, int dataLength)
	{
		boolean ret = false;
		// -1 means no port is open; any open port is closed before reopening with the new header,
		// first-frame detection is reset and the timer that checks for the playback's end starts.
		if (-1 != mPlayerPort) {
			closePlayer();
		}
		ret = openPlayer(dataBuffer, dataLength, 1);
		if (!ret) {
			ret = false;
		} else {
			mIsFirstFrameDraw = false;
			startTimerForCheckPlayerEnd();
		}
		return ret;
	}
	
	@Override
	protected void processStreamData(byte[] dataBuffer, int dataLength)
	{
		// Empty input is logged and dropped. Otherwise the same chunk is offered until inputData
		// accepts it, with sleep(10) between tries. The loop gives up, losing the chunk, when
		// mIsProcessStop is set or checkPlayerHandle throws.
		if (dataBuffer == null || dataLength == 0)
		{
			CLog.e(getClass().getSimpleName(), "processStreamData() Stream data error");
			return;
		}
		while (!mIsProcessStop)
		{
			try
			{
				checkPlayerHandle();
			} catch (MediaPlayerException e)
			{
				return;
			}

			boolean ret = mPlayerHandle.inputData(mPlayerPort, dataBuffer, dataLength);
			if (ret)
			{
				return;
			}
			sleep(10);
		}
		
	}

	@Override
	public void startTimerForCheckPlayerEnd()
	{
		// A header that arrives again on a running stream starts the timer again: one timer runs.
		stopTimerForCheckPlayerEnd();
		try {
			mTimer = new Timer();
			// A delay of 0 and a period of TIMER_PERIOD: the first end check runs at once, then
			// every 1000 ms.
			mTimer.schedule(new checkPlayEnd(), 0, TIMER_PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class checkPlayEnd extends TimerTask
	{
		/**
		 * Sends VODPLAYER_PLAY_END once and cancels its own timer. With no callback set, the timer
		 * keeps polling and nothing is reported; errors are logged and the next tick tries again.
		 */
		@Override
		public void run() {
			try {
				boolean ret = isPlayedEnd();
				if(ret && mMessageCallback != null)
				{	
					mMessageCallback.onMessageCallback(
							VODPLAYER_PLAY_END, 0, 0);
					stopTimerForCheckPlayerEnd();
				}
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			} catch (DNetSDKException e) {
				e.printStackTrace();
			} catch (PNetSDKException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void stopTimerForCheckPlayerEnd()
	{
		// Cancelling and then clearing mTimer makes any second call do nothing.
		if(mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Ended means both that the engine reports position 100 and that the player's source buffer is
	 * empty, so buffered frames still play out first. With no engine, no player or no open port
	 * (-1), it reports false.
	 */
	private boolean isPlayedEnd() throws MediaPlayerException, DNetSDKException, PNetSDKException
	{
		boolean isEnded = false;

		if (mNetSDKEngine == null || mPlayerHandle == null || -1 == mPlayerPort) {
			return isEnded;
		}
		mPlayerbackPos = mNetSDKEngine.getPlaybackPosition();
		if(STREAM_FINISH_POSITION == mPlayerbackPos)
		{
			int leftBytes = mPlayerHandle.getSourceBufferRemain(mPlayerPort);
			if(leftBytes == 0)
			{
				isEnded = true;
			}
		}

		return isEnded;
	}


	public void startPreRecord(String filePath, String fileName) throws MediaPlayerException, PlayerException
	{
		checkPlayerHandle();
		checkNetSDKHandle();

		// The file is created before the player is told to pre-record, so the first onPreRecord
		// has a file to write. A bad path or name fails with code 8, and the callback is
		// registered only after the flag is set.
		boolean ret = createRecordFile(filePath, fileName);
		if(!ret)
		{
			throw new MediaPlayerException("startRecord() VodPlayer start record failed!, ", 8);
		}
		ret = mPlayerHandle.setPreRecordFlag(mPlayerPort, true);
		if (!ret) {
			throw new PlayerException("VodPlayer startRecord failed!",
					mPlayerHandle.getLastError(mPlayerPort));
		} else
		{
			ret = mPlayerHandle.setPreRecordCallBack(mPlayerPort, this);
			if (!ret) {
				throw new PlayerException("VodPlayer startRecord failed!",
						mPlayerHandle.getLastError(mPlayerPort));
			}
		}
	}

	@Override
	public void onPreRecord(int port, byte[] data, int dataLength) {
		// Held against stopPreRecord, which closes the stream and clears the file on another thread.
		synchronized (mRecordLock) {
			try {
				// The split check runs before writing, so a part can pass DIVIDE_LENGTH by one
				// chunk. On a split, the stream is closed and a new file is opened under the name
				// whose 17-digit number is raised by one, while a separate thread captures a
				// thumbnail and a picture under names built the same way. createRecordFile stores
				// each new name, so parts run ..._12345678901234567.mp4, ...568.mp4, ...569.mp4.
				if((mTotalRecordDataLength>=DIVIDE_LENGTH))
				{
					++mPartCount;
					mTotalRecordDataLength = 0;
					new Thread(
							new Runnable() {

								@Override
								public void run()
								{
									try
									{
										String thumName = isNameConfToRl(mThumbnailPictureName);
										captureThumbnailPicture(mThumbnailPicturePath,
												thumName, mThumbnailPictureWidth,
												mThumbnailPictureHeight);

										String oriName = isNameConfToRl(mOriginalPictureName);
										capture(mOriginalPicturePath, oriName);
									} catch (PlayerException e)
									{
										e.printStackTrace();
									} catch (MediaPlayerException e)
									{
										e.printStackTrace();
									}

								}
							}).start();
					String recordName = isNameConfToRl(mRecordFileName);
					stopWriteStreamData();
					createRecordFile(mRecordFilePath, recordName);
				}

				// If no new name could be made, createRecordFile fails and mRecordFile stays null.
				// The byte count stays 0, so every later chunk is dropped with a logged exception
				// until startPreRecord runs again.
				if(mRecordFile == null)
				{
					 throw  new MediaPlayerException("startRecord() VodPlayer start record failed!, ", 8);
				}
				if(mRecordFileOutputStream == null)
				{
					// Opened lazily on the first chunk of each part; FileOutputStream without
					// append replaces the earlier content of a file that already existed.
					mRecordFileOutputStream = new FileOutputStream(mRecordFile);
				}
				mRecordFileOutputStream.write(data,0,dataLength);
				mTotalRecordDataLength += dataLength;

			} catch (FileNotFoundException e) {
				e.printStackTrace();  
			} catch (IOException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {

				e.printStackTrace();
			}
		}

	}


	// Increments the 17-digit number after the last '_' in the name, keeping prefix and extension
	public static String isNameConfToRl(String orignalName) {
		String newName= null;
		// Returns null when there is no '_' or when the text between the last '_' and the last '.'
		// is not exactly 17 digits. For example, "cam_12345678901234567.jpg" becomes
		// "cam_12345678901234568.jpg", and "cam_123.jpg" gives null.
		int index = orignalName.lastIndexOf("_");
		int indetypOfName = orignalName.lastIndexOf(".");
		if (index >= 0) {
			String subName = orignalName.substring(0, index+1);
			String number = orignalName.substring(index+1, indetypOfName);

			String typName = orignalName.substring(indetypOfName,orignalName.length());
			if(!TextUtils.isEmpty(number)&&number.length()==17&&isNumeric(number))
			{
				long num=Long.parseLong(number);
				num = num+1;

				newName = subName+ num + typName;

			}
		}

		return newName;
	}
	public static boolean isNumeric(String str) {
		// Null or empty gives false, and any non-digit character gives false, so signs and decimal
		// points are rejected.
		boolean isNumer = false;
		if(!TextUtils.isEmpty(str))
		{
			for (int i = 0; i < str.length(); i++) {
				if (!Character.isDigit(str.charAt(i))) {
					return isNumer;
				}
			}
			isNumer = true;
		}

		return isNumer;
	}
	@Override
	public void stopPreRecord()
	{
		try
		{
			checkPlayerHandle();
			checkNetSDKHandle();

			// Done under mRecordLock, so an onPreRecord running at the same moment finishes its
			// write before the stream closes; later chunks find no file and are dropped.
			synchronized (mRecordLock) {
				stopWriteStreamData();
				mPartCount = 1;
				mTotalRecordDataLength = 0;
			}
			
			boolean ret = mPlayerHandle.setPreRecordFlag(mPlayerPort, false);
			// The callback is cleared even when clearing the flag failed; errors are logged, not
			// thrown.
			mPlayerHandle.setPreRecordCallBack(mPlayerPort, null);
			if (!ret)
			{
				throw new PlayerException("VodPlayer stopPreRecord failed!",
						mPlayerHandle.getLastError(mPlayerPort));
			}

		} catch (MediaPlayerException e)
		{
			e.printStackTrace();
		} catch (PlayerException e) {
			e.printStackTrace();
		}
	}

	private boolean createRecordFile(String recordPath,String fileName)
	{
		boolean isSucess = false;
		// Path and name are stored before they are checked, so even a failed call changes what the
		// next split uses. An existing file is reused as is, and an IOException clears mRecordFile
		// and returns false.
		this.mRecordFilePath = recordPath;
		this.mRecordFileName = fileName;
		if( recordPath == null || recordPath.equals("") ||  fileName == null || fileName.equals("") )
		{
			return isSucess;
		}

		try
		{
			mRecordFile = new File(recordPath+File.separator+fileName);
			if (mRecordFile != null && !mRecordFile.exists())
			{
				mRecordFile.createNewFile();
			}
			isSucess = true;
		} catch (IOException e)
		{
			e.printStackTrace();
			mRecordFile = null;
		}
		return isSucess;
	}

	private void stopWriteStreamData()
	{
		if (mRecordFileOutputStream != null)
		{
			try {

				mRecordFileOutputStream.flush();
				mRecordFileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The finally block clears both the stream and the file even if flush or close
				// fails, so the next write needs a new file from createRecordFile.
				mRecordFileOutputStream = null;
				mRecordFile = null;
			}
		}
		
	}
}

package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.lordetor.R;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;
import com.mobile.util.CLog;

import java.util.Random;

/**
 * Shows a live camera stream on mLiveView. The player is started and stopped on worker threads,
 * which report back to the UI thread through mMessageHandler with the codes handled in
 * handleMessage.
 */
public class LivePlayerActivity extends Activity implements View.OnClickListener,SurfaceHolder.Callback,Handler.Callback,MediaPlayerMessageCallback{
	public static final String ACTIVITY_NAME = "ActivityName";
	private final String TAG = getClass().getSimpleName();//LivePlayerActivity

	//SurfaceView to show received video stream.
	private SurfaceView mLiveView = null;

	private SwitchButton mAudioButton = null;			// button to play audio
	private SwitchButton mPlayButton = null;				// button to play video stream
	private Button mRecordButton = null;
	private Button mCaptureButton = null;
	private ImageButton mAddCameraButton = null;		// button to pick a camera
	private boolean mAudioState = false;					// audio playing state
	private boolean mPlayState = false;					// stream playing state
	private boolean mRecordState = false;				// record state
	private Uri mUri = null;							// connection info of camera
	private int mPictureIndex = 0;							// index used in capture file names
	private int mRecordIndex = 0;
	private Random mRandom = null;
	
	/**
	 * FAILED_START_PLAYER (2) and FINISH_STOP_PLAYER (3) share the handleMessage switch with the
	 * literal 1 posted by onMessageCallback, so a new message code must not reuse 1, 2 or 3.
	 */
	private final int FAILED_START_PLAYER = 0x02;		// start play failed
	private final int PLAYER_FETCH_CAMERA = 0x00;		// request code of the camera list
	private final String CAMERA_INFO = "CameraInfo";
	
	private boolean mIsGetCameraInfo = false;
	private String mCameraInfo = "";
	private MediaPlayer mPlayer = null;
	private Handler mMessageHandler=null;
	private ProgressBar mWaittingStartBar =null;
	private Thread mStartThread = null;
	private Thread mStopThread = null;
	private final int FINISH_STOP_PLAYER = 0x03;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.mipmap.app_new);
		getView();
		initView();
		initLive();
	}

	@Override
	protected void onDestroy() {
		stop();
		super.onDestroy();
	}

	/**
	 * Get the reference of each view
	 */
	private void getView() {
		mLiveView = (SurfaceView) findViewById(R.string.common_google_play_services_install_button);
		mLiveView.getHolder().addCallback(this);
		mPlayButton = (SwitchButton) findViewById(R.string.common_google_play_services_invalid_account_text);
		mCaptureButton =  (Button) findViewById(R.string.common_google_play_services_invalid_account_title);;
		mRecordButton = (Button) findViewById(R.string.common_google_play_services_needs_enabling_title);
		mAudioButton = (SwitchButton) findViewById(R.string.common_google_play_services_network_error_text);
		mAddCameraButton = (ImageButton) findViewById(R.string.common_google_play_services_install_text_tablet);
		mWaittingStartBar = (ProgressBar)findViewById(R.string.common_google_play_services_install_text_phone);
	}
	
	/**
	 * Initialize the layout of each view
	 */
	private void initView(){
		
		//Adjust player's size, keep ratio of 4:3.
	    int height = (int) (ScreenInfoUtil.getScreenWidth(this) * 3 / 4.0);
	    int width = (int) ScreenInfoUtil.getScreenWidth(this);
	    // Example: a 1080-pixel-wide screen gives 1080 * 3 / 4.0 = 810 pixels of height, and the
	    // cast drops any fraction.
	    ViewGroup.LayoutParams lParams = mLiveView.getLayoutParams();
	    lParams.height = height;
	    lParams.width = width;
	    mLiveView.setLayoutParams(lParams);
	}

	/**
	 * Initialize
	 */
	private void initLive() {
		// Unseeded, so each launch draws a different sequence of capture and record indices.
		mRandom = new Random();
		createMessageHandler();
	}
	
	/**
	 * Initialize message handler
	 */
	private void createMessageHandler() { 
	   	// Handler(this) binds to the looper of the calling thread. Because this runs from
	   	// onCreate, handleMessage runs on the UI thread.
	   	mMessageHandler = new Handler(this); 
	}

	/**
	 * Call back function after intent started for returned results
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "requestCode: " + requestCode + "resultCode: " + resultCode);
		switch (requestCode) {
		case PLAYER_FETCH_CAMERA:
			// The progress bar is shown only when camera info is received. Playback itself starts
			// from surfaceCreated once the surface comes back.
			if (resultCode != RESULT_CANCELED) {
	    		if (data == null) {
	    			Log.e(TAG, "onActivityResult: data is null!");
	    			return;
	    		}
	    		//get camera info sent from the camera list activity
	    		String cameraInfo = data.getStringExtra(CAMERA_INFO);//CameraInfo
	    		// A null or empty string leaves mCameraInfo and mIsGetCameraInfo as they were.
	    		if (cameraInfo != null && !cameraInfo.equals("")) {//it has got camera info
	    			mIsGetCameraInfo = true;
		    		mCameraInfo = cameraInfo;
		    		mWaittingStartBar.setVisibility(View.VISIBLE);
	    		}
			}
			break;
		}
	}

	
	/**
	 * Click the event of view
	 * @param v
	 */
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.string.common_google_play_services_install_text_tablet://fetch camera button
			fetchCamera();
			break;
		case R.string.common_google_play_services_invalid_account_text://play button
			playBtnEvent();
			break;
		case R.string.common_google_play_services_invalid_account_title://capture button
			captureBtnEvent();
			break;
		case R.string.common_google_play_services_needs_enabling_title://record button
			recordBtnEvent();
			break;
		case R.string.common_google_play_services_network_error_text://audio button
			audioBtnEvent();
			break;
		}
	}
	
	/**
	 * Receives and respond key down events, click the KEY_HOME or KEY_BACK
	 * @param keyCode 
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		switch(keyCode){
		case KeyEvent.KEYCODE_HOME:
			break;
		case KeyEvent.KEYCODE_BACK:
			stop();//stop play test
			finish();//exit live view
			break;
		}
		return false;
	}

	/**
	 * Click event of play button
	 */
	private void playBtnEvent() {
		// The button stays disabled until handleMessage gets 1, FAILED_START_PLAYER or
		// FINISH_STOP_PLAYER, so repeated taps cannot queue overlapping start and stop requests.
		mPlayButton.setEnabled(false);
		if(mPlayState){//Stop play video stream.
			mWaittingStartBar.setVisibility(View.VISIBLE);
			stop();
		}else{// Start play video stream.
			mAddCameraButton.setVisibility(View.INVISIBLE);
			mWaittingStartBar.setVisibility(View.VISIBLE);
			start();
		}
	}
	
	/**
	 * Start play func
	 */
	private void start(){
		mStartThread = new Thread(
				new Runnable() {
					@Override
					public void run() {
						try {
							// Waits for a pending stop, so a new player is not created while the
							// previous one is still being stopped. join on a finished thread
							// returns at once.
							if (mStopThread != null) {
								mStopThread.join();
							}
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						
						// True only means no SDK exception was thrown. The UI switches to playing
						// when the player's callback posts message 1.
						boolean ret = startPlay();
						if(!ret){
							sendMessage(FAILED_START_PLAYER);
						}
					}
				}, 
				
				"Start Playing Thread");
		
		if(mStartThread !=null){
			mStartThread.start();
		}
	}
	
	/**
	 * Stop play func
	 */
	private void stop(){
		
		mStopThread = new  Thread(new Runnable() {
			public void run() {
				//waitting for start thread finish, then stop play
				try {
					// Waits for a pending start, so stopPlay never runs while the player is still
					// being created.
					if (null != mStartThread) {
						mStartThread.join();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				stopPlay();
				
				// Sent even when no player existed, so the UI always returns to the idle state.
				sendMessage(FINISH_STOP_PLAYER);
			}

		},"StopPlayThread");

		if(null != mStopThread){
			mStopThread.start();
		}
		
	}
	
	/**
	 * Create and start the player, unless one is already playing
	 * @return false if starting the player failed
	 */
	private boolean startPlay(){
		// If the current player reports state 1, nothing is created and true is returned.
		// Otherwise mPlayer is overwritten with a new player.
		boolean ret = true;
		
		// Ensure that there is only one player (state 1: started)
		if(mPlayer ==null ||mPlayer.getState() != 1){
				try {
					//Create and start player
					mUri = Uri.parse(mCameraInfo);
					mPlayer = MediaPlayerFactory.createMediaPlayer(mUri);
					mPlayer.setMessageCallback(this);
					mPlayer.start(mLiveView);
				} catch (MediaPlayerException e) {
					e.printStackTrace();
					// Each of the four SDK exceptions counts as a failed start and leads to
					// FAILED_START_PLAYER.
					ret = false;
				} catch (PlayerException e) {
					e.printStackTrace();
					ret = false;
				} catch (PNetSDKException e) {
					e.printStackTrace();
					ret = false;
				} catch (DNetSDKException e) {
					e.printStackTrace();
					ret = false;
				}
		}
		return ret;
	}

	/**
	 * Video playing stop, close player
	 * @return
	 */
	private boolean stopPlay(){
		boolean ret = false;
		if(mPlayer!= null){
			// Audio and recording are shut down before mPlayer.stop(), while the player still
			// exists. stopRecord does nothing once mPlayer is null.
			if(mAudioState){//close audio
				mPlayer.stopAudio();
				mAudioState = false;
			}
			if(mRecordState){//closed record
				try {
					stopRecord();
					mRecordState = false;
				} catch (MediaPlayerException e) {
					e.printStackTrace();
				}
			}
			mPlayer.stop();//Close the player
			// With mPlayer null, capture, record and audio actions do nothing until the next
			// start.
			mPlayer = null;
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Click capture
	 */
	private boolean captureBtnEvent(){
		boolean ret = false;
		MediaPlayer player = mPlayer;
		if (player == null) {
			ret = false;
		} else {
			try {
				// nextInt can be negative, so a name such as "mlh-123.jpg" is possible.
				mPictureIndex = mRandom.nextInt();
				player.capture(FilePathUtil.getPictureDirPath().getAbsolutePath(), "mlh" + mPictureIndex + ".jpg");
				AudioPlayUtil.playAudioFile(this, com.caldroid.R.layout.abc_action_bar_title_item);
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	


	private void recordBtnEvent() {
		// mRecordState flips only when the call returns without an exception.
		if(mRecordState){
			try {
				stopRecord();
				mRecordState = false;
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		}else{
			try {
				startRecord();
				mRecordState = true;
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Start record,after player created.
	 */
	private void startRecord() throws MediaPlayerException {
		if(mPlayer!= null){
			mRecordIndex = mRandom.nextInt();
			mPlayer.startRecord(FilePathUtil.getVideoDirPath().getAbsolutePath(), "mlhRecord" + mRecordIndex + ".mp4");
		}
	}
	
	/**
	 * Stop recording, after player created
	 */
	private void stopRecord() throws MediaPlayerException {
		if (mPlayer != null) {
			mPlayer.stopRecord();
		}
	}
	
	/**
	 * Button audio
	 */
	private void audioBtnEvent() {
			// mAudioState changes only when a player exists.
			if(mAudioState){
				// close audio
				stopAudio();
			}else {
				// open audio
				startAudio();
			}
	}
	
	/**
	 * open audio
	 */
	private void startAudio(){
		if(mPlayer != null){
			try {
				mPlayer.startAudio();
				mAudioButton.setButtonOn();
				mAudioState = true;
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * close audio
	 */
	private void stopAudio(){
		if(mPlayer!=null){
			mPlayer.stopAudio();
			mAudioButton.setButtonOff();
			mAudioState = false;
		}
	}

	/**
	 * Open the camera list to pick a camera.
	 */
	private void fetchCamera(){
		Intent intent = new Intent(this, CameraListActivity.class);
		// The request code is also passed as the ACTIVITY_NAME extra. The result comes back in
		// onActivityResult under PLAYER_FETCH_CAMERA.
		intent.putExtra(ACTIVITY_NAME, PLAYER_FETCH_CAMERA);
		this.startActivityForResult(intent, PLAYER_FETCH_CAMERA);
		// Hide button
		mAddCameraButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Called when the surface is created: start playing if camera info was received, else attach the surface to the player
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(holder != null){
			// Starting here, rather than in onActivityResult, ensures mLiveView's surface exists
			// before mPlayer.start(mLiveView).
			if (mIsGetCameraInfo) //Camera info has been received, start to play video stream.
			{  
				start();   
				}
			else //In other case, bind the surface to the existing player
			{
				// Reattaches a recreated surface so an existing player can draw again.
				if(mPlayer!= null){//Create the view surface for video decoding
					try {
						mPlayer.createViewSurface(holder);
					} catch (PlayerException e) {
						e.printStackTrace();
					} catch (MediaPlayerException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	/**
	 * Surface changed event
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		

	}
	
	/**
	 * Called when the surface is destroyed, releases the player's view surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(mPlayer!= null){
			//Destory SurfaceHolder and end video decoding process
			mPlayer.destroyViewSurface();
		}
	}

	/**
	 * Send message to the UI thread handler.
	 * @param message message type
	 */
	private void sendMessage(int message) {
       Message msg = new Message(); 
       msg.what = message; 
	   // Messages posted before onCreate creates the handler are dropped.
	   if (mMessageHandler != null) {
	   mMessageHandler.sendMessage(msg); 
	   }
	}
	
	/**
	 * Message handler call back, to process messages sent by sub thread, should update view in UI thread.
	 */
	@Override
	public boolean handleMessage(Message msg) { 
        // mPlayState and the button views change only here, on the UI thread. Message 1 arrives
        // when the player shows its first frame.
        switch (msg.what) { 
        case FAILED_START_PLAYER: 
        	mPlayButton.setButtonOff();;
        	mPlayState = false;
        	mWaittingStartBar.setVisibility(View.GONE);
        	mAddCameraButton.setVisibility(View.VISIBLE);
        	mIsGetCameraInfo = false;
        	mPlayButton.setEnabled(true);
        	break; 
        	
        case 1: // playing started
        	mPlayButton.setButtonOn();;
        	mPlayState = true;
        	mAddCameraButton.setVisibility(View.INVISIBLE);
        	mWaittingStartBar.setVisibility(View.GONE);
        	mIsGetCameraInfo = false;
        	mPlayButton.setEnabled(true);
        	break; 
        case FINISH_STOP_PLAYER:
        	mPlayButton.setButtonOff();
        	mPlayState = false;
        	mAddCameraButton.setVisibility(View.VISIBLE);
        	mWaittingStartBar.setVisibility(View.GONE);
        	mAudioButton.setButtonOff();
        	mPlayButton.setEnabled(true);
        	break;
        } 
		return false;
	}

	/**
	 * Invoked when player callback a message
	 * @param message message type
	 * @param userId User id
	 * @param data message data
	 */
	@Override
	public void onMessageCallback(int message,int userId,int data) {
		// Only the first frame shown is reported as playing started (message 1); any other player
		// message reports a failed start. userId and data are not passed on.
		sendMessage(message == MediaPlayer.START_PLAY_SUCCESS ? 1 : FAILED_START_PLAYER);
		CLog.e(TAG,"message: " +message);
	}

}

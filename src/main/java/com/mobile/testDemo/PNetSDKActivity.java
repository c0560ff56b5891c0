/*
 * Drives recorded playback through a network engine created by a factory from a fixed URI: button
 * clicks start, stop or relocate playback, and a data callback counts received packets. initLive
 * must run first, since start, stop and location do nothing while the engine is null. Each start
 * builds its own playback URI with a time window, onDataCallback shows packet info on the UI
 * thread, and onDestroy stops playback and detaches the listener.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lordetor.R;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.PNetSDKException;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;
import com.mobile.util.CLog;

import java.util.Calendar;

public class PNetSDKActivity extends Activity implements DataAndMessageCallback,View.OnClickListener{
	private final String TAG = getClass().toString();
	
	private TextView mPackageInfoTextView = null;
	/**
	 * Counts every onDataCallback call since creation and is shown in the text view.
	 */
	private long mPackageIndex = 0;
	private Uri mUri = null;
	private NetSDKEngine mNetSDKEngine = null;
	/**
	 * Passed to getPlatfromPlayback, and incremented only after playbackStart returns without
	 * throwing.
	 */
	private int mClickNum = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.mipmap.arrow_right);
		
		getView();
		initLive();
		
	}
	
	/**
	 * Initialize
	 */
	private void initLive() {
		String sUri = "rtsp://10.64.49.35:554/hc8://10.99.101.79:8000:0:1:admin:PASSWORD_PLACEHOLDER?1:1:1:1";
		mUri = Uri.parse(sUri);
		if(mUri == null){
			Log.e(TAG, "Uri is null!");
			return;
		}else{
			mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(mUri);
			mNetSDKEngine.setDataAndMessageListener(this);
		}
	}

	/**
	 * Get each view
	 */
	private void getView() {
		mPackageInfoTextView = (TextView)findViewById(com.caldroid.R.string.abc_action_bar_home_description);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case com.caldroid.R.string.abc_action_bar_home_description_format:
			start();
			break;
		case com.caldroid.R.string.abc_action_bar_home_subtitle_description_format:
			stop();
			break;
		case R.string.common_google_play_services_sign_in_failed_text:
			location();
			break;
		}
	}

	private void start() {
		if(mNetSDKEngine != null && mUri != null){
			try {
				// This local shadows the field: the field only gates the call at 632, while the
				// URI passed to playbackStart is rebuilt on every click.
				Uri mUri = getPlatfromPlayback(mClickNum);
				if(mUri == null){
					CLog.e(getClass().getSimpleName(), "mUri is null!");
					return;
				}else{
					mNetSDKEngine.playbackStart(mUri);
					mClickNum++;
				}
			} catch (PNetSDKException e) {
				e.printStackTrace();
			} catch (DNetSDKException e) {
				e.printStackTrace();
			}
			
		}
	}
	private void stop(){
		if(mNetSDKEngine != null && mUri!= null){
			mNetSDKEngine.playbackStop();
		}
	}
	private void location(){
		if(mNetSDKEngine != null){
			try {
				Calendar calendar = Calendar.getInstance();
				// Calendar.set leaves the millisecond field from getInstance untouched, so the
				// located time carries the current clock's milliseconds.
				calendar.set(2012, 11, 10, 10, 0, 0);
				mNetSDKEngine.playbackLocate(calendar.getTimeInMillis(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Get PlayBack Uri
	 * @param pNum unused
	 * @return Platform playback connection string
	 */
	private Uri getPlatfromPlayback(int pNum){
		String pcnvr= "rtsp://10.64.49.34:6454/pcnvr://pcnvrAddr=127.0.0.1&pcnvrPort=6402&readSessionID=SESSION_ID_PLACEHOLDER&playMode=0";
				
		Calendar calendar = Calendar.getInstance();
		calendar.set(2012, 11, 10, 11, 0, 0);
		long startTime = calendar.getTimeInMillis();
		CLog.e(getClass().getSimpleName(), "long millis time: " + startTime);
		// The same Calendar is reused, so endTime has the same millisecond value as startTime.
		calendar.set(2012,11,10,23,59,59);
		long endTime  = calendar.getTimeInMillis();
		// The time window and device credentials follow a "|" after the base connection string, as
		// key=value pairs joined by "&".
		String device1= pcnvr+"|&startTime="+startTime+"&endTime="+endTime+"&deviceName="+"admin"+"&devicePassword="+"PASSWORD_PLACEHOLDER";
		return Uri.parse(device1);
	}
	
	
	@Override
	protected void onDestroy() {
		if(mNetSDKEngine != null){
			mNetSDKEngine.playbackStop();
			// Clearing the listener after stopping detaches this activity from the engine before
			// it is destroyed.
			mNetSDKEngine.setDataAndMessageListener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onDataCallback(int dataType, byte[] signalData, int length) {
        mPackageIndex++;    
        // Copied to a final local so the Runnable can capture it; mPackageIndex is read only when
        // the Runnable runs, so with fast callbacks the count shown can be ahead of the packet
        // whose size is shown.
        final int len = length;
        runOnUiThread( 
            new Runnable(){
                public void run(){ 
                    if( mPackageInfoTextView != null ){
                        mPackageInfoTextView.setText( "PackageNo: \n" + mPackageIndex + "\nPackageSize: \n" + len ); 
                    }
                }
            }); 
		
	}

	@Override
	public void onMessageCallback(int messageNumber, int remoteChannel,byte[] message) {
		
	}
}

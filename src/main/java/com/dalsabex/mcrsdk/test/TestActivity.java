/*
 * Test screen that starts an RtspClientTest real-time play when created and, when destroyed, stops
 * that play and then calls RtspClient.initLib; onDestroy reaches the test through the field that
 * onCreate fills.
 */
package com.dalsabex.mcrsdk.test;

import android.app.Activity;
import android.os.Bundle;

import com.lordetor.R;
import com.dalsabex.mcrsdk.rtsp.RtspClient;

public class TestActivity extends Activity {
	
    RtspClientTest rtspClientTest = null;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.mipmap.add_sel);
        TestRtspClient();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		rtspClientTest.TestStopRealPlay();
		
		RtspClient.initLib();
	}
	
    private void TestRtspClient(){
    	rtspClientTest = new RtspClientTest();
    	rtspClientTest.TestStartRealPlay();
    }

}

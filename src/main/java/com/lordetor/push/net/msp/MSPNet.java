/*
 * Sends a keep-alive for one session to an MSP server as an HTTPS POST and only logs the outcome.
 * Nothing is returned to the caller, and nothing here retries or repeats the call.
 */
package com.lordetor.push.net.msp;

import com.lordetor.utils.xutils.MyCallBack;
import com.lordetor.utils.xutils.XUtil;
import com.kilo.ecs.CLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Msp网络请求
 */
public class MSPNet {
	private static final String TAG = "MSPNet";

	public MSPNet() {
	}

    /**
     * msp保活
     *
     * @param mspAddr
     * @param sessionID
     */
    public void keepLive( String mspAddr, String sessionID ) {
        String url = "https://" + mspAddr + "/mobile/keeplive";
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID", sessionID);
        // Success or failure reaches only this callback, so the caller of keepLive cannot tell
        // whether the server got the session ID.
        XUtil.Post(url, paramsMap, new MyCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CLog.i(TAG, "keepLive():: send keepLive success");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CLog.e(TAG, "keepLive():: send keepLive fail ex is " + ex);
            }
        });
    }
}

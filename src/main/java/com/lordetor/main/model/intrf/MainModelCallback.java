/*
 * Receives the model's outcomes: a parsed plugin-list result or a failure, a session ID error,
 * incoming Intents and plugin message counts.
 */
package com.lordetor.main.model.intrf;

import android.content.Intent;

import com.lordetor.main.model.bean.PlugListResultInfo;

public interface MainModelCallback {
	
	void getPlugListInfoSuccess(PlugListResultInfo resultInfo);
	
	void getPlugListInfoFail();
	
	void sessionIDError();
	
	void receiveMsgFromAppOut(Intent data);
	
	void receiveMsgFromAppIn(Intent data);
	
	void receiveMsgFromPlugin(long msgNum);
}

/*
 * Listener with the same sound, record, capture and display events as the player callback, plus
 * stream-change and PTZ result notices.
 */
package com.ixvivel.singlelive.model.intrf;

public interface SingleLiveModleCallback {
	void startSoundSuccess();
	void startSoundFail();
	void stopSoundSuccess();
	void stopSoundFail();
	
	void startRecordSuccess();
	void startRecordFail();
	void stopRecordSuccess(String filePath);
	
	void captureSuccess(String filePath);
	void displaySuccess();
	void startChangeStream();
	void ptzCallBack(Object obj);
}

/*
 * Listener for player outcomes: sound start and stop, recording start and stop with the saved file
 * path, capture with its path, and first display.
 */
package com.ixvivel.singlelive.model.intrf;

public interface PlayerModelCallback {
	void startSoundSuccess();
	void startSoundFail();
	void stopSoundSuccess();
	void stopSoundFail();
	
	void startRecordSuccess();
	void startRecordFail();
	void stopRecordSuccess(String filePath);
	
	void captureSuccess(String filePath);
	void displaySuccess();
	
}

/*
 * Callbacks from a real-play model: a result code with an object, current and total flow strings
 * with a flag, message error codes, display notices and surface changes.
 */
package com.ixteria.video_plugin.realplay.model.intf;

import android.view.SurfaceHolder;

public interface IRealPlayModelCallBack {
    public void callback(int nError, Object obj);

    public void currentFlowCallback(int flag, String data);


    public void totalFlowCallback( int flag,String data);

    public void messageCallBack(int errorCode);

    public void displayCallBack();

    public void surfaceChanged(SurfaceHolder holder, int format);
}

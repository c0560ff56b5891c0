/*
 * Contract for the finder overlay: it receives zxing result points and is given a CameraManager.
 */
package com.lordetor.qr.views.intrf;

import com.google.zxing.ResultPointCallback;
import com.lordetor.qr.model.camera.CameraManager;

public interface QRCodeFindView extends ResultPointCallback {
    public void setCamanerManager(CameraManager mCameraManager);
}

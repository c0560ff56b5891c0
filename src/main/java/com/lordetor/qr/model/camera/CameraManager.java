package com.lordetor.qr.model.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的摄像头：打开、预览、取一帧，以及取景框的位置
 */
public class CameraManager {
    private Camera mCamera;
    private Point mPreviewSize;
    private boolean mPreviewing;

    /**
     * Opens the back camera and shows its preview on the holder's surface, turned for a portrait
     * screen.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera != null) {
            return;
        }
        Camera camera = Camera.open();
        if (camera == null) {
            throw new IOException("no camera");
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            camera.release();
            throw e;
        }
        camera.setDisplayOrientation(90);
        Camera.Size size = camera.getParameters().getPreviewSize();
        mPreviewSize = new Point(size.width, size.height);
        mCamera = camera;
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    public synchronized void closeDriver() {
        stopPreview();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /** The next preview frame (NV21, preview size) goes to callback once. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(callback);
        }
    }

    /** Width and height of the preview frames, null until the camera is open. */
    public synchronized Point getPreviewSize() {
        return mPreviewSize;
    }

    /** The finder square, 5/8 of the view's shorter side, in the middle of a view of this size. */
    public Rect getFramingRect(int viewWidth, int viewHeight) {
        int side = Math.min(viewWidth, viewHeight) * 5 / 8;
        int left = (viewWidth - side) / 2;
        int top = (viewHeight - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}

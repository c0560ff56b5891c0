/*
 * Drives QR scanning one frame at a time. start opens the camera and asks for a single preview
 * frame, and onPreviewFrame hands that frame to a background decode thread. decode then posts the
 * outcome back to the main thread, which either requests the next frame or ends scanning and
 * reports the text. The mScanning flag is set by start and stop and read on the main thread after
 * each decode, which lets stop cut the cycle. The finder view shares the CameraManager and
 * receives zxing's candidate points through the reader hints.
 */
package com.lordetor.qr.model.qrcode;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.kilo.ecs.CLog;
import com.lordetor.qr.model.camera.CameraManager;
import com.lordetor.qr.views.FinderViewStyle2;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描：摄像头预览帧交给 zxing 解码，直到解出结果
 */
public class QRCodeSupport implements Camera.PreviewCallback {
    private static final String TAG = "QRCodeSupport";

    public interface OnScanResultListener {
        void onScanResult(String result, byte[] bytes);
    }

    private final CameraManager mCameraManager = new CameraManager();
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnScanResultListener mListener;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private volatile boolean mScanning;

    public QRCodeSupport(FinderViewStyle2 finderView) {
        finderView.setCamanerManager(mCameraManager);
        // Limiting formats to QR_CODE keeps the reader from trying other symbologies on every
        // frame. NEED_RESULT_POINT_CALLBACK makes zxing call the finder view while decoding, on
        // the decode thread.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, finderView);
        mReader.setHints(hints);
    }

    public void setScanResultListener(OnScanResultListener listener) {
        mListener = listener;
    }

    /** Opens the camera on the view's surface and starts scanning. */
    public void start(SurfaceView surfaceView) {
        try {
            mCameraManager.openDriver(surfaceView.getHolder());
        } catch (Exception e) {
            // On failure the method returns before creating the decode thread or setting
            // mScanning, so no frame is ever requested; stop still copes because it checks
            // mDecodeThread for null.
            CLog.e(TAG, "start():: camera fail " + e);
            return;
        }
        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        // The flag is set before the first frame is requested, because the main-thread step after
        // each decode drops any result while it is false.
        mScanning = true;
        mCameraManager.startPreview();
        // Only one frame is requested here; each later frame is asked for only after the previous
        // decode found nothing.
        mCameraManager.requestPreviewFrame(this);
    }

    public void stop() {
        mScanning = false;
        mCameraManager.closeDriver();
        if (mDecodeThread != null) {
            // quit discards decode tasks still queued; a decode already running still posts its
            // outcome, which is ignored because mScanning is now false.
            mDecodeThread.quit();
            mDecodeThread = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Point size = mCameraManager.getPreviewSize();
        // size stays null until the camera has been opened, so frames arriving before that are
        // skipped.
        if (data == null || size == null || mDecodeHandler == null) {
            return;
        }
        mDecodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, size.x, size.y);
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole preview frame is decoded, not just the finder square; the luminance source
            // reads the first width × height bytes of the NV21 data, its Y plane.
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // reset runs on success and on failure alike, so no reader state carries over into the
            // next frame.
            mReader.reset();
        }
        final Result found = result;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A result that arrives after stop is dropped here.
                if (!mScanning) {
                    return;
                }
                if (found == null) {
                    mCameraManager.requestPreviewFrame(QRCodeSupport.this);
                } else {
                    // Clearing the flag before calling the listener means no further frame is
                    // requested after a hit.
                    mScanning = false;
                    if (mListener != null) {
                        mListener.onScanResult(found.getText(), found.getRawBytes());
                    }
                }
            }
        });
    }
}

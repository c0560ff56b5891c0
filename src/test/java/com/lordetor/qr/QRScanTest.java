/*
 * Checks that QRActivity, fed camera preview frames, decodes a QR code and hands its text to
 * QRResultActivity. The test raises the surface callbacks itself, after which the screen's camera
 * is previewing, then reaches that camera through private fields and feeds it NV21 frames built by
 * frame(), first one without a code and then one with it.
 */
package com.lordetor.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lordetor.R;
import com.lordetor.qr.views.QRActivity;
import com.lordetor.qr.views.QRResultActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.TestEnv;

/** The QR scan as settings open it: camera preview frames decoded until a code is found. */
@RunWith(RobolectricTestRunner.class)
public class QRScanTest {

    /** An NV21 frame of the given size: a grey picture, with the QR code of text in its middle. */
    private static byte[] frame(int w, int h, String text) throws Exception {
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the
        // pixels, so w*h*3/2 bytes; a 640 by 480 frame takes 460800.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 gives mid-grey luma and neutral chroma everywhere.
        Arrays.fill(nv21, (byte) 128);
        if (text != null) {
            // The code fills three quarters of the shorter side: for 640 by 480 that is 360
            // pixels.
            int side = Math.min(w, h) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Writes only luma, centred: for 640 by 480 and side 360 the code starts at
                    // row 60 and column 140, with dark modules 0 and light ones 255.
                    nv21[(y + (h - side) / 2) * w + x + (w - side) / 2] = (byte) (code.get(x, y) ? 0 : 255);
                }
            }
        }
        return nv21;
    }

    @Test
    public void aCodeInThePreviewOpensTheResultScreenWithItsText() throws Exception {
        QRActivity scan = Robolectric.buildActivity(QRActivity.class).setup().get();
        SurfaceView surface = scan.findViewById(R.id.qr_sufaceview);
        SurfaceHolder holder = surface.getHolder();
        // The fake surface holder does not announce the surface by itself, so each registered
        // callback is told it was created.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // No accessor exposes the camera, so it is read from the scan screen's private fields.
        Object cameraManager = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "mQRCodeSupport"), "mCameraManager");
        Camera camera = ReflectionHelpers.getField(cameraManager, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        // Frames are built at the preview size the camera was set to, so the decoder reads them
        // with matching dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();

        String text = "https://127.0.0.1/device/ABC-123";
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, null)); // no code: next frame
        shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, text));
        // Decoding may finish after the callback returns, so the test waits until a started
        // activity appears.
        TestEnv.idleUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);

        Intent result = shadowOf(scan).getNextStartedActivity();
        assertEquals(QRResultActivity.class.getName(), result.getComponent().getClassName());
        // The scan screen finishes once it has passed on a result.
        assertTrue(scan.isFinishing());
        QRResultActivity shown = Robolectric.buildActivity(QRResultActivity.class, result).setup().get();
        assertEquals(text, ((TextView) shown.findViewById(R.id.qr_result_txt)).getText().toString());
    }
}

/*
 * Screen that shows a camera preview on a SurfaceView and hands the scanning to QRCodeSupport,
 * which is built around the finder overlay view. The camera starts once the surface exists and
 * stops when the surface is destroyed, so the surface callbacks drive it rather than onResume or
 * onPause. When QRCodeSupport reports a decoded string, the activity opens QRResultActivity with
 * that string and finishes itself. The back button only finishes the activity.
 */
package com.lordetor.qr.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.lordetor.R;
import com.lordetor.base.BaseActivity;
import com.lordetor.qr.model.qrcode.QRCodeSupport;

public class QRActivity extends BaseActivity implements QRCodeSupport.OnScanResultListener, View.OnClickListener, SurfaceHolder.Callback {

    private static final String TAG = "QRActivity";
    private FinderViewStyle2 mFinderView;
    private SurfaceView mSurfaceView;
    private ImageButton mBackBtn = null;
    private QRCodeSupport mQRCodeSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        mFinderView = (FinderViewStyle2) findViewById(R.id.capture_viewfinder_view);
        mSurfaceView = (SurfaceView) findViewById(R.id.qr_sufaceview);
        // Registering here means surfaceCreated will fire once the surface is ready, which is what
        // starts the camera.
        mSurfaceView.getHolder().addCallback(this);
        mBackBtn = (ImageButton) findViewById(R.id.qr_backBtn);
        mBackBtn.setOnClickListener(this);

        // The support object needs the finder view, so it is created after the view lookup; the
        // listener is set here so onScanResult receives decoded results.
        mQRCodeSupport = new QRCodeSupport(mFinderView);
        mQRCodeSupport.setScanResultListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onScanResult(String result, byte[] bytes) {
        // Only the decoded text is passed on, under "QR_RESULT_STR"; the raw bytes are not used.
        // Calling finish removes the scanner from the back stack, so leaving the result screen
        // does not return to it.
        Intent qrCodeResultIntent = new Intent(this, QRResultActivity.class);
        qrCodeResultIntent.putExtra("QR_RESULT_STR", result);
        startActivity(qrCodeResultIntent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qr_backBtn: {
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    //以下函数用于开启与释放摄像头
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mQRCodeSupport.start(mSurfaceView);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releases the camera whenever the surface goes away, such as when the activity leaves the
        // screen.
        mQRCodeSupport.stop();
    }
}

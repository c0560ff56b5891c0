/*
 * Draws the scan overlay on top of the camera preview and keeps it animating. Each onDraw dims the
 * area around the CameraManager's framing rect and paints green corner marks. It then draws a
 * laser line that steps down the frame and plots zxing's candidate points, mapped from preview
 * coordinates to the view. Finally it schedules a redraw of the frame area 40 ms later. Candidate
 * points arrive from the decode thread, so the point list is guarded by its own lock. Nothing is
 * drawn until a CameraManager has been supplied.
 */
package com.lordetor.qr.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.lordetor.qr.model.camera.CameraManager;
import com.lordetor.qr.views.intrf.QRCodeFindView;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码取景框：框外半透明遮罩、四角、移动的扫描线和 zxing 找到的可能的点
 */
public class FinderViewStyle2 extends View implements QRCodeFindView {
    private static final long ANIMATION_DELAY = 40L;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> mPoints = new ArrayList<>();
    private CameraManager mCameraManager;
    private int mLaserOffset;

    public FinderViewStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCamanerManager(CameraManager cameraManager) {
        mCameraManager = cameraManager;
        postInvalidate();
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        synchronized (mPoints) {
            mPoints.add(point);
            // Only the 20 newest points are kept; the oldest is removed first.
            if (mPoints.size() > 20) {
                mPoints.remove(0);
            }
        }
        // postInvalidate is used because this runs on the decode thread, not the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCameraManager == null || getWidth() == 0) {
            return;
        }
        int w = getWidth(), h = getHeight();
        Rect frame = mCameraManager.getFramingRect(w, h);
        mPaint.setColor(0x99000000);
        // Four bands cover everything outside the frame: full-width strips above and below it, and
        // side strips limited to frame.top through frame.bottom, so no area is painted twice.
        canvas.drawRect(0, 0, w, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, w, h, mPaint);

        // Example: a 500 px wide frame gives corner arms of 50 px and a thickness of max(4, 50 / 6
        // = 8) = 8 px.
        int len = frame.width() / 10, thick = Math.max(4, len / 6);
        mPaint.setColor(Color.GREEN);
        for (int x : new int[]{frame.left, frame.right - len}) {
            canvas.drawRect(x, frame.top, x + len, frame.top + thick, mPaint);
            canvas.drawRect(x, frame.bottom - thick, x + len, frame.bottom, mPaint);
        }
        for (int y : new int[]{frame.top, frame.bottom - len}) {
            canvas.drawRect(frame.left, y, frame.left + thick, y + len, mPaint);
            canvas.drawRect(frame.right - thick, y, frame.right, y + len, mPaint);
        }
        // The laser moves thick pixels per draw and wraps at the frame height. With an 8 px step
        // in a 500 px frame it reaches 496, then 504 % 500 = 4 on the 63rd draw.
        mLaserOffset = (mLaserOffset + thick) % frame.height();
        canvas.drawRect(frame.left + thick, frame.top + mLaserOffset, frame.right - thick,
                frame.top + mLaserOffset + 2, mPaint);

        mPaint.setColor(Color.YELLOW);
        Point size = mCameraManager.getPreviewSize();
        if (size != null) {
            synchronized (mPoints) {
                // With a 1280×720 preview on a 720×1280 view, preview point (640, 360) maps to x =
                // 720 − 360·720/720 = 360 and y = 640·1280/1280 = 640, the centre.
                for (ResultPoint p : mPoints) {
                    // frames are landscape while the screen is portrait: turn by 90 degrees
                    float x = w - p.getY() * w / size.y, y = p.getX() * h / size.x;
                    canvas.drawCircle(x, y, 6, mPaint);
                }
            }
        }
        // Only the frame rectangle is invalidated, so each 40 ms step repaints the laser area and
        // not the whole mask.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}

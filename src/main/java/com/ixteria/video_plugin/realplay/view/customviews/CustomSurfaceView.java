/*
 * The state is mScale plus mLeft/mTop, the view position of the enlarged picture's top-left
 * corner. A pinch rescales around the midpoint between the fingers, and a one-finger drag adds the
 * move delta. report clamps the offset so the picture always covers the view before the listener
 * is told. mLastX/mLastY hold the previous point for drags and are moved to the remaining finger
 * when one finger lifts, so the picture does not jump.
 */
package com.ixteria.video_plugin.realplay.view.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Surface with digital zoom: while a zoom listener is set, two fingers pinch the picture (1x to 8x)
 * and one finger moves the enlarged picture. Each change reports the view's own rect and the rect
 * the whole picture now covers, both in view coordinates.
 */
public class CustomSurfaceView extends SurfaceView {
    private static final float MAX_SCALE = 8f;

    public interface OnZoomListener {
        void onZoomChange(CustomRect oRect, CustomRect curRect);
    }

    private OnZoomListener mZoomListener;
    private float mScale = 1f, mLeft, mTop;
    private float mLastDist, mLastX, mLastY;

    public CustomSurfaceView(Context context) {
        super(context);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A new listener (or none) starts again from the whole picture. */
    public void setOnZoomListener(OnZoomListener listener) {
        mZoomListener = listener;
        mScale = 1f;
        mLeft = mTop = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mZoomListener == null) {
            // Without a listener the view behaves as a plain SurfaceView.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The finger distance when the second finger lands is the base for the next pinch
                // ratio.
                mLastDist = distance(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() >= 2) {
                    float dist = distance(ev);
                    // mLastDist is 0 after a finger lifts, so the first move of a new pinch only
                    // sets the base.
                    if (mLastDist > 0) {
                        zoom(dist / mLastDist, (ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
                    }
                    mLastDist = dist;
                } else if (mScale > 1f) {
                    mLeft += ev.getX() - mLastX;
                    mTop += ev.getY() - mLastY;
                    report();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mLastDist = 0;
                // Index of the finger that stays down. The early return keeps the lifted finger's
                // position from overwriting mLastX/mLastY below.
                int rest = ev.getActionIndex() == 0 ? 1 : 0;
                mLastX = ev.getX(rest);
                mLastY = ev.getY(rest);
                return true;
            default:
                break;
        }
        // ev.getX() and ev.getY() read the first pointer.
        mLastX = ev.getX();
        mLastY = ev.getY();
        return true;
    }

    private static float distance(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }

    private void zoom(float factor, float cx, float cy) {
        float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        // Keeps the picture point under the pinch centre in place. For example, scale 1 to 2 at cx
        // 100 with mLeft 0 gives mLeft = 100 - 100*2 = -100, so picture point 100 stays at view x
        // 100.
        mLeft = cx - (cx - mLeft) * scale / mScale;
        mTop = cy - (cy - mTop) * scale / mScale;
        mScale = scale;
        report();
    }

    private void report() {
        float w = getWidth(), h = getHeight();
        // Clamps the offset to w - w*scale .. 0 so no gap shows at either edge; at w 1000 and
        // scale 2 the range is -1000..0. The clamped values are stored, so the next drag starts
        // from them.
        mLeft = Math.min(0, Math.max(w - w * mScale, mLeft));
        mTop = Math.min(0, Math.max(h - h * mScale, mTop));
        // Nothing is reported while the view has no size.
        if (mZoomListener != null && w > 0 && h > 0) {
            mZoomListener.onZoomChange(new CustomRect(0, 0, w, h),
                    new CustomRect(mLeft, mTop, mLeft + w * mScale, mTop + h * mScale));
        }
    }
}

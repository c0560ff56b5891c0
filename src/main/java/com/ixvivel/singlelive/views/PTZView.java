/*
 * Turns a one-finger drag into pan-tilt direction commands. A command starts in the drag's
 * direction and is stopped when the finger lifts or the touch is cancelled. onTouchEvent passes
 * every event except up and cancel to a GestureDetector. Its onScroll callback counts scroll
 * events and, on selected ones, measures the vector from the touch-down point to the current point
 * and maps it to one of eight directions. mLastCmd remembers the last started direction so the
 * stop call can name it. Without a callback set through setPTZGestureViewCallBack, nothing is
 * sent.
 */
package com.ixvivel.singlelive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixvivel.singlelive.bean.PTZ_Command;
import com.dalsabex.mcrsdk.util.CLog;

public class PTZView extends View implements GestureDetector.OnGestureListener {

    /**
     * MIN_POINT_NUM and MAX_POINT_NUM bound the scroll counter. With them, a direction is sent on
     * the 2nd, 5th, 8th and later scroll events of a drag, which thins out repeated start calls.
     */
    private final static int MIN_POINT_NUM = 1;
    private final static int MAX_POINT_NUM = 3;
    /**
     * Minimum distance in pixels from touch-down before a direction is sent. Shorter drags are
     * only logged.
     */
    private final static int DISTANCE_UNIT = 10;

    private int mCountPoint = MIN_POINT_NUM;
    private Context mContext = null;
    /**
     * Stays 0 until the first direction is sent, so an early lift sends a stop for 0.
     */
    private int mLastCmd = 0;
    private IPTZGestureViewCallBack mCallBack = null;
    private GestureDetector mGestureDetector = null;

    private static final String TAG = "PTZGestureView";

    public PTZView(Context context) {
        this(context, null);
    }

    public PTZView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTZView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.mGestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP and ACTION_CANCEL are handled here and are not passed to the detector. They
        // send a stop for the last started command, or for 0 if none has started.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                CLog.d(TAG,"onTouchEvent");
                // 0 is below MIN_POINT_NUM, so the next onScroll resets the counter and the next
                // drag again fires on its second scroll.
                mCountPoint = 0;
                if (null != mCallBack) {
                    mCallBack.stopPTZDirectionCmd(mLastCmd);
                }
                break;
            default:
                mGestureDetector.onTouchEvent(event);
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        CLog.d(TAG,"onDown");
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        CLog.d(TAG,"onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        CLog.d(TAG,"onSingleTapUp");
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        CLog.d(TAG,"onScroll");

        // Trace: the counter starts at 1 and becomes 2 on the first scroll, then 3 on the second,
        // which fires. It becomes 4 on the third scroll. On the fourth, 4 is above MAX, so it
        // resets to 1 and becomes 2, and the fifth scroll fires again.
        if ((mCountPoint < MIN_POINT_NUM) || (mCountPoint > MAX_POINT_NUM)) {
            mCountPoint = MIN_POINT_NUM;
        }
        ++mCountPoint;
        if (mCountPoint == MAX_POINT_NUM) {
            // e1 is the gesture's down event, so the vector covers the whole drag, not just the
            // last step.
            double deltaX = e2.getX() - e1.getX();
            double deltaY = e2.getY() - e1.getY();
            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            if ((distance < DISTANCE_UNIT) || (null == mCallBack)) {
                CLog.e(TAG,"[distance=" + distance + "][callback=" + mCallBack + "].");
            } else {
                // atan gives [-π/2, π/2], and adding π when deltaX is negative puts the angle
                // in [-π/2, 3π/2]. Screen Y grows downward, so a positive angle means down.
                // Example: deltaX = -10, deltaY = -10 gives π/4 + π = 5π/4, which is left up.
                double arc = Math.atan(deltaY / deltaX);
                // When deltaX is 0, the double division gives an infinity with deltaY's sign. atan
                // then returns exactly π/2 or -π/2, which maps to down or up. The distance check
                // has already ruled out 0/0.
                if (deltaX < 0) {
                    arc = arc + Math.PI;
                }

                // The eight sectors are each π/4 wide, centered on a compass direction, and do not
                // overlap. Together they cover the whole [-π/2, 3π/2) range, so exactly one start
                // command is sent per firing scroll.
                if ((arc >= -3 * Math.PI / 8) && (arc < -Math.PI / 8)) {
                    CLog.e(TAG,"arc: [-3π/8 -π/8] right up!");
                    mCallBack.startPTZDirectionCmd(PTZ_Command.PTZ_CMD_UPRIGHT.value());
                    mLastCmd = PTZ_Command.PTZ_CMD_UPRIGHT.value();
                }

                if ((arc >= -Math.PI / 8) && (arc < Math.PI / 8)) {
                    CLog.e(TAG,"arc: [-π/8 π/8]right");
                    mCallBack.startPTZDirectionCmd(PTZ_Command.PTZ_CMD_RIGHT.value());
                    mLastCmd = PTZ_Command.PTZ_CMD_RIGHT.value();
                }

                if ((arc >= Math.PI / 8) && (arc < 3 * Math.PI / 8)) {
                    CLog.e(TAG,"arc: [π/8  3π/8]right down");
                    mCallBack.startPTZDirectionCmd(PTZ_Command.PTZ_CMD_DOWNRIGHT.value());
                    mLastCmd = PTZ_Command.PTZ_CMD_DOWNRIGHT.value();
                }

                if ((arc >= 3 * Math.PI / 8) && (arc < 5 * Math.PI / 8)) {
                    CLog.e(TAG,"arc: [3π/8 5π/8]down");
                    mCallBack.startPTZDirectionCmd(PTZ_Command.PTZ_CMD_DOWN.value());
                    mLastCmd = PTZ_Command.PTZ_CMD_DOWN.value();
                }

                if ((arc >= 5 * Math.PI / 8) && (arc < 7 * Math.PI / 8)) {
                    CLog.e(TAG,"arc: [5π/8 7π/8]left down");
                    mCallBack.startPTZDirectionCmd(PTZ_Command.PTZ_CMD_DOWNLEFT.value());
                    mLastCmd = PTZ_Command.PTZ_CMD_DOWNLEFT.value();
                }

                if ((arc >= 7 * Math.PI / 8) && (arc < 9 * Math.PI / 8)) {
                    CLog.e(TAG,"arc: [7π/8 9π/8]left");
                    mCallBack.startPTZDirectionCmd(PTZ_Command.PTZ_CMD_LEFT.value());
                    mLastCmd = PTZ_Command.PTZ_CMD_LEFT.value();
                }

                if ((arc >= 9 * Math.PI / 8) && (arc < 11 * Math.PI / 8)) {
                    CLog.e(TAG,"arc: [9π/8 11π/8]left up");
                    mCallBack.startPTZDirectionCmd(PTZ_Command.PTZ_CMD_UPLEFT.value());
                    mLastCmd = PTZ_Command.PTZ_CMD_UPLEFT.value();
                }

                // Up is split across both ends of the angle range: just above -π/2 and just below
                // 3π/2. Together these form the one sector around straight up.
                if (((arc >= -Math.PI / 2) && (arc < -3 * Math.PI / 8)) || ((arc >= 11 * Math.PI / 8) && (arc < 3 * Math.PI / 2))) {
                    CLog.e(TAG,"arc: [11π/8 13π/8]up");
                    mCallBack.startPTZDirectionCmd(PTZ_Command.PTZ_CMD_UP.value());
                    mLastCmd = PTZ_Command.PTZ_CMD_UP.value();
                }
            }
        }

        // onTouchEvent ignores the detector's result, so this return value has no effect here.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        CLog.d(TAG,"onLongPress");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Same reset and stop as an up or cancel in onTouchEvent: the counter drops to 0 and the
        // last started direction is stopped.
        mCountPoint = 0;
        if (null != mCallBack) {
            mCallBack.stopPTZDirectionCmd(mLastCmd);
        }
        CLog.d(TAG,"onFling:" + mLastCmd);
        return true;
    }

    /**
     * start receives a PTZ_Command value. stop receives the last started value, or 0 if none was
     * started.
     */
    public interface IPTZGestureViewCallBack {
        public void startPTZDirectionCmd(int direction);

        public void stopPTZDirectionCmd(int direction);
    }

    /**
     * Passing null silences all commands, but scroll counting continues.
     */
    public void setPTZGestureViewCallBack(IPTZGestureViewCallBack callBack) {
        this.mCallBack = callBack;
    }
}

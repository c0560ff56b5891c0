/*
 * Turns a one-finger swipe over the view into a pan/tilt direction command. Down and move events
 * go to a GestureDetector. Up, and cancel after it has been forwarded, send a stop for the last
 * command instead. onScroll counts its calls in mCountPoint and acts on a fixed one of every
 * three. It then measures the swipe from the press point and, if the swipe is at least
 * DISTANCE_UNIT pixels, picks one of eight 45° bands, starts its command and records it in
 * mLastCmd. Up and fling reset the counter and send the stop for mLastCmd.
 */
package com.ixteria.video_plugin.realplay.view.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dalsabex.mcrsdk.util.CLog;

public class PTZGestureView extends View implements GestureDetector.OnGestureListener
{
    private static final String TAG = "PTZGestureView";

    /**
     * Counts onScroll calls. Starting from 0 or 1, the second call reaches MAX_POINT_NUM and acts.
     * The third climbs to 4, and the fourth wraps back to 2, so calls two, five, eight and so on
     * send commands.
     */
    private int mCountPoint = 1;

    private Context mContext = null;

    private final static int MAX_POINT_NUM = 3;

    private final static int MIN_POINT_NUM = 1;

    /**
     * Minimum swipe length, in pixels, needed to send a command.
     */
    private final static int DISTANCE_UNIT = 10;

    /**
     * Code of the last started command, used by the stop calls. It is 0 until a swipe first sends
     * one.
     */
    private int mLastCmd = 0;

    private IPTZGestureViewCallBack mCallBack = null;

    private GestureDetector mGestureDetector = null;

    public interface IPTZGestureViewCallBack
    {
        void startPTZDirectionCmd(int cmd);
        
        void stopPTZDirectionCmd(int cmd);
    }

    public PTZGestureView(Context context)
    {
        this(context, null);
    }

    public PTZGestureView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PTZGestureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        mGestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {

            // Cancel is forwarded so the detector can reset, then it falls into the release
            // handling. Up is handled here without going to the detector.
            case MotionEvent.ACTION_CANCEL:
                mGestureDetector.onTouchEvent(event);
                // fall through
            case MotionEvent.ACTION_UP:
            {
                CLog.d(TAG, "onTouchEvent");
                // Resetting to 0 makes the next gesture's first scroll start the count again at 1.
                mCountPoint = 0;
                if (null != mCallBack)
                {
                	mCallBack.stopPTZDirectionCmd(mLastCmd);
                }
                break;
            }
            
            default:
            {
                // Down and move events reach the detector, which calls onDown and onScroll.
                mGestureDetector.onTouchEvent(event);
                break;
            }
        }
        return true;
    }
    
    @Override
    public boolean onDown(MotionEvent e)
    {
        CLog.d(TAG, "onDown");
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
        CLog.d(TAG, "onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        CLog.d(TAG, "onSingleTapUp");
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        CLog.d(TAG, "onScroll");
        // An out-of-range count is pulled back to 1 before incrementing.
        if (mCountPoint < MIN_POINT_NUM || mCountPoint > MAX_POINT_NUM)
        {
            mCountPoint = MIN_POINT_NUM;
        }
        
        mCountPoint++;
        if (mCountPoint == MAX_POINT_NUM)
        {
            // e1 is the gesture's down event, so the direction is measured from where the finger
            // first landed, not from the previous scroll. A later check can pick a new direction
            // and send a new start without an intervening stop.
            double deltaX = e2.getX() - e1.getX();
            double deltaY = e2.getY() - e1.getY();
            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            // 距离太小不滑动
            if (distance < DISTANCE_UNIT || null == mCallBack)
            {
                // A swipe that is too short, or a missing callback, is only logged and no command
                // starts.
                CLog.e(TAG, "[distance=" + distance + "][callback=" + mCallBack + "].");
            }
            else
            {
                // Swipe angle from the down point. atan gives −π/2..π/2, and adding π when deltaX
                // is negative extends it toward 3π/2. Each 45° band is centred on an axis or
                // diagonal. Positive angles point down on screen.
                double k = deltaY / deltaX;
                double arc = Math.atan(k);
                if (deltaX < 0)
                {
                    arc += Math.PI;
                }
                // Bands are half-open, so each angle matches exactly one. Dragging by (-100, -100)
                // gives atan(1) + π = 5π/4, which is left-up, code 25.
                if (arc >= -Math.PI * 3 / 8 && arc < -Math.PI * 1 / 8)
                {
                    CLog.e(TAG, "arc: [-3π/8 -π/8] right up!");
                    mCallBack.startPTZDirectionCmd(26);
                    mLastCmd = 26;
                }
                if (arc >= -Math.PI * 1 / 8 && arc < Math.PI * 1 / 8)
                {
                    CLog.e(TAG, "arc: [-π/8 π/8]right");
                    mCallBack.startPTZDirectionCmd(24);
                    mLastCmd = 24;
                }
                if (arc >= Math.PI * 1 / 8 && arc < Math.PI * 3 / 8)
                {
                    CLog.e(TAG, "arc: [π/8  3π/8]right down");
                    mCallBack.startPTZDirectionCmd(28);
                    mLastCmd = 28;
                }
                if (arc >= Math.PI * 3 / 8 && arc < Math.PI * 5 / 8)
                {
                    CLog.e(TAG, "arc: [3π/8 5π/8]down");
                    mCallBack.startPTZDirectionCmd(22);
                    mLastCmd = 22;
                }
                if (arc >= Math.PI * 5 / 8 && arc < Math.PI * 7 / 8)
                {
                    CLog.e(TAG, "arc: [5π/8 7π/8]left down");
                    mCallBack.startPTZDirectionCmd(27);
                    mLastCmd = 27;
                }
                if (arc >= Math.PI * 7 / 8 && arc < Math.PI * 9 / 8)
                {
                    CLog.e(TAG, "arc: [7π/8 9π/8]left");
                    mCallBack.startPTZDirectionCmd(23);
                    mLastCmd = 23;
                }
                if (arc >= Math.PI * 9 / 8 && arc < Math.PI * 11 / 8)
                {
                    CLog.e(TAG, "arc: [9π/8 11π/8]left up");
                    mCallBack.startPTZDirectionCmd(25);
                    mLastCmd = 25;
                }
                // Up spans both ends of the range. Right-leaning swipes reach it just above -π/2
                // and left-leaning ones just below 3π/2. A straight vertical swipe has deltaX 0,
                // so atan(±∞) gives ±π/2: up or down.
                if ((arc >= -Math.PI * 2 / 4 && arc < -Math.PI * 3 / 8)
                        || arc >= Math.PI * 11 / 8 && arc < Math.PI * 3 / 2)
                {
                    CLog.e(TAG, "arc: [11π/8 13π/8]up");
                    mCallBack.startPTZDirectionCmd(21);
                    mLastCmd = 21;
                }
            }
        }
        // Returning false does not change how the detector delivers later scrolls.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        CLog.d(TAG, "onLongPress");
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Ends the swipe like a release: resets the counter and stops the last command.
        mCountPoint = 0;
        if (null != mCallBack)
        {
        	mCallBack.stopPTZDirectionCmd(mLastCmd);
        }
        CLog.d(TAG, "onFling:" + mLastCmd);
        return true;
    }

    public void setPTZGestureViewCallBack(IPTZGestureViewCallBack callBack)
    {
        mCallBack = callBack;
    }
}

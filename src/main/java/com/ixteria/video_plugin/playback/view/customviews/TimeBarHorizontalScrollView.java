/*
 * Reports three events from a horizontal scroll container to one listener: a start on every finger
 * down, every change in scroll position, and a stop. A stop is reported once the position has
 * stayed the same across a 100 ms check after the finger lifts. Touch state is tracked in
 * dispatchTouchEvent, before the scroll view's own handling, and the stop check reposts itself
 * while a fling is still moving.
 */
package com.ixteria.video_plugin.playback.view.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 回放时间条的横向滚动容器：手指按下时通知开始拖动，抬起后滚动（含惯性滑动）停止时通知结束，
 * 每次滚动位置变化（包括代码调用 scrollBy）都通知监听者
 */
public class TimeBarHorizontalScrollView extends HorizontalScrollView {

    private static final int STOP_CHECK_DELAY = 100;

    private TimeScrollBarScrollListener mScrollListener;
    private boolean mIsTouching;
    private int mLastScrollX;

    /** 抬手后每隔 100ms 检查一次，滚动位置不再变化即视为停止 */
    private final Runnable mStopCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // A new touch has begun, so this check is dropped; the next lift posts a fresh one.
            if (mIsTouching) {
                return;
            }
            if (getScrollX() == mLastScrollX) {
                if (mScrollListener != null) {
                    mScrollListener.onScrollStop(TimeBarHorizontalScrollView.this);
                }
            } else {
                mLastScrollX = getScrollX();
                // Example: after a lift at x 500, a fling reaches 620 and then 650 and stays
                // there; the checks see 620, then 650, then 650 again, and report the stop about
                // 300 ms after the lift.
                postDelayed(this, STOP_CHECK_DELAY);
            }
        }
    };

    public TimeBarHorizontalScrollView(Context context) {
        super(context);
    }

    public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeScrollBarScrollListener(TimeScrollBarScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mIsTouching = true;
            // Cancels a pending stop check, so a stop from the previous gesture is not reported
            // during this one.
            removeCallbacks(mStopCheckRunnable);
            if (mScrollListener != null) {
                mScrollListener.onScrollStart(this);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsTouching = false;
            // Baseline for the first check; if nothing moves in the next 100 ms, the stop is
            // reported at that first check.
            mLastScrollX = getScrollX();
            postDelayed(mStopCheckRunnable, STOP_CHECK_DELAY);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt, this);
        }
    }

    public interface TimeScrollBarScrollListener {
        void onScrollStart(HorizontalScrollView scrollView);

        void onScrollStop(HorizontalScrollView scrollView);

        void onScrollChanged(int l, int t, int oldl, int oldt, HorizontalScrollView scrollView);
    }
}

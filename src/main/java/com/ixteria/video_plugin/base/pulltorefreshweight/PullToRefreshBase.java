/*
 * Wraps a scrollable child view, supplied by the subclass, in a vertical layout: the child sits
 * inside a FrameLayout that takes all spare height, with a hidden footer text below it. Touch
 * interception watches vertical drags. When the child reports it is at its top or bottom and the
 * mode allows that direction, this layout takes over the gesture, and a release past the pull
 * threshold enters the refreshing state. Refreshing shows the subclass's header indicator or the
 * footer and calls the listener; callers end it with onRefreshComplete, and until then no new pull
 * is started.
 */
package com.ixteria.video_plugin.base.pulltorefreshweight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.video_plugin.R;

/**
 * 下拉刷新、上拉加载的容器：包住一个可滚动的 View（T），在其顶部继续下拉或底部继续上拉超过阈值后松手，
 * 即进入刷新状态并回调 OnRefreshListener2；刷新结束由调用方 onRefreshComplete()。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final TextView mFooterLoadingView;
    private final int mTouchSlop;
    /**
     * 48 dp in pixels; at density 2 this is 96 px of finger travel needed before a release starts
     * a refresh.
     */
    private final int mPullThreshold;
    private Mode mMode = Mode.BOTH;
    /**
     * Direction of the drag or refresh under way; it is set once a drag is taken over and read
     * when the finger lifts.
     */
    private Mode mCurrentMode;
    private boolean mRefreshing;
    /**
     * True from the move that crossed the slop until up or cancel; it is what makes
     * onInterceptTouchEvent take the gesture, and it is what onTouchEvent checks.
     */
    private boolean mDragging;
    private float mDownY;
    private OnRefreshListener2<T> mOnRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        // The subclass builds its view here, during this constructor and before the subclass's own
        // field initialisers run; mPullThreshold is already set, so the subclass can call
        // createLoadingView.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the wrapper fill whatever height the footer leaves.
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooterLoadingView = createLoadingView(context);
        addView(mFooterLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可滚动的 View 已到顶部，可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 可滚动的 View 已到底部，可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    /** 顶部的刷新提示（由子类放入可滚动的 View 中） */
    protected abstract View getHeaderLoadingView();

    protected TextView createLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // With a 96 px threshold this gives 24 px above and below the text.
        int padding = mPullThreshold / 4;
        view.setPadding(0, padding, 0, padding);
        view.setText(R.string.video_ptr_refreshing);
        view.setVisibility(GONE);
        return view;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /** 以下拉方式开始刷新（Mode 只允许上拉时为上拉） */
    public final void setRefreshing() {
        if (!mRefreshing && mMode != Mode.DISABLED) {
            // For example, with Mode.PULL_FROM_END the footer is shown and onPullUpToRefresh is
            // called; with BOTH the header path is used.
            startRefreshing(mMode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        // Both indicators are hidden whichever direction was refreshing.
        getHeaderLoadingView().setVisibility(GONE);
        mFooterLoadingView.setVisibility(GONE);
    }

    private void startRefreshing(Mode mode) {
        mRefreshing = true;
        mCurrentMode = mode;
        (mode == Mode.PULL_FROM_START ? getHeaderLoadingView() : mFooterLoadingView).setVisibility(VISIBLE);
        if (mOnRefreshListener != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                // The listener is called synchronously within the touch or setRefreshing call,
                // after the indicator has been made visible.
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing or disabled, the child gets every event.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger has moved down from where it went down.
                float dy = event.getY() - mDownY;
                // Example: with an 8 px slop, a move 10 px down while the child is at its top
                // takes over the gesture; a move of 5 px leaves it to the child.
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mDragging = true;
                    mCurrentMode = Mode.PULL_FROM_START;
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mDragging = true;
                    mCurrentMode = Mode.PULL_FROM_END;
                }
                break;
            default:
                // Up, cancel and any other action clear the drag, so the next gesture starts
                // fresh.
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            // A down that no child consumed is claimed while pulling is possible; other events
            // outside a drag are declined.
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && mMode != Mode.DISABLED && !mRefreshing;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            mDragging = false;
            float dy = event.getY() - mDownY;
            // Distance is measured from the down point, not from where the slop was crossed: down
            // at y 100 and up at y 230 gives 130, past a 96 px threshold, so a pull-down refresh
            // starts; for a pull from the end the finger must finish more than the threshold above
            // the down point.
            if (mCurrentMode == Mode.PULL_FROM_START ? dy > mPullThreshold : -dy > mPullThreshold) {
                startRefreshing(mCurrentMode);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled drag never starts a refresh.
            mDragging = false;
        }
        return true;
    }
}

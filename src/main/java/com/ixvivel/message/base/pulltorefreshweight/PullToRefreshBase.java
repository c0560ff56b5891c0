/*
 * Stacks a hidden header label, the subclass's content inside a frame, and a hidden footer label
 * in a vertical column. Touches pass to the content until a vertical move beyond the touch slop
 * happens at an edge the mode allows and the subclass reports ready; then this view takes the
 * gesture, updates the label as the pull grows and, on release, either starts a refresh through
 * the listener or hides the label. While mRefreshing is set no new pull starts, until
 * onRefreshComplete clears it.
 */
package com.ixvivel.message.base.pulltorefreshweight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.message.R;

/**
 * A view that refreshes its content when pulled down at the top (PULL_FROM_START) and loads more
 * when pulled up at the bottom (PULL_FROM_END). A pull longer than the trigger distance calls the
 * listener and shows the refreshing label until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * BOTH shows both labels; each of the other modes shows one.
         */
        boolean showHeader() {
            return this != PULL_FROM_END;
        }

        boolean showFooter() {
            return this != PULL_FROM_START;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final TextView mHeaderLabel;
    private final TextView mFooterLabel;
    private final int mTouchSlop;
    /**
     * 60 dp in pixels, e.g. 120 px at density 2.
     */
    private final float mTriggerDistance;
    /**
     * By default only a pull down is recognised.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    /**
     * Direction of the current drag, set while checking moves and read again on release.
     */
    private boolean mPullFromStart;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * context.getResources().getDisplayMetrics().density;
        mHeaderLabel = createLabel(context);
        // Called during this constructor, so an override runs before the subclass's own field
        // initialisers and must not rely on them.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFooterLabel = createLabel(context);
        addView(mHeaderLabel);
        // Zero height with weight 1 lets the content fill whatever the visible labels leave.
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLabel);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the content shows its first line, so a pull down refreshes.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the content shows its last line, so a pull up loads more.
     */
    protected abstract boolean isReadyForPullEnd();

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        // GONE, not INVISIBLE, so a hidden label takes no space.
        label.setVisibility(GONE);
        return label;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * The frame around the content that also holds the empty view.
     */
    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Refreshes from the start as a pull down would, when the mode allows it.
     */
    public void setRefreshing() {
        // Ignored while refreshing or when the mode is PULL_FROM_END.
        if (!mRefreshing && mMode.showHeader()) {
            startRefreshing(true);
        }
    }

    /**
     * Ends the refresh or the loading and hides the labels.
     */
    public void onRefreshComplete() {
        // Hides both labels, since which one is showing is not tracked.
        mRefreshing = false;
        mHeaderLabel.setVisibility(GONE);
        mFooterLabel.setVisibility(GONE);
    }

    private void startRefreshing(boolean fromStart) {
        // Set before the listener is called, so a listener that calls onRefreshComplete at once
        // still leaves the state cleared.
        mRefreshing = true;
        TextView label = fromStart ? mHeaderLabel : mFooterLabel;
        label.setText(R.string.ptr_refreshing_label);
        label.setVisibility(VISIBLE);
        if (mOnRefreshListener != null) {
            if (fromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh every touch goes to the content and no pull can start.
        if (mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // Evaluated again on each move. With a slop of 16 and mode BOTH, dy +20 with the
                // content at its top is a pull down; dy -20 with the content at its end is a pull
                // up.
                mPullFromStart = dy > mTouchSlop && mMode.showHeader() && isReadyForPullStart();
                mBeingDragged = mPullFromStart
                        || -dy > mTouchSlop && mMode.showFooter() && isReadyForPullEnd();
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content, which then gets a cancel.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that never became a pull are handled as a plain LinearLayout would handle them.
        if (mRefreshing || !mBeingDragged) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - mDownY;
        // Pull is measured in the drag's own direction, so it is positive either way: 130 px past
        // a 120 px trigger shows the release text.
        float pull = mPullFromStart ? dy : -dy;
        TextView label = mPullFromStart ? mHeaderLabel : mFooterLabel;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                label.setText(pull >= mTriggerDistance ? R.string.ptr_release_label : R.string.ptr_pull_label);
                label.setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
                mBeingDragged = false;
                // A short pull refreshes nothing and just hides the label.
                if (pull >= mTriggerDistance) {
                    startRefreshing(mPullFromStart);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // A cancelled gesture never refreshes, however far it was pulled.
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }
}

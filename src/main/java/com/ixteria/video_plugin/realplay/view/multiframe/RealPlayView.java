/*
 * All windows are children placed side by side, one page per view width, and a page is shown by
 * scrolling to mCurrentPage times the width. onInterceptTouchEvent and onTouchEvent share down,
 * move and up. down records the start and schedules mLongPress; move drags the lifted window,
 * swipes the page or cancels the long press; up finishes whichever happened. mTouchIndex,
 * mDragIndex and mTarget hold the touched, lifted and drop-target windows, -1 when none.
 * mTouchIndex is cleared at up, and mDragIndex at down and at drop.
 */
package com.ixteria.video_plugin.realplay.view.multiframe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * The preview windows: pages of rows x cols windows from the adapter (2x2 shows all four, 1x1 one
 * window per page). With gestures on: a tap clicks a window, a second tap on it soon after is a
 * double click, a horizontal swipe turns the page, and a long press lifts the window so that it
 * can be dropped on another (rearrange) or on the top edge (drag position listener). Without
 * gestures the touches go to the windows themselves (digital zoom, PTZ).
 */
public class RealPlayView extends ViewGroup {

    public interface OnRearrangeListener {
        void onRearrange(int oldIndex, int newIndex);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(int position);
    }

    public interface OnDragPositionListener {
        void onDragStart(int top);

        void onDragging(int top);

        /** @return true when the drop was handled (the window stays where it was) */
        boolean onDragEnd(int top, int index);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnItemClickUpListener {
        void onItemClickUp(int position);
    }

    /**
     * Windows per page is rows times cols. Both stay at least 1, so the divisions by them never
     * see zero.
     */
    private int mRows = 1, mCols = 1;
    private Adapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private OnRearrangeListener mOnRearrangeListener;
    private OnDoubleClickListener mOnDoubleClickListener;
    private OnDragPositionListener mOnDragPositionListener;
    private OnPageChangeListener mOnPageChangeListener;
    private OnItemClickUpListener mOnItemClickUpListener;
    private final int mTouchSlop;
    private boolean mNeedGesture = true;
    /**
     * Delay from a down to mLongPress.
     */
    private int mLongClickTime = ViewConfiguration.getLongPressTimeout();
    private int mCurrentPage;
    private float mDownX, mDownY, mLastX, mLastY;
    /**
     * -1 means no window. mLastTapIndex and mLastTapTime remember the previous single tap for
     * double clicks.
     */
    private int mTouchIndex = -1, mDragIndex = -1, mTarget = -1, mLastTapIndex = -1;
    private long mLastTapTime;
    private boolean mSwiping;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any change in the adapter's data rebuilds the children.
            rebuild();
        }
    };
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            // Skipped when the touch left a window, a swipe began, or no long-click listener is
            // set; in the last case no drag can start.
            if (mTouchIndex < 0 || mSwiping || mOnItemLongClickListener == null) {
                return;
            }
            // The parent argument is null and the id equals the position.
            mOnItemLongClickListener.onItemLongClick(null, getChildAt(mTouchIndex), mTouchIndex, mTouchIndex);
            // The target starts on the lifted window itself, so a drop that never passes over
            // another window rearranges nothing.
            mDragIndex = mTarget = mTouchIndex;
            // 0.6 alpha marks the lifted window.
            getChildAt(mDragIndex).setAlpha(0.6f);
            if (mOnDragPositionListener != null) {
                mOnDragPositionListener.onDragStart(dragTop());
            }
        }
    };

    public RealPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRowColNum(int rows, int cols) {
        mRows = Math.max(1, rows);
        mCols = Math.max(1, cols);
        requestLayout();
    }

    public int getRowCount() {
        return mRows;
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // The adapter must not be null, since the observer is registered on it right away.
        mAdapter.registerDataSetObserver(mObserver);
        rebuild();
    }

    /** Shows the page that holds the window at index. */
    public void setCurrentItem(int index) {
        // Page is index divided by windows per page, clamped to the pages that exist; e.g. 2x2 and
        // index 5 give page 1.
        mCurrentPage = Math.max(0, Math.min(getPageCount() - 1, index / (mRows * mCols)));
        requestLayout();
    }

    public void needGesture(boolean need) {
        mNeedGesture = need;
    }

    /** true: the normal long-press time; false (one window per page): twice as long, so swipes win. */
    public void changeLongClickTime(boolean normal) {
        mLongClickTime = ViewConfiguration.getLongPressTimeout() * (normal ? 1 : 2);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        mOnRearrangeListener = listener;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        mOnDoubleClickListener = listener;
    }

    public void setOnDragPositionListener(OnDragPositionListener listener) {
        mOnDragPositionListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setOnItemClickUpListener(OnItemClickUpListener listener) {
        mOnItemClickUpListener = listener;
    }

    /** The windows in adapter order; views already shown stay attached. */
    private void rebuild() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        View[] views = new View[count];
        // Views are compared by identity. If the adapter returns the same views in the same order,
        // the children stay attached and only the layout is redone.
        boolean same = count == getChildCount();
        for (int i = 0; i < count; i++) {
            // convertView is null, so a view stays attached only if the adapter returns its own
            // kept view.
            views[i] = mAdapter.getView(i, null, this);
            same &= views[i] == getChildAt(i);
        }
        if (!same) {
            removeAllViews();
            for (View v : views) {
                addView(v);
            }
        }
        // Keeps the current page inside the new page count when windows were removed.
        mCurrentPage = Math.min(mCurrentPage, getPageCount() - 1);
        requestLayout();
    }

    private int getPageCount() {
        int perPage = mRows * mCols;
        // Rounds up, with at least one page; e.g. 5 windows at 2x2 give (5 + 3) / 4 = 2 pages, and
        // 0 windows give 1.
        return Math.max(1, (getChildCount() + perPage - 1) / perPage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets exactly one cell of width/cols by height/rows, with integer
            // division, so a few pixels can be left at the edge.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w / mCols, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h / mRows, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int perPage = mRows * mCols, cellW = getWidth() / mCols, cellH = getHeight() / mRows;
        for (int i = 0; i < getChildCount(); i++) {
            int page = i / perPage, cell = i % perPage;
            // Page p starts at x = p * width; within it, cell % cols is the column and cell / cols
            // the row. E.g. 2x2 and index 6 give page 1, cell 2, so left = width and top = cellH.
            int left = page * getWidth() + (cell % mCols) * cellW, top = (cell / mCols) * cellH;
            getChildAt(i).layout(left, top, left + cellW, top + cellH);
        }
        // Scrolling, not moving the children, selects the visible page.
        scrollTo(mCurrentPage * getWidth(), 0);
    }

    /** The index of the window under the point (view coordinates), or -1. */
    private int indexAt(float x, float y) {
        // x and y are relative to the view and do not include the scroll, so the page is added
        // through mCurrentPage.
        if (getWidth() == 0 || getHeight() == 0 || x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return -1;
        }
        // E.g. 2x2 on page 1, an 800x600 view and point (500, 100): 4 + 0*2 + 1 = 5.
        int index = mCurrentPage * mRows * mCols + (int) (y / (getHeight() / mRows)) * mCols
                + (int) (x / (getWidth() / mCols));
        return index < getChildCount() ? index : -1;
    }

    private int dragTop() {
        View v = getChildAt(mDragIndex);
        // Top edge including the drag offset, as reported to the drag position listener.
        return (int) (v.getTop() + v.getTranslationY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without gestures nothing is intercepted, so the windows get every touch.
        if (!mNeedGesture) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down is recorded but not taken, so a window can still receive it.
            down(ev);
            return false;
        }
        // a window's own button has the touch: take it over only for a swipe or a drag
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            move(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDragIndex >= 0) {
            // An up during a drag is taken here and finished as a drop.
            up(ev);
            return true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Without a drag, an up or cancel here only cancels the pending long press; the window
            // gets the event.
            removeCallbacks(mLongPress);
        }
        // Returning true once a swipe or drag has begun takes the rest of the gesture from the
        // window, and later events come to onTouchEvent.
        return mSwiping || mDragIndex >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mNeedGesture) {
            // Returning false also declines the down, so no later events of that gesture arrive
            // here.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down reaches here only when no window consumed it, after onInterceptTouchEvent
                // already ran down; running it again resets the same state.
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                move(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                up(ev);
                break;
            default:
                break;
        }
        return true;
    }

    private void down(MotionEvent ev) {
        mDownX = mLastX = ev.getX();
        mDownY = mLastY = ev.getY();
        mSwiping = false;
        mTouchIndex = indexAt(mDownX, mDownY);
        mDragIndex = -1;
        removeCallbacks(mLongPress);
        // The earlier long press is removed above, so only one is pending at a time.
        postDelayed(mLongPress, mLongClickTime);
    }

    private void move(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        if (mDragIndex >= 0) {
            View dragged = getChildAt(mDragIndex);
            // The lifted window follows the finger by translation, not layout, so drop only has to
            // reset the translation.
            dragged.setTranslationX(dragged.getTranslationX() + x - mLastX);
            dragged.setTranslationY(dragged.getTranslationY() + y - mLastY);
            int over = indexAt(x, y);
            // Off every window the last target is kept.
            mTarget = over >= 0 ? over : mTarget;
            if (mOnDragPositionListener != null) {
                mOnDragPositionListener.onDragging(dragTop());
            }
        } else if (mSwiping || Math.abs(x - mDownX) > mTouchSlop) {
            if (!mSwiping) {
                mSwiping = true;
                removeCallbacks(mLongPress);
                if (mOnPageChangeListener != null) {
                    // 1 is reported when the swipe starts and 0 when it ends at up.
                    mOnPageChangeListener.onPageScrollStateChanged(1);
                }
            }
            int max = (getPageCount() - 1) * getWidth();
            // The scroll follows the finger from the current page, clamped to the first and last
            // page; width 800 on page 1 with the finger 300 px to the left gives 800 + 300 = 1100.
            int scroll = Math.max(0, Math.min(max, mCurrentPage * getWidth() - (int) (x - mDownX)));
            scrollTo(scroll, 0);
            if (mOnPageChangeListener != null && getWidth() > 0) {
                // Reports the page under the left edge and how far into the next page it is; 1100
                // at width 800 gives page 1, offset 0.375 and 300 px.
                mOnPageChangeListener.onPageScrolled(scroll / getWidth(), (scroll % getWidth()) / (float) getWidth(),
                        scroll % getWidth());
            }
        } else if (Math.abs(y - mDownY) > mTouchSlop) {
            // Vertical movement cancels the long press and forgets the window, so the up fires no
            // click.
            removeCallbacks(mLongPress);
            mTouchIndex = -1;
        }
        mLastX = x;
        mLastY = y;
    }

    private void up(MotionEvent ev) {
        removeCallbacks(mLongPress);
        boolean isUp = ev.getActionMasked() == MotionEvent.ACTION_UP;
        int index = mTouchIndex;
        if (mDragIndex >= 0) {
            drop(isUp);
        } else if (mSwiping) {
            int page = mCurrentPage;
            // The page turns only when the finger moved more than a sixth of the width; at 800 px
            // that is over 133 px. A cancel always snaps back to the current page.
            if (isUp && Math.abs(ev.getX() - mDownX) > getWidth() / 6) {
                page = Math.max(0, Math.min(getPageCount() - 1, mCurrentPage + (ev.getX() < mDownX ? 1 : -1)));
            }
            scrollTo(page * getWidth(), 0);
            if (page != mCurrentPage) {
                mCurrentPage = page;
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(page);
                }
            }
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(0);
            }
        } else if (isUp && index >= 0) {
            // A second up on the same window within the double-tap timeout is a double click. The
            // first tap already sent onItemClick, and resetting mLastTapIndex makes a third tap
            // start over.
            if (index == mLastTapIndex && ev.getEventTime() - mLastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                mLastTapIndex = -1;
                if (mOnDoubleClickListener != null) {
                    mOnDoubleClickListener.onDoubleClick(index);
                }
            } else {
                mLastTapIndex = index;
                mLastTapTime = ev.getEventTime();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null, getChildAt(index), index, index);
                }
            }
        }
        // Sent on every up with a touched window, also after a drag or swipe, since only a
        // vertical move before a swipe clears mTouchIndex.
        if (isUp && index >= 0 && mOnItemClickUpListener != null) {
            mOnItemClickUpListener.onItemClickUp(index);
        }
        mTouchIndex = -1;
    }

    /** Puts the lifted window down: on the top edge it is handled by the listener, else it is moved to the target. */
    private void drop(boolean isUp) {
        int from = mDragIndex, top = dragTop();
        // The drag ends before any callback, so listeners see no lifted window.
        mDragIndex = -1;
        View dragged = getChildAt(from);
        dragged.setTranslationX(0);
        dragged.setTranslationY(0);
        dragged.setAlpha(1f);
        // A cancel skips both callbacks. The drag position listener is asked first, and returning
        // true stops the rearrange.
        boolean handled = isUp && mOnDragPositionListener != null && mOnDragPositionListener.onDragEnd(top, from);
        if (!handled && isUp && mTarget != from && mOnRearrangeListener != null) {
            mOnRearrangeListener.onRearrange(from, mTarget);
        }
        // Rebuilt from the adapter so that a changed order shows; if the order is unchanged, the
        // same views stay attached.
        rebuild();
    }
}

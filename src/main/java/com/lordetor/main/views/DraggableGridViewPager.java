/*
 * Lays adapter views out as pages of rows x cols equal cells placed side by side horizontally,
 * scrolls between pages with a Scroller and lets a long-pressed tile be dragged to a new index.
 * Any data change recreates every child from the adapter, so a child's index equals its adapter
 * position. All touches are intercepted and handled in onTouchEvent: a down posts the long-press
 * runnable, horizontal motion past the touch slop becomes a page swipe, and the up event drops a
 * dragged tile, snaps to a page or reports a click.
 */
package com.lordetor.main.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 可拖动排序、可左右翻页的宫格：每页 rows x cols 个格子，格子由 Adapter 提供。
 * Tap: item click; long press: item long click, then the tile follows the finger and is dropped on
 * another cell (OnRearrangeListener); a horizontal swipe turns the page.
 */
public class DraggableGridViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnRearrangeListener {
        void onRearrange(int oldIndex, int newIndex);
    }

    private static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2;
    private int mRows = 1, mCols = 1;
    private Adapter mAdapter;
    private OnPageChangeListener mOnPageChangeListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private OnRearrangeListener mOnRearrangeListener;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private int mCurrentPage;
    private float mDownX, mDownY, mLastX, mLastY;
    private int mScrollStart;
    /**
     * mTouchIndex is the tile under the down event, mDragIndex the tile being dragged and mTarget
     * the last valid cell the finger passed over; -1 means none for each.
     */
    private int mTouchIndex = -1, mDragIndex = -1, mTarget = -1;
    private boolean mSwiping;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };
    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            // Runs after the long-press timeout; a touch outside every tile, or one that has
            // become a swipe, starts no drag.
            if (mTouchIndex < 0 || mSwiping) {
                return;
            }
            if (mOnItemLongClickListener != null) {
                // Reports with a null parent and passes the position again as the id.
                mOnItemLongClickListener.onItemLongClick(null, getChildAt(mTouchIndex), mTouchIndex, mTouchIndex);
            }
            // The drag starts with the target equal to the tile itself, so lifting before reaching
            // another cell leaves the order unchanged.
            mDragIndex = mTarget = mTouchIndex;
            getChildAt(mDragIndex).setAlpha(0.6f);
            getChildAt(mDragIndex).setTranslationZ(8f);
        }
    };

    public DraggableGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRowColNum(int rows, int cols) {
        // Values below 1 are raised to 1, which also keeps the cell size divisions from dividing
        // by zero.
        mRows = Math.max(1, rows);
        mCols = Math.max(1, cols);
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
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

    private void rebuild() {
        removeAllViews();
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
        // Clamps the page after the list shrinks: at page 2 with only two pages left, the view
        // moves to page 1 and scrolls there.
        mCurrentPage = Math.min(mCurrentPage, getPageCount() - 1);
        scrollTo(mCurrentPage * getWidth(), 0);
        requestLayout();
    }

    private int getPageCount() {
        int perPage = mRows * mCols;
        // Ceiling division: 9 tiles at 8 per page give 2 pages, and no tiles still give 1.
        return Math.max(1, (getChildCount() + perPage - 1) / perPage);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets exactly one cell; integer division leaves any remainder pixels at
            // the right and bottom unused.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w / mCols, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h / mRows, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int perPage = mRows * mCols, cellW = getWidth() / mCols, cellH = getHeight() / mRows;
        for (int i = 0; i < getChildCount(); i++) {
            // With 2 rows, 4 columns and a 720 px width, child 11 lies on page 1 in cell 3, so it
            // starts at x = 720 + 3 * 180 in row 0.
            int page = i / perPage, cell = i % perPage;
            int left = page * getWidth() + (cell % mCols) * cellW, top = (cell / mCols) * cellH;
            getChildAt(i).layout(left, top, left + cellW, top + cellH);
        }
    }

    /** The index of the tile under the point (view coordinates), or -1. */
    private int indexAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0 || x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return -1;
        }
        // Adds the scroll offset to get the content x: width 800, height 400, 2 x 4 cells, scrollX
        // 800 and a touch at (250, 250) give ax 1050, page 1, row 1 and column 1, so index 8 + 4 +
        // 1 = 13.
        int ax = (int) x + getScrollX(), page = ax / getWidth();
        int index = page * mRows * mCols + (int) (y / (getHeight() / mRows)) * mCols
                + (ax % getWidth()) / (getWidth() / mCols);
        return index < getChildCount() ? index : -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event means child tiles receive no touches; clicks are reported from
        // onTouchEvent instead.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mScrollStart = getScrollX();
                mSwiping = false;
                mTouchIndex = indexAt(x, y);
                mDragIndex = -1;
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragIndex >= 0) {
                    View dragged = getChildAt(mDragIndex);
                    // Translations accumulate each move's delta, so the tile follows the finger
                    // from where it was pressed.
                    dragged.setTranslationX(dragged.getTranslationX() + x - mLastX);
                    dragged.setTranslationY(dragged.getTranslationY() + y - mLastY);
                    int over = indexAt(x, y);
                    // Moving off the tiles keeps the previous target instead of resetting it.
                    mTarget = over >= 0 ? over : mTarget;
                } else if (mSwiping || Math.abs(x - mDownX) > mTouchSlop) {
                    if (!mSwiping) {
                        mSwiping = true;
                        removeCallbacks(mLongPress);
                        pageStateChanged(SCROLL_STATE_DRAGGING);
                    }
                    int max = (getPageCount() - 1) * getWidth();
                    // Scrolls by the distance from the down point, clamped between the first and
                    // last page edges.
                    scrollTo(Math.max(0, Math.min(max, mScrollStart - (int) (x - mDownX))), 0);
                    pageScrolled();
                } else if (Math.abs(y - mDownY) > mTouchSlop) {
                    removeCallbacks(mLongPress);
                    // Clearing the touch index also means the up event reports no click.
                    mTouchIndex = -1;
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mDragIndex >= 0) {
                    // A cancel puts the tile back at its own index, so nothing is rearranged.
                    drop(up ? mTarget : mDragIndex);
                } else if (mSwiping) {
                    int page = Math.round((float) getScrollX() / getWidth());
                    // A swipe longer than a sixth of the width moves exactly one page in its
                    // direction, and a shorter one settles on the nearest page; at 720 px the
                    // limit is 120 px.
                    if (Math.abs(x - mDownX) > getWidth() / 6) {
                        page = mCurrentPage + (x < mDownX ? 1 : -1);
                    }
                    snapTo(Math.max(0, Math.min(getPageCount() - 1, page)));
                } else if (up && mTouchIndex >= 0 && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null, getChildAt(mTouchIndex), mTouchIndex, mTouchIndex);
                }
                mTouchIndex = -1;
                mSwiping = false;
                return true;
            default:
                return true;
        }
    }

    /** Puts the dragged tile at target and reports the move. */
    private void drop(int target) {
        int from = mDragIndex;
        mDragIndex = -1;
        View dragged = getChildAt(from);
        dragged.setTranslationX(0);
        dragged.setTranslationY(0);
        dragged.setTranslationZ(0);
        dragged.setAlpha(1f);
        if (target != from) {
            // The target index applies after the tile is removed, so the tiles between the two
            // indexes shift by one place.
            removeViewAt(from);
            addView(dragged, target);
            if (mOnRearrangeListener != null) {
                mOnRearrangeListener.onRearrange(from, target);
            }
        }
        requestLayout();
    }

    private void snapTo(int page) {
        pageStateChanged(SCROLL_STATE_SETTLING);
        mScroller.startScroll(getScrollX(), 0, page * getWidth() - getScrollX(), 0, 250);
        if (page != mCurrentPage) {
            mCurrentPage = page;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(page);
            }
        }
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            pageScrolled();
            postInvalidateOnAnimation();
        } else if (!mSwiping && mScroller.isFinished() && getScrollX() == mCurrentPage * getWidth()) {
            pageStateChanged(SCROLL_STATE_IDLE);
        }
    }

    private void pageStateChanged(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    private void pageScrolled() {
        if (mOnPageChangeListener != null && getWidth() > 0) {
            int x = getScrollX();
            // At width 720 and scrollX 1080 this reports position 1, offset 0.5 and 360 pixels.
            mOnPageChangeListener.onPageScrolled(x / getWidth(), (x % getWidth()) / (float) getWidth(), x % getWidth());
        }
    }
}

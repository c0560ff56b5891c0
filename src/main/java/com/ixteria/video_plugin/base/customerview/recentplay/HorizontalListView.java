/*
 * Lays out every adapter item side by side from left to right, each measured at the view's full
 * height and at its own natural width, and scrolls them by finger drag. The data observer and
 * setAdapter only flag a rebuild. onLayout then recreates all children from the adapter and places
 * them starting at x = -mScrollX. Drags pass through the GestureDetector, which changes mScrollX
 * through scrollTo and asks for a new layout. A tap is matched to the child under the finger's x
 * and reported through performItemClick.
 */
package com.ixteria.video_plugin.base.customerview.recentplay;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表（最近播放条）：按适配器顺序从左到右排列全部项，手指横向拖动滚动，点击某项回调 OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Starts true so the first layout builds the children before any data change is reported.
     */
    private boolean mDataChanged = true;
    private int mScrollX;
    /**
     * Sum of the children's measured widths, recomputed on every layout; scrolling is clamped
     * against it.
     */
    private int mContentWidth;
    private final GestureDetector mGesture;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event makes dispatchTouchEvent report the gesture as
                // handled, so the following move and up events keep arriving here.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging the finger left
                // gives a positive value and moves the content left by raising mScrollX.
                scrollTo(mScrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child i is the view built for adapter position i, because onLayout adds the
                // children in adapter order, so i serves as both the position and the index for
                // the id.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Flags a rebuild and requests layout even for a null adapter, which leaves the view with
        // no children.
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** 横向滚动到 x（像素，限制在内容范围内） */
    public void scrollTo(int x) {
        // For example, content 900 px wide in a 400 px view allows 0 to 500, so 620 becomes 500;
        // when the content is narrower than the view the upper bound is negative and the result is
        // 0.
        mScrollX = Math.max(0, Math.min(x, mContentWidth - getWidth()));
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        if (mDataChanged) {
            mDataChanged = false;
            // Every child is discarded and recreated with getView(i, null, this), so no views are
            // reused across rebuilds.
            removeAllViewsInLayout();
            for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
                // The width is unspecified so each child takes its own width; the height is forced
                // to the view's height.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        mContentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            mContentWidth += getChildAt(i).getMeasuredWidth();
        }
        // Re-clamps against the new content width, so a shrinking list or a resize never leaves
        // the strip scrolled past its end.
        mScrollX = Math.max(0, Math.min(mScrollX, mContentWidth - getWidth()));
        int x = -mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the gesture detector sees events and children get none, so item clicks come solely
        // from onSingleTapUp; when the view is disabled every event is refused.
        return isEnabled() && mGesture.onTouchEvent(event);
    }
}

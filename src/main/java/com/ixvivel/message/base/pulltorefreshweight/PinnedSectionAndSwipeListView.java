/*
 * A list view that draws a copy of the current section row over its top edge and lets message rows
 * slide left. Row kinds come from the wrapped adapter through PinnedSectionListAdapter; position 0
 * is the header container, so each adapter index is a list position minus the header count. Touch
 * handling picks the row on touch down, takes over the gesture once a horizontal drag beyond the
 * slop starts, scrolls that row's content and snaps it fully open or shut on release. Only one row
 * stays open: a touch on another row, a change of the first visible item or a swipe setting change
 * closes it.
 */
package com.ixvivel.message.base.pulltorefreshweight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows stay pinned at the top while their rows scroll under them, and
 * whose message rows can be swiped left to show the row's own right part (its delete button).
 * Position 0 is always a header that holds the views given to addTopView.
 */
public class PinnedSectionAndSwipeListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * The adapter tells which view types are section headers (pinned) and which rows are special
     * (not swiped).
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);

        boolean isItemViewTypeSpecial(int viewType);
    }

    public interface OnScrollDirectionChangeListener {
        void scrollUp();

        void scrollDown();

        void haveScrollToTop();
    }

    private final LinearLayout mTopContainer;
    /**
     * Minimum move in pixels before a drag counts as a swipe.
     */
    private final int mTouchSlop;
    private OnScrollDirectionChangeListener mOnScrollDirectionChangeListener;
    /**
     * First visible position from the previous onScroll, compared to tell the direction.
     */
    private int mLastFirstVisibleItem;
    private boolean mIsCanSwipe = true;
    /**
     * Row chosen at touch down; null when the touched row cannot be swiped.
     */
    private View mSwipeView;
    /**
     * The row currently left scrolled open, or null.
     */
    private View mOpenedView;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    /**
     * Kept and passed back to the adapter as the reusable view on each draw.
     */
    private View mPinnedView;

    public PinnedSectionAndSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTopContainer = new LinearLayout(context);
        mTopContainer.setOrientation(LinearLayout.VERTICAL);
        // Not selectable, so tapping the top views gives no row selection.
        addHeaderView(mTopContainer, null, false);
        // The list is its own scroll listener; a listener set later by others would replace it and
        // stop the direction and closing logic.
        setOnScrollListener(this);
    }

    public void setOnScrollDirectionChangeListener(OnScrollDirectionChangeListener listener) {
        mOnScrollDirectionChangeListener = listener;
    }

    /**
     * Moves view from where it is into the list's top, so it scrolls with the rows.
     */
    public void addTopView(View view) {
        // A view can have only one parent, so it is detached first or addView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mTopContainer.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    public void setIsCanSwipe(boolean isCanSwipe) {
        mIsCanSwipe = isCanSwipe;
        // Any open row snaps shut whenever swiping is switched, on or off.
        closeOpenedView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Moving the list by a row closes the open row so it does not stay slid after the list
        // moves.
        if (firstVisibleItem != mLastFirstVisibleItem) {
            closeOpenedView();
        }
        // Top wins over direction: 1 to 0 reports haveScrollToTop, 3 to 5 scrollDown, 5 to 2
        // scrollUp.
        if (mOnScrollDirectionChangeListener != null && firstVisibleItem != mLastFirstVisibleItem) {
            if (firstVisibleItem == 0) {
                mOnScrollDirectionChangeListener.haveScrollToTop();
            } else if (firstVisibleItem > mLastFirstVisibleItem) {
                mOnScrollDirectionChangeListener.scrollDown();
            } else {
                mOnScrollDirectionChangeListener.scrollUp();
            }
        }
        mLastFirstVisibleItem = firstVisibleItem;
    }

    private PinnedSectionListAdapter sectionAdapter() {
        ListAdapter adapter = getAdapter();
        // Because a header was added, getAdapter returns the header wrapper; the section methods
        // live on the adapter inside it.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedSectionListAdapter adapter = sectionAdapter();
        // Negative while the header is the first visible child, and then nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || first < 0 || getChildCount() == 0 || first >= adapter.getCount()) {
            return;
        }
        int section = first;
        // Walks back to the nearest section row at or above the first visible row.
        while (section >= 0 && !adapter.isItemViewTypePinned(adapter.getItemViewType(section))) {
            section--;
        }
        // When the first row is itself the section and is fully shown, the real row is enough and
        // no copy is drawn.
        if (section < 0 || section == first && getChildAt(0).getTop() >= 0) {
            return;
        }
        mPinnedView = adapter.getView(section, mPinnedView, this);
        // Full list width, natural height.
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mPinnedView.layout(0, 0, getWidth(), mPinnedView.getMeasuredHeight());
        int offset = 0;
        // When the next row is a section, the pinned copy is pushed up by their overlap: height 40
        // and next top 25 give offset -15; next top 60 gives min(0, 20) = 0.
        if (getChildCount() > 1 && first + 1 < adapter.getCount()
                && adapter.isItemViewTypePinned(adapter.getItemViewType(first + 1))) {
            offset = Math.min(0, getChildAt(1).getTop() - mPinnedView.getHeight());
        }
        // Drawn after the children, so it covers the rows scrolling beneath it.
        canvas.save();
        canvas.translate(0, offset);
        mPinnedView.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mSwiping = false;
            mSwipeView = swipeableChildAt((int) mDownX, (int) mDownY);
            // Touching the open row keeps it open so it can be dragged shut; a touch anywhere else
            // closes it.
            if (mOpenedView != null && mOpenedView != mSwipeView) {
                closeOpenedView();
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipeStart(event)) {
            // From the first swipe move on, this list takes the gesture away from the row's
            // children.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mSwiping) {
            // Moves can reach here without passing the intercept check, so the swipe test runs
            // here too.
            isSwipeStart(event);
        }
        if (!mSwiping) {
            return super.onTouchEvent(event);
        }
        int rightWidth = rightPartWidth(mSwipeView);
        // Left drag plus the full width if the row was already open, clamped to 0..width. Width
        // 200, open row, drag right 80: 200 - 80 = 120.
        int scroll = (int) Math.max(0, Math.min(rightWidth, mDownX - event.getX()
                + (mSwipeView == mOpenedView ? rightWidth : 0)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mSwipeView.scrollTo(scroll, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                // More than half the width opens fully: 120 > 100 stays open; 90 would close.
                boolean open = scroll > rightWidth / 2;
                mSwipeView.scrollTo(open ? rightWidth : 0, 0);
                mOpenedView = open ? mSwipeView : null;
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isSwipeStart(MotionEvent event) {
        float dx = event.getX() - mDownX;
        // Needs a swipeable row and a move past the slop that is more horizontal than vertical.
        if (mSwipeView != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
            mSwiping = true;
            // Keeps parents, such as a pull-to-refresh container, from taking the gesture during
            // the swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mSwiping;
    }

    /**
     * The row under (x, y) when it can be swiped: swiping is on, it is a message row and it has a
     * right part wider than nothing; else null.
     */
    private View swipeableChildAt(int x, int y) {
        PinnedSectionListAdapter adapter = sectionAdapter();
        int position = pointToPosition(x, y);
        int index = position - getHeaderViewsCount();
        if (!mIsCanSwipe || adapter == null || index < 0 || index >= adapter.getCount()) {
            return null;
        }
        int type = adapter.getItemViewType(index);
        if (adapter.isItemViewTypePinned(type) || adapter.isItemViewTypeSpecial(type)) {
            return null;
        }
        // Child index is the list position minus the first visible position.
        View row = getChildAt(position - getFirstVisiblePosition());
        return rightPartWidth(row) > 0 ? row : null;
    }

    /**
     * A swipeable row is a horizontal layout whose last child lies right of the row's width.
     */
    private static int rightPartWidth(View row) {
        // Rows with fewer than two children have nothing to reveal and give 0.
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
            return 0;
        }
        ViewGroup group = (ViewGroup) row;
        // The last child's width is how far the row scrolls to bring it fully into view.
        return group.getChildAt(group.getChildCount() - 1).getWidth();
    }

    private void closeOpenedView() {
        if (mOpenedView != null) {
            // Snaps back at once without animation.
            mOpenedView.scrollTo(0, 0);
            mOpenedView = null;
        }
    }
}

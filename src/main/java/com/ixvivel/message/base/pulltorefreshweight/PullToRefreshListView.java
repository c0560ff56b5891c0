/*
 * Builds a PinnedSectionAndSwipeListView as the refreshable view of PullToRefreshBase and tells
 * the base whether the list sits at its top or bottom edge, which is when a pull may start. The
 * empty view goes into the base's wrapper frame above the list and is also handed to the list.
 */
package com.ixvivel.message.base.pulltorefreshweight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Pull to refresh around a PinnedSectionAndSwipeListView. The empty view is shown in place of the
 * list while the list's adapter is empty.
 */
public class PullToRefreshListView extends PullToRefreshBase<PinnedSectionAndSwipeListView> {

    private View mEmptyView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionAndSwipeListView createRefreshableView(Context context, AttributeSet attrs) {
        // The inner list gets no XML attributes; attrs are used only by this view.
        return new PinnedSectionAndSwipeListView(context, null);
    }

    @Override
    protected boolean isReadyForPullStart() {
        PinnedSectionAndSwipeListView list = getRefreshableView();
        // && binds tighter than ||, so getChildAt(0) is reached only when a child exists. For
        // example, with paddingTop 8, a first row at top 8 is ready and one at top 3 is not.
        return list.getChildCount() == 0
                || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        PinnedSectionAndSwipeListView list = getRefreshableView();
        int count = list.getChildCount();
        // This mirrors the start check: the last adapter position is visible and its bottom lies
        // within the height minus the bottom padding. With height 800 and paddingBottom 10, a
        // bottom of 790 is ready and 795 is not.
        return count == 0 || list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * Shows emptyView (moved out of any parent it has) while the list is empty; null removes it.
     */
    public void setEmptyView(View emptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        // The old view is removed first, so switching empty views never leaves two stacked in the
        // wrapper.
        if (mEmptyView != null) {
            wrapper.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            // A view may have only one parent, and addView throws IllegalStateException if it
            // still has one.
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            wrapper.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
        // AdapterView swaps visibility between itself and this view as its adapter empties or
        // fills; null clears the link.
        getRefreshableView().setEmptyView(emptyView);
    }
}

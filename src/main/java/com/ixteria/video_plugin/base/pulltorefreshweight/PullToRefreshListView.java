/*
 * Supplies an internal ListView as the refreshable view, with a FrameLayout holding the header
 * loading text added as a header row. It decides whether a pull may start from the list's scroll
 * position. Calls to set the adapter, the click listener and the empty view are forwarded to that
 * ListView, and the empty view is placed in the base wrapper over the list's area.
 */
package com.ixteria.video_plugin.base.pulltorefreshweight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteria.video_plugin.base.pulltorefreshweight.internal.EmptyViewMethodAccessor;

/**
 * 带下拉刷新、上拉加载的 ListView。刷新提示作为 ListView 的头部（不可点击），所以数据项的 position 从 1 开始。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    /**
     * Assigned from createRefreshableView while the base constructor runs; it has no initialiser,
     * so the value set there is kept.
     */
    private TextView mHeaderLoadingView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        mHeaderLoadingView = createLoadingView(context);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(mHeaderLoadingView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Passing false makes the header row unselectable, and its data item is null.
        listView.addHeaderView(frame, null, false);
        return listView;
    }

    @Override
    protected View getHeaderLoadingView() {
        return mHeaderLoadingView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        // At the top means row 0 is showing and its top edge is not above the top padding; an
        // empty or absent adapter counts as ready in both directions.
        return isEmpty(list) || (list.getFirstVisiblePosition() == 0
                && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop()));
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int last = list.getLastVisiblePosition();
        // At the bottom means the last row is showing and its bottom edge fits inside the bottom
        // padding.
        return isEmpty(list) || (list.getChildCount() > 0 && last >= list.getCount() - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    private static boolean isEmpty(ListView list) {
        return list.getAdapter() == null || list.getAdapter().isEmpty();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** 空数据时显示的 View，放在列表所在的位置 */
    public void setEmptyView(View emptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        // A view already inside another parent must be removed first, or addView would throw;
        // emptyView must not be null.
        if (emptyView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        // After the view is added, ListView's own setEmptyView is reached through the internal
        // method; the cast holds because createRefreshableView always builds an InternalListView.
        wrapper.addView(emptyView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
    }

    private class InternalListView extends ListView implements EmptyViewMethodAccessor {
        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Routes direct calls on the list through the outer method, so the empty view still
            // ends up in the wrapper.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}

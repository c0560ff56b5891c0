package com.ixvivel.message.base.pulltorefreshweight.internal;

import android.view.View;

/**
 * Implemented by views that offer both a public and an internal way to set an empty view.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the empty view.
     *
     * @param emptyView emptyview
     */
    void setEmptyView(View emptyView);

    /**
     * Sets the empty view internally.
     *
     * @param emptyView emptyview
     */
    void setEmptyViewInternal(View emptyView);
}

package com.ixteria.video_plugin.base.pulltorefreshweight.internal;

import android.view.View;

/**
 * Interface that allows PullToRefreshBase to hide the empty View when
 * necessary.
 * 
 * @hide
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the superclass's setEmptyView() method. Used to show or hide the
	 * Empty View.
	 * 
	 * @param emptyView
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Calls the superclass's setEmptyView() method. Used to set Empty View.
	 * 
	 * @param emptyView
	 */
	public void setEmptyView(View emptyView);

}

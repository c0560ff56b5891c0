package com.ixteria.video_plugin.base.pulltorefreshweight;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters a pull-to-refresh header or footer exposes for its image, state labels, typeface and
 * last-update text. Each label setter covers one state only.
 */
public interface ILoadingLayout {

	/**
	 * Set the Drawable to display in the ImageView of the Loading Layout. <br/>
	 * How this is used, is up to the implementation, but it would be sensible
	 * to have it represent the direction of the bar. This is useful for themes
	 * where different Drawables are provided.
	 * 
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the String to display when in the 'pull to refresh' state
	 * 
	 * @param pullLabel
	 *            - String to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the String to display when in the 'release to refresh' state
	 * 
	 * @param releaseLabel
	 *            - String to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the String to display when in the 'refreshing' state
	 * 
	 * @param refreshingLabel
	 *            - String to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Sets the Typeface used for the layout's labels; which labels it reaches is up to the
	 * implementation.
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * Set the label showing the last refreshed time
	 * 
	 * @param label
	 *            - String to display
	 */
	public void setLastUpdatedLabel(CharSequence label);

}

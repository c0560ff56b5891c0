/*
 * Callback fired with the text of the wheel's centre item when it is tapped.
 */
package com.ixteria.video_plugin.realplay.view.customviews;

public interface OnWheelCenterItemClickListener {

	/**
	 * 滚轮中间那个条目被点击了
	 */
	public void onCenterItemClick(String item);
}

package com.ixteria.video_plugin.realplay.bean;

/**
 * Stream quality levels, from highest (HIGH) to lowest (FLUENT).
 */
public enum StreamTypeEnum {
	/**
	 * 高清
	 */
	HIGH,
	/**
	 * 标清
	 */
	NORMAL,
	/**
	 * 流畅
	 */
	FLUENT
}

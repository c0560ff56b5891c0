/*
 * Event ids for the live-view PTZ screens, each an offset from a private base of 1000, plus the
 * bounds for preset numbers.
 */
package com.ixteria.video_plugin.realplay.bean.ptz;

public class PTZConstant {
	//云台事件定义
	private static final int REALPLAY_PTZ_BASE        		 = 1000;
	/**
	 * The base of 1000 plus 110 gives 1110. The six events take 1110 through 1115, so changing the
	 * base moves all of them together.
	 */
	public static final int REALPLAY_PTZ_DIALOG_DISMISS     = REALPLAY_PTZ_BASE + 110;
	public static final int REALPLAY_PTZ_STOP               = REALPLAY_PTZ_BASE + 111;  //云台停止
	public static final int REALPLAY_PTZ_START              = REALPLAY_PTZ_BASE + 112;  //云台开始
	public static final int REALPLAY_PTZ_DIRECTION_START    = REALPLAY_PTZ_BASE + 113;  //方向云台开始
	public static final int REALPLAY_PTZ_DIRECTION_STOP     = REALPLAY_PTZ_BASE + 114;  //方向云台停止
	public static final int REALPLAY_PTZ_PRESET_DIALOG_DISS = REALPLAY_PTZ_BASE + 115;
	/**
	 * 最大预置点支持 
	 */
	public static final int MAX_PRESET_NUM 		  = 256;
	
	/**
	 * Together with MAX_PRESET_NUM, this sets preset numbers from 1 to 256.
	 */
	public static final int MIN_PRESET_NUM 		  = 1;
}

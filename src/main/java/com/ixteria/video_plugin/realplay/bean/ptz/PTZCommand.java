/*
 * Integer command codes for pan-tilt-zoom control, plus one fixed speed value. PTZModel puts a
 * caller-chosen code into a PTZParams request as the command and always sends PTZ_SPEED as the
 * control speed.
 */
package com.ixteria.video_plugin.realplay.bean.ptz;

public class PTZCommand {
	public static final int PTZ_CMD_OPEN_LIGHT      = 0x2;    //打开灯光
	public static final int PTZ_CMD_OPEN_WIPERS     = 0x3;    //打开雨刷
	public static final int PTZ_CMD_CLOSE_LIGHT     = 0x2;    //关闭灯光
	public static final int PTZ_CMD_CLOSE_WIPERS    = 0x3;    //关闭雨刷
	/**
	 * Every send method in PTZModel uses this as the control speed, so changing it changes the
	 * speed of every command at once.
	 */
	public static final int PTZ_SPEED 	            = 4;      //云台控制速度
	public static final int PTZ_CMD_SETPRESET  		= 8;      //设置预置点
	public static final int PTZ_CMD_CLEPRESET  		= 9;      //清除预置点
	public static final int PTZ_CMD_GOTOPRESET     = 39;     //转到预置点
	//云台-PTZ
	public static final int PTZ_CMD_ZOOMIN			= 11;	  //镜头拉远  THE LENS ZOOM OUT
	public static final int PTZ_CMD_ZOOMOUT			= 12;	  //镜头拉近
	public static final int PTZ_CMD_FOCUSNEAR		= 13;	  //焦距由远变近
	public static final int PTZ_CMD_FOCUSFAR		= 14;	  //焦距由近变远
	public static final int PTZ_CMD_BRIGHTEN		= 15;	  //光圈打开
	public static final int PTZ_CMD_DARKEN			= 16;	  //光圈变小
	//云台-方位
	public static final int PTZ_CMD_UP				= 21;
	public static final int PTZ_CMD_DOWN			= 22;
	public static final int PTZ_CMD_LEFT			= 23;
	public static final int PTZ_CMD_RIGHT			= 24;
	public static final int PTZ_CMD_UPLEFT			= 25;
	public static final int PTZ_CMD_UPRIGHT			= 26;
	public static final int PTZ_CMD_DOWNLEFT		= 27;
	public static final int PTZ_CMD_DOWNRIGHT		= 28;
	public static final int PTZ_CMD_AUTOPAN			= 29;
	
	/**
	 * Kept at 99, well away from the lens range (11–16) and the direction range (21–29).
	 */
	public static final int PTZ_CMD_3D_ENLARGE      = 99;    //3D放大
}

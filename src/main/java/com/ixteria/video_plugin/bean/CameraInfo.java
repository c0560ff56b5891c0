package com.ixteria.video_plugin.bean;

import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera record filled from server results. String fields start as empty strings and the
 * capability list starts empty, so reads before any set do not return null. recordSaveType starts
 * null.
 */
public class CameraInfo extends BaseResult {
	private static final String TAG = "CameraInfo";
	private String id = "";// 摄像头id字符串
	private int deviceNetID;// 摄像头非透明串口对应midIndex
	private String name = "";// 摄像头名称
	/**
	 * Defaults to MONITOR_POINT_TYPE_BLOT (0); the type codes below run from 0 to 4.
	 */
	private int type = MONITOR_POINT_TYPE_BLOT;// 摄像头类型 枪机：0,半球：1 ,高速球 2。
	private boolean isOnline = true;// 摄像头状态 在线或者离线
	private List<Integer> userCapability = new ArrayList<Integer>();// List 用户权限
	private int collectedFlag = 0;// 摄像头是否收藏标识 0:摄像头未收藏，1:摄像头已收藏
	private String groupId = "1";// 摄像头所在分组
	private int cascadeFlag = 0;// 摄像头是否级联标识 0:摄像头未级联，1:摄像头级联

	public static final int MONITOR_POINT_TYPE_BLOT = 0;
	public static final int MONITOR_POINT_TYPE_HALFSPHERE = 1;
	public static final int MONITOR_POINT_TYPE_FASTBALL = 2;
	public static final int MONITOR_POINT_TYPE_PTZ = 3;
	public static final int MONITOR_POINT_TYPE_YSY = 4;

	private ArrayList<Integer> recordSaveType = null;

	public static int NORMAL_CAMERA = 0; // 普通摄像头
	public static int NCG_CAMERA = 1; // 无纸化摄像头

	/**
	 * Boxed Integer values, matched against entries of userCapability through List.contains.
	 */
	public static final Integer USER_CAPABILITY_PREVIEW = 1; // 预览
	public static final Integer USER_CAPABILITY_PLAYBACK = 2; // 回放
	public static final Integer USER_CAPABILITY_MODIFY_POSITION = 3; // 修改位置权限
	public static final Integer USER_CAPABILITY_PTZ_CONTROL = 4; // 云台控制权限

	/**
	 * 码流类型
	 */
	private int streamTye;

	/**
	 * 摄像头是否收藏
	 */
	public static final int CAMERA_NOT_COLLECT = 0;

	/**
	 * ONLINE and OFFLINE are the only values setIsOnline(int) accepts.
	 */
	private static final int ONLINE = 1;

	private static final int OFFLINE = 0;

	/**
     * 
     * @return id摄像头id
     * @see #setId(String) *
     */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            摄像头id
	 * @see #getId() *
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
     * 
     * @return DeviceNetID摄像头非透明串口对应midIndex
     * @see #setDeviceNetID(int) *
     */
	public int getDeviceNetID() {
		return deviceNetID;
	}

	/**
	 * @param id
	 *            摄像头非透明串口对应midIndex
	 * @see #getDeviceNetID() *
	 */
	public void setDeviceNetID(int id) {
		this.deviceNetID = id;
	}

	/**
     * 
     * @return name摄像头名称
     * @see #setName(String) *
     */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            摄像头名称
	 * @see #getName() *
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
     * 
     * @return type 摄像头类型 枪机：0,半球：1 ,高速球 2。
     * @see #setType(int) *
     */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            摄像头类型 枪机：0,半球：1 ,高速球 2。
	 * @see #getType() *
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
     * 
     * @return isOnline 摄像头是否在线
     * @see #setIsOnline(boolean) *
     */
	public boolean getIsOnline() {
		return isOnline;
	}

	/**
	 * @param isOnline
	 *            摄像头是否在线
	 * @see #getIsOnline() *
	 */
	public void setIsOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	/**
     * 
     * @param i_Online 摄像头是否在线 1:在线 0:离线
     * @see #getIsOnline() *
     */
	public void setIsOnline(int i_Online) {
		// Any value other than 1 or 0 is only logged, and isOnline keeps its previous value, which
		// is true by default.
		if (i_Online == ONLINE) {
			this.isOnline = true;
		} else if (i_Online == OFFLINE) {
			this.isOnline = false;
		} else {
			CLog.e(TAG, "setOnline,isOnline can not be other value.");
		}
	}

	/**
     * 
     * @return userCapability 用户权限列表
     * @see #setUserCapability(List) *
     */
	public List<Integer> getUserCapability() {
		// Returns the held list itself, so changes the caller makes to it show up in this object.
		return this.userCapability;
	}

	/**
	 * @param userCapability
	 *            用户权限列表
	 * @see #getUserCapability() *
	 */
	public void setUserCapability(List<Integer> userCapability) {
		// Stores the reference as given; passing null makes getUserCapability return null.
		this.userCapability = userCapability;
	}

	/**
     * 
     * @return collectedFlag 是否收藏摄像头 0:摄像头未收藏，1:摄像头已收藏
     * @see #setCollectedFlag(int) *
     */
	public int getCollectedFlag() {
		return collectedFlag;
	}

	/**
	 * @param collectedFlag
	 *            是否收藏摄像头 0:摄像头未收藏，1:摄像头已收藏
	 * @see #getCollectedFlag() *
	 */
	public void setCollectedFlag(int collectedFlag) {
		this.collectedFlag = collectedFlag;
	}

	/**
     * 
     * @return groupId 分组id
     * @see #setGroupId(String) *
     */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId
	 *            分组id
	 * @see #getGroupId() *
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
     * 
     * @return cascadeFlag 是否级联标志(0未级联，1级联)
     * @see #setCascadeFlag(int) *
     */
	public int getCascadeFlag() {
		return cascadeFlag;
	}

	/**
	 * @param cascadeFlag
	 *            是否级联标志(0未级联，1级联)
	 * @see #getCascadeFlag() *
	 */
	public void setCascadeFlag(int cascadeFlag) {
		this.cascadeFlag = cascadeFlag;
	}

	/**
	 * Null until setRecordSaveType is called.
	 */
	public ArrayList<Integer> getRecordSaveType() {
		return recordSaveType;
	}

	public void setRecordSaveType(ArrayList<Integer> RecordSaveType) {
		this.recordSaveType = RecordSaveType;
	}

	public int getStreamTye() {
		return streamTye;
	}

	public void setStreamtype(int type) {
		this.streamTye = type;
	}
}

/*
 * Holds the values passed together for a play request on one camera, each behind a plain getter
 * and setter with no checks. These values are the stream type, token, user and camera IDs, cascade
 * flag and device ID, MAG address and port, internet flag, and authority code.
 */
package com.ixvivel.singlelive.bean;

public class PlayUrlParams {

    /**
     * The field has the same name as its type. In expressions inside this class the simple name
     * therefore refers to this field, while in declarations such as the getter's return type it
     * still names the type.
     */
    private StreamTypeEnum StreamTypeEnum ;//播放类型
    private String Token; //登陆接口返回
    private String AppNetID;//用户登录名，要求 URL 安全
    private String CameraID;//摄像头 ID
    /**
     * Stored as text here, while PTZParams keeps cascadeFlag as an int, so moving the value
     * between the two needs a conversion.
     */
    private String CascadeFlag;//控制单元设备标志
    private String DeviceNetID;//设备 ID。当 CascadeFlag = 1 时，必填(控制单元设备ID)
    private boolean IsIntenet;//请求是否来自公网
    private String MagAddress;//MAG地址
    private String MagPort;//MAG端口
    private String UserAuthority;//用户权限码，用户登录后即有该权限，URL 可解码 



	public StreamTypeEnum getStreamTypeEnum() {
		return StreamTypeEnum;
	}
	public void setStreamTypeEnum(StreamTypeEnum streamTypeEnum) {
		StreamTypeEnum = streamTypeEnum;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getAppNetID() {
		return AppNetID;
	}
	public void setAppNetID(String appNetID) {
		AppNetID = appNetID;
	}
	public String getCameraID() {
		return CameraID;
	}
	public void setCameraID(String cameraID) {
		CameraID = cameraID;
	}
	public String getCascadeFlag() {
		return CascadeFlag;
	}
	public void setCascadeFlag(String cascadeFlag) {
		CascadeFlag = cascadeFlag;
	}
	public String getDeviceNetID() {
		return DeviceNetID;
	}
	public void setDeviceNetID(String deviceNetID) {
		DeviceNetID = deviceNetID;
	}
	/**
	 * An unset flag reads false, the Java default for boolean fields.
	 */
	public boolean isIntenet() {
		return IsIntenet;
	}
	public void setIntenet(boolean isIntenet) {
		IsIntenet = isIntenet;
	}
	public String getMagAddress() {
		return MagAddress;
	}
	public void setMagAddress(String magAddress) {
		MagAddress = magAddress;
	}
	public String getMagPort() {
		return MagPort;
	}
	public void setMagPort(String magPort) {
		MagPort = magPort;
	}
	public String getUserAuthority() {
		return UserAuthority;
	}
	public void setUserAuthority(String userAuthority) {
		UserAuthority = userAuthority;
	}
}

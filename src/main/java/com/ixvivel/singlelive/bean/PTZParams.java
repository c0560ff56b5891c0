/*
 * Holds PTZ control parameters in one mutable object: command code, speed, priority, lock time,
 * zoom rectangle, cruise and preset data, server address and port, and session, user and camera
 * IDs. Every field has a plain getter and setter that store values as given. Ranges described in
 * the getter comments are not checked here, so callers must enforce them.
 */
package com.ixvivel.singlelive.bean;

public class PTZParams {
    /**
     * Has no initialiser, so an unset flag reads 0, which the getter documents as start.
     */
    private int  ptzStartOrStop;
    /**
     * Stores PTZ_Command.value(), for example 23 for PTZ_CMD_LEFT. PTZ_Command.valueOf(int) maps
     * it back and returns null for numbers outside its list.
     */
    private int  ptzCommand; // 指令 ---value of enum PTZ_Command
    private int  ptzControlSpeed; // 速度
    private int  ptzPriority; // 优先级
    private int  ptzLockTime; // 锁定时间
    /**
     * Explicitly 0, the same as the int default, and left unchanged unless setCascadeFlag is
     * called.
     */
    private int  cascadeFlag = 0; // 级联标志
    /**
     * The zoom coordinates are kept as strings and start as null. They are never parsed or
     * compared here, so the rule that start must be below end is the caller's job.
     */
    private String ptzStartX; // 电子放大起始X坐标
    private String ptzStartY; // 电子放大起始Y坐标
    private String ptzEndX; // 电子放大结束X坐标
    private String ptzEndY; // 电子放大结束Y坐标
    /**
     * This field and the other string fields initialised to empty text start as empty rather than
     * null.
     */
    private String ptzCruisePoint = ""; // 巡航点id
    private String ptzCruiseInput = ""; // 巡航将要添加的被巡航的sOSDId
    private String ptzUserId   = ""; // 云台控制用户id
    /**
     * Starts as null like the zoom coordinates. The 1 to 9 range in its getter comment is not
     * enforced.
     */
    private String ptzYuzhidianNum; // 预置点序号
    private String servAddr = ""; // 服务器地址
    /**
     * Defaults to 0 until setPort is called.
     */
    private int  port; // 服务器端口 --请根据实际端口号加
    private String sessionID       = ""; // sessionID
    private String userId          = ""; // 登陆用userid
    private String cameraID        = ""; // cameraid

    /**
     * 电子放大--起始x坐标 参数要求：1、不为负数；2、不能大于等于结束x坐标
     */
    public String getPtzStartX() {
        return ptzStartX;
    }

    public void setPtzStartX(String ptzStartX) {
        this.ptzStartX = ptzStartX;
    }

    /**
     * 电子放大--起始y坐标 参数要求：1、不为负数；2、不能大于等于结束y坐标
     */
    public String getPtzStartY() {
        return ptzStartY;
    }

    public void setPtzStartY(String ptzStartY) {
        this.ptzStartY = ptzStartY;
    }

    /**
     * 电子放大--结束x坐标 参数要求：1、不为负数；2、不能小于等于起始坐标
     */
    public String getPtzEndX() {
        return ptzEndX;
    }

    public void setPtzEndX(String ptzEndX) {
        this.ptzEndX = ptzEndX;
    }

    /**
     * 电子放大--结束Y坐标 参数要求：1、不为负数；2、不能小于等于起始坐标
     */
    public String getPtzEndY() {
        return ptzEndY;
    }

    public void setPtzEndY(String ptzEndY) {
        this.ptzEndY = ptzEndY;
    }
    /**
     * 巡航点id
     */
    public String getPtzCruisePoint() {
        return ptzCruisePoint;
    }

    public void setPtzCruisePoint(String ptzCruisePoint) {
        this.ptzCruisePoint = ptzCruisePoint;
    }

    /**
     * 要添加巡航点的id和操作类型:值为字符串，分隔字符串内容格式为：操作类型,Id，逗号隔开。
     * 操作类型: ADD=添加. DEL=删除. MOVE=上移. MOVEDOWN=下移. CLEAR=删除所有点.
     */
    public String getPtzCruiseInput() {
        return ptzCruiseInput;
    }

    /**
     * The whole comma-separated operation string, for example ADD followed by a comma and an id,
     * is stored as given with no parsing.
     */
    public void setPtzCruiseInput(String ptzCruiseInput) {
        this.ptzCruiseInput = ptzCruiseInput;
    }

    /**
     * 锁定云台的时长，为秒，如果为-1表示一直锁定 参数要求：不能 小于 -1
     */
    public int getPtzLockTime() {
        return ptzLockTime;
    }

    /**
     * Accepts any int. The documented -1 for a permanent lock and the lower bound of -1 are not
     * checked.
     */
    public void setPtzLockTime(int ptzLockTime) {
        this.ptzLockTime = ptzLockTime;
    }
    /**
     * 云台控制用户id
     */
    public String getPtzUserId() {
        return ptzUserId;
    }

    public void setPtzUserId(String ptzUserId) {
        this.ptzUserId = ptzUserId;
    }

    /**
     * 权限 --1到8 值越大权限越高 参数要求：1-8
     */
    public int getPtzPriority() {
        return ptzPriority;
    }

    /**
     * Accepts any int, although the getter documents 1 to 8.
     */
    public void setPtzPriority(int ptzPriority) {
        this.ptzPriority = ptzPriority;
    }

    /**
     * 速度--1到8 值越大速度越快
     */
    public int getPtzControlSpeed() {
        return ptzControlSpeed;
    }

    public void setPtzControlSpeed(int ptzControlSpeed) {
        this.ptzControlSpeed = ptzControlSpeed;
    }

    /**
     * 预置点序号 参数要求：1-9
     */
    public String getPtzYuzhidianNum() {
        return ptzYuzhidianNum;
    }

    public void setPtzYuzhidianNum(String ptzYuzhidianNum) {
        this.ptzYuzhidianNum = ptzYuzhidianNum;
    }
    /**
     * 参数：0或1 0==start，1==stop；
     */
    public int getPtzStartOrStop() {
        return ptzStartOrStop;
    }

    public void setPtzStartOrStop(int ptzStartOrStop) {
        this.ptzStartOrStop = ptzStartOrStop;
    }
    /**
     * 指令 --value of enum PTZ_Command
     * 
     * @return ptzCommand
     */
    public int getPtzCommand() {
        return ptzCommand;
    }

    public void setPtzCommand(int ptzCommand) {
        this.ptzCommand = ptzCommand;
    }
    /**
     * 服务器地址
     */
    public String getServAddr() {
        return servAddr;
    }

    public void setServAddr(String servAddr) {
        this.servAddr = servAddr;
    }

    /**
     * 服务器端口 --请根据实际端口号加
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * 获取sessionID
     */
    public String getSessionID() {
        return sessionID;
    }

    /**
     * 设置sessionID
     * 
     * @param sessionID
     */
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * 获取登陆用用户id
     */
    public String getUserId() {
        return userId;
    }
    /**
     * 设置登陆用用户id
     * 
     * @param userId
     *        写入参数
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * 获取cameraid
     */
    public String getCameraID() {
        return cameraID;
    }
    /**
     * 设置cameraid
     * 
     * @param cameraID
     *        写入参数
     */
    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }
    /**
     * @return the cascadeFlag
     */
    public int getCascadeFlag() {
        return cascadeFlag;
    }
    /**
     * @param cascadeFlag the cascadeFlag to set
     */
    public void setCascadeFlag(int cascadeFlag) {
        this.cascadeFlag = cascadeFlag;
    }
}

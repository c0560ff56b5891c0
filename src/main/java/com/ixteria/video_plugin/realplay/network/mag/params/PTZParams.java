/*
 * Mutable holder for one PTZ request to the MAG server. RequestData reads the address, port and
 * cascade flag to build the URL, and reads the command, camera, session and per-command fields to
 * build the XML body. Which optional fields reach the body depends on ptzCommand and cascadeFlag.
 * Fields that a command does not need are sent as empty elements, so their values are ignored.
 */
package com.ixteria.video_plugin.realplay.network.mag.params;

public class PTZParams {
    // 拉框放大的起始坐标，结束坐标
    private String ptzStartX;
    /**
     * The four coordinates default to null and go into Param1 to Param4 only when ptzCommand is
     * 99.
     */
    private String ptzStartY;
    private String ptzEndX;
    private String ptzEndY;
    /**
     * Cruise point and input are sent only for commands 31 and 32, and only when cascadeFlag is 0.
     */
    private String ptzCruisePoint = "";
    private String ptzCruiseInput = "";
    /**
     * Sent as ILockTime only for command 200 and only when cascadeFlag is 0.
     */
    private int ptzLockTime;
    /**
     * Written as IUserId only when cascadeFlag is 0.
     */
    private String ptzUserId = "";
    /**
     * Sent as IPriority for every command.
     */
    private int ptzPriority;
    /**
     * Sent as ISpeed only for commands 11 to 16 and 21 to 29.
     */
    private int ptzControlSpeed;
    /**
     * Sent for commands 8, 9, 31, 32 and 37 to 39, as IIndex when cascadeFlag is 0 and as
     * IPresetIndex otherwise.
     */
    private String ptzYuzhidianNum;// 预置点号
    /**
     * Sent as IAction for commands 2 to 7, 11 to 16 and 21 to 29.
     */
    private int ptzStartOrStop;// 启动或停止
    private int ptzCommand;// 云台命令字
    private String servAddr = "";// mag的地址
    /**
     * Zero or less leaves the port out of the URL.
     */
    private int port;// mag的端口号
    /**
     * Written as SessionId only when cascadeFlag is 0.
     */
    private String sessionID = "";
    private String userId = "";
    private String cameraID = "";// 摄像机编号
    /**
     * Only the value 1 selects command 17 in the XML, while only 0 adds SessionId, IIndex, IUserId
     * and the lock and cruise fields and picks the /mag/ptz path.
     */
    private int cascadeFlag = 0;// 级联标识(0:非级联,1:级联)

    public String getPtzStartX() {
        return ptzStartX;
    }

    public void setPtzStartX(String ptzStartX) {
        this.ptzStartX = ptzStartX;
    }

    public String getPtzStartY() {
        return ptzStartY;
    }

    public void setPtzStartY(String ptzStartY) {
        this.ptzStartY = ptzStartY;
    }

    public String getPtzEndX() {
        return ptzEndX;
    }

    public void setPtzEndX(String ptzEndX) {
        this.ptzEndX = ptzEndX;
    }

    public String getPtzEndY() {
        return ptzEndY;
    }

    public void setPtzEndY(String ptzEndY) {
        this.ptzEndY = ptzEndY;
    }

    public String getPtzCruisePoint() {
        return ptzCruisePoint;
    }

    public void setPtzCruisePoint(String ptzCruisePoint) {
        this.ptzCruisePoint = ptzCruisePoint;
    }

    public String getPtzCruiseInput() {
        return ptzCruiseInput;
    }

    public void setPtzCruiseInput(String ptzCruiseInput) {
        this.ptzCruiseInput = ptzCruiseInput;
    }

    public int getPtzLockTime() {
        return ptzLockTime;
    }

    public void setPtzLockTime(int ptzLockTime) {
        this.ptzLockTime = ptzLockTime;
    }

    public String getPtzUserId() {
        return ptzUserId;
    }

    public void setPtzUserId(String ptzUserId) {
        this.ptzUserId = ptzUserId;
    }

    public int getPtzPriority() {
        return ptzPriority;
    }

    public void setPtzPriority(int ptzPriority) {
        this.ptzPriority = ptzPriority;
    }

    public int getPtzControlSpeed() {
        return ptzControlSpeed;
    }

    public void setPtzControlSpeed(int ptzControlSpeed) {
        this.ptzControlSpeed = ptzControlSpeed;
    }

    public String getPtzYuzhidianNum() {
        return ptzYuzhidianNum;
    }

    public void setPtzYuzhidianNum(String ptzYuzhidianNum) {
        this.ptzYuzhidianNum = ptzYuzhidianNum;
    }

    public int getPtzStartOrStop() {
        return ptzStartOrStop;
    }

    public void setPtzStartOrStop(int ptzStartOrStop) {
        this.ptzStartOrStop = ptzStartOrStop;
    }

    public int getPtzCommand() {
        return ptzCommand;
    }

    public void setPtzCommand(int ptzCommand) {
        this.ptzCommand = ptzCommand;
    }

    public String getServAddr() {
        return servAddr;
    }

    public void setServAddr(String servAddr) {
        this.servAddr = servAddr;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public int getCascadeFlag() {
        return cascadeFlag;
    }

    public void setCascadeFlag(int cascadeFlag) {
        this.cascadeFlag = cascadeFlag;
    }
}

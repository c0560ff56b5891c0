/*
 * Holds paging and has-more state for browsing one control unit: the current unit id, page
 * counters for control units and cameras, and whether each list may still have more. init resets
 * both pages to 1 and both statuses to having data. The fixed page size of 20 is what
 * ResourceModel compares result counts against.
 */
package com.ixteria.video_plugin.resource.organizestructure.bean;

public class ResourceConfig {
    /**
     * Sentinel written into marker rows, as totalNum for control units and as the camera id string
     * "-404".
     */
    public static final int NOT_HAVE_DATA = -404;

    /**
     * Share values with ResourceConstant.SUCCESS (200) and NO_DATA (201), which ResourceModel
     * compares the statuses against.
     */
    public static final int HAVE_CONTROL_DATA = 200;

    public static final int NO_CONTROL_DATA = 201;

    public static final int HAVE_CAMERA_DATA = 200;

    public static final int NO_CAMERA_DATA = 201;

    public static final int CURRENT_PAGE = 1;

    private final int numberPerPager = 20;

    private int curControlUnitID;

    /**
     * Both page counters stay 0 until initCurPage or init sets them to 1.
     */
    private int curControlUnitPage;

    private int curCameraPage;

    // 控制单元下一页状态
    private int controlUnitInfoStatus = HAVE_CONTROL_DATA;

    // 监控点下一页状态
    private int cameraInfoStatus = HAVE_CAMERA_DATA;

    public int getCurControlUnitID() {
        return curControlUnitID;
    }

    public void setCurControlUnitID(int curControlUnitID) {
        this.curControlUnitID = curControlUnitID;
    }

    public void initCurPage() {
        curCameraPage = CURRENT_PAGE;
        curControlUnitPage = CURRENT_PAGE;
    }

    public int getNumberPerPager() {
        return this.numberPerPager;
    }

    public void curCameraPageAdd() {
        curCameraPage++;
    }

    public void curControlUnitPageAdd() {
        curControlUnitPage++;
    }

    public int getControlUnitInfoStatus() {
        return this.controlUnitInfoStatus;
    }

    public void setControlUnitInfoStatus(int controlUnitInfoStatus) {
        this.controlUnitInfoStatus = controlUnitInfoStatus;
    }

    public int getCameraInfoStatus() {
        return this.cameraInfoStatus;
    }

    public void setCameraInfoStatus(int cameraInfoStatus) {
        this.cameraInfoStatus = cameraInfoStatus;
    }

    public int getCurControlUnitPage() {
        return curControlUnitPage;
    }

    public int getCurCameraPage() {
        return curCameraPage;
    }

    public void initResourceStatus() {
        this.controlUnitInfoStatus = HAVE_CONTROL_DATA;
        this.cameraInfoStatus = HAVE_CAMERA_DATA;
    }

    public void init() {
        initCurPage();

        initResourceStatus();
    }
}

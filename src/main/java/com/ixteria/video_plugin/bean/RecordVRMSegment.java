/*
 * Describes one recording segment: start and end as ABS_TIME values, a record type, and a lock
 * flag and play URL that can only be set here.
 */
package com.ixteria.video_plugin.bean;

/**
 * VRM 录像段
 */
public class RecordVRMSegment {
    /**
     * Both times are null until set, so a caller needs a set value before reading its fields.
     */
    private ABS_TIME startTime;
    private ABS_TIME endTime;
    private int recordType;
    private boolean isLocked;
    private String playUrl;

    public ABS_TIME getStartTime() {
        return startTime;
    }

    public void setStartTime(ABS_TIME startTime) {
        this.startTime = startTime;
    }

    public ABS_TIME getEndTime() {
        return endTime;
    }

    public void setEndTime(ABS_TIME endTime) {
        this.endTime = endTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}

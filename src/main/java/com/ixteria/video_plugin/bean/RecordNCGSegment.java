/*
 * Describes one recording segment: begin and end times kept as raw text, a numeric record type,
 * and a name that can only be set.
 */
package com.ixteria.video_plugin.bean;

/**
 * 无纸化（NCG）录像段
 */
public class RecordNCGSegment {
    /**
     * These texts can be turned into fields with ABS_TIME's String constructor.
     */
    private String beginTime;
    private String endTime;
    private int recordType;
    private String name;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Carries the result of a recording query as public fields: the segment lists, query indexes,
 * daylight-saving details, counts and a completion flag. Only the two Calendar bounds of the
 * timeline are private and are reached through setters and getters. These store and return the
 * same reference without copying it, so a caller that changes a returned Calendar also changes
 * this object.
 */
package com.ixteria.video_plugin.bean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 录像点的数据类
 * 
 */
public class RecordInfo extends BaseResult {

    /**
     * List<RecordVRMSegment> recSegmentList 录像段列表
     */
    public List<RecordVRMSegment> recSegmentList = new ArrayList<RecordVRMSegment>();
    /**
     * 查询的起始index
     */
    public int formIndex;
    /**
     * 查询的结束index
     */
    public int toIndex;
    /**
     * 查询的存储类型
     */
    public int queryType;
    /**
     * 开始进行夏令时的时间 时分
     */
    public String dayLightStart;
    /**
     * 结束夏令时的时间 时分
     */
    public String dayLightEnd;
    /**
     * 夏令时偏移量(分钟)
     */
    public long dayLightMinute;
    /**
     * 实际返回的文件总数 Count
     */
    public int realFileNum;
    /**
     * 段记录列表类的总个数 Count
     */
    public int segmentCount;
    /**
     * 查询的结果是否全部返回 true(全部返回) false(未全部返回)
     */
    public boolean isRecvAll = true;
    /**
     * 录像段播放的url
     */
    public String segmentListPlayUrl = null;

    /**
     * List<RecordNCGSegment> recordNCGSegments 无纸化查询获得的录像段列表
     */
    public List<RecordNCGSegment> recordNCGSegments = new ArrayList<RecordNCGSegment>();

    /**
     * Both timeline bounds start as null and stay null until their setters are called.
     */
    private Calendar firstBeginTime;
    private Calendar lastEndTime;

    /**
     * 设置时间轴开始时间
     * 
     * @param firstBeginTime
     */
    public void setFirstBeginTime(Calendar firstBeginTime) {
        // Any reference is accepted, including null.
        this.firstBeginTime = firstBeginTime;
    }

    /**
     * 设置时间轴结束时间
     * 
     * @param lastEndTime
     */
    public void setLastEndTime(Calendar lastEndTime) {
        this.lastEndTime = lastEndTime;
    }

    /**
     * 获取时间轴开始时间
     * 
     * @return
     */
    public Calendar getFirstBeginTime() {
        return firstBeginTime;
    }

    /**
     * 获取时间轴结束时间
     * 
     * @return
     */
    public Calendar getLastEndTime() {
        return lastEndTime;
    }
}

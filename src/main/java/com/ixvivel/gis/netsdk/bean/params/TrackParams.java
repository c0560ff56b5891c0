/*
 * Holds the address, session ID, index code and a start and end time for a track request. The
 * times are kept as raw strings with no parsing or ordering check, so nothing here makes StartTime
 * precede EndTime or fit any format. Every field is null until it is set.
 */
package com.ixvivel.gis.netsdk.bean.params;

public class TrackParams {

    private String Address;
    private String EndTime;
    private String IndexCode;
    private String SessionID;
    private String StartTime;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public String getIndexCode() {
        return IndexCode;
    }

    public void setIndexCode(String indexCode) {
        IndexCode = indexCode;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
}

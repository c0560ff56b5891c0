/*
 * Holds the address, index code and session ID for a real-time GPS request as plain get/set
 * strings. Nothing here parses or checks them, and each stays null until set.
 */
package com.ixvivel.gis.netsdk.bean.params;

public class GpsRealParams {
    private String Address;
    private String IndexCode;
    private String SessionID;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getIndexCode() {
        return IndexCode;
    }

    public void setIndexCode(String indexCode) {
        IndexCode = indexCode;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }
}

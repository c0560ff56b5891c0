/*
 * Holds the server address and session ID for a default tile map request as plain get/set strings
 * that stay null until set.
 */
package com.ixvivel.gis.netsdk.bean.params;

public class DefaultTileMapParams {
    private String Address;
    private String SessionID;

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
}

/*
 * Holds the application net ID, MSP address, node type and session ID for a GIS server request as
 * plain get/set strings. No value is checked or defaulted, so each field stays null until its
 * setter is called.
 */
package com.ixvivel.gis.netsdk.bean.params;

public class GisServerParams {

    private String AppNetId;
    private String MspAddress;
    private String NodeType;
    private String sessionID;

    public String getAppNetId() {
        return AppNetId;
    }

    public void setAppNetId(String appNetId) {
        AppNetId = appNetId;
    }

    public String getMspAddress() {
        return MspAddress;
    }

    public void setMspAddress(String mspAddress) {
        MspAddress = mspAddress;
    }

    public String getNodeType() {
        return NodeType;
    }

    public void setNodeType(String nodeType) {
        NodeType = nodeType;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}

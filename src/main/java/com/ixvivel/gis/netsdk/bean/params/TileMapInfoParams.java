/*
 * Holds the address, session ID, tile map name and net zone ID for a tile map information request.
 * Each field is a plain string with a getter and setter, with no checks and no default, so an
 * unset value stays null.
 */
package com.ixvivel.gis.netsdk.bean.params;

public class TileMapInfoParams {
    private String Address;
    private String SessionID;
    private String TileMapName;
    private String netZoneId;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getNetZoneId() {
        return netZoneId;
    }

    public void setNetZoneId(String netZoneId) {
        this.netZoneId = netZoneId;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public String getTileMapName() {
        return TileMapName;
    }

    public void setTileMapName(String tileMapName) {
        TileMapName = tileMapName;
    }
}

/*
 * Plain mutable holder for the fields of a map resource query, filled through its setters and read
 * back through its getters. No setter checks, trims or copies its argument, so a field never set
 * stays null and an empty string is kept as given, distinct from null.
 */
package com.ixvivel.gis.netsdk.bean.params;

/**
 * Holder for a map resource query. SearchKey is always sent; ResType, SubResType, Geometry and
 * UserId only when not empty.
 */
public class CamerasParams {
    /**
     * Address and SessionID sit beside the query fields; each of the seven fields is a bare string
     * read back exactly as it was set.
     */
    private String Address;
    private String SessionID;
    private String SearchKey;
    private String ResType;
    private String SubResType;
    private String Geometry;
    private String UserId;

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

    public String getSearchKey() {
        return SearchKey;
    }

    public void setSearchKey(String searchKey) {
        SearchKey = searchKey;
    }

    public String getResType() {
        return ResType;
    }

    public void setResType(String resType) {
        ResType = resType;
    }

    public String getSubResType() {
        return SubResType;
    }

    public void setSubResType(String subResType) {
        SubResType = subResType;
    }

    public String getGeometry() {
        return Geometry;
    }

    public void setGeometry(String geometry) {
        Geometry = geometry;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}

package com.ixvivel.gis.netsdk.bean.results;

/**
 * GIS server address and port read from the MSP getServiceNode reply.
 */
public class GisServerResult {
    private String Address;
    private String Port;

    public void setAddress(String address) {
        Address = address;
    }

    public void setPort(String port) {
        Port = port;
    }
}

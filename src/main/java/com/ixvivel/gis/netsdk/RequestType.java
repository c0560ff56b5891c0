package com.ixvivel.gis.netsdk;

/**
 *  接口请求类型
 */
public class RequestType {
}

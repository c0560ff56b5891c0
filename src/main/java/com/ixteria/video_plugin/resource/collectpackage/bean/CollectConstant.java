/*
 * Status codes for favorites requests, matching CollectConfig's HAVE_DATA and NO_DATA.
 */
package com.ixteria.video_plugin.resource.collectpackage.bean;

public class CollectConstant {
    //请求成功
    public static final int SUCCESS = 200;

    //没有数据
    public static final int NO_DATA = 201;
}

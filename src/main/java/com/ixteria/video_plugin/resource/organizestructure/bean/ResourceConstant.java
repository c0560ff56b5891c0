/*
 * Status codes that ResourceModel compares ResourceConfig's list statuses against.
 */
package com.ixteria.video_plugin.resource.organizestructure.bean;

public class ResourceConstant {

    public static final int SUCCESS = 200;
    public static final int NO_DATA = 201;

}

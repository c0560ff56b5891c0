/*
 * Callback that receives an integer code and an object for PTZ operations.
 */
package com.ixteria.video_plugin.realplay.model.intf;

public interface IPTZModelCallBack {
    public void ptzCallBack(int code,Object obj);

}

/*
 * Single hook through which the list model reports a coded result and its payload.
 */
package com.vallaren.file_plugin.video.model.intf;

public interface IVideoModelCallBack {
    void callback(int requestResult, Object ret);
}

/*
 * Declares a single callback that carries a result code and an untyped payload.
 */
package com.vallaren.file_plugin.photo.model.intf;

public interface IPhotoModelCallBack {
    void callback(int result, Object object);
}

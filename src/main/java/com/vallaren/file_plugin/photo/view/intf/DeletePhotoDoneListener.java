/*
 * Single callback with no arguments and no return value.
 */
package com.vallaren.file_plugin.photo.view.intf;

public interface DeletePhotoDoneListener {
    void onDeletePhotoDoneListener();
}

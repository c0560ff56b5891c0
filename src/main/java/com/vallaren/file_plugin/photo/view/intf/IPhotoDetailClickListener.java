/*
 * Single callback with no arguments and no return value, for implementers to supply.
 */
package com.vallaren.file_plugin.photo.view.intf;

public interface IPhotoDetailClickListener {

    void onPhotoDetailClick();
}

/*
 * Callback contract with five void methods: one receives the clicked PhotoInfo and four take no
 * arguments.
 */
package com.vallaren.file_plugin.photo.view.intf;

import com.vallaren.file_plugin.photo.bean.PhotoInfo;

public interface IPhotoAdapterCallBack {

    void photoItemClickCallBack(PhotoInfo photoInfo);

    void photoItemSelectAllCallBack();

    void photoItemSelectCancelCallBack();

    void photoItemSelectCallBack();

    void photoDeleteAllCallBack();
}

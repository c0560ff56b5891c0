/*
 * View contract with four void update methods: one takes a PhotoInfo list, one takes a list plus a
 * single PhotoInfo, and two take nothing.
 */
package com.vallaren.file_plugin.photo.view.intf;

import com.vallaren.file_plugin.photo.bean.PhotoInfo;

import java.util.ArrayList;

public interface IPhotoDetailView {

    void updateGetListSuccessView(ArrayList<PhotoInfo> listData);

    void updateDeleteSuccessView(ArrayList<PhotoInfo> dataList, PhotoInfo photoInfo);

    void updateDeleteFailView();

    void updateNoPhotoView();

}

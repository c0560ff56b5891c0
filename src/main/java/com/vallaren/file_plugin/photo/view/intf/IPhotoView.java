/*
 * View contract with three void update methods: one receives a PhotoListItem, one a PhotoInfo
 * list, and one takes no arguments.
 */
package com.vallaren.file_plugin.photo.view.intf;

import com.vallaren.file_plugin.photo.bean.PhotoInfo;
import com.vallaren.file_plugin.photo.bean.PhotoListItem;

import java.util.ArrayList;

public interface IPhotoView {

    void updateLoadPhotoSuccessView(PhotoListItem photoListItem);

    void updateNoPhotoView();

    void updateDeleteSuccessView(ArrayList<PhotoInfo> deleteList);
}

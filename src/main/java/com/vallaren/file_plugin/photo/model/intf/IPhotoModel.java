/*
 * Declares photo-model operations: starting a load, finding an item's index, and deleting photos
 * by info list or by thumbnail path list.
 */
package com.vallaren.file_plugin.photo.model.intf;

import com.vallaren.file_plugin.photo.bean.PhotoInfo;

import java.util.ArrayList;

public interface IPhotoModel {
    void startLoadPhotos();
    int getItemIndex(PhotoInfo photoInfo);
    void deletePhotoList(ArrayList<PhotoInfo> selectList);
    void deleteByThumbPath(ArrayList<String> thumPathList);
}

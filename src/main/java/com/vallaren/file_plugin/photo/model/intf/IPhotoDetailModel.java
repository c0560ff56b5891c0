/*
 * Declares photo-detail model operations: loading a list, reading a name or path by index, and
 * deleting by index.
 */
package com.vallaren.file_plugin.photo.model.intf;

import java.util.ArrayList;

public interface IPhotoDetailModel {
    void getPhotoList();
    String getCurrentPhotoName(int mCurrentIndex);
    String getCurrentPhotoPath(int mCurrentIndex);
    void deletePhoto(int mCurrentIndex);
    ArrayList<String> getDeleteThumbPathList();
}

/*
 * Declares how a photo-detail model reports back: a result code with an untyped payload, or delete
 * success or failure.
 */
package com.vallaren.file_plugin.photo.model.intf;

import com.vallaren.file_plugin.photo.bean.PhotoInfo;

import java.util.ArrayList;

public interface IPhotoDetailModelCallBack {
    void callback(int result, Object object);
    void deletePhotoSuccess(ArrayList<PhotoInfo> photoList, PhotoInfo deleteInfo);
    void deletePhotoFail();
}

/*
 * Connects a photo list view to a PhotoModel created in the constructor, with this presenter as
 * its callback. View-side calls are forwarded to the model, and delete requests are dropped when
 * their list is null or empty. Results return through callback, which maps each result code to a
 * view update. Each forward and each view update is skipped when the matching reference is null.
 */
package com.vallaren.file_plugin.photo.presenter;

import android.content.Context;

import com.vallaren.file_plugin.photo.bean.PhotoConstant;
import com.vallaren.file_plugin.photo.bean.PhotoInfo;
import com.vallaren.file_plugin.photo.bean.PhotoListItem;
import com.vallaren.file_plugin.photo.model.PhotoModel;
import com.vallaren.file_plugin.photo.model.intf.IPhotoModel;
import com.vallaren.file_plugin.photo.model.intf.IPhotoModelCallBack;
import com.vallaren.file_plugin.photo.view.intf.IPhotoView;

import java.util.ArrayList;

public class PhotoPresenter implements IPhotoModelCallBack {
    private Context mContext = null;
    private IPhotoView mPhotoView = null;
    private IPhotoModel mPhotoModel = null;

	public PhotoPresenter(Context context, IPhotoView view) {
    	mContext = context;
    	mPhotoView = view;
    	mPhotoModel = new PhotoModel(context, this);
    }

    public void loadPhotos() {
    	if(mPhotoModel != null) {
    		mPhotoModel.startLoadPhotos();
        }
    }
    public int getItemIndex(PhotoInfo photoInfo) {
        // Falls back to 0 when there is no model, which cannot be told apart from a match at the
        // first position.
        int index = 0;
    	if(mPhotoModel != null) {
    		index = mPhotoModel.getItemIndex(photoInfo);
        }
    	return index;
    }
    public void deletePhotoList(ArrayList<PhotoInfo> selectList){
        // Null or empty selections stop here, so this presenter never hands them to the model.
        if(selectList != null && selectList.size() > 0) {
            if (mPhotoModel != null) {
                mPhotoModel.deletePhotoList(selectList);
            }
        }
    }

    public void deleteByThumbPath(ArrayList<String> thumPathList){
        // Applies the same null-or-empty guard as deletePhotoList, here to thumbnail paths.
        if(thumPathList != null && thumPathList.size() > 0) {
            if (mPhotoModel != null) {
                mPhotoModel.deleteByThumbPath(thumPathList);
            }
        }
    }

    @Override
    public void callback(int result, Object object) {
        // Codes not listed below reach default and produce no view update.
        switch (result) {
            // no photo available
            case PhotoConstant.GET_NO_DATE_FILE:
            	if(mPhotoView != null) {
            		mPhotoView.updateNoPhotoView();
                }
                break;
            // photos loaded
            case PhotoConstant.GET_SAME_DAY_PHOTO_SUCCESS:
            	if(mPhotoView != null) {
            		// The payload for this code must be a PhotoListItem; any other type throws
            		// ClassCastException here.
            		mPhotoView.updateLoadPhotoSuccessView((PhotoListItem)object);
                }
                break;
            // photos deleted
            case PhotoConstant.DELETE_PHOTO_LIST_SUCCESS:
                if(mPhotoView != null) {
                    // Only the ArrayList type is checked; PhotoInfo elements are not verified until
                    // read.
                    mPhotoView.updateDeleteSuccessView((ArrayList<PhotoInfo>)object);
                }
                break;
            default:
                break;
        }
    }

}

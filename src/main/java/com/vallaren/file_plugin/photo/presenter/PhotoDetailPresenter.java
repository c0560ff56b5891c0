/*
 * Sits between a photo detail view and a PhotoDetailModel that it creates itself, passing itself
 * in as the model's callback. The view sets the current index, then calls the load, read or delete
 * methods, and each of these forwards mCurrentIndex to the model. Results come back through
 * callback, deletePhotoSuccess and deletePhotoFail, which update the view. Until setCurrentIndex
 * is called, every index-based call acts on index 0.
 */
package com.vallaren.file_plugin.photo.presenter;

import android.content.Context;

import com.vallaren.file_plugin.photo.bean.PhotoConstant;
import com.vallaren.file_plugin.photo.bean.PhotoInfo;
import com.vallaren.file_plugin.photo.model.PhotoDetailModel;
import com.vallaren.file_plugin.photo.model.intf.IPhotoDetailModel;
import com.vallaren.file_plugin.photo.model.intf.IPhotoDetailModelCallBack;
import com.vallaren.file_plugin.photo.view.intf.IPhotoDetailView;

import java.util.ArrayList;

public class PhotoDetailPresenter implements IPhotoDetailModelCallBack {
    private static final String TAG = PhotoDetailPresenter.class.getSimpleName();
    private Context mContext = null;
    private IPhotoDetailView mIPhotoDetailView = null;
    private IPhotoDetailModel mIPhotoDetailModel = null;
    /**
     * Not range-checked here, so any bounds handling is left to the model.
     */
    private int mCurrentIndex = 0;

	public PhotoDetailPresenter(Context context, IPhotoDetailView view) {
    	mContext = context;
    	mIPhotoDetailView = view;
    	// The view is assigned before the model is built, so any callback the model makes from its
    	// constructor already reaches a set view.
    	mIPhotoDetailModel = new PhotoDetailModel(context, this);
    }

    public void getPhotoList() {
    	if(mIPhotoDetailModel != null) {
    		mIPhotoDetailModel.getPhotoList();
    	}
    }

    public String getCurrentPhotoName() {
        // An empty string is substituted only when there is no model; whatever the model returns,
        // including null, is passed through.
        String name = "";
        if(mIPhotoDetailModel != null){
            name = mIPhotoDetailModel.getCurrentPhotoName(mCurrentIndex);
        }
        return name;
    }

    public String getCurrentPhotoPath() {
        String path = "";
        if(mIPhotoDetailModel != null){
            path = mIPhotoDetailModel.getCurrentPhotoPath(mCurrentIndex);
        }
        return path;
    }

    public int getCurrentIndex(){
        return mCurrentIndex;
    }

    public void setCurrentIndex(int index){
        mCurrentIndex = index;
    }

    /**
     * Returns nothing, so the view learns the outcome only if the model calls deletePhotoSuccess
     * or deletePhotoFail.
     */
    public void deletePhoto() {
    	if(mIPhotoDetailModel != null){
    	    mIPhotoDetailModel.deletePhoto(mCurrentIndex);
        }
    }

    public ArrayList<String> getDeleteThumbPathList() {
        // Unlike the name and path getters, this yields null rather than an empty value when there
        // is no model.
        ArrayList<String> path = null;
        if(mIPhotoDetailModel != null){
            path = mIPhotoDetailModel.getDeleteThumbPathList();
        }
        return path;
    }

    @Override
    public void deletePhotoSuccess(ArrayList<PhotoInfo> photoList, PhotoInfo deleteInfo) {
    	if(mIPhotoDetailView != null) {
            mIPhotoDetailView.updateDeleteSuccessView(photoList, deleteInfo);
        }
    }
    @Override
    public void deletePhotoFail() {
    	if(mIPhotoDetailView != null) {
    		mIPhotoDetailView.updateDeleteFailView();
    	}
    }

    @Override
    public void callback(int result, Object object) {
        // Only the two list-loading codes are acted on; any other code is ignored.
        switch (result) {
            // no photo available
            case PhotoConstant.GET_NO_PHOTO_SUCCESS:
            	if(mIPhotoDetailView != null) {
            		mIPhotoDetailView.updateNoPhotoView();
                }
                break;
            // photo list loaded
            case PhotoConstant.GET_ORIGINAL_PHOTO_LIST_SUCCESS:
            	if(mIPhotoDetailView != null) {
            		// The cast checks only the ArrayList type, so a wrong element type fails
            		// later, when the view reads an element.
            		mIPhotoDetailView.updateGetListSuccessView((ArrayList<PhotoInfo>)object);
                }
                break;
            default:
                break;
        }
    }
}

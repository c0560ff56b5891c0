/*
 * Connects the video list view to VideoModel. It forwards load and delete requests, and the
 * model's coded results come back through callback, which routes them to the view. Delete requests
 * with a null or empty list are dropped before reaching the model.
 */
package com.vallaren.file_plugin.video.presenter;

import android.content.Context;

import com.vallaren.file_plugin.video.bean.VideoConstant;
import com.vallaren.file_plugin.video.bean.VideoInfo;
import com.vallaren.file_plugin.video.bean.VideoListItem;
import com.vallaren.file_plugin.video.model.VideoModel;
import com.vallaren.file_plugin.video.model.intf.IVideoModel;
import com.vallaren.file_plugin.video.model.intf.IVideoModelCallBack;
import com.vallaren.file_plugin.video.view.intf.IVideoView;

import java.util.ArrayList;

public class VideoPresenter implements IVideoModelCallBack {
    private Context mContext = null;
    private IVideoView mIView;
    private IVideoModel mModel;

    public VideoPresenter(Context context, IVideoView IView){
        this.mContext = context;
        this.mIView = IView;
        mModel = new VideoModel(this.mContext, this);
    }

    /**
     * 开始加载视频缩略图列表
     */
    public void startLoadVideoInfoList() {
        if (mModel != null) {
            // Returns nothing directly; the thumbnails come back through callback, either as
            // VideoListItem payloads or as GET_NO_DATE_FILE.
            mModel.startLoadVideoThums();
        }
    }

    /**
     * 获取Item在列表中的位置
     * @param itemVideo 需要查找的对象
     * @return 位置，无模型时为0
     */
    public int getItemIndex(VideoInfo itemVideo){
        // Falls back to 0 without a model, which looks the same as the first item.
        return (mModel == null) ? 0 : mModel.getItemIndex(itemVideo);
    }

    /**
     * 删除选中的视频
     * @param deleteItemArrayList 选中的删除的视频集合
     */
    public void deleteVideoList(ArrayList<VideoInfo> deleteItemArrayList) {
        // Null or empty selections never reach the model, so no callback follows for them.
        if (deleteItemArrayList != null && deleteItemArrayList.size() > 0 && mModel != null) {
            mModel.deleteVideoList(deleteItemArrayList);
        }
    }

    /**
     * 根据缩略图地址删除视频
     * @param thumPathList 缩略图列表
     */
    public void deleteByThumbPath(ArrayList<String> thumPathList) {
        // Same guard as deleteVideoList, applied to thumbnail paths.
        if (thumPathList != null && thumPathList.size() > 0 && mModel != null) {
            mModel.deleteByThumbPath(thumPathList);
        }
    }

    @Override
    public void callback(int requestResult, Object ret){
        // ret is cast according to the result code: a VideoListItem for
        // GET_SAME_DAY_VIDEO_SUCCESS, a raw ArrayList for DELETE_VIDEO_LIST_SUCCESS. A payload of
        // another type throws ClassCastException.
        switch (requestResult){
            case VideoConstant.GET_SAME_DAY_VIDEO_SUCCESS:
                if (mIView != null) {
                    mIView.updateAdapter((VideoListItem) ret);
                }
                break;

            // The payload is not read for this code.
            case VideoConstant.GET_NO_DATE_FILE:
                if (mIView != null) {
                    mIView.updateNoVideoView();
                }
                break;

            case VideoConstant.DELETE_VIDEO_LIST_SUCCESS:
                if (mIView != null) {
                    mIView.updateDeleteListSuccessView((ArrayList) ret);
                }
                break;

            // Unhandled codes are ignored.
            default:
                break;
        }
    }
}

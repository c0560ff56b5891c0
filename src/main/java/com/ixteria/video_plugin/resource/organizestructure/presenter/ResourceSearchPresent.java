/*
 * Runs camera text searches and camera-detail lookups on background threads and sends the results
 * to an ICameraSearchDialog view. Each search method starts an AsyncTask whose doInBackground
 * calls ResourceSearchModel, built once from the ServerInfo. Its onPostExecute then shows a toast
 * on failure, advances the SearchConfig page when rows came back, and passes the list to
 * updateCameraData. Failure toasts read the model's current error code and description after the
 * background call. Search-history calls go straight to CameraSearchHistoryModel on the caller's
 * thread.
 */
package com.ixteria.video_plugin.resource.organizestructure.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.SearchConfig;
import com.ixteria.video_plugin.resource.organizestructure.model.CameraSearchHistoryModel;
import com.ixteria.video_plugin.resource.organizestructure.model.ResourceSearchModel;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.ICameraSearchDialog;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;

import java.util.List;

/**
 * 搜索功能的presenter类
 */
public class ResourceSearchPresent {
    private static final String TAG = "ResourceSearchPresent";
    private final ResourceSearchModel mResourceSearchModel;
    private final ICameraSearchDialog mCameraSearchDialog;
    private final Context mContext;
    private final CameraSearchHistoryModel mCameraSearchHistoryModel;

    public ResourceSearchPresent(ICameraSearchDialog cameraSearchDialog, ServerInfo serverInfo, Context context) {
        this.mContext = context;
        this.mCameraSearchDialog = cameraSearchDialog;
        // One model per presenter, so the getErrorCode and getErrorDesc values read in the
        // callbacks belong to the latest request made through this instance.
        mResourceSearchModel = new ResourceSearchModel(serverInfo);
        mCameraSearchHistoryModel = new CameraSearchHistoryModel(context);
    }

    /**
     * text模糊搜索摄像头信息
     *
     * @param searchConfig
     */
    public void searchCameraByText(final SearchConfig searchConfig) {
        // doInBackground runs on a worker thread and onPostExecute on the UI thread, so the toasts
        // and the dialog are touched only in onPostExecute.
        new AsyncTask<Void, Void, List<ControlUnitInfo>>() {
            @Override
            protected List<ControlUnitInfo> doInBackground(Void... params) {
                // Empty or null text skips the network call and returns null; onPostExecute then
                // sees empty text again and asks the user for a search key instead of showing a
                // server error.
                if (TextUtils.isEmpty(searchConfig.getSearchText())) {
                    return null;
                }
                return mResourceSearchModel.searchCameraByText(searchConfig);
            }

            @Override
            protected void onPostExecute(List<ControlUnitInfo> cameraInfoList) {
                super.onPostExecute(cameraInfoList);
                // A null result and an empty list are handled the same way; only the search text
                // decides which toast appears.
                if (cameraInfoList == null || cameraInfoList.size() == 0) {
                    if (TextUtils.isEmpty(searchConfig.getSearchText())) {
                        showToastNoSearchText();
                    } else {
                        showToast(mResourceSearchModel.getErrorCode(), R.string.search_camera_fail, mResourceSearchModel.getErrorDesc());
                    }
                }

                // The page counter moves only when rows came back, so the next pull-up asks for
                // the following page, while an empty page leaves it unchanged and a retry requests
                // the same page.
                if (searchConfig != null && cameraInfoList != null && cameraInfoList.size() > 0) {
                    searchConfig.curPageAdd();
                }

                // Runs even for a null or empty list, so the view is updated on every outcome;
                // this method passes 1 where onPullUpToRefresh passes 3.
                if (mCameraSearchDialog != null) {
                    mCameraSearchDialog.updateCameraData(cameraInfoList, 1);
                }
            }
        }.execute();
    }

    private void showToastNoSearchText() {
        if (mContext != null) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.input_search_key));
        }
    }

    /**
     * 获取摄像头的详细信息
     * @param cameraId
     */
    public void getCameraDetailInfo(final String cameraId) {

        new AsyncTask<Void, Void, CameraDetailInfo>() {

            @Override
            protected CameraDetailInfo doInBackground(Void... params) {
                return mResourceSearchModel.getCameraDetailInfo(cameraId);
            }

            @Override
            protected void onPostExecute(CameraDetailInfo cameraDetailInfo) {
                super.onPostExecute(cameraDetailInfo);
                // A null result uses the model's error code with an empty description, a
                // non-success result code uses the info's own code and description, and only a
                // success reaches showCameraInfo; both failure paths tell the view before showing
                // the toast.
                if (cameraDetailInfo == null) {
                    CLog.d(TAG, "getCameraDetailInfo()::fail,cameraDetailInfo is null");
                    showCameraInfoFail();
                    showToast(mResourceSearchModel.getErrorCode(), R.string.realplay_get_cameradetail_fail, "");
                } else if (cameraDetailInfo.getResultCode() != VideoPluginConstants.NetWorkError.NETWORK_SUCCESS) {
                    showCameraInfoFail();
                    showToast(cameraDetailInfo.getResultCode(), R.string.realplay_get_cameradetail_fail, cameraDetailInfo.getDesc());
                } else if (mCameraSearchDialog != null) {
                    mCameraSearchDialog.showCameraInfo(cameraDetailInfo);
                }
            }
        }.execute();

    }

    private void showCameraInfoFail() {
        if (mCameraSearchDialog != null) {
            mCameraSearchDialog.showCameraInfoFail();
        }
    }

    /**
     * 上拉加载时,重新获取摄像头的list信息
     *
     * @param searchConfig
     */
    public void onPullUpToRefresh(final SearchConfig searchConfig) {
        // Same flow as searchCameraByText, except for the load_camera_fail message and the value 3
        // passed to updateCameraData.
        new AsyncTask<Void, Void, List<ControlUnitInfo>>() {
            @Override
            protected List<ControlUnitInfo> doInBackground(Void... params) {
                if (TextUtils.isEmpty(searchConfig.getSearchText())) {
                    return null;
                }
                return mResourceSearchModel.searchCameraByText(searchConfig);
            }

            @Override
            protected void onPostExecute(List<ControlUnitInfo> cameraInfoList) {
                super.onPostExecute(cameraInfoList);
                if (cameraInfoList == null || cameraInfoList.size() == 0) {
                    if (TextUtils.isEmpty(searchConfig.getSearchText())) {
                        showToastNoSearchText();
                    } else {
                        showToast(mResourceSearchModel.getErrorCode(), R.string.load_camera_fail, mResourceSearchModel.getErrorDesc());
                    }
                }

                if (searchConfig != null && cameraInfoList != null && cameraInfoList.size() > 0) {
                    searchConfig.curPageAdd();
                }

                if (mCameraSearchDialog != null) {
                    mCameraSearchDialog.updateCameraData(cameraInfoList, 3);
                }
            }
        }.execute();
    }

    private void showToast(int errorCode, int tip, String errorDesc) {
        // The message is built from the tip string id together with the error code and
        // description, and it is shown with the same context.
        String errorContent = ErrorTransform.transformMSPError(mContext, tip, errorCode, errorDesc);
        ToastUtil.showToast(mContext, errorContent);
    }


    /**
     * 获取搜索历史数据
     */
    public List<String> getSearchHistoryList() {
        return mCameraSearchHistoryModel.getSearchHistoryList();
    }

    /**
     * 更新搜索历史
     */
    public void updateSearchHistoryList(String searchKey) {
        mCameraSearchHistoryModel.updateSearchHistoryList(searchKey);
    }

    /**
     * Updating and saving are separate calls on the history model, so updateSearchHistoryList
     * alone is not followed by a save here.
     */
    public void saveSearchHistory() {
        mCameraSearchHistoryModel.saveSearchHistory();
    }

    public void clearData() {
        // The null check makes clearData a no-op only if the history model is missing; the
        // constructor always sets it.
        if (mCameraSearchHistoryModel != null) {
            mCameraSearchHistoryModel.clearData();
        }
    }

}

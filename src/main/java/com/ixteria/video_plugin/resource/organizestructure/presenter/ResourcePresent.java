/*
 * Presenter for the camera selection window. Each public load starts an AsyncTask that calls
 * ResourceModel off the UI thread and hands the result to ICameraSelectWindow on the UI thread.
 * The three list loads differ only in the model method and in the mode passed to
 * updateResourceContentViewPager: 1 for the first load, 2 for pull-down refresh and 3 for pull-up
 * load more. setServerInfo must be called before any load, because mServerInfo starts null and
 * each task reads it when its background step runs.
 */
package com.ixteria.video_plugin.resource.organizestructure.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ResourceConfig;
import com.ixteria.video_plugin.resource.organizestructure.model.ResourceModel;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.ICameraSelectWindow;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;

import java.util.List;

public class ResourcePresent {

    private static final String TAG = "ResourcePresent";
    private final Context mContext;
    private final ICameraSelectWindow mIcameraSelectWindow;
    private final ResourceModel mResourceModel;
    /**
     * Not final and set only by setServerInfo. A task reads the value current when doInBackground
     * runs, not the value at the moment the task was started.
     */
    private ServerInfo mServerInfo;
    private int mErrorCode;
    private String mErrorDesc;

    public ResourcePresent(ICameraSelectWindow icameraSelectWindow, Context context) {
        this.mContext = context;
        this.mIcameraSelectWindow = icameraSelectWindow;
        mResourceModel = new ResourceModel(context);
    }

    /**
     * 首次加载数据.
     * @param resourceConfig 配置.
     */
    public void firstLoadData(final ResourceConfig resourceConfig) {
        new AsyncTask<Void, Void, List<ControlUnitInfo>>() {

            @Override
            protected List<ControlUnitInfo> doInBackground(Void... voids) {
              return  mResourceModel.firstLoadData(resourceConfig, mServerInfo);
            }

            @Override
            protected void onPostExecute(List<ControlUnitInfo> controlUnitInfoList) {
                super.onPostExecute(controlUnitInfoList);
                // Null and empty results both count as failure here. A model error code of 0 is
                // replaced with NETWORK_NO_DATA, so an empty first page reports no data rather
                // than a zero code.
                if (controlUnitInfoList == null || controlUnitInfoList.size() == 0) {
                    CLog.d(TAG, "initResourceContentData()::"
                            + "fail,controlUnitInfoList is null");
                    mErrorCode = mResourceModel.getErrorCode();
                    if (mErrorCode == 0) {
                        mErrorCode = VideoPluginConstants.NetWorkError.NETWORK_NO_DATA;
                    }
                    mErrorDesc = mResourceModel.getErrorDesc();
                }
                // The list is passed on even when it is null or empty, so the window receives
                // every outcome with mode 1.
                if (mIcameraSelectWindow != null) {
                    mIcameraSelectWindow
                            .updateResourceContentViewPager(controlUnitInfoList, 1);
                }
            }
        }.execute();
    }

    /**
     * 显示等待框.
     */
    private void showWaitingDialog() {
        if (mIcameraSelectWindow != null) {
            mIcameraSelectWindow.showWaitingDialog();
        }
    }

    /**
     * 下拉重新加载数据.
     */
    public void onPullDownToRefresh(final ResourceConfig resourceConfig) {
        new AsyncTask<Void, Void, List<ControlUnitInfo>>() {

            @Override
            protected List<ControlUnitInfo> doInBackground(Void... voids) {
                return mResourceModel.refreshData(resourceConfig, mServerInfo);
            }

            @Override
            protected void onPostExecute(List<ControlUnitInfo> controlUnitInfoList) {
                super.onPostExecute(controlUnitInfoList);
                // Unlike the first load, a zero error code from the model is kept as is.
                if (controlUnitInfoList == null || controlUnitInfoList.size() <= 0) {
                    CLog.d(TAG, "onPullDownToRefresh()::"
                            + "fail,controlUnitInfoList is null");
                    mErrorCode = mResourceModel.getErrorCode();
                    mErrorDesc = mResourceModel.getErrorDesc();
                }
                if (mIcameraSelectWindow != null) {
                    mIcameraSelectWindow
                            .updateResourceContentViewPager(controlUnitInfoList, 2);
                }
            }
        }.execute();
    }

    /**
     * 上拉加载更多.
     * @param resourceConfig 配置信息.
     */
    public void onPullUpToRefresh(final ResourceConfig resourceConfig) {
        new AsyncTask<Void, Void, List<ControlUnitInfo>>() {
            @Override
            protected List<ControlUnitInfo> doInBackground(Void... voids) {
                return mResourceModel.loadMoreData(resourceConfig, mServerInfo);
            }

            @Override
            protected void onPostExecute(List<ControlUnitInfo> controlUnitInfoList) {
                super.onPostExecute(controlUnitInfoList);
                // A failed load-more only logs. The presenter's error fields keep their previous
                // values.
                if (controlUnitInfoList == null || controlUnitInfoList.size() <= 0) {
                    CLog.d(TAG, "onPullDownToRefresh()::"
                            + "fail,controlUnitInfoList is null");
                }
                if (mIcameraSelectWindow != null) {
                    mIcameraSelectWindow
                            .updateResourceContentViewPager(controlUnitInfoList, 3);
                }
            }
        }.execute();
    }

    /**
     * 获取摄像头详细信息.
     * @param cameraId 摄像头ID.
     */
    public void getCameraDetailInfo(final String cameraId) {
        // The waiting dialog is shown on the calling thread before the task starts. Nothing in
        // this class dismisses it.
        showWaitingDialog();
        new AsyncTask<Void, Void, CameraDetailInfo>() {
            @Override
            protected CameraDetailInfo doInBackground(Void... voids) {
                return mResourceModel.getCameraDetailInfo(mServerInfo,cameraId);
            }

            @Override
            protected void onPostExecute(CameraDetailInfo cameraDetailInfo) {
                super.onPostExecute(cameraDetailInfo);
                if (cameraDetailInfo != null) {
                    // A detail object with a non-success result code counts as failure, and its
                    // toast uses the object's own code and description. A null object goes to the
                    // else branch instead, which uses the model's error code and an empty
                    // description.
                    if (cameraDetailInfo.getResultCode() != VideoPluginConstants.NetWorkError.NETWORK_SUCCESS) {
                        mIcameraSelectWindow.showCameraInfoFail();
                        showToast(cameraDetailInfo.getResultCode(), R.string.realplay_get_cameradetail_fail, cameraDetailInfo.getDesc());
                    } else {
                        if (mIcameraSelectWindow != null) {
                            mIcameraSelectWindow.showCameraInfo(cameraDetailInfo);
                        }
                    }
                } else {
                    CLog.d(TAG, "getCameraDetailInfo()::"
                            + "fail,cameraDetailInfo is null");
                    if (mIcameraSelectWindow != null) {
                        mIcameraSelectWindow.showCameraInfoFail();
                    }
                    showToast(mResourceModel.getErrorCode(),
                            R.string.realplay_get_cameradetail_fail, "");
                }

            }
        }.execute();
    }

    /**
     * Same conversion as in CameraInfoShowPresent: tip is the string resource for the failed
     * action, and errorCode and errorDesc are mapped into the shown text.
     */
    private void showToast(int errorCode, int tip, String errorDesc) {
        String errorContent = ErrorTransform
                .transformMSPError(mContext,tip,errorCode,errorDesc);
        ToastUtil.showToast(mContext,errorContent);
    }

    /**
     * Replaces the server used by any load whose background step has not yet run.
     */
    public void setServerInfo(ServerInfo serverInfo) {
        mServerInfo =serverInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }
}

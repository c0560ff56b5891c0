/*
 * Connects the collect-package dialog to CollectPackageModel. Each public action runs a model call
 * in an AsyncTask's doInBackground and reports the outcome to ICollectCameraDialog from
 * onPostExecute, which runs on the main thread. List loads always hand the result, possibly null,
 * to updateCollectPackageContentViewPager with a mode number: 1 for first load, 2 for pull-down
 * and 3 for pull-up. Detail, rename and delete actions call the dialog's success or fail callback,
 * and on failure show a toast that ErrorTransform builds from the error. One model serves every
 * task, so its error fields hold the most recent failure of any of them.
 */
package com.ixteria.video_plugin.resource.collectpackage.present;

import android.content.Context;
import android.os.AsyncTask;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.resource.collectpackage.bean.CollectConfig;
import com.ixteria.video_plugin.resource.collectpackage.bean.CollectResourceInfo;
import com.ixteria.video_plugin.resource.collectpackage.model.CollectPackageModel;
import com.ixteria.video_plugin.resource.collectpackage.view.intf.ICollectCameraDialog;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;

import java.util.List;
import java.util.Map;

public class CollectPackagePresent {
    private static final String TAG = "CollectPackagePresent";
    /**
     * Null-checked only in showWaitingDialog, showCameraInfoFail and the detail success path; the
     * other callbacks call it directly.
     */
    private final ICollectCameraDialog mICollectCameraDialog;
    private final CollectPackageModel mCollectPackageModel;
    private final Context mContext;
    /**
     * Copied from the model only after a null or empty first load or pull-down; other actions
     * leave it untouched.
     */
    private int mErrorCode;
    private String mErrorDesc;

    public CollectPackagePresent(ICollectCameraDialog collectPackageDialog, Context context, ServerInfo mServerInfo) {
        this.mContext = context;
        this.mICollectCameraDialog = collectPackageDialog;
        this.mCollectPackageModel = new CollectPackageModel(mServerInfo);
    }

    /**
     * 首次加载请求数据
     */
    public void firstLoadData(final CollectConfig collectConfig) {
        // Each call creates a new AsyncTask, and execute() runs doInBackground off the main
        // thread.
        new AsyncTask<Void, Void, List<CollectResourceInfo>>() {
            @Override
            protected List<CollectResourceInfo> doInBackground(Void... params) {
                return mCollectPackageModel.firstLoadData(collectConfig);
            }

            @Override
            protected void onPostExecute(List<CollectResourceInfo> collectResourceInfoList) {
                super.onPostExecute(collectResourceInfoList);
                // An empty list also copies the model's error fields, but the model sets none for
                // an empty result, so earlier values come through.
                if (collectResourceInfoList == null || collectResourceInfoList.size() <= 0) {
                    mErrorCode = mCollectPackageModel.getErrorCode();
                    mErrorDesc = mCollectPackageModel.getErrorDesc();
                }
                // 1: 首次加载
                mICollectCameraDialog.updateCollectPackageContentViewPager(collectResourceInfoList, 1);

            }
        }.execute();
    }

    /**
     * 下拉刷新
     */
    public void onPullDownToRefresh(final CollectConfig collectConfig) {
        new AsyncTask<Void, Void, List<CollectResourceInfo>>() {
            @Override
            protected List<CollectResourceInfo> doInBackground(Void... params) {
                return mCollectPackageModel.onPullDownToRefresh(collectConfig);
            }

            @Override
            protected void onPostExecute(List<CollectResourceInfo> collectResourceInfoList) {
                super.onPostExecute(collectResourceInfoList);
                // Same error handling as the first load.
                if (collectResourceInfoList == null || collectResourceInfoList.size() <= 0) {
                    mErrorCode = mCollectPackageModel.getErrorCode();
                    mErrorDesc = mCollectPackageModel.getErrorDesc();
                }
                // 2: 下拉刷新
                mICollectCameraDialog.updateCollectPackageContentViewPager(collectResourceInfoList, 2);
            }
        }.execute();
    }

    private void showWaitingDialog() {
        // Used only by the camera-detail fetch.
        if (mICollectCameraDialog != null) {
            mICollectCameraDialog.showWaitingDialog();
        }
    }

    /**
     * 上拉加载更多
     */
    public void onPullUpToRefresh(final CollectConfig collectConfig) {
        new AsyncTask<Void, Void, List<CollectResourceInfo>>() {
            @Override
            protected List<CollectResourceInfo> doInBackground(Void... params) {
                return mCollectPackageModel.onPullUpToRefresh(collectConfig);
            }

            @Override
            protected void onPostExecute(List<CollectResourceInfo> collectResourceInfoList) {
                // Pull-up copies no error state, and a null result is passed straight to the view.
                super.onPostExecute(collectResourceInfoList);
                // 3: 上拉加载
                mICollectCameraDialog.updateCollectPackageContentViewPager(collectResourceInfoList, 3);
            }
        }.execute();

    }

    public void getCameraDetailInfo(final String cameraId) {
        // Shown before the task starts, so the dialog appears while the request is running.
        showWaitingDialog();
        new AsyncTask<Void, Void, CameraDetailInfo>() {
            @Override
            protected CameraDetailInfo doInBackground(Void... params) {
                return mCollectPackageModel.getCameraDetailInfo(cameraId);
            }

            @Override
            protected void onPostExecute(CameraDetailInfo cameraDetailInfo) {
                super.onPostExecute(cameraDetailInfo);
                if (cameraDetailInfo == null) {
                    CLog.d(TAG, "getCameraDetailInfo()::fail,cameraDetailInfo is null");
                    // A null result means the model failed before any response. The toast uses the
                    // model's code with an empty description, since this model path sets no
                    // description.
                    showCameraInfoFail();
                    showToast(mCollectPackageModel.getErrorCode(), R.string.realplay_get_cameradetail_fail, "");
                    return;
                }

                // A response arrived but reports a failure, so the toast uses the response's own
                // code and description.
                if (cameraDetailInfo.getResultCode() != VideoPluginConstants.NetWorkError.NETWORK_SUCCESS) {
                    showCameraInfoFail();
                    showToast(cameraDetailInfo.getResultCode(), R.string.realplay_get_cameradetail_fail, cameraDetailInfo.getDesc());
                    return;
                }

                if (mICollectCameraDialog != null) {
                    mICollectCameraDialog.showCameraInfo(cameraDetailInfo);
                }
            }
        }.execute();
    }

    private void showCameraInfoFail() {
        if (mICollectCameraDialog != null) {
            mICollectCameraDialog.showCameraInfoFail();
        }
    }

    public void updateGroupName(final String tempGroupName, final String groupID) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return mCollectPackageModel.updateGroupName(tempGroupName, groupID);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Unboxing never sees null here, because the model always returns a primitive
                // boolean.
                if (result) {
                    mICollectCameraDialog.updateGroupNameSuccess();
                } else {
                    // Builds the toast before the fail callback; both delete actions do the
                    // reverse.
                    showToast(mCollectPackageModel.getErrorCode(), R.string.update_groupName_fail, mCollectPackageModel.getErrorDesc());
                    mICollectCameraDialog.updateGroupNameFail();
                }
            }
        }.execute();
    }

    public void deleteCameraInfos(final Map<Integer, CollectResourceInfo> collectResourceInfoMap, final String groupID) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return mCollectPackageModel.deleteCameraInfos(collectResourceInfoMap, groupID);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    mICollectCameraDialog.deleteCollectedCameraSuccess();
                } else {
                    // Only a generic line is logged; the code and description go to the toast.
                    CLog.d(TAG, "deleteCameraInfos()::fail");
                    mICollectCameraDialog.deleteCollectedCameraFail();
                    showToast(mCollectPackageModel.getErrorCode(), R.string.delete_cameraInfo_fail, mCollectPackageModel.getErrorDesc());
                }

            }
        }.execute();
    }

    public void deleteGroupInfos(final Map<Integer, CollectResourceInfo> collectResourceInfoMap) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return mCollectPackageModel.deleteGroupInfos(collectResourceInfoMap);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    mICollectCameraDialog.deleteGroupInfoSuccess();
                } else {
                    mICollectCameraDialog.deleteGroupInfoFail();
                    // Reads the model's error fields on the main thread after doInBackground has
                    // finished, so they hold this call's failure.
                    showToast(mCollectPackageModel.getErrorCode(), R.string.delete_groupInfo_fail, mCollectPackageModel.getErrorDesc());
                }

            }
        }.execute();
    }

    /**
     * 当获取数据失败时，显示错误信息。
     */
    private void showToast(int errorCode, int tip, String errorDesc) {
        // tip is a string resource ID that ErrorTransform combines with the error code and
        // description into the message shown.
        String errorContent = ErrorTransform.transformMSPError(mContext, tip, errorCode, errorDesc);
        ToastUtil.showToast(mContext, errorContent);
    }

    /**
     * Reflects only failed or empty first loads and pull-down refreshes.
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * 返回错误信息。
     */
    public String getErrorDesc() {
        return mErrorDesc;
    }
}

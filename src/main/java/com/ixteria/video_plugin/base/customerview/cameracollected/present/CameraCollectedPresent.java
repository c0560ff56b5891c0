/*
 * Runs each group and collect request from the window on an AsyncTask, calling the model's
 * blocking network methods in the background and reporting back on the UI thread through the
 * window callbacks and toasts. Creating a group is a two-step chain: once a new group id arrives,
 * it starts a collect request for the same camera into that group, so the whole chain's success is
 * reported through collectCameraSuccess with the new id. Error toasts use the model's error code
 * and description, which are read only after the failing background call has finished.
 */
package com.ixteria.video_plugin.base.customerview.cameracollected.present;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.base.customerview.cameracollected.intf.ICustomerCameraCollectedWindow;
import com.ixteria.video_plugin.base.customerview.cameracollected.model.CameraCollectModel;
import com.ixteria.video_plugin.base.customerview.cameracollected.present.intf.ICameraCollectedPresent;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.GroupInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;

import java.util.List;

/**
 * CameraCollectedPresent
 * 主要作用协调 ICustomerCameraCollectedWindow 与 CameraCollectModel 的工作
 */
public class CameraCollectedPresent implements ICameraCollectedPresent {

    private final static String TAG ="CameraCollectedPresent";
    private CameraCollectModel mCollectedGroupModel;

    private final Context mContext;

    private final ICustomerCameraCollectedWindow mCustomerCameraCollectedWindow;

    public CameraCollectedPresent(ICustomerCameraCollectedWindow customerCameraCollectedWindow,ServerInfo mServerInfo,Context context) {
        mContext = context;
        mCustomerCameraCollectedWindow = customerCameraCollectedWindow;
        mCollectedGroupModel = new CameraCollectModel(mServerInfo);
    }

    /**
     * 获取所有关注摄像机分组信息接口
     *
     */
    @Override
    public void getAllCollectGroup() {
        // The list is fetched off the main thread, and the window is touched only in
        // onPostExecute, which runs on the UI thread.
        new AsyncTask<Void, Void, List<GroupInfo>>() {
            @Override
            protected List<GroupInfo> doInBackground(Void... voids) {
                return mCollectedGroupModel.getAllCollectGroup();
            }

            @Override
            protected void onPostExecute(List<GroupInfo> groupInfoList) {
                // A null result is only logged and leaves the dialog unchanged; an empty list is
                // still passed to the window.
                if (groupInfoList == null) {
                    CLog.d(TAG, "getAllCollectGroup() fail,groupInfoList is null");
                } else {
                    mCustomerCameraCollectedWindow.updateCollectListView(groupInfoList);
                }
            }
        }.execute();
    }


    /**
     *[收藏摄像机到指定群组]
     *
     * @param groupId 群组
     */
    @Override
    public void collectCamera(final String groupId,final CameraInfo mCameraInfo) {
        // With no camera nothing is sent: the toast uses the fixed code 1001 with whatever
        // description the model last recorded, then the window is told the collect failed.
        if(mCameraInfo == null){
            CLog.e(TAG,"collectCamera()::mCameraInfo is null");
            showToast(1001, R.string.collect_camera_fail, mCollectedGroupModel.getErrorDesc());
            mCustomerCameraCollectedWindow.collectCameraFail();
            return;
        }

        CLog.e(TAG,"collectCamera()::groupId is :"+groupId);

        // The group id is written onto the camera object before the request, because the model
        // sends only the camera; the caller's CameraInfo keeps this group id afterwards.
        mCameraInfo.setGroupId(groupId);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return mCollectedGroupModel.collectCamera(mCameraInfo);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (mCustomerCameraCollectedWindow != null) {
                    // Success shows no toast and leaves the message to the window; failure shows a
                    // toast built from the model's error before notifying the window.
                    if (result) {
                        mCustomerCameraCollectedWindow.collectCameraSuccess(groupId);
                    } else {
                        showToast(mCollectedGroupModel.getErrorCode(), R.string.collect_camera_fail, mCollectedGroupModel.getErrorDesc());
                        mCustomerCameraCollectedWindow.collectCameraFail();
                    }
                }
            }
        }.execute();
    }

    /**
     * Builds the message from the tip resource, the error code and the description through
     * ErrorTransform, then shows it as a toast in the stored context.
     */
    private void showToast(int errorCode,int errorTip,String errorDesc){
        String errorContent = ErrorTransform.transformMSPError(mContext,errorTip,errorCode, errorDesc);
        ToastUtil.showToast(mContext, errorContent);
    }
    /**
     *[新建一个分组，并关注摄像机到分组]
     *
     * @param inputContent 用户输入的分组内容
     */
    @Override
    public void createNewGroup(final String inputContent,final CameraInfo mCameraInfo) {
        // The group is created in the background, and the camera is collected only once a
        // non-empty id comes back.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return mCollectedGroupModel.createGroup(inputContent);
            }

            @Override
            protected void onPostExecute(String result) {
                if (mCustomerCameraCollectedWindow != null){
                    // An empty or null id means creation failed, so no collect request is made and
                    // the model's create error is shown after the window is notified.
                    if (TextUtils.isEmpty(result)) {
                        mCustomerCameraCollectedWindow.createGroupFail();
                        showToast(mCollectedGroupModel.getErrorCode(),R.string.create_group_fail, mCollectedGroupModel.getErrorDesc());
                    } else {
                        /*关注摄像机到新建群组*/
                        collectCamera(result,mCameraInfo);
                    }
                }
            }
        }.execute();
    }
}

/*
 * Runs a collect-state change for one camera on a background AsyncTask and reports the outcome to
 * the camera info dialog. The model call in doInBackground runs off the UI thread. onPostExecute
 * runs on the UI thread: on true it calls cancelCollectSuccess with the same camera, and on false
 * it calls cancelCollectFail and shows an error toast built from the model's error code and
 * description.
 */
package com.ixteria.video_plugin.resource.organizestructure.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.resource.collectpackage.model.CancelCollectedModel;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.ICameraInfoShowDialog;
import com.ixteria.video_plugin.utils.ToastUtil;

public class CameraInfoShowPresent {
    private static final String TAG = "CameraInfoShowPresent";
    private final Context mContext;
    private final ICameraInfoShowDialog mCameraInfoShowDialog;
    /**
     * Built from the ServerInfo given to the constructor and shared by every cancelCollected call.
     */
    private final CancelCollectedModel mCancelCollectedModel;

    public CameraInfoShowPresent(ICameraInfoShowDialog cameraInfoShowDialog,
            ServerInfo serverInfo,Context context){
        this.mContext = context;
        this.mCameraInfoShowDialog = cameraInfoShowDialog;
        mCancelCollectedModel = new CancelCollectedModel(serverInfo);
    }

    public void cancelCollected(final CameraInfo cameraInfo) {
        new AsyncTask<Void,Void,Boolean>(){

            @Override
            protected Boolean doInBackground(Void... voids) {
                return mCancelCollectedModel.cancelOrCollectedCamera(cameraInfo);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Any false result shows the cancel-collect failure text, which ErrorTransform
                // combines with the model's code and description.
                if(aBoolean){
                    mCameraInfoShowDialog.cancelCollectSuccess(cameraInfo);
                }else{
                    mCameraInfoShowDialog.cancelCollectFail();
                    showToast(mCancelCollectedModel.getErrorCode(),R.string.realplay_cancel_collect_fail,mCancelCollectedModel.getErrorDesc());
                }
            }
        }.execute();
    }

    /**
     * Turns the MSP error code into a user message through ErrorTransform, using ErrorTip as the
     * string resource for the failure. The message is shown as a toast on mContext.
     */
    private void showToast(int ErrorCode, int ErrorTip, String ErrorDesc) {
       String errorContent =
               ErrorTransform.transformMSPError(mContext,ErrorTip,ErrorCode, ErrorDesc);
       ToastUtil.showToast(mContext,errorContent);
    }
}

/*
 * Shows a dialog that lets the user pick a group and collect the given camera into it. build
 * creates an instance, sizes a top spacer from an anchor view and shows a bottom-anchored portrait
 * layout or a centered landscape one. Both layouts seed the list with an add-group entry and ask
 * the presenter for the existing groups, which arrive later through updateCollectListView and are
 * appended. Picking the add-group entry opens a name input whose confirm asks the presenter to
 * create the group; the collect button collects into the selected existing group. Presenter
 * results come back through the success and fail callbacks, which close the waiting dialog.
 */
package com.ixteria.video_plugin.base.customerview.cameracollected;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.customerview.CustomerDialog;
import com.ixteria.video_plugin.base.customerview.cameracollected.intf.ICustomerCameraCollectedWindow;
import com.ixteria.video_plugin.base.customerview.cameracollected.intf.OnCollectedCameraSuccessListener;
import com.ixteria.video_plugin.base.customerview.cameracollected.present.CameraCollectedPresent;
import com.ixteria.video_plugin.base.customerview.cameracollected.present.intf.ICameraCollectedPresent;
import com.ixteria.video_plugin.base.pulltorefreshweight.PullToRefreshBase;
import com.ixteria.video_plugin.base.pulltorefreshweight.PullToRefreshListView;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.GroupInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.playback.view.customviews.WaitingDialog;
import com.ixteria.video_plugin.utils.ScreenInfoUtil;
import com.ixteria.video_plugin.utils.ServerInfoUtil;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * function:Add the camera collection to the group management
 * className: CameraCollectedDialog
 */

public class CameraCollectedDialog implements View.OnClickListener, AdapterView.OnItemClickListener, ICustomerCameraCollectedWindow, CustomerDialog.OnAlertViewClickListener {


    private static final String TAG = "CameraCollectedDialog";
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private int mMarginTop;
    private ICameraCollectedPresent mCameraCollectedPresent;
    private Dialog dialog;
    private final OnCollectedCameraSuccessListener mCollectedCameraSuccessListener;
    private final CameraInfo mCameraInfo;
    /**
     * Holds the adapter index of the picked row; 0 is the add-group entry. The starting value 1
     * stays meaningful only together with mGroupInfo, which is null until a row is picked, so the
     * collect button does nothing before any pick.
     */
    private int mSelectPosition = 1;//0:group_add item position.
    private Dialog mWaitingDialog;
    private CameraCollectListViewAdapter mCameraCollectAdapter;
    private GroupInfo mGroupInfo;
    private Dialog mGroupCreateDialog;

    /**
     * Private: instances come only from build, which also sets mMarginTop before the dialog is
     * created.
     */
    private CameraCollectedDialog(Context context,CameraInfo cameraInfo,
                                  OnCollectedCameraSuccessListener collectedCameraSuccessListener) {

        mContext = context;
        mCameraInfo = cameraInfo;
        mCollectedCameraSuccessListener = collectedCameraSuccessListener;
        ServerInfo mServerInfo = ServerInfoUtil.getServerInfo();
        mCameraCollectedPresent = new CameraCollectedPresent(this,mServerInfo,mContext);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Chooses the layout from the current configuration orientation, then shows it; touching
     * outside dismisses it.
     */
    private void createShowDialog(){
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            dialog= createShowDialogOfPortrait();
        }else{
            dialog= createShowDialogOfLandscape();
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Landscape variant: a centered dialog with its own list and button ids, both handled in
     * onClick.
     */
    private Dialog createShowDialogOfLandscape() {
        View rootView = mLayoutInflater.inflate(R.layout.camera_collect_fullscreen_layout,null);
        PullToRefreshListView mPullToListView = (PullToRefreshListView) rootView.findViewById(R.id.camera_collect_full_listview);
        mPullToListView.setMode(PullToRefreshBase.Mode.DISABLED);
        List<GroupInfo> groupInfoList = new ArrayList<>();
        addDataToGroupList(groupInfoList);
        // The adapter is created once per instance and keeps the list seeded just above, which
        // later group results are appended to.
        if(mCameraCollectAdapter == null){
            mCameraCollectAdapter = new CameraCollectListViewAdapter(mContext,groupInfoList);
        }
        mPullToListView.setAdapter(mCameraCollectAdapter);
        mPullToListView.setOnItemClickListener(this);
        TextView mCameraCollectBtn = (TextView) rootView.findViewById(R.id.camera_collect_full_btn);
        mCameraCollectBtn.setOnClickListener(this);

        Dialog cameraCollectedDialog = new Dialog(mContext, R.style.alertView);
        cameraCollectedDialog.setContentView(rootView);
        Window window = cameraCollectedDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) mContext.getResources().getDimension(R.dimen.camera_collect_fullscreen_layout_width);
        lp.height = (int) mContext.getResources().getDimension(R.dimen.camera_collect_fullscreen_layout_height);
        return cameraCollectedDialog;
    }

    /**
     * Portrait variant: the empty top area takes height mMarginTop from setHeight, and tapping it
     * closes the dialog.
     */
    private Dialog createShowDialogOfPortrait() {
        RelativeLayout rootView = (RelativeLayout) mLayoutInflater.inflate(R.layout.camera_collect_layout,null);
        RelativeLayout collectEmptyView = (RelativeLayout) rootView.findViewById(R.id.collect_top_empty_view);
        collectEmptyView.setOnClickListener(this);
        RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams) collectEmptyView.getLayoutParams();
        layoutParams.height = mMarginTop;
        collectEmptyView.setLayoutParams(layoutParams);
        PullToRefreshListView   mPullToListView = (PullToRefreshListView) rootView.findViewById(R.id.camera_collect_listview);
        mPullToListView.setMode(PullToRefreshBase.Mode.DISABLED);
        List<GroupInfo> groupInfoList = new ArrayList<>();
        addDataToGroupList(groupInfoList);
        if(mCameraCollectAdapter == null){
            mCameraCollectAdapter = new CameraCollectListViewAdapter(mContext,groupInfoList);
        }
        mPullToListView.setAdapter(mCameraCollectAdapter);
        mPullToListView.setOnItemClickListener(this);
        TextView mCameraCollectBtn = (TextView) rootView.findViewById(R.id.camera_collect_btn);
        mCameraCollectBtn.setOnClickListener(this);

        Dialog cameraCollectedDialog = new Dialog(mContext, R.style.resource_camerainfo_dialog_style);
        cameraCollectedDialog.setContentView(rootView);
        Window window = cameraCollectedDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return cameraCollectedDialog;
    }
    private int getRequestedOrientation(){
        return  mContext instanceof Activity?  ((Activity) mContext).getRequestedOrientation() : Configuration.ORIENTATION_PORTRAIT;
    }
    /**
     * Puts the add-group entry first so that it sits at adapter index 0, then asks the presenter
     * for all groups; they are appended later through updateCollectListView.
     */
    private void  addDataToGroupList(List<GroupInfo> groupInfoList){
        GroupInfo groupInfo  = new GroupInfo();
        groupInfo.setGroupName(mContext.getString(R.string.group_add));
        groupInfoList.add(groupInfo);
        mCameraCollectedPresent.getAllCollectGroup();
    }
    /**
     * Both collect buttons share one handler; the top empty area only dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
         int viewId = v.getId();
         if(viewId == R.id.camera_collect_btn || viewId == R.id.camera_collect_full_btn){
             collectCameraBtnOnclick();
         }else if(viewId == R.id.collect_top_empty_view){
             if(dialog != null && dialog.isShowing()){
                 dialog.dismiss();
             }
         }
    }

    /**
     * Closes the picker before checking the pick. It collects only when an existing group (index
     * above 0) has been chosen; otherwise the dialog just closes.
     */
    private void collectCameraBtnOnclick() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if (mSelectPosition > 0) {
            if(mGroupInfo != null) {
                collectCameraWithGroup(mGroupInfo.getGroupId());
            }
        }
    }
    /**
     * The waiting dialog is shown first and closed by collectCameraSuccess or collectCameraFail.
     */
    private void collectCameraWithGroup(String groupId) {
        showWaitingDialog();
        if (mCameraCollectedPresent != null) {
            mCameraCollectedPresent.collectCamera(groupId,mCameraInfo);
        }
    }
    /**
     * Replaces any earlier waiting dialog reference, so hideWaitingDialog only closes the latest
     * one.
     */
    private void showWaitingDialog() {
        mWaitingDialog = WaitingDialog.createWaitingDialog(mContext,mContext.getResources().getString(R.string.camera_collecting));
        mWaitingDialog.show();
    }

    private void hideWaitingDialog(){
        if(mWaitingDialog != null && mWaitingDialog.isShowing()){
            mWaitingDialog.dismiss();
        }
    }
    /**
     * This class is the listener, so the input dialog's result arrives in confirm or cancel.
     */
    private void createNewGroupToCollectCamera() {
        mGroupCreateDialog =CustomerDialog.showUpdateDialog(mContext, 0, mContext.getResources().getString(R.string.please_input_groupName), this);
    }

    /**
     * The click position is shifted down by one before use. For example, a click at position 1
     * maps to adapter index 0, the add-group entry, which opens the name input; position 3 selects
     * index 2 and stores its GroupInfo for the collect button.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCameraCollectAdapter != null) {
            CLog.d(TAG,"onItemClick()::position:" + position);
            mSelectPosition = position - 1;
            mGroupInfo = mCameraCollectAdapter.selectItem(view,position - 1);
            if(mSelectPosition == 0){
                createNewGroupToCollectCamera();
            }
        }
    }

    /**
     * Spacer height is the view's height plus twice the status bar height. For example, a view
     * height of 100 and a status bar of 24 give 148. With a null view, mMarginTop stays 0.
     */
    private void setHeight(View view) {
        if(view == null){
            CLog.d(TAG,"setHeight()::view is null");
        }else{
            int viewHeight = view.getHeight();
            mMarginTop = (int) (viewHeight + 2.0F * ScreenInfoUtil.getStatusBarHight(mContext));
        }
    }

    /**
     * show camera collection dialog
     */
    public static void build(Context context, View view, CameraInfo cameraInfo,
                             OnCollectedCameraSuccessListener collectedCameraSuccessListener) {
         CameraCollectedDialog customerCameraCollectedWindow = new CameraCollectedDialog(context, cameraInfo, collectedCameraSuccessListener);
        // Must run before createShowDialog, because the portrait layout reads mMarginTop while it
        // is being built.
        customerCameraCollectedWindow.setHeight(view);
        customerCameraCollectedWindow.createShowDialog();

    }
    /**
     * Empty or null results, or a missing adapter, leave the list showing only the add-group
     * entry.
     */
    @Override
    public void updateCollectListView(List<GroupInfo> groupInfoList) {
        if(groupInfoList != null && groupInfoList.size() > 0 && mCameraCollectAdapter != null){
            mCameraCollectAdapter.notifyDataSetChanged(groupInfoList);
        }
    }

    /**
     * Closes the waiting dialog, then notifies the caller with the group id. It also closes the
     * picker, which in the create-group path is still open.
     */
    @Override
    public void collectCameraSuccess(String groupId) {
        hideWaitingDialog();
        ToastUtil.showToast(mContext,mContext.getResources().getString(R.string.collect_camera_success));
        if (mCollectedCameraSuccessListener != null) {
            mCollectedCameraSuccessListener.onCollectCameraSuccess(groupId);
        }
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Only closes the waiting dialog; the picker and selection stay as they were.
     */
    @Override
    public void collectCameraFail() {
        hideWaitingDialog();
    }

    /**
     * Clears the selection so that the add-group row no longer looks picked after the failed
     * creation.
     */
    @Override
    public void createGroupFail() {
        CLog.e(TAG,"createGroupFail");
        hideWaitingDialog();
        if(mCameraCollectAdapter != null){
            mCameraCollectAdapter.initSelectItem();
        }
    }

    /**
     * Passes the typed name and the camera to the presenter to create the group.
     */
    @Override
    public void confirm(String inputContent) {
        showWaitingDialog();
        if (mCameraCollectedPresent != null) {
            mCameraCollectedPresent.createNewGroup(inputContent,mCameraInfo);
        }
    }

    /**
     * Closes the name input and clears the add-group selection.
     */
    @Override
    public void cancel() {
        if(mGroupCreateDialog != null && mGroupCreateDialog.isShowing()){
            mGroupCreateDialog.dismiss();
        }
        if(mCameraCollectAdapter != null){
            mCameraCollectAdapter.initSelectItem();
        }
    }
}

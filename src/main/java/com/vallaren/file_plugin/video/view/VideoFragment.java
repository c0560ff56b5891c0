/*
 * Shows the device's videos in a pinned-section list and runs a multi-select delete mode over it.
 * init wires a VideoAdapter and a VideoPresenter to this fragment: the presenter pushes results
 * back through IVideoView, and the adapter reports taps, long presses and selection changes
 * through IVideoAdapterCallBack. Delete mode starts on a long press or selectBtnOnClick. It ends
 * through unSelectBtnOnClick or a successful delete, and the delete path also notifies the
 * registered VideoDeleteModeListener. A delete asks for confirmation, shows a waiting dialog and
 * hands the list to the presenter. updateDeleteListSuccessView then closes the dialog and resets
 * the controls.
 */
package com.vallaren.file_plugin.video.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.base.PinnedSectionListView;
import com.vallaren.file_plugin.bean.FileConstant;
import com.vallaren.file_plugin.bean.customviews.ConfirmDialog;
import com.vallaren.file_plugin.bean.customviews.WaitingDialog;
import com.vallaren.file_plugin.main.view.FileActivity;
import com.vallaren.file_plugin.utils.FastClickUtil;
import com.vallaren.file_plugin.utils.ToastUtil;
import com.vallaren.file_plugin.video.bean.VideoInfo;
import com.vallaren.file_plugin.video.bean.VideoListItem;
import com.vallaren.file_plugin.video.presenter.VideoPresenter;
import com.vallaren.file_plugin.video.view.intf.IVideoAdapterCallBack;
import com.vallaren.file_plugin.video.view.intf.IVideoView;
import com.vallaren.file_plugin.video.view.intf.VideoDeleteModeListener;
import com.kilo.ecs.CLog;

import java.util.ArrayList;

public class VideoFragment extends Fragment implements View.OnClickListener, IVideoView, IVideoAdapterCallBack {

    private static final String TAG = "VideoFragment";
    /**
     * Created in init after the views are bound; the handler and click paths use it without a null
     * check, so they rely on onCreateView having run.
     */
    private VideoAdapter mAdapter = null;
    private PinnedSectionListView mListView = null;
    private VideoPresenter mPresenter = null;
    private RelativeLayout mNoVideoRL = null;
    private RelativeLayout mDeleteRL = null;
    private ImageView mDeleteImg = null;
    /**
     * Its text doubles as the select-all state. While it reads select_all, the next tap selects
     * everything; while it reads select_cancel, the next tap clears the selection.
     */
    private TextView mSelectAllCbReal;
    private LinearLayout mSelectAllCb;
    private VideoDeleteModeListener mDeleteDoneListener = null;
    /**
     * Message codes for handler: SELECT_ALL runs the adapter's selectALL, SELECT_CANCEL its
     * selectCancel.
     */
    private static final int SELECT_ALL = 1;
    private static final int SELECT_CANCEL = 2;

    /**
     * Carries out the select-all or clear that the label listener posts with a 1000 ms delay; the
     * adapter's delete-all flag has already been flipped at tap time.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SELECT_ALL){
                mAdapter.selectALL();
            } else if (msg.what == SELECT_CANCEL) {
                mAdapter.selectCancel();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setUpView must run before init, because init attaches the adapter to mListView, which
        // setUpView looks up.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        setUpView(view);
        init();
        return view;
    }

    @Override
    public void onStop() {
        CLog.d(TAG, "VideoFragment::onStop");
        super.onStop();
    }

    private void setUpView(View view) {
        mListView = (PinnedSectionListView) view.findViewById(R.id.video_listview);
        mListView.setShadowVisible(false);
        mNoVideoRL = (RelativeLayout) view.findViewById(R.id.include_no_video_layout);
        // INVISIBLE rather than GONE matters: updateNoVideoView shows the empty state only when it
        // finds INVISIBLE, and hideNoVideoView restores this value.
        mNoVideoRL.setVisibility(View.INVISIBLE);
        mDeleteRL = (RelativeLayout) view.findViewById(R.id.video_delete_rl);
        mDeleteRL.setOnClickListener(this);
        // The delete bar, delete icon and select-all row stay hidden until delete mode is entered.
        mDeleteRL.setVisibility(View.GONE);
        mDeleteImg = (ImageView) view.findViewById(R.id.video_delete_img);
        mDeleteImg.setVisibility(View.GONE);
        mSelectAllCb = (LinearLayout) view.findViewById(R.id.select_all_cb);
        mSelectAllCb.setVisibility(View.GONE);
        mSelectAllCbReal = (TextView) view.findViewById(R.id.select_all_cb_real);
        mSelectAllCbReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When FastClickUtil.isFastClick(1500L) reports a repeat, the tap is ignored, so
                // the label and adapter flag are not toggled twice.
                if (FastClickUtil.isFastClick(1500L)){
                    return;
                }
                String txt = mSelectAllCbReal.getText().toString();
                // Any label other than these two strings leaves everything unchanged.
                if (txt.equals(getResources().getString(R.string.select_all))) {
                    mSelectAllCbReal.setText(getResources().getString(R.string.select_cancel));
                    mAdapter.setDeleteAllMode(true);
                    // The label and mode flag change at once, but the adapter's select-all runs
                    // from the handler 1000 ms later.
                    handler.sendEmptyMessageDelayed(SELECT_ALL,1000L);
                } else if (txt.equals(getResources().getString(R.string.select_cancel))) {
                    mSelectAllCbReal.setText(getResources().getString(R.string.select_all));
                    mAdapter.setDeleteAllMode(false);
                    handler.sendEmptyMessageDelayed(SELECT_CANCEL,1000L);
                }
            }
        });
    }

    private void init() {
        // The adapter is attached and its callback set before loading starts, so every item the
        // presenter delivers through updateAdapter has an adapter to land in.
        mAdapter = new VideoAdapter(getActivity());
        mAdapter.setVideoAdapterCallBack(this);
        mListView.setAdapter(mAdapter);
        mPresenter = new VideoPresenter(getActivity(), this);
        mPresenter.startLoadVideoInfoList();
    }

    public void setDeleteVideoDoneListener(VideoDeleteModeListener videoDeleteDoneListener) {
        mDeleteDoneListener = videoDeleteDoneListener;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.video_delete_rl) {
            deleteRLOnClick();
        }
    }

    private void deleteRLOnClick() {
        if (mAdapter != null) {
            // Delete-all mode is checked first, so when both flags are set the select-all list is
            // deleted, not the per-item selection; with neither set the tap does nothing.
            if (mAdapter.mDeleteAllMode) {
                allDeleteList();
            } else if (mAdapter.mIsDeleteMode) {
                selectDeleteList();
            }
        }
    }

    /* 全选删除 */
    private void allDeleteList() {
        final ArrayList<VideoInfo> selectList = mAdapter.getSelectAllList();
        if (selectList != null && selectList.size() > 0) {
            // Confirming shows the waiting dialog and passes the list to the presenter; that
            // dialog is closed in updateDeleteListSuccessView.
            ConfirmDialog.showConfirmDialog(getActivity(), 0, getActivity().getString(R.string.file_confirm_delete_tip), new ConfirmDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    if (mPresenter != null) {
                        WaitingDialog.showWaitingDialog(getActivity(), getActivity().getString(R.string.file_default_wait_dialog_txt));
                        mPresenter.deleteVideoList(selectList);
                    }
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            // A null or empty selection shows a toast instead of the dialog.
            ToastUtil.showToast(getActivity(),getActivity().getString(R.string.video_no_select_tip));
        }
    }

    /**
     * Same confirm-then-delete flow as allDeleteList, but on the per-item selection from
     * getSelectList.
     */
    private void selectDeleteList() {
        final ArrayList<VideoInfo> selectList = mAdapter.getSelectList();
        if (selectList != null && selectList.size() > 0) {
            ConfirmDialog.showConfirmDialog(getActivity(), 0, getActivity().getString(R.string.file_confirm_delete_tip), new ConfirmDialog.OnConfirmListener() {
                @Override
                public void confirm() {
                    if (mPresenter != null){
                        WaitingDialog.showWaitingDialog(getActivity(), getActivity().getString(R.string.file_default_wait_dialog_txt));
                        mPresenter.deleteVideoList(selectList);
                    }
                }
                @Override
                public void cancel() {

                }
            });
        } else {
            ToastUtil.showToast(getActivity(),getActivity().getString(R.string.video_no_select_tip));
        }
    }

    private void hideNoVideoView() {
        // Putting it back to INVISIBLE re-arms updateNoVideoView, so the empty view can show again
        // if the list later empties.
        if (mNoVideoRL != null && mNoVideoRL.getVisibility() == View.VISIBLE) {
            mNoVideoRL.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateNoVideoView() {
        final FragmentActivity activity = getActivity();
        // Presenter callbacks are posted to the UI thread; when the fragment is detached,
        // getActivity is null and the update is skipped.
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only an INVISIBLE-to-VISIBLE change calls noFile, so repeated calls report
                    // once until hideNoVideoView resets it; the host must be a FileActivity or the
                    // cast throws.
                    if (mNoVideoRL != null && mNoVideoRL.getVisibility() == View.INVISIBLE){
                        mNoVideoRL.setVisibility(View.VISIBLE);
                        ((FileActivity)activity).noFile("video_index");
                    }
                }
            });
    }

    @Override
    public void updateAdapter(final VideoListItem item) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null){
                        // Each call adds one item, clears the empty view and refreshes the list.
                        mAdapter.addItemData(item);
                        hideNoVideoView();
                        mAdapter.updateDisplay();
                    }
                }
            });
    }

    @Override
    public void updateDeleteListSuccessView(final ArrayList<VideoInfo> deleteList) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Closes the waiting dialog and hides the delete controls. It resets the
                    // select-all label, tells the listener that delete mode ended, then lets the
                    // adapter drop the deleted entries.
                    WaitingDialog.hideWaitingDialog();
                    mDeleteRL.setVisibility(View.GONE);
                    mDeleteImg.setVisibility(View.GONE);
                    mSelectAllCb.setVisibility(View.GONE);
                    mSelectAllCbReal.setText(activity.getString(R.string.select_all));
                    if (mDeleteDoneListener != null) {
                        mDeleteDoneListener.onVideoDeleteModeHideListener();
                    }
                    if (mAdapter != null){
                        mAdapter.updateDeleteSuccessView(deleteList);
                    }
                }
            });
    }

    @Override
    public void videoItemLongClickCallBack() {

        // A long press enters delete mode and tells the listener first.
        if (mDeleteDoneListener != null) {
            mDeleteDoneListener.onVideoDeleteModeShowListener();
        }
        selectBtnOnClick();
    }

    @Override
    public void videoItemClickCallBack(VideoInfo videoInfo) {
        if (videoInfo != null) {
            if (mPresenter != null) {
                // The presenter's index for this video is sent as select_index. The detail screen
                // is started from the activity rather than the fragment, so its result goes to the
                // activity.
                int index = mPresenter.getItemIndex(videoInfo);
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("select_index", index);
                getActivity().startActivityForResult(intent, FileConstant.DETAIL_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    @Override
    public void videoItemSelectCallback() {
        if (mAdapter != null) {
            int selectCount = mAdapter.getSelectCount();
            // The delete controls are enabled only while at least one item is selected; for
            // example, a count of 0 disables them.
            if (selectCount <= 0) {
                mDeleteRL.setEnabled(false);
                mDeleteImg.setEnabled(false);
            } else {
                mDeleteRL.setEnabled(true);
                mDeleteImg.setEnabled(true);
            }
        }
    }

    /**
     * Not the Fragment override: a plain method taking thumbnail paths, and a null or empty list
     * is ignored.
     */
    public void onActivityResult(ArrayList<String> deleteThumbnailList) {
        if (deleteThumbnailList != null && deleteThumbnailList.size() > 0) {
            if (mPresenter != null) {
                mPresenter.deleteByThumbPath(deleteThumbnailList);
            }
        }
    }

    @Override
    public void videoDeleteAllCallBack() {
        // When the adapter reports that nothing is left, the empty-state view is shown.
        updateNoVideoView();
    }

    @Override
    public void videoItemSelectAllCallBack() {
        // Like videoItemSelectCallback, but the count comes from the select-all list; a null list
        // leaves the controls unchanged.
        if (mAdapter != null && mAdapter.getSelectAllList() != null) {
            int selectCount = mAdapter.getSelectAllList().size();
            if (selectCount <= 0) {
                mDeleteRL.setEnabled(false);
                mDeleteImg.setEnabled(false);
            } else {
                mDeleteRL.setEnabled(true);
                mDeleteImg.setEnabled(true);
            }
        }
    }

    @Override
    public void videoItemSelectCancelCallBack() {
        if (mAdapter != null) {
            // Clearing the selection always disables delete.
            mDeleteRL.setEnabled(false);
            mDeleteImg.setEnabled(false);
        }
    }

    /* 点击了选择键后显示界面 */
    public void selectBtnOnClick() {
        // The controls appear disabled and the selection callbacks enable them. Delete-all is
        // reset, so deleteRLOnClick starts from the per-item selection.
        mDeleteRL.setVisibility(View.VISIBLE);
        mDeleteRL.setEnabled(false);
        mDeleteImg.setVisibility(View.VISIBLE);
        mDeleteImg.setEnabled(false);
        mSelectAllCb.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.setIsDeleTeMode(true);
            mAdapter.setDeleteAllMode(false);
        }
    }

    /* 点击了取消键后显示界面 */
    public void unSelectBtnOnClick() {
        mDeleteRL.setVisibility(View.GONE);
        mSelectAllCb.setVisibility(View.GONE);
        // Restores the label so the next tap selects all, and drops a pending SELECT_ALL so it
        // cannot reselect after leaving delete mode.
        mSelectAllCbReal.setText(getString(R.string.select_all));
        handler.removeMessages(SELECT_ALL);
        if (mAdapter != null) {
            mAdapter.setIsDeleTeMode(false);
            mAdapter.setDeleteAllMode(false);
        }
    }

}

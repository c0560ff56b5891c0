/*
 * Lists photos grouped in a pinned-section list, loads them through a PhotoPresenter, and runs a
 * selection mode in which chosen photos, or all of them, are deleted after confirmation. The
 * presenter reports load and delete results through the IPhotoView callbacks, which post their
 * work to the host activity's UI thread and do nothing when the fragment has no activity. The
 * adapter reports selection changes through IPhotoAdapterCallBack, which enable or disable the
 * delete bar. Tapping a photo opens PhotoDetailActivity at that photo's index. The host must be a
 * FileActivity, since the empty-list path casts to it. The public selectBtnOnClick and
 * unSelectBtnOnClick enter and leave selection mode.
 */
package com.vallaren.file_plugin.photo.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.vallaren.file_plugin.photo.bean.PhotoInfo;
import com.vallaren.file_plugin.photo.bean.PhotoListItem;
import com.vallaren.file_plugin.photo.presenter.PhotoPresenter;
import com.vallaren.file_plugin.photo.view.intf.DeletePhotoDoneListener;
import com.vallaren.file_plugin.photo.view.intf.IPhotoAdapterCallBack;
import com.vallaren.file_plugin.photo.view.intf.IPhotoView;
import com.vallaren.file_plugin.utils.FastClickUtil;
import com.vallaren.file_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;

public class PhotoFragment extends Fragment implements IPhotoView, IPhotoAdapterCallBack, View.OnClickListener {

    private static final String TAG = "PhotoFragment";
    /**
     * Message codes for handler: the select-all toggle changes the adapter's mode at once and
     * sends one of these a second later to select or clear every photo.
     */
    private static final int SELECT_ALL       = 1;
    private static final int SELECT_CANCEL    = 2;

    /**
     * 获取图片数据Presenter
     */
    private PhotoPresenter     mPhotoPresenter = null;

    /**
     * Adapter
     */
    private PhotoAdapter mAdapter = null;

    /**
     * ListView
     */
    private PinnedSectionListView mListView = null;

    /**
     * 无图片时的显示布局
     */
    private RelativeLayout mNoPhotoRL = null;

    private RelativeLayout mDeleteRL = null;
    private ImageView mDeleteImg = null;

    /**
     * 删除图片事件监听
     */
    private DeletePhotoDoneListener mDeleteDoneListener = null;
    
    private Context context;

    /**
     * Container of the select-all toggle, visible only in selection mode.
     */
    private LinearLayout mSelectAllCb;
    /**
     * The select-all toggle itself; its text, either the select-all or the select-cancel string,
     * is the only record of which action the next tap performs.
     */
    public  TextView     mSelectAllCbReal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        // setupViews must come before initData, which attaches the adapter to mListView.
        setupViews(view);
        initData();
        return view;
    }

    private void setupViews(View view) {
        mListView = (PinnedSectionListView) view.findViewById(R.id.photo_listview);
        mNoPhotoRL = (RelativeLayout) view.findViewById(R.id.include_no_photo_layout);
        // Hidden until the presenter reports no photos; INVISIBLE is the state updateNoPhotoView
        // checks for before showing it.
        mNoPhotoRL.setVisibility(View.INVISIBLE);
        mDeleteRL = (RelativeLayout) view.findViewById(R.id.photo_delete_rl);
        mDeleteRL.setOnClickListener(this);
        // The delete bar and the select-all container stay hidden until selectBtnOnClick.
        mDeleteRL.setVisibility(View.GONE);
        mDeleteImg = (ImageView) view.findViewById(R.id.photo_delete_img);

        mSelectAllCb = (LinearLayout) view.findViewById(R.id.select_all_cb);
        mSelectAllCb.setVisibility(View.GONE);

        mSelectAllCbReal = (TextView) view.findViewById(R.id.select_all_cb_real);
        mSelectAllCbReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtil reports as fast within its 1500 ms window are dropped.
                if (!FastClickUtil.isFastClick(1500L)) {
                    String text = mSelectAllCbReal.getText().toString();
                    // The label decides the action: select-all flips the label, puts the adapter
                    // in delete-all mode and a second later selects every photo, while
                    // select-cancel does the reverse and clears them. Any other text does nothing.
                    if (text.equals(getResources().getString(R.string.select_all))) {
                        mSelectAllCbReal.setText(getResources().getString(R.string.select_cancel));
                        mAdapter.setDeleteAllMode(true);
                        // The actual selection runs in handler after 1000 ms, not inside this
                        // click.
                        handler.sendEmptyMessageDelayed((SELECT_ALL), 1000L);
                    }else if (text.equals(getResources().getString(R.string.select_cancel))) {
                        mSelectAllCbReal.setText(getResources().getString(R.string.select_all));
                        mAdapter.setDeleteAllMode(false);
                        handler.sendEmptyMessageDelayed((SELECT_CANCEL), 1000L);
                    }
                }
            }
        });

    }

    public TextView getSelectAllCbReal() {
        return mSelectAllCbReal;
    }

    private void initData() {
        mListView.setShadowVisible(false);
        mAdapter = new PhotoAdapter(getActivity());
        // Registering as the adapter's callback routes item taps and selection changes back to
        // this fragment.
        mAdapter.setPhotoAdapterCallBack(this);
        mListView.setAdapter(mAdapter);
        mPhotoPresenter = new PhotoPresenter(getActivity(), this);
        if (mPhotoPresenter != null) {
            // Results arrive through updateLoadPhotoSuccessView or updateNoPhotoView.
            mPhotoPresenter.loadPhotos();
        }
    }

    @Override
    public void onResume() {
        CLog.d(TAG, "PhotoFragment::onResume");
        super.onResume();
    }

    @Override
    public void onStop() {
        CLog.d(TAG,"PhotoFragment::onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.photo_delete_rl) {
            // A non-empty select-all list takes priority over individual selection; with neither,
            // the tap does nothing.
            if (mAdapter != null && mAdapter.getSelectAllList() != null && mAdapter.getSelectAllList().size() > 0) {
                deleteRLALLOnClick();
            } else if (mAdapter != null && mAdapter.getSelectList() != null && mAdapter.getSelectList().size() > 0) {
                deleteRLOnClick();

            }
        }
    }

    public void setDeletePhotoDoneListener(DeletePhotoDoneListener listener) {
        mDeleteDoneListener = listener;
    }

    private void deleteRLOnClick() {
        //删除图片
        if (mAdapter != null) {
            // final so the confirm callback deletes exactly the list captured when the dialog was
            // shown.
            final ArrayList<PhotoInfo> selectList = mAdapter.getSelectList();
            if (selectList != null && selectList.size() > 0) {
                ConfirmDialog.showConfirmDialog(getActivity(), 0, getActivity().getString(R.string.file_confirm_delete_tip),
                        new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void confirm() {
                                if (mPhotoPresenter != null) {
                                    // The waiting dialog stays up until updateDeleteSuccessView
                                    // hides it.
                                    WaitingDialog.showWaitingDialog(getActivity(), getActivity().getString(R.string.file_default_wait_dialog_txt));
                                    mPhotoPresenter.deletePhotoList(selectList);
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        });
            } else {
                ToastUtil.showToast(getActivity(), getActivity().getString(R.string.photo_no_select_tip));
            }
        }
    }

    private void deleteRLALLOnClick() {
        //删除图片
        if (mAdapter != null) {
            // Same flow as deleteRLOnClick, but over the adapter's select-all list.
            final ArrayList<PhotoInfo> selectList = mAdapter.getSelectAllList();
            if (selectList != null && selectList.size() > 0) {
                ConfirmDialog.showConfirmDialog(getActivity(), 0, getActivity().getString(R.string.file_confirm_delete_tip),
                        new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void confirm() {
                                if (mPhotoPresenter != null) {
                                    WaitingDialog.showWaitingDialog(getActivity(), getActivity().getString(R.string.file_default_wait_dialog_txt));
                                    mPhotoPresenter.deletePhotoList(selectList);
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        });
            } else {
                ToastUtil.showToast(getActivity(), getActivity().getString(R.string.photo_no_select_tip));
            }
        }
    }

    private void hideNoPhotoView() {
        // Hides only a visible view, so repeated load results leave the layout alone.
        if (mNoPhotoRL != null && mNoPhotoRL.getVisibility() == View.VISIBLE) {
            mNoPhotoRL.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateNoPhotoView() {
        // final because the runnable below uses it for the FileActivity cast.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Acts only on the INVISIBLE-to-VISIBLE change, so
                    // FileActivity.noFile("photo_index") runs once per empty state rather than on
                    // every empty report; a host that is not a FileActivity makes the cast throw.
                    if (mNoPhotoRL != null && mNoPhotoRL.getVisibility() == View.INVISIBLE) {
                        mNoPhotoRL.setVisibility(View.VISIBLE);
                        ((FileActivity) activity).noFile("photo_index");
                    }
                }
            });
        }

    }

    @Override
    public void updateLoadPhotoSuccessView(final PhotoListItem item) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CLog.d(TAG, "updateLoadPhotoSuccessView:" + item.getPhotoList().size());
                    if (mAdapter != null) {
                        // Each load result is appended with addItem, which is why onVideoCaptured
                        // resets the adapter before reloading.
                        mAdapter.addItem(item);
                        hideNoPhotoView();
                        mAdapter.updateDisplay();
                    }
                }
            });
        }
    }

    @Override
    public void updateDeleteSuccessView(final ArrayList<PhotoInfo> selectList) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Leaves selection mode: the waiting dialog, delete bar, delete icon and
                    // select-all container are hidden and the toggle label reset before the
                    // adapter removes the deleted photos.
                    WaitingDialog.hideWaitingDialog();
                    mDeleteRL.setVisibility(View.GONE);
                    mDeleteImg.setVisibility(View.GONE);
                    mSelectAllCb.setVisibility(View.GONE);
                    mSelectAllCbReal.setText(activity.getString(R.string.select_all));
                    if (mDeleteDoneListener != null) {
                        // The listener set through setDeletePhotoDoneListener is told before the
                        // adapter updates its list.
                        mDeleteDoneListener.onDeletePhotoDoneListener();
                    }
                    if (mAdapter != null) {
                        mAdapter.updateDeleteSuccessView(selectList);

                    }
                }
            });
        }
    }

    @Override
    public void photoItemClickCallBack(PhotoInfo info) {
        if (info != null && mPhotoPresenter != null) {
            // The presenter's index for this photo becomes the "select_index" that
            // PhotoDetailActivity opens at.
            int index = mPhotoPresenter.getItemIndex(info);
            Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
            intent.putExtra("select_index", index);
            // Started from the host activity, so the result is delivered to the activity's
            // onActivityResult rather than to this fragment's.
            getActivity().startActivityForResult(intent, FileConstant.DETAIL_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public void photoItemSelectCallBack() {
        if (mAdapter != null) {
            // The delete bar and icon are enabled only while at least one photo is selected; a
            // count of zero or less disables them.
            int selectCount = mAdapter.getSelectCount();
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
    public void photoItemSelectAllCallBack() {
        if (mAdapter != null && mAdapter.getSelectAllList() != null) {
            // Same rule driven by the size of the select-all list; a null list leaves the controls
            // as they are.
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
    public void photoItemSelectCancelCallBack() {
        if (mAdapter != null) {
            // Clearing the whole selection disables deletion.
            mDeleteRL.setEnabled(false);
            mDeleteImg.setEnabled(false);
        }
    }

    /**
     * 从PhotoDetailActivity返回时由PhotoPresenter删除对应图片
     */
    public void onActivityResult(ArrayList<String> deleteThumbPathList) {
        // Null or empty lists, or a missing presenter, are ignored; otherwise the presenter
        // removes the photos matching these thumbnail paths, such as those PhotoDetailActivity
        // returns under "detail_delete_photo_thumb_path".
        if (deleteThumbPathList != null && deleteThumbPathList.size() > 0 && mPhotoPresenter != null) {
            mPhotoPresenter.deleteByThumbPath(deleteThumbPathList);
        }
    }

    public void onVideoCaptured() {
        CLog.d(TAG, "onVideoCaptured::");
        if (mAdapter != null) {
            // The adapter is reset before reloading because load results are added to it rather
            // than replacing it.
            mAdapter.resetItem();
        }
        if (mPhotoPresenter != null) {
            mPhotoPresenter.loadPhotos();
        }
    }

    @Override
    public void photoDeleteAllCallBack() {
        // Deleting every photo leads to the same empty view as a load that finds none.
        updateNoPhotoView();
    }

    /**
     * 选择按钮点击
     */
    public void selectBtnOnClick() {
        // The delete bar and icon appear disabled until the adapter reports a selection through
        // photoItemSelectCallBack or photoItemSelectAllCallBack.
        mDeleteRL.setVisibility(View.VISIBLE);
        mDeleteRL.setEnabled(false);
        mDeleteImg.setVisibility(View.VISIBLE);
        mDeleteImg.setEnabled(false);
        mSelectAllCb.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.setIsDeleTeMode(true);
            // Entering selection mode starts from individual selection, not select-all.
            mAdapter.setDeleteAllMode(false);
        }
    }

    /**
     * 取消选择按钮点击
     */
    public void unSelectBtnOnClick() {
        mDeleteRL.setVisibility(View.GONE);
        mSelectAllCb.setVisibility(View.GONE);
        // Resets the label so the next selection mode starts with select-all.
        mSelectAllCbReal.setText(getString(R.string.select_all));
        if (mAdapter != null) {
            mAdapter.setIsDeleTeMode(false);
            mAdapter.setDeleteAllMode(false);
        }
    }

    /**
     * Built with the default constructor, so it binds to the looper of the thread that creates the
     * fragment and runs the delayed select-all and select-cancel messages there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SELECT_ALL) {
                mAdapter.selectALL();
            }else if (msg.what == SELECT_CANCEL) {
                mAdapter.selectCancel();
            }
        }
    };
}

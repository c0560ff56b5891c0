/*
 * Hosts the main screen: a paged, draggable grid of plugin entries whose adapter and actions come
 * from MainPresenter, which receives this activity as both context and IMainView. The presenter
 * drives the screen back through the interface callbacks, and most of them post onto the UI
 * thread, so they may be invoked from worker threads. An update flows from showUpdateDialog,
 * through the network check in popNetDialog, into readyDownLoadApp. The download dialog's progress
 * bar is cached in mProgressBar so that later updateProgress calls can reach it.
 */
package com.lordetor.main.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.vallaren.file_plugin.main.view.FileActivity;
import com.lordetor.R;
import com.lordetor.base.BaseActivity;
import com.lordetor.base.Constants;
import com.lordetor.base.DialogDownLoad;
import com.lordetor.base.NetDialog;
import com.lordetor.base.UpdateDialog;
import com.lordetor.base.WaitingDialog;
import com.lordetor.main.presenter.MainPresenter;
import com.lordetor.main.views.intrf.IMainView;
import com.lordetor.plugmanager.views.PlugActivity;
import com.lordetor.set.views.SetActivity;
import com.lordetor.utils.FastClickUtils;
import com.lordetor.utils.NetStateUtil;
import com.lordetor.utils.SharePrefenceUtil;
import com.lordetor.utils.ToastUtil;
import com.ixvivel.gis.home.view.GisActivity;
import com.ixvivel.message.msglist.amlist.view.MsgListActivity;
import com.ixteria.video_plugin.main.view.VideoActivity;

/**
 * 主功能界面（MVP架构组织代码）
 */
public class MainActivity extends BaseActivity implements DraggableGridViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DraggableGridViewPager.OnRearrangeListener,
        IMainView, View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * 主功能View
     */
    private DraggableGridViewPager mDragView;
    /**
     * 系统设置按钮
     */
    private ImageButton mSettingIBtn;
    /**
     * 业务类
     */
    private MainPresenter mMainPresenter;
    /**
     * 下载进度条
     */
    private ProgressBar mProgressBar;
    //*************************************************Dialog begin********************************************************
    /**
     * App下载Dialog
     */
    private Dialog mDownLoadDialog;
    /**
     * 手机网络提示Dialog
     */
    private Dialog mNetTipDialog;
    /**
     * 更新提示Dialog
     */
    private Dialog mUpdateDialog;
    /**
     * App进入Dialog
     */
    private Dialog mWaitingDialog;
    //*************************************************Dialog end********************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The presenter is built and asked for the app list before the views are wired, so the
        // grid callbacks set up next already have a presenter to forward to.
        init();

        setUpViews();

        // The flag defaults to false when absent. When it is true, the message list opens at once
        // and the flag is reset, so a later normal launch does not open it again.
        boolean mIsNotification = SharePrefenceUtil.getValue(this, "IS_NOTIFICATION", false);
        if (mIsNotification) {
            goToMessagePlugin();
            SharePrefenceUtil.putValue(this, "IS_NOTIFICATION", false);
        }
    }

    /**
     * Only reached from updatePlugListInfo, and only when the presenter passes isCanStartDefault
     * as true.
     */
    private void startDefaultPlug() {
        if (mMainPresenter != null) {
            mMainPresenter.startDefaultPlugin();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears notifications through the presenter and finishes the activity before the key
        // is passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMainPresenter != null)
                mMainPresenter.clearNotifications();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        mMainPresenter = new MainPresenter(this, this);
        mMainPresenter.getAppList();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    private void setUpViews() {
        mSettingIBtn = (ImageButton) findViewById(R.id.mainSettingIBtn);
        mSettingIBtn.setOnClickListener(this);
        mDragView = (DraggableGridViewPager) findViewById(R.id.mainDragView);
        mDragView.setOnPageChangeListener(this);
        // Passes 2 and 3 as the grid's row and column counts.
        mDragView.setRowColNum(2, 3);
        mDragView.setOnItemClickListener(this);
        mDragView.setOnItemLongClickListener(this);
        mDragView.setOnRearrangeListener(this);
    }

    /**
     * The three page-change callbacks are empty; they exist only to satisfy
     * DraggableGridViewPager.OnPageChangeListener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMainPresenter != null) {
            // The click is dropped when FastClickUtils reports another click inside the 1000 ms
            // window. A second tap 300 ms after the first does not trigger a second
            // handleItemOnClick.
            if (!FastClickUtils.isFastClick(1000L)) {
                mMainPresenter.handleItemOnClick(position);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true marks the long press as handled and takes no further action here.
        return true;
    }

    @Override
    public void onRearrange(int oldIndex, int newIndex) {
        // Forwards the drag result, for example moving an item from index 0 to 4, so the presenter
        // can reorder its adapter data to match the grid.
        mMainPresenter.updateAdapterData(oldIndex, newIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainSettingIBtn:
                Intent intent = new Intent(this, SetActivity.class);
                // The result is dispatched in onActivityResult by result code, not by this request
                // code.
                startActivityForResult(intent, 999);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so these branches apply to results from both the settings
        // and plugin-manager screens. Logout stops the keep-alive timer and unregisters the
        // message receiver before finishing; returning from the manager refreshes the plugin list.
        if (resultCode == Constants.LOGOUT_TAG) {
            if (mMainPresenter != null) {
                mMainPresenter.closeKeepLiveTimer();
                mMainPresenter.unRegistMessageReceiver();
            }
            finish();
        } else if (resultCode == Constants.BACK_FROM_MANGER_TAG) {
            if (mMainPresenter != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        mMainPresenter.updateMainPlugListView();
                    }
                });
            }
        }
    }

    @Override
    public void updatePlugListInfo(final Adapter adapter, final boolean isCanStartDefault) {
        // Posted to the UI thread because the presenter may deliver the adapter from a background
        // thread. The default plugin starts only after the new adapter is in place.
        runOnUiThread(new Runnable() {
            public void run() {
                mDragView.setAdapter(adapter);
                if (isCanStartDefault) {
                    startDefaultPlug();
                }
            }
        });

    }

    @Override
    public void showToastTip(String str) {
        ToastUtil.showToast(this, str);
    }

    @Override
    public void goToPlugManager() {
        Intent it = new Intent(this, PlugActivity.class);
        startActivityForResult(it, Constants.BACK_FROM_MANGER_TAG);
    }

    @Override
    public void showWaitingDialog() {
        // A new dialog is created on each call and replaces the field, so hideWaitingDialog
        // dismisses only the most recently shown one.
        mWaitingDialog = WaitingDialog.createWaitingDialog(this, getResources().getString(R.string.main_loading_str));
        if (mWaitingDialog != null) {
            mWaitingDialog.show();
        }
    }

    @Override
    public void hideWaitingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWaitingDialog != null)
                    mWaitingDialog.dismiss();
            }
        });

    }

    @Override
    public void showUpdateDialog(String updateContent) {
        // Acts as a one-shot gate: after the dialog is shown, the presenter's flag is cleared, so
        // further calls show nothing until the presenter sets it again.
        if (mMainPresenter.getIsCanPopUpdateDialog()) {
            mUpdateDialog = UpdateDialog.getUpdateDialog(this, updateContent, new UpdateDialog.UpdateDialogOnClick() {
                @Override
                public void cancelBtnOnClick() {
                    mUpdateDialog.dismiss();
                }

                @Override
                public void okBtnOnClick() {
                    mUpdateDialog.dismiss();
                    // Confirming the update continues to the network check rather than starting a
                    // download directly.
                    popNetDialog();
                }
            });
            mUpdateDialog.show();
            mMainPresenter.setIsCanPopUpdateDialog(false);
        }
    }

    @Override
    public void hideUpdateDialog() {

    }

    /**
     * 用户选择网络(4G,wifi..)
     */
    private void popNetDialog() {
        // The code treats -1 as no network, showing the no_net toast and stopping. Type 0 requires
        // confirming a NetDialog before the download starts, and any other type starts the
        // download immediately.
        if (-1 == NetStateUtil.getNetWorkType(this)) {
            ToastUtil.showToast(this, getString(R.string.no_net));
            return;
        } else if (NetStateUtil.getNetWorkType(this) == 0) {
            mNetTipDialog = NetDialog.getNetDialog(this, new NetDialog.NetDialogOnClick() {
                @Override
                public void netCancelOnClick() {
                    mNetTipDialog.dismiss();
                }

                @Override
                public void netOkOnClick() {
                    mNetTipDialog.dismiss();
                    if (mMainPresenter != null) {
                        mMainPresenter.readyDownLoadApp();
                    }
                }
            });
        } else {
            if (mMainPresenter != null)
                mMainPresenter.readyDownLoadApp();
        }
    }

    @Override
    public void showDownLoadDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The progress bar comes from the dialog's own layout and is kept so that
                // updateProgress can set values on it later.
                mDownLoadDialog = DialogDownLoad.creatDownLoadDialog(MainActivity.this);
                mProgressBar = (ProgressBar) mDownLoadDialog.findViewById(R.id.downProgressBar);
                mDownLoadDialog.show();
            }
        });

    }

    @Override
    public void updateProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress that arrives before the posted showDownLoadDialog runnable has set
                // mProgressBar is silently dropped.
                if (mProgressBar != null)
                    mProgressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void dismissDownLoadDialog() {
        // The null check covers calls made before any download dialog was created.
        if (mDownLoadDialog != null)
            mDownLoadDialog.dismiss();
    }

    /**
     * The goTo*Plugin methods each start one plugin activity with a plain explicit intent and no
     * extras. goToMessagePlugin is also used from onCreate for the notification launch.
     */
    @Override
    public void goToFilePlugin() {
        Intent intent = new Intent(this, FileActivity.class);
        startActivity(intent);
    }

    @Override
    public void goToVideoPlugin() {
        Intent intent = new Intent(this, VideoActivity.class);
        startActivity(intent);
    }

    @Override
    public void goToGisPlugin() {
        Intent intent = new Intent(this, GisActivity.class);
        startActivity(intent);
    }

    @Override
    public void goToMessagePlugin() {
        Intent intent = new Intent(this, MsgListActivity.class);
        startActivity(intent);
    }

    @Override
    public void tipSessionIDError() {
        // Posted to the UI thread so the presenter can report an expired session from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.showToast(MainActivity.this,
                        MainActivity.this.getResources().getString(R.string.session_error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the presenter's message receiver as the activity is torn down.
        if (mMainPresenter != null) {
            mMainPresenter.unRegistMessageReceiver();
            super.onDestroy();
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour of their own.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}

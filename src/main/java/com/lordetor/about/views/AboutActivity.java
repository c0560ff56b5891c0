/*
 * About screen with rows for the guide, the FAQ, version info and an update check. The update
 * check goes through AboutPresenter, which either shows a latest-version toast or opens the update
 * dialog. Confirming the update dialog checks the network type: -1 shows a no-network toast, type
 * 0 builds a NetDialog whose OK button starts the download, and any other type starts the download
 * at once. Download callbacks from the presenter post their dialog and progress changes to the UI
 * thread.
 */
package com.lordetor.about.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lordetor.R;
import com.lordetor.about.presenter.AboutPresenter;
import com.lordetor.about.views.intrf.IAboutView;
import com.lordetor.base.BaseActivity;
import com.lordetor.base.DialogDownLoad;
import com.lordetor.base.NetDialog;
import com.lordetor.base.UpdateDialog;
import com.lordetor.faq.views.FAQActivity;
import com.lordetor.guide.GuideActivity;
import com.lordetor.utils.NetStateUtil;
import com.lordetor.utils.ToastUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener, IAboutView {
    private ImageButton mBackBtn;  //返回按钮
    private RelativeLayout mGuideLayout;
    private RelativeLayout mFAQLayout;
    private RelativeLayout mVersionLayout;
    private RelativeLayout mCheckUpdateLayout;
    private AboutPresenter mPresenter;
    /**
     * Set only on the UI thread in showDownLoadDialog and null until then, which is why the
     * progress and dismiss callbacks check for null.
     */
    private Dialog mDownLoadDialog;
    private ProgressBar mProgressBar;
    private Dialog mUpdateDialog;
    private Dialog mNetTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // Listeners are attached before the presenter exists; clicks are only delivered on the UI
        // thread after onCreate returns, so mPresenter is set by then.
        setUpViews();
        init();
    }

    private void init() {
        mPresenter = new AboutPresenter(this, this);
    }

    private void setUpViews() {
        mBackBtn = (ImageButton) findViewById(R.id.about_backBtn);
        mBackBtn.setOnClickListener(this);

        mGuideLayout = (RelativeLayout) findViewById(R.id.guideBodyLayout);
        mGuideLayout.setOnClickListener(this);

        mFAQLayout = (RelativeLayout) findViewById(R.id.faqLayout);
        mFAQLayout.setOnClickListener(this);

        mVersionLayout = (RelativeLayout) findViewById(R.id.versionBodyLayout);
        mVersionLayout.setOnClickListener(this);

        mCheckUpdateLayout = (RelativeLayout) findViewById(R.id.updateBodyLayout);
        mCheckUpdateLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.about_backBtn) {
            finish();
        } else if (v.getId() == R.id.guideBodyLayout) {
            Intent intentGuide = new Intent(this, GuideActivity.class);
            startActivity(intentGuide);
        } else if (v.getId() == R.id.faqLayout) {
            Intent intentFAQ = new Intent(this, FAQActivity.class);
            startActivity(intentFAQ);
        } else if (v.getId() == R.id.versionBodyLayout) {
            Intent intentVersion = new Intent(this, VersionInfoActivity.class);
            startActivity(intentVersion);
        } else if (v.getId() == R.id.updateBodyLayout) {
            /**
             *没有最新的版本，就提示已经是最新的版本。是最新的版本就弹出下载提示对话框，
             *先判断是否在wifi网络中，如果不是则弹出提示是否慎重选择
             */
            mPresenter.checkVersionOnClick();
        }
    }

    /**
     * 下载时显示的提示
     */
    @Override
    public void showDownLoadDialog() {
        // Posted to the UI thread because the presenter forwards download-listener calls here, and
        // those can come from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new dialog and replaces both fields, so a later dismiss only
                // closes the newest dialog.
                mDownLoadDialog = DialogDownLoad.creatDownLoadDialog(AboutActivity.this);
                mProgressBar = (ProgressBar) mDownLoadDialog.findViewById(R.id.downProgressBar);
                mDownLoadDialog.show();
            }
        });
    }

    /**
     * 刷新进度条
     *
     * @param progress
     */
    @Override
    public void updateProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress reported before the dialog has been built is dropped.
                if (null != mProgressBar) {
                    mProgressBar.setProgress(progress);
                }
            }
        });
    }

    /**
     * 关闭下载对话框
     */
    @Override
    public void dismissDownLoadDialog() {
        // Posted to the UI thread like showDownLoadDialog, so it runs after the dialog is built.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mDownLoadDialog) {
                    mDownLoadDialog.dismiss();
                }
            }
        });
    }

    /**
     * 显示更新的提示框
     */
    @Override
    public void showUpdateDialog() {
        // The update text comes from preferences and is an empty string when nothing has been
        // stored.
        mUpdateDialog = UpdateDialog.getUpdateDialog(this, mPresenter.getUpdateInfo(),
                new UpdateDialog.UpdateDialogOnClick() {
                    @Override
                    public void cancelBtnOnClick() {
                        // mUpdateDialog is assigned before show() is called, so it is set before
                        // any button can be clicked.
                        mUpdateDialog.dismiss();
                    }

                    @Override
                    public void okBtnOnClick() {
                        mUpdateDialog.dismiss();
                        //判断是否是在WiFi网络下
                        popNetDialog();
                    }
                });
        mUpdateDialog.show();
    }

    /**
     * 判断网络是否是WiFi
     */
    private void popNetDialog() {
        // The network type is read again in the next branch, so each branch sees a separate call.
        if (-1 == NetStateUtil.getNetWorkType(this)) {
            ToastUtil.showToast(this, getString(R.string.no_net));
            return;
        } else if (NetStateUtil.getNetWorkType(this) == 0) {
            // For type 0, the download starts only from this dialog's OK button.
            mNetTipDialog = NetDialog.getNetDialog(this, new NetDialog.NetDialogOnClick() {
                @Override
                public void netCancelOnClick() {
                    mNetTipDialog.dismiss();
                }

                @Override
                public void netOkOnClick() {
                    mNetTipDialog.dismiss();
                    if (null != mPresenter) {
                        mPresenter.readyDownLoadApp();
                    }
                }
            });
        } else {
            // Any other network type starts the download without asking.
            if (null != mPresenter) {
                mPresenter.readyDownLoadApp();
            }
        }
    }

    /**
     * 提示
     *
     * @param str 提示信息
     */
    @Override
    public void showToastTip(String str) {
        ToastUtil.showToast(this, str);
    }

}

/*
 * Shows one plug-in's details and lets the user install, update, open or uninstall it, with
 * PlugDetailPresenter holding the data and doing the work. onCreate looks up the views first, then
 * creates the presenter and initialises it from the launching intent. The presenter then fills
 * text, logo and layout visibility through the IPlugDetailView callbacks. Clicks and the two
 * dialog listeners this class implements route back into the presenter: startDownLoad after a
 * network check, startPlug, and startUninstall after a confirmation dialog. Download progress
 * appears in a dialog that the presenter opens, updates and closes; those callbacks and the result
 * toasts are posted to the UI thread.
 */
package com.lordetor.plugmanager.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordetor.R;
import com.lordetor.base.BaseActivity;
import com.lordetor.base.Constants;
import com.lordetor.base.DeleteDialog;
import com.lordetor.base.DialogDownLoad;
import com.lordetor.base.NetDialog;
import com.lordetor.plugmanager.presenter.PlugDetailPresenter;
import com.lordetor.plugmanager.views.intrf.IPlugDetailView;
import com.lordetor.utils.FastClickUtils;
import com.lordetor.utils.NetStateUtil;
import com.lordetor.utils.ToastUtil;

import org.xutils.x;

public class PlugDetailActivity extends BaseActivity implements
        View.OnClickListener, IPlugDetailView, DeleteDialog.UpdateDialogOnClick, NetDialog.NetDialogOnClick {
    private TextView mTitleTxt;
    private ImageView mPlugLogoView;
    private TextView mPlugNameTxt;
    private TextView mPlugVersionTxt;
    private TextView mFuctionTxt;
    private TextView mUpdateContentTxt;
    private RelativeLayout mInstroduceLayout;
    private RelativeLayout mUpdateInfoLayout;
    private RelativeLayout mUpdateTxtLayout;
    private RelativeLayout mInstallTxtLayout;
    private RelativeLayout mOpenTxtLayout;
    private TextView mUpdateTxt;
    private TextView mInstallTxt;
    /**
     * Created by popDownLoadDialog; showInstallSuccessViews refreshes the header fields only while
     * this is non-null.
     */
    private Dialog mDownLoadDialog;
    /**
     * Non-null only after an install or update click reached the network-confirmation branch.
     */
    private Dialog mNetTipDialog;
    /**
     * Set by showDeleteDialog; closed by cancelBtnOnClick or by the presenter through
     * hideDeleteDialog.
     */
    private Dialog mDeleteDialog;

    private ProgressBar mProgressBar;

    private PlugDetailPresenter mPresenter;

    private ImageButton mBackImgBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plug_detail);
        // Views must be found before init, because the presenter is initialised there and may call
        // the update methods, which write to these fields.
        setUpView();
        init();
    }

    private void init() {
        mPresenter = new PlugDetailPresenter(this, this);
        mPresenter.init(getIntent());
    }

    private void setUpView() {
        mBackImgBtn = (ImageButton) findViewById(R.id.plug_detail_backBtn);
        mBackImgBtn.setOnClickListener(this);

        mPlugLogoView = (ImageView) findViewById(R.id.plug_detail_logo_img);
        mTitleTxt = (TextView) findViewById(R.id.plug_detail_titletxt);
        mPlugNameTxt = (TextView) findViewById(R.id.plug_detail_name_txt);
        mPlugVersionTxt = (TextView) findViewById(R.id.plug_detail_version_txt);
        mFuctionTxt = (TextView) findViewById(R.id.plug_detail_instroduce_txt);
        mUpdateContentTxt = (TextView) findViewById(R.id.plug_detail_update_txt);
        mInstroduceLayout = (RelativeLayout) findViewById(R.id.plug_detail_instroduce_layout);
        mUpdateInfoLayout = (RelativeLayout) findViewById(R.id.plug_detail_update_content_layout);
        mUpdateTxtLayout = (RelativeLayout) findViewById(R.id.plug_detail_update_layout);
        mInstallTxtLayout = (RelativeLayout) findViewById(R.id.plug_detail_install_layout);
        mOpenTxtLayout = (RelativeLayout) findViewById(R.id.plug_detail_open_layout);
        mUpdateTxt = (TextView) findViewById(R.id.plug_detail_update_view);
        mUpdateTxt.setOnClickListener(this);
        mInstallTxt = (TextView) findViewById(R.id.plug_detail_install_txt);
        mInstallTxt.setOnClickListener(this);

        // Uninstall and open each have two views in the layout; both views of a pair lead to the
        // same case in onClick.
        TextView unInstallView1 = (TextView) findViewById(R.id.plug_detail_uninstall_view_1);
        unInstallView1.setOnClickListener(this);

        TextView unInstallView2 = (TextView) findViewById(R.id.plug_detail_uninstall_view_2);
        unInstallView2.setOnClickListener(this);

        TextView openView1 = (TextView) findViewById(R.id.plug_detail_open_view_1);
        openView1.setOnClickListener(this);

        TextView openView2 = (TextView) findViewById(R.id.plug_detail_open_view_2);
        openView2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plug_detail_update_view:
            // Update and install take the same path; the presenter is asked for the same
            // startDownLoad either way.
            case R.id.plug_detail_install_txt:
                // Type -1 only shows a toast. Type 0 opens NetDialog with this activity as
                // listener, so netOkOnClick resumes the download. Any other value downloads at
                // once.
                if (-1 == NetStateUtil.getNetWorkType(this)) {
                    ToastUtil.showToast(this, this.getString(R.string.no_net));
                } else if (NetStateUtil.getNetWorkType(this) == 0) {
                    mNetTipDialog = NetDialog.getNetDialog(this, this);
                    if (mNetTipDialog != null) {
                        mNetTipDialog.show();
                    }
                } else {
                    mPresenter.startDownLoad();
                }
                break;
            case R.id.plug_detail_open_view_1:
            case R.id.plug_detail_open_view_2:
                // Taps that FastClickUtils flags for the window argument 1000L are ignored, so the
                // plug-in is not started twice by a double tap.
                if (!FastClickUtils.isFastClick(1000L)) {
                    mPresenter.startPlug();
                }
                break;
            case R.id.plug_detail_uninstall_view_1:
            case R.id.plug_detail_uninstall_view_2:
                showDeleteDialog();
                break;
            case R.id.plug_detail_backBtn:
                // PlugActivity reacts to this result code by setting its list adapter again.
                setResult(Constants.BACK_FROM_MANGER_DETAIL_TAG);
                finish();
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        mDeleteDialog = DeleteDialog.getDeleteDialog(this, this);
        // Confirming calls okBtnOnClick, which does not dismiss the dialog; hideDeleteDialog is
        // the presenter's way to close it.
        mDeleteDialog.show();
    }

    /**
     * This method and the other view updaters without runOnUiThread touch views directly, so
     * callers must be on the UI thread.
     */
    @Override
    public void updateTitleTxtView(String str) {
        mTitleTxt.setText(str);
    }

    @Override
    public void updatePlugLogoImg(String url) {
        // Loads the image at url into the logo view through xUtils' image loader.
        x.image().bind(mPlugLogoView, url);
    }

    @Override
    public void updatePlugName(String name) {
        mPlugNameTxt.setText(name);
    }

    @Override
    public void updatePlugVersion(String ver) {
        mPlugVersionTxt.setText(ver);
    }

    @Override
    public void updateIntraduceTxtView(String str) {
        mFuctionTxt.setText(str);
    }

    @Override
    public void updateUpdateTxtView(String str) {
        mUpdateContentTxt.setText(str);
    }

    @Override
    public void showUpdateInfoViews() {
        mInstroduceLayout.setVisibility(View.VISIBLE);
        mUpdateTxtLayout.setVisibility(View.VISIBLE);
        mUpdateInfoLayout.setVisibility(View.VISIBLE);
        mInstallTxtLayout.setVisibility(View.GONE);
        mOpenTxtLayout.setVisibility(View.GONE);
    }

    @Override
    public void showInstallInfoViews() {
        mInstroduceLayout.setVisibility(View.VISIBLE);
        mUpdateTxtLayout.setVisibility(View.GONE);
        mUpdateInfoLayout.setVisibility(View.GONE);
        mInstallTxtLayout.setVisibility(View.VISIBLE);
        mOpenTxtLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOpenViews() {
        mOpenTxtLayout.setVisibility(View.VISIBLE);
        mUpdateTxtLayout.setVisibility(View.GONE);
        mInstallTxtLayout.setVisibility(View.GONE);
        mUpdateInfoLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Constants.BACK_FROM_MANGER_DETAIL_TAG);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void showInstallSuccessViews() {

		// Switches to the open state and, only when a download dialog exists, closes it and
		// reloads name, logo, title and version from the presenter.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showOpenViews();
				if (mDownLoadDialog != null) {
					mDownLoadDialog.dismiss();
					if(mPresenter != null){
						mPlugNameTxt.setText(mPresenter.getPlugName());
						x.image().bind(mPlugLogoView, mPresenter.getLogoUrl());
						mTitleTxt.setText(mPresenter.getPlugName());
						mPlugVersionTxt.setText(mPresenter.getVersionInfoStr());
					}
				}
			}
		});

	}

    @Override
    public void popDownLoadDialog() {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each call creates a new dialog and replaces the reference, so later progress
				// goes to the newest bar.
				mDownLoadDialog = DialogDownLoad.creatDownLoadDialog(PlugDetailActivity.this);
		        mProgressBar = (ProgressBar) mDownLoadDialog
		                .findViewById(R.id.downProgressBar);
		        mDownLoadDialog.show();
		
			}
		});

    }

    @Override
    public void updateProgressBar(final int progress) {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        // Progress that arrives before popDownLoadDialog has run on the UI thread is
		        // dropped.
		        if (mDownLoadDialog != null && mProgressBar != null) {
		            mProgressBar.setProgress(progress);
		        }
			}
		});
    	
    }

    @Override
    public void downLoadException() {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        ToastUtil.showToast(PlugDetailActivity.this, getResources()
		                .getString(R.string.download_fail));
			}
		});
       
    }

    @Override
    public void dimisDialog() {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        if (mDownLoadDialog != null) {
		            mDownLoadDialog.dismiss();
		        }
			}
		});
    }

    @Override
    public void showUpdateContentLayout() {
        // Toggles only the update-notes block, independent of the three state methods above.
        mUpdateInfoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUpdateContentLayout() {
        mUpdateInfoLayout.setVisibility(View.GONE);

    }

    @Override
    public void hideDeleteDialog() {
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }
    }

    @Override
    public void showInstallFail() {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        ToastUtil.showToast(PlugDetailActivity.this, getResources()
		                .getString(R.string.install_fail));
			}
		});
       
    }

    @Override
    public void onStart() {
        // Only forwards to the superclass, as onStop does.
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void cancelBtnOnClick() {
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }
    }

    @Override
    public void okBtnOnClick() {
        // Starts the uninstall without closing the confirmation dialog; see hideDeleteDialog.
        mPresenter.startUninstall();
    }

    @Override
    public void netCancelOnClick() {
        if (mNetTipDialog != null) {
            mNetTipDialog.dismiss();
        }
    }

    @Override
    public void netOkOnClick() {
        if (mNetTipDialog != null) {
            mNetTipDialog.dismiss();
        }
        // Continuing past the network warning starts the same download that onClick starts
        // directly on other network types.
        mPresenter.startDownLoad();
    }

}

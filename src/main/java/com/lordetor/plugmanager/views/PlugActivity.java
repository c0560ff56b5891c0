/*
 * Shows the list of plug-ins supplied by PlugPresenter and hands download and list-refresh work to
 * it. onCreate builds the presenter first, then setUpView reads the presenter's list to choose
 * between the ListView and the empty-state layout. A tap opens PlugDetailActivity for a result,
 * and the adapter is set again when that screen returns. The presenter drives downloads back
 * through the IPlugView callbacks. readyDownLoad checks the network, popDialogAndDownLoad shows a
 * progress dialog and starts the download, and updateProgressBar and dimisDialog act on that
 * dialog.
 */
package com.lordetor.plugmanager.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lordetor.R;
import com.lordetor.base.BaseActivity;
import com.lordetor.base.Constants;
import com.lordetor.base.DialogDownLoad;
import com.lordetor.base.NetDialog;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.plugmanager.presenter.PlugPresenter;
import com.lordetor.plugmanager.views.intrf.IPlugView;
import com.lordetor.utils.FastClickUtils;
import com.lordetor.utils.NetStateUtil;
import com.lordetor.utils.ToastUtil;

public class PlugActivity extends BaseActivity implements IPlugView,AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView mListView;
	/**
	 * Created in init before setUpView runs; setUpView and the result handler read the list and
	 * the adapter from it.
	 */
	private PlugPresenter mPresenter;
    /**
     * Replaced on each popDialogAndDownLoad call; mProgressBar is the bar inside the current
     * dialog, and both stay null until the first download.
     */
    private Dialog mDownLoadDialog;
	private ProgressBar mProgressBar;
	private Dialog mNetTipDialog;
	private ImageButton mBackImgBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plug);
		// init must come first: setUpView skips all list handling when the presenter is null,
		// which would leave both the list and the empty layout at their layout defaults.
		init();
		setUpView();
	}
	
	private void init(){
		mPresenter = new PlugPresenter(this,this);
	}

	private void setUpView(){
	    mBackImgBtn = (ImageButton) findViewById(R.id.plug_backBtn);
	    mBackImgBtn.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.plug_ListView);
		mListView.setOnItemClickListener(this);
		RelativeLayout noPlugLayout = (RelativeLayout) findViewById(R.id.no_plug_layout);
		if(mPresenter != null){
			// A null or empty list shows the no-plug layout and leaves the ListView without an
			// adapter.
			if(mPresenter.getPlugList() != null && mPresenter.getPlugList().size() > 0){
				mListView.setVisibility(View.VISIBLE);
				noPlugLayout.setVisibility(View.INVISIBLE);
				mListView.setAdapter(mPresenter.getListAdapter());
			}else {
				mListView.setVisibility(View.INVISIBLE);
				noPlugLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps that FastClickUtils flags for the window argument 1000L are dropped, so a quick
		// double tap does not open the detail screen twice.
		if (!FastClickUtils.isFastClick(1000L)) {
			goToPlugDetails(position);
		}
	}

	private void goToPlugDetails(int position) {
		try {
			// A position outside the presenter's list throws IndexOutOfBoundsException, which is
			// only logged, so the tap does nothing.
			PlugInfo info = mPresenter.getPlugInfo(position);
			Intent intent = new Intent(this, PlugDetailActivity.class);
			Bundle tempBundle = new Bundle();
			tempBundle.putSerializable("PLUG_INFO", info);
			intent.putExtras(tempBundle);
			// The detail screen gets the chosen PlugInfo as a serializable extra under the key
			// PLUG_INFO; its result code is handled in onActivityResult.
			startActivityForResult(intent, Constants.BACK_FROM_MANGER_DETAIL_TAG);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. LOGOUT_TAG closes this screen as well, while
		// BACK_FROM_MANGER_DETAIL_TAG, which the detail screen sets when left by either back path,
		// re-sets the presenter's adapter so the list is redrawn.
		if(resultCode==Constants.LOGOUT_TAG){
			finish();
		}else if(resultCode == Constants.BACK_FROM_MANGER_DETAIL_TAG){
			if(mPresenter != null){
				runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setAdapter(mPresenter.getListAdapter());
                    }
                });

			}
		

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plug_backBtn:
			// Reports BACK_FROM_MANGER_TAG to the caller; onKeyDown does the same for the hardware
			// back key.
			setResult(Constants.BACK_FROM_MANGER_TAG);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Constants.BACK_FROM_MANGER_TAG);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void readyDownLoad(final PlugInfo plugInfo) {
        // A network type of -1 only shows a toast, 0 asks for confirmation through NetDialog
        // first, and any other value downloads at once.
        if (-1 == NetStateUtil.getNetWorkType(this)) {
            ToastUtil.showToast(this, getResources().getString(R.string.no_net));
        } else if (NetStateUtil.getNetWorkType(this) == 0) {
            mNetTipDialog = NetDialog.getNetDialog(this,
                    new NetDialog.NetDialogOnClick() {

                        @Override
                        public void netCancelOnClick() {
                            // The listener reads mNetTipDialog at click time, after the assignment
                            // below has completed.
                            mNetTipDialog.dismiss();
                        }

                        @Override
                        public void netOkOnClick() {
                            mNetTipDialog.dismiss();
                            popDialogAndDownLoad(plugInfo);
                        }
                    });
            if (mNetTipDialog != null) {
                mNetTipDialog.show();
            }
        } else {
            popDialogAndDownLoad(plugInfo);
        }
    }

    private void popDialogAndDownLoad(PlugInfo plugInfo) {
        // The dialog and its bar are captured before the download starts, so progress reported
        // from the first update onward has a bar to reach.
        mDownLoadDialog = DialogDownLoad.creatDownLoadDialog(this);
        mProgressBar = (ProgressBar) mDownLoadDialog
                .findViewById(R.id.downProgressBar);
        mDownLoadDialog.show();
        if(mPresenter != null){
            mPresenter.startDownLoadFile(plugInfo);
        }
    }

    @Override
    public void updateProgressBar(int progress) {
        // Progress that arrives before a dialog exists is dropped. This callback touches the view
        // directly, so it must be called on the UI thread.
        if(mDownLoadDialog != null && mProgressBar != null){
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void dimisDialog() {
        if(mDownLoadDialog != null){
            mDownLoadDialog.dismiss();
        }
    }

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing before the activity is destroyed avoids
		// Android's leaked-window error.
		if(mDownLoadDialog != null && mDownLoadDialog.isShowing()){
			mDownLoadDialog.dismiss();
		}
		super.onDestroy();
		mDownLoadDialog=null;
	}

	@Override
	public void updateListView() {
		// Posted to the UI thread so the presenter can call this from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mPresenter != null){
                   mPresenter.updateListView();
				}
			}
		});
	}
	
	@Override
	public void downLoadException(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(PlugActivity.this, str);
			}
		});
		
	}
}

/*
 * Shows a pager of full-size photos starting at the index passed in "select_index". The user can
 * toggle the top and bottom bars, delete the current photo after confirmation, or share it through
 * a popup. A PhotoDetailPresenter owns the list and the current index and reports back through the
 * IPhotoDetailView callbacks, which post their work with runOnUiThread. Page changes, load results
 * and deletions each copy the presenter's current photo name and path into the title and
 * imagePath. Leaving by the back button, the back area, the back key or an emptied list goes
 * through setActivityResult, so the caller receives the thumbnail paths the presenter recorded as
 * deleted.
 */
package com.vallaren.file_plugin.photo.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.bean.FileConstant;
import com.vallaren.file_plugin.bean.customviews.ConfirmDialog;
import com.vallaren.file_plugin.photo.bean.PhotoInfo;
import com.vallaren.file_plugin.photo.presenter.PhotoDetailPresenter;
import com.vallaren.file_plugin.photo.view.customviews.PhotoDetailViewPager;
import com.vallaren.file_plugin.photo.view.intf.IPhotoDetailClickListener;
import com.vallaren.file_plugin.photo.view.intf.IPhotoDetailView;
import com.vallaren.file_plugin.share.bean.ShareContentPicture;
import com.vallaren.file_plugin.share.model.WeChatShareManager;
import com.vallaren.file_plugin.share.view.CustomPopupWindow;
import com.vallaren.file_plugin.utils.ScreenInfoUtil;
import com.vallaren.file_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;

public class PhotoDetailActivity extends Activity implements IPhotoDetailView, View.OnClickListener,
                                                            ViewPager.OnPageChangeListener, IPhotoDetailClickListener {

	private static final String TAG = "PhotoDetailActivity";

	/**
	 * 展示图片Presenter
	 */
	private PhotoDetailPresenter mPresenter = null;

	/**
	 * Adapter
	 */
	private PhotoDetailPageAdapter mDetailAdapter = null;

	/**
	 * ViewPager
	 */
	private PhotoDetailViewPager mViewPager = null;

	/**
	 * 顶部View
	 */
	private RelativeLayout mTitleRL = null;
	private RelativeLayout mBackRL = null;
	private ImageButton mBackImgBtn = null;
	private TextView mPhotoNameTv = null;

	/**
	 * 底部View
	 */
	private RelativeLayout mShareDeleteRL = null;
	private ImageButton mDeleteImgBtn = null;
	private ImageButton mShareImgBtn = null;

	/**
	 * 默认占位图片
	 */
	private ImageView mDefaultImg = null;
	/**
	 * Share popup, created on the first share tap and dismissed in onPause.
	 */
	private CustomPopupWindow customPopupWindow;
	/**
	 * Path of the photo on screen, copied from the presenter whenever the current index changes.
	 */
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		// findViews must run before initData, which uses mDefaultImg and the title views it looks
		// up.
		findViews();
		initData();
	}

	private void findViews() {
		mTitleRL = (RelativeLayout) findViewById(R.id.include_photo_detail_title_layout);
		mBackRL = (RelativeLayout) findViewById(R.id.photo_detail_title_back_rl);
		mBackRL.setOnClickListener(this);
		mBackImgBtn = (ImageButton) findViewById(R.id.photo_detail_title_back_btn);
		mBackImgBtn.setOnClickListener(this);
		mPhotoNameTv = (TextView) findViewById(R.id.photo_detail_title_tv);
		mShareDeleteRL = (RelativeLayout) findViewById(R.id.photo_detail_share_delete_rl);
		mShareDeleteRL.setOnClickListener(this);
		mDeleteImgBtn = (ImageButton) findViewById(R.id.photo_detail_delete_img);
		mDeleteImgBtn.setOnClickListener(this);
		mShareImgBtn = (ImageButton) findViewById(R.id.photo_detail_share_img);
		mShareImgBtn.setOnClickListener(this);
		mViewPager = (PhotoDetailViewPager) findViewById(R.id.photo_viewpager);
		mViewPager.addOnPageChangeListener(this);
		mDefaultImg = (ImageView) findViewById(R.id.photo_detail_default_img);
	}

	private void initData() {
		// Keeps the screen on while photos are being viewed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to the first photo when the extra is missing; it is set on the presenter
			// before getPhotoList so the load result can open at that page.
			int selectIndex = intent.getIntExtra("select_index", 0);
			mPresenter = new PhotoDetailPresenter(this, this);
			mPresenter.setCurrentIndex(selectIndex);
			mPresenter.getPhotoList();
			// The adapter is built here but attached to the pager only once the list arrives in
			// updateGetListSuccessView.
			mDetailAdapter = new PhotoDetailPageAdapter(this, this);
			// Placeholder is full screen width with a 4:3 height, e.g. a 1080-pixel-wide screen
			// gives 1080 x 810; it is centred and visible until the list loads.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					(int) ScreenInfoUtil.getScreenWidth(this), (int) (ScreenInfoUtil.getScreenWidth(this) * 3.0F / 4.0F));
			p.addRule(RelativeLayout.CENTER_IN_PARENT);
			mDefaultImg.setLayoutParams(p);
			mDefaultImg.setVisibility(View.VISIBLE);
			// Bars start hidden; taps toggle them through onPhotoDetailClick.
			hideTitle();
		} else {
			// Without an intent no presenter is created, so the screen closes at once.
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes a showing share popup when the activity leaves the foreground.
		if (customPopupWindow != null && customPopupWindow.isShowing()) {
			customPopupWindow.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		//销毁WXapi
		IWXAPI iwxapi = WeChatShareManager.getIWXAPI();
		if (iwxapi != null) {
			iwxapi.unregisterApp();
		}
	}

	@Override
	public void onClick(View view) {
		// The back button and back area both leave with a result, the bottom bar area toggles the
		// bars, the delete button asks for confirmation and the share button opens the popup.
		if (view.getId() == R.id.photo_detail_title_back_btn) {
			backRLOnClick();
		} else if (view.getId() == R.id.photo_detail_title_back_rl) {
			backRLOnClick();
		} else if (view.getId() == R.id.photo_detail_share_delete_rl) {
			deleteRLOnClick();
		} else if (view.getId() == R.id.photo_detail_delete_img) {
			deleteBtnOnClick();
		} else if (view.getId() == R.id.photo_detail_share_img) {
			showPopupWindow();
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key also goes through backRLOnClick so the result is set before
		// finishing.
		backRLOnClick();
	}

	private void backRLOnClick() {
		setActivityResult();
		finish();
	}

	private void setActivityResult() {
		// mPresenter is null only when initData found no intent; in that case no result is set.
		if (mPresenter != null) {
			Intent intent = new Intent();
			Bundle tempBundle = new Bundle();
			// Thumbnail paths the presenter recorded for photos deleted on this screen, handed
			// back to the caller.
			tempBundle.putSerializable("detail_delete_photo_thumb_path",
					mPresenter.getDeleteThumbPathList());
			intent.putExtras(tempBundle);
			CLog.d(TAG, "setActivityResult");
			setResult(FileConstant.PHOTO_DETAIL_RESULT_CODE, intent);
		}
	}

	/**
	 * 切换标题栏和底部按钮的显示状态
	 */
	private void deleteRLOnClick() {
		onPhotoDetailClick();
	}

	/**
	 * 删除当前图片
	 */
	private void deleteBtnOnClick() {
		ConfirmDialog.showConfirmDialog(this, 0, getString(R.string.file_confirm_delete_tip),
				new ConfirmDialog.OnConfirmListener() {
					@Override
					public void confirm() {
						if (mPresenter != null) {
							// The outcome arrives later through updateDeleteSuccessView or
							// updateDeleteFailView.
							mPresenter.deletePhoto();
						}
					}

					@Override
					public void cancel() {
					}
				});
	}

	/**
	 * Sharing does nothing until imagePath is set, which happens once the list loads or a page is
	 * selected. The popup is built on first use and reused afterwards with the current picture.
	 */
	private void showPopupWindow() {
		Log.d(TAG, "imagePath: " + imagePath);
		if (TextUtils.isEmpty(imagePath) == false) {
			ShareContentPicture shareContentPicture = new ShareContentPicture(imagePath);
			if (customPopupWindow == null) {
				Log.d(TAG, "showPopupWindow customPopupWindow is null");
				customPopupWindow = new CustomPopupWindow(this, shareContentPicture);
			}
			// Called even right after construction, so a reused popup shares the current picture
			// rather than the one it was built with.
			customPopupWindow.setShareContent(shareContentPicture);
			// Anchored to the bottom bar and shown centred at the bottom of the window with no
			// offset.
			customPopupWindow.showAtLocation((View) findViewById(R.id.photo_detail_share_delete_rl),
					Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			Log.d(TAG, "showPopupWindow customPopupWindow : " + customPopupWindow.toString());
		}
	}


	private void hideTitle() {
		mTitleRL.setVisibility(View.INVISIBLE);
		mDeleteImgBtn.setVisibility(View.INVISIBLE);
		mShareImgBtn.setVisibility(View.INVISIBLE);
	}

	private void showTitle() {
		mTitleRL.setVisibility(View.VISIBLE);
		mDeleteImgBtn.setVisibility(View.VISIBLE);
		mShareImgBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Keeps the presenter's index, the title and the share path in step with the page the user
		// swiped to.
		mPresenter.setCurrentIndex(index);
		mPhotoNameTv.setText(mPresenter.getCurrentPhotoName());
		imagePath = mPresenter.getCurrentPhotoPath();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void updateNoPhotoView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No photos are left to show, so the screen leaves with the deletion result.
				backRLOnClick();
			}
		});
	}

	@Override
	public void updateGetListSuccessView(final ArrayList<PhotoInfo> photoList) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDetailAdapter != null) {
					// The adapter gets the list before it is attached, so the pager sees every
					// page when setAdapter runs; setCurrentItem needs the adapter in place to jump
					// to the start index.
					mDetailAdapter.notifyChange(photoList);
					mDefaultImg.setVisibility(View.GONE);
					mPhotoNameTv.setText(mPresenter.getCurrentPhotoName());
					mViewPager.setAdapter(mDetailAdapter);
					mViewPager.setCurrentItem(mPresenter.getCurrentIndex());
					// Set here too because a start index of 0 leaves the pager's item unchanged,
					// so onPageSelected does not fire.
					imagePath = mPresenter.getCurrentPhotoPath();
				}
			}
		});
	}

	@Override
	public void updateDeleteSuccessView(final ArrayList<PhotoInfo> photoList, PhotoInfo info) {
		if (mDetailAdapter != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDetailAdapter.notifyChange(photoList);
					ToastUtil.showToast(PhotoDetailActivity.this, getString(R.string.file_delete_success));
					// Deleting the only remaining photo empties the list and closes the screen
					// with the result.
					if (photoList.size() == 0) {
						backRLOnClick();
					} else {
						//当前mPresenter的index在删除一个图片后同样为最后一个，需要重新设定index，显示上一图片
						if (mPresenter.getCurrentIndex() == photoList.size()) {
							mPresenter.setCurrentIndex(photoList.size() - 1);
						} else {
							mPresenter.setCurrentIndex(mPresenter.getCurrentIndex());
						}
						mPhotoNameTv.setText(mPresenter.getCurrentPhotoName());
						imagePath = mPresenter.getCurrentPhotoPath();
					}
				}
			});
		}
	}

	@Override
	public void updateDeleteFailView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(PhotoDetailActivity.this, getString(R.string.file_delete_fail));
			}
		});
	}

	@Override
	public void onPhotoDetailClick() {
		// Either control being visible counts as shown, so a tap hides all three; only when all
		// are hidden does a tap show them again.
		if (mTitleRL.getVisibility() == View.VISIBLE || mDeleteImgBtn.getVisibility() == View.VISIBLE) {
			hideTitle();
		} else {
			showTitle();
		}
	}
}

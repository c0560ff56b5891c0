/*
 * Hosts a two-page pager of photo and video fragments under a title bar that switches between a
 * normal mode and a selection mode for deleting items. A fresh start sets up crash handling,
 * logging and the image loader, binds the views, then checks storage write permission. The
 * fragments, pager and thread pool are built in initData only once that permission is held or
 * granted; otherwise the screen finishes. mCurrentIndex (0 photo, 1 video) decides which fragment
 * gets select and unselect calls and where the tab underline sits, while the select button's text
 * acts as the mode flag. Detail-screen results go to the matching fragment, and flags set through
 * noFile decide whether the folder-share screen may open.
 */
package com.vallaren.file_plugin.main.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.bean.FileConstant;
import com.vallaren.file_plugin.foldershare.view.FolderShareActivity;
import com.vallaren.file_plugin.main.view.customviews.CustomViewPager;
import com.vallaren.file_plugin.photo.view.PhotoFragment;
import com.vallaren.file_plugin.photo.view.intf.DeletePhotoDoneListener;
import com.vallaren.file_plugin.utils.CrashHandlerUtil;
import com.vallaren.file_plugin.utils.FileUtil;
import com.vallaren.file_plugin.utils.ScreenInfoUtil;
import com.vallaren.file_plugin.utils.ThreadPoolUtil;
import com.vallaren.file_plugin.utils.ToastUtil;
import com.vallaren.file_plugin.video.view.VideoFragment;
import com.vallaren.file_plugin.video.view.intf.VideoDeleteModeListener;
import com.kilo.ecs.CLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        DeletePhotoDoneListener, VideoDeleteModeListener {

    private static final String TAG = "FileActivity";
    private List<Fragment> mFragmentList = null;
    private PhotoFragment mPhotoFragment = null;
    private VideoFragment mVideoFragment = null;
    // view pager
    private CustomViewPager mViewPager = null;
    private FragmentAdapter mFragmentAdapter = null;
    // tab photo and video layout
    private RelativeLayout mTabLL = null;
    // set photo and video view
    private TextView mPhotoTv = null;
    private TextView mVideoTv = null;
    // tab line
    private ImageView mTabLineImg = null;
    // current selected:photo index:0,video index:1
    private int mCurrentIndex = 0;
    // screen width
    private int mScreenWidth = 0;
    // tab line layout params
    private RelativeLayout.LayoutParams mTabLineLP = null;
    // back btn
    private ImageButton mBackBtn = null;
    // title tv
    private TextView mTitleTv = null;
    // select btn
    private TextView mTitleSelectBtn = null;
    // folder share btn
    private ImageView mFolderShareBtn = null;

    /**
     * Set only by noFile and read by folderShareBtnOnClick to decide whether sharing is offered.
     */
    private boolean isNoPhoto = false;
    private boolean isNoVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.d(TAG, "onCreate");
        // A re-created instance finishes instead of restoring, so views and fragments are only
        // ever built on a fresh start.
        if (savedInstanceState != null) {
            CLog.d(TAG, "savedInstanceState is not null.");
            finish();
        } else {
            setContentView(R.layout.activity_file);
            init();
            setupViews();
            applyPermission();
        }
    }

    private void init() {
        // catch abnormal exception
        CrashHandlerUtil.getInstance().init(getApplicationContext());
        // logcat
        if (!TextUtils.isEmpty(FileUtil.getLogDirPath())) {
            // Logging is only pointed at a directory when FileUtil reports a non-empty path.
            CLog.init(FileUtil.getLogDirPath());
        }
        // image loader init setting
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }


    /**
     * Only write storage is checked. If it is already granted, the list stays empty and initData
     * runs at once; otherwise the system dialog is shown and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void applyPermission() {
        List<String> permissions = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] permissionArray = new String[permissions.size()];
        String[] permissionArrayResult = permissions.toArray(permissionArray);
        if (permissionArrayResult == null || permissionArrayResult.length == 0) {
            // =========== 已有读写手机和SD卡权限，直接进行操作 ===========
            initData();
        } else {
            // The request code lets onRequestPermissionsResult tell this answer apart from others,
            // which are passed to the superclass.
            ActivityCompat.requestPermissions(this, permissionArrayResult, FileConstant.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case FileConstant.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<>();
                // Seeded as granted, so the permission only counts as refused when the result
                // arrays report it that way.
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // 获得手机和SD读写权限，直接进行操作
                    initData();
                } else {
                    CLog.d(TAG, "onRequestPermissionsResult");
                    // 没有获得读写手机和SD卡权限，直接退出界面
                    finish();
                }
            } break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void setupViews() {
        // title layout
        mBackBtn = (ImageButton) findViewById(R.id.main_title_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.main_title_tv);
        mTitleSelectBtn = (TextView) findViewById(R.id.main_title_select_btn);
        mTitleSelectBtn.setOnClickListener(this);
        mFolderShareBtn = (ImageView) findViewById(R.id.main_folder_share);
        mFolderShareBtn.setOnClickListener(this);
        // tab layout
        mTabLL = (RelativeLayout) findViewById(R.id.include_main_tab_layout);
        mPhotoTv = (TextView) findViewById(R.id.main_tab_photo_tv);
        mPhotoTv.setOnClickListener(this);
        mVideoTv = (TextView) findViewById(R.id.main_tab_video_tv);
        mVideoTv.setOnClickListener(this);
        // tab line layout
        mViewPager = (CustomViewPager) findViewById(R.id.main_tab_viewpage);
        // Selection mode relies on mCurrentIndex staying fixed, so page changes go through the tab
        // texts.
        mViewPager.setNoScroll(true);
        mTabLineImg = (ImageView) findViewById(R.id.main_tab_line_img);
        // init tab line width
        initTabLineWidth();
    }

    /**
     * method for initialization tab line's width
     */
    private void initTabLineWidth() {
        mScreenWidth = (int) ScreenInfoUtil.getScreenWidth(this);
        mTabLineLP = (RelativeLayout.LayoutParams) mTabLineImg
                .getLayoutParams();
        // Half the screen plus one dp; on a 1080 px wide screen that is 540 px plus one dp
        // converted to pixels.
        mTabLineLP.width = (int) (mScreenWidth * 1.0 / 2) + ScreenInfoUtil.dip2px(this, 1);
        mTabLineImg.setLayoutParams(mTabLineLP);
    }

    /**
     * method for initializing data
     */
    private void initData() {
        // keep screen on
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // transparent status bar
        initStatusBar();
        // create thread pool
        ThreadPoolUtil.createThreadPool();

        // The listeners let each fragment put the title bar back into normal mode, and let the
        // video fragment also switch it into selection mode.
        mPhotoFragment = new PhotoFragment();
        mPhotoFragment.setDeletePhotoDoneListener(this);
        mVideoFragment = new VideoFragment();
        mVideoFragment.setDeleteVideoDoneListener(this);

        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(mPhotoFragment);
        mFragmentList.add(mVideoFragment);
        // List order fixes pager positions, photo at 0 and video at 1, matching the values used
        // for mCurrentIndex.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
                mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        // With only two pages, a limit of 2 keeps both fragments attached while the other tab is
        // shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);


        Intent intent = getIntent();
        if (intent != null) {
            // display index
            int currentIndex = intent.getIntExtra("file_intent_index", 0);
            mCurrentIndex = currentIndex;
            mViewPager.setCurrentItem(currentIndex);
            mTabLineLP.leftMargin = (int) (mScreenWidth * 1.0 / 2);
        } else {
            mCurrentIndex = 0;
            mViewPager.setCurrentItem(0);
            mTabLineLP.leftMargin = 0;
        }
        // Applies the underline margin chosen in the branch above.
        mTabLineImg.setLayoutParams(mTabLineLP);
    }

    /**
     * transparent status bar
     */
    private void initStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        CLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        CLog.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Shuts down the pool created in initData.
        ThreadPoolUtil.destroyThreadPool();
        CLog.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        CLog.d(TAG, "on back pressed");
        // handle back button
        backBtnOnClick();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The underline follows the finger while position 0 is scrolling. From the photo tab on a
        // 1080 px screen, offset 0.5 gives 0.5 * 540 = 270. From the video tab the same offset
        // gives -(0.5) * 540 + 540 = 270, so both directions meet at the same point. Other
        // positions leave the margin unchanged.
        if (mCurrentIndex == 0 && position == 0) {
            mTabLineLP.leftMargin = (int) (positionOffset * (mScreenWidth * 1.0 / 2)
                    + mCurrentIndex * (mScreenWidth * 1.0 / 2));
        } else if (mCurrentIndex == 1 && position == 0) {
            mTabLineLP.leftMargin = (int) (-(1 - positionOffset) *
                    (mScreenWidth * 1.0 / 2) + mCurrentIndex *
                    (mScreenWidth * 1.0 / 2));
        }
        mTabLineImg.setLayoutParams(mTabLineLP);
    }

    @Override
    public void onPageSelected(int position) {
        // Positions other than 0 and 1 are ignored.
        switch (position) {
            case 0:
                // set photo selected
                setPhotoSelected();
                break;
            case 1:
                // set video selected
                setVideoSelected();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // set photo selected
    private void setPhotoSelected() {
        mPhotoTv.setTextColor(ContextCompat.getColor(this, R.color.activity_main_tab_select_color));
        mVideoTv.setTextColor(ContextCompat.getColor(this, R.color.activity_main_tab_unselect_color));
        // photoOnSelected and videoOnSelected read this index right after setting it, to move the
        // pager.
        mCurrentIndex = 0;
    }

    // set video selected
    private void setVideoSelected() {
        mPhotoTv.setTextColor(ContextCompat.getColor(this, R.color.activity_main_tab_unselect_color));
        mVideoTv.setTextColor(ContextCompat.getColor(this, R.color.activity_main_tab_select_color));
        mCurrentIndex = 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_title_back_btn) {
            // handle back button click
            backBtnOnClick();
        } else if (v.getId() == R.id.main_title_select_btn) {
            // handle photo select button click
            selectBtnOnClick();
        } else if (v.getId() == R.id.main_folder_share) {
            // handle folder share button click
            folderShareBtnOnClick();
        } else if (v.getId() == R.id.main_tab_photo_tv) {
            // handle photo text view click
            photoOnSelected();
        } else if (v.getId() == R.id.main_tab_video_tv) {
            // handle video text view click
            videoOnSelected();
        }
    }

    // back button on click
    private void backBtnOnClick() {
        CLog.d(TAG, "backBtnOnClick()::back button on click");
        // The select button's text is the mode flag. If it shows the select caption the screen is
        // in normal mode and back closes it; otherwise back only leaves selection mode.
        if (getResources().getString(R.string.file_select_btn_txt)
                .equals(mTitleSelectBtn.getText().toString())) {
            // press back button directly
            finish();
        } else {
            // change the screen to normal screen
            showNormalView();
            // Only the fragment on the current tab is told to leave selection; an index other than
            // 0 or 1 tells neither.
            if (mCurrentIndex == 0) {
                // photo page
                mPhotoFragment.unSelectBtnOnClick();
            } else if (mCurrentIndex == 1) {
                // video page
                mVideoFragment.unSelectBtnOnClick();
            }
        }
    }

    // select button on click
    private void selectBtnOnClick() {
        // Uses the same text check as backBtnOnClick: it enters selection mode from normal mode
        // and leaves it otherwise.
        if (getResources().getString(R.string.file_select_btn_txt)
                .equals(mTitleSelectBtn.getText().toString())) {
            // change the screen to delete mode
            showDeleteView();
            if (mCurrentIndex == 0) {
                // photo page
                CLog.d(TAG, "selectBtnOnClick():mPhotoFragment::" + mPhotoFragment);
                mPhotoFragment.selectBtnOnClick();
            } else if (mCurrentIndex == 1) {
                // video page
                mVideoFragment.selectBtnOnClick();
            }
        } else {
            // change the screen to normal screen
            showNormalView();
            if (mCurrentIndex == 0) {
                // photo page
                mPhotoFragment.unSelectBtnOnClick();
            } else if (mCurrentIndex == 1) {
                // video page
                mVideoFragment.unSelectBtnOnClick();
            }
        }
    }

    // folder share button on click
    private void folderShareBtnOnClick() {
        // Sharing is refused only when both lists have been reported empty through noFile; either
        // flag alone still opens the share screen.
        if (isNoPhoto && isNoVideo ) {
            ToastUtil.showToast(this, this.getString(R.string.file_share_no));
        } else {
            Intent intent = new Intent(this, FolderShareActivity.class);
            startActivity(intent);
        }
    }

    // photo text view on selected
    private void photoOnSelected() {
        setPhotoSelected();
        // mCurrentIndex was just set by setPhotoSelected, so the pager moves to page 0.
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    // video text view on selected
    private void videoOnSelected() {
        setVideoSelected();
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    @Override
    public void onDeletePhotoDoneListener() {
        showNormalView();
    }

    @Override
    public void onVideoDeleteModeShowListener() {
        // Selection mode can also be entered from inside the video fragment, not only through the
        // select button.
        showDeleteView();
    }

    @Override
    public void onVideoDeleteModeHideListener() {
        showNormalView();
    }

    // show normal view
    private void showNormalView() {
        // Restoring the select caption is what backBtnOnClick and selectBtnOnClick later read as
        // normal mode.
        mTitleSelectBtn.setText(getResources().getString(R.string.file_select_btn_txt));
        mTitleTv.setText(getResources().getString(R.string.file));
        mTabLL.setVisibility(View.VISIBLE);
        mFolderShareBtn.setVisibility(View.VISIBLE);
    }

    // show delete view
    private void showDeleteView() {
        mTitleSelectBtn.setText(getResources().getString(R.string.file_unselect_btn_txt));
        mTitleTv.setText(getResources().getString(R.string.file_select_item));
        // Hiding the tab bar and the share button means neither can be tapped while items are
        // being selected.
        mTabLL.setVisibility(View.GONE);
        mFolderShareBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CLog.d(TAG, "onActivityResult():requestCode::" + requestCode + ",resultCode:" + resultCode);
        // Only detail-screen results are handled here; other request codes and result codes do
        // nothing beyond the superclass call.
        super.onActivityResult(requestCode, resultCode, data);
        // result from the detail screen: 2 -- photo, 3 -- video
        if (requestCode == FileConstant.DETAIL_ACTIVITY_REQUEST_CODE) {
            switch (resultCode) {
                case FileConstant.PHOTO_DETAIL_RESULT_CODE:
                    // handle result code
                    handleResultFromPhoto(data);
                    break;
                case FileConstant.VIDEO_DETAIL_RESULT_CODE:
                    // handle result code
                    handleResultFromVideo(data);
                    break;
                default:
                    break;
            }
        }


    }

    private void handleResultFromPhoto(Intent data) {
        if (mPhotoFragment != null) {
            // Paths of thumbnails deleted on the detail screen are handed to the photo fragment as
            // they are.
            ArrayList<String> deleteThumbPathList = (ArrayList<String>) data.getSerializableExtra(
                    "detail_delete_photo_thumb_path");

            mPhotoFragment.onActivityResult(deleteThumbPathList);
        }
    }

    private void handleResultFromVideo(Intent data) {
        if (mVideoFragment != null) {
            // display index
            int currentIndex = data.getIntExtra("file_intent_index", 1);
            mCurrentIndex = currentIndex;
            mViewPager.setCurrentItem(currentIndex);
            mTabLineLP.leftMargin = (int) (mScreenWidth * 1.0 / 2);
            mTabLineImg.setLayoutParams(mTabLineLP);


            ArrayList<String> deleteThumbPathList = (ArrayList<String>) data.getSerializableExtra(
                    "detail_delete_video_thumb_path");
            boolean mIsCaptured = data.getBooleanExtra("detail_captured", false);

            CLog.d(TAG, "handleResultFromVideo::is captured:" + mIsCaptured);

            // A capture reported from the video detail screen is also passed on to the photo
            // fragment.
            if (mIsCaptured) {
                mPhotoFragment.onVideoCaptured();
            }

            // Paths of video thumbnails deleted on the detail screen go to the video fragment.
            mVideoFragment.onActivityResult(deleteThumbPathList);
        }
    }

    /**
     * Called with "photo_index" or "video_index" to record an empty list. Other values are
     * ignored, and neither flag is ever reset in this class.
     */
    public void noFile(String from) {
        if (from.equals("photo_index")) {
            isNoPhoto = true;
        } else if (from.equals("video_index")) {
            isNoVideo = true;
        }
    }

}

/*
 * Hosts a screen with two tabs, live view and playback, in a pager that the title bar's two labels
 * control. On creation it loads server info and opens a database for the current server and user.
 * It then sets up logging through TabPresent and builds the fragment list and adapter before
 * wiring the views. Before switching tabs or going back, it checks whether the page being left is
 * recording or has a talk panel open, and if so asks for confirmation. Live view is shut down
 * through RealPlayFragment.tabPlaybackOnClick, whose callback finishes the switch or closes the
 * activity. The fragments call back into this class to change orientation and to show or hide the
 * title bar.
 */
package com.ixteria.video_plugin.main.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.customerview.CustomerDialog;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.database.DataBaseHelper;
import com.ixteria.video_plugin.main.presenter.TabPresent;
import com.ixteria.video_plugin.main.view.intf.ITabView;
import com.ixteria.video_plugin.main.view.intf.OnChangeScreenListener;
import com.ixteria.video_plugin.main.view.intf.OnTabShowListener;
import com.ixteria.video_plugin.playback.PlaybackFragment;
import com.ixteria.video_plugin.realplay.view.RealPlayFragment;
import com.ixteria.video_plugin.utils.ServerInfoUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;

public class VideoActivity extends FragmentActivity
        implements View.OnClickListener, ITabView, OnChangeScreenListener, OnTabShowListener {

    private static final String TAG = "MainActivity";

    /**
     * Pager positions, which match the order init adds fragments to mFragmentsList: live view is
     * page 0 and playback is page 1.
     */
    private static final int REALPLAY_IDNEX     = 0;
    private static final int PLAYBACK_IDNEX     = 1;

    private ArrayList<Fragment> mFragmentsList   = new ArrayList<>();
    private RealPlayFragment mRealPlayFragment;
    private PlaybackFragment mPlaybackFragment;
    private TabPagerAdapter mTabPagerAdapter;

    private ImageButton mBackImgBtn                     = null;
    private RelativeLayout mRootRL                      = null;
    private RelativeLayout mMainTitleRL                 = null;
    private TextView mRealplayTxt;
    private TextView mPlaybackTxt;
    private NoScrollViewPager mViewPager;   // MainActivity 视窗

    private TabPresent mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the system recreates the activity from saved state, it asks to finish, but the rest
        // of onCreate still runs, so views and fragments are set up again before it closes.
        if (savedInstanceState != null) {
            finish();
        }
        super.onCreate(savedInstanceState);
        // Stops the display from timing out while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video);
        // 初始化
        init();
        // 初始化视图
        setUpView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared server info that init loaded, once super.onDestroy has run.
        ServerInfoUtil.clearServerInfo();
    }

    private void setUpView() {
        mRootRL = (RelativeLayout) findViewById(R.id.root_rl);

        mMainTitleRL = (RelativeLayout) findViewById(R.id.include_main_title_layout);

        mBackImgBtn = (ImageButton) findViewById(R.id.main_title_backBtn);
        mBackImgBtn.setOnClickListener(this);

        mRealplayTxt = (TextView) findViewById(R.id.main_title_realplayTxt);
        mRealplayTxt.setOnClickListener(this);
        mPlaybackTxt = (TextView) findViewById(R.id.main_title_playbackTxt);
        mPlaybackTxt.setOnClickListener(this);

        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        // init builds mTabPagerAdapter and onCreate runs it before this method; if the order were
        // swapped, the pager would be given null.
        mViewPager.setAdapter(mTabPagerAdapter);
    }

    private void init() {
        // 初始化数据库
        initDatabase();
        // Building TabPresent sets up logging. initServerInfo then loads server info a second time
        // with the activity as context, after initDatabase already loaded it with the application
        // context.
        mPresenter = new TabPresent(this, this);
        mPresenter.initServerInfo();
        // 初始化 Fragment
        mRealPlayFragment = new RealPlayFragment();
        mPlaybackFragment = new PlaybackFragment();

        mFragmentsList.add(mRealPlayFragment);
        mFragmentsList.add(mPlaybackFragment);

        // 初始化适配器
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragmentsList);
    }

    private void initDatabase() {
        // getServerInfo on the next line reads what this call stores, so this call has to come
        // first.
        ServerInfoUtil.setServerInfo(getApplicationContext());
        ServerInfo serverInfo = ServerInfoUtil.getServerInfo();
        String userName = serverInfo.getUserName();
        String serverAddr = serverInfo.getMspAddr();
        // The file name joins the server address and the user name, so each account on each server
        // gets its own file; for example, mspAddr "srv" and user "u1" give "srv_u1.db".
        final String dbName = serverAddr + "_" + userName + ".db";
        CLog.d(TAG, "initDatabase()::dbName:" + dbName);
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(getApplicationContext());
        dataBaseHelper.init(getApplicationContext(), dbName);
    }

    private void initStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_title_backBtn) {// 后退
            backBtnOnClick();
        } else if (id == R.id.main_title_realplayTxt) {// 实时监控
            realplayTxtOnClick();
        } else if (id == R.id.main_title_playbackTxt) {// 回放
            playbackTxtOnClick();
        } else {
            // Any other view that sends its clicks here, apart from the three title-bar controls,
            // is passed on to the live-view fragment.
            mRealPlayFragment.onClick(v);
        }
    }

    private void backBtnOnClick() {
        // Going back from the live-view page while it is recording or has a talk panel open asks
        // first; the fragment builds the tip from the given string resource.
        if ((mViewPager.getCurrentItem() == REALPLAY_IDNEX)
                && (mRealPlayFragment.getIsRecording() || mRealPlayFragment.getIsTalkPanel() != null)) {
            /* 关闭实现插件相关操作 */
            String tip = mRealPlayFragment.getSetRecordAndTalkOffTip(R.string.video_close_plugin_confirm_txt);
            showCloseConfirmDialog(tip, REALPLAY_IDNEX);
        } else if ((mViewPager.getCurrentItem() == PLAYBACK_IDNEX) && mPlaybackFragment.isRecording()) {
            /* 关闭回放相关操作 */
            String descriptionStr = getResources().getString(R.string.playback_record_stop_confirm_txt)
                    + getResources().getString(R.string.video_close_plugin_confirm_txt);
            // On the playback page, only an active recording needs confirmation; the message joins
            // the stop-recording text and the close-plugin text.
            showCloseConfirmDialog(descriptionStr, PLAYBACK_IDNEX);
        } else {
            // With nothing to confirm, live view is still shut down through tabPlaybackOnClick,
            // and the activity only closes when its callback runs; the wait dialog covers the time
            // in between.
            if (null != mRealPlayFragment) {
                mRealPlayFragment.showWaitDialog(getResources().getString(R.string.realplay_talk_close_wait_dialog_txt));

                mRealPlayFragment.tabPlaybackOnClick(new Runnable() {
                    @Override
                    public void run() {
                        mRealPlayFragment.hideWaitDialog();
                        if (null != mPlaybackFragment) {
                            // The playback view is reset here before the activity finishes.
                            mPlaybackFragment.resetPlaybackView();
                        }
                        finish();
                    }
                });
            }
        }
    }

    /**
     * index names the page whose work would be cut off. Confirming on live view waits for the
     * tabPlaybackOnClick callback before finishing, while playback finishes at once; cancelling
     * leaves everything as it was.
     */
    private void showCloseConfirmDialog(String tip, final int index) {
        CustomerDialog.showConfirmDialog(VideoActivity.this,
                0,
                tip,
                new CustomerDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                /* 关闭实现插件相关操作 */
                if (index == REALPLAY_IDNEX) {
                    mRealPlayFragment.showWaitDialog(getResources().getString(R.string.realplay_talk_close_wait_dialog_txt));

                    mRealPlayFragment.tabPlaybackOnClick(new Runnable() {
                        @Override
                        public void run() {
                            mRealPlayFragment.hideWaitDialog();
                            finish();
                        }
                    });
                } else if (index == PLAYBACK_IDNEX) {
                    finish();
                }
            }

            @Override
            public void cancel() {
            }
        });

    }

    private void realplayTxtOnClick() {
        // Leaving playback while it records needs confirmation. The dialog gets PLAYBACK_IDNEX,
        // which in showCustomerDialog marks playback as the busy page, so confirming switches to
        // live view.
        if (mPlaybackFragment != null && mPlaybackFragment.isRecording()) {
            /* 关闭回放相关操作 */
            String description = getApplication().getResources().getString(R.string.playback_record_stop_confirm_txt)
                    + getApplication().getResources().getString(R.string.playback_change_record_tab);
            showCustomerDialog(description, PLAYBACK_IDNEX);
        } else {
            /* 切换实时预览 */
            changeToRealPlay();
        }
    }

    /**
     * 切换标签前的确认对话框
     */
    private void showCustomerDialog(String tip, final int index) {
        // index names the page being left, not the target. REALPLAY_IDNEX stops live view and then
        // opens playback, PLAYBACK_IDNEX opens live view directly, and any other value makes
        // confirm do nothing.
        CustomerDialog.showConfirmDialog(VideoActivity.this,
                0,
                tip,
                new CustomerDialog.OnConfirmListener() {
            @Override
            public void confirm() {

                if (index == REALPLAY_IDNEX) {
                    mRealPlayFragment.showWaitDialog(getResources().getString(R.string.realplay_talk_close_wait_dialog_txt));

                    // tabPlaybackOnClick is started on the UI thread, and changeToPlayBack waits
                    // inside its callback, so the pager only moves once the fragment runs that
                    // callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRealPlayFragment.tabPlaybackOnClick(new Runnable() {
                                @Override
                                public void run() {
                                    mRealPlayFragment.hideWaitDialog();
                                    changeToPlayBack();
                                }
                            });
                        }
                    });
                } else if (index == PLAYBACK_IDNEX) {
                    changeToRealPlay();
                }
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 切换实时浏览
     */
    private void changeToRealPlay() {
        // Styles the live-view label as selected and the playback label as unselected, moves the
        // pager, then calls tabRealplayOnClick on both fragments.
        mRealplayTxt.setBackgroundResource(R.drawable.main_select_btn_onclick);
        mRealplayTxt.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.tab_select_txt_color));

        mPlaybackTxt.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.tab_default_txt_color));
        mPlaybackTxt.setBackgroundResource(R.mipmap.main_tab_default);

        mViewPager.setCurrentItem(REALPLAY_IDNEX);

        if (null != mRealPlayFragment) {
            mRealPlayFragment.tabRealplayOnClick();
        }

        if (null != mPlaybackFragment) {
            mPlaybackFragment.tabRealplayOnClick();
        }
    }

    /**
     * 回放
     */
    private void playbackTxtOnClick() {
        // Leaving live view while it records or has a talk panel open asks first, passing
        // REALPLAY_IDNEX so that confirming stops live view before the switch.
        if ((mRealPlayFragment != null)
                && (mRealPlayFragment.getIsRecording() || mRealPlayFragment.getIsTalkPanel() != null)) {
            /* 关闭实现插件相关操作 */
            String tip = mRealPlayFragment.getSetRecordAndTalkOffTip(R.string.realplay_change_to_playback_confirm_txt);
            showCustomerDialog(tip, REALPLAY_IDNEX);
        } else {
            // With nothing running, the pager switches first and live view is told to stop
            // afterwards, with null passed because no completion step is needed.
            changeToPlayBack();
            if (null != mRealPlayFragment) {
                mRealPlayFragment.tabPlaybackOnClick(null);
            }
        }
    }

    private void changeToPlayBack() {
        mPlaybackTxt.setBackgroundResource(R.drawable.main_select_btn_onclick);
        mPlaybackTxt.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.tab_select_txt_color));

        mRealplayTxt.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.tab_default_txt_color));
        mRealplayTxt.setBackgroundResource(R.mipmap.main_tab_default);

        // Unlike changeToRealPlay, only the playback fragment is notified here; the callers stop
        // live view themselves through tabPlaybackOnClick.
        mViewPager.setCurrentItem(PLAYBACK_IDNEX);

        if (null != mPlaybackFragment) {
            mPlaybackFragment.tabPlaybackOnClick();
        }
    }

    /**
     * 切换为横屏模式
     */
    @Override
    public void changeToLandScape() {
        // 隐藏 Title 布局
        mMainTitleRL.setVisibility(View.GONE);
        // 切换为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Adding FULLSCREEN and clearing FORCE_NOT_FULLSCREEN hides the status bar;
        // changeToPortrait applies the opposite pair.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * 切换为竖屏模式
     */
    @Override
    public void changeToPortrait() {
        // 显示 Title 布局
        mMainTitleRL.setVisibility(View.VISIBLE);
        // 让该 Activity 为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The reverse of changeToLandScape: forcing not-fullscreen and dropping FULLSCREEN brings
        // the status bar back along with the title.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 显示标题布局
     */
    @Override
    public void showTabTitle() {
        // While the title is shown, the root layout uses the title-bar image as its background;
        // disMissTabTitle replaces it with plain black.
        mRootRL.setBackgroundResource(R.mipmap.title_bar_bg);
        mMainTitleRL.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏标题布局
     */
    @Override
    public void disMissTabTitle() {
        mRootRL.setBackgroundColor(getResources().getColor(R.color.realplay_black));
        mMainTitleRL.setVisibility(View.GONE);
    }
}

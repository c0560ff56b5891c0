/*
 * Lists videos in a pager and plays the chosen one on a SurfaceView, with a portrait control bar
 * and a full-screen landscape bar. The activity is the view side of VideoDetailPresenter. It
 * forwards clicks, seek-bar drags and surface lifecycle events to the presenter, and the presenter
 * reports back through the update* callbacks, several of which post their work with runOnUiThread.
 * The presenter's play state (STOP, PLAY or PAUSE) decides what back, pause, the delete icon and
 * orientation changes do. When it finishes, the activity returns deleted thumbnail paths, a
 * capture flag and an index through setResult.
 */
package com.vallaren.file_plugin.video.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.bean.FileConstant;
import com.vallaren.file_plugin.bean.customviews.ConfirmDialog;
import com.vallaren.file_plugin.bean.customviews.ExitVideoDialog;
import com.vallaren.file_plugin.utils.ScreenInfoUtil;
import com.vallaren.file_plugin.utils.TimerUtil;
import com.vallaren.file_plugin.utils.ToastUtil;
import com.vallaren.file_plugin.video.bean.VideoInfo;
import com.vallaren.file_plugin.video.bean.VideoPlayState;
import com.vallaren.file_plugin.video.bean.VideoSoundState;
import com.vallaren.file_plugin.video.presenter.VideoDetailPresenter;
import com.vallaren.file_plugin.video.view.intf.IVideoDetailClickListener;
import com.vallaren.file_plugin.video.view.intf.IVideoDetailView;
import com.kilo.ecs.CLog;

import java.util.ArrayList;

/**
 * One instance serves as the listener for pager, surface, click, seek-bar and adapter events, so
 * every callback shares the fields below and runs against the same presenter.
 */
public class VideoDetailActivity extends Activity implements IVideoDetailView, ViewPager.OnPageChangeListener, SurfaceHolder.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener, IVideoDetailClickListener {
    private static final String TAG = "VideoDetailActivity";

    private ViewPager mViewPager = null;
    private VideoDetailPresenter mPresenter = null;
    private VideoDetailAdapter mDetailAdapter = null;

    private RelativeLayout mTitleRL = null;
    private TextView mTitleNameTxt = null;

    private SurfaceView mSurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;
    private RelativeLayout mPlayRL = null;

    private RelativeLayout mControlBarLayout = null;
    private TextView mPlayTimeTxt = null;
    private TextView mTotalTimeTxt = null;
    private SeekBar mProgressBar = null;
    private ImageButton mPauseImgBtn = null;
    private ImageButton mSoundImgBtn = null;
    private ImageButton mCaptureImgBtn = null;
    private ImageButton mFullImgBtn = null;

    private RelativeLayout mFullControlBarLayout = null;
    private TextView mFullPlayTimeTxt = null;
    private TextView mFullTotalTimeTxt = null;
    private SeekBar mFullProgressBar = null;
    private ImageButton mFullPauseImgBtn = null;
    private ImageButton mFullSoundImgBtn = null;
    private ImageButton mFullCaptureImgBtn = null;
    private ImageButton mToPortraitImgBtn = null;

    private RelativeLayout mBackRL = null;
    private ImageButton mBackBtn = null;
    private RelativeLayout mDeleteRL = null;
    private ImageView mDeleteImg = null;
    private ImageView mDefaultImg = null;

    /**
     * Built in init: portraitLP is full screen width with a 3:4 height and is centred, while
     * landLP fills the parent and is used only in landscape.
     */
    private RelativeLayout.LayoutParams portraitLP = null;
    private RelativeLayout.LayoutParams landLP = null;

    /**
     * Set in onPause only when playback was PLAY and had to be paused there. onResume reads and
     * clears it, so a video the user paused stays paused.
     */
    private boolean mIsNeedResume = false;

    private ImageView mPreviewImg = null;
    private ImageView mPreviewWaterImg = null;

    /**
     * Milliseconds the capture preview and its frame stay visible after a capture before
     * showWaterPicture's timer hides them.
     */
    private static final int HIDE_WATER_DELAY_TIME = 3000;          // 水印图片或截图框隐藏时间
    private TimerUtil mWaterPicTimer = null;
    /**
     * Set once a capture bitmap arrives and never cleared in this class, then returned to the
     * caller as "detail_captured".
     */
    private boolean mIsCaptured = false;                            // 是否截图成功

    /**
     * Milliseconds of inactivity after which the landscape control bar hides itself.
     */
    private static final int HIDE_LAND_CONTROL_BAR_DELAY_TIME = 5000;            // 播放控制条隐藏时间
    /**
     * Created on first use by startControlTimer and reused after that, so at most one hide task is
     * pending at a time.
     */
    private TimerUtil mControlTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated by the system. It finishes at
        // once instead of rebuilding its views, so the caller sees it close.
        if (savedInstanceState != null) {
            CLog.d(TAG, "savedInstanceState is not null.");
            finish();
        } else {
            // setUpView must run before init, because init touches mDefaultImg, the surface and
            // the bars it looks up.
            setContentView(R.layout.activity_video_detail);
            setUpView();
            init();
        }
    }

    /**
     * Looks up every view and registers this activity as its listener. The SurfaceHolder callback
     * is what lets surfaceCreated and surfaceDestroyed reach the presenter. The capture preview
     * images start hidden.
     */
    private void setUpView() {
        setUpTitleView();
        setUpControlView();

        mPlayRL = (RelativeLayout) findViewById(R.id.video_play_rl);
        mPlayRL.setOnClickListener(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.video_play_surfaceView);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.setOnClickListener(this);
        mSurfaceView.setVisibility(View.VISIBLE);
        mPreviewImg = (ImageView) findViewById(R.id.video_play_preview_img);
        mPreviewImg.setOnClickListener(this);
        mPreviewImg.setVisibility(View.INVISIBLE);
        mPreviewWaterImg = (ImageView) findViewById(R.id.video_play_preview_water_img);
        mPreviewWaterImg.setVisibility(View.INVISIBLE);

        mDeleteRL = (RelativeLayout) findViewById(R.id.video_detail_delete_rl);
        mDeleteRL.setOnClickListener(this);
        mDeleteImg = (ImageView) findViewById(R.id.video_detail_delete_img);
        mDeleteImg.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.video_viewpager);
        mViewPager.addOnPageChangeListener(this);
        mDefaultImg = (ImageView) findViewById(R.id.video_detail_default_img);
    }

    private void setUpTitleView() {
        mTitleRL = (RelativeLayout) findViewById(R.id.include_video_detail_title_layout);
        mBackRL = (RelativeLayout) findViewById(R.id.video_detail_title_back_rl);
        mBackRL.setOnClickListener(this);
        mBackBtn = (ImageButton) findViewById(R.id.video_detail_title_back_btn);
        mBackBtn.setOnClickListener(this);
        mTitleNameTxt = (TextView) findViewById(R.id.video_detail_title_tv);
    }

    /**
     * Binds two parallel sets of controls: the portrait bar and the landscape full-screen bar.
     * Each pair of buttons is routed to the same handler in onClick, and every update* method
     * changes both sets.
     */
    private void setUpControlView() {
        mControlBarLayout = (RelativeLayout) findViewById(R.id.include_video_control_bar_layout);
        mControlBarLayout.setOnClickListener(this);
        mPlayTimeTxt = (TextView) findViewById(R.id.video_bar_played_txt);
        mTotalTimeTxt = (TextView) findViewById(R.id.video_bar_total_txt);
        mProgressBar = (SeekBar) findViewById(R.id.video_palyed_seekBar);
        mProgressBar.setOnSeekBarChangeListener(this);
        mPauseImgBtn = (ImageButton) findViewById(R.id.video_bar_pause_btn);
        mPauseImgBtn.setOnClickListener(this);
        mSoundImgBtn = (ImageButton) findViewById(R.id.video_bar_sound_btn);
        mSoundImgBtn.setOnClickListener(this);
        mCaptureImgBtn = (ImageButton) findViewById(R.id.video_bar_capture_btn);
        mCaptureImgBtn.setOnClickListener(this);
        mFullImgBtn = (ImageButton) findViewById(R.id.video_bar_full_img_btn);
        mFullImgBtn.setOnClickListener(this);

        mFullControlBarLayout = (RelativeLayout) findViewById(R.id.video_play_full_control_bar_rl);
        mFullControlBarLayout.setOnClickListener(this);
        mFullPlayTimeTxt = (TextView) findViewById(R.id.video_bar_full_played_txt);
        mFullTotalTimeTxt = (TextView) findViewById(R.id.video_bar_full_total_txt);
        mFullProgressBar = (SeekBar) findViewById(R.id.video_full_palyed_seekBar);
        mFullProgressBar.setOnSeekBarChangeListener(this);
        mFullPauseImgBtn = (ImageButton) findViewById(R.id.video_bar_full_pause_btn);
        mFullPauseImgBtn.setOnClickListener(this);
        mFullSoundImgBtn = (ImageButton) findViewById(R.id.video_bar_full_sound_btn);
        mFullSoundImgBtn.setOnClickListener(this);
        mFullCaptureImgBtn = (ImageButton) findViewById(R.id.video_bar_full_capture_btn);
        mFullCaptureImgBtn.setOnClickListener(this);
        mToPortraitImgBtn = (ImageButton) findViewById(R.id.video_bar_portrait_img_btn);
        mToPortraitImgBtn.setOnClickListener(this);
    }

    /**
     * Keeps the screen on, reads the chosen index and creates the presenter. It asks for the video
     * list, builds the adapter and the two layout sizes, and then puts the screen into its
     * portrait idle state with title and play controls hidden. A null intent shows a toast and
     * finishes.
     */
    private void init() {
        // 保持亮屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 获取选中视频索引
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to index 0 when the caller did not pass "select_index".
            int position = intent.getIntExtra("select_index", 0);
            CLog.d(TAG, "position is " + position);
            mPresenter = new VideoDetailPresenter(this, this);
            // The position is stored before the list is requested, so the presenter knows which
            // entry to report when the list arrives in updateGetListSuccessView.
            mPresenter.setCurrentPosition(position);
            mPresenter.getVideoList();

            mDetailAdapter = new VideoDetailAdapter(this, this);

            // Height is three quarters of the width: with a 1080-pixel-wide screen the portrait
            // area is 1080 by 810 pixels.
            portraitLP = new RelativeLayout.LayoutParams((int)ScreenInfoUtil.getScreenWidth(this), (int)(ScreenInfoUtil.getScreenWidth(this) * 3.f/4.f));
            portraitLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            landLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            mDefaultImg.setLayoutParams(portraitLP);
            mDefaultImg.setVisibility(View.VISIBLE);

            // NOSENSOR is requested first, but resetViews then requests PORTRAIT, so the screen
            // ends up locked to portrait.
            closeOrientationSensor();
            resetViews();
            hideTitle();
            hidePlayView();
        } else {
            ToastUtil.showToast(this, "Intent is null");
            finish();
        }
    }

    /**
     * Puts the play area back into its portrait idle look. It requests portrait, keeps full
     * screen, sizes the surface with portraitLP and restores its background colour, and hides both
     * control bars. It then resets the pause and sound buttons to the images used after a resume
     * and after sound off.
     */
    private void resetViews() {
        // 固定显示竖屏视图
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mSurfaceView.setLayoutParams(portraitLP);
        // 设置SurfaceView背景
        mSurfaceView.setBackgroundResource(R.color.video_surfaceview_bg);
        mControlBarLayout.setVisibility(View.INVISIBLE);
        hideFullControl();
        updateResumeSuccessView();
        updateCloseSoundSuccessView();
    }

    private void closeOrientationSensor() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    /**
     * GONE also frees the layout space, which landscape needs. hideTitle uses INVISIBLE, which
     * keeps that space.
     */
    private void goneTitle() {
        mTitleRL.setVisibility(View.GONE);
        mDeleteImg.setVisibility(View.GONE);
    }

    private void hideTitle() {
        mTitleRL.setVisibility(View.INVISIBLE);
        mDeleteImg.setVisibility(View.INVISIBLE);
    }

    /**
     * The delete icon only appears while playback is STOPPED, so a playing or paused video cannot
     * be deleted from the title. With no presenter, the icon keeps whatever state it had.
     */
    private void showTitle() {
        mTitleRL.setVisibility(View.VISIBLE);
        if (mPresenter != null) {
            if (mPresenter.getPlayState() == VideoPlayState.STOP) {
                mDeleteImg.setVisibility(View.VISIBLE);
            } else {
                mDeleteImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Cancelling the timer first stops a pending hide task from firing after the bar has already
     * been hidden by other means.
     */
    private void hideFullControl() {
        cancelControlTimer();
        mFullControlBarLayout.setVisibility(View.GONE);
    }

    /**
     * Each call restarts the 5000 ms countdown, so the bar hides itself 5 seconds after it was
     * last shown.
     */
    private void showFullControl() {
        startControlTimer();
        mFullControlBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        CLog.d(TAG, "VideoDetailActivity::onResume");
        // Only a PAUSE state together with mIsNeedResume resumes playback. For example, a video
        // paused by onPause resumes here, while one the user paused leaves the flag false and
        // stays paused.
        if (mPresenter != null) {
            if (mPresenter.getPlayState() == VideoPlayState.PAUSE) {
                if (mIsNeedResume) {
                    CLog.d(TAG, "onResume()::earlier play，resume");
                    mPresenter.resumePlay();
                    mIsNeedResume = false;
                } else {
                    CLog.d(TAG, "onResume()::earlier pause，remain pause");
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        CLog.d(TAG, "VideoDetailActivity::onPause");
        // In PAUSE the flag is cleared, because the pause was the user's. In PLAY playback is
        // paused and the flag is set for onResume. In STOP the flag is left untouched.
        if (mPresenter != null) {
            if (mPresenter.getPlayState() == VideoPlayState.PAUSE) {
                CLog.d(TAG, "onPause()::current pause");
                mIsNeedResume = false;
            } else if (mPresenter.getPlayState() == VideoPlayState.PLAY) {
                CLog.d(TAG, "onPause()::current play，need pause");
                mPresenter.pausePlay();
                mIsNeedResume = true;
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        CLog.d(TAG, "VideoDetailActivity::onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        CLog.d(TAG, "VideoDetailActivity::onDestroy");
        super.onDestroy();
        // Runs after super.onDestroy: stops both timers through stopTime and drops the adapter and
        // timer references.
        releaseResource();
    }

    private void releaseResource() {
        if (mDetailAdapter != null) {
            mDetailAdapter = null;
        }
        if (mControlTimer != null) {
            mControlTimer.stopTime();
            mControlTimer = null;
        }
        if (mWaterPicTimer != null) {
            mWaterPicTimer.stopTime();
            mWaterPicTimer = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the presenter's current index in step with the page shown, then reads the title from
     * the presenter so the two cannot drift apart.
     */
    @Override
    public void onPageSelected(int position) {
        mPresenter.setCurrentPosition(position);
        mTitleNameTxt.setText(mPresenter.getCurrentVideoName());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Goes through backRLOnClick on the UI thread, so which branch runs (rotate, stop playback, or
     * set result 1 and finish) depends on the orientation and play state at that moment.
     */
    @Override
    public void updateNoVideoView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                backRLOnClick();
            }
        });
    }

    /**
     * Order matters here. The adapter gets the list before it is attached, and setCurrentItem
     * comes after setAdapter so the pager can jump to the chosen index. bringToFront raises the
     * pager above the surface. If the adapter is null, the list is ignored.
     */
    @Override
    public void updateGetListSuccessView(final ArrayList<VideoInfo> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDetailAdapter != null) {
                    mDetailAdapter.notifyChange(list);
                    mDefaultImg.setVisibility(View.GONE);
                    mTitleNameTxt.setText(mPresenter.getCurrentVideoName());
                    mViewPager.setAdapter(mDetailAdapter);
                    mViewPager.setCurrentItem(mPresenter.getCurrentPosition());
                    mViewPager.bringToFront();
                }
            }
        });
    }

    /**
     * After a delete, the adapter gets the shorter list and a toast confirms it. An empty list
     * leaves the screen through backRLOnClick. Otherwise the index is pulled back when it now
     * points past the end: with 3 videos and index 2 deleted, size 2 equals the index, so it
     * becomes 1. Deleting index 0 of 3 keeps index 0, which now shows what was the second video.
     */
    @Override
    public void updateDeleteSuccessView(final ArrayList<VideoInfo> videoList, VideoInfo deletedInfo) {
        if (mDetailAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDetailAdapter.notifyChange(videoList);
                    ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.file_delete_success));
                    if (videoList.size() == 0) {
                        backRLOnClick();
                    } else {
                        if (mPresenter.getCurrentPosition() == videoList.size()) {
                            mPresenter.setCurrentPosition(videoList.size()-1);
                        } else {
                            mPresenter.setCurrentPosition(mPresenter.getCurrentPosition());
                        }
                        mTitleNameTxt.setText(mPresenter.getCurrentVideoName());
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
                ToastUtil.showToast(VideoDetailActivity.this, getString(R.string.file_delete_fail));
            }
        });
    }

    /**
     * Posted to the UI thread, so it is safe to call from presenter callbacks. bringToFront puts
     * the pager back above the surface.
     */
    public void showViewPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViewPager.setVisibility(View.VISIBLE);
                mViewPager.bringToFront();
            }
        });
    }

    /**
     * Not posted to the UI thread, so callers must already be on it; its only caller in this class
     * runs inside a runOnUiThread block.
     */
    public void hideViewPage() {
        mViewPager.setVisibility(View.INVISIBLE);
    }

    /**
     * Prepares the controls before playback starts. The sound and pause images are reset, the
     * landscape bar and its timer are stopped, and the delete icon is hidden because deletion is
     * only offered when stopped.
     */
    public void showPlayView() {
        CLog.d(TAG, "showPlayView");
        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceView.setBackgroundResource(R.color.video_surfaceview_bg);
        updateCloseSoundSuccessView();
        updateResumeSuccessView();
        hideFullControl();
        mDeleteImg.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the play area to its stopped look. The played time goes back to the default string,
     * the surface gets its background colour again and both bars hide. The delete icon comes back
     * only if the title bar is currently showing.
     */
    public void hidePlayView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CLog.d(TAG, "hidePlayView");
                mPlayTimeTxt.setText(R.string.video_default_time);
                mSurfaceView.setVisibility(View.VISIBLE);
                mSurfaceView.setBackgroundResource(R.color.video_surfaceview_bg);
                mControlBarLayout.setVisibility(View.INVISIBLE);
                hideFullControl();
                if (mTitleRL.getVisibility() == View.VISIBLE) {
                    mDeleteImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs on the calling thread and sets the same text on both bars; startPlayBtnOnClick calls it
     * from the UI thread.
     */
    @Override
    public void updateTotalTxt(String totalTxt) {
        mTotalTimeTxt.setText(totalTxt);
        mFullTotalTimeTxt.setText(totalTxt);
    }

    /**
     * On the UI thread it waits 50 ms, hides the pager and clears the surface background so the
     * video drawn on the surface shows instead of the colour. It then shows the portrait bar and
     * asks the presenter for the play time, which comes back through updatePlayedTxt.
     */
    @Override
    public void updateStartPlaySuccessView() {
        CLog.d(TAG, "start play success");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                hideViewPage();
                mSurfaceView.setBackground(null);
                mControlBarLayout.setVisibility(View.VISIBLE);
                if (mPresenter != null) {
                    mPresenter.getPlayTime();
                }
            }
        });
    }

    /**
     * A failed start shows the reason and goes back to the pager with the stopped play area.
     */
    @Override
    public void updateStartPlayFailView(String desc) {
        ToastUtil.showToast(this, desc);
        hidePlayView();
        showViewPage();
    }

    /**
     * The same string goes to both the portrait and full-screen played-time labels, so switching
     * orientation never shows a stale time.
     */
    @Override
    public void updatePlayedTxt(final String formatTotalTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayTimeTxt.setText(formatTotalTime);
                mFullPlayTimeTxt.setText(formatTotalTime);
            }
        });
    }

    /**
     * Sets the image used once playback is paused on both pause buttons; updateResumeFailView
     * reuses it when a resume did not take effect.
     */
    @Override
    public void updatePauseSuccessView() {
        mPauseImgBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.video_bar_pause_btn_on_click));
        mFullPauseImgBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.video_bar_pause_btn_on_click));
    }

    /**
     * Pausing failed, so playback is still running and the button goes back to the image used
     * while playing.
     */
    @Override
    public void updatePauseFailView(String desc) {
        ToastUtil.showToast(this, desc);
        updateResumeSuccessView();
    }

    @Override
    public void updateResumeSuccessView() {
        CLog.d(TAG, "updateResumeSuccessView");
        mPauseImgBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.video_bar_play_btn_on_click));
        mFullPauseImgBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.video_bar_play_btn_on_click));
    }

    /**
     * Resuming failed, so the button keeps the paused image.
     */
    @Override
    public void updateResumeFailView(String desc) {
        ToastUtil.showToast(this, desc);
        updatePauseSuccessView();
    }

    @Override
    public void updateOpenSoundSuccessView() {
        mSoundImgBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.video_bar_sound_on_btn_on_click));
        mFullSoundImgBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.video_bar_sound_on_btn_on_click));
    }

    /**
     * Each sound failure path restores the image of the state the sound stayed in: a failed open
     * shows sound off, and a failed close shows sound on.
     */
    @Override
    public void updateOpenSoundFailView(String desc) {
        ToastUtil.showToast(this, desc);
        updateCloseSoundSuccessView();
    }

    @Override
    public void updateCloseSoundSuccessView() {
        CLog.d(TAG, "updateCloseSoundSuccessView");
        mSoundImgBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.video_bar_sound_off_btn_on_click));
        mFullSoundImgBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.video_bar_sound_off_btn_on_click));
    }

    @Override
    public void updateCloseSoundFailView(String desc) {
        ToastUtil.showToast(this, desc);
        updateOpenSoundSuccessView();
    }

    @Override
    public void updateCaptureSuccessView(Bitmap thumbBitmap) {
        showWaterPicture(thumbBitmap);
    }

    // 显示截图并设置定时器清除
    private void showWaterPicture(Bitmap thumbBitmap) {
        // A null bitmap is ignored and does not set mIsCaptured.
        if (thumbBitmap != null) {
            mIsCaptured = true;
            mPreviewWaterImg.setVisibility(View.VISIBLE);
            mPreviewWaterImg.setImageResource(R.mipmap.video_play_capture_bg);
            mPreviewImg.setVisibility(View.VISIBLE);
            mPreviewImg.setImageBitmap(thumbBitmap);

            if (mWaterPicTimer == null) {
                mWaterPicTimer = new TimerUtil();
            }

            Runnable hideWaterThumbRunnable = new Runnable() {
                @Override
                public void run() {
                    hideWaterPicture();
                }
            };
            // Cancelling first means a second capture within 3 seconds restarts the full 3000 ms
            // window instead of letting the earlier task hide the new preview.
            mWaterPicTimer.cancelTime();
            mWaterPicTimer.startTime(hideWaterThumbRunnable, HIDE_WATER_DELAY_TIME);
        }
    }

    /**
     * GONE rather than INVISIBLE; showWaterPicture makes both images VISIBLE again on the next
     * capture.
     */
    private void hideWaterPicture() {
        mPreviewImg.setVisibility(View.GONE);
        mPreviewWaterImg.setVisibility(View.GONE);
    }

    /**
     * A failed capture only shows the reason; the preview and mIsCaptured are left unchanged.
     */
    @Override
    public void updateCaptureFailView(String desc) {
        ToastUtil.showToast(this, desc);
    }

    /**
     * The fraction is cut, not rounded: 42.9 becomes progress 42 on both bars. Progress set from
     * code arrives in onProgressChanged with fromUser false, so it does not seek back into the
     * video.
     */
    @Override
    public void updateSeekBar(final float percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar != null) {
                    mProgressBar.setProgress((int)percent);
                    mFullProgressBar.setProgress((int)percent);
                }
            }
        });
    }

    /**
     * When a video ends, the screen returns to portrait first, then playback stops, the capture
     * preview hides and the pager comes back over a stopped play area. The bar goes to 0 and
     * resetViews restores the idle look. Because this already runs on the UI thread, the
     * runOnUiThread calls inside run at once.
     */
    @Override
    public void updatePlayEndView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    changeToPortrait();
                }
                if (mPresenter != null) {
                    mPresenter.stopPlay();
                }
                hideWaterPicture();
                showViewPage();
                hidePlayView();
                updateSeekBar(0);
                resetViews();
            }
        });
    }

    /**
     * Keeps the newest holder so startPlayBtnOnClick can hand it to the presenter again before
     * each start.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CLog.d(TAG, "VideoDetailActivity::surfaceCreated");
        mSurfaceHolder = holder;
        if (mPresenter != null) {
            mPresenter.createSurfaceHolder(mSurfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Tells the presenter the surface is gone so it stops drawing to it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CLog.d(TAG, "VideoDetailActivity::surfaceDestroyed");
        if (mPresenter != null) {
            mPresenter.destroySurfaceHolder();
        }
    }

    /**
     * Dispatches by view id. Each portrait button and its full-screen twin call the same handler,
     * and ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_detail_title_back_btn) {
            backRLOnClick();
        } else if (v.getId() == R.id.video_detail_title_back_rl) {
            backRLOnClick();
        } else if (v.getId() == R.id.video_play_full_control_bar_rl) {
            fullControlBarOnClick();
        } else if (v.getId() == R.id.video_play_rl) {
            videoPlayRLOnClick();
        } else if (v.getId() == R.id.video_play_preview_img) {
            previewImgOnClick();
        } else if (v.getId() == R.id.video_play_surfaceView) {
            surfaceViewOnClick();
        } else if (v.getId() == R.id.video_detail_delete_rl) {
            deleteRLOnClick();
        } else if (v.getId() == R.id.video_detail_delete_img) {
            deleteBtnOnClick();
        } else if (v.getId() == R.id.video_bar_pause_btn) {
            pauseBtnOnClick();
        } else if (v.getId() == R.id.video_bar_sound_btn) {
            soundBtnOnClick();
        } else if (v.getId() == R.id.video_bar_capture_btn) {
            captureBtnOnClick();
        } else if (v.getId() == R.id.video_bar_full_img_btn) {
            fullBtnOnClick();
        } else if (v.getId() == R.id.video_bar_full_pause_btn) {
            pauseBtnOnClick();
        } else if (v.getId() == R.id.video_bar_full_sound_btn) {
            soundBtnOnClick();
        } else if (v.getId() == R.id.video_bar_full_capture_btn) {
            captureBtnOnClick();
        } else if (v.getId() == R.id.video_bar_portrait_img_btn) {
            toPortraitBtnOnClick();
        }
    }

    /**
     * Back has three outcomes. In landscape it only rotates to portrait. In portrait with PLAY or
     * PAUSE it stops playback and returns to the pager. Otherwise it returns result index 1 and
     * finishes. With no presenter, nothing happens in portrait.
     */
    private void backRLOnClick() {
        CLog.d(TAG, "VideoDetailActivity::backRLOnClick");
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            changeToPortrait();
        } else {
            if (mPresenter != null) {
                if (mPresenter.getPlayState() == VideoPlayState.PLAY || mPresenter.getPlayState() == VideoPlayState.PAUSE) {
                    mPresenter.stopPlay();
                    hideWaterPicture();
                    hidePlayView();
                    showViewPage();
                } else {
                    setActivityResult(1);
                    finish();
                }
            }
        }
    }

    /**
     * Any tap on the landscape bar restarts its 5-second hide countdown, keeping it on screen
     * while in use.
     */
    private void fullControlBarOnClick() {
        startControlTimer();
    }

    /**
     * Toggles the title bar; the delete icon is hidden either way.
     */
    private void videoPlayRLOnClick() {
        mDeleteImg.setVisibility(View.INVISIBLE);
        if (mTitleRL.getVisibility() == View.VISIBLE) {
            mTitleRL.setVisibility(View.INVISIBLE);
        } else {
            mTitleRL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses playback while the confirm dialog is open. Confirming returns result index 0 and
     * finishes; cancelling asks the presenter to resume.
     */
    private void previewImgOnClick() {
        if (mPresenter != null) {
            mPresenter.pausePlay();
        }
        ExitVideoDialog.showConfirmDialog(this, 0, getString(R.string.file_confirm_enter_photo_tip), new ExitVideoDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                setActivityResult(0);
                finish();
            }

            @Override
            public void cancel() {
                if (mPresenter != null) {
                    mPresenter.resumePlay();
                }
            }
        });
    }

    /**
     * In landscape a tap toggles the full-screen bar, and in portrait it toggles the title like a
     * tap on the play area.
     */
    private void surfaceViewOnClick() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (mFullControlBarLayout.getVisibility() == View.VISIBLE) {
                hideFullControl();
            } else {
                showFullControl();
            }
        } else {
            videoPlayRLOnClick();
        }
    }

    /**
     * A tap on the area around the delete icon toggles the title; only the icon itself starts a
     * delete.
     */
    private void deleteRLOnClick() {
        detailLayoutOnClick();
    }

    /**
     * Nothing is deleted until the dialog is confirmed. The outcome comes back through
     * updateDeleteSuccessView or updateDeleteFailView.
     */
    private void deleteBtnOnClick() {
        ConfirmDialog.showConfirmDialog(this, 0, getString(R.string.file_confirm_delete_tip), new ConfirmDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                if (mPresenter != null) {
                    mPresenter.deleteVideo();
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * A STOPPED video ignores the button, since there is nothing to pause or resume.
     */
    private void pauseBtnOnClick() {
        if (mPresenter != null) {
            if (mPresenter.getPlayState() == VideoPlayState.PAUSE) {
                mPresenter.resumePlay();
            } else if (mPresenter.getPlayState() == VideoPlayState.PLAY) {
                mPresenter.pausePlay();
            }
        }
    }

    /**
     * Any state other than ON opens the sound. The button image changes only when the presenter
     * reports success or failure.
     */
    private void soundBtnOnClick() {
        if (mPresenter != null) {
            if (mPresenter.getSoundState() == VideoSoundState.ON) {
                mPresenter.closeSound();
            } else {
                mPresenter.openSound();
            }
        }
    }

    /**
     * Both capture buttons are disabled for 500 ms after a capture request so repeated taps do not
     * queue extra captures. The Handler is created on the UI thread, so re-enabling runs there.
     */
    private void captureBtnOnClick() {
        if (mPresenter != null) {
            mPresenter.capture();
            mCaptureImgBtn.setEnabled(false);
            mFullCaptureImgBtn.setEnabled(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCaptureImgBtn.setEnabled(true);
                    mFullCaptureImgBtn.setEnabled(true);
                }
            }, 500);
        }
    }

    private void fullBtnOnClick() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            changeToLandScape();
        }
    }

    private void toPortraitBtnOnClick() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            changeToPortrait();
        }
    }

    /**
     * Only drags by the user seek. The raw progress value is passed on, and changes set from code
     * are skipped.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        CLog.d(TAG, "onProgressChanged:: progress = " + progress);
        if (fromUser) {
            if (mPresenter != null) {
                mPresenter.playByProgress(progress);
            }
        }
    }

    /**
     * While a drag is in progress, the presenter's play-time timer is paused during PLAY, and the
     * bar's hide countdown is cancelled so the bar cannot vanish under the finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mPresenter != null) {
            if (mPresenter.getPlayState() == VideoPlayState.PLAY) {
                mPresenter.pauseTimer();
            }
        }

        cancelControlTimer();
    }

    /**
     * Mirrors onStartTrackingTouch: the play-time timer resumes during PLAY and the hide countdown
     * starts again from 5 seconds.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mPresenter != null) {
            if (mPresenter.getPlayState() == VideoPlayState.PLAY) {
                mPresenter.resumeTimer();
            }
        }

        startControlTimer();
    }

    /**
     * Only a portrait screen with a video that is playing or paused can go full screen. The
     * surface fills the parent, the portrait bar hides, the landscape bar shows with its
     * countdown, and the title is removed from layout.
     */
    public void changeToLandScape() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (mPresenter != null && mPresenter.getPlayState() != VideoPlayState.STOP) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mSurfaceView.setLayoutParams(landLP);

                mControlBarLayout.setVisibility(View.INVISIBLE);
                showFullControl();
                goneTitle();
            }
        }
    }

    /**
     * Runs without checks. It sizes the surface back to 3:4, shows the portrait bar, hides the
     * landscape bar and its timer, and lets showTitle decide the delete icon from the play state.
     */
    public void changeToPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mSurfaceView.setLayoutParams(portraitLP);

        mControlBarLayout.setVisibility(View.VISIBLE);
        hideFullControl();
        showTitle();
    }

    /**
     * The hide task is rebuilt on every call, and the pending one is cancelled first, so only the
     * latest countdown can fire.
     */
    private void startControlTimer() {
        if (mControlTimer == null) {
            mControlTimer = new TimerUtil();
        }

        Runnable hideControlBarRunnable = new Runnable() {
            @Override
            public void run() {
                hideFullControl();
            }
        };
        mControlTimer.cancelTime();
        mControlTimer.startTime(hideControlBarRunnable, HIDE_LAND_CONTROL_BAR_DELAY_TIME);
    }

    private void cancelControlTimer() {
        if (mControlTimer != null) {
            mControlTimer.cancelTime();
        }
    }

    /**
     * The system back key follows the same rules as the title back button.
     */
    @Override
    public void onBackPressed() {
        backRLOnClick();
    }

    /**
     * Returns the presenter's list of deleted thumbnail paths, whether any capture succeeded and
     * the index (1 from back, 0 from the preview dialog) under
     * FileConstant.VIDEO_DETAIL_RESULT_CODE. With no presenter, no result is set.
     */
    private void setActivityResult(int index) {
        if (mPresenter != null) {
            Intent intent = new Intent();
            Bundle tempBundle = new Bundle();
            tempBundle.putSerializable("detail_delete_video_thumb_path", mPresenter.getDeleteThumbPathList());
            tempBundle.putBoolean("detail_captured", mIsCaptured);
            tempBundle.putInt("file_intent_index", index);
            intent.putExtras(tempBundle);

            CLog.d(TAG, "setActivityResult");
            setResult(FileConstant.VIDEO_DETAIL_RESULT_CODE, intent);
        }
    }

    /**
     * Called through IVideoDetailClickListener; toggles the title bar, and showTitle decides the
     * delete icon.
     */
    @Override
    public void detailLayoutOnClick() {
        if (mTitleRL.getVisibility() == View.VISIBLE) {
            hideTitle();
        } else {
            showTitle();
        }
    }

    /**
     * Starts the chosen video. The play area and bar are reset first, the stored holder is passed
     * to the presenter before startPlay, and the total time is read from the presenter right after
     * startPlay.
     */
    @Override
    public void startPlayBtnOnClick(VideoInfo videoInfo) {
        CLog.d(TAG, "VideoDetailActivity::startPlayBtnOnClick");
        showPlayView();
        updateSeekBar(0);

        if (mPresenter != null) {
            mPresenter.createSurfaceHolder(mSurfaceHolder);
            mPresenter.startPlay(videoInfo);
            updateTotalTxt(mPresenter.getTotalTime());
        }
    }
}

/*
 * Shows a map with a track-playback control panel, and passes play, pause, replay and speed
 * choices to GisTrackPresent. GisTrackPresent holds the play state and calls back through
 * ITrackView. The position text, the finish notice and the title may be called from threads other
 * than the UI thread, so those callbacks post their work with runOnUiThread. Views must be bound
 * before the presenter is built, because the presenter receives mMapView. The activity's lifecycle
 * calls are forwarded to the MapView, and playback is paused or resumed around onPause and
 * onResume.
 */
package com.ixvivel.gis.home.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.ixvivel.gis.R;
import com.ixvivel.gis.bean.EnumTrackState;
import com.ixvivel.gis.home.presenter.GisTrackPresent;
import com.ixvivel.gis.home.view.intrf.ITrackView;

import java.util.TimerTask;

public class TrackActivity extends FragmentActivity implements ITrackView, View.OnClickListener {


    private GisTrackPresent mGisTrackPresent;
    /**
     * Set to true only when onPause itself paused a playing track. Each onResume clears it, so a
     * pause the user chose is not undone on return.
     */
    private boolean mPausedOnLifecycle;//播放是否由onPause暂停

    private MapView mMapView;

    private View mTrackPlayControlLayout;//轨迹播放控件面板
    private ImageButton mTrackFoldBtn;//缩小或放大轨迹回放播放的面板
    private View mTrackControlContentView;//播放按钮、速度的整个面板

    private ImageButton mExitTrackBtn;//退出轨迹回放布局回到之前布局

    private TextView mTrackOrFollowNameTxt;//轨迹回放标题

    private View mTrackPlayPauseView;//播放按钮
    private View mTrackSpeedSlowView;//慢
    private View mTrackSpeedMiddleView;//中
    private View mTrackSpeedFastView;//快

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gis2);

        // Order matters: setUpViews creates mMapView and calls its onCreate, and init then hands
        // it to the presenter. Swapping them would pass a null map view.
        setUpViews(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        if (mGisTrackPresent != null) {
            // This pairs with onPause: only playback that onPause itself paused while not following
            // is resumed. Following mode is left alone both ways.
            if (mPausedOnLifecycle && !mGisTrackPresent.getIsFollowing() && mGisTrackPresent.getTrackPlayState() == EnumTrackState.PAUSE) {
                resumeTrack();
            }
            // Cleared whether or not playback resumed, so a stale flag cannot cause a resume after
            // some later pause.
            mPausedOnLifecycle = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

        if (mGisTrackPresent != null) {
            // Only a playing replay that is not following is paused. A paused or stopped track is
            // left as it is, and the flag is not set.
            if (!mGisTrackPresent.getIsFollowing() && mGisTrackPresent.getTrackPlayState() == EnumTrackState.PLAYING) {
                pauseTrack();
                mPausedOnLifecycle = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map view's state into the same bundle that onCreate later passes back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mGisTrackPresent != null) {
            // The presenter owns the timers and the screen receiver, so they are released here and
            // never in onPause.
            mGisTrackPresent.stopTrackAndroidRelease();
            mGisTrackPresent.unRegisterScreenReceiver();
        }
    }

    private void init() {
        mGisTrackPresent = new GisTrackPresent(this, this, mMapView);
        // Passes the launching Intent to the presenter so it can build the map layers for this
        // screen.
        mGisTrackPresent.initLayers(getIntent());
    }

    private void setUpViews(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map_view);

        // The saved bundle is forwarded so the map view can restore its own state. Its other
        // lifecycle calls follow in onResume, onPause, onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);

        mTrackPlayControlLayout = findViewById(R.id.gis_track_play_info_include);

        mTrackFoldBtn = (ImageButton) findViewById(R.id.gis_track_control_fold_btn);
        mTrackFoldBtn.setOnClickListener(this);
        mTrackControlContentView = findViewById(R.id.gis_track_control_content_layout);

        mExitTrackBtn = (ImageButton) findViewById(R.id.gis_backBtn);
        mExitTrackBtn.setOnClickListener(this);

        mTrackOrFollowNameTxt = (TextView) findViewById(R.id.gis_device_title_txt);

        mTrackPlayPauseView = findViewById(R.id.gis_track_pause_play_layout);
        mTrackPlayPauseView.setOnClickListener(this);

        mTrackSpeedSlowView = findViewById(R.id.gis_track_slow_layout);
        mTrackSpeedSlowView.setOnClickListener(this);

        mTrackSpeedMiddleView = findViewById(R.id.gis_track_middle_layout);
        mTrackSpeedMiddleView.setOnClickListener(this);

        mTrackSpeedFastView = findViewById(R.id.gis_track_fast_layout);
        mTrackSpeedFastView.setOnClickListener(this);
    }


    @Override
    public void startDrawTrack(final String latlon, final String speed, final String time, final String name) {

        // TimerTask implements Runnable, so runOnUiThread accepts it and runs the body on the UI
        // thread.
        runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                mTrackOrFollowNameTxt.setText(name);

                // The three text views are looked up inside the control panel on every call rather
                // than kept in fields.
                TextView latAndLonTxt = (TextView) mTrackPlayControlLayout.findViewById(R.id.gis_track_lat_and_lon_txt);
                TextView speedTxt = (TextView) mTrackPlayControlLayout.findViewById(R.id.gis_track_speed_txt);
                TextView timeTxt = (TextView) mTrackPlayControlLayout.findViewById(R.id.gis_track_time_txt);

                latAndLonTxt.setText(latlon);
                // The unit string from resources is appended to the raw speed, so a speed of "40"
                // is shown as "40" followed by the unit text.
                speedTxt.setText(speed + (getResources().getString(R.string.gis_speed_util)));
                timeTxt.setText(time);
            }
        });
    }

    @Override
    public void tipPlaybackFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mGisTrackPresent != null) {
                    // On finish, the button gets the same background that pauseTrack uses and the
                    // state becomes STOP, so the next tap on the button goes to replayTrack.
                    mTrackPlayPauseView.setBackgroundResource(R.mipmap.gis_track_play_pause_bg);
                    mGisTrackPresent.setTrackPlayState(EnumTrackState.STOP);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gis_track_control_fold_btn) {//折叠轨迹播放控制面板
            // Toggles the content area between VISIBLE and GONE, and swaps the fold icon to match
            // the new state.
            if (mTrackControlContentView.getVisibility() == View.VISIBLE) {
                mTrackFoldBtn.setImageResource(R.drawable.gis_track_control_fold_up_btn_onclick);
                mTrackControlContentView.setVisibility(View.GONE);
            } else {
                mTrackControlContentView.setVisibility(View.VISIBLE);
                mTrackFoldBtn.setImageResource(R.drawable.gis_track_control_fold_down_btn_onclick);
            }
        } else if (v.getId() == R.id.gis_track_pause_play_layout) {//地图布局上点了（暂停播放）按钮的操作
            trackPauseOrStartOnClick();
        } else if (v.getId() == R.id.gis_track_slow_layout) {//设置轨迹回放速度为慢
            trackSpeedSlowOnClick();
        } else if (v.getId() == R.id.gis_track_middle_layout) {//设置轨迹回放速度为中
            trackSpeedMiddleOnClick();
        } else if (v.getId() == R.id.gis_track_fast_layout) {//设置轨迹回放速度为快
            trackSpeedFastOnClick();
        } else if (v.getId() == R.id.gis_backBtn) {//顶部地图布局退出轨迹播放回到之前布局
            // Stops playback before finishing. onDestroy calls stopTrackAndroidRelease again and
            // also unregisters the screen receiver.
            if (mGisTrackPresent != null) {
                mGisTrackPresent.stopTrackAndroidRelease();
            }
            finish();
        }
    }


    /**
     * 设置为慢速显示效果
     */
    private void trackSpeedSlowOnClick() {
        mTrackSpeedSlowView.setBackgroundResource(R.mipmap.gis_track_play_speed_slow_select_bg);
        mTrackSpeedMiddleView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
        mTrackSpeedFastView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);

        if (mGisTrackPresent != null) {
            // Speed levels are 1 for slow, 2 for middle and 3 for fast, the same codes that
            // setDefaultSpeed highlights.
            mGisTrackPresent.updateTrackSpeed(1);
        }
    }


    /**
     * 设置为中速等显示效果
     */
    private void trackSpeedMiddleOnClick() {
        mTrackSpeedSlowView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
        mTrackSpeedMiddleView.setBackgroundResource(R.mipmap.gis_track_play_speed_middle_select_bg);
        mTrackSpeedFastView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);

        if (mGisTrackPresent != null) {
            mGisTrackPresent.updateTrackSpeed(2);
        }
    }

    /**
     * 设置为快速等显示效果
     */
    private void trackSpeedFastOnClick() {
        mTrackSpeedSlowView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
        mTrackSpeedMiddleView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
        mTrackSpeedFastView.setBackgroundResource(R.mipmap.gis_track_play_speed_fast_select_bg);

        if (mGisTrackPresent != null) {
            mGisTrackPresent.updateTrackSpeed(3);
        }
    }


    /**
     * 暂停播放或者重新播放轨迹回放
     */
    private void trackPauseOrStartOnClick() {
        // Chooses the action from the presenter's current state: PAUSE resumes, PLAYING pauses and
        // STOP replays. Any other state is ignored, and nothing happens while the presenter is
        // null.
        if (mGisTrackPresent != null) {
            if (mGisTrackPresent.getTrackPlayState() == EnumTrackState.PAUSE) {
                resumeTrack();
            } else if (mGisTrackPresent.getTrackPlayState() == EnumTrackState.PLAYING) {
                pauseTrack();
            } else if (mGisTrackPresent.getTrackPlayState() == EnumTrackState.STOP) {
                replayTrack();
            }
        }
    }


    private void replayTrack() {
        if (mGisTrackPresent != null) {
            // PLAYING is passed as the state the replay should start in.
            mGisTrackPresent.replayTrack(EnumTrackState.PLAYING);
        }
    }

    /**
     * 暂停轨迹播放
     */
    @Override
    public void pauseTrack() {
        if (mGisTrackPresent != null) {
            // The button background and the presenter state are changed together. resumeTrack sets
            // the play background, and both pauseTrack and tipPlaybackFinish set this one.
            mTrackPlayPauseView.setBackgroundResource(R.mipmap.gis_track_play_pause_bg);
            mGisTrackPresent.setTrackPlayState(EnumTrackState.PAUSE);
        }
    }

    @Override
    public void updateTitleName(final String currentSelectItemName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTrackOrFollowNameTxt.setText(currentSelectItemName);
            }
        });
    }


    /**
     * 设置默认的轨迹播放的速度
     *
     * @param speedType
     */
    @Override
    public void setDefaultSpeed(int speedType) {
        // Only highlights the buttons and does not call updateTrackSpeed. A value other than 1, 2
        // or 3 leaves every background unchanged.
        if (speedType == 1) {
            mTrackSpeedSlowView.setBackgroundResource(R.mipmap.gis_track_play_speed_slow_select_bg);
            mTrackSpeedMiddleView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
            mTrackSpeedFastView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
        } else if (speedType == 2) {
            mTrackSpeedSlowView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
            mTrackSpeedMiddleView.setBackgroundResource(R.mipmap.gis_track_play_speed_middle_select_bg);
            mTrackSpeedFastView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
        } else if (speedType == 3) {
            mTrackSpeedSlowView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
            mTrackSpeedMiddleView.setBackgroundResource(R.mipmap.gis_track_play_speed_default_bg);
            mTrackSpeedFastView.setBackgroundResource(R.mipmap.gis_track_play_speed_fast_select_bg);
        }
    }

    /**
     * 是否隐藏轨迹回放面板（速度，播放按钮等）
     *
     * @param isHide
     */
    @Override
    public void setIsHideTrackInfoPanel(boolean isHide) {
        if (isHide) {
            // GONE also removes the panel's space from the layout, and its content keeps whatever
            // fold state it had.
            mTrackPlayControlLayout.setVisibility(View.GONE);
        } else {
            mTrackPlayControlLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resumeTrack() {
        if (mGisTrackPresent != null) {
            // Paired with pauseTrack. It is also used by onResume and by the play button when the
            // state is PAUSE.
            mTrackPlayPauseView.setBackgroundResource(R.mipmap.gis_track_play_play_bg);
            mGisTrackPresent.setTrackPlayState(EnumTrackState.PLAYING);
        }
    }
}

/*
 * Hosts an AMap map screen and passes every tap to a GisPresenter, which answers through the
 * IGisView callbacks below to show panels, dialogs and other screens. onCreate binds the views
 * first and creates the presenter afterwards, so the presenter's callbacks find every view field
 * set. A search goes out to SearchActivity and comes back through onActivityResult as a bottom
 * result list. Picking an item makes the presenter raise the single-point panel, whose rows lead
 * to live view, playback, a track query or live following. Live and playback first show a
 * permission waiting dialog that the permission callbacks dismiss on the UI thread, and the map's
 * lifecycle is forwarded to its MapView.
 */
package com.ixvivel.gis.home.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.ixvivel.gis.R;
import com.ixvivel.gis.anim.AnimManager;
import com.ixvivel.gis.bean.EnumPointType;
import com.ixvivel.gis.bean.GisConstants;
import com.ixvivel.gis.bean.PointItem;
import com.ixvivel.gis.home.model.EnumGisPanelState;
import com.ixvivel.gis.home.model.EnumGisState;
import com.ixvivel.gis.home.presenter.GisPresenter;
import com.ixvivel.gis.home.view.intrf.IGisView;
import com.ixvivel.gis.netsdk.bean.results.TrackItemInfo;
import com.ixvivel.gis.search.model.EnumSearchType;
import com.ixvivel.gis.search.views.SearchActivity;
import com.ixvivel.gis.track.popdatedialog.PopDateDialog;
import com.ixvivel.gis.track.popdatedialog.intrf.PopDateDialogListener;
import com.ixvivel.gis.track.popwindow.PopSearchDialog;
import com.ixvivel.gis.track.popwindow.intrf.PopWindowItemClickListener;
import com.ixvivel.gis.utils.GisDisplayUtil;
import com.ixvivel.gis.utils.GisFastClickUtils;
import com.ixvivel.gis.utils.GisToastUtil;
import com.ixvivel.gis.views.GisWaitingDialog;
import com.ixvivel.singlelive.views.PopLiveDialog;
import com.ixvivel.singlelive.views.SingleWaitingDialog;
import com.ixvivel.singlelive.views.intrf.PopLiveClickListener;
import com.ixteria.video_plugin.playback.PlaybackDialog;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own listener for view clicks, list item clicks, the track search dialog, the
 * date picker dialog and the live dialog, so those dialogs report back into the methods below.
 */
public class GisActivity extends FragmentActivity implements View.OnClickListener, IGisView,
        PopWindowItemClickListener, PopDateDialogListener, PopLiveClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = GisActivity.class.getSimpleName();

    /**
     * Replaced by each showPermissionDialog call, so dismissPermissionDialog only reaches the most
     * recently created dialog.
     */
    private Dialog mPermissionDialog;
    /**
     * Set in haveLivePermission and set back to null in colseLiveDialog, which keeps a second
     * close from dismissing a dialog twice.
     */
    private PopLiveDialog mLiveDialog;
    private TextView mHomeSearchTxt;
    private RelativeLayout mHomeSearchLayout;
    private ImageButton mGisTrackBtn;
    private ImageButton mZoomInBtn, mZoomOutBtn, mBackBtn;
    private PopSearchDialog mTrackSearchDialog;
    /**
     * Rebuilt on every start or end time tap; the start/end flag set on it decides whether
     * startTimeConfirm or endTimeConfirm receives the picked time.
     */
    private PopDateDialog mTrackTimeDialog;
    /**
     * Shared by the track query: startPlaybackBtnOnClick shows it, and each of the three
     * queryTrackFromGis callbacks dismisses it.
     */
    private Dialog mWaitingDialog;
    private MapView mMapView;
    private ImageButton mLocationBtn;
    private ImageButton mHomeClearBtn;
    /**
     * Bottom sheet holding the result list; its height switches between half and full screen
     * height in folderBtnOnClick and handleSearchResult.
     */
    private View mSearchResultView;
    private TextView mSearchResultNumTxt, mSearchtResultTitleTxt;
    private ListView mSearchResultListView;
    private ImageView mSearchResultFolderBtn;
    /**
     * Null until init runs at the end of onCreate, which is why most methods check it before use.
     */
    private GisPresenter mGisPresenter;
    /**
     * Views of the single-point panel; the camera rows and the device rows sit in two groups, and
     * popPointWindow shows one group for each point type.
     */
    private View mCameraSelectedLiveView, mCameraSelectedPlaybackView, mDeviceSelectedTrackView,
            mDeviceSelectedLiveView, mDeviceSelectedPlaybackView, mDeviceSelectedLocationView, mCameraOrDevicePanel;
    private ImageButton mSearchResultBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setUpView, because every findViewById call there
        // depends on it.
        setContentView(R.layout.activity_gis);
        setUpView(savedInstanceState);
        // Runs after setUpView because the presenter is handed mMapView, and its callbacks touch
        // the other view fields.
        init();
    }

    private void setUpView(Bundle savedInstanceState) {
        setUpMapViews(savedInstanceState);
        setUpHomeBaseView();
        setUpSearchResultViews();
        setUpTrackViews();
        setUpPointSelectViews();
    }

    private void setUpMapViews(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map_view);
        // AMap's MapView needs the saved state passed to onCreate before use; onResume, onPause,
        // onSaveInstanceState and onDestroy below complete that forwarding.
        mMapView.onCreate(savedInstanceState);
        mLocationBtn = (ImageButton) findViewById(R.id.locationImgBtn);
        mLocationBtn.setOnClickListener(this);
    }

    private void setUpHomeBaseView() {
        mBackBtn = (ImageButton) findViewById(R.id.gis_home_back_btn);
        mBackBtn.setOnClickListener(this);

        mHomeSearchLayout = (RelativeLayout) findViewById(R.id.gis_home_search_layout);
        mHomeSearchLayout.setOnClickListener(this);
        mHomeClearBtn = (ImageButton) findViewById(R.id.gis_home_search_delete_img);
        mHomeClearBtn.setOnClickListener(this);
        // Stays hidden until handleSearchResult receives a non-empty search key.
        mHomeClearBtn.setVisibility(View.INVISIBLE);
        mHomeSearchTxt = (TextView) findViewById(R.id.gis_home_search_txt);

        mZoomInBtn = (ImageButton) findViewById(R.id.gis_home_zoom_in_btn);
        mZoomInBtn.setOnClickListener(this);
        mZoomOutBtn = (ImageButton) findViewById(R.id.gis_home_zoom_out_btn);
        mZoomOutBtn.setOnClickListener(this);
    }

    private void setUpSearchResultViews() {
        mSearchResultListView = (ListView) findViewById(R.id.search_result_list_view);
        mSearchResultListView.setOnItemClickListener(this);

        mSearchResultView = findViewById(R.id.gis_search_result_include);
        // Kept hidden until a search result arrives in handleSearchResult.
        mSearchResultView.setVisibility(View.INVISIBLE);

        findViewById(R.id.gis_enlarge_narrow_layout);

        mSearchResultFolderBtn = (ImageView) findViewById(R.id.select_result_folder);
        mSearchResultFolderBtn.setOnClickListener(this);

        mSearchResultBackBtn = (ImageButton) findViewById(R.id.exit_search_result_btn);
        mSearchResultBackBtn.setOnClickListener(this);

        mSearchtResultTitleTxt = (TextView) findViewById(R.id.select_title_txt);
        mSearchResultNumTxt = (TextView) findViewById(R.id.select_num_txt);
    }

    private void setUpPointSelectViews() {
        mCameraOrDevicePanel = findViewById(R.id.gis_select_window_view);
        mCameraOrDevicePanel.setOnClickListener(this);

        // 摄像头直播
        mCameraSelectedLiveView = findViewById(R.id.camera_selected_live_layout);
        mCameraSelectedLiveView.setOnClickListener(this);
        // 摄像头回放
        mCameraSelectedPlaybackView = findViewById(R.id.camera_selected_playback_layout);
        mCameraSelectedPlaybackView.setOnClickListener(this);

        // 设备直播
        mDeviceSelectedLiveView = findViewById(R.id.gis_select_car_live_layout);
        mDeviceSelectedLiveView.setOnClickListener(this);
        // 设备回放
        mDeviceSelectedPlaybackView = findViewById(R.id.gis_select_car_playback_layout);
        mDeviceSelectedPlaybackView.setOnClickListener(this);
        // 搜索轨迹
        mDeviceSelectedTrackView = findViewById(R.id.gis_select_car_track_layout);
        mDeviceSelectedTrackView.setOnClickListener(this);
        // 实时跟踪
        mDeviceSelectedLocationView = findViewById(R.id.gis_select_car_location_layout);
        mDeviceSelectedLocationView.setOnClickListener(this);
    }

    private void setUpTrackViews() {
        mGisTrackBtn = (ImageButton) findViewById(R.id.gis_home_track_btn);
        mGisTrackBtn.setOnClickListener(this);
        // Built once and reused; popTrackSearchPanelFromState refills its times and index code
        // before each showing.
        mTrackSearchDialog = new PopSearchDialog(this, this);
        // Built once with the searching text, then shown and dismissed again for each track query.
        mWaitingDialog = GisWaitingDialog.createWaitingDialog(this,
                getResources().getString(R.string.gis_searching));
    }

    private void init() {
        // Created only after all views are bound, so the presenter can start calling back into
        // this view right away.
        mGisPresenter = new GisPresenter(mMapView, this, this);
        mGisPresenter.init();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.locationImgBtn) {
            GisToastUtil.showToast(this, getResources().getString(R.string.gis_location_ing));
            mGisPresenter.startLocation();
        } else if (v.getId() == R.id.gis_home_back_btn) {
            if (!GisFastClickUtils.isFastClick(1000L)) {
                backBtnOnClick();
            }
        } else if (v.getId() == R.id.gis_home_search_layout) {
            if (!GisFastClickUtils.isFastClick(1000L)) {
                goToSearch();
            }
        } else if (v.getId() == R.id.gis_home_search_delete_img) {
            closeSearch();
        } else if (v.getId() == R.id.gis_home_zoom_in_btn) {
            mGisPresenter.zoomIn();
        } else if (v.getId() == R.id.gis_home_zoom_out_btn) {
            mGisPresenter.zoomOut();
        } else if (v.getId() == R.id.camera_selected_live_layout || v.getId() == R.id.gis_select_car_live_layout) {
            if (!GisFastClickUtils.isFastClick(1000L)) {
                goToLive(mGisPresenter.getCurrentName(), mGisPresenter.getCurrentSelectID());
            }


        } else if (v.getId() == R.id.camera_selected_playback_layout || v.getId() == R.id.gis_select_car_playback_layout) {
            if (!GisFastClickUtils.isFastClick(1000L)) {
                goToPlayback(mGisPresenter.getCurrentName(), mGisPresenter.getCurrentSelectID());
            }
        } else if (v.getId() == R.id.gis_select_car_track_layout) {
            if (!GisFastClickUtils.isFastClick(1000L)) {
                popTrackSearchPanelFromState();
            }
        } else if (v.getId() == R.id.gis_select_car_location_layout) {
            if (!GisFastClickUtils.isFastClick(1000L)) {
                startDeviceFollowFromState();
            }
        } else if (v.getId() == R.id.select_result_folder) {
            folderBtnOnClick();
        } else if (v.getId() == R.id.exit_search_result_btn) {
            if (!GisFastClickUtils.isFastClick(1000L)) {
                backToSearch();
            }
        }
    }

    @Override
    public void backToSearch() {
        mHomeSearchTxt.setText("");
        if (null != mSearchResultView) {
            mSearchResultView.setVisibility(View.INVISIBLE);
        }
        Intent mSearchIntent = new Intent(GisActivity.this, SearchActivity.class);
        if (mGisPresenter != null) {
            mSearchIntent.putExtra("SearchKey", mGisPresenter.getCurrentSearchKey());
        }
        startActivityForResult(mSearchIntent, GisConstants.GIS_HOME_TO_SEARCH_TAG);
    }

    @Override
    public void tipUseMobile() {
        // Posted with runOnUiThread so the toast is shown on the UI thread, whatever thread the
        // presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GisToastUtil.showToast(GisActivity.this, getResources().getString(R.string.gis_use_mobile_net));
            }
        });
    }

    /**
     * Toggles the result sheet between full height and half height, with the presenter holding the
     * flag. On a 1920 px tall screen, the folded state uses 960 px. The full state swaps the count
     * text for the search key title and a back button, and the half state swaps them back.
     */
    private void folderBtnOnClick() {
        if (mGisPresenter != null) {
            if (!mGisPresenter.getIsSearchResultFolder()) {
                RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(GisDisplayUtil.getScreenWidth(this),
                        GisDisplayUtil.getScreenHeight(this));
                lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mSearchResultView.setLayoutParams(lp0);
                mGisPresenter.setIsSearchResultFolder(true);
                mSearchResultNumTxt.setVisibility(View.INVISIBLE);
                mSearchtResultTitleTxt.setVisibility(View.VISIBLE);
                mSearchtResultTitleTxt.setText(mGisPresenter.getCurrentSearchKey());
                mSearchResultBackBtn.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(GisDisplayUtil.getScreenWidth(this),
                        GisDisplayUtil.getScreenHeight(this) / 2);
                lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mSearchResultView.setLayoutParams(lp0);
                mGisPresenter.setIsSearchResultFolder(false);
                mSearchResultNumTxt.setVisibility(View.VISIBLE);
                mSearchtResultTitleTxt.setVisibility(View.INVISIBLE);
                mSearchResultBackBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void startDeviceFollow() {
        startDeviceFollowFromState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The presenter decides what back means in the current state, so back is consumed here
        // and other keys are passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backBtnOnClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens TrackActivity in following mode, carrying the selected ID, name and map base URL. It
     * does nothing until the presenter exists.
     */
    private void startDeviceFollowFromState() {
        if (mGisPresenter != null) {
            Intent intent = new Intent(GisActivity.this, TrackActivity.class);
            Bundle msgBundle = new Bundle();
            msgBundle.putSerializable("ID", mGisPresenter.getCurrentSelectID());
            msgBundle.putString("NAME", mGisPresenter.getCurrentName());
            msgBundle.putString("BASE_URL", mGisPresenter.getMapBaseUrl());
            msgBundle.putBoolean("IS_FOLLOWING", true);
            intent.putExtras(msgBundle);
            GisActivity.this.startActivityForResult(intent, 1);
        }
    }

    private void closeSearch() {
        // Puts the home bar back to its hint text, hides the list and the point panel, then
        // returns the presenter to BASE with NO_PANEL and reloads the map data.
        mHomeSearchTxt.setText(getResources().getString(R.string.gis_home_search_hint_txt));
        mSearchResultView.setVisibility(View.INVISIBLE);
        hideSinglePopAndClearSelectState();
        mHomeClearBtn.setVisibility(View.INVISIBLE);
        if (null != mGisPresenter){
            mGisPresenter.setGisState(EnumGisState.BASE);
            mGisPresenter.setPanelShowState(EnumGisPanelState.NO_PANEL);
            mGisPresenter.getDataFromGis();
        }
    }

    /**
     * Both the on-screen back button and the hardware back key end up here.
     */
    private void backBtnOnClick() {
        if (mGisPresenter != null) {
            mGisPresenter.handleBackBtnOnClick();
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void hideSinglePopAndClearSelectState() {
        if (mGisPresenter != null) {
            mGisPresenter.clearSearchaState();
        }
        if (mCameraOrDevicePanel.getVisibility() == View.VISIBLE) {
            mCameraOrDevicePanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void goToLive(String deviceName, String cameraIndex) {
        if (mGisPresenter != null) {
            showPermissionDialog();
            mGisPresenter.checkHaveLivePermission(deviceName, cameraIndex);
        }
    }

    private void showPermissionDialog() {
        // A new dialog is created on every call, and the field keeps only the newest one.
        mPermissionDialog = new SingleWaitingDialog().createWaitingDialog(GisActivity.this,
                getResources().getString(R.string.gis_permission_q));
        mPermissionDialog.show();
    }

    private void dismissPermissionDialog() {
        if (null != mPermissionDialog) {
            mPermissionDialog.dismiss();
        }
    }

    @Override
    public void goToPlayback(String deviceName, String cameraIndex) {
        // Same pattern as goToLive, answered by havePlaybackPermission, noPermission or
        // tipNetError.
        showPermissionDialog();
        mGisPresenter.checkHavePlaybackPermission(deviceName, cameraIndex);
    }

    @Override
    public void haveLivePermission(final String name, final String ID) {
        GisActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissPermissionDialog();
                mLiveDialog = new PopLiveDialog();
                mGisPresenter.upOrDownMap(500);
                Bundle msgBundle = new Bundle();
                msgBundle.putString("CAMERA_NAME", name);
                msgBundle.putString("CAMERA_ID", ID);
                mLiveDialog.setArguments(msgBundle);
                mLiveDialog.setListener(GisActivity.this);
                mLiveDialog.show(GisActivity.this.getSupportFragmentManager(), "LIVE_DIALOG");
            }
        });
    }

    @Override
    public void havePlaybackPermission(String name, final String cameraID) {
        GisActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissPermissionDialog();
                // Playback opens as a separate activity that receives only the camera ID.
                Intent intent = new Intent(GisActivity.this, PlaybackDialog.class);
                intent.putExtra("CAMERA_ID", cameraID);
                startActivity(intent);
            }
        });
    }

    @Override
    public void noPermission() {
        GisActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissPermissionDialog();
                GisToastUtil.showToast(GisActivity.this,
                        getResources().getString(R.string.gis_no_permission));
            }
        });
    }

    @Override
    public void tipNetError() {
        GisActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissPermissionDialog();
                GisToastUtil.showToast(GisActivity.this,
                        getResources().getString(R.string.gis_net_error));
            }
        });
    }

    @Override
    public void queryTrackFromGisSuccess(final List<TrackItemInfo> trackList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mWaitingDialog) {
                    mWaitingDialog.dismiss();
                }
            }
        });
        Intent intent = new Intent(this, TrackActivity.class);
        Bundle msgBundle = new Bundle();
        msgBundle.putSerializable("TRACK_LIST", (Serializable) trackList);
        msgBundle.putString("BASE_URL", mGisPresenter.getMapBaseUrl());
        msgBundle.putBoolean("IS_FOLLOWING", false);
        msgBundle.putInt("SPEED_TYPE", mGisPresenter.getDefaultSpeedType());
        intent.putExtras(msgBundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void queryTrackFromGisFail() {
        // After a failure, the home search bar is shown again so the user can search once more.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mWaitingDialog) {
                    mWaitingDialog.dismiss();
                }
                GisToastUtil.showToast(GisActivity.this, getResources().getString(R.string.gis_search_fail));
                mHomeSearchLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void queryTrackFromGisNull() {
        // An empty track result is handled like a failure, with a different toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mWaitingDialog) {
                    mWaitingDialog.dismiss();
                }
                GisToastUtil.showToast(GisActivity.this, getResources().getString(R.string.gis_search_result_null));
                mHomeSearchLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void tipGetGisServerInfoFromMspFail() {
        // Tip callbacks for the map setup steps; each posts a toast on the UI thread and leaves
        // the map state as it is.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GisToastUtil.showToast(GisActivity.this, getResources().getString(R.string.gis_get_server_from_msp_fail));
            }
        });
    }

    @Override
    public void tipGetDefaultTileMapNameFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GisToastUtil.showToast(GisActivity.this, getResources().getString(R.string.gis_get_default_map_type_fail));
            }
        });
    }

    @Override
    public void tipGetGisInitInfoFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GisToastUtil.showToast(GisActivity.this, getResources().getString(R.string.gis_get_map_init_fail));
            }
        });
    }

    @Override
    public void tipLocationFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GisToastUtil.showToast(GisActivity.this, getResources().getString(R.string.gis_location_fail));
            }
        });
    }

    public void dismissTrackSearchDialog() {
        // Public helper that closes the track search dialog whenever it exists.
        if (null != mTrackSearchDialog) {
            mTrackSearchDialog.dismiss();
            if (null != mGisPresenter) {
            }
        }
    }

    @Override
    public void goToSearch() {
        if (null != mSearchResultView) {
            mSearchResultView.setVisibility(View.INVISIBLE);
        }
        Intent mSearchIntent = new Intent(this, SearchActivity.class);
        startActivityForResult(mSearchIntent, GisConstants.GIS_HOME_TO_SEARCH_TAG);
    }

    @Override
    public void popTrackSearchPanelFromList() {
        popTrackSearchPanelFromState();
    }

    /**
     * Fills the dialog with the presenter's initial end and start times and the selected point's
     * index code before showing it, so each opening starts from the presenter's values.
     */
    private void popTrackSearchPanelFromState() {
        if (null != mTrackSearchDialog) {
            mTrackSearchDialog.initEndTimeTextView(mGisPresenter.getTrackSearchInitEndTime());
            mTrackSearchDialog.initStartTimeTextView(mGisPresenter.getTrackSearchInitStartTime());
            mTrackSearchDialog.setTrackIndexCode(mGisPresenter.getCurrentSelectIndexCode());
            mTrackSearchDialog.showDialog();
        }
        if (mGisPresenter != null) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AMap's MapView must follow the activity lifecycle; these forwards pause and resume its
        // rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets MapView store its own state in the bundle that onCreate later passes back to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map, then unregisters the presenter's network receiver.
        mMapView.onDestroy();
        if (mGisPresenter != null) {
            mGisPresenter.unRegisterNetReceiver();
        }
    }

    @Override
    public void popPointWindow(String title, EnumPointType type, String id, float distance) {
        TextView name = (TextView) mCameraOrDevicePanel.findViewById(R.id.gis_selected_name_txt);
        TextView distants = (TextView) mCameraOrDevicePanel.findViewById(R.id.gis_selected_distants_txt);
        TextView typeTxt = (TextView) mCameraOrDevicePanel.findViewById(R.id.gis_selected_type_txt);
        ImageView typeImg = (ImageView) mCameraOrDevicePanel.findViewById(R.id.gis_selected_type_icon);
        // "0.00" always prints two decimals and keeps the leading zero below one, so 0.5 m shows
        // as "0.50".
        DecimalFormat df = new DecimalFormat("0.00");
        // For example, 1500 shows as "1.50" plus the km unit and 350.5 as "350.50" plus the m
        // unit. Zero or a negative distance shows the no-distance text. A distance that rounds to
        // 1000 m or more shows in km.
        if (Math.round(distance * 100) >= 100000) {
            String temDis = df.format(distance / (float) 1000);
            distants.setText(temDis + getResources().getString(R.string.gis_distants_unit_km));
        } else if (distance > 0) {
            String temDis = df.format(distance);
            distants.setText(temDis + getResources().getString(R.string.gis_distants_unit_m));
        } else {
            distants.setText(getResources().getString(R.string.gis_distants_unit_no));
        }
        name.setText(title);
        if (mCameraOrDevicePanel.getVisibility() != View.VISIBLE) {
            mLocationBtn.startAnimation(AnimManager.getFromBottomToTopAnim(300));
            findViewById(R.id.gis_control_include_layout).startAnimation(AnimManager.getFromBottomToTopAnim(300));
            mCameraOrDevicePanel.startAnimation(AnimManager.getFromBottomToTopAnim(300));
            mCameraOrDevicePanel.setVisibility(View.VISIBLE);
        }
        if (type == EnumPointType.CAMERA_BOX) {
            findViewById(R.id.include_camera_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.include_device_btn).setVisibility(View.GONE);
            typeTxt.setText(getResources().getString(R.string.box));
            typeImg.setImageResource(R.mipmap.gis_search_type_box_icon_bg);
        } else if (type == EnumPointType.CAMERA_HALF_BALL) {
            findViewById(R.id.include_camera_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.include_device_btn).setVisibility(View.GONE);
            typeTxt.setText(getResources().getString(R.string.ball));
            typeImg.setImageResource(R.mipmap.gis_search_type_ball_icon_bg);
        } else if (type == EnumPointType.CAMERA_BALL) {
            findViewById(R.id.include_camera_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.include_device_btn).setVisibility(View.GONE);
            typeTxt.setText(getResources().getString(R.string.ball));
            typeImg.setImageResource(R.mipmap.gis_search_type_ball_icon_bg);
        } else if (type == EnumPointType.DEVICE_CAR) {
            findViewById(R.id.include_device_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.include_camera_btn).setVisibility(View.GONE);
            typeTxt.setText(getResources().getString(R.string.car));
            typeImg.setImageResource(R.mipmap.gis_search_type_car_icon_bg);
        } else if (type == EnumPointType.DEVICE_PHONE) {
            findViewById(R.id.include_device_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.include_camera_btn).setVisibility(View.GONE);
            typeTxt.setText(getResources().getString(R.string.phone));
            typeImg.setImageResource(R.mipmap.gis_search_type_phone_icon_bg);
        }
        // The point panel and the result list are never left visible together.
        mSearchResultView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void popResultListHideSingle() {
        mSearchResultView.setVisibility(View.VISIBLE);
        mCameraOrDevicePanel.setVisibility(View.GONE);
        if (mGisPresenter != null) {
            mGisPresenter.clearSearchaState();
        }
    }

    @Override
    public void showSingleHideResultList() {
        // GONE rather than INVISIBLE, so the hidden list takes no layout space.
        mSearchResultView.setVisibility(View.GONE);
        mCameraOrDevicePanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == GisConstants.GIS_HOME_TO_SEARCH_TAG) {// 搜索结果
            handleSearchResult(data);
        } else if (resultCode == GisConstants.GIS_HOME_TO_SEARCH_BACK_CANCEL_TAG) {
            handleSearchCancel();
        }
    }

    private void handleSearchCancel() {
        // Goes back to BASE and reloads the map data like closeSearch, but leaves the presenter's
        // panel state unchanged.
        mHomeSearchTxt.setText("");
        mHomeClearBtn.setVisibility(View.INVISIBLE);
        mGisPresenter.setGisState(EnumGisState.BASE);
        mGisPresenter.getDataFromGis();
    }

    private void handleSearchResult(Intent data) {
        // A null intent leaves the screen as it is.
        if (null != data) {
            if (mGisPresenter != null) {
                RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(GisDisplayUtil.getScreenWidth(this),
                        GisDisplayUtil.getScreenHeight(this) / 2);
                lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mSearchResultView.setLayoutParams(lp0);
                // The count is read only after the adapter is built from data. With 12 results,
                // the count text reads txt_1 + "12" + txt_2.
                mSearchResultListView.setAdapter(mGisPresenter.getSearchResultAdapter(data));
                int adapterSize = mGisPresenter.getSearchListSize();
                mSearchResultNumTxt.setVisibility(View.VISIBLE);
                mSearchResultNumTxt.setText(
                        getResources().getString(R.string.gis_search_result_list_title_txt_1)
                                + adapterSize
                                + getResources().getString(R.string.gis_search_result_list_title_txt_2));
                mSearchResultView.setVisibility(View.VISIBLE);
                mGisPresenter.setPanelShowState(EnumGisPanelState.RESULT_LIST_SHOW);
                mSearchResultBackBtn.setVisibility(View.INVISIBLE);

                String searchKey = data.getStringExtra("GIS_SEARCH_KEY");
                // The search type comes back as a Serializable extra and is cast to
                // EnumSearchType.
                EnumSearchType searchType = (EnumSearchType) data.getSerializableExtra("GIS_SEARCH_TYPE");

                // Saved before getCurrentSearchKey is read for the title, so the title shows this
                // search's key.
                mGisPresenter.saveSearchParams(searchKey, searchType);
                mSearchtResultTitleTxt.setText(mGisPresenter.getCurrentSearchKey());
                mSearchtResultTitleTxt.setVisibility(View.INVISIBLE);
                mHomeSearchTxt.setText(searchKey);
                // The clear button appears only for a non-null, non-empty key.
                if (null != searchKey && searchKey.length() != 0) {
                    mHomeClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mHomeClearBtn.setVisibility(View.INVISIBLE);
                }

                // The state switches to SEARCH_ING, and the old camera markers are removed before
                // markers for the new results are drawn from data.
                mGisPresenter.setGisState(EnumGisState.SEARCH_ING);
                mGisPresenter.removeCameras();
                mGisPresenter.updateCameraMarkers(data);
            }
        }
    }

    @Override
    public void endTimeOnClick(long endTime) {
        // A new picker per tap; false marks it as the end time picker, so its confirm goes to
        // endTimeConfirm.
        mTrackTimeDialog = new PopDateDialog(this, this, endTime);
        mTrackTimeDialog.setStartOrEnd(false);
        mTrackTimeDialog.showDialog();
    }

    @Override
    public void startTimeOnClick(long startTime) {
        // True marks it as the start time picker, so its confirm goes to startTimeConfirm.
        mTrackTimeDialog = new PopDateDialog(this, this, startTime);
        mTrackTimeDialog.setStartOrEnd(true);
        mTrackTimeDialog.showDialog();
    }

    @Override
    public void startPlaybackBtnOnClick(String cameraIndex, long startTime, long endTime, String speedType) {
        if (null != mWaitingDialog) {
            mWaitingDialog.show();
        }
        if (null != mGisPresenter) {
            mGisPresenter.queryTrackHistory(cameraIndex, startTime, endTime, speedType);
        }
    }

    @Override
    public void cancelOnClick() {
    }

    @Override
    public void startTimeConfirm(Calendar startCal) {
        if (null != mTrackSearchDialog) {
            mTrackSearchDialog.setStartTimeTextView(startCal);
        }
    }

    @Override
    public void endTimeConfirm(Calendar endCal) {
        if (null != mTrackSearchDialog) {
            mTrackSearchDialog.setEndTimeTextView(endCal);
        }
    }

    @Override
    public void colseLiveDialog() {
        if (null != mGisPresenter) {
            mGisPresenter.upOrDownMap(-500);
        }
        if (mLiveDialog != null) {
            mLiveDialog.dismiss();
            mLiveDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mSearchResultListView) {
            if (null != mSearchResultListView.getAdapter()) {
                final PointItem item = (PointItem) mSearchResultListView.getAdapter().getItem(position);
                if (null != item) {
                    if (mGisPresenter != null) {
                        mGisPresenter.resultItemOnClick(item);
                        mSearchResultView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

}

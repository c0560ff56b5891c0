/*
 * Drives a map screen that either follows one item's live GPS position or plays back a recorded
 * track, picking the mode from the launching intent in initLayers. The constructor binds an
 * OverlayManager to the map, registers itself with it and with a ScreenListener, and creates a
 * GisModel with itself as the callback. In follow mode a Timer polls the model, and each
 * queryGpsRealSuccess result is handed to the overlay. In playback mode the overlay animates the
 * track and reports each point and the finish back here, which are forwarded to ITrackView.
 * Callers release it through stopTrackAndroidRelease and unRegisterScreenReceiver.
 */
package com.ixvivel.gis.home.presenter;

import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.MapView;
import com.ixvivel.gis.bean.EnumTrackState;
import com.ixvivel.gis.home.model.GisModel;
import com.ixvivel.gis.home.model.intrf.GisModelCallback;
import com.ixvivel.gis.home.model.intrf.IGisModel;
import com.ixvivel.gis.home.view.intrf.ITrackView;
import com.ixvivel.gis.layers.OverlayManager;
import com.ixvivel.gis.layers.intrf.OverlayManagerListener;
import com.ixvivel.gis.netsdk.bean.results.GisCameraInfo;
import com.ixvivel.gis.netsdk.bean.results.GisInitInfo;
import com.ixvivel.gis.netsdk.bean.results.GpsRealInfo;
import com.ixvivel.gis.netsdk.bean.results.TrackItemInfo;
import com.ixvivel.gis.utils.GisFormatUtil;
import com.ixvivel.gis.utils.GisTimeUtil;
import com.ixvivel.gis.utils.ScreenListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GisTrackPresent implements OverlayManagerListener,ScreenListener.ScreenStateListener, GisModelCallback {

    private static final String TAG = GisTrackPresent.class.getSimpleName();

    private Context mContext;
    private ITrackView mITrackView;
    private IGisModel mModel;
    private OverlayManager mOverlayManager;

    private ScreenListener mScreenListener;

    private boolean mIsFollowing;
    private String mCurrentSelectItemID;
    private String mCurrentSelectItemName;

    private Timer mSinglePointUpdateTimer;
    /**
     * Poll period in milliseconds for follow mode, so one real-time query runs every 8 seconds
     * after the first, which fires at once.
     */
    private final int UPDATE_SINGLE_TIEM_PERIOD = 8000;
    private List<TrackItemInfo> mTrackItemInfo;
    /**
     * Stays 1 only until initLayers runs; Bundle.getInt then returns 0 when "SPEED_TYPE" is
     * absent.
     */
    private int mSetSpeedType = 1;
    private boolean mPausedOnScreenOff;//播放是否由灭屏暂停

    public GisTrackPresent(Context context, ITrackView IView, MapView mapView) {
        mITrackView = IView;
        mContext = context;
        // With no MapView the overlay manager stays null, so every overlay call below does nothing
        // and getTrackPlayState reports STOP.
        if(mapView != null) {
            mOverlayManager = new OverlayManager(context, mapView.getMap());
            mOverlayManager.setListener(this);
        }
        mScreenListener = new ScreenListener(mContext);
        mScreenListener.begin(this);
        mModel = new GisModel(mContext, this);
    }

    public void initLayers(Intent intent){

        // Without extras or a map nothing is drawn and no polling starts, which also means the
        // follow timer only exists when a map is present.
        if(intent == null || intent.getExtras() == null || mOverlayManager == null)
            return;

        mIsFollowing = intent.getExtras().getBoolean("IS_FOLLOWING");

        // The base tile layer is added in both modes, before the mode-specific layers.
        mOverlayManager.addBaseTileOverlay(intent.getExtras().getString("BASE_URL"));

        mCurrentSelectItemID = intent.getExtras().getString("ID");
        mCurrentSelectItemName = intent.getExtras().getString("NAME");
        mSetSpeedType = intent.getExtras().getInt("SPEED_TYPE");

        if(mIsFollowing){

            mOverlayManager.addSinglePointOverlay();

            if(mITrackView != null) {
                mITrackView.updateTitleName(mCurrentSelectItemName);
                mITrackView.setIsHideTrackInfoPanel(true);
            }

            startFollowing();

        }else{
            // Unchecked cast of the serialized list; when the key is missing the result is null
            // and playback is skipped entirely.
            mTrackItemInfo = (List<TrackItemInfo>)intent.getExtras().getSerializable("TRACK_LIST");

            if(mTrackItemInfo != null) {

                if(mITrackView != null) {
                    mITrackView.setDefaultSpeed(mSetSpeedType);
                    mITrackView.setIsHideTrackInfoPanel(false);
                }

                mOverlayManager.addTrackOverlay();
                mOverlayManager.setDefaultSpeed(mSetSpeedType);
                mOverlayManager.startMoveMarker();
                mOverlayManager.addTrackLine(mTrackItemInfo);

            }
        }
    }

    public boolean getIsFollowing(){
        return mIsFollowing;
    }

    public void updateTrackSpeed(int speedType){

        if(mOverlayManager != null)
            mOverlayManager.updateTrackSpeed(speedType);
    }

    public EnumTrackState getTrackPlayState(){
        // Reports the overlay's current playback state, not only a paused flag, despite the method
        // name.
        return mOverlayManager == null ? EnumTrackState.STOP : mOverlayManager.isTrackPlayPause();
    }

    public void setTrackPlayState(EnumTrackState state){

        if(mOverlayManager != null)
            mOverlayManager.setTrackPlayState(state);
    }

    public void replayTrack(EnumTrackState state){

        if(mOverlayManager != null)
            mOverlayManager.replayTrack(state);
    }

    /**
     * Tears down both modes at once: the track layer, the polling timer and the followed point.
     */
    public void stopTrackAndroidRelease(){

        if(mOverlayManager != null) {
            mOverlayManager.removeTrackLay();

            if(mSinglePointUpdateTimer != null)
                mSinglePointUpdateTimer.cancel();

            mOverlayManager.removeFollowingPoint();
        }
    }

    private String getLatLonString(TrackItemInfo item){
        // The point array holds Mercator x at index 0 and y at index 1, converted to a lon/lat
        // string; a null item yields "".
        return item == null ? "" : GisFormatUtil.mercator2lonLatString(item.getPoint()[0], item.getPoint()[1]);
    }

    @Override
    public void drawCurrentPoint(TrackItemInfo item) {

        if(item != null && mITrackView != null){
            // Rounds speed to two decimals, e.g. 3.14159 becomes 314.159, Math.round gives 314,
            // and dividing gives 3.14.
            float speed = Math.round(item.getSpeed() * 100.0F)/100.0F;
            mITrackView.startDrawTrack(getLatLonString(item), speed + "", GisTimeUtil.getTimeFromString(item.getTime() + ""), item.getName());
        }
    }

    @Override
    public void gisPlaybackFinish() {

        if(mITrackView != null)
            mITrackView.tipPlaybackFinish();
    }

    @Override
    public void onMapClick() {

    }

    @Override
    public void onMarkerClick(Object result, float dis) {

    }

    public void unRegisterScreenReceiver(){
        if(mScreenListener != null)
            mScreenListener.unregisterListener();
    }

    /**
     * Screen off pauses playing playback in the view; screen on resumes only what screen off paused.
     */
    @Override
    public void onScreenOn() {
        if(mITrackView != null && mPausedOnScreenOff)
            mITrackView.resumeTrack();
        // Cleared on every screen-on so a later screen-off decides afresh.
        mPausedOnScreenOff = false;
    }

    @Override
    public void onScreenOff() {
        // Only a PLAYING track is paused and flagged, so a track the user paused stays paused
        // after the screen comes back.
        if(mITrackView != null && getTrackPlayState() == EnumTrackState.PLAYING) {
            mITrackView.pauseTrack();
            mPausedOnScreenOff = true;
        }
    }

    @Override
    public void onUserPresent() {

    }

    public void startFollowing(){
        // Each call creates a new Timer; its TimerTask runs on the timer's own background thread,
        // so the query is issued off the UI thread.
        mSinglePointUpdateTimer = new Timer();
        mSinglePointUpdateTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                if(mModel != null)
                    mModel.queryGPSRealTimePositionByIds(mCurrentSelectItemID);
            }
        }, 0, UPDATE_SINGLE_TIEM_PERIOD);
    }

    @Override
    public void getGisInitInfoSuccess(GisInitInfo result) {

    }

    @Override
    public void getDefaultTileMapNameFail() {

    }

    @Override
    public void getGisInitInfoFail() {

    }

    @Override
    public void getCamerasFromGisSuccess(List<GisCameraInfo> result) {

    }

    @Override
    public void queryTrackFromGisSuccess(List<TrackItemInfo> result) {

    }

    @Override
    public void queryGpsRealSuccess(GpsRealInfo result) {

        // Every successful poll result is drawn as the current followed position.
        if(mOverlayManager != null)
            mOverlayManager.addFollowingPoint(result);
    }

    @Override
    public void queryTrackFromGisFail() {

    }

    @Override
    public void queryTrackFromGisNull() {
    }

    @Override
    public void updateGisData() {

    }

    @Override
    public void getGisServerInfoFromMspFail() {

    }

    @Override
    public void locationFail() {

    }

    @Override
    public void getLivePermissionSuccess(String url, String cameraId) {

    }

    @Override
    public void getPlaybackPermissionSuccess(String url, String cameraId) {

    }

    @Override
    public void getCameraInfoFail() {

    }

    @Override
    public void noPermission() {

    }
}

/*
 * Connects an AMap instance to the app's GIS layers. The constructor turns off the zoom buttons
 * and the rotate and tilt gestures, registers this object for marker clicks, map clicks, camera
 * changes and touches, and starts location tracking, whose fixes land in mCurrentLatLng.
 * initOverlays, or the single add methods, creates the tile, camera, track and follow-point
 * overlays; until then most marker and track calls do nothing because they check their overlay for
 * null. UI calls are passed down to those overlays, while map taps, location failures and track
 * playback progress from TrackOverlay are passed up to the OverlayManagerListener given to
 * setListener. Camera stops ask the listener for new GIS data at most once per mTimePeriod ms, and
 * any zoom from 18.99 upward is pulled back to 19.
 */
package com.ixvivel.gis.layers;

import android.content.Context;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.TileProvider;
import com.ixvivel.gis.bean.EnumTrackState;
import com.ixvivel.gis.bean.PointItem;
import com.ixvivel.gis.layers.intrf.LocationCallback;
import com.ixvivel.gis.layers.intrf.OverlayManagerListener;
import com.ixvivel.gis.layers.intrf.TrackOverlayCallback;
import com.ixvivel.gis.location.LocationUtil;
import com.ixvivel.gis.netsdk.bean.results.GpsRealInfo;
import com.ixvivel.gis.netsdk.bean.results.TrackItemInfo;
import com.ixvivel.gis.netsdk.bean.results.tileinitinfo.Result;
import com.ixvivel.gis.utils.GisFormatUtil;
import com.kilo.ecs.CLog;

import java.util.List;

public class OverlayManager
        implements AMap.OnMarkerClickListener,
        TrackOverlayCallback,
        AMap.OnMapClickListener,
        LocationCallback,
        AMap.OnCameraChangeListener,
        AMap.OnMapTouchListener {

    private static final String TAG = "OverlayManager";
    private AMap mAMap;
    private Context mContext;
    private CameraOverlay mCameraOverlay;
    private TrackOverlay mTrackOverlay;
    private SinglePointOverlay mSinglePointOverlay;
    private OverlayManagerListener mOverlayManagerListener;
    private TileOverlayOptions mTileOverlayOptions;
    private LocationUtil mLocationUtil;
    /**
     * Last position reported through locationCallback, overwritten by each fix; it stays null
     * until the first fix arrives, and getDistants measures from it.
     */
    private LatLng mCurrentLatLng;
    /**
     * Time of the last camera stop that requested GIS data; because it starts at 0, the gap to the
     * current epoch time is far above mTimePeriod, so the first stop always requests.
     */
    private long mLastCameraChangeFinishTime;
    /**
     * Minimum gap in ms after a request before a camera stop requests updateGisData again.
     */
    private int mTimePeriod = 5000;
    /**
     * Tile server address with the x/y/z query template removed, as set by
     * addBaseTileOverlay(Result); it stays empty if that call found no tile server.
     */
    private String mBaseUrl = "";

    /**
     * Location starts here with false, and addLocationOverlay starts it again with true; both
     * report back through locationCallback and locationFail.
     */
    public OverlayManager(Context context, AMap map) {
        this.mContext = context;
        this.mAMap = map;
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);   //禁止旋转
        mAMap.getUiSettings().setTiltGesturesEnabled(false);    //禁止倾斜
        mAMap.setOnMapClickListener(this);
        mAMap.setOnCameraChangeListener(this);
        mAMap.setOnMapTouchListener(this);
        mAMap.setInfoWindowAdapter(null);
        map.setOnMarkerClickListener(this);
        mLocationUtil = new LocationUtil(mContext, this);
        mLocationUtil.startLocation(mAMap, false);
    }

    /**
     * 设置事件回调
     *
     * @param listener 事件回调
     */
    public void setListener(OverlayManagerListener listener) {
        this.mOverlayManagerListener = listener;
    }

    /**
     * 添加所有覆盖物
     *
     * @param baseResult 底图初始化信息
     */
    public void initOverlays(Result baseResult) {
        // If baseResult has no tile server, no base tiles are added and mBaseUrl stays empty, but
        // the three marker overlays are still created.
        addBaseTileOverlay(baseResult);
        addCameraOverlay();
        addTrackOverlay();
        addSinglePointOverlay();
    }

    public void addSinglePointOverlay() {
        mSinglePointOverlay = new SinglePointOverlay(mContext, mAMap);
    }

    public void addTrackOverlay() {
        mTrackOverlay = new TrackOverlay(mContext, mAMap, this);
    }

    /**
     * 添加底图
     *
     * @param baseResult 底图初始化信息
     */
    public void addBaseTileOverlay(Result baseResult) {
        if (baseResult != null && baseResult.getTileInfo() != null && baseResult.getTileInfo().getTiledServer() != null) {
            // Strips the x/y/z query template, so BaseTileOverlay receives only the server prefix;
            // the same string is kept for getMapBaseUrl.
            String tempS = baseResult.getTileInfo().getTiledServer().replace("x=${x}&y=${y}&z=${z}", "");
            mBaseUrl = tempS;
            TileProvider tileProvider = new BaseTileOverlay(tempS);
            mTileOverlayOptions = new TileOverlayOptions()
                    .tileProvider(tileProvider);
            mAMap.addTileOverlay(mTileOverlayOptions);// 把地图设置给覆盖物
            if (baseResult.getInitialBounds() != null) {
                // Both corners of the initial bounds are converted from mercator to lon/lat, and
                // the camera is centered on their midpoint at zoom 12. For example, longitudes
                // 116.0 and 117.0 with latitudes 39.0 and 40.0 give the center (39.5, 116.5).
                LatLng latLngMax = GisFormatUtil.mercator2lonLat(baseResult.getInitialBounds().getXmax().doubleValue(), baseResult.getInitialBounds().getYmax().doubleValue());
                LatLng latLngMin = GisFormatUtil.mercator2lonLat(baseResult.getInitialBounds().getXmin().doubleValue(), baseResult.getInitialBounds().getYmin().doubleValue());
                // If either corner fails to convert, the camera is left where it is, but the tile
                // overlay is already added.
                if (latLngMax != null && latLngMin != null) {
                    double lon = (latLngMax.longitude + latLngMin.longitude) / 2;
                    double lat = (latLngMax.latitude + latLngMin.latitude) / 2;
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 12f);
                    mAMap.moveCamera(cameraUpdate);// 定位到初始位置
                }
            }
        }
    }

    /**
     * Unlike the Result overload, this neither updates mBaseUrl nor moves the camera, and the url
     * reaches BaseTileOverlay unchanged.
     */
    public void addBaseTileOverlay(String url) {
        TileProvider tileProvider = new BaseTileOverlay(url);
        mTileOverlayOptions = new TileOverlayOptions()
                .tileProvider(tileProvider);
        mAMap.addTileOverlay(mTileOverlayOptions);// 把地图设置给覆盖物
    }

    /**
     * 地图放大
     */
    public void zoomIn() {
        if (mAMap != null) {
            try {
                // Animation failures are printed and ignored, so a zoom request does not propagate
                // an exception to the caller.
                mAMap.animateCamera(CameraUpdateFactory.zoomIn());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 地图缩小
     */
    public void zoomOut() {
        if (mAMap != null) {
            try {
                mAMap.animateCamera(CameraUpdateFactory.zoomOut());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化摄像头覆盖物
     */
    public void addCameraOverlay() {
        mCameraOverlay = new CameraOverlay(mContext, mAMap);
    }

    /**
     * 添加覆盖物
     *
     * @param list 点位列表
     */
    public void addCameraMarkers(List<PointItem> list) {
        // Existing camera markers are removed first, so each call replaces the whole set instead
        // of adding to it.
        removeCameraMarkers();
        if (mCameraOverlay != null) {
            mCameraOverlay.addMarkers(list);
        }
    }

    /**
     * 移除覆盖物
     */
    public void removeCameraMarkers() {
        if (mCameraOverlay != null) {
            mCameraOverlay.removeMarker();
        }
    }

    /**
     * 刷新轨迹marker
     *
     * @param trackList 轨迹点列表
     */
    public void addTrackLine(List<TrackItemInfo> trackList) {
        if (mTrackOverlay != null) {
            // Clearing first cancels any running playback timer and removes the old line and
            // markers; startMoveMarker then plays the new track from its first point.
            mTrackOverlay.clearTrackMarkers();
            mTrackOverlay.addLine(trackList);
            mTrackOverlay.startMoveMarker();
        }
    }

    /**
     * 移除轨迹marker
     */
    public void removeTrackLay() {
        if (mTrackOverlay != null) {
            mTrackOverlay.clearTrackMarkers();
        }
    }

    /**
     * 添加位置覆盖物
     */
    public void addLocationOverlay() {
        // Restarts location with true instead of the false used in the constructor; results still
        // arrive through locationCallback.
        mLocationUtil.startLocation(mAMap, true);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers whose object is a PointItem are handled: the listener gets the item and its
        // distance in meters from the current location, the other camera markers are updated
        // against the clicked one, and the map pans to it. Returning true consumes every click, so
        // AMap's default marker handling never runs, even for the track and follow markers, which
        // carry no PointItem.
        if (marker != null && mAMap != null) {
            marker.hideInfoWindow();
            PointItem pointItem = (PointItem) marker.getObject();
            if (pointItem != null) {
                if (mOverlayManagerListener != null) {
                    mOverlayManagerListener.onMarkerClick(pointItem, getDistants(marker.getPosition()));
                }
                mCameraOverlay.updateOtherMarkers(marker);
                try {
                    mAMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public void movePositionTo(LatLng position) {
        if (mAMap != null) {
            try {
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新点位选中状态
     *
     * @param pointItem pointItem
     */
    public void updateSelectState(PointItem pointItem) {
        if (mCameraOverlay != null) {
            mCameraOverlay.updateOtherMarkers(pointItem);
        }
    }

    /**
     * 计算两点间直线距离
     *
     * @param position 目标位置
     * @return 单位为m, 如果当前定位是null，则距离为0
     */
    public float getDistants(LatLng position) {
        // Any NullPointerException from the distance calculation is printed and leaves the result
        // at 0.
        float distants = 0;
        try {
            distants = AMapUtils.calculateLineDistance(position, mCurrentLatLng);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return distants;
    }

    public void clearSelectState() {
        if (mCameraOverlay != null) {
            mCameraOverlay.clearAllMarkersState();
        }
    }

    @Override
    public void drawCurrentPoint(TrackItemInfo trackItemInfo) {
        // TrackOverlay calls this from its java.util.Timer thread, so the listener receives each
        // played point off the main thread.
        if (mOverlayManagerListener != null) {
            mOverlayManagerListener.drawCurrentPoint(trackItemInfo);
        }
    }

    /**
     * 开始轨迹动画
     */
    public void startMoveMarker() {
        if (mTrackOverlay != null) {
            mTrackOverlay.startMoveMarker();
        }
    }

    @Override
    public void gisPlaybackFinish() {
        // This also arrives on the TrackOverlay timer thread, one tick after the last point has
        // been shown.
        if (mOverlayManagerListener != null) {
            mOverlayManagerListener.gisPlaybackFinish();
        }
    }

    public EnumTrackState isTrackPlayPause() {
        // Reports STOP when no track overlay has been created yet.
        return mTrackOverlay == null ? EnumTrackState.STOP : mTrackOverlay.isTrackPlayPause();
    }

    public void setTrackPlayState(EnumTrackState pause) {
        if (mTrackOverlay != null) {
            mTrackOverlay.setTrackPlayState(pause);
        }
    }

    /**
     * 更新【轨迹回放】时的速度
     *
     * @param speedLevel 速度级别
     */
    public void updateTrackSpeed(int speedLevel) {
        if (mTrackOverlay != null) {
            // Levels 1, 2 and 3 map to 2000, 1000 and 500 ms per point, and any other level is
            // ignored. The new interval takes effect at once if playback already has a timer.
            if (speedLevel == 1) {
                mTrackOverlay.updateDrawLineTime(TrackOverlay.SPEED_SLOW_TIME);
            } else if (speedLevel == 2) {
                mTrackOverlay.updateDrawLineTime(TrackOverlay.SPEED_MIDDLE_TIME);
            } else if (speedLevel == 3) {
                mTrackOverlay.updateDrawLineTime(TrackOverlay.SPEED_FAST_TIME);
            }
        }
    }

    /**
     * 轨迹回放初始化速度
     *
     * @param speedLevel 速度级别
     */
    public void setDefaultSpeed(int speedLevel) {
        if (mTrackOverlay != null) {
            // Uses the same level mapping as updateTrackSpeed, but the interval is only stored and
            // is applied when playback next schedules its timer.
            if (speedLevel == 1) {
                mTrackOverlay.setDefaultSpeed(TrackOverlay.SPEED_SLOW_TIME);
            } else if (speedLevel == 2) {
                mTrackOverlay.setDefaultSpeed(TrackOverlay.SPEED_MIDDLE_TIME);
            } else if (speedLevel == 3) {
                mTrackOverlay.setDefaultSpeed(TrackOverlay.SPEED_FAST_TIME);
            }
        }
    }

    /**
     * 地图上下移动
     *
     * @param y 单位px
     */
    public void upOrDownMap(int y) {
        if (mAMap != null) {
            try {
                // Shifts the view vertically by y pixels with no horizontal movement.
                mAMap.animateCamera(CameraUpdateFactory.scrollBy(0f, y));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The tapped position is not passed on; the listener only learns that the map was tapped.
        if (mOverlayManagerListener != null) mOverlayManagerListener.onMapClick();
    }

    @Override
    public void locationCallback(LatLng latLng) {
        mCurrentLatLng = latLng;
    }

    @Override
    public void locationFail() {
        if (mOverlayManagerListener != null) {
            mOverlayManagerListener.locationFail();
        }
    }

    /**
     * 添加跟随移动的点标记
     *
     * @param gpsRealInfo 点信息
     */
    public void addFollowingPoint(GpsRealInfo gpsRealInfo) {
        if (mSinglePointOverlay != null) {
            // The follow overlay keeps a single marker, so repeated calls move it instead of
            // adding more.
            mSinglePointOverlay.addMaker(gpsRealInfo);
        }
    }

    /**
     * 移除跟随移动的点标记
     */
    public void removeFollowingPoint() {
        if (mSinglePointOverlay != null) {
            mSinglePointOverlay.removeMarker();
        }
    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {
        // Any zoom of 18.99 or more is animated back to 19, pulling the view back to that level;
        // animation failures are silently ignored.
        if (cameraPosition != null && cameraPosition.zoom >= 18.99) {
            try {
                mAMap.animateCamera(CameraUpdateFactory.zoomTo(19f));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The timestamp is refreshed only when data is requested. Stops at 0 s, 3 s and 7 s request
        // data at 0 s and 7 s, because the stop at 7 s is 5 s or more after the last request.
        long currentTime = System.currentTimeMillis();
        long timeP = currentTime - mLastCameraChangeFinishTime;
        if(timeP >= mTimePeriod){
            // Without a listener the method returns before saving the time, so the next stop
            // checks again instead of waiting a full period.
            if (mOverlayManagerListener == null) {
                return;
            }
            mOverlayManagerListener.updateGisData();
            mLastCameraChangeFinishTime = currentTime;
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Touches are only logged; nothing else here reacts to them.
        CLog.d(TAG, "onTouch is run");
    }

    /**
     * 回放轨迹
     *
     * @param stop 回放状态
     */
    public void replayTrack(EnumTrackState stop) {
        if (mTrackOverlay != null) {
            // TrackOverlay ignores the state passed in and restarts playback from the first point.
            mTrackOverlay.replayTrack(stop);
        }
    }

    /**
     * Empty until addBaseTileOverlay(Result) finds a tile server; the String overload does not
     * change it.
     */
    public String getMapBaseUrl() {
        return mBaseUrl;
    }
}

/*
 * Draws a recorded track and plays it back. addLine converts each TrackItemInfo point from
 * mercator to lon/lat, draws a blue polyline and places start, end and moving markers.
 * startMoveMarker then runs a java.util.Timer whose task, every mDrawLineTime ms on the timer's
 * own thread, moves the moving marker to the next point, may pan the camera, and reports the point
 * through TrackOverlayCallback. mCurrentIndex and mIsTrackPlayPause are volatile because the timer
 * thread reads and writes them while callers pause, resume or change speed. After the last point,
 * with a callback set, the state becomes STOP and gisPlaybackFinish fires; clearTrackMarkers
 * cancels the timer and removes everything drawn.
 */
package com.ixvivel.gis.layers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixvivel.gis.R;
import com.ixvivel.gis.bean.EnumTrackState;
import com.ixvivel.gis.layers.intrf.TrackOverlayCallback;
import com.ixvivel.gis.netsdk.bean.results.TrackItemInfo;
import com.ixvivel.gis.utils.GisFastClickUtils;
import com.ixvivel.gis.utils.GisFormatUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TrackOverlay {

    /**
     * Playback intervals in ms between two points; a smaller value means faster playback.
     */
    public static final int SPEED_SLOW_TIME = 2000;
    public static final int SPEED_MIDDLE_TIME = 1000;
    public static final int SPEED_FAST_TIME = 500;
    private static final String TAG = "TrackOverlay";
    private Context mContext;
    private AMap mAMap;
    private Marker mMoveMarker;
    private Marker mStartMarker;
    private Marker mEndMarker;
    private PolylineOptions mPolylineOptions;
    private Polyline mPolyline;
    /**
     * Interval used by the next startSchedule; it starts at the slow value.
     */
    private long mDrawLineTime = 2000;
    private Timer mTimer;
    private List<TrackItemInfo> mTrackItemInfoList;
    /**
     * Index of the next point to show; the timer task advances it, and startMoveMarker resets it
     * to 0.
     */
    private volatile int mCurrentIndex;
    /**
     * Only PLAYING lets timer ticks advance; in PAUSE or STOP the ticks stay idle while the timer
     * keeps running.
     */
    private volatile EnumTrackState mIsTrackPlayPause = EnumTrackState.STOP;// 是否可以暂停移动点
    private TrackOverlayCallback mTrackOverlayCallback;
    private boolean mIsCanMoveToCurrentDrawPoint = true;

    public TrackOverlay(Context context, AMap aMap, TrackOverlayCallback trackOverlayCallback) {
        this.mAMap = aMap;
        this.mContext = context;
        this.mTrackOverlayCallback = trackOverlayCallback;
    }

    /**
     * 添加轨迹轨迹点
     *
     * @param trackItemInfos 轨迹点列表
     */
    public void addLine(List<TrackItemInfo> trackItemInfos) {
        // Fresh options are built on each call, so points from a previous track are not carried
        // into this line.
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.useGradient(false);  //是否用渐变色
        mPolylineOptions.width(15);
        mPolylineOptions.geodesic(true);  //画线时会考虑地球的曲率
        mPolylineOptions.color(Color.BLUE);
        mPolylineOptions.zIndex(1);

        // The list is kept by reference for the timer, and clearTrackMarkers later empties this
        // same list.
        this.mTrackItemInfoList = trackItemInfos;
        if (trackItemInfos != null && trackItemInfos.size() > 0) {
            // The first and last items seed the markers before nulls are filtered out. A null item
            // or point at either end makes initMarkers throw inside its own try, so some markers
            // are missing while the line is still drawn.
            initMarkers(trackItemInfos.get(0), trackItemInfos.get(trackItemInfos.size() - 1));
            for (TrackItemInfo item : trackItemInfos) {
                // Items without a point are left out of the line but keep their index, so playback
                // spends a tick on them.
                if (item != null && item.getPoint() != null) {
                    LatLng latLng = GisFormatUtil.mercator2lonLat(item.getPoint()[0], item.getPoint()[1]);
                    mPolylineOptions.add(latLng);
                }
            }

            if (mAMap != null) {
                mPolyline = mAMap.addPolyline(mPolylineOptions);
            }
        }
    }

    public void startMoveMarker() {

        if (mTrackItemInfoList != null && mTrackItemInfoList.size() > 0) {
            // Playback always restarts from the first point in the PLAYING state, whatever state
            // it was in before.
            mCurrentIndex = 0;
            mIsTrackPlayPause = EnumTrackState.PLAYING;
            TrackItemInfo trackItemInfo = mTrackItemInfoList.get(0);
            if (trackItemInfo != null && trackItemInfo.getPoint() != null) {
                LatLng latLng = GisFormatUtil.mercator2lonLat(trackItemInfo.getPoint()[0], trackItemInfo.getPoint()[1]);
                try {
                    mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The timer is started even when the first point is null; the first tick then just
            // skips it.
            startSchedule();
        }
    }

    private void startSchedule() {
        // Only one timer runs at a time, because any earlier one is cancelled before a new one is
        // made.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        try {
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // While paused or stopped, the tick returns without moving, so resuming
                    // continues at mCurrentIndex.
                    if (mAMap != null && mIsTrackPlayPause == EnumTrackState.PLAYING) {
                        if (mCurrentIndex <= mTrackItemInfoList.size() - 1) {
                            final TrackItemInfo trackItemInfo = mTrackItemInfoList.get(mCurrentIndex);
                            // A null item or point uses up one tick with no marker move and no
                            // callback. At 1000 ms with points A, null, B: A shows at 0 s, the
                            // skip happens at 1 s, B shows at 2 s and the finish comes at 3 s.
                            if (trackItemInfo == null || trackItemInfo.getPoint() == null) {
                                mCurrentIndex++;
                                return;
                            }
                            LatLng latLng = GisFormatUtil.mercator2lonLat(trackItemInfo.getPoint()[0], trackItemInfo.getPoint()[1]);
                            if (mMoveMarker != null) {
                                mMoveMarker.setPosition(latLng);
                            }
                            if (mTrackOverlayCallback != null) {
                                // Camera pans are skipped when GisFastClickUtils.isFastClick(5000)
                                // returns true, while the marker and the callback still update on
                                // every tick.
                                if (!GisFastClickUtils.isFastClick(5000)) {
                                    try {
                                        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mTrackOverlayCallback.drawCurrentPoint(trackItemInfo);
                            }
                            mCurrentIndex++;
                        } else {
                            // One tick after the last point, the state becomes STOP and the finish
                            // callback fires, but only when a callback is set.
                            if (mTrackOverlayCallback != null) {
                                mIsTrackPlayPause = EnumTrackState.STOP;
                                mTrackOverlayCallback.gisPlaybackFinish();
                            }
                            // This cancels the TimerTask itself, not mTimer, so no later ticks
                            // run.
                            cancel();
                        }
                    }
                }
            }, 0, mDrawLineTime);
        } catch (Exception e) {
            // A non-positive interval makes Timer.schedule throw IllegalArgumentException, which
            // is caught here and leaves playback with no running task.
            e.printStackTrace();
        }
    }

    /**
     * 更新画轨迹线的时间
     *
     * @param time 间隔时间，单位ms
     */
    public void updateDrawLineTime(int time) {
        // The new pace applies at once only when a timer exists. The restart keeps mCurrentIndex
        // and the play state, so playback continues from the current point with an immediate tick.
        this.mDrawLineTime = time;
        if (mTimer != null) {
            mTimer.cancel();
            startSchedule();
        }
    }

    private void initMarkers(TrackItemInfo fistItem, TrackItemInfo lastItem) {
        try {
            if (mAMap != null) {
                final TrackItemInfo start = fistItem;
                final TrackItemInfo end = lastItem;
                LatLng startPoint = GisFormatUtil.mercator2lonLat(start.getPoint()[0], start.getPoint()[1]);
                LatLng endPoint = GisFormatUtil.mercator2lonLat(end.getPoint()[0], end.getPoint()[1]);
                MarkerOptions moveMarkerOptions = new MarkerOptions();
                moveMarkerOptions.position(startPoint);
                // The moving marker is centered on its position, while the start and end markers
                // keep AMap's default anchor.
                moveMarkerOptions.anchor(0.5f, 0.5f);
                moveMarkerOptions.icon(getBitmapDescriptor(R.mipmap.gis_location_icon));
                mMoveMarker = mAMap.addMarker(moveMarkerOptions);

                MarkerOptions startMarkerOptions = new MarkerOptions();
                startMarkerOptions.position(startPoint);
                startMarkerOptions.icon(getBitmapDescriptor(R.mipmap.gis_track_start_bg));
                mStartMarker = mAMap.addMarker(startMarkerOptions);

                MarkerOptions endMarkerOptions = new MarkerOptions();
                endMarkerOptions.position(endPoint);
                endMarkerOptions.icon(getBitmapDescriptor(R.mipmap.gis_track_end_bg));
                mEndMarker = mAMap.addMarker(endMarkerOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BitmapDescriptor getBitmapDescriptor(int bg) {
        // Decodes the resource again on every call.
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), bg));
    }

    public EnumTrackState isTrackPlayPause() {
        return mIsTrackPlayPause;
    }

    public void setTrackPlayState(EnumTrackState pause) {
        // Only PLAYING advances playback; in other states the timer keeps ticking without moving.
        mIsTrackPlayPause = pause;
    }

    /**
     * Removes the markers and the line from the map, cancels the timer and empties the track list,
     * so startMoveMarker does nothing until addLine supplies a new list. mIsTrackPlayPause is left
     * unchanged.
     */
    public void clearTrackMarkers() {
        if (mStartMarker != null) {
            mStartMarker.remove();
        }
        if (mEndMarker != null) {
            mEndMarker.remove();
        }
        if (mMoveMarker != null) {
            mMoveMarker.remove();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTrackItemInfoList != null) {
            mTrackItemInfoList.clear();
        }
        if (mPolylineOptions != null) {
            mPolylineOptions = null;
        }
        if (mPolyline != null) {
            mPolyline.remove();
        }
    }

    public void setIsCanMoveToCurrentDrawPoint(boolean canMove) {
        mIsCanMoveToCurrentDrawPoint = canMove;
    }

    public void replayTrack(EnumTrackState stop) {
        // The state argument is not used; replay always restarts from the first point.
        startMoveMarker();
    }

    public void setDefaultSpeed(int default_speed) {
        // Only stores the interval. Unlike updateDrawLineTime, it does not restart a running
        // timer, so it applies at the next startMoveMarker.
        this.mDrawLineTime = default_speed;
    }
}

/*
 * Runs a short location attempt for an AMap map. startLocation registers the object as the map's
 * location source. When the map activates that source, a location manager is created, updates are
 * requested and a two-second timer is armed on the handler. Each usable fix is stored and passed
 * to the LocationCallback. When the timer fires, deactivate hands the last fix to the map's
 * listener, or reports failure, and then tears the manager down.
 */
package com.ixvivel.gis.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.ixvivel.gis.R;
import com.ixvivel.gis.layers.intrf.LocationCallback;
import com.kilo.ecs.CLog;

public class LocationUtil implements  Runnable, AMapLocationListener, LocationSource {

    private static final String TAG = "LocationUtil";
    /**
     * Runs this object's run() two seconds after activation, which ends the attempt.
     */
    private Handler handler = new Handler();
    private LocationManagerProxy mAMapLocationManager;
    private Context mContext;
    private LocationCallback mLocationCallback;
    private AMap mAMap;
    private LocationSource.OnLocationChangedListener mListener;
    //是否显示位置图标
    private boolean mIsShowLocationIcon;
    /**
     * Latest usable fix from the current attempt; it stays null until a fix arrives and is cleared
     * again in deactivate.
     */
    private AMapLocation mAMapLocation;

    public LocationUtil(Context context, LocationCallback locationCallback) {
        this.mContext = context;
        this.mLocationCallback = locationCallback;
    }

    /**
     * Must be called before any location can flow, because it makes this object the map's
     * LocationSource and turns the location layer on, which leads the map to call activate.
     */
    public void startLocation(AMap aMap, boolean isShowLocationIcon) {
        mAMap = aMap;
        mAMap.setLocationSource(this);
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mAMap.setMyLocationType(1);
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.gis_location_icon));
        mAMap.setMyLocationStyle(myLocationStyle);
        // Remembered for deactivate, which reports a fix or a failure only when this flag is true.
        mIsShowLocationIcon = isShowLocationIcon;
        if (isShowLocationIcon) {
            mAMap.setMyLocationEnabled(true);
        } else {
            mAMap.setMyLocationEnabled(false);
        }
    }

    private void stopLocation() {
        CLog.d(TAG, "stopLocation is ");
        deactivate();
    }

    @Override
    public void run() {
        stopLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        CLog.d(TAG, "onLocationChanged " + aMapLocation);
        if (aMapLocation != null) {
            // A fix with both coordinates exactly 0.0 is treated as no fix and ignored; one zero
            // coordinate is accepted, e.g. latitude 0.0 with longitude 113.2 passes.
            if (aMapLocation.getLatitude() != 0.0 || aMapLocation.getLongitude() != 0.0) {
                mAMapLocation = aMapLocation;
                CLog.d(TAG, "aMapLocation.getLatitude() is " + aMapLocation.getLatitude());
                CLog.d(TAG, "aMapLocation.getLongitude() is " + aMapLocation.getLongitude());
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (null != mLocationCallback) {
                    mLocationCallback.locationCallback(latLng);
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        CLog.d(TAG, "activate is ");
        mListener = listener;
        // The manager is created and its updates are requested only once per activation cycle;
        // deactivate sets it back to null so the next activate builds a new one.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
            //此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            //注意设置合适的定位时间的间隔（最小间隔支持为2000ms）
            //gps定位参数
            mAMapLocationManager.setGpsEnable(true);
            // Requests updates with a 2000 ms interval and a 1000 distance value, calling back
            // into onLocationChanged(AMapLocation).
            mAMapLocationManager.requestLocationData(
                    "lbs", 2000,
                    1000, this);
        }
        //2000ms后停止定位
        handler.removeCallbacks(this);
        // Removing any pending run first means a repeated activate restarts the two-second window
        // instead of queuing a second stop.
        handler.postDelayed(this, 2000);
    }

    /**
     * Ends an attempt, whether called by the timer through stopLocation or by the map; the
     * listener, the stored fix and the manager are all released afterwards.
     */
    @Override
    public void deactivate() {
        if (mIsShowLocationIcon) {
            // 定位结束、删除监听器
            if (null == mAMapLocation) {
                if (null != mLocationCallback) {
                    mLocationCallback.locationFail();
                }
            } else {
                if (null != mListener) {
                    mListener.onLocationChanged(mAMapLocation);
                }
            }
        }
        // Clearing these ensures a later attempt cannot reuse a fix or listener from an earlier
        // one.
        mListener = null;
        mAMapLocation = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }
}

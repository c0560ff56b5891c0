/*
 * Shows a set of map points as AMap markers and switches their icons between a selected look and a
 * look chosen by point type and online state. addMarkers replaces the markers shown before, keeps
 * the new ones in mMarkerList and attaches each PointItem to its marker. The update and clear
 * methods later read type, online state and ID back from the marker itself. A selection, either a
 * clicked marker or a search result, is matched by ID against every stored marker, and
 * clearAllMarkersState drops the selected look from all of them. A marker click shows the clicked
 * marker's ID in a toast, but only while markers are stored.
 */
package com.ixvivel.gis.layers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ixvivel.gis.R;
import com.ixvivel.gis.bean.EnumPointType;
import com.ixvivel.gis.bean.PointItem;
import com.ixvivel.gis.utils.GisToastUtil;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class CameraOverlay extends BaseOverlay implements AMap.OnMarkerClickListener {
    private static final String TAG = "CameraOverlay";
    private AMap mAMap;
    private Context mContext;
    /**
     * Markers this overlay has put on the map, in the order they were added, each carrying its
     * PointItem as its object. The list is emptied by removeMarker and refilled only by
     * addMarkers.
     */
    private ArrayList<Marker> mMarkerList = new ArrayList<>();


    /**
     * The context supplies the resources for icon bitmaps and hosts the toasts; the map receives
     * every marker created here.
     */
    public CameraOverlay(Context context, AMap amap) {
        this.mContext = context;
        this.mAMap = amap;
    }

    /**
     * description ：添加覆盖物
     *
     * @param list:
     */
    public void addMarkers(List<PointItem> list) {
        // Clearing first means each call replaces the shown set instead of adding to it, so
        // passing an empty list just removes all markers.
        removeMarker();
        for (PointItem item : list) {
            MarkerOptions markerOption = new MarkerOptions();
            // Items that are null or have no ID are skipped, so every stored marker carries an ID
            // that the update methods can match against.
            if (item == null || TextUtils.isEmpty(item.getID())) {
                continue;
            } else {
                markerOption = setMarkerIcon(item, markerOption, item.isOnLine());
            }
            // Latitude and longitude come from the item's GIS point, and setFlat(true) makes the
            // marker lie flat on the map plane.
            markerOption.position(new LatLng(item.getGisPoint().getLat(), item.getGisPoint().getLon()));
            markerOption.title(item.getName());
            markerOption.setFlat(true);
            Marker marker = mAMap.addMarker(markerOption);
            // Attaching the item lets the update methods and clearAllMarkersState read type,
            // online state and ID back from the marker.
            marker.setObject(item);
            mMarkerList.add(marker);
        }
    }

    /**
     * description ：根据类型更新点
     *
     * @param item:
     * @param markerOption:
     * @param onLine:
     * @return com.amap.api.maps.model.MarkerOptions
     */
    private MarkerOptions setMarkerIcon(@NonNull PointItem item, @NonNull MarkerOptions markerOption,
                                        @NonNull boolean onLine) {
        // Online points get the plain icon of their type and offline ones the not_online variant.
        // Half-ball cameras share the ball icons. A type outside these five leaves the options
        // without an icon set here.
        if (onLine) {
            if (item.getPointType().equals(EnumPointType.CAMERA_BOX)) {
                markerOption.icon(getBitmapDescriptor(R.mipmap.gis_camera_box_bg));
            } else if (item.getPointType().equals(EnumPointType.CAMERA_BALL)) {
                markerOption.icon(getBitmapDescriptor(R.mipmap.gis_camera_ball_bg));
            } else if (item.getPointType().equals(EnumPointType.CAMERA_HALF_BALL)) {
                markerOption.icon(getBitmapDescriptor(R.mipmap.gis_camera_ball_bg));
            } else if (item.getPointType().equals(EnumPointType.DEVICE_PHONE)) {
                markerOption.icon(getBitmapDescriptor(R.mipmap.gis_phone_bg));
            } else if (item.getPointType().equals(EnumPointType.DEVICE_CAR)) {
                markerOption.icon(getBitmapDescriptor(R.mipmap.gis_car_bg));
            }
        } else {
            if (item.getPointType().equals(EnumPointType.CAMERA_BOX)) {
                markerOption.icon(getBitmapDescriptor(R.mipmap.gis_camera_box_bg_not_online));
            } else if (item.getPointType().equals(EnumPointType.CAMERA_BALL)) {
                markerOption.icon(getBitmapDescriptor(R.mipmap.gis_camera_ball_bg_not_online));
            } else if (item.getPointType().equals(EnumPointType.CAMERA_HALF_BALL)) {
                markerOption.icon(getBitmapDescriptor(R.mipmap.gis_camera_ball_bg_not_online));
            } else if (item.getPointType().equals(EnumPointType.DEVICE_PHONE)) {
                markerOption.icon(getBitmapDescriptor(R.mipmap.gis_phone_bg_not_online));
            } else if (item.getPointType().equals(EnumPointType.DEVICE_CAR)) {
                markerOption.icon(getBitmapDescriptor(R.mipmap.gis_car_bg_not_online));
            }
        }
        return markerOption;
    }

    /**
     * description ：marker点击通知
     *
     * @param marker:
     * @return boolean
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The loop ends after its first element, so only the first stored marker is compared. Both
        // branches toast the clicked marker's ID, because the two markers are equal whenever the
        // first branch runs. With no stored markers, no toast is shown.
        for (Marker item : mMarkerList) {
            if (marker.equals(item)) {
                GisToastUtil.showToast(mContext, item.getId());
            } else {
                GisToastUtil.showToast(mContext, marker.getId());
            }
            break;
        }

        // Returning false leaves the click unconsumed, so the map still runs its own marker click
        // handling.
        return false;
    }

    /**
     * description ：删除覆盖物
     */
    public void removeMarker() {
        // Each marker is taken off the map before the list is cleared. No stored reference then
        // points to a removed marker, and no marker stays on the map without an entry in the list.
        for (Marker item : mMarkerList) {
            if (item != null) {
                item.remove();
            }
        }
        mMarkerList.clear();

    }

    /**
     * description ：更新其它的点
     *
     * @param selectMarker:
     */
    @Override
    void updateOtherMarkers(Marker selectMarker) {
        //更新标注点状态
        if (selectMarker != null) {
            // The marker whose PointItem ID matches the selection gets the selected icon. All
            // others get the icon of their type and online state.
            for (Marker item : mMarkerList) {
                if (item != null) {
                    PointItem curItem = (PointItem) item.getObject();
                    // The selected item is read again for each stored marker; if it is missing or
                    // has no ID, no icon changes. Example: with stored IDs A and B and B selected,
                    // B gets the select icon and A gets its type and state icon, such as the
                    // offline box icon for an offline box camera.
                    PointItem selectItem = (PointItem) selectMarker.getObject();
                    if (curItem != null && selectItem != null && selectItem.getID() != null) {
                        // Matching compares IDs rather than marker objects, so the marker for the
                        // selected item is highlighted even when it is not the instance passed in.
                        if (selectItem.getID().equals(curItem.getID())) {
                            item.setIcon(getBitmapDescriptor(R.mipmap.gis_point_select_bg));
                        } else {
                            if (curItem.getPointType().equals(EnumPointType.CAMERA_BOX)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_camera_box_bg : R.mipmap.gis_camera_box_bg_not_online));
                            } else if (curItem.getPointType().equals(EnumPointType.CAMERA_BALL)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_camera_ball_bg : R.mipmap.gis_camera_ball_bg_not_online));
                            } else if (curItem.getPointType().equals(EnumPointType.CAMERA_HALF_BALL)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_camera_ball_bg : R.mipmap.gis_camera_ball_bg_not_online));
                            } else if (curItem.getPointType().equals(EnumPointType.DEVICE_PHONE)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_phone_bg : R.mipmap.gis_phone_bg_not_online));
                            } else if (curItem.getPointType().equals(EnumPointType.DEVICE_CAR)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_car_bg : R.mipmap.gis_car_bg_not_online));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * description ：更新其它的点
     *
     * @param searchResultItem:
     */
    @Override
    void updateOtherMarkers(PointItem searchResultItem) {
        //更新标注点状态
        if (searchResultItem != null) {
            for (Marker item : mMarkerList) {
                // Markers without a PointItem are skipped. Matching is by ID, so a search result
                // that is not on the map resets every marker to its type and state icon.
                if (item != null && item.getObject() instanceof PointItem) {
                    PointItem curItem = (PointItem) item.getObject();
                    // A search result without an ID leaves every icon as it is.
                    if (searchResultItem.getID() != null) {
                        if (searchResultItem.getID().equals(curItem.getID())) {
                            item.setIcon(getBitmapDescriptor(R.mipmap.gis_point_select_bg));
                        } else {
                            if (curItem.getPointType().equals(EnumPointType.CAMERA_BOX)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_camera_box_bg : R.mipmap.gis_camera_box_bg_not_online));
                            } else if (curItem.getPointType().equals(EnumPointType.CAMERA_BALL)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_camera_ball_bg : R.mipmap.gis_camera_ball_bg_not_online));
                            } else if (curItem.getPointType().equals(EnumPointType.CAMERA_HALF_BALL)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_camera_ball_bg : R.mipmap.gis_camera_ball_bg_not_online));
                            } else if (curItem.getPointType().equals(EnumPointType.DEVICE_PHONE)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_phone_bg : R.mipmap.gis_phone_bg_not_online));
                            } else if (curItem.getPointType().equals(EnumPointType.DEVICE_CAR)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_car_bg : R.mipmap.gis_car_bg_not_online));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * description ：根据资源id生成图标
     */
    private BitmapDescriptor getBitmapDescriptor(int id) {
        // Each call decodes the resource into a new bitmap, so every added marker and every icon
        // change costs one decode.
        return BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), id));
    }

    /**
     * description ：清除所有可点击区域的状态
     */
    @Override
    void clearAllMarkersState() {
        // The lock orders this method against any other code that synchronizes on this overlay. If
        // the list changes during the loop, the ConcurrentModificationException is caught and
        // printed, and the markers not yet reached keep their current icons.
        synchronized (this) {
            try {
                for (Marker item : mMarkerList) {
                    if (item != null) {
                        // A marker with no attached item keeps its current icon.
                        PointItem curItem = (PointItem) item.getObject();
                        if (curItem != null) {
                            // Every marker goes back to the icon of its type and online state.
                            if (curItem.getPointType().equals(EnumPointType.CAMERA_BOX)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_camera_box_bg : R.mipmap.gis_camera_box_bg_not_online));
                            } else if (curItem.getPointType().equals(EnumPointType.CAMERA_BALL)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_camera_ball_bg : R.mipmap.gis_camera_ball_bg_not_online));
                            } else if (curItem.getPointType().equals(EnumPointType.CAMERA_HALF_BALL)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_camera_ball_bg : R.mipmap.gis_camera_ball_bg_not_online));
                            } else if (curItem.getPointType().equals(EnumPointType.DEVICE_PHONE)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_phone_bg : R.mipmap.gis_phone_bg_not_online));
                            } else if (curItem.getPointType().equals(EnumPointType.DEVICE_CAR)) {
                                item.setIcon(getBitmapDescriptor(curItem.isOnLine() ? R.mipmap.gis_car_bg : R.mipmap.gis_car_bg_not_online));
                            }
                        }
                    }
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
    }
}

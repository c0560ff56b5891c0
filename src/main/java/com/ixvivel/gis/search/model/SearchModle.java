/*
 * Keeps an oldest-first list of search keywords stored through GisSharePrefenceUtil, and queries a
 * GIS server for cameras and terminal devices. Each result is turned into a PointItem and passed
 * to the callback. getHistoryList reloads the list and returns a reversed copy, so views show the
 * newest entry first. saveCurrentSearch and clearHistory change the same field and write it back.
 */
package com.ixvivel.gis.search.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.gis.bean.EnumPointType;
import com.ixvivel.gis.bean.GisConstants;
import com.ixvivel.gis.bean.GisPoint;
import com.ixvivel.gis.bean.PointItem;
import com.ixvivel.gis.netsdk.GisNetSDK;
import com.ixvivel.gis.netsdk.bean.params.CamerasParams;
import com.ixvivel.gis.netsdk.bean.results.CamerasResult;
import com.ixvivel.gis.netsdk.bean.results.GisCameraInfo;
import com.ixvivel.gis.search.model.intrf.ISearchModel;
import com.ixvivel.gis.search.model.intrf.SearchModelCallback;
import com.ixvivel.gis.utils.GisFormatUtil;
import com.ixvivel.gis.utils.GisSharePrefenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

public class SearchModle implements ISearchModel {

    private Context mContext;
    /**
     * Holds the history in save order, with the oldest entry at index 0. getHistoryList replaces
     * it wholesale.
     */
    private ArrayList<String> mSearchHistoryStr = new ArrayList<>();
    private GisNetSDK mNetSDK;
    private SearchModelCallback mSearchModelCallback;
    private SearchHistoryAdapter mSearchHistoryAdapter;

    public SearchModle(Context context, SearchModelCallback callback) {
        mContext = context;
        mSearchModelCallback = callback;
        mNetSDK = new GisNetSDK();
    }

    @Override
    public SearchHistoryAdapter getHistoryAdapter() {
        // Each call builds a new adapter over a freshly loaded copy and keeps it, so clearHistory
        // and updateHistoryData can reach it.
        mSearchHistoryAdapter = new SearchHistoryAdapter(mContext, getHistoryList());
        return mSearchHistoryAdapter;
    }

    @Override
    public int getHistoryListSize() {
        return mSearchHistoryStr == null ? 0 : mSearchHistoryStr.size();
    }

    public ArrayList<String> getHistoryList() {
        // Loads the stored history into the field, then returns a reversed copy, so the field
        // keeps its order while the caller sees the newest first. For example, stored [a, b, c]
        // yields [c, b, a].
        mSearchHistoryStr = GisSharePrefenceUtil.getGisSearchHistory(mContext);
        ArrayList<String> tempList = new ArrayList<>();
        tempList.addAll(mSearchHistoryStr);
        Collections.reverse(tempList);
        return tempList;
    }

    @Override
    public void saveCurrentSearch(String name) {
        // Works on the list last loaded by getHistoryList. Before any load, this is the empty list
        // created at construction. Empty names are ignored, and the whole list is stored again
        // after each save.
        if (mSearchHistoryStr == null || TextUtils.isEmpty(name)) {
            return;
        }

        // A repeated name is moved rather than duplicated, so it becomes the newest entry. For
        // example, saving b into [a, b, c] gives [a, c, b].
        if (isListContentStr(name)) {
            mSearchHistoryStr.remove(name);
        } else {
            // 历史记录大于10条，先删掉最前面那条数据
            if (mSearchHistoryStr.size() >= 10) {
                // Only new names evict an entry. With ten entries [a..j], saving k drops a and
                // appends k, so the size stays at ten.
                try {
                    mSearchHistoryStr.remove(0);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            }
        }
        // 添加当前点击到末尾
        mSearchHistoryStr.add(name);

        GisSharePrefenceUtil.saveGisSearchHistory(mContext, mSearchHistoryStr);
    }

    @Override
    public void startSearchFromGis(String key, String resType, String subResType, String geometry) {
        // The stored address, session and user values are passed as-is alongside the caller's key,
        // resource types and geometry. The outcome reaches the callback inside this call.
        if (mNetSDK != null) {
            CamerasParams camerasParams = new CamerasParams();
            camerasParams.setUserId(getUserId());
            camerasParams.setSessionID(getSessionID());
            camerasParams.setAddress(getGisAddress());
            camerasParams.setResType(resType);
            camerasParams.setSearchKey(key);
            camerasParams.setSubResType(subResType);
            camerasParams.setGeometry(geometry);
            CamerasResult result = mNetSDK.queryCamerasFromGisServer(camerasParams);
            if (mSearchModelCallback != null) {
                // A null result or a null list counts as failure, while an empty list still
                // reports success.
                if (result != null && result.getResult() != null) {
                    mSearchModelCallback.searchSuccess(changeFormat(result.getResult()));
                } else {
                    mSearchModelCallback.searchFail();
                }
            }
        }
    }

    /**
     * 转换格式
     *
     * @param list
     */
    private List<PointItem> changeFormat(List<GisCameraInfo> list) {
        // Drops null entries, and entries whose resType is null or whose type code is null in the
        // camera or device branch.
        List<PointItem> listRes = new ArrayList<>();
        for (GisCameraInfo info : list) {
            if (info == null) {
                continue;
            }

            // new出一个对象，若是不需要的数据，直接continue，不添加到list中
            PointItem pointItemCamera = new PointItem();
            pointItemCamera.setName(info.getName());
            if (info.getResType() == null) {
                continue;
            }
            // 判断是枪机还是半球，还是车机还是手机
            if (info.getResType().equals(GisConstants.GIS_SEARCH_CAMERA_TAG)) {
                if (info.getCameraType() == null) {
                    continue;
                }
                // 监控点
                switch (info.getCameraType()) {
                    // Camera codes map 0 to box, 2 to ball and 1 to half ball. Any other code
                    // leaves the point type unset here, but the entry is still kept.
                    case "0":
                        // 0 枪机
                        pointItemCamera.setPointType(EnumPointType.CAMERA_BOX);
                        break;
                    case "2":
                        // 2 球机
                        pointItemCamera.setPointType(EnumPointType.CAMERA_BALL);
                        break;
                    case "1":
                        // 1 半球
                        pointItemCamera.setPointType(EnumPointType.CAMERA_HALF_BALL);
                        break;
                    default:
                        break;
                }
                pointItemCamera.setID(info.getIndexCode());
            } else if (info.getResType().equals(GisConstants.GIS_SEARCH_DEVICE_TAG)) {
                // 终端
                if (info.getSubResType() == null) {
                    continue;
                }
                switch (info.getSubResType()) {
                    case GisConstants.GIS_SEARCH_DEVICE_CAR:
                        pointItemCamera.setPointType(EnumPointType.DEVICE_CAR);
                        break;
                    case GisConstants.GIS_SEARCH_DEVICE_PHONE:
                        pointItemCamera.setPointType(EnumPointType.DEVICE_PHONE);
                        break;
                    default:
                        // 给出默认值
                        pointItemCamera.setPointType(EnumPointType.DEVICE_PHONE);
                        break;
                }
                // 优先使用indexCode，为空时使用gpsId
                if (TextUtils.isEmpty(info.getIndexCode())) {
                    pointItemCamera.setID(info.getGpsId());
                } else {
                    pointItemCamera.setID(info.getIndexCode());
                }
            }
            // Every kept entry reaches this point, including one whose resType matches neither
            // tag; such an entry gets no type or ID. All kept entries are marked online.
            pointItemCamera.setOnLine(true);
            // The position is parsed from the entry's WKT geometry, then passed through
            // mercator2lonLat before being stored.
            GisPoint point = GisFormatUtil.WKTToGisPoint(info.getGeometry());
            point = GisFormatUtil.mercator2lonLat(point);
            pointItemCamera.setGisPoint(point);
            listRes.add(pointItemCamera);
        }

        return listRes;
    }

    @Override
    public void clearHistory() {
        // Clears the in-memory list, the adapter if one exists and the stored copy, so the three
        // stay in step.
        mSearchHistoryStr.clear();
        if (mSearchHistoryAdapter != null) {
            mSearchHistoryAdapter.clearData();
        }
        GisSharePrefenceUtil.clearHistoryList(mContext);
    }

    @Override
    public void updateHistoryData() {
        if (mSearchHistoryAdapter != null) {
            // Does nothing until getHistoryAdapter has created an adapter.
            mSearchHistoryAdapter.updateData(getHistoryList());
        }
    }

    /**
     * Each of these lookups passes an empty string as the default value for its key.
     */
    private String getGisAddress() {
        return GisSharePrefenceUtil.getValue(mContext, "GIS_ADDRESS_AND_PORT_TAG", "");
    }

    private String getSessionID() {
        return GisSharePrefenceUtil.getValue(mContext, "SP_SESSION_ID", "");
    }

    private String getUserId() {
        return GisSharePrefenceUtil.getValue(mContext, "SP_USER_NAME", "");
    }

    /**
     * A linear equals scan. name is non-null here because saveCurrentSearch rejects empty input
     * first.
     */
    private boolean isListContentStr(String name) {
        if (mSearchHistoryStr != null) {
            for (int i = 0; i < mSearchHistoryStr.size(); i++) {
                if (name.equals(mSearchHistoryStr.get(i))) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}

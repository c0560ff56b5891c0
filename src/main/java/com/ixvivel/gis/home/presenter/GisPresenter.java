/*
 * Connects the map screen to the GIS model. It builds an OverlayManager over the MapView's map,
 * sends model requests on GisThreadPool, and routes model callbacks, overlay events and
 * search-result clicks back to IGisView or the overlays. The constructor only sets up the
 * overlays; init() must run next, since it registers the network receiver, creates the model and
 * sets the starting states, and unRegisterNetReceiver() pairs with it. The GIS state picks which
 * camera query runs, the panel state drives the back button, and the current selected item backs
 * the ID and name getters.
 */
package com.ixvivel.gis.home.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.ixvivel.gis.bean.EnumPointType;
import com.ixvivel.gis.bean.GisConstants;
import com.ixvivel.gis.bean.GisPoint;
import com.ixvivel.gis.bean.PointItem;
import com.ixvivel.gis.home.model.EnumGisPanelState;
import com.ixvivel.gis.home.model.EnumGisState;
import com.ixvivel.gis.home.model.GisModel;
import com.ixvivel.gis.home.model.intrf.GisModelCallback;
import com.ixvivel.gis.home.model.intrf.IGisModel;
import com.ixvivel.gis.home.view.SearchResultAdapter;
import com.ixvivel.gis.home.view.intrf.IGisView;
import com.ixvivel.gis.home.view.intrf.SearchResultCallback;
import com.ixvivel.gis.layers.OverlayManager;
import com.ixvivel.gis.layers.intrf.OverlayManagerListener;
import com.ixvivel.gis.netsdk.bean.results.GisCameraInfo;
import com.ixvivel.gis.netsdk.bean.results.GisInitInfo;
import com.ixvivel.gis.netsdk.bean.results.GpsRealInfo;
import com.ixvivel.gis.netsdk.bean.results.TrackItemInfo;
import com.ixvivel.gis.search.model.EnumSearchType;
import com.ixvivel.gis.utils.GisFormatUtil;
import com.ixvivel.gis.utils.GisThreadPool;
import com.ixvivel.gis.utils.GisTimeUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GisPresenter implements GisModelCallback, OverlayManagerListener, SearchResultCallback {
	private static final String TAG = "GisPresenter";
	private OverlayManager mOverlayManager;
	private Context mContext;
	private IGisModel mModel;

	private IGisView mIGisView;
	/**
	 * Point picked last by a marker click, a result-list click, or the track and follow buttons;
	 * the ID and name getters return an empty string while it is null.
	 */
	private PointItem mCurrentSelectItem;

	/**
	 * Search type and key are set together by saveSearchParams and read by getDataFromGis_SEARCH
	 * when the state is SEARCH_ING.
	 */
	private EnumSearchType mSearchType;

	private String mSearchKey;

	/**
	 * Updated only when getSearchResultAdapter builds an adapter, so an empty or missing result
	 * keeps the previous count.
	 */
	private int mSearchListSize;
	/**
	 * BASE after init; getDataFromGis queries all cameras in BASE, the saved search in SEARCH_ING,
	 * and nothing in any other state.
	 */
	private EnumGisState mEnumGisState;

	private String mDefaultSpeedType;

	private boolean mIsSearchResultFolder;

	/**
	 * Which panel is showing; handleBackBtnOnClick reads it to decide what the back button closes.
	 */
	private EnumGisPanelState mPopPanelState;

	private BroadcastReceiver mNetBroadcastReceiver;

	public GisPresenter(MapView mapView, Context context, IGisView iView) {
		this.mContext = context;
		mOverlayManager = new OverlayManager(context,
				mapView.getMap());
		mOverlayManager.setListener(this);
		this.mIGisView = iView;
	}

	/**
	 * Order matters: the model is assigned before the tile-info task is queued because that task
	 * reads mModel.
	 */
	public void init() {
		registerNetReceiver();

		mModel = new GisModel(mContext, this);

		mEnumGisState = EnumGisState.BASE;
		mPopPanelState = EnumGisPanelState.NO_PANEL;

		GisThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				mModel.getBaseTileInfo();
			}
		});
	}

	public void zoomIn() {
		mOverlayManager.zoomIn();
	}


	public void zoomOut() {
		if (null != mOverlayManager) {
			mOverlayManager.zoomOut();
		}
	}

	public void removeCameras() {
		if (null != mOverlayManager) {
			mOverlayManager.removeCameraMarkers();
		}
	}

	public void startLocation() {
		if (null != mOverlayManager) {
			mOverlayManager.addLocationOverlay();
		}
	}

	@Override
	public void getGisInitInfoSuccess(GisInitInfo info) {
		mOverlayManager.initOverlays(info.getResult());
	}

	@Override
	public void getDefaultTileMapNameFail() {
		if (null != mIGisView) {
			mIGisView.tipGetDefaultTileMapNameFail();
		}
	}

	@Override
	public void getGisInitInfoFail() {
		if (null != mIGisView) {
			mIGisView.tipGetGisInitInfoFail();
		}
	}

	@Override
	public void getCamerasFromGisSuccess(List<GisCameraInfo> result) {
		// Results are converted to PointItems before markers are added, dropping the entries
		// changeFormatToPointItem cannot type.
		mOverlayManager.addCameraMarkers(changeFormatToPointItem(result));
	}

	/**
	 * Does nothing unless the intent carries a list under GIS_SEARCH_TO_HOME_DATA_TAG; the
	 * unchecked cast assumes that list holds PointItems.
	 */
	public void updateCameraMarkers(Intent intent) {
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().getSerializable("GIS_SEARCH_TO_HOME_DATA_TAG") != null) {
			@SuppressWarnings("unchecked")
			List<PointItem> list = (List<PointItem>) intent.getExtras().getSerializable("GIS_SEARCH_TO_HOME_DATA_TAG");
			if (null != mOverlayManager) {
				mOverlayManager.addCameraMarkers(list);
			}
		}
	}

	/**
	 * The state is read when the pool task runs, not when this is called, so a state change in
	 * between changes which query is sent.
	 */
	public void getDataFromGis() {
		GisThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				if (mEnumGisState == EnumGisState.BASE) {
					getDataFromGis_BASE();
				} else if (mEnumGisState == EnumGisState.SEARCH_ING) {
					getDataFromGis_SEARCH();
				}
			}
		});
	}

	private void getDataFromGis_BASE() {
		GisThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Only the camera resource type is given; key, sub-type, geometry and user id are
				// empty strings, and the returned String is ignored.
				mModel.getCamerasFromGis("", GisConstants.GIS_SEARCH_CAMERA_TAG, "", "", "");
			}
		});
	}

	private void getDataFromGis_SEARCH() {
		GisThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Ball and box searches use the camera resource tag, phone and car searches the
				// device tag; a null or other search type sends no request.
				if (mSearchType == EnumSearchType.BALL) {
					mModel.getCamerasFromGis(mSearchKey, GisConstants.GIS_SEARCH_CAMERA_TAG, GisConstants.GIS_SEARCH_CAMERA_BALL, "", "");
				} else if (mSearchType == EnumSearchType.BOX) {
					mModel.getCamerasFromGis(mSearchKey, GisConstants.GIS_SEARCH_CAMERA_TAG, GisConstants.GIS_SEARCH_CAMERA_BOX, "", "");
				} else if (mSearchType == EnumSearchType.PHONE) {
					mModel.getCamerasFromGis(mSearchKey, GisConstants.GIS_SEARCH_DEVICE_TAG, GisConstants.GIS_SEARCH_DEVICE_PHONE, "", "");
				} else if (mSearchType == EnumSearchType.CAR) {
					mModel.getCamerasFromGis(mSearchKey, GisConstants.GIS_SEARCH_DEVICE_TAG, GisConstants.GIS_SEARCH_DEVICE_CAR, "", "");
				}
			}
		});
	}

	@Override
	public void queryTrackFromGisSuccess(List<TrackItemInfo> trackList) {
		if (null != mIGisView) {
			mIGisView.queryTrackFromGisSuccess(trackList);
		}
	}

	@Override
	public void queryGpsRealSuccess(GpsRealInfo result) {

	}


	@Override
	public void queryTrackFromGisFail() {
		if (null != mIGisView) {
			mIGisView.queryTrackFromGisFail();
		}
	}

	@Override
	public void queryTrackFromGisNull() {
		if (null != mIGisView) {
			mIGisView.queryTrackFromGisNull();
		}
	}

	@Override
	public void getGisServerInfoFromMspFail() {
		if (null != mIGisView) {
			mIGisView.tipGetGisServerInfoFromMspFail();
		}
	}

	@Override
	public void getCameraInfoFail() {
		mIGisView.tipNetError();
	}

	@Override
	public void getLivePermissionSuccess(String realName, String cameraID) {
		if (null != mIGisView) {
			mIGisView.haveLivePermission(realName, cameraID);
		}
	}

	@Override
	public void getPlaybackPermissionSuccess(String realName, String cameraID) {
		if (null != mIGisView) {
			mIGisView.havePlaybackPermission(realName, cameraID);
		}
	}

	@Override
	public void noPermission() {
		if (null != mIGisView) {
			mIGisView.noPermission();
		}
	}

	/**
	 * Skips null records, a null resource type, cameras with a null camera type and devices with a
	 * null sub-type; any other resource type is still added, without point type or ID. Example:
	 * camera tag, camera type "2", isOnline 1 gives an online CAMERA_BALL whose ID is the index
	 * code.
	 */
	private List<PointItem> changeFormatToPointItem(List<GisCameraInfo> list) {
		List<PointItem> listRes = new ArrayList<PointItem>();
		for (GisCameraInfo info : list) {
			if (info != null) {
				PointItem pointItemCamera = new PointItem();
				pointItemCamera.setName(info.getName());
				if (info.getResType() != null) {
					if (info.getResType().equals(GisConstants.GIS_SEARCH_CAMERA_TAG)) {
						// Camera type "0" maps to box, "2" to ball and "1" to half ball; any other
						// value sets no point type but the point is kept.
						if (info.getCameraType() == null) {
							continue;
						} else if (info.getCameraType().equals("0")) {
							pointItemCamera.setPointType(EnumPointType.CAMERA_BOX);
						} else if (info.getCameraType().equals("2")) {
							pointItemCamera.setPointType(EnumPointType.CAMERA_BALL);
						} else if (info.getCameraType().equals("1")) {
							pointItemCamera.setPointType(EnumPointType.CAMERA_HALF_BALL);
						}
						pointItemCamera.setID(info.getIndexCode());
					} else if (info.getResType().equals(GisConstants.GIS_SEARCH_DEVICE_TAG)) {
						if (info.getSubResType() == null) {
							continue;
						} else if (info.getSubResType().equals(GisConstants.GIS_SEARCH_DEVICE_CAR)) {
							pointItemCamera.setPointType(EnumPointType.DEVICE_CAR);
						} else if (info.getSubResType().equals(GisConstants.GIS_SEARCH_DEVICE_PHONE)) {
							pointItemCamera.setPointType(EnumPointType.DEVICE_PHONE);
						} else {
							pointItemCamera.setPointType(EnumPointType.DEVICE_PHONE);
						}

						// Devices fall back to the GPS id when the index code is null or empty.
						if (TextUtils.isEmpty(info.getIndexCode())) {
							pointItemCamera.setID(info.getGpsId());
						} else {
							pointItemCamera.setID(info.getIndexCode());
						}
					}


					// Only 0 and 1 set the online flag; other values leave the PointItem default.
					if (info.getIsOnline() == 0) {
						pointItemCamera.setOnLine(false);
					} else if (info.getIsOnline() == 1) {
						pointItemCamera.setOnLine(true);
					}


					// The geometry is parsed from WKT, then converted from Mercator to longitude
					// and latitude.
					GisPoint point = GisFormatUtil.mercator2lonLat(GisFormatUtil.WKTToGisPoint(info.getGeometry()));
					pointItemCamera.setGisPoint(point);
					listRes.add(pointItemCamera);
				}
			}
		}
		return listRes;
	}

	/**
	 * The marker object must be a PointItem or the cast throws; the distance is passed to the
	 * popup unchanged.
	 */
	@Override
	public void onMarkerClick(Object object, float dis) {
		if (null != mIGisView && null != object) {
			mCurrentSelectItem = (PointItem) object;
			if (null != mCurrentSelectItem) {
				mIGisView.popPointWindow(mCurrentSelectItem.getName(), mCurrentSelectItem.getPointType(), mCurrentSelectItem.getID(), dis);
			}
		}
	}

	@Override
	public void drawCurrentPoint(TrackItemInfo info) {

	}

	/**
	 * Same result as getCurrentSelectIndexCode: the selected item's ID, or an empty string when
	 * nothing is selected.
	 */
	public String getCurrentSelectID() {
		return mCurrentSelectItem == null ? "" : mCurrentSelectItem.getID();
	}

	public String getCurrentName() {
		return mCurrentSelectItem == null ? "" : mCurrentSelectItem.getName();
	}

	public String getCurrentSearchKey() {
		return mSearchKey;
	}


	@Override
	public void onMapClick() {
		if (null != mIGisView) {
			mIGisView.hideSinglePopAndClearSelectState();
		}
	}

	@Override
	public void locationFail() {
		if (null != mIGisView) {
			mIGisView.tipLocationFail();
		}
	}

	/**
	 * Reloads points using whatever GIS state is current.
	 */
	@Override
	public void updateGisData() {
		getDataFromGis();
	}

	@Override
	public void gisPlaybackFinish() {

	}

	/**
	 * Returns null when the intent, its extras or the list is missing, or the list is empty.
	 * Otherwise it centers the map on the first item and stores each item's distance from the
	 * overlay manager, so every item needs a non-null GisPoint.
	 */
	public SearchResultAdapter getSearchResultAdapter(Intent intentData) {
		SearchResultAdapter adapter = null;
		if (intentData != null && intentData.getExtras() != null) {
			@SuppressWarnings("unchecked")
			List<PointItem> list = (List<PointItem>) intentData.getExtras().getSerializable("GIS_SEARCH_TO_HOME_DATA_TAG");
			if (list != null && list.size() > 0) {
				moveToFirstLocation(list.get(0));
				for (PointItem item : list) {
					item.setDis(mOverlayManager.getDistants(new LatLng(item.getGisPoint().getLat(), item.getGisPoint().getLon())));
				}
				mSearchListSize = list.size();
				adapter = new SearchResultAdapter(mContext, list, this);
			}
		}
		return adapter;
	}

	/**
	 * Expects a non-null GisPoint; only the map move is skipped when there is no overlay manager.
	 */
	private void moveToFirstLocation(PointItem pointItem) {
		LatLng latLng = new LatLng(pointItem.getGisPoint().getLat(), pointItem.getGisPoint().getLon());
		if (null != mOverlayManager) {
			mOverlayManager.movePositionTo(latLng);
		}
	}

	public int getSearchListSize() {
		return mSearchListSize;
	}

	public Calendar getTrackSearchInitEndTime() {
		return GisTimeUtil.getCurrentCalendar();
	}

	// Default track search window: one hour before now
	public Calendar getTrackSearchInitStartTime() {
		long tempTime = GisTimeUtil.getCurrentTimeInMillis() - 3600000L;
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.setTimeInMillis(tempTime);
		return tempCalendar;
	}


	public void clearSearchaState() {
		if (null != mOverlayManager) {
			mOverlayManager.clearSelectState();
		}
	}

	/**
	 * The speed type is stored on the caller's thread before the query is queued, so
	 * getDefaultSpeedType reflects this request even while it is still running.
	 */
	public void queryTrackHistory(final String index, final long startTime, final long endTime, final String speedType) {
		mDefaultSpeedType = speedType;
		GisThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				mModel.queryTrackHistory(index, startTime, endTime, speedType);
			}
		});
	}

	/**
	 * Falls back to 1 when the stored value is null or not a number, for example before any track
	 * query; "3" gives 3.
	 */
	public int getDefaultSpeedType() {
		int speedType = 1;
		try {
			speedType = Integer.parseInt(mDefaultSpeedType);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return speedType;
	}

	public void upOrDownMap(int length) {
		if (null != mOverlayManager) {
			mOverlayManager.upOrDownMap(length);
		}
	}

	/**
	 * Nothing happens without a view or item. The map moves only when the item has a GisPoint, and
	 * the item becomes the selection only when an overlay manager exists; the panel state lets
	 * back return to the list.
	 */
	public void resultItemOnClick(PointItem item) {
		if (null != mIGisView) {
			if (null != item) {
				if (null != mOverlayManager && null != item.getGisPoint()) {
					mOverlayManager.movePositionTo(new LatLng(item.getGisPoint().getLat(), item.getGisPoint().getLon()));
				}
				mIGisView.popPointWindow(item.getName(), item.getPointType(), item.getID(), item.getDis());

				if (null != mOverlayManager) {
					mOverlayManager.updateSelectState(item);
					mCurrentSelectItem = item;
				}

				mPopPanelState = EnumGisPanelState.SINGLE_PANEL_SHOW_FORM_RESULT_LIST;
			}
		}
	}

	public String getCurrentSelectIndexCode() {
		if (mCurrentSelectItem == null) {
			return "";
		}
		return mCurrentSelectItem.getID();
	}

	public EnumGisState getGisState() {
		return mEnumGisState;
	}

	public void setGisState(EnumGisState state) {
		mEnumGisState = state;
	}


	public EnumGisPanelState getPanelShowState() {
		return mPopPanelState;
	}


	public void setPanelShowState(EnumGisPanelState state) {
		mPopPanelState = state;
	}


	/**
	 * Back steps out one level: a single panel from the list returns to the list, the list returns
	 * to search, and no panel or a single panel from a marker finishes the activity; other states
	 * do nothing.
	 */
	public void handleBackBtnOnClick() {
		if (mPopPanelState == EnumGisPanelState.SINGLE_PANEL_SHOW_FORM_RESULT_LIST) {
			mIGisView.popResultListHideSingle();
			mPopPanelState = EnumGisPanelState.RESULT_LIST_SHOW;
		} else if (mPopPanelState == EnumGisPanelState.RESULT_LIST_SHOW) {
			mIGisView.backToSearch();
			mPopPanelState = EnumGisPanelState.NO_PANEL;
		} else if (mPopPanelState == EnumGisPanelState.NO_PANEL) {
			mIGisView.finishActivity();
		} else if (mPopPanelState == EnumGisPanelState.SINGLE_PANEL_SHOW_FROM_MARKER) {
			mIGisView.finishActivity();
		}
	}

	@Override
	public void liveBtnOnClick(String realName, String cameraID) {
		if (null != mIGisView) {
			mIGisView.goToLive(realName, cameraID);
		}
	}

	@Override
	public void playbackBtnOnClick(String realName, String cameraID) {
		if (null != mIGisView) {
			mIGisView.goToPlayback(realName, cameraID);
		}
	}

	@Override
	public void trackBtnOnClick(PointItem item) {
		// Selected first so getCurrentSelectID and getCurrentName return this item afterwards.
		mCurrentSelectItem = item;
		if (null != mIGisView) {
			mIGisView.popTrackSearchPanelFromList();
		}
	}

	@Override
	public void deviceFollowBtnOnClick(final PointItem item) {
		mCurrentSelectItem = item;
		if (null != mIGisView) {
			mIGisView.startDeviceFollow();
		}
	}

	/**
	 * Used the next time getDataFromGis runs while the state is SEARCH_ING.
	 */
	public void saveSearchParams(String searchKey, EnumSearchType searchType) {
		mSearchKey = searchKey;
		mSearchType = searchType;
	}

	public boolean getIsSearchResultFolder() {
		return mIsSearchResultFolder;
	}

	public void setIsSearchResultFolder(boolean isFolder) {
		mIsSearchResultFolder = isFolder;
	}


	/**
	 * Must follow init, which registered the receiver.
	 */
	public void unRegisterNetReceiver() {
		mContext.unregisterReceiver(mNetBroadcastReceiver);
	}

	/**
	 * Warns the view only when the active network is mobile; Wi-Fi, other types or no active
	 * network give no tip.
	 */
	private void registerNetReceiver() {
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		mNetBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (null != connectivityManager) {
					NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
					if (null != netWorkInfo && netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						CLog.d(TAG, "net is change TYPE_MOBILE");
						mIGisView.tipUseMobile();
					}
				}
			}

		};
		mContext.registerReceiver(mNetBroadcastReceiver, filter);
	}


	public void clearAllPoint() {
		if (null != mOverlayManager) {
			mOverlayManager.removeCameraMarkers();
		}
	}

	public void checkHaveLivePermission(final String name, final String cameraID) {
		// Sends nothing before init has created the model or when there is no view to report to.
		if (null != mModel && null != mIGisView) {
			GisThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					mModel.getIsHaveLivePermission(name, cameraID);
				}
			});
		}
	}

	public void checkHavePlaybackPermission(final String name, final String cameraID) {
		if (null != mModel && null != mIGisView) {
			GisThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					mModel.getIsHavePlaybackPermission(name, cameraID);
				}
			});
		}
	}


	/**
	 * Empty string when no overlay manager exists.
	 */
	public String getMapBaseUrl() {
		return mOverlayManager == null ? "" : mOverlayManager.getMapBaseUrl();
	}

}

/*
 * Builds and drives a dialog for browsing a tree of control units and cameras, one tree level per
 * page. A content pager shows each level, and a linked name pager shows the level's title. A
 * ResourcePresent does the loading and reports back through the ICameraSelectWindow callbacks,
 * mainly updateResourceContentViewPager and showCameraInfo. Three lists run in parallel by page
 * index (load configs, list views, empty views), alongside the two pager adapters' pages. Drilling
 * into a unit trims all of them past the clicked page and appends one more. The constructor comes
 * first, then createDialog, which builds the views the setters and show rely on, and mIsRefresh
 * lets only one load run at a time.
 */
package com.ixteria.video_plugin.resource.organizestructure.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.base.pulltorefreshweight.PullToRefreshBase;
import com.ixteria.video_plugin.base.pulltorefreshweight.PullToRefreshListView;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.playback.view.customviews.SwitchButton;
import com.ixteria.video_plugin.playback.view.customviews.WaitingDialog;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ResourceConfig;
import com.ixteria.video_plugin.resource.organizestructure.presenter.ResourcePresent;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.ICameraSelectWindow;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnCameraInfoShowClickListener;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnDismissListener;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;
import com.ixteria.video_plugin.resource.organizestructure.view.viewadpater.OrganizeNamePagerAdapter;
import com.ixteria.video_plugin.resource.organizestructure.view.viewadpater.ResourceContentPagerAdapter;
import com.ixteria.video_plugin.resource.organizestructure.view.viewadpater.ResourceListViewAdapter;
import com.ixteria.video_plugin.resource.organizestructure.view.viewpager.DepthPageTransformer;
import com.ixteria.video_plugin.resource.organizestructure.view.viewpager.ViewPager;
import com.ixteria.video_plugin.utils.ScreenInfoUtil;
import com.ixteria.video_plugin.utils.ServerInfoUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.List;

public class CameraSelectWindow
		implements View.OnClickListener , ViewPager.OnPageChangeListener,
		           ICameraSelectWindow, PullToRefreshBase.OnRefreshListener2<ListView>,
		           AdapterView.OnItemClickListener, OnCameraInfoShowClickListener,
				   DialogInterface.OnDismissListener{
	private final static String TAG = "CameraSelectWindow";

	/**
	 * Values of the static WINDOW_PARAMS: half means the window uses mHalfScreenHeight; full means
	 * screen height minus the status bar.
	 */
	private final static int WINDOW_HEIGHT_HALFSCREEN = 0;

	private final static int WINDOW_HEIGHT_FULLSCREEN = 1;
	/**
	 * Set by setHeight. It is the real screen height minus the standard view and the status bar,
	 * or MATCH_PARENT when no view is given. It stays 0 until setHeight runs, and show applies it.
	 */
	private int mHalfScreenHeight;

	private final Context mContext;

	private ResourcePresent mResourcePresent;

	/**
	 * Window animation style. show falls back to a default when it is zero or negative, and the
	 * search dialog receives the same value.
	 */
	private int animResId;

	/**
	 * -1 equals WindowManager.LayoutParams.MATCH_PARENT, so the window spans the width until
	 * setWidth narrows it.
	 */
	private int mWindowWidth = -1;

	private Dialog cameraSelectDialog;

	/**
	 * Target of the next presenter result. A newly created page sets it, and each pull resets it
	 * to the current page, so updateResourceContentViewPager writes into the page that made the
	 * request.
	 */
	private PullToRefreshListView mPullToRefreshListview;

	/**
	 * One ResourceConfig per page, holding that level's control unit ID and paging state. Index i
	 * matches mPullToRefreshListViewS and mEmptyViews. onDismiss sets it to null.
	 */
	private List<ResourceConfig> mReviewLoadMorePageList;
	private ArrayList<PullToRefreshListView> mPullToRefreshListViewS;

	private View mProgressView;
	private TextView mEmptyViewResultTV;
	private ImageView mEmptyViewResultIV;
	/**
	 * Empty view of the page that made the latest request. It is switched together with
	 * mPullToRefreshListview.
	 */
	private View mEmptyView;
	private ArrayList<View> mEmptyViews;

	private ViewPager mWindowOrganizeNameViewPager;
	private ViewPager mWindowResourceContentViewPager;
	private OrganizeNamePagerAdapter mOrganizeNamePagerAdapter;
	private ResourceContentPagerAdapter mResourceContentPagerAdapter;

	/**
	 * Set when a first load or a pull starts. onRefreshCompleteListViews clears it when
	 * updateResourceContentViewPager runs. showCameraInfo does not touch it.
	 */
	private boolean mIsRefresh;

	/**
	 * View given to setHeight. Each new page adapter and the search dialog receive it, so pages
	 * created before setHeight get null.
	 */
	private View mStandardView;

	private boolean showDetail = true;
	private SwitchButton mWindowLayoutChangeBtn;
	/**
	 * Static, so every instance of this class shares one half/full state. changeWindowLayoutParams
	 * toggles it, and setHeight resets it to half.
	 */
	private static int WINDOW_PARAMS = WINDOW_HEIGHT_HALFSCREEN;
	private Dialog mWaitingDialog;
	private OnDismissListener mOnDismissListener;

	private View backgroundView;
	private OnResourceClickListener mResourceClickListener;
	/**
	 * Gravity applied to this window in show and passed on to the search dialog.
	 */
	private int grivaty = Gravity.BOTTOM;
	private View backBtn;
	private View backBtnLayout;


	/**
	 * Creates only the presenter and the empty page lists. No view exists until createDialog.
	 */
	public CameraSelectWindow(Context context){
		this.mContext = context;
		init();
	}

	/**
	 * Routes the header buttons. Search dismisses this window first, which runs onDismiss and
	 * releases the page lists and adapters once the window has been shown. It then opens a search
	 * dialog with the same width, animation, detail flag, back-button visibility and gravity. That
	 * dialog's back action dismisses this window's Dialog.
	 */
	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if(viewID == R.id.resource_window_back_layout || viewID == R.id.resource_back_btn){
			dismiss();
		}else if (viewID == R.id.resource_window_refresh_btn){
			refreshData();
		}else if (viewID == R.id.resource_window_search_btn){
			dismiss();
			CameraSearchDialog dialog = CameraSearchDialog.build(mContext,mStandardView,mResourceClickListener);
			dialog.setDialogWidth(mWindowWidth);
			dialog.setShowDisAnimResId(animResId);
			dialog.setShowCameraDetail(showDetail);
			dialog.setBackBtnShow(backBtn.getVisibility() == View.VISIBLE);
			dialog.setGravity(grivaty);
			dialog.setBackBtnClickAction(new Runnable() {
				@Override
				public void run() {
					cameraSelectDialog.dismiss();
				}
			});
			dialog.createShowDialog();
		}else if (viewID == R.id.resource_window_changeLayoutParams_btn){
			changeWindowLayoutParams();
		}
	}

	/**
	 * Dismisses only while showing. The listener attached in show then runs onDismiss.
	 */
	public void dismiss() {
		if (cameraSelectDialog != null && cameraSelectDialog.isShowing()) {
			cameraSelectDialog.dismiss();
		}
	}

	/**
	 * Registered on the name pager in initOrganizeNamePagerView. Each scroll step redraws both
	 * pagers and keeps focus on the content pager.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		mWindowOrganizeNameViewPager.invalidate();
		mWindowResourceContentViewPager.invalidate();
		mWindowResourceContentViewPager.requestFocus();
		CLog.d(TAG, "onPageScrolled() is call");
	}

	/**
	 * Keeps the name adapter's current index in step with the selected name page.
	 */
	@Override
	public void onPageSelected(int position) {
		mOrganizeNamePagerAdapter.setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// While a load is in flight its result has to land on the page that asked for it, so this
		// pull starts nothing; that result ends the pull.
		if (mIsRefresh) {
			return;
		}
		// Taken before the null checks, so the flag is set even when no request follows.
		mIsRefresh = true;
		if (mResourcePresent != null && mReviewLoadMorePageList != null){
			// A pull can come from any page, so the result target and its empty view are switched
			// to the current page before the request.
			mPullToRefreshListview = mPullToRefreshListViewS.get(mWindowResourceContentViewPager.getCurrentItem());
			mEmptyView = mEmptyViews.get(mWindowResourceContentViewPager.getCurrentItem());
			hideEmptyView();
			ResourceConfig resourceConfig = mReviewLoadMorePageList.get(mWindowResourceContentViewPager.getCurrentItem());
			// init runs again on the page's existing config, the same call made when the page was
			// created, so the reload starts from that state.
			resourceConfig.init();
			CLog.d(TAG, "onPullDownToRefresh()::resourceConfig.getCurCameraPage:"+resourceConfig.getCurCameraPage());
			CLog.d(TAG, "onPullDownToRefresh()::resourceConfig.getCurControlUnitID:"+resourceConfig.getCurControlUnitID());
			CLog.d(TAG, "onPullDownToRefresh()::resourceConfig.getCurControlUnitPage:"+resourceConfig.getCurControlUnitPage());
			// Drops every deeper level before the reload, so the refreshed level becomes the last
			// page. For example, pulling on page 1 of pages 0 to 3 leaves pages 0 and 1.
			initResourceViewpager(mWindowResourceContentViewPager.getCurrentItem());
			mResourcePresent.onPullDownToRefresh(resourceConfig);
		}
	}

	/**
	 * Asks for more items for the current level. It reuses the page's config without init or
	 * trimming, and leaves the empty view as it is.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// While a load is in flight its result has to land on the page that asked for it, so this
		// pull starts nothing; that result ends the pull.
		if (mIsRefresh) {
			return;
		}
		mIsRefresh = true;
		if (mResourcePresent != null && mReviewLoadMorePageList != null){
			mPullToRefreshListview = mPullToRefreshListViewS.get(mWindowResourceContentViewPager.getCurrentItem());
			mEmptyView = mEmptyViews.get(mWindowResourceContentViewPager.getCurrentItem());
			ResourceConfig resourceConfig = mReviewLoadMorePageList.get(mWindowResourceContentViewPager.getCurrentItem());
			CLog.d(TAG, "onPullUpToRefresh()::resourceConfig.getCurCameraPage:"+resourceConfig.getCurCameraPage());
			CLog.d(TAG, "onPullUpToRefresh()::resourceConfig.getCurControlUnitID:"+resourceConfig.getCurControlUnitID());
			CLog.d(TAG, "onPullUpToRefresh()::resourceConfig.getCurControlUnitPage:"+resourceConfig.getCurControlUnitPage());
			mResourcePresent.onPullUpToRefresh(resourceConfig);
		}
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	/**
	 * Hands a new title view to the name adapter's notifyDataSetChanged.
	 */
	private void updateOrganizeNameViewPager(View view){
		mOrganizeNamePagerAdapter.notifyDataSetChanged(view);
	}
	/**
	 * Presenter callback carrying one page of results. It first ends the refresh state on every
	 * list and closes the waiting dialog, then passes the items and method code to the target
	 * page's adapter. A null or empty list shows the failure text, unless the existing rule below
	 * applies.
	 */
	@Override
	public void updateResourceContentViewPager(List<ControlUnitInfo> controlUnitInfoList, int method) {
		onRefreshCompleteListViews();
		hideWaitingDialog();
		if (mPullToRefreshListview == null){
			showLoadFailEmptyView();
			CLog.d(TAG, "updateResourceContentViewPager()::mPullToRefreshListview is null");
		}else {
			// refreshData narrows the mode to PULL_FROM_START, and this restores pulling from both
			// ends once a result is in.
			mPullToRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
			// Each page's adapter travels as its list view's tag, set in
			// initResourceContentListView. A missing or foreign tag skips the adapter update, but
			// the empty-result check below still runs.
			Object tagViewAdapter = mPullToRefreshListview.getTag();
			ResourceListViewAdapter currentListViewAdapter = null;
			if (tagViewAdapter != null && tagViewAdapter instanceof ResourceListViewAdapter){
				currentListViewAdapter = (ResourceListViewAdapter) tagViewAdapter;
			}
			ResourceListViewAdapter listViewAdapter = currentListViewAdapter;
			if (listViewAdapter != null){
				listViewAdapter.notifyDataSetChanged(controlUnitInfoList,method);
			}
			// method 3 is a load-more update, where an empty result is not a failure
			if (controlUnitInfoList == null){
				if (method != 3){
					showLoadFailEmptyView();
				}
			}else{
				if (controlUnitInfoList.size() == 0){
					if (method != 3){
						showLoadFailEmptyView();
					}
				}
			}
		}
	}

	/**
	 * Shows the result icon and text and hides the spinner. The text comes from ErrorTransform
	 * using the presenter's last error code and description, and refresh_data_fail is used only
	 * when there is no presenter. The views are looked up on every call because mEmptyView may now
	 * belong to a different page than the cached fields.
	 */
	private void showLoadFailEmptyView() {
		mProgressView = mEmptyView.findViewById(R.id.emptyView_pull_to_refresh_progress);
		mEmptyViewResultTV = (TextView) mEmptyView.findViewById(R.id.emptyView_result_tv);
		mEmptyViewResultIV = (ImageView) mEmptyView.findViewById(R.id.emptyView_result_img);
		mProgressView.setVisibility(View.GONE);
		mEmptyViewResultIV.setVisibility(View.VISIBLE);
		mEmptyViewResultTV.setVisibility(View.VISIBLE);
		String errorContent = mContext.getResources().getString(R.string.refresh_data_fail);
		if (mResourcePresent != null){
			errorContent = ErrorTransform.transformMSPError(mContext,R.string.refresh_data_fail,mResourcePresent.getErrorCode(),mResourcePresent.getErrorDesc());
		}
		mEmptyViewResultTV.setText(errorContent);
	}

	/**
	 * Hides the spinner, text and icon. The icon becomes INVISIBLE rather than GONE, so it keeps
	 * its space in the layout.
	 */
	private void hideEmptyView() {
		mProgressView = mEmptyView.findViewById(R.id.emptyView_pull_to_refresh_progress);
		mEmptyViewResultTV = (TextView) mEmptyView.findViewById(R.id.emptyView_result_tv);
		mProgressView.setVisibility(View.GONE);
		mEmptyViewResultTV.setVisibility(View.GONE);
		mEmptyViewResultIV = (ImageView) mEmptyView.findViewById(R.id.emptyView_result_img);
		mEmptyViewResultIV.setVisibility(View.INVISIBLE);
	}

	/**
	 * Ends the refresh state on every page, not only the one that loaded. Clearing mIsRefresh lets
	 * pulls and drill-downs start again.
	 */
	private void onRefreshCompleteListViews(){
		mIsRefresh = false;
		if (mPullToRefreshListViewS != null && mPullToRefreshListViewS.size() > 0){
			for(PullToRefreshListView pullToRefreshListView : mPullToRefreshListViewS){
				pullToRefreshListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Presenter callback for getCameraDetailInfo. The detail goes to whichever page is current
	 * when it arrives.
	 */
	@Override
	public void showCameraInfo(CameraDetailInfo cameraDetailInfo) {
		hideWaitingDialog();
		ResourceListViewAdapter listViewAdapter = getCurrentPageListViewAdapter();
		if (listViewAdapter != null){
			listViewAdapter.showCameraInfo(cameraDetailInfo);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int pagePosition = mWindowResourceContentViewPager.getCurrentItem();
		ResourceListViewAdapter currentListViewAdapter = getCurrentPageListViewAdapter();
		if (currentListViewAdapter != null){
			// The click position is one ahead of the adapter index, so position 1 maps to item 0.
			ControlUnitInfo controlUnitInfo = currentListViewAdapter.getControlUnitInfo(position-1);
			if (controlUnitInfo != null){
				handlerListViewClick(controlUnitInfo,pagePosition);
			}else {
				CLog.e(TAG, "onItemClick()::controlUnitInfo is null");
			}
		}else {
			CLog.e(TAG, "onItemClick()::mCurrentListViewAdapter is null");
		}
	}


	/**
	 * Inflates the window layout and builds the pagers, the root page and the Dialog. The root
	 * page's first load is requested here, before show.
	 */
	public void createDialog(){
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		View rootView = mLayoutInflater.inflate(R.layout.resource_select_window_layout, null);
		initView(rootView);
	}



	public void setAnim(int resId){
		this.animResId = resId;
	}

	/**
	 * Sets width, half-screen height and gravity on the window attributes, then shows the dialog.
	 * Setting lp.gravity replaces the Gravity.BOTTOM set just above. The dismiss listener is
	 * attached only here, so onDismiss cleanup happens only for a window that was shown.
	 */
	public void show(){
		if (cameraSelectDialog != null){
			Window window = cameraSelectDialog.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.setGravity(Gravity.BOTTOM);
			if (animResId <=0){
				animResId = R.style.j_timepopwindow_anim_style;
			}
			window.setWindowAnimations(animResId);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = mWindowWidth;
			lp.height = mHalfScreenHeight;
			lp.gravity = grivaty;
			cameraSelectDialog.show();
			cameraSelectDialog.setOnDismissListener(this);
		}
	}

	public void setGrivaty(int g){
		this.grivaty = g;
	}

	/**
	 * Half-screen height is the real screen height minus this view and the status bar, e.g. 1920 -
	 * 600 - 72 = 1248 px. getHeight is 0 before layout, which would remove only the status bar. A
	 * non-null view uses the layout switch, so createDialog must already have run. The view is
	 * also stored for later page adapters and the search dialog.
	 */
	public void setHeight(View view ){
		if (view == null){
			CLog.e(TAG, "setHeight()::view is null");
			mHalfScreenHeight = WindowManager.LayoutParams.MATCH_PARENT;
		}else{
			mStandardView = view;
			int viewHeight = view.getHeight();
			mHalfScreenHeight = (int) (ScreenInfoUtil.getScreenRealHeight(mContext) - viewHeight - ScreenInfoUtil.getStatusBarHight(mContext));
			mWindowLayoutChangeBtn.setButtonOff();
			WINDOW_PARAMS = WINDOW_HEIGHT_HALFSCREEN;
		}
	}


	public void setShowCameraDetail(boolean show){
		this.showDetail = show;
	}

	/**
	 * Any non-null view yields 23/40 of the real screen width; the view itself is not measured.
	 * For example, 2400 * 23 / 40 = 1380 px, and multiplying before dividing keeps integer
	 * precision.
	 */
	public void setWidth(View view){
		if (view == null){
			mWindowWidth = WindowManager.LayoutParams.MATCH_PARENT;
		}else{
			mWindowWidth = ScreenInfoUtil.getScreenRealWidth(mContext) * 23 / 40;
		}
	}

	/**
	 * The back layout and layout switch take the given visibility, and the small back button takes
	 * the opposite. VISIBLE hides the button, and any other value shows it. backBtn is used
	 * without a null check, so createDialog must run first.
	 */
	public void setBackUpVisibility(int visibility){
		if(backBtnLayout != null){
			backBtnLayout.setVisibility(visibility);
		}
		if(mWindowLayoutChangeBtn != null){
			mWindowLayoutChangeBtn.setVisibility(visibility);
		}
		if(visibility == View.VISIBLE){
			backBtn.setVisibility(View.GONE);
		}else{
			backBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing before createDialog has found the background view.
	 */
	public void setBackground(int resId){
		if (backgroundView != null){
			backgroundView.setBackgroundResource(resId);
		}
	}

	public void setOnResourceClickListener(OnResourceClickListener onResourceClickListener){
		mResourceClickListener = onResourceClickListener;
	}

	private void init(){
		mResourcePresent = new ResourcePresent(this,getContext());
		mReviewLoadMorePageList = new ArrayList<>();
		mPullToRefreshListViewS = new ArrayList<>();
		mEmptyViews = new ArrayList<>();
		// Server info is handed to the presenter once, at construction, before any load.
		mResourcePresent.setServerInfo(ServerInfoUtil.getServerInfo());
	}

	/**
	 * Both pagers must exist before linkageViewPager cross-links them. The Dialog is created after
	 * the pagers, so the root page's load is already requested by the time cameraSelectDialog
	 * exists.
	 */
	private void initView(View rootView) {
		ImageButton mResourceRefreshBtn = (ImageButton) rootView.findViewById(R.id.resource_window_refresh_btn);
		mResourceRefreshBtn.setOnClickListener(this);
		ImageButton mResourceSearchBtn = (ImageButton) rootView.findViewById(R.id.resource_window_search_btn);
		mResourceSearchBtn.setOnClickListener(this);
		mWindowLayoutChangeBtn = (SwitchButton) rootView.findViewById(R.id.resource_window_changeLayoutParams_btn);
		mWindowLayoutChangeBtn.setOnClickListener(this);
		initOrganizeNamePagerView(rootView);
		initResourceContentPagerView(rootView);
		linkageViewPager();
		cameraSelectDialog = new Dialog(mContext, R.style.resource_camerainfo_dialog_style);
		cameraSelectDialog.setContentView(rootView);
		backgroundView = rootView.findViewById(R.id.window_back_layout);
		backBtnLayout = rootView.findViewById(R.id.resource_window_back_layout);
		backBtnLayout.setOnClickListener(this);
		backBtn = rootView.findViewById(R.id.resource_back_btn);
		backBtn.setOnClickListener(this);
	}

	/**
	 * Links each pager to the other, passing true only on the content pager's link.
	 */
	private void linkageViewPager() {
		mWindowResourceContentViewPager.setLinkageViewPager(mWindowOrganizeNameViewPager, true);
		mWindowOrganizeNameViewPager.setLinkageViewPager(mWindowResourceContentViewPager, false);
	}

	/**
	 * The root level uses a ControlUnitInfo with only its parent ID set to 0.
	 * initResourceContentListView reads its organize ID for the root config.
	 */
	private void initResourceContentPagerView(View rootView) {
		mWindowResourceContentViewPager = (ViewPager)rootView.findViewById(R.id.resource_window_resourceContent_viewPager);
		mWindowResourceContentViewPager.setOffscreenPageLimit(5);
		mWindowResourceContentViewPager.setPageTransformer(true,new DepthPageTransformer());
		List<View> resourceContentList = new ArrayList<>();
		mResourceContentPagerAdapter = new ResourceContentPagerAdapter(mContext,resourceContentList);
		mWindowResourceContentViewPager.setAdapter(mResourceContentPagerAdapter);
		ControlUnitInfo controlUnitInfo = new ControlUnitInfo();
		controlUnitInfo.setParentID(0);
		initResourceContentListView(controlUnitInfo);
	}

	/**
	 * Touches anywhere on the surrounding layout are forwarded to the name pager. The first title
	 * page is the control unit center string.
	 */
	private void initOrganizeNamePagerView(View rootView) {
		LinearLayout mWindowOrganizeNameLayout = (LinearLayout) rootView.findViewById(R.id.resource_window_organizeName_layout);
		mWindowOrganizeNameViewPager = (ViewPager) rootView.findViewById(R.id.resource_window_organizeName_viewPager);
		mWindowOrganizeNameViewPager.setOffscreenPageLimit(5);
		mWindowOrganizeNameViewPager.addOnPageChangeListener(this);
		mWindowOrganizeNameLayout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return mWindowOrganizeNameViewPager.dispatchTouchEvent(event);
					}
				});
		List<View> organizeNameList = new ArrayList<>();
		mOrganizeNamePagerAdapter = new OrganizeNamePagerAdapter(mContext,organizeNameList);
		mWindowOrganizeNameViewPager.setAdapter(mOrganizeNamePagerAdapter);
		initOrganizeNameData(mContext.getResources().getString(R.string.resource_window_organize_controlUnitCenter));
	}

	/**
	 * Creates one tree level: a config for the unit's organize ID, a list view with its own empty
	 * view, and a page adapter. Each is appended to its parallel list at the same index, and the
	 * list view joins the content pager. The level's first load is then requested. The adapter
	 * captures showDetail, mStandardView and the click listener as they are now.
	 */
	private void initResourceContentListView(ControlUnitInfo controlUnitInfo) {
		ResourceConfig resourceConfig = new ResourceConfig();
		resourceConfig.setCurControlUnitID(controlUnitInfo.getOrganizeID());
		resourceConfig.init();
		mReviewLoadMorePageList.add(resourceConfig);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.resource_content_item_layout, null);
		mPullToRefreshListview = (PullToRefreshListView) view.findViewById(R.id.resource_content_listView);
		// Appended in step with mReviewLoadMorePageList and mEmptyViews so index i refers to the
		// same level in all three.
		mPullToRefreshListViewS.add(mPullToRefreshListview);
		mEmptyView = inflater.inflate(R.layout.empty_view_layout,null);
		mProgressView = mEmptyView.findViewById(R.id.emptyView_pull_to_refresh_progress);
		mEmptyViewResultTV = (TextView) mEmptyView.findViewById(R.id.emptyView_result_tv);
		mEmptyViewResultIV = (ImageView) mEmptyView.findViewById(R.id.emptyView_result_img);
		mEmptyViews.add(mEmptyView);
		mPullToRefreshListview.setEmptyView(mEmptyView);
		mPullToRefreshListview.setOnRefreshListener(this);
		mPullToRefreshListview.setBackgroundResource(R.drawable.resource_card_bg);
		List<ControlUnitInfo> controlUnitInfoList = new ArrayList<>();
		ResourceListViewAdapter resourceListViewAdapter = new ResourceListViewAdapter(mContext,controlUnitInfoList, mStandardView, mResourceClickListener);
		resourceListViewAdapter.setOnCameraInfoShowClickListener(this);
		resourceListViewAdapter.setShowDetail(showDetail);
		// Stored as the tag so updateResourceContentViewPager and getCurrentPageListViewAdapter
		// can find this page's adapter.
		mPullToRefreshListview.setTag(resourceListViewAdapter);
		ListView listView = mPullToRefreshListview.getRefreshableView();
		listView.setOnItemClickListener(this);
		// The content adapter is set before the root page is created and is null only after
		// onDismiss.
		if (mResourceContentPagerAdapter != null){
			mResourceContentPagerAdapter.notifyDataSetChanged(mPullToRefreshListview);
			mWindowResourceContentViewPager.setCurrentItem(mResourceContentPagerAdapter.getTotalCount(),true);
		}
		listView.setAdapter(resourceListViewAdapter);

		if (mResourcePresent != null){
			CLog.d(TAG, "initResourceContentListView()::resourceConfig.getCurCameraPage:" + resourceConfig.getCurCameraPage());
			CLog.d(TAG, "initResourceContentListView()::resourceConfig.getCurControlUnitID:" + resourceConfig.getCurControlUnitID());
			CLog.d(TAG, "initResourceContentListView()::resourceConfig.getCurControlUnitPage:" + resourceConfig.getCurControlUnitPage());
			// Like a pull, the first load holds off pulls and drill-downs until its result is in.
			mIsRefresh = true;
			mResourcePresent.firstLoadData(resourceConfig);
		}
	}

	/**
	 * Appends a title page, marks the last title as current in the adapter, and scrolls the name
	 * pager toward it with animation.
	 */
	private void initOrganizeNameData(String organizeName) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.resource_organize_name_layout,null);
		TextView textView = (TextView) view.findViewById(R.id.resource_window_organize_name_tv);
		textView.setText(organizeName);
		updateOrganizeNameViewPager(view);
		mOrganizeNamePagerAdapter.setCurrentItem(mOrganizeNamePagerAdapter.getTotalCount()-1);
		mWindowOrganizeNameViewPager.setCurrentItem(mOrganizeNamePagerAdapter.getTotalCount(),true);
	}

	/**
	 * Refresh button. It restricts the last requested page's list to pull-from-start and puts it
	 * into the refreshing state, then hides the cached empty-view parts from the latest lookup.
	 */
	private void refreshData(){
		mPullToRefreshListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListview.setRefreshing();
		mEmptyViewResultTV.setVisibility(View.GONE);
		mProgressView.setVisibility(View.GONE);
		mEmptyViewResultIV.setVisibility(View.GONE);
	}

	/**
	 * Finds the current page through the content pager adapter rather than mPullToRefreshListViewS
	 * and returns its tagged adapter. It returns null if the pager, adapter, view or tag is
	 * missing.
	 */
	private ResourceListViewAdapter getCurrentPageListViewAdapter(){
		ResourceListViewAdapter currentListViewAdapter = null;
		if (mWindowResourceContentViewPager == null){
			CLog.e(TAG, "updateResourceContentViewPager()::mWindowResourceContentViewPager is null");
		}else {
			int position = mWindowResourceContentViewPager.getCurrentItem();
			CLog.d(TAG, "updateResourceContentViewPager()::position:" + position);
			if (mResourceContentPagerAdapter == null){
				CLog.e(TAG, "updateResourceContentViewPager()::mResourceContentPagerAdapter is null");
			}else{
				PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) mResourceContentPagerAdapter.getView(position);
				if (pullToRefreshListView == null){
					CLog.e(TAG, "updateResourceContentViewPager()::pullToRefreshListView is null");
				}else {
					CLog.d(TAG, "updateResourceContentViewPager()::pullToRefreshListView.getTag():" + pullToRefreshListView.getTag());
					Object tagViewAdapter = pullToRefreshListView.getTag();
					if (tagViewAdapter != null && tagViewAdapter instanceof ResourceListViewAdapter){
						currentListViewAdapter = (ResourceListViewAdapter) tagViewAdapter;
					}
				}
			}
		}
		return  currentListViewAdapter;
	}

	/**
	 * Flips between half and full height according to the shared static WINDOW_PARAMS.
	 */
	private void changeWindowLayoutParams() {
		if(WINDOW_PARAMS == WINDOW_HEIGHT_HALFSCREEN){
			changeToFullScreenStatus();
		}else if(WINDOW_HEIGHT_FULLSCREEN == WINDOW_PARAMS){
			changeToHalfScreenStatus();
		}
	}

	/**
	 * Width comes from getScreenWidth, not from mWindowWidth, and the height is the value from
	 * setHeight.
	 */
	private void changeToHalfScreenStatus() {
		float width = ScreenInfoUtil.getScreenWidth(mContext);
		cameraSelectDialog.getWindow().setLayout((int)width, mHalfScreenHeight);
		mWindowLayoutChangeBtn.setButtonOff();
		WINDOW_PARAMS = WINDOW_HEIGHT_HALFSCREEN;
	}

	/**
	 * Full height is the screen height minus the status bar, e.g. 1920 - 72 = 1848 px.
	 */
	private void changeToFullScreenStatus() {
		float width = ScreenInfoUtil.getScreenWidth(mContext);
		float height = ScreenInfoUtil.getScreenHight(mContext)-ScreenInfoUtil.getStatusBarHight(mContext);
		CLog.d(TAG, "changeWindowLayoutParams()::height:" + height);
		cameraSelectDialog.getWindow().setLayout((int)width, (int)height);
		mWindowLayoutChangeBtn.setButtonOn();
		WINDOW_PARAMS = WINDOW_HEIGHT_FULLSCREEN;
	}

	private void handlerListViewClick(ControlUnitInfo controlUnitInfo, int pagePosition) {
		if (controlUnitInfo == null){
			CLog.e(TAG, "handlerListViewClick()::controlUnitInfo is null");
		}else {
			boolean isLand;
			// 1: control unit, opens a new page; 3: camera, passed to the listener
			switch (controlUnitInfo.getDataType()) {
				// Drilling into a control unit drops pages deeper than the clicked one, then
				// appends its name page and content page at pagePosition + 1. This is skipped
				// while a load or pull is in flight, so a late result cannot reach a page that was just
				// replaced.
				case 1:
					if (!mIsRefresh){
						initResourceViewpager(pagePosition);
						initOrganizeNameData(controlUnitInfo.getOrganizeName());
						initResourceContentListView(controlUnitInfo);
					}
					break;
				case 3:
					// Without a Dialog, nothing happens, including the listener call.
					if(cameraSelectDialog!= null){
						Window window = cameraSelectDialog.getWindow();
						// In landscape the window closes before handing over the camera. In
						// portrait it drops to half height and stays open.
						if (window.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							isLand = true;
						}else{
							isLand = false;
						}
						if(!isLand){
							changeToHalfScreenStatus();
						}else{
							cameraSelectDialog.dismiss();
						}
						if (mResourceClickListener != null){
							mResourceClickListener.onResourceClickListener(controlUnitInfo);
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Trims every per-page list to indices 0 through pagePosition and calls removeView with that
	 * index on both pager adapters. With pages 0 to 3 and pagePosition 1, the lists lose 3 and
	 * then 2.
	 */
	private void initResourceViewpager(int pagePosition) {
		removeReviewLoadMorePageList(pagePosition);
		removePullToRefreshListView(pagePosition);
		removeEmptyView(pagePosition);
		if (mOrganizeNamePagerAdapter != null){
			mOrganizeNamePagerAdapter.removeView(pagePosition);
		}
		if (mResourceContentPagerAdapter != null){
			mResourceContentPagerAdapter.removeView(pagePosition);
		}
	}

	/**
	 * Removes from the end downward, so the indices still to be visited stay valid. Nothing is
	 * removed when pagePosition is already the last index or beyond.
	 */
	private void removePullToRefreshListView(int pagePosition) {
		if (mPullToRefreshListViewS != null){
			if (mPullToRefreshListViewS.size() != 0){
				int totalCount = mPullToRefreshListViewS.size();
				CLog.d(TAG, "mPullToRefreshListViewS()::totalCount:" + totalCount);
				CLog.d(TAG, "mPullToRefreshListViewS()::pagePosition:" + pagePosition);
				if (totalCount > pagePosition + 1){
					for (int i = totalCount-1; i>pagePosition; i--){
						mPullToRefreshListViewS.remove(i);
					}
				}
			}
		}
	}
	/**
	 * Same trimming as removePullToRefreshListView, which keeps the empty views aligned with the
	 * list views.
	 */
	private void removeEmptyView(int pagePosition) {
		if (mEmptyViews != null){
			if (mEmptyViews.size() != 0){
				int totalCount = mEmptyViews.size();
				CLog.d(TAG, "mEmptyViews()::totalCount:" + totalCount);
				CLog.d(TAG, "mEmptyViews()::pagePosition:" + pagePosition);
				if (totalCount > pagePosition + 1){
					for (int i = totalCount-1; i>pagePosition; i--){
						mEmptyViews.remove(i);
					}
				}
			}
		}
	}
	/**
	 * Same trimming for the configs. There is no size check, because an empty list already fails
	 * the count test.
	 */
	private void removeReviewLoadMorePageList(int pagePosition) {
		if (mReviewLoadMorePageList != null){
			int totalCount = mReviewLoadMorePageList.size();
			CLog.d(TAG, "removeReviewLoadMorePageList()::totalCount:" + totalCount);
			CLog.d(TAG, "removeReviewLoadMorePageList()::pagePosition:" + pagePosition);
			if (totalCount > pagePosition + 1){
				for (int i = totalCount-1; i>pagePosition; i--){
					mReviewLoadMorePageList.remove(i);
				}
			}
		}
	}

	/**
	 * Null or empty camera IDs make no request. The presenter answers through showCameraInfo or
	 * showCameraInfoFail, and both close the waiting dialog.
	 */
	@Override
	public void getCameraDetailInfo(String cameraId) {
		if (mResourcePresent != null && !TextUtils.isEmpty(cameraId)){
			mResourcePresent.getCameraDetailInfo(cameraId);
		}
	}

	/**
	 * Notifies the outside listener first, then clears and nulls the page lists and both pager
	 * adapters. removeView(-1) passes an index below every page.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mOnDismissListener != null){
			mOnDismissListener.onDialogDismissListener();
		}
		if (mReviewLoadMorePageList != null){
			mReviewLoadMorePageList.clear();
			mReviewLoadMorePageList = null;
		}
		if (mPullToRefreshListViewS != null){
			mPullToRefreshListViewS.clear();
			mPullToRefreshListViewS = null;
		}
		if (mEmptyViews != null){
			mEmptyViews.clear();
			mEmptyViews = null;
		}
		if (mOrganizeNamePagerAdapter != null){
			mOrganizeNamePagerAdapter.removeView(-1);
			mOrganizeNamePagerAdapter = null;
		}
		if (mResourceContentPagerAdapter != null){
			mResourceContentPagerAdapter.removeView(-1);
			mResourceContentPagerAdapter = null;
		}
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}

	/**
	 * Creates a new waiting dialog on each call, replacing the field. hideWaitingDialog acts only
	 * on the latest one.
	 */
	@Override
	public void showWaitingDialog() {
		mWaitingDialog = WaitingDialog.createWaitingDialog(mContext,mContext.getResources().getString(R.string.resource_loading));
		mWaitingDialog.show();
	}

	@Override
	public void showCameraInfoFail() {
		hideWaitingDialog();
	}

	/**
	 * The field is cleared only when the dialog was still showing.
	 */
	private void hideWaitingDialog() {
		if(mWaitingDialog != null && mWaitingDialog.isShowing()){
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}
}

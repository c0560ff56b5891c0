/*
 * Shows the favorites browser as a bottom-anchored dialog. A header pager of group names is linked
 * to a content pager of pull-to-refresh lists, with one page per level of opened group. Each page
 * is described by four lists kept at the same index: its CollectConfig, its list view, its empty
 * view and its group name. Opening a group drops every page after the current one and appends a
 * new page. Loading, renaming and deleting go through CollectPackagePresent, whose callbacks
 * arrive at the ICollectCameraDialog methods here and update whichever list view and empty view
 * were last set as the target. The constructor is private, so the dialog can only be created
 * through build, which measures the half-screen height before the views are built; after dismissal
 * the page lists are set to null.
 */
package com.ixteria.video_plugin.resource.collectpackage.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.base.pulltorefreshweight.PullToRefreshBase;
import com.ixteria.video_plugin.base.pulltorefreshweight.PullToRefreshListView;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.CollectInfoType;
import com.ixteria.video_plugin.bean.GroupInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.playback.view.customviews.SwitchButton;
import com.ixteria.video_plugin.playback.view.customviews.WaitingDialog;
import com.ixteria.video_plugin.resource.collectpackage.bean.CollectConfig;
import com.ixteria.video_plugin.resource.collectpackage.bean.CollectResourceInfo;
import com.ixteria.video_plugin.resource.collectpackage.bean.DeleteResourceType;
import com.ixteria.video_plugin.resource.collectpackage.present.CollectPackagePresent;
import com.ixteria.video_plugin.resource.collectpackage.view.intf.ICollectCameraDialog;
import com.ixteria.video_plugin.resource.collectpackage.view.intf.OnDeleteBtnClickListener;
import com.ixteria.video_plugin.resource.collectpackage.view.viewadapter.CollectPackageListViewAdapter;
import com.ixteria.video_plugin.resource.organizestructure.bean.UserCapability;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnCameraInfoShowClickListener;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnDismissListener;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;
import com.ixteria.video_plugin.resource.organizestructure.view.viewadpater.OrganizeNamePagerAdapter;
import com.ixteria.video_plugin.resource.organizestructure.view.viewadpater.ResourceContentPagerAdapter;
import com.ixteria.video_plugin.resource.organizestructure.view.viewpager.DepthPageTransformer;
import com.ixteria.video_plugin.resource.organizestructure.view.viewpager.ViewPager;
import com.ixteria.video_plugin.utils.ScreenInfoUtil;
import com.ixteria.video_plugin.utils.ServerInfoUtil;
import com.ixteria.video_plugin.utils.StringUtil;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

/***
 *  收藏信息弹窗View
 */
public class CollectPackageDialog implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2, ICollectCameraDialog, OnCameraInfoShowClickListener, DialogInterface.OnDismissListener, TextWatcher {
    private static final String TAG = "CollectCameraDialog";
    private final Context mContext;
    /**
     * Created in the constructor with this instance as its view, so every data request here goes
     * through it and every result comes back through the ICollectCameraDialog callbacks below.
     */
    private final CollectPackagePresent mCollectPackagePresent;
    /**
     * Handed to every page's list adapter, and also called directly when a camera row is clicked
     * outside edit status.
     */
    private final OnResourceClickListener mResourceClickListener;
    /**
     * The main dialog; it is null until createShowDialog runs, which is why dismiss() checks it
     * before acting.
     */
    private Dialog cameraCollectedDialog;
    /**
     * The list view that the next presenter result is written into. It is reassigned when a page
     * is created, pulled, refreshed or reset to the root page, so it follows the last page acted
     * on rather than necessarily the visible one.
     */
    private PullToRefreshListView mPullToRefreshListView;
    private ResourceContentPagerAdapter mCollectPackagePagerAdapter;
    private OrganizeNamePagerAdapter mGroupNamePagerAdapter;
    private static final int WINDOW_HEIGHT_HALFSCREEN = 0;  //窗口高度为半屏
    private static final int WINDOW_HEIGHT_FULLSCREEN = 1;  //窗口高度为全屏
    /**
     * Static, so the half- or full-screen state is shared by every instance of this dialog in the
     * process; createShowDialog resets it to half screen each time a dialog is built.
     */
    private static int WINDOW_PARAMS = WINDOW_HEIGHT_HALFSCREEN;
    private ViewPager mGroupNameViewPager, mCollectPackageGroupContentViewPager;
    private View mStandardView;
    /**
     * Computed once in setHeight and reused for the initial window height and for every return to
     * half screen.
     */
    private int mHalfScreenHeight;
    private SwitchButton mWindowLayoutChangeBtn;
    private LinearLayout mCollectPackageNameChangeLayout;
    private EditText mCollectPackagNameInputEdit;
    private RelativeLayout mCollectCameraDeleteLayout;
    private LinearLayout mCollectCameraDeleteBtn;
    private OnDeleteBtnClickListener mOndeleteBtnClickListener;
    /**
     * Group name of each page, indexed by page position in step with mReviewLoadMorePageList.
     * removeReviewLoadMorePageList removes from both lists at the same indexes, so the two must
     * grow together.
     */
    private List<String> groupNamStringList = null;
    private OnDismissListener mOnDismissListener;
    /**
     * Window animation style. Any negative value, such as the -1 passed by the three-argument
     * build, makes createShowDialog fall back to j_timepopwindow_anim_style.
     */
    private int animRestId = -1;
    private TextView mCollectPackageEditTV;
    private Dialog mWaitingDialog;
    /**
     * Page list views in page order; onPullDownToRefresh, onPullUpToRefresh and
     * refreshCollectCameraInfoList index it by the content pager's current item.
     */
    private ArrayList<PullToRefreshListView> mPullToRefreshListViewS;
    private View mEmptyView;
    private TextView mEmptyViewResultTV;
    private ImageView mEmptyViewResultIV;
    /**
     * Set when a pull starts and cleared when the next presenter result arrives in
     * updateCollectPackageContentViewPager; while it is set, clicks on group rows are ignored so
     * no new page is opened mid-refresh.
     */
    private boolean mIsRefresh;
    /**
     * One empty view per page, with the same indexing as mPullToRefreshListViewS; mEmptyView is
     * pointed at the relevant entry before its empty state is changed.
     */
    private ArrayList<View> mEmptyViews;
    private View mProgressView;
    /**
     * Per-page CollectConfig holding the group id, edit flags and selected items, index-aligned
     * with the content pager; getCurrentPageCollectConfig reads it by the pager's current item.
     */
    private List<CollectConfig> mReviewLoadMorePageList;

    /**
     * Reachable only through build. The page lists are created before the presenter, which
     * receives this instance and the ServerInfo read once here.
     */
    private CollectPackageDialog(Context context, OnResourceClickListener onResourceClickListener) {
        this.mContext = context;
        mResourceClickListener = onResourceClickListener;
        ServerInfo mServerInfo = ServerInfoUtil.getServerInfo();
        mReviewLoadMorePageList = new ArrayList<>();
        groupNamStringList = new ArrayList<>();
        mPullToRefreshListViewS = new ArrayList<>();
        mEmptyViews = new ArrayList<>();
        mCollectPackagePresent = new CollectPackagePresent(this, context, mServerInfo);
    }

    /***
     * 创建弹出的收藏窗口
     *
     */
    private void createShowDialog() {
        // Builds the whole view tree and then wraps it in a Dialog. The content page built along
        // the way already calls firstLoadData, so the first request is issued before the dialog is
        // shown.
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View rootView = mLayoutInflater.inflate(R.layout.collect_package_layout, null);
        LinearLayout mWindowBackLayout = (LinearLayout) rootView.findViewById(R.id.collectPackage_dialog_back_layout);
        mWindowBackLayout.setOnClickListener(this);

        mCollectPackageEditTV = (TextView) rootView.findViewById(R.id.collectPackage_dialog_edit_tv);
        mCollectPackageEditTV.setOnClickListener(this);

        mWindowLayoutChangeBtn = (SwitchButton) rootView.findViewById(R.id.collectPackage_dialog_changeLayoutParams_btn);
        mWindowLayoutChangeBtn.setOnClickListener(this);

        // The name pager is built before the content pager, and both exist before linkageViewPager
        // links them to each other.
        initGroupNamePagerView(rootView);

        // Needs mStandardView, which build sets through setHeight beforehand, because each page
        // adapter is constructed with it.
        initCollectPackageContentPagerView(rootView);

        linkageViewPager();

        cameraCollectedDialog = new Dialog(mContext, R.style.resource_camerainfo_dialog_style);
        cameraCollectedDialog.setContentView(rootView);
        Window window = cameraCollectedDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Any negative id, including the -1 from the short build overload, selects the default
        // animation.
        if (animRestId < 0) {
            animRestId = R.style.j_timepopwindow_anim_style;
        }
        window.setWindowAnimations(animRestId);
        // Decor view padding is zeroed so the content reaches the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Width is set to match the parent and height to the half-screen value from setHeight,
        // e.g. 1260 px for a 1920 px screen with a 600 px standard view and a 60 px status bar;
        // the static state is reset to half screen to match.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = mHalfScreenHeight;
        WINDOW_PARAMS = WINDOW_HEIGHT_HALFSCREEN;
        cameraCollectedDialog.show();
        // Attached after show; onDismiss then tears down all per-page state and notifies the
        // external listener.
        cameraCollectedDialog.setOnDismissListener(this);
        // The delete bar and rename row are looked up last; onClick and
        // changeGroupNameChangeViewStatus rely on the fields set here.
        initDeleteCollectCameraLayout(rootView);
    }


    /**
     * build calls this before createShowDialog, which reads animRestId once when it applies the
     * window animation.
     */
    public void setAnimation(int resId) {
        animRestId = resId;
    }

    /***
     * 初始化用于删除收藏信息的布局
     *
     * @param rootView 根布局View
     */
    private void initDeleteCollectCameraLayout(View rootView) {
        mCollectCameraDeleteLayout = (RelativeLayout) rootView.findViewById(R.id.collect_camera_delete_relativeLayout);
        mCollectCameraDeleteBtn = (LinearLayout) rootView.findViewById(R.id.collect_camera_delete_linearLayout);
        mCollectCameraDeleteBtn.setOnClickListener(this);

        // The rename row and the delete bar stay as laid out until changeGroupNameChangeViewStatus
        // toggles them for edit status.
        mCollectPackageNameChangeLayout = (LinearLayout) rootView.findViewById(R.id.collectPackage_groupNameChange_layout);
        LinearLayout mCollectPackageNameClearLayout = (LinearLayout) rootView.findViewById(R.id.collectPackage_groupName_clear_layout);
        mCollectPackageNameClearLayout.setOnClickListener(this);
        mCollectPackagNameInputEdit = (EditText) rootView.findViewById(R.id.collectPackage_groupName_editText);
        // Every edit passes through onTextChanged, which filters the characters.
        mCollectPackagNameInputEdit.addTextChangedListener(this);
    }

    /***
     * 初始化收藏信息组名的ViewPager
     *
     * @param rootView 根布局View
     */
    private void initGroupNamePagerView(View rootView) {
        LinearLayout mWindowOrganizeNameLayout = (LinearLayout) rootView.findViewById(R.id.collectPackage_dialog_groupName_layout);
        mGroupNameViewPager = (ViewPager) rootView.findViewById(R.id.collectPackage_dialog_groupName_viewPager);
        // Keeps a 20 px gap between name pages and two pages alive on each side.
        mGroupNameViewPager.setPageMargin(20);
        mGroupNameViewPager.setOffscreenPageLimit(2);
        mGroupNameViewPager.addOnPageChangeListener(this);
        // Touches anywhere on the surrounding strip are forwarded to the pager, so the whole strip
        // scrolls the names; the pager's result is returned as the consumed flag.
        mWindowOrganizeNameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGroupNameViewPager.dispatchTouchEvent(event);
            }
        });

        // The adapter must be assigned before initGroupNameData runs, because that method skips
        // the page update while the adapter is null.
        List<View> organizeNameList = new ArrayList<>();
        mGroupNamePagerAdapter = new OrganizeNamePagerAdapter(mContext, organizeNameList);
        mGroupNameViewPager.setAdapter(mGroupNamePagerAdapter);
        // The root page uses the localized favorites label as its name.
        initGroupNameData(mContext.getResources().getString(R.string.collect_package));
    }

    /***
     * 初始化GroupName的ViewPager的数据
     *
     * @param groupName 收藏资源信息的名字
     */
    private void initGroupNameData(String groupName) {
        // Appended, so it lines up with the page index of the content page that is created
        // alongside it.
        groupNamStringList.add(groupName);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.resource_organize_name_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.resource_window_organize_name_tv);
        textView.setText(groupName);
        //更新当前页的ViewPager中的数据
        updateGroupNameViewPager(view);
        // Selects the newly added last page. With two names, the adapter's current item becomes 1
        // and the pager is asked for item 2, the total count, with smooth scrolling.
        if (mGroupNamePagerAdapter != null) {
            mGroupNamePagerAdapter.setCurrentItem(mGroupNamePagerAdapter.getTotalCount() - 1);
            mGroupNameViewPager.setCurrentItem(mGroupNamePagerAdapter.getTotalCount(), true);
        }
    }

    /***
     * 更新当前页的ViewPager中的数据
     *
     * @param view 当前页的View
     */
    private void updateGroupNameViewPager(View view) {
        if (mGroupNamePagerAdapter != null)
            mGroupNamePagerAdapter.notifyDataSetChanged(view);
    }

    /***
     * 初始化收藏信息的ViewPager
     *
     * @param rootView 根布局view
     */
    private void initCollectPackageContentPagerView(View rootView) {
        mCollectPackageGroupContentViewPager = (ViewPager) rootView.findViewById(R.id.collectPackage_dialog_collectPackage_content_viewPager);
        // Keeps three offscreen pages on each side, with no margin and a depth transform applied
        // while sliding.
        mCollectPackageGroupContentViewPager.setOffscreenPageLimit(3);
        mCollectPackageGroupContentViewPager.setPageMargin(0);
        mCollectPackageGroupContentViewPager.setPageTransformer(true, new DepthPageTransformer());
        // Starts empty; pages are added one at a time through notifyDataSetChanged(view).
        List<View> collectPackageContentList = new ArrayList<>();
        mCollectPackagePagerAdapter = new ResourceContentPagerAdapter(mContext, collectPackageContentList);
        mCollectPackageGroupContentViewPager.setAdapter(mCollectPackagePagerAdapter);
        // Passing null creates the root page, whose CollectConfig has no group id set.
        initCollectPackageContentListView(null);
    }

    /***
     * 初始化收藏信息的ListView
     *
     * @param collectResourceInfo 收藏资源信息类
     */
    private void initCollectPackageContentListView(CollectResourceInfo collectResourceInfo) {
        // Each page gets a fresh config; for a group page it carries that group's id so the
        // presenter loads that group's contents.
        CollectConfig collectConfig = new CollectConfig();
        if (collectResourceInfo != null) {
            collectConfig.setGroupID(collectResourceInfo.getGroupId());
        }
        // Added first, so its index matches the page index of the list view appended below and of
        // the group name the caller adds.
        mReviewLoadMorePageList.add(collectConfig);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.collect_package_listview_layout, null);
        // Becomes the target for the next presenter result, which is the firstLoadData issued at
        // the end of this method.
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.collectPackage_groupName_listView);
        mPullToRefreshListViewS.add(mPullToRefreshListView);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setBackgroundResource(R.drawable.resource_card_bg);
        mEmptyView = inflater.inflate(R.layout.empty_view_layout, null);
        mEmptyViews.add(mEmptyView);
        // Registered as the list's empty view; its contents are switched by showLoadFailEmptyView,
        // showNoDataEmptyView and hideEmptyView.
        mPullToRefreshListView.setEmptyView(mEmptyView);
        List<CollectResourceInfo> collectResourceInfoList = new ArrayList<>();
        CollectPackageListViewAdapter collectPackageListViewAdapter = new CollectPackageListViewAdapter(mContext, collectResourceInfoList,
                mStandardView, mResourceClickListener);
        // The page and its adapter share the same config object, so edit flags and selections
        // changed in this class are seen by the adapter.
        collectPackageListViewAdapter.setCollectConfig(collectConfig);
        collectPackageListViewAdapter.setOnCameraInfoShowClickListener(this);
        // The adapter is stored as the list's tag; getCurrentPageListViewAdapter and
        // updateCollectPackageContentViewPager read it back from here.
        mPullToRefreshListView.setTag(collectPackageListViewAdapter);
        ListView listView = mPullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        // The page is added to the content pager and selected before its adapter is attached.
        if (mCollectPackagePagerAdapter != null) {
            mCollectPackagePagerAdapter.notifyDataSetChanged(mPullToRefreshListView);
            mCollectPackageGroupContentViewPager.setCurrentItem(mCollectPackagePagerAdapter.getTotalCount(), true);
        }
        listView.setAdapter(collectPackageListViewAdapter);
        if (mCollectPackagePresent != null) {
            // Starts the initial load; the result arrives through
            // updateCollectPackageContentViewPager into mPullToRefreshListView, which is this
            // page's list.
            mCollectPackagePresent.firstLoadData(collectConfig);
        }
    }

    /***
     * 联动两个ViewPager
     */
    private void linkageViewPager() {
        // Each pager is linked to the other, with true passed for the content pager and false for
        // the name pager.
        mCollectPackageGroupContentViewPager.setLinkageViewPager(mGroupNameViewPager, true);
        mGroupNameViewPager.setLinkageViewPager(mCollectPackageGroupContentViewPager, false);
    }

    /***
     * 设置收藏信息弹窗的高度
     *
     * @param view 标准View
     */
    private void setHeight(View view) {
        // Kept for the page adapters. The half height is the real screen height minus the standard
        // view's height minus the status bar, e.g. 1920 - 600 - 60 = 1260 px. If the view has not
        // been laid out yet, getHeight returns 0 and the half height becomes the full height below
        // the status bar.
        mStandardView = view;
        int viewHeight = view.getHeight();
        mHalfScreenHeight = (int) (ScreenInfoUtil.getScreenRealHeight(mContext) - viewHeight - ScreenInfoUtil.getStatusBarHight(mContext));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any id not listed is ignored.
        int i = v.getId();
        if (i == R.id.collectPackage_dialog_back_layout) {   //收藏资源弹窗的取消
            dismiss();
        } else if (i == R.id.collectPackage_dialog_edit_tv) {    //收藏资源弹窗的编辑
            changeCollectPackageStatus();
        } else if (i == R.id.collectPackage_dialog_changeLayoutParams_btn) { //改变收藏资源弹窗布局大小
            changeWindowLayoutParams();
        } else if (i == R.id.collectPackage_groupName_clear_layout) {    //清空编辑框文本
            clearEditTextContent();
        } else if (i == R.id.collect_camera_delete_linearLayout) {   //删除收藏信息
            deleteCollectedInfo();
        }
    }

    /***
     * 弹窗消失的方法
     */
    public void dismiss() {
        // Does nothing before createShowDialog has run or when the dialog is already hidden; an
        // actual dismiss leads to onDismiss.
        if (cameraCollectedDialog != null && cameraCollectedDialog.isShowing()) {
            cameraCollectedDialog.dismiss();
        }
    }

    /***
     * 删除收藏的信息
     */
    private void deleteCollectedInfo() {
        if (mReviewLoadMorePageList == null || mCollectPackageGroupContentViewPager == null) return;
        // The current content page selects the config; deletion is skipped when the pager index is
        // past the end of the config list.
        int currentPagePosition = mCollectPackageGroupContentViewPager.getCurrentItem();
        if (currentPagePosition < mReviewLoadMorePageList.size()) {
            // Points mEmptyView at this page, so a no-data view shown after deletion appears on
            // the right page.
            mEmptyView = mEmptyViews.get(currentPagePosition);
            CollectConfig collectConfig = mReviewLoadMorePageList.get(currentPagePosition);
            // The rename-row flag also marks the page kind. It is set only on the page chosen in
            // changeToDeleteStatus, where selected items are deleted as cameras; on other pages
            // they are deleted as groups.
            if (collectConfig.isShowGroupNameEditView())
                deleteCameraInfos(collectConfig);
            else
                deleteGroupInfos(collectConfig);
        }
    }

    /***
     *  删除收藏的摄像头信息
     *
     * @param collectConfig 收藏配置信息类
     */
    private void deleteCameraInfos(CollectConfig collectConfig) {
        deleteResource(collectConfig, DeleteResourceType.CAMERA_INFO_TYPE.ordinal());
    }

    /***
     *  删除收藏的资源
     *
     * @param collectConfig 收藏配置信息类
     */
    private void deleteResource(CollectConfig collectConfig, int resourceType) {
        if (mCollectPackagePresent == null) {
            CLog.d(TAG, "deleteResource() mCollectPackagePresent is null");
            return;
        }
        if (collectConfig == null) {
            CLog.d(TAG, "deleteResource() collectConfig is null");
            return;
        }
        // The selected items are keyed by Integer. When none are selected, nothing is sent and no
        // waiting dialog appears.
        Map<Integer, CollectResourceInfo> collectResourceInfoHashMap = collectConfig.getCollectResourceInfoMap();
        if (collectResourceInfoHashMap != null && collectResourceInfoHashMap.size() > 0) {
            // The waiting dialog stays up until the presenter reports success or failure, both of
            // which call hideWaitingDialog.
            showWaitingDialog();
            // Camera deletion also passes the page's group id, while group deletion sends only the
            // selected items.
            if (resourceType == DeleteResourceType.CAMERA_INFO_TYPE.ordinal())
                mCollectPackagePresent.deleteCameraInfos(collectResourceInfoHashMap, collectConfig.getGroupID());
            else
                mCollectPackagePresent.deleteGroupInfos(collectResourceInfoHashMap);
        }
    }

    /***
     * 删除收藏的组信息
     *
     * @param collectConfig 收藏配置信息类
     */
    private void deleteGroupInfos(CollectConfig collectConfig) {
        deleteResource(collectConfig, DeleteResourceType.GROUP_INFO_TYPE.ordinal());
    }

    /***
     * 清空编辑框文本
     */
    private void clearEditTextContent() {
        // The emptied text passes through onTextChanged unchanged, since the filter is applied
        // only to non-empty text.
        mCollectPackagNameInputEdit.setText("");
    }

    /***
     * 隐藏输入法
     */
    private void hideSofrInputMethod() {
        // Hides the keyboard attached to the edit box's window; it is called on every page scroll
        // and page selection.
        InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mCollectPackagNameInputEdit.getWindowToken(), 0);
    }

    /***
     * 改变收藏列表的状态
     */
    private void changeCollectPackageStatus() {
        // Leaving edit status may need a rename round trip to the server, while entering it only
        // changes views.
        CollectConfig collectConfig = getCurrentPageCollectConfig();
        if (collectConfig.isEditStatus()) {
            //退出编辑状态，保存资源，更新界面视图为普通状态
            updateGroupName(collectConfig);
        } else {
            //改变收藏列表的视图为编辑状态
            changeToDeleteStatus(collectConfig);
        }
    }

    /***
     * 更新资源信息的名字、改变收藏列表的视图为普通状态
     *
     * @param collectConfig 收藏列表的配置信息类
     */
    private void updateGroupName(CollectConfig collectConfig) {
        // Only pages that show the rename row save a name; other pages just return to normal
        // status.
        if (collectConfig.isShowGroupNameEditView()) {
            if (mCollectPackagePresent == null) {
                CLog.e(TAG, "updateGroupName()::mCollectPackagePresent is null");
                return;
            }
            String tempGroupName = mCollectPackagNameInputEdit.getText().toString();
            // Empty input keeps the page in edit status and shows a prompt asking for a name.
            if (TextUtils.isEmpty(tempGroupName)) {
                CLog.d(TAG, "updateGroupName()::groupName is null");
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.please_input_groupName));
            } else {
                String currentGroupname = getCurrentPageGroupName();
                // Compared with the name at the name pager's current position; an unchanged name
                // skips the server call.
                if (tempGroupName.equals(currentGroupname)) {
                    CLog.d(TAG, "updateGroupName()::groupName is same");
                    changeToNormalStatus(collectConfig);
                } else {
                    // Edit status is left in place here. updateGroupNameSuccess later resets the
                    // root page's view status and reloads it, while updateGroupNameFail only hides
                    // the waiting dialog.
                    showWaitingDialog();
                    mCollectPackagePresent.updateGroupName(tempGroupName, collectConfig.getGroupID());
                }
            }
        } else {
            changeToNormalStatus(collectConfig);
        }
    }

    /***
     * 改变收藏列表的视图为普通状态
     *
     * @param collectConfig 收藏列表的配置信息类
     */
    private void changeToNormalStatus(CollectConfig collectConfig) {
        // The flags are cleared and the selection dropped before the views and the adapter are
        // redrawn, so both see normal status.
        CollectPackageListViewAdapter listViewAdapter = getCurrentPageListViewAdapter();
        collectConfig.setEditStatus(false);
        collectConfig.setShowGroupNameEditView(false);
        collectConfig.clearSelectResourceInfos();
        changeGroupNameChangeViewStatus(collectConfig);
        if (listViewAdapter != null)
            listViewAdapter.changeToNormalCollectCameraStatus(collectConfig);
    }

    /***
     * 改变收藏列表的视图为编辑状态
     *
     * @param collectConfig 收藏列表的配置信息类
     */
    private void changeToDeleteStatus(CollectConfig collectConfig) {
        CollectPackageListViewAdapter listViewAdapter = getCurrentPageListViewAdapter();
        collectConfig.setEditStatus(true);
        // The rename row is shown only when the current page index equals the ordinal of
        // CollectInfoType.CAMERA__TYPE; on that page, later deletions are treated as camera
        // deletions.
        if (mCollectPackageGroupContentViewPager.getCurrentItem() == CollectInfoType.CAMERA__TYPE.ordinal())
            collectConfig.setShowGroupNameEditView(true);
        else
            collectConfig.setShowGroupNameEditView(false);
        changeGroupNameChangeViewStatus(collectConfig);
        if (listViewAdapter != null)
            listViewAdapter.changeToDeleteCollectCameraStatus(collectConfig);
    }

    /***
     * 改变组名修改视图和删除视图的显示状态
     *
     * @param collectConfig 收藏列表的配置信息类
     */
    private void changeGroupNameChangeViewStatus(CollectConfig collectConfig) {
        // The current page name is copied into the edit box before the row is shown.
        if (collectConfig.isShowGroupNameEditView()) {
            setGroupNameToEditTextView();
            mCollectPackageNameChangeLayout.setVisibility(View.VISIBLE);
        } else {
            mCollectPackageNameChangeLayout.setVisibility(View.GONE);
        }
        // The edit button's label switches between finish and edit to match the flag.
        if (collectConfig.isEditStatus()) {
            mCollectCameraDeleteLayout.setVisibility(View.VISIBLE);
            mCollectPackageEditTV.setText(R.string.collect_camera_delete_finish);
        } else {
            mCollectCameraDeleteLayout.setVisibility(View.GONE);
            mCollectPackageEditTV.setText(R.string.collectPackage_content_edit);
        }
    }

    /***
     *  设置收藏组的信息到输入框
     */
    private void setGroupNameToEditTextView() {
        mCollectPackagNameInputEdit.setText(getCurrentPageGroupName());
    }

    /***
     *  获取当前分页的组名
     *
     * @return 当前分页的组名，没有时为空字符串
     */
    private String getCurrentPageGroupName() {
        String s;
        if (mGroupNameViewPager != null && groupNamStringList != null) {
            // Uses the name pager's position, e.g. with two names and position 2 the result is an
            // empty string.
            int currentPosition = mGroupNameViewPager.getCurrentItem();
            s = groupNamStringList.size() > currentPosition ? groupNamStringList.get(currentPosition) : "";
        } else {
            s = "";
        }
        return s;
    }

    /***
     *  切换弹窗的全屏和半屏状态
     */
    private void changeWindowLayoutParams() {
        // Toggles based on the static state; any other value leaves the window unchanged.
        if (WINDOW_PARAMS == WINDOW_HEIGHT_HALFSCREEN) {
            changeToFullScreenStatus();
        } else if (WINDOW_HEIGHT_FULLSCREEN == WINDOW_PARAMS) {
            changeToHalfScreenStatus();
        }
    }

    /***
     *  改变弹窗的半屏状态
     */
    private void changeToHalfScreenStatus() {
        float width = ScreenInfoUtil.getScreenWidth(mContext);
        // Width comes from the screen and height from setHeight; the switch button is turned off
        // to show half screen.
        cameraCollectedDialog.getWindow().setLayout((int) width, mHalfScreenHeight);
        mWindowLayoutChangeBtn.setButtonOff();
        WINDOW_PARAMS = WINDOW_HEIGHT_HALFSCREEN;
    }

    /***
     *  改变弹窗的全屏状态
     */
    private void changeToFullScreenStatus() {
        float width = ScreenInfoUtil.getScreenWidth(mContext);
        // Full height is the screen height minus the status bar, e.g. 1920 - 60 = 1860 px, unlike
        // the half height, which also subtracts the standard view.
        float height = ScreenInfoUtil.getScreenHight(mContext) - ScreenInfoUtil.getStatusBarHight(mContext);
        CLog.d(TAG, "changeWindowLayoutParams()::height:" + height);
        cameraCollectedDialog.getWindow().setLayout((int) width, (int) height);
        mWindowLayoutChangeBtn.setButtonOn();
        WINDOW_PARAMS = WINDOW_HEIGHT_FULLSCREEN;
    }

    /***
     *  创建收藏摄像头的对外接口，使用默认动画
     *
     * @param context                 上下文Context
     * @param standView               标准View
     * @param onResourceClickListener 资源点击回调接口
     * @return CollectPackageDialog 当前View类
     */
    public static CollectPackageDialog build(Context context, View standView, OnResourceClickListener onResourceClickListener) {
        // -1 selects the default animation in createShowDialog.
        return build(context, standView, onResourceClickListener, -1);
    }

    /***
     *  创建收藏摄像头的对外接口
     *
     * @param context                 上下文Context
     * @param standView               标准View
     * @param onResourceClickListener 资源点击回调接口
     * @param animRestId              弹出窗口的动画方向资源id
     * @return CollectPackageDialog 当前View类
     */
    public static CollectPackageDialog build(Context context, View standView, OnResourceClickListener onResourceClickListener, int animRestId) {
        // The order matters: setHeight stores the standard view and the half height that
        // createShowDialog uses, and setAnimation must run before the window animation is applied.
        CollectPackageDialog collectCameraDialog = new CollectPackageDialog(context, onResourceClickListener);
        collectCameraDialog.setHeight(standView);
        collectCameraDialog.setAnimation(animRestId);
        // Returns a dialog that is already showing.
        collectCameraDialog.createShowDialog();
        return collectCameraDialog;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs repeatedly while dragging; each call hides the keyboard and moves focus to the
        // content pager, away from the rename box.
        hideSofrInputMethod();
        mCollectPackageGroupContentViewPager.requestFocus();
    }

    @Override
    public void onPageSelected(int position) {
        // This listener is registered only on the name pager; the content pager follows through
        // the linkage. The config is read from the content pager's current item to redraw the
        // rename row and delete bar for the new page.
        mGroupNamePagerAdapter.setCurrentItem(position);
        CollectConfig mCollectConfig = getCurrentPageCollectConfig();
        changeGroupNameChangeViewStatus(mCollectConfig);
        hideSofrInputMethod();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int pagePosition = mCollectPackageGroupContentViewPager.getCurrentItem();
        CollectPackageListViewAdapter currentListViewAdapter = getCurrentPageListViewAdapter();
        if (currentListViewAdapter != null) {
            // Adapter entries sit one below the ListView position, e.g. row position 1 maps to
            // entry 0; the shifted index is also what is passed on for selection.
            CollectResourceInfo collectResourceInfo = currentListViewAdapter.getCollectResourceInfo(position - 1);
            if (collectResourceInfo != null)
                handlerListViewClick(collectResourceInfo, pagePosition, position - 1);
            else
                CLog.e(TAG, "onItemClick()::controlUnitInfo is null");
        } else {
            CLog.e(TAG, "onItemClick()::mCurrentListViewAdapter is null");
        }
    }

    /***
     *  处理列表的点击事件
     *
     * @param collectResourceInfo 收藏资源信息类
     * @param pagePosition        当前分页的数据
     * @param position            列表选中Item的位置
     */
    private void handlerListViewClick(CollectResourceInfo collectResourceInfo, int pagePosition, int position) {
        if (collectResourceInfo == null) {
            CLog.e(TAG, "handlerListViewClick()::controlUnitInfo is null");
            return;
        }
        // Data type 1 is a favorites group and 2 is a camera; other values are ignored.
        switch (collectResourceInfo.getDataType()) {
            case 1:     //收藏组
                // Group clicks are dropped while a refresh is pending.
                if (!mIsRefresh)
                    clickGroupItem(collectResourceInfo, pagePosition, position);
                break;
            case 2:     //摄像头
                // Cameras need the capability check to pass; the window returns to half screen
                // before the click is handled.
                if (checkUserPermission(collectResourceInfo)) {
                    changeToHalfScreenStatus();
                    clickCameraItem(position, collectResourceInfo);
                }
                break;
            default:
                break;
        }
    }

    /***
     *  检查用户权限
     *
     * @param collectResourceInfo 收藏资源信息类
     * @return true:表示有权限 false:表示没有权限
     */
    private boolean checkUserPermission(CollectResourceInfo collectResourceInfo) {
        // Both playback and real-time play are required. Playback is checked first, so a resource
        // lacking both shows only the playback message; null info counts as no permission.
        if (collectResourceInfo != null) {
            if (!collectResourceInfo.getUserCapability().contains(UserCapability.PLAYBACK_CAPABILITY.getValue())) {
                if (mContext != null) {
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.no_playback_capability));
                }
                return false;
            } else if (!collectResourceInfo.getUserCapability().contains(UserCapability.REALPLAY_CAPABILITY.getValue())) {
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.no_realplay_capability));
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /***
     *  摄像头列表的点击事件
     *
     * @param position            列表选中Item的位置
     * @param collectResourceInfo 收藏资源信息类
     */
    private void clickCameraItem(int position, CollectResourceInfo collectResourceInfo) {
        CollectConfig mCollectConfig = getCurrentPageCollectConfig();
        // In edit status the click toggles the camera's selection for deletion; otherwise the
        // camera goes to the external listener.
        if (mCollectConfig != null && mCollectConfig.isEditStatus()) {
            selectItemToDelete(position, collectResourceInfo);
        } else if (mResourceClickListener != null) {
            mResourceClickListener.onResourceClickListener(collectResourceInfo);
        }
    }

    /***
     *  收藏组列表的点击事件
     *
     * @param collectResourceInfo 收藏资源信息类
     * @param pagePosition        当前分页的数据
     * @param position            列表选中Item的位置
     */
    private void clickGroupItem(CollectResourceInfo collectResourceInfo, int pagePosition, int position) {
        CollectConfig mCollectConfig = getCurrentPageCollectConfig();
        // Outside edit status, opening a group drops every page after the clicked one and then
        // adds a name page and a content page, e.g. clicking a group on page 0 of pages [0, 1, 2]
        // leaves [0, new 1]. In edit status, or when no config is found, the group is selected for
        // deletion instead.
        if (mCollectConfig != null && !mCollectConfig.isEditStatus()) {
            initResourceViewpager(pagePosition);
            initGroupNameData(collectResourceInfo.getGroupName());
            initCollectPackageContentListView(collectResourceInfo);
        } else {
            selectItemToDelete(position, collectResourceInfo);
        }
    }

    /***
     *  选择要删除的资源信息
     *
     * @param collectResourceInfo 收藏资源信息类
     * @param position 选中Item的位置
     */
    private void selectItemToDelete(int position, CollectResourceInfo collectResourceInfo) {
        CollectPackageListViewAdapter collectPackageListViewAdapter = getCurrentPageListViewAdapter();
        // The current page's adapter handles the toggling; nothing happens if the page has no
        // adapter tag.
        if (collectPackageListViewAdapter != null)
            collectPackageListViewAdapter.selectItemToDelete(position, collectResourceInfo);
    }

    /***
     *  移除指定分页之后的分页数据和视图
     *
     * @param pagePosition 分页数据的位置
     */
    private void initResourceViewpager(int pagePosition) {
        // The config list, the name list, the list views, the empty views and both pager adapters
        // are trimmed at the same page index so they stay aligned.
        removeReviewLoadMorePageList(pagePosition);
        removePullToRefreshListView(pagePosition);
        removeEmptyView(pagePosition);
        if (mGroupNamePagerAdapter != null)
            mGroupNamePagerAdapter.removeView(pagePosition);
        if (mCollectPackagePagerAdapter != null)
            mCollectPackagePagerAdapter.removeView(pagePosition);
    }

    /***
     *  删除资源列表控制组件的视图
     *
     * @param pagePosition 分页数据的位置
     */
    private void removePullToRefreshListView(int pagePosition) {
        if (mPullToRefreshListViewS == null || mPullToRefreshListViewS.size() == 0)
            return;
        int totalCount = mPullToRefreshListViewS.size();
        CLog.d(TAG, "mPullToRefreshListViewS()::totalCount:" + totalCount);
        CLog.d(TAG, "mPullToRefreshListViewS()::pagePosition:" + pagePosition);
        // Removes from the end back to pagePosition + 1, e.g. size 4 and pagePosition 1 removes
        // indexes 3 and 2, leaving two entries; nothing is removed when size is at most
        // pagePosition + 1.
        if (totalCount > (pagePosition + 1)) {
            for (int i = totalCount - 1; i > pagePosition; i--) {
                mPullToRefreshListViewS.remove(i);
            }
        }
    }

    /***
     *  删除缺省视图
     *
     * @param pagePosition 数据的分页位置
     */
    private void removeEmptyView(int pagePosition) {
        if (mEmptyViews == null || mEmptyViews.size() == 0)
            return;
        int totalCount = mEmptyViews.size();
        CLog.d(TAG, "mEmptyViews()::totalCount:" + totalCount);
        CLog.d(TAG, "mEmptyViews()::pagePosition:" + pagePosition);
        // Same trimming rule as for the list views.
        if (totalCount > (pagePosition + 1)) {
            for (int i = totalCount - 1; i > pagePosition; i--) {
                mEmptyViews.remove(i);
            }
        }
    }

    /***
     *  删除某个数据位置下面的数据
     *
     * @param pagePosition 数据位置
     */
    private void removeReviewLoadMorePageList(int pagePosition) {
        if (mReviewLoadMorePageList == null || mReviewLoadMorePageList.size() == 0)
            return;
        int totalCount = mReviewLoadMorePageList.size();
        // Also trims groupNamStringList at the same indexes, so that list must hold at least as
        // many entries; each page creation adds one entry to both.
        if (totalCount > (pagePosition + 1)) {
            for (int i = totalCount - 1; i > pagePosition; i--) {
                mReviewLoadMorePageList.remove(i);
                groupNamStringList.remove(i);
            }
        }
    }

    /***
     *  获取当前分页数据的ListView的Adapter
     *
     * @return 分页数据的ListView的Adapter
     */
    private CollectPackageListViewAdapter getCurrentPageListViewAdapter() {
        int position = mCollectPackageGroupContentViewPager.getCurrentItem();
        CLog.d(TAG, "updateResourceContentViewPager()::position:" + position);
        // The index comes from the content pager, and the pager adapter's view at that index is
        // cast to PullToRefreshListView.
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) mCollectPackagePagerAdapter.getView(position);
        if (pullToRefreshListView == null) {
            CLog.e(TAG, "getCurrentPageListViewAdapter()::pullToRefreshListView is null");
            return null;
        }
        Object tagViewAdapter = pullToRefreshListView.getTag();
        // This is the adapter tag set in initCollectPackageContentListView; a missing tag or any
        // other object yields null.
        if (tagViewAdapter != null && tagViewAdapter instanceof CollectPackageListViewAdapter) {
            return (CollectPackageListViewAdapter) tagViewAdapter;
        }
        return null;
    }

    /***
     *  PullToRefreshListView的刷新方法
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Set first, so group clicks are blocked while the reload is pending.
        mIsRefresh = true;
        if (mCollectPackagePresent != null && mReviewLoadMorePageList != null) {
            // Retargets the result list and the empty view to the visible page before that page's
            // empty view is hidden.
            mPullToRefreshListView = mPullToRefreshListViewS.get(mCollectPackageGroupContentViewPager.getCurrentItem());
            mEmptyView = mEmptyViews.get(mCollectPackageGroupContentViewPager.getCurrentItem());
            hideEmptyView();
            CollectConfig collectConfig = getCurrentPageCollectConfig();
            // Resets the page config; restViewPager then drops the pages after this one and
            // reloads it.
            collectConfig.initCollectConfig();
            restViewPager(collectConfig);
        }
    }

    /***
     *  PullToRefreshListView的加载更多数据方法
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Load-more passes the config unchanged and keeps the later pages.
        mIsRefresh = true;
        if (mCollectPackagePresent != null && mReviewLoadMorePageList != null) {
            mPullToRefreshListView = mPullToRefreshListViewS.get(mCollectPackageGroupContentViewPager.getCurrentItem());
            mEmptyView = mEmptyViews.get(mCollectPackageGroupContentViewPager.getCurrentItem());
            CollectConfig collectConfig = getCurrentPageCollectConfig();
            mCollectPackagePresent.onPullUpToRefresh(collectConfig);
        }
    }

    /**
     * Needed by the presenter through ICollectCameraDialog.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    /***
     *  收藏信息的列表刷新
     *
     * @param collectResourceInfoList 刷新的数据列表
     * @param methodMode              刷新的标记
     */
    @Override
    public void updateCollectPackageContentViewPager(List<CollectResourceInfo> collectResourceInfoList, int methodMode) {
        // Ends the refresh state on every page's list, not only the target, and clears mIsRefresh.
        onRefreshCompleteListViews();
        hideWaitingDialog();
        if (mPullToRefreshListView == null) {
            showLoadFailEmptyView();
            CLog.d(TAG, "updateResourceContentViewPager()::mPullToRefreshListview is null");
        } else {
            // The result goes to the page last targeted through mPullToRefreshListView; methodMode
            // is passed to the adapter unchanged.
            Object tagViewAdapter = mPullToRefreshListView.getTag();
            CollectPackageListViewAdapter listViewAdapter = null;
            if (tagViewAdapter != null && tagViewAdapter instanceof CollectPackageListViewAdapter) {
                listViewAdapter = (CollectPackageListViewAdapter) tagViewAdapter;
            }
            if (listViewAdapter != null)
                listViewAdapter.notifyDataSetChanged(collectResourceInfoList, methodMode);
            // A null result shows the load-failure view and an empty result the no-data view.
            // Mode 3 never switches the empty view.
            if (collectResourceInfoList == null) {
                if (methodMode != 3) showLoadFailEmptyView();
            } else if (collectResourceInfoList.size() == 0) {
                if (methodMode != 3) showNoDataEmptyView();
            }
        }
    }

    /***
     *   显示摄像头的信息
     *
     * @param cameraDetailInfo 摄像头的信息类
     */
    @Override
    public void showCameraInfo(CameraDetailInfo cameraDetailInfo) {
        hideWaitingDialog();
        // The detail is handed to the current page's adapter for display.
        CollectPackageListViewAdapter listViewAdapter = getCurrentPageListViewAdapter();
        if (listViewAdapter != null)
            listViewAdapter.showCameraDetailInfo(cameraDetailInfo);
    }

    /***
     *   修改资源名字成功
     */
    @Override
    public void updateGroupNameSuccess() {
        hideWaitingDialog();
        if (mCollectPackagePresent != null && mReviewLoadMorePageList != null) {
            // Jumps back to the root page: both pagers go to 0 and the list and empty view are
            // retargeted to index 0. The root config and its view status are then reset and the
            // root is reloaded, which drops every deeper page.
            mGroupNamePagerAdapter.setCurrentItem(0);
            mCollectPackageGroupContentViewPager.setCurrentItem(0);
            mPullToRefreshListView = mPullToRefreshListViewS.get(0);
            mEmptyView = mEmptyViews.get(0);
            CollectConfig collectConfig = getCurrentPageCollectConfig();
            collectConfig.initCollectConfig();
            collectConfig.initViewStatus();
            restViewPager(collectConfig);
        }
    }

    /***
     *   已收藏的摄像头删除成功
     */
    @Override
    public void deleteCollectedCameraSuccess() {
        hideWaitingDialog();
        if (mOndeleteBtnClickListener != null) {
            // Ids are read from the current page's selected map and passed as CameraInfo objects
            // before invalidListView redraws the list.
            CollectConfig collectConfig = getCurrentPageCollectConfig();
            if (collectConfig != null) {
                List<CameraInfo> cameraInfoList = getDeleteCameraInfo(collectConfig.getCollectResourceInfoMap());
                mOndeleteBtnClickListener.onDeleteClickListener(cameraInfoList);
            }
        } else {
            CLog.d(TAG, "mOndeleteBtnClickListener is null");
        }
        // Runs whether or not a delete listener is set.
        invalidListView();
    }

    /***
     *  显示数据加载失败的视图
     */
    private void showLoadFailEmptyView() {
        // The views are looked up on mEmptyView each time because it points at different pages.
        // The error text starts as the generic refresh failure and is replaced by ErrorTransform's
        // text built from the presenter's last error code and description.
        mProgressView = mEmptyView.findViewById(R.id.emptyView_pull_to_refresh_progress);
        mEmptyViewResultTV = (TextView) mEmptyView.findViewById(R.id.emptyView_result_tv);
        mEmptyViewResultIV = (ImageView) mEmptyView.findViewById(R.id.emptyView_result_img);
        mEmptyViewResultIV.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        mEmptyViewResultTV.setVisibility(View.VISIBLE);
        String errorContent = mContext.getResources().getString(R.string.refresh_data_fail);
        if (mCollectPackagePresent != null)
            errorContent = ErrorTransform.transformMSPError(mContext, R.string.refresh_data_fail, mCollectPackagePresent.getErrorCode(), mCollectPackagePresent.getErrorDesc());
        mEmptyViewResultTV.setText(errorContent);
    }

    /***
     *  显示没有数据的视图
     */
    private void showNoDataEmptyView() {
        // Same lookups as the failure view, but with a fixed no-data prompt.
        mProgressView = mEmptyView.findViewById(R.id.emptyView_pull_to_refresh_progress);
        mEmptyViewResultTV = (TextView) mEmptyView.findViewById(R.id.emptyView_result_tv);
        mEmptyViewResultIV = (ImageView) mEmptyView.findViewById(R.id.emptyView_result_img);
        mEmptyViewResultIV.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        mEmptyViewResultTV.setVisibility(View.VISIBLE);
        mEmptyViewResultTV.setText(mContext.getResources().getString(R.string.no_data_and_pull));
    }

    /***
     *  隐藏空视图
     */
    private void hideEmptyView() {
        mProgressView = mEmptyView.findViewById(R.id.emptyView_pull_to_refresh_progress);
        mEmptyViewResultTV = (TextView) mEmptyView.findViewById(R.id.emptyView_result_tv);
        mEmptyViewResultIV = (ImageView) mEmptyView.findViewById(R.id.emptyView_result_img);
        // All three parts are hidden, including the progress indicator.
        mEmptyViewResultIV.setVisibility(View.GONE);
        mProgressView.setVisibility(View.GONE);
        mEmptyViewResultTV.setVisibility(View.GONE);
    }

    /***
     *  结束所有列表的刷新状态
     */
    private void onRefreshCompleteListViews() {
        mIsRefresh = false;
        if (mPullToRefreshListViewS != null && mPullToRefreshListViewS.size() > 0) {
            for (PullToRefreshListView pullToRefreshListView : mPullToRefreshListViewS) {
                pullToRefreshListView.onRefreshComplete();
            }
        }
    }

    /***
     *  获取要删除的摄像头类
     *
     * @param collectResourceInfoMap 摄像头信息Map
     * @return 摄像头信息列表
     */
    private List<CameraInfo> getDeleteCameraInfo(Map<Integer, CollectResourceInfo> collectResourceInfoMap) {
        // A null map gives null rather than an empty list; null entries are skipped.
        if (collectResourceInfoMap == null) {
            return null;
        }
        List<CameraInfo> cameraInfoList = new ArrayList<>();
        Collection<CollectResourceInfo> collection = collectResourceInfoMap.values();
        for (CollectResourceInfo collectResourceInfo : collection) {
            if (collectResourceInfo != null) {
                CameraInfo cameraInfo = new CameraInfo();
                // Only the id is copied into each CameraInfo.
                cameraInfo.setId(collectResourceInfo.getId());
                cameraInfoList.add(cameraInfo);
            }
        }
        return cameraInfoList;
    }

    /***
     *  刷新列表的数据
     */
    private void invalidListView() {
        CollectPackageListViewAdapter collectPackageListViewAdapter = getCurrentPageListViewAdapter();
        if (collectPackageListViewAdapter != null && mReviewLoadMorePageList != null) {
            CollectConfig collectConfig = getCurrentPageCollectConfig();
            // The adapter's invalidateView returns the number of rows left; zero switches
            // mEmptyView, set earlier by deleteCollectedInfo, to the no-data view.
            int leftDataNum = collectPackageListViewAdapter.invalidateView(collectConfig);
            if (leftDataNum == 0) showNoDataEmptyView();
        }
    }

    /***
     *  获取当前页的配置数据
     *
     * @return 当前页的配置数据结构体
     */
    private CollectConfig getCurrentPageCollectConfig() {
        // Throws IndexOutOfBoundsException if the pager index is past the end of the config list,
        // and NullPointerException after onDismiss has set the list to null.
        return mReviewLoadMorePageList.get(mCollectPackageGroupContentViewPager.getCurrentItem());
    }

    /***
     *  删除用户收藏资源信息组的回调
     */
    @Override
    public void deleteGroupInfoSuccess() {
        hideWaitingDialog();
        if (mOndeleteBtnClickListener != null) {
            CollectConfig collectConfig = getCurrentPageCollectConfig();
            if (collectConfig != null) {
                // The group ids of the selected items are handed to the listener.
                List<GroupInfo> groupInfoList = getDeleteGroupInfo(collectConfig.getCollectResourceInfoMap());
                mOndeleteBtnClickListener.onDeleteGroupInfoClickListener(groupInfoList);
            }
        } else {
            CLog.d(TAG, "mOndeleteBtnClickListener is null");
        }
        invalidListView();
        // After the redraw, the pages after the current one are removed as well.
        initResourceViewpager(mCollectPackageGroupContentViewPager.getCurrentItem());
    }

    /***
     *  获取要删除的组信息
     *
     * @param collectResourceInfoMap 组信息的Map
     * @return 要删除的组信息列表
     */
    private List<GroupInfo> getDeleteGroupInfo(Map<Integer, CollectResourceInfo> collectResourceInfoMap) {
        if (collectResourceInfoMap == null) {
            return null;
        }
        List<GroupInfo> groupInfoList = new ArrayList<>();
        Collection<CollectResourceInfo> collection = collectResourceInfoMap.values();
        for (CollectResourceInfo collectResourceInfo : collection) {
            if (collectResourceInfo != null) {
                GroupInfo groupInfo = new GroupInfo();
                // Only the group id is copied into each GroupInfo.
                groupInfo.setGroupId(collectResourceInfo.getGroupId());
                groupInfoList.add(groupInfo);
            }
        }
        return groupInfoList;
    }

    /***
     *  重置ViewPager
     *
     * @param collectConfig 当前收藏页的配置信息
     */
    private void restViewPager(CollectConfig collectConfig) {
        // Drops the pages after the current one, then asks the presenter to reload using the given
        // config.
        initResourceViewpager(mCollectPackageGroupContentViewPager.getCurrentItem());
        mCollectPackagePresent.onPullDownToRefresh(collectConfig);
    }

    /***
     *  获取摄像头的详细信息
     *
     * @param cameraId 摄像头ID
     */
    @Override
    public void getCameraDetailInfo(String cameraId) {
        // Reached from the page adapters, which receive this instance as their
        // OnCameraInfoShowClickListener; the result comes back through showCameraInfo or
        // showCameraInfoFail.
        if (mCollectPackagePresent != null)
            mCollectPackagePresent.getCameraDetailInfo(cameraId);
    }

    /***
     *  设置收藏资源删除回调函数
     *
     * @param onDeleteBtnClickListener 收藏资源删除回调函数
     */
    public void setOnDeleteBtnClickListener(OnDeleteBtnClickListener onDeleteBtnClickListener) {
        // Called back after a successful camera or group deletion, with the affected ids.
        this.mOndeleteBtnClickListener = onDeleteBtnClickListener;
    }

    /***
     *  设置弹窗消失的回调函数
     *
     * @param onDismissListener 弹窗消失的回调函数
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    /***
     *  弹窗消失时的方法
     *
     * @param dialog Dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Releases per-page state. All lists are cleared, and all except the name list are set to
        // null, so later calls that index them throw NullPointerException. Both pager adapters get
        // removeView(-1), and then the external listener is told.
        if (groupNamStringList != null)
            groupNamStringList.clear();
        if (mReviewLoadMorePageList != null) {
            mReviewLoadMorePageList.clear();
            mReviewLoadMorePageList = null;
        }
        if (mPullToRefreshListViewS != null) {
            mPullToRefreshListViewS.clear();
            mPullToRefreshListViewS = null;
        }
        if (mEmptyViews != null) {
            mEmptyViews.clear();
            mEmptyViews = null;
        }
        if (mGroupNamePagerAdapter != null) {
            mGroupNamePagerAdapter.removeView(-1);
            mGroupNamePagerAdapter = null;
        }
        if (mCollectPackagePagerAdapter != null) {
            mCollectPackagePagerAdapter.removeView(-1);
            mCollectPackagePagerAdapter = null;
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDialogDismissListener();
        }
    }

    /***
     *  显示等待对话框的方法
     */
    @Override
    public void showWaitingDialog() {
        // Creates a new dialog on each call and overwrites the reference, so hideWaitingDialog can
        // dismiss only the most recent one.
        mWaitingDialog = WaitingDialog.createWaitingDialog(mContext, mContext.getResources().getString(R.string.resource_loading));
        mWaitingDialog.show();
    }

    /***
     *  获取摄像头信息失败
     */
    @Override
    public void showCameraInfoFail() {
        hideWaitingDialog();
    }

    /***
     *  修改收藏资源名字失败
     */
    @Override
    public void updateGroupNameFail() {
        hideWaitingDialog();
    }

    /***
     *  删除收藏摄像头信息失败
     */
    @Override
    public void deleteCollectedCameraFail() {
        hideWaitingDialog();
    }

    /***
     *  删除收藏组信息失败
     */
    @Override
    public void deleteGroupInfoFail() {
        hideWaitingDialog();
    }

    /***
     *  隐藏等待对话框的方法
     */
    private void hideWaitingDialog() {
        // A dialog is dismissed and cleared only while it is showing; one that is no longer
        // showing keeps its reference.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }

    /***
     *  刷新当前页数据
     */
    public void refreshCollectCameraInfoList() {
        // Retargets the result list to the visible page and puts it into refreshing state; this
        // must not be called after dismissal, when the list is null.
        mPullToRefreshListView = mPullToRefreshListViewS.get(mCollectPackageGroupContentViewPager.getCurrentItem());
        mPullToRefreshListView.setRefreshing();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // The trimmed text is checked; empty input is left as it is.
        String searchTextChanged = text.toString().trim();
        if (!TextUtils.isEmpty(searchTextChanged)) {
            try {
                String str_filter = StringUtil.stringFilter(searchTextChanged);
                // setText with the filtered text runs this callback again on the new text; the
                // cursor is then moved to the end.
                if (!searchTextChanged.equals(str_filter)) {
                    mCollectPackagNameInputEdit.setText(str_filter);
                }
                mCollectPackagNameInputEdit.setSelection(mCollectPackagNameInputEdit.length());
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

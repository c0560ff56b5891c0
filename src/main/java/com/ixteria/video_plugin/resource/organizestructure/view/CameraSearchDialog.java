/*
 * Shows a full-screen dialog for searching cameras by text and hands the chosen result to an
 * OnResourceClickListener. Search runs when the user presses the keyboard search key, taps a
 * history entry or pulls the list. Each request goes to the ResourceSearchPresent built in the
 * constructor, which is given this object. Results return through updateCameraData and
 * showCameraInfo, which stop the refresh and close the waiting dialog opened before the request.
 * The setters are read only while createShowDialog builds the views, so they must be called before
 * it. Empty text shows the stored history, and dismissing the dialog asks the presenter to save
 * that history.
 */
package com.ixteria.video_plugin.resource.organizestructure.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.pulltorefreshweight.PullToRefreshBase;
import com.ixteria.video_plugin.base.pulltorefreshweight.PullToRefreshListView;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.playback.view.customviews.WaitingDialog;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.SearchConfig;
import com.ixteria.video_plugin.resource.organizestructure.presenter.ResourceSearchPresent;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.HaveDataStatusChangeListener;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.ICameraSearchDialog;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnCameraInfoShowClickListener;
import com.ixteria.video_plugin.resource.organizestructure.view.intf.OnResourceClickListener;
import com.ixteria.video_plugin.resource.organizestructure.view.viewadpater.SearchHistoryAdapter;
import com.ixteria.video_plugin.resource.organizestructure.view.viewadpater.SearchListViewAdapter;
import com.ixteria.video_plugin.utils.ScreenInfoUtil;
import com.ixteria.video_plugin.utils.ServerInfoUtil;
import com.ixteria.video_plugin.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * 搜索Dialog
 *
 */
public class CameraSearchDialog

        implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, ICameraSearchDialog, OnCameraInfoShowClickListener, TextWatcher,
        HaveDataStatusChangeListener,
        DialogInterface.OnDismissListener {
    private final Context mContext;
    private final View mStandView;
    /**
     * Passed to the list adapter along with mStandView, and also called directly in onItemClick
     * with the tapped item.
     */
    private final OnResourceClickListener mOnReResourceClickListener;
    /**
     * Null until createShowDialog runs; onClick, dismissInputSoft and onItemClick use it, so they
     * only work after the dialog has been created.
     */
    private Dialog mCameraSearchDialog;
    private EditText mSearchTextEdT;
    private PullToRefreshListView mSearchCameraListView;
    private SearchListViewAdapter resourceListViewAdapter;
    /**
     * Created once in the constructor and never replaced; every search, paging request and history
     * operation goes through it.
     */
    private ResourceSearchPresent mCameraSearchPresent;
    /**
     * Created lazily by the first text search or pull-down. Pull-up reuses it without resetting,
     * so pull-up does nothing before a first search.
     */
    private SearchConfig searchConfig;
    private LinearLayout mSearchHistoryLayout;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    /**
     * Replaced on every showWaitingDialog and set back to null by hideWaitingDialog.
     */
    private Dialog mWaitingDialog;
    private Runnable backClickAction;
    private boolean showBack;
    private boolean showDetail;
    /**
     * -1 is the value of WindowManager.LayoutParams.MATCH_PARENT, so by default the dialog spans
     * the full width.
     */
    private int dialogWidth = -1;
    private int showDisAnimResId = R.style.j_timepopwindow_land_anim_style;
    private int gravity = Gravity.CENTER;
    /**
     * Looked up from mRootView the first time haveDataStatus runs, then cached.
     */
    private View mFootDeleteSearchHistoryView;
    /**
     * Set by createShowDialog; haveDataStatus needs it to find the history footer view.
     */
    private View mRootView;

    public CameraSearchDialog(Context context, View standView, OnResourceClickListener onResourceClickListener) {
        mContext = context;
        mStandView = standView;
        mOnReResourceClickListener = onResourceClickListener;
        ServerInfo serverInfo = ServerInfoUtil.getServerInfo();
        // The server info is read once, here, so a later change in ServerInfoUtil does not reach
        // this presenter.
        mCameraSearchPresent = new ResourceSearchPresent(this, serverInfo, context);
    }


    /**
     * The runnable is posted to the clicked view's queue rather than run directly, so it runs
     * after the current click handling and after the dismiss call that follows it.
     */
    public void setBackBtnClickAction(Runnable run) {
        backClickAction = run;
    }

    public void setBackBtnShow(boolean show) {
        // Read by initView, so it only affects dialogs created after this call.
        showBack = show;
    }


    public void setGravity(int g) {
        gravity = g;
    }

    public void setDialogWidth(int w) {
        // Any non-positive width falls back to -1 (full width). For example, 0 gives -1 and 600
        // stays 600.
        if (w <= 0) {
            dialogWidth = -1;
        } else {
            dialogWidth = w;
        }
    }


    public void setShowDisAnimResId(int resid) {
        // Zero or negative restores the default landscape animation style.
        if (resid <= 0) {
            showDisAnimResId = R.style.j_timepopwindow_land_anim_style;
        } else {
            showDisAnimResId = resid;
        }
    }


    public void setShowCameraDetail(boolean d) {
        // Forwarded to the list adapter in initView, so it must be set before createShowDialog.
        showDetail = d;
    }


    /**
     * Each call inflates a fresh layout and a new Dialog and replaces mRootView. The window is
     * configured only after initView has bound the views.
     */
    public void createShowDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRootView = inflater.inflate(R.layout.camera_search_layout, null);
        initView(mRootView);
        mCameraSearchDialog = new Dialog(mContext, R.style.resource_camerainfo_dialog_style);
        mCameraSearchDialog.setOnDismissListener(this);
        mCameraSearchDialog.setContentView(mRootView);
        Window window = mCameraSearchDialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(showDisAnimResId);
        // Clears the decor view's padding so the content can reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth;
        // mContext must be an Activity, or this cast throws. In landscape the dialog takes the
        // full real screen height.
        if (((Activity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            lp.height = ScreenInfoUtil.getScreenRealHeight(mContext);
        } else {
            // In portrait the status bar height is subtracted. For example, a real height of 1920
            // with a 72 status bar gives 1848.
            lp.height = (int) (ScreenInfoUtil.getScreenRealHeight(mContext) - ScreenInfoUtil.getStatusBarHight(mContext));
        }
        lp.gravity = gravity;
        mCameraSearchDialog.show();
    }

    private void initView(View v) {
        if (v != null) {
            TextView searchCancleTV = (TextView) v.findViewById(R.id.camera_search_cancel_btn);
            searchCancleTV.setOnClickListener(this);
            ImageButton searchTextClearImgBtn = (ImageButton) v.findViewById(R.id.resource_search_clear_button);
            searchTextClearImgBtn.setOnClickListener(this);
            mSearchTextEdT = (EditText) v.findViewById(R.id.resource_search_editText);
            mSearchTextEdT.addTextChangedListener(this);
            mSearchTextEdT.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Consumes only the search action, and in this order: hide the keyboard, run
                    // the search, then record the text in history. Other actions return false so
                    // the default handling still applies.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                /*隐藏软键盘*/
                        dismissInputSoft();
                        searchCameraAndShow();
                        updateSearchHistoryContent();
                        return true;
                    }
                    return false;
                }
            });
            View backBtn = v.findViewById(R.id.land_back_btn);
            // The back button keeps its click listener even when hidden.
            if (showBack) {
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
            backBtn.setOnClickListener(this);
            mSearchCameraListView = (PullToRefreshListView) v.findViewById(R.id.search_camera_listView);
            // Stays hidden until updateCameraData delivers the first results.
            mSearchCameraListView.setVisibility(View.GONE);
            mSearchCameraListView.setOnRefreshListener(this);
            // The adapter starts empty; updateCameraData fills it later.
            List<ControlUnitInfo> controlUnitInfoList = new ArrayList<>();
            resourceListViewAdapter = new SearchListViewAdapter(mContext, controlUnitInfoList, mStandView,
                    mOnReResourceClickListener);
            resourceListViewAdapter.setOnCameraInfoShowClickListener(this);
            resourceListViewAdapter.setShowDetail(showDetail);
            ListView listView = mSearchCameraListView.getRefreshableView();
            listView.setOnItemClickListener(this);
            listView.setAdapter(resourceListViewAdapter);
            //初始化历史搜索显示
            initSearchHistoryWeight(v);

            // Landscape gets a dark background, light text and custom dividers. Portrait keeps the
            // layout's own styling.
            if (((Activity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                v.setBackground(ContextCompat.getDrawable(mContext, R.color.playback_black_75));
                searchCancleTV.setTextColor(ContextCompat.getColor(mContext, R.color.search_land_cancel_color));

                View editLayout = v.findViewById(R.id.resource_search_edit_layout);
                editLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.search_land_edit_bg));
                mSearchTextEdT.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                v.findViewById(R.id.resource_search_divideLine).setBackground(ContextCompat.getDrawable(mContext, R.color.resource_search_land_divideLine_color));
                listView.setDivider(ContextCompat.getDrawable(mContext, R.drawable.search_land_listview_devide));
                listView.setDividerHeight(1);
            }
        }
    }

    /**
     * Binds the history list and fills it at once from the presenter's stored history, before the
     * user types anything.
     */
    private void initSearchHistoryWeight(View v) {
        if (v != null) {
            mSearchHistoryLayout = (LinearLayout) v.findViewById(R.id.camera_search_history_layout);
            MyListView mSearchHistoryListView = (MyListView) v.findViewById(R.id.camera_search_history_view);
            mSearchHistoryAdapter = new SearchHistoryAdapter(mContext, new ArrayList<String>());
            mSearchHistoryAdapter.setHaveDataStatusChangeListener(this);
            mSearchHistoryListView.setAdapter(mSearchHistoryAdapter);
            if (mCameraSearchPresent != null) {
                mSearchHistoryAdapter.notifyDataSetChanged(mCameraSearchPresent.getSearchHistoryList());
            }
            mSearchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mSearchHistoryAdapter != null) {
                        // setText fires onTextChanged and afterTextChanged. With non-empty text
                        // these hide the history layout, and then the search runs. Unlike the
                        // keyboard search, this path does not record the text in history again.
                        mSearchTextEdT.setText((String) mSearchHistoryAdapter.getItem(position));
                        searchCameraAndShow();
                    }
                }
            });

            if (((Activity) mContext).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mSearchHistoryListView.setDivider(ContextCompat.getDrawable(mContext, R.color.resource_search_land_divideLine_color));
                mSearchHistoryListView.setDividerHeight(1);
                v.findViewById(R.id.camera_search_history_footview_divide_line).setBackground(ContextCompat.getDrawable(mContext, R.color.resource_search_land_divideLine_color));
                v.findViewById(R.id.camera_search_history_top_divide_line).setBackground(ContextCompat.getDrawable(mContext, R.color.resource_search_land_divideLine_color));
            }
        }
    }

    /**
     * Opens the waiting dialog, resets the config and searches with the trimmed text.
     * updateCameraData later closes the dialog.
     */
    private void searchCameraAndShow() {
        /*显示等待对话框*/
        showWaitingDialog();
        if (mCameraSearchPresent != null) {
            if (searchConfig == null) {
                searchConfig = new SearchConfig();
            }
            searchConfig.initSearchConfig();
            searchConfig.setSearchText(mSearchTextEdT.getText().toString().trim());
            mCameraSearchPresent.searchCameraByText(searchConfig);
        }
    }

    /**
     * Static factory that does the same as the constructor. createShowDialog still has to be
     * called to show anything.
     */
    public static CameraSearchDialog build(Context context, View standView, OnResourceClickListener onResourceClickListener) {
        return new CameraSearchDialog(context, standView, onResourceClickListener);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Cancel and back both hide the keyboard before dismissing, because dismissInputSoft reads
        // the focused view from the still-open dialog.
        if (viewId == R.id.camera_search_cancel_btn) {
            dismissInputSoft();
            mCameraSearchDialog.dismiss();
        } else if (viewId == R.id.resource_search_clear_button) {
            mSearchTextEdT.setText("");
            mSearchCameraListView.setVisibility(View.GONE);
        } else if (viewId == R.id.land_back_btn) {
            if (backClickAction != null) {
                v.post(backClickAction);
            }
            dismissInputSoft();
            mCameraSearchDialog.dismiss();
        } else if (viewId == R.id.camera_delete_search_history_layout) {
            deleteSearchHistory();
        }
    }

    /*隐藏软件盘*/
    private void dismissInputSoft() {
        // If nothing in the dialog has focus, the keyboard is left as it is.
        View view = mCameraSearchDialog.getCurrentFocus();
        InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            view.clearFocus();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Repeats the search from searchCameraAndShow with a fresh config, but without opening the
        // waiting dialog.
        if (mCameraSearchPresent != null) {
            if (searchConfig == null) {
                searchConfig = new SearchConfig();
            }
            searchConfig.initSearchConfig();
            searchConfig.setSearchText(mSearchTextEdT.getText().toString().trim());
            mCameraSearchPresent.searchCameraByText(searchConfig);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Passes the existing config on unchanged, so the presenter continues from the last
        // search.
        if (mCameraSearchPresent != null && searchConfig != null) {
            mCameraSearchPresent.onPullUpToRefresh(searchConfig);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (resourceListViewAdapter != null) {
            /*点击加载更多时position会是下标会越界*/
            if (position != resourceListViewAdapter.getCount() + 1) {
                ControlUnitInfo controlUnitInfo = resourceListViewAdapter.getControlUnitInfo(position);
                // In landscape the back action is posted and the keyboard hidden first. In every
                // orientation the listener is then told and the dialog closed, which triggers
                // onDismiss and saves history.
                if ((view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    if (backClickAction != null) {
                        view.post(backClickAction);
                    }
                    dismissInputSoft();
                }
                if (mOnReResourceClickListener != null) {
                    mOnReResourceClickListener.onResourceClickListener(controlUnitInfo);
                }
                if (mCameraSearchDialog != null && mCameraSearchDialog.isShowing()) {
                    mCameraSearchDialog.dismiss();
                }
            }
        }
    }


    @Override
    public void updateCameraData(List<ControlUnitInfo> cameraInfoList, int method) {
        /*停止刷新 */
        mSearchCameraListView.onRefreshComplete();
        /*dismiss 等待对话框*/
        hideWaitingDialog();
        mSearchCameraListView.setVisibility(View.VISIBLE);
        if (resourceListViewAdapter != null && cameraInfoList != null) {
            // method is forwarded unchanged to the adapter, which uses it when applying the new
            // list.
            resourceListViewAdapter.notifyDataSetChanged(cameraInfoList, method);
        }
    }


    @Override
    public void showCameraInfo(CameraDetailInfo cameraDetailInfo) {
        /*dismiss 等待对话框*/
        hideWaitingDialog();
        /*显示摄像头的详细信息*/
        if (resourceListViewAdapter != null && cameraDetailInfo != null) {
            resourceListViewAdapter.showCameraInfo(cameraDetailInfo);
        }
    }

    @Override
    public void getCameraDetailInfo(String cameraId) {
        /*显示等待对话框*/
        showWaitingDialog();
        if (mCameraSearchPresent != null) {
            mCameraSearchPresent.getCameraDetailInfo(cameraId);
        }
    }

    @Override
    public void showWaitingDialog() {
        // A new waiting dialog is created on every call, and the field keeps only the latest one.
        mWaitingDialog = WaitingDialog.createWaitingDialog(mContext, mContext.getResources().getString(R.string.resource_loading));
        mWaitingDialog.show();
    }

    @Override
    public void showCameraInfoFail() {
        /*dismiss 等待对话框*/
        hideWaitingDialog();
    }

    private void hideWaitingDialog() {
        // Does nothing if no waiting dialog is showing. Otherwise it dismisses the dialog and
        // clears the reference.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /*去掉特殊字符*/
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Removes characters that StringUtil.stringFilter rejects. If the filtered text differs,
        // setText re-enters this listener with text that is already filtered, which matches its
        // own filtered form, so the recursion stops after one extra pass.
        String searchTextChanged = text.toString().trim();
        if (!TextUtils.isEmpty(searchTextChanged)) {
            try {
                String str_filter = StringUtil.stringFilter(searchTextChanged);
                if (!searchTextChanged.equals(str_filter)) {
                    mSearchTextEdT.setText(str_filter);
                }
            } catch (PatternSyntaxException e) {
                // If the filter's pattern fails, the text is kept unfiltered.
                e.printStackTrace();
            }
        }
        // Moves the cursor to the end after every change, including the replacement made by the
        // filter.
        mSearchTextEdT.setSelection(mSearchTextEdT.length());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty: the results are cleared and the history layout
        // reappears with a reloaded list.
        if (TextUtils.isEmpty(s.toString().trim()) && resourceListViewAdapter != null) {
            resourceListViewAdapter.clearAdapter();
            mSearchHistoryLayout.setVisibility(View.VISIBLE);
            if (mSearchHistoryAdapter != null && mCameraSearchPresent != null) {
                List<String> searchHistoryStringList = mCameraSearchPresent.getSearchHistoryList();
                mSearchHistoryAdapter.notifyDataSetChanged(searchHistoryStringList);
            }
        } else {
            // Any non-empty text hides the history layout whether or not a search has run.
            mSearchHistoryLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void haveDataStatus() {
        // Reads mRootView, so this depends on createShowDialog having run before the history
        // adapter reports data.
        if (mFootDeleteSearchHistoryView == null) {
            mFootDeleteSearchHistoryView = mRootView.findViewById(R.id.camera_delete_search_history_layout);
        }
        mFootDeleteSearchHistoryView.setVisibility(View.VISIBLE);
        // Clicks go to onClick, which calls deleteSearchHistory.
        mFootDeleteSearchHistoryView.setOnClickListener(this);
    }

    @Override
    public void noDataStatus() {
        // Does nothing if the footer was never shown.
        if (mFootDeleteSearchHistoryView != null) {
            mFootDeleteSearchHistoryView.setVisibility(View.GONE);
        }
    }

    private void deleteSearchHistory() {
        if (mCameraSearchPresent != null) {
            // Clears the presenter's history first, then the adapter's displayed copy.
            mCameraSearchPresent.clearData();
            if (mSearchHistoryAdapter != null) {
                mSearchHistoryAdapter.clearData();
            }
        }
    }

    private void updateSearchHistoryContent() {
        if (mCameraSearchPresent != null) {
            // Records the trimmed text. This is called only from the keyboard search action.
            mCameraSearchPresent.updateSearchHistoryList(mSearchTextEdT.getText().toString().trim());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether from cancel, back or an item click, so the history is
        // saved on each of those paths.
        if (mCameraSearchPresent != null) {
            mCameraSearchPresent.saveSearchHistory();
        }
    }
}

/*
 * Activity that shows a pull-to-refresh list of messages and hands all loading, searching, marking
 * and deleting to MsgListPresent, which reports back through the IMsgListView callbacks
 * (refreshMsgListSuccess, loadMoreMsgListSuccess, msgListRequestFail and others). The screen moves
 * between a normal list, a state entered through changeToSearchMsgByTimeStatus after picking a
 * calendar date (presenter method 1), and an edit state (adapter status 1) with bottom read/delete
 * buttons. Pushed messages come in through a broadcast receiver and go to the presenter. The
 * receiver is unregistered while the PM message screen is open and registered again when it
 * returns. Back leaves the date search first, then the edit state, and otherwise broadcasts the
 * unread total and closes.
 */
package com.ixvivel.message.msglist.amlist.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.message.R;
import com.ixvivel.message.base.Constants;
import com.ixvivel.message.base.DismissCaldroidFragment;
import com.ixvivel.message.base.pulltorefreshweight.PinnedSectionAndSwipeListView;
import com.ixvivel.message.base.pulltorefreshweight.PullToRefreshBase;
import com.ixvivel.message.base.pulltorefreshweight.PullToRefreshListView;
import com.ixvivel.message.detail.view.MsgDetailActivityOfAlarm;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageItem;
import com.ixvivel.message.msglist.amlist.present.MsgListPresent;
import com.ixvivel.message.msglist.amlist.view.adapter.MsgListAdapter;
import com.ixvivel.message.msglist.amlist.view.intf.IMsgListView;
import com.ixvivel.message.msglist.amlist.view.intf.MsgListEditListener;
import com.ixvivel.message.msglist.pmlist.view.MsgListOfPMActivity;
import com.ixvivel.message.search.view.SearchActivity;
import com.ixvivel.message.utils.DateUtil;
import com.ixvivel.message.utils.SystemUtil;
import com.ixvivel.message.utils.ToastUtil;
import com.ixvivel.message.utils.TransFormUtil;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Receives pull-up and pull-down refresh events, scroll-direction changes, view and row clicks,
 * edit-fragment choices and presenter results, and turns each into view changes or presenter
 * calls.
 */
public class MsgListActivity extends AppCompatActivity implements
        PullToRefreshBase.OnRefreshListener2<PinnedSectionAndSwipeListView>,
        PinnedSectionAndSwipeListView.OnScrollDirectionChangeListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        MsgListEditListener, IMsgListView {
    private static final String TAG = "MsgListActivity";

    private ImageButton mTopLeftBtn;

    /**
     * Opens the edit pop-up. It starts disabled and is enabled only once a first load result
     * arrives, whether success or failure.
     */
    private LinearLayout mTopRightBtn;

    /**
     * Visible only in the edit state. A click selects all rows, and haveSelectAll and noSelectAll
     * switch its label.
     */
    private TextView mTopRightCancelBtn;

    private TextView mTopTitleText;

    /**
     * These bottom edit views are looked up lazily in changeToEditActivity, so they stay null
     * until the edit state is first entered.
     */
    private LinearLayout mEditDeleteMsgBtn;

    private LinearLayout mEditCheckMsgBtn;

    private LinearLayout mBottomEditLayout;

    private TextView mEditDeleteMsgTv;
    private TextView mEditReadMsgTv;

    private MsgListAdapter mMsgListAdapter;

    private PullToRefreshListView mPullToRefreshListView;

    private PinnedSectionAndSwipeListView mListView;

    /**
     * Search row that is added as the list's top view. It is hidden during a date search and shown
     * again by a refresh or when the search is left.
     */
    private View mEditTextLayout;

    //when Adapter has no data Show
    private LinearLayout mMsgListEmptyView;
    private ImageView mMsgListResultIv;
    private TextView mMsgListResultTv;

    /**
     * The calendar button is disabled while its dialog is open and enabled again in the listener's
     * onDismiss. The scroll-to-top button and the bottom divider are shown alternately.
     */
    private ImageButton mCalendarBtn;
    private ImageButton mScrollToTopBtn;
    private ImageView mBottomDivideView;

    /**
     * Null whenever no receiver is registered. registerMsgPushReceiver uses this to avoid
     * registering twice.
     */
    private BroadcastReceiver mReceiver;

    private MsgListPresent mMsgListPresent;

    /**
     * At most one wait dialog is kept, because showWaitDialog dismisses any earlier one before
     * creating a new one.
     */
    private Dialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        // Views must exist before initData, because getMsgList shows a dialog and the presenter's
        // callbacks change these views.
        initView();
        initData();
    }

    private void initData() {
        registerMsgPushReceiver();
        mMsgListPresent = new MsgListPresent(this, this);
        getMsgList();
    }

    /**
     * Calling this again is a no-op while a receiver is registered. The permission argument means
     * only senders holding that permission can deliver the MSG_JSON_STR action. With no handler
     * given, onReceive runs on the main thread.
     */
    private void registerMsgPushReceiver() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                parseReceiveInfo(intent);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MSG_JSON_STR");
        registerReceiver(mReceiver, intentFilter, "com.lordetor.permission.MESSAGE", null);
    }

    /**
     * Passes the string extra stored under the same key as the action to the presenter. Intents
     * with any other action are ignored.
     */
    private void parseReceiveInfo(Intent intent) {
        if (intent != null && "MSG_JSON_STR".equals(intent.getAction()
        )) {
            if (mMsgListPresent != null) {
                mMsgListPresent.parsePushMsgInfo(intent.getStringExtra("MSG_JSON_STR"));
            }
        }
    }

    private void unregisterMessageReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            // Clearing the field lets registerMsgPushReceiver register again after returning from
            // the PM screen, and makes a second call from onDestroy harmless.
            mReceiver = null;
        }
    }

    private void getMsgList() {
        // The dialog shown here is dismissed in refreshMsgListSuccess or in msgListRequestFail.
        showWaitDialog();
        if (mMsgListPresent != null) {
            mMsgListPresent.getMsgList();
        }
    }

    private void initView() {
        initStatusBar();

        mTopRightBtn = (LinearLayout) findViewById(R.id.title_right_btn);
        mTopRightBtn.setOnClickListener(this);
        mTopRightBtn.setEnabled(false);

        mTopRightCancelBtn = (TextView) findViewById(R.id.top_title_right_cancel);
        mTopRightCancelBtn.setOnClickListener(this);

        mTopLeftBtn = (ImageButton) findViewById(R.id.title_left_btn);
        mTopLeftBtn.setOnClickListener(this);

        mTopTitleText = (TextView) findViewById(R.id.top_title_text);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.msgList_listview);
        // BOTH allows pull-down refresh and pull-up load-more. The failure path narrows this to
        // PULL_FROM_START and widens it again only when more rows can be loaded.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
        // Scroll-direction callbacks and the swipe on/off switch belong to this inner list, not to
        // the pull-to-refresh wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setOnScrollDirectionChangeListener(this);
        initMsgListAdapter(mListView);
        //one line layout to searching
        mEditTextLayout = this.findViewById(R.id.top_edit_text_layout);
        mEditTextLayout.setOnClickListener(this);
        mListView.addTopView(mEditTextLayout);

        mCalendarBtn = (ImageButton) findViewById(R.id.msg_calendar_btn);
        mCalendarBtn.setOnClickListener(this);

        mBottomDivideView = (ImageView) findViewById(R.id.margin_bottom_divide_view);

        mScrollToTopBtn = (ImageButton) findViewById(R.id.msg_scrollToTop_btn);
        mScrollToTopBtn.setOnClickListener(this);
        initEmptyView();
    }

    /**
     * On KitKat only the translucent status flag applies. On Lollipop and later that flag is
     * cleared again, and the layout is drawn behind a transparent status bar instead.
     */
    private void initStatusBar() {
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                            //防止系统栏隐藏时内容区域大小发生变化
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            //这个属性的意思是：Activity只是对内容进行全屏显示，但不隐藏其它系统窗口，比如状态栏和底部导航栏的标志位。

                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //需要设置这个才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Inflated without a parent, so the view appears only once it is passed to setEmptyView. Its
     * click handler retries only when the view is enabled, which is true for the failure page and
     * false for the empty page.
     */
    private void initEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.msg_list_empty_layout, null, false);
        mMsgListEmptyView = (LinearLayout) emptyView.findViewById(R.id.msg_list_empty_layout);
        mMsgListEmptyView.setOnClickListener(this);
        mMsgListResultIv = (ImageView) emptyView.findViewById(R.id.msg_list_fail_iv);
        mMsgListResultTv = (TextView) emptyView.findViewById(R.id.msg_list_fail_tv);
    }

    private void initMsgListAdapter(PinnedSectionAndSwipeListView listView) {
        mMsgListAdapter = new MsgListAdapter(this, this);
        listView.setAdapter(mMsgListAdapter);
    }

    /**
     * Scrolling up hides the scroll-to-top button and shows the divider. Checking visibility first
     * avoids setting the same state again on every scroll event.
     */
    @Override
    public void scrollUp() {
        if (mScrollToTopBtn.getVisibility() != View.GONE) {
            mScrollToTopBtn.setVisibility(View.GONE);
            mBottomDivideView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void scrollDown() {
        if (mScrollToTopBtn.getVisibility() != View.VISIBLE) {
            mScrollToTopBtn.setVisibility(View.VISIBLE);
            mBottomDivideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void haveScrollToTop() {
        if (mScrollToTopBtn.getVisibility() != View.GONE) {
            mScrollToTopBtn.setVisibility(View.GONE);
            mBottomDivideView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshMsgListSuccess(List<MessageItem> messageItemList,int mGetMsgMethod) {
        dismissWaitDialog();
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.onRefreshComplete();
        mTopRightBtn.setEnabled(true);
        if (mEditTextLayout.getVisibility() != View.VISIBLE) {
            mEditTextLayout.setVisibility(View.VISIBLE);
        }
        //show calendarBtn when need
        if (mCalendarBtn.getVisibility() != View.VISIBLE && mMsgListAdapter != null && mMsgListAdapter.getAdapterStatus() != 1) {
            mCalendarBtn.setVisibility(View.VISIBLE);
            mBottomDivideView.setVisibility(View.VISIBLE);
        }
        if ((messageItemList == null || messageItemList.isEmpty()) && mGetMsgMethod == 1) {
            msgListRequestFail(Constants.ErrorType.GET_MSG_LIST, Constants.NO_DATA);
        } else if (mMsgListAdapter != null) {
            if (mMsgListPresent != null) {
                // PM messages and their unread count are given to the adapter before the main list
                // is refreshed.
                List<MessageInfo> messageInfoListOfPM = mMsgListPresent.getMessageItemListOfPM();
                if (messageInfoListOfPM != null && messageInfoListOfPM.size() > 0) {
                    mMsgListAdapter.setUnreadPmMsgCount(mMsgListPresent.getUnreadPmMsgCount());
                    mMsgListAdapter.addPmMsg(messageInfoListOfPM);
                }
            }
            // ensure msg method,otherwise adapter has error data.
            if (mGetMsgMethod == mMsgListAdapter.getMsgMethod()) {
                mMsgListAdapter.refreshMsgListSuccess(messageItemList);
            }
        }
    }

    @Override
    public void loadMoreMsgListSuccess(List<MessageItem> messageItemList,int mGetMsgMethod) {
        mPullToRefreshListView.onRefreshComplete();
        if (mMsgListAdapter != null && mGetMsgMethod == mMsgListAdapter.getMsgMethod()) {
            mMsgListAdapter.loadMoreMsgListSuccess(messageItemList);
        }
    }

    @Override
    public void deleteMsgSuccess() {

    }

    @Override
    public void msgListRequestFail(final int errorType, final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                mPullToRefreshListView.onRefreshComplete();
                //set mode is only can pull from top
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mTopRightBtn.setEnabled(true);
                // NO_DATA from any other request type, such as load-more, keeps BOTH. From a
                // search pull-down or the main list load, it shows the empty page.
                if (errorCode == Constants.NO_DATA) {
                    if (errorType != Constants.ErrorType.SEARCH_MSG_PULL_DOWN && errorType != Constants.ErrorType.GET_MSG_LIST) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        changeToEmptyActivity();
                    }
                } else {
                    // Other errors show a toast. If the adapter already holds rows, load-more
                    // stays possible; otherwise the clickable failure page is shown.
                    String contentDescribe = TransFormUtil.getErrorDecByCode(MsgListActivity.this, errorCode);
                    ToastUtil.showToast(MsgListActivity.this, contentDescribe);
                    if (mMsgListAdapter != null && mMsgListAdapter.getCount() > 0) {
                        //if localData and netData > 0 ,can load more.
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        changeToFailActivity();
                    }
                }
            }
        });
    }

    /**
     * Enabling the page lets the msg_list_empty_layout branch of onClick hide it and start a new
     * refresh.
     */
    private void changeToFailActivity() {
        mMsgListEmptyView.setVisibility(View.VISIBLE);
        mMsgListResultIv.setBackgroundResource(R.mipmap.msg_list_get_failure);
        mMsgListResultTv.setText(getResources().getString(R.string.msg_list_fail_describe));
        mMsgListEmptyView.setEnabled(true);
        mPullToRefreshListView.setEmptyView(mMsgListEmptyView);
    }

    /**
     * Disabled, so tapping the empty page does not retry. A pull-down still works because the mode
     * is PULL_FROM_START.
     */
    private void changeToEmptyActivity() {
        mMsgListEmptyView.setVisibility(View.VISIBLE);
        mMsgListEmptyView.setEnabled(false);
        mMsgListResultIv.setBackgroundResource(R.mipmap.msg_list_empty);
        mMsgListResultTv.setText(getResources().getString(R.string.msg_list_empty_describe));
        mPullToRefreshListView.setEmptyView(mMsgListEmptyView);
    }

    @Override
    public void deleteMsgByID(String msgId) {
        if (mMsgListPresent != null) {
            mMsgListPresent.deleteMsgOneByOne(msgId);
        }
    }

    @Override
    public void checkMsgSuccess() {

    }

    @Override
    public void changeToSearchMsgByTimeStatus(String formatDate) {
        if (mEditTextLayout.getVisibility() != View.GONE) {
            mEditTextLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(formatDate)) {
            mTopTitleText.setText(String.format("%s%s", formatDate, getResources().getString(R.string.msg_list_title)));
        }
        if (mMsgListAdapter != null) {
            mMsgListAdapter.changeToSearchMsgStatus();
        }
        if (mMsgListEmptyView != null) {
            mMsgListEmptyView.setVisibility(View.GONE);
        }
        mTopRightBtn.setVisibility(View.GONE);
        mPullToRefreshListView.getRefreshableView().setIsCanSwipe(false);
        mPullToRefreshListView.setEmptyView(null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (mMsgListPresent != null) {
            mMsgListPresent.pullToRefreshMsgList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (mMsgListPresent != null && mMsgListAdapter != null) {
            MessageInfo messageInfo = mMsgListAdapter.getLastMsgInfo();
            mMsgListPresent.pullToLoadMoreMsgList(messageInfo);
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_right_btn) {
            showEditPopWindow();
        } else if (i == R.id.top_title_right_cancel) {
            mMsgListAdapter.selectAll();
        } else if (i == R.id.title_left_btn) {
            exitActivityOrSearchStatus();
        } else if (i == R.id.edit_check_msg) {
            if (mMsgListAdapter != null && mMsgListPresent != null) {
                mMsgListPresent.checkMsgs(mMsgListAdapter.getSelectMsgIDs());
                mMsgListAdapter.checkMsgSuccess();
            }
        } else if (i == R.id.edit_delete_msg) {
            if (mMsgListAdapter != null && mMsgListPresent != null) {
                mMsgListPresent.deleteMsgs(mMsgListAdapter.getSelectMsgIDs());
                mMsgListAdapter.deleteMsgSuccess();
                // After deleting, the Back path runs. Which of its branches applies depends on the
                // adapter and presenter state after deleteMsgSuccess.
                exitActivityOrSearchStatus();
            }
        } else if (i == R.id.top_edit_text_layout) {
            goToSearchActivity();
        } else if (i == R.id.msg_calendar_btn) {
            // Disabling the button stops a double tap from opening a second calendar dialog before
            // onDismiss enables it again.
            mCalendarBtn.setEnabled(false);
            showCalendarDialog();
        } else if (i == R.id.msg_scrollToTop_btn) {
            if (mScrollToTopBtn.getVisibility() != View.GONE) {
                mScrollToTopBtn.setVisibility(View.GONE);
                mBottomDivideView.setVisibility(View.VISIBLE);
            }
            mListView.setSelection(0);
        } else if (i == R.id.msg_list_empty_layout) {
            mMsgListEmptyView.setVisibility(View.GONE);
            mPullToRefreshListView.setEmptyView(null);
            mPullToRefreshListView.setRefreshing();
        }
    }

    /**
     * Today's date is drawn in white. If the presenter has a selected date, the dialog opens on
     * that month and highlights the date. Calendar.MONTH is zero-based, so January (0) is passed
     * as month 1.
     */
    private void showCalendarDialog() {
        final CaldroidFragment dialogCaldroidFragment = new DismissCaldroidFragment();
        dialogCaldroidFragment.setCaldroidListener(caldroidListener);
        Bundle bundle = new Bundle();
        dialogCaldroidFragment.setTextColorForDate(R.color.white, new Date(DateUtil.getToday().getTimeInMillis()));
        if (mMsgListPresent != null) {
            Calendar selCalendar = mMsgListPresent.getSelectCalendar();
            if (selCalendar != null) {
                bundle.putInt("month", selCalendar.get(Calendar.MONTH) + 1);
                bundle.putInt("year", selCalendar.get(Calendar.YEAR));
                dialogCaldroidFragment.setBackgroundDrawableForDate(ContextCompat.getDrawable(this, R.mipmap.select_date), new Date(selCalendar.getTimeInMillis()));
                dialogCaldroidFragment.setTextColorForDate(R.color.white, new Date(selCalendar.getTimeInMillis()));
                dialogCaldroidFragment.setCalendarDate(new Date(selCalendar.getTimeInMillis()));
            }
        }
        dialogCaldroidFragment.setArguments(bundle);
        dialogCaldroidFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
    }

    /**
     * Picking a date converts it to a Calendar, shows the wait dialog and starts the presenter's
     * date search. onDismiss keeps the parent's behaviour and enables the calendar button again.
     */
    final CaldroidListener caldroidListener = new DismissCaldroidFragment.Listener() {
        @Override
        public void onSelectDate(Date date, View view) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (mMsgListPresent != null) {
                showWaitDialog();
                mMsgListPresent.searchMsgByTime(calendar);
            }
        }

        @Override
        public void onDismiss() {
            super.onDismiss();
            mCalendarBtn.setEnabled(true);
        }
    };

    /**
     * Dismissing first means a second call does not leave an earlier dialog on screen with no
     * reference to it.
     */
    private void showWaitDialog(){
        dismissWaitDialog();
        mWaitDialog = ToastUtil.createWaitingDialog(this, "");
        mWaitDialog.show();
    }

    private void dismissWaitDialog(){
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * When the search screen returns, onActivityResult starts a pull-down-only refresh, whatever
     * the result.
     */
    private void goToSearchActivity() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivityForResult(intent, Constants.GO_TO_SEARCH_ACTIVITY);
    }

    /**
     * Passes the adapter's AM message count to the edit fragment under MSG_LIST_COUNT.
     */
    private void showEditPopWindow() {
        MsgListEditFragment msgListEditFragment = new MsgListEditFragment();
        Bundle bundle = new Bundle();
        if (mMsgListAdapter != null) {
            bundle.putInt("MSG_LIST_COUNT", mMsgListAdapter.getAmMsgCount());
        }
        msgListEditFragment.setArguments(bundle);
        msgListEditFragment.show(getSupportFragmentManager(), "MSG_EDIT_DIALOG_FRAGMENT");
    }

    @Override
    public void editMsgList() {
        if (mMsgListAdapter != null) {
            changeToEditActivity();
            mMsgListAdapter.changeToEditStatus();
        }
    }

    @Override
    public void shieldMsg() {
        SystemUtil.setPhoneMute(this);
    }

    @Override
    public void unShieldMsg() {
        SystemUtil.setPhoneUnMute(this);
    }

    /**
     * The bottom views are looked up only once. Read and delete start disabled until
     * haveSelectItem enables them. Swipe is turned off while rows are being selected.
     */
    private void changeToEditActivity() {
        mTopTitleText.setText(getResources().getString(R.string.edit_msg_title_text));
        mTopRightCancelBtn.setVisibility(View.VISIBLE);
        mTopRightBtn.setVisibility(View.GONE);
        mCalendarBtn.setVisibility(View.GONE);
        if (mBottomEditLayout == null) {
            mBottomEditLayout = (LinearLayout) findViewById(R.id.bottom_edit_layout);

            mEditDeleteMsgBtn = (LinearLayout) findViewById(R.id.edit_delete_msg);
            mEditDeleteMsgTv = (TextView) findViewById(R.id.edit_delete_msg_tv);
            mEditDeleteMsgBtn.setOnClickListener(this);
            mEditDeleteMsgBtn.setEnabled(false);

            mEditCheckMsgBtn = (LinearLayout) findViewById(R.id.edit_check_msg);
            mEditReadMsgTv = (TextView) findViewById(R.id.edit_msg_read_tv);
            mEditCheckMsgBtn.setOnClickListener(this);
            mEditCheckMsgBtn.setEnabled(false);
        }
        mBottomEditLayout.setVisibility(View.VISIBLE);
        mListView.setIsCanSwipe(false);
    }

    @Override
    public void changeToNormalActivity(String title) {
        if (mMsgListAdapter != null) {
            mMsgListAdapter.changeToNormalStatus();
        }
        mTopTitleText.setText(title);
        mTopLeftBtn.setVisibility(View.VISIBLE);
        mTopRightCancelBtn.setVisibility(View.GONE);
        mTopRightBtn.setVisibility(View.VISIBLE);
        mCalendarBtn.setVisibility(View.VISIBLE);
        if (mBottomEditLayout != null) {
            mBottomEditLayout.setVisibility(View.GONE);
        }
        mListView.setIsCanSwipe(true);
    }

    @Override
    public void haveSelectAll() {
        mTopRightCancelBtn.setText(getResources().getString(R.string.top_title_right_cancel_selectAll));
    }

    @Override
    public void noSelectAll() {
        mTopRightCancelBtn.setText(getResources().getString(R.string.top_title_right_selectAll));
    }

    @Override
    public void notifyPushMsgInfo(MessageInfo messageInfo) {
        if (mMsgListAdapter != null && mMsgListPresent != null) {
            mMsgListAdapter.setUnreadPmMsgCount(mMsgListPresent.getUnreadPmMsgCount());
            mMsgListAdapter.notifyPushMsgInfo(messageInfo);
        }
    }

    @Override
    public void haveSelectItem() {
        mEditCheckMsgBtn.setEnabled(true);
        mEditDeleteMsgBtn.setEnabled(true);
        mEditDeleteMsgTv.setTextColor(ContextCompat.getColorStateList(getApplicationContext(), R.drawable.edit_shield_tip_text_bg));
        mEditReadMsgTv.setTextColor(ContextCompat.getColorStateList(getApplicationContext(), R.drawable.edit_shield_tip_text_bg));
        Drawable drawable_shield = ContextCompat.getDrawable(getApplicationContext(), R.drawable.delete_msg_bg);
        drawable_shield.setBounds(0,0, drawable_shield.getMinimumWidth(), drawable_shield.getMinimumHeight());
        mEditDeleteMsgTv.setCompoundDrawables(drawable_shield, null , null, null);
        Drawable drawable_read = ContextCompat.getDrawable(getApplicationContext(), R.drawable.read_msg_bg);
        drawable_read.setBounds(0,0, drawable_read.getMinimumWidth(), drawable_read.getMinimumHeight());
        mEditReadMsgTv.setCompoundDrawables(drawable_read, null , null, null);
    }

    @Override
    public void noSelectItem() {
        if ( mBottomEditLayout!= null) {
            mEditCheckMsgBtn.setEnabled(false);
            mEditDeleteMsgBtn.setEnabled(false);
            mEditDeleteMsgTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_b9));
            mEditReadMsgTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_b9));
            Drawable drawable_shield_disable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.delete_nor_disable);
            drawable_shield_disable.setBounds(0,0, drawable_shield_disable.getMinimumWidth(), drawable_shield_disable.getMinimumHeight());
            mEditDeleteMsgTv.setCompoundDrawables(drawable_shield_disable, null , null, null);
            Drawable drawable_read_disable = ContextCompat.getDrawable(getApplicationContext(), R.mipmap.read_nor_disable);
            drawable_read_disable.setBounds(0,0, drawable_read_disable.getMinimumWidth(), drawable_read_disable.getMinimumHeight());
            mEditReadMsgTv.setCompoundDrawables(drawable_read_disable, null , null, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMsgListAdapter != null) {
            if (mMsgListAdapter.getAdapterStatus() == 1) {
                //No Swipe ListView
                if (position > 1) {
                    mMsgListAdapter.selectMsg(position - 1);
                }
            } else if(mMsgListAdapter.getAdapterStatus() == 0){
                //有个人消息
                if (position == 1) {
                    if (mMsgListAdapter.isHavePmMsg()) {
                        gotoPmMsgListActivity(mMsgListAdapter.getMessageInfo(position - 1));
                    }
                } else if(position > 1) {
                    goToMsgDetailActivity(mMsgListAdapter.getMessageInfo(position - 1));
                }
            }
        }
    }

    /**
     * The receiver is unregistered while the PM screen is in front, and onActivityResult registers
     * it again whatever the result. The message is used only for the null check.
     */
    private void gotoPmMsgListActivity(MessageInfo messageInfo){
        if (mMsgListPresent != null && messageInfo != null) {
            unregisterMessageReceiver();
            Intent intent = new Intent(MsgListActivity.this, MsgListOfPMActivity.class);
            intent.putExtra("UNREAD_PM_COUNT", mMsgListPresent.getUnreadPmMsgCount());
            startActivityForResult(intent, Constants.GO_TO_PM_ACTIVITY);
        }
    }

    /**
     * The message travels as the AM extra. A RESULT_OK reply is handled by checkMsg.
     */
    private void goToMsgDetailActivity(MessageInfo item) {
        if (item != null) {
            Intent intent = new Intent(MsgListActivity.this, MsgDetailActivityOfAlarm.class);
            intent.putExtra("AM", item);
            startActivityForResult(intent, Constants.REQUEST_MSG_DETAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_MSG_DETAIL && resultCode == Constants.RESULT_OK) {
            checkMsg(data);
        }else if (requestCode == Constants.GO_TO_PM_ACTIVITY) {
            registerMsgPushReceiver();
            if (data != null) {
                long unReadPmCount = data.getLongExtra("UNREAD_PM_COUNT", 0);
                if(mMsgListPresent != null) {
                    mMsgListPresent.setUnReadPmMsgCount(unReadPmCount);
                }
                if (mMsgListAdapter != null) {
                    mMsgListAdapter.setUnreadPmMsgCount(unReadPmCount);
                    mMsgListAdapter.notifyDataSetChanged();
                }

                MessageInfo messageInfo = (MessageInfo) data.getSerializableExtra("MSG_JSON_STR");
                notifyPushMsgInfo(messageInfo);
            }
        }else if(requestCode == Constants.GO_TO_SEARCH_ACTIVITY){
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullToRefreshListView.setRefreshing();
        }
    }

    /**
     * Lowers the presenter's count and then marks the message read in the adapter. The id is null
     * if the detail screen did not return one.
     */
    private void checkMsg(Intent data) {
        if (data != null) {
            String msgID = data.getStringExtra("MSG_ID");
            if (mMsgListPresent != null) {
                mMsgListPresent.amCountMinus();
            }
            if (mMsgListAdapter != null) {
                mMsgListAdapter.checkMsg(msgID);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissWaitDialog();
        unregisterMessageReceiver();
    }

    @Override
    public void onBackPressed() {
        exitActivityOrSearchStatus();
    }

    /**
     * Branches are tried in order. In the edit state during a date search, the second branch runs,
     * because the first requires an adapter status other than 1. The first branch restores method
     * 0, the title, the search row, swipe and the edit button, clears the selected date, and
     * refreshes from the start.
     */
    private void exitActivityOrSearchStatus() {
        if (mMsgListPresent != null && mMsgListPresent.getMsgMethod() == 1 && mMsgListAdapter != null && mMsgListAdapter.getAdapterStatus() != 1) {
            mPullToRefreshListView.onRefreshComplete();
            mMsgListPresent.setMsgGetMethod(0);
            mTopTitleText.setText(getResources().getString(R.string.msg_list_title));
            mEditTextLayout.setVisibility(View.VISIBLE);
            mPullToRefreshListView.setEmptyView(null);
            mMsgListEmptyView.setVisibility(View.GONE);
            mMsgListAdapter.changeToNormalGetMsgStatus();
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullToRefreshListView.setRefreshing();
            mPullToRefreshListView.getRefreshableView().setIsCanSwipe(true);
            mTopRightBtn.setVisibility(View.VISIBLE);
            mMsgListPresent.clearSelectCalendar();
        } else if (mMsgListAdapter != null && mMsgListAdapter.getAdapterStatus() == 1) {
            mMsgListAdapter.cancelSelectAll();
            if (mMsgListPresent != null) {
                mMsgListPresent.exitEditStatus();
            }
        } else {
            // With no presenter the count is 0, so it is still broadcast. A negative count skips
            // the broadcast, but the activity still closes.
            long totalUnReadMsgCount = (mMsgListPresent == null ? 0 : mMsgListPresent.getTotalUnReadMsgCount());
            if(totalUnReadMsgCount >= 0) {
                Intent intent = new Intent();
                intent.putExtra("TOTAL_UNREAD_MSG_COUNT", totalUnReadMsgCount);
                intent.setAction("TOTAL_UNREAD_MSG_COUNT");
                sendBroadcast(intent);
            }
            super.onBackPressed();
        }
    }
}

package com.ixvivel.message.msglist.pmlist.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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
import com.ixvivel.message.base.pulltorefreshweight.PinnedSectionAndSwipeListView;
import com.ixvivel.message.base.pulltorefreshweight.PullToRefreshBase;
import com.ixvivel.message.base.pulltorefreshweight.PullToRefreshListView;
import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageItem;
import com.ixvivel.message.msglist.pmlist.presenter.PmMsgListPresenter;
import com.ixvivel.message.msglist.pmlist.view.adapter.PmMsgListAdapter;
import com.ixvivel.message.msglist.pmlist.view.intf.IPmMsgListView;
import com.ixvivel.message.utils.ToastUtil;
import com.ixvivel.message.utils.TransFormUtil;

import java.util.List;

/**
 * 私信消息列表页面
 */

public class MsgListOfPMActivity extends AppCompatActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<PinnedSectionAndSwipeListView>, IPmMsgListView, PinnedSectionAndSwipeListView.OnScrollDirectionChangeListener, AdapterView.OnItemClickListener {
    /**********************Variable**************************/
    private PullToRefreshListView mPmPullToRefreshView;
    private PmMsgListAdapter mPmMsgListAdapter;
    private PinnedSectionAndSwipeListView mListView;
    private ImageButton mPmScrollToTopBtn;

    private LinearLayout mMsgListEmptyView;//列表为Empty的时候
    private ImageView mMsgListResultIv;
    private TextView mMsgListResultTv;
    private Dialog mWaitDialog;

    private PmMsgListPresenter mPmMsgListPresenter;
    private long mUnReadPmMsgCount;
    private MessageDetailInfo mPushMessageInfo;
    /**********************Variable**************************/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            finish();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_msg_list);

        initView();
        initData();
    }

    private void initData() {
        showWaitDialog();
        registerMsgPushReceiver();

        Intent intent = getIntent();
        if (intent != null) {
            mUnReadPmMsgCount = intent.getLongExtra("UNREAD_PM_COUNT", 0);
        }
        mPmMsgListPresenter = new PmMsgListPresenter(this, this);
        mPmMsgListPresenter.getPmMsgList();
    }

    private BroadcastReceiver mReceiver;

    /**
     * 注册广播接收器
     */
    private void registerMsgPushReceiver() {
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

    private void parseReceiveInfo(Intent intent) {
        if (intent != null && "MSG_JSON_STR".equals(intent.getAction()) && mPmMsgListPresenter != null) {
            mPmMsgListPresenter.parsePushMsgInfo(intent.getStringExtra("MSG_JSON_STR"));
        }
    }

    private void unregisterMessageReceiver() {
        unregisterReceiver(mReceiver);
    }

    private void initView() {
        //设置沉浸式
        initStatusBar();
        ImageButton pmMsgBackBtn = (ImageButton) findViewById(R.id.pm_msgList_title_left_btn);
        pmMsgBackBtn.setOnClickListener(this);

        mPmPullToRefreshView = (PullToRefreshListView) findViewById(R.id.pm_msgList_listView);
        mPmPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPmPullToRefreshView.setOnRefreshListener(this);
        mPmPullToRefreshView.setOnItemClickListener(this);
        //拿到Listview
        mListView = mPmPullToRefreshView.getRefreshableView();
        mListView.setIsCanSwipe(false);
        mListView.setOnScrollDirectionChangeListener(this);
        //初始化Adapter
        initPmMsgListAdapter(mListView);

        mPmScrollToTopBtn = (ImageButton) findViewById(R.id.pm_msg_scrollToTop_btn);
        mPmScrollToTopBtn.setOnClickListener(this);

        //初始化Empty页面
        initEmptyView();

    }

    private void initEmptyView() {
        View msgListEmptyView = LayoutInflater.from(this).inflate(R.layout.msg_list_empty_layout, null, false);
        mMsgListEmptyView = (LinearLayout) msgListEmptyView.findViewById(R.id.msg_list_empty_layout);
        mMsgListEmptyView.setOnClickListener(this);
        mMsgListResultIv = (ImageView) msgListEmptyView.findViewById(R.id.msg_list_fail_iv);
        mMsgListResultTv = (TextView) msgListEmptyView.findViewById(R.id.msg_list_fail_tv);
    }

    /**
     * 设置状态栏沉浸式
     */
    private void initStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    , WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//内容延伸到状态栏下
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏背景颜色
        }
    }


    private void initPmMsgListAdapter(PinnedSectionAndSwipeListView listView) {
        mPmMsgListAdapter = new PmMsgListAdapter(this, this);
        listView.setAdapter(mPmMsgListAdapter);

    }

    private void showWaitDialog() {
        mWaitDialog = ToastUtil.createWaitingDialog(this, "");
        mWaitDialog.show();
    }

    private void dismissWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pm_msgList_title_left_btn) {
            setResultToMsgListActivity();
            finish();
        } else if (id == R.id.pm_msg_scrollToTop_btn) {
            mListView.setSelection(0);
        } else if (id == R.id.msg_list_empty_layout) {
            mPmPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPmPullToRefreshView.setRefreshing();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (mPmMsgListPresenter != null) {
            mPmMsgListPresenter.pullToRefreshMsgList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (mPmMsgListPresenter != null && mPmMsgListAdapter != null) {
            MessageInfo messageInfo = mPmMsgListAdapter.getLastMsgInfo();
            mPmMsgListPresenter.pullToLoadMoreMsgList(messageInfo);
        }
    }

    /**
     * 获取消息列表成功
     */
    @Override
    public void refreshMsgListSuccess(List<MessageItem> messageItemListOfPM) {
        dismissWaitDialog();
        mPmPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPmPullToRefreshView.onRefreshComplete();//下拉刷新去掉
        if (mPmMsgListAdapter != null) {
            mPmMsgListAdapter.refreshMsgListSuccess(messageItemListOfPM);
        }
    }

    @Override
    public void deletePmMsgByID(String msgId) {
        if (mPmMsgListPresenter != null) {
            mPmMsgListPresenter.deletePmMsgByID(msgId);
        }
    }

    /**
     * 加载更多完成
     */
    @Override
    public void loadMoreMsgListSuccess(List<MessageItem> messageItemList) {
        mPmPullToRefreshView.onRefreshComplete();
        if (mPmMsgListAdapter != null) {
            mPmMsgListAdapter.loadMoreMsgListSuccess(messageItemList);
        }
    }

    /**
     * 请求失败
     */
    @Override
    public void requestError(final int errorType, final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                mPmPullToRefreshView.onRefreshComplete();
                mPmPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                //如果是没有数据的话，tag显示出来
                if (errorCode == Constants.NO_DATA) {
                    if (errorType == Constants.ErrorType.GET_MSG_DETAIL_LIST) {
                        //获取列表时没有数据，显示空列表界面
                        changeToEmptyActivity();
                    } else {
                        mPmPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    //否则都弹toast
                    String contentDescribe = TransFormUtil.getErrorDecByCode(MsgListOfPMActivity.this, errorCode);
                    ToastUtil.showToast(MsgListOfPMActivity.this, contentDescribe);
                    //如果当前完全没有数据
                    if (mPmMsgListAdapter != null && mPmMsgListAdapter.getCount() > 0) {
                        mPmPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        changeToFailActivity();
                    }
                }
            }
        });
    }

    /**
     * 这里是列表为空的界面
     */
    private void changeToEmptyActivity() {
        //SetEmptyView
        mMsgListEmptyView.setVisibility(View.VISIBLE);
        mMsgListEmptyView.setEnabled(false);
        mMsgListResultIv.setBackgroundResource(R.mipmap.msg_list_empty);
        mMsgListResultTv.setText(getResources().getString(R.string.msg_list_empty_describe));
        mPmPullToRefreshView.setEmptyView(mMsgListEmptyView);
    }

    //这里是获取列表失败的界面，点击可重新刷新
    private void changeToFailActivity() {
        //SetEmptyView
        mMsgListEmptyView.setVisibility(View.VISIBLE);
        mMsgListResultIv.setBackgroundResource(R.mipmap.msg_list_get_failure);
        mMsgListResultTv.setText(getResources().getString(R.string.msg_list_fail_describe));
        mMsgListEmptyView.setEnabled(true);
        mPmPullToRefreshView.setEmptyView(mMsgListEmptyView);
    }

    @Override
    public void notifyPushMsgInfo(final MessageDetailInfo messageDetailInfo) {
        if (mPmMsgListAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPushMessageInfo = messageDetailInfo;
                    mPmMsgListAdapter.notifyPushMsgInfo(messageDetailInfo);
                    mUnReadPmMsgCount = mUnReadPmMsgCount + 1;
                }
            });
        }
    }

    @Override
    public void updateUnreadPmCount(long mUnreadPmCount) {
        mUnReadPmMsgCount = mUnreadPmCount;
    }

    /**
     * 向上滚动
     */
    @Override
    public void scrollUp() {
        if (mPmScrollToTopBtn.getVisibility() != View.GONE) {
            mPmScrollToTopBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 向下滚动
     */
    @Override
    public void scrollDown() {
        if (mPmScrollToTopBtn.getVisibility() != View.VISIBLE) {
            mPmScrollToTopBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 滚动到顶部
     */
    @Override
    public void haveScrollToTop() {
        if (mPmScrollToTopBtn.getVisibility() != View.GONE) {
            mPmScrollToTopBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPmMsgListAdapter != null) {
            MessageDetailInfo messageDetailInfo = mPmMsgListAdapter.getMessageDetailInfo(position - 1);
            if (messageDetailInfo != null) {
                gotoPmMsgDetatil(messageDetailInfo);
                if (!messageDetailInfo.isChecked()) {
                    mUnReadPmMsgCount--;
                }
                if (mPmMsgListPresenter != null) {
                    mPmMsgListPresenter.checkPmMsg(messageDetailInfo.getMsgId());
                }
            }
        }
    }

    private void gotoPmMsgDetatil(MessageDetailInfo messageDetailInfo) {
        Intent intent = new Intent(MsgListOfPMActivity.this, PmDetailMsgActivity.class);
        intent.putExtra("PM_MSG_DETAIL", messageDetailInfo);
        startActivityForResult(intent, Constants.REQUEST_MSG_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_MSG_DETAIL) {
            if (resultCode == Constants.RESULT_OK) {
                if (data != null) {
                    if (mPmMsgListAdapter != null) {
                        mPmMsgListAdapter.checkMsg(data.getStringExtra("MSG_ID"));
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        dismissWaitDialog();
        unregisterMessageReceiver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResultToMsgListActivity();
        super.onBackPressed();
    }

    private void setResultToMsgListActivity() {
        if (mUnReadPmMsgCount >= 0) {
            Intent intent = new Intent();
            intent.putExtra("UNREAD_PM_COUNT", mUnReadPmMsgCount);
            intent.putExtra("MSG_JSON_STR", mPushMessageInfo);
            setResult(Constants.RESULT_OK, intent);
        }
    }
}

/*
 * Searches messages by a typed keyword and shows either the saved search history or the matching
 * results. While the search box is empty, the history list is shown; once it holds text, the
 * pull-to-refresh result list takes its place. A search starts from the keyboard's search key or a
 * tap on a history entry. It shows a wait dialog and hands the trimmed text to SearchMsgPresenter,
 * which was given this activity as its view; refreshMsgListSuccess, loadMoreMsgListSuccess and
 * msgListRequestFail then update the list and its pull mode. History is updated after keyboard
 * searches and saved through the presenter in onDestroy, and tapping a result opens the detail
 * screen.
 */
package com.ixvivel.message.search.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.message.R;
import com.ixvivel.message.base.Constants;
import com.ixvivel.message.base.pulltorefreshweight.PinnedSectionAndSwipeListView;
import com.ixvivel.message.base.pulltorefreshweight.PullToRefreshBase;
import com.ixvivel.message.base.pulltorefreshweight.PullToRefreshListView;
import com.ixvivel.message.detail.view.MsgDetailActivityOfAlarm;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageItem;
import com.ixvivel.message.msglist.amlist.view.adapter.MsgListAdapter;
import com.ixvivel.message.msglist.amlist.view.intf.IMsgListView;
import com.ixvivel.message.search.presenter.SearchMsgPresenter;
import com.ixvivel.message.search.view.adapter.HaveDataStatusChangeListener;
import com.ixvivel.message.search.view.adapter.SearchHistoryAdapter;
import com.ixvivel.message.utils.StringUtil;
import com.ixvivel.message.utils.ToastUtil;
import com.ixvivel.message.utils.TransFormUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Acts as its own listener for pull gestures, list taps, text edits, clicks and history-adapter
 * status, and as the view the presenter reports to; many IMsgListView callbacks have empty bodies
 * here.
 */
public class SearchActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<PinnedSectionAndSwipeListView>,
        AdapterView.OnItemClickListener, IMsgListView, TextWatcher, View.OnClickListener, HaveDataStatusChangeListener {

    private static final String TAG = "SearchActivity";

    private MsgListAdapter mMsgListAdapter;

    private Dialog mWaitDialog;

    private SearchMsgPresenter mSearchMsgPresenter;

    private LinearLayout mSearchHistoryLayout;

    private SearchHistoryAdapter mSearchHistoryAdapter;

    private ListView mSearchHistoryListView;

    private LinearLayout mSearchClearBtn;

    private EditText mSearchEditT;

    private PullToRefreshListView mPullToRefreshListView;

    private LinearLayout mMsgListEmptyView;

    private ImageView mMsgListResultIv;

    private TextView mMsgListResultTv;

    private View mFootDeleteSearchHistoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated instance is finished at once, but finish does not stop this method, so setup
        // below still runs and the fields exist while it closes.
        if (savedInstanceState != null) {
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_layout);
        initData();
        initView();
    }


    private void initData() {
        // Must run before initView, since initSearchHistoryWeight reads the first history list
        // from this presenter.
        mSearchMsgPresenter = new SearchMsgPresenter(this, this);
    }

    private void initView() {
        mSearchEditT = (EditText) findViewById(R.id.msg_search_editText);
        mSearchEditT.addTextChangedListener(this);
        mSearchEditT.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty search text consumes the action
                boolean result = true;
                if (!TextUtils.isEmpty(mSearchEditT.getText().toString().trim())) {
                    // With text present, only the search action runs a search; other actions
                    // return false so the editor handles them as usual.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        hideSoftInput();
                        searchMsg();
                        // Only keyboard searches add to history; tapping a history entry searches
                        // without calling this.
                        updateSearchHistoryContent();
                    } else {
                        result = false;
                    }
                }
                return result;
            }
        });

        mSearchClearBtn = (LinearLayout) findViewById(R.id.msg_search_clear_button);
        mSearchClearBtn.setOnClickListener(this);
        TextView mSearchCancelBtn = (TextView) findViewById(R.id.msg_search_cancel_btn);
        mSearchCancelBtn.setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.search_list_view);
        // Only pull-down is allowed until a reply arrives; refreshMsgListSuccess switches to BOTH
        // so pull-up can load more.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setOnItemClickListener(this);
        PinnedSectionAndSwipeListView listView = mPullToRefreshListView.getRefreshableView();
        listView.setIsCanSwipe(false);

        initSearchListAdapter(listView);
        initSearchHistoryWeight();
        initEmptyView();
    }

    private void initEmptyView() {
        // Inflated without a parent; it is shown only once changeToEmptyActivity or
        // changeToFailActivity passes it to setEmptyView.
        View msgListEmptyView = LayoutInflater.from(this).inflate(R.layout.msg_list_empty_layout, null, false);
        mMsgListEmptyView = (LinearLayout) msgListEmptyView.findViewById(R.id.msg_list_empty_layout);
        // Taps reach onClick only while the view is enabled, which changeToFailActivity allows for
        // a retry and changeToEmptyActivity does not.
        mMsgListEmptyView.setOnClickListener(this);

        mMsgListResultIv = (ImageView) msgListEmptyView.findViewById(R.id.msg_list_fail_iv);
        mMsgListResultTv = (TextView) msgListEmptyView.findViewById(R.id.msg_list_fail_tv);
    }

    private void updateSearchHistoryContent() {
        if (mSearchMsgPresenter != null) {
            mSearchMsgPresenter.updateSearchHistoryList(mSearchEditT.getText().toString().trim());
        }
    }

    private void initSearchHistoryWeight() {

        mSearchHistoryLayout = (LinearLayout) findViewById(R.id.search_history_layout);
        mSearchHistoryListView = (ListView) findViewById(R.id.search_history_view);


        mSearchHistoryAdapter = new SearchHistoryAdapter(this, new ArrayList<String>());
        mSearchHistoryAdapter.setHaveDataStatusChangeListener(this);
        mSearchHistoryListView.setAdapter(mSearchHistoryAdapter);

        if (mSearchMsgPresenter != null) {
            mSearchHistoryAdapter.notifyDataSetChanged(mSearchMsgPresenter.getSearchHistoryList());
        }

        mSearchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSearchHistoryAdapter != null) {
                    hideSoftInput();
                    // setText fires the text watcher, which hides the history and shows the result
                    // list before searchMsg reads the same text.
                    mSearchEditT.setText((String) mSearchHistoryAdapter.getItem(position));
                    searchMsg();
                }
            }
        });
    }

    /**
     * Hides the keyboard only when some view has focus and the input method is active, then clears
     * that focus.
     */
    private void hideSoftInput() {
        View view = getCurrentFocus();
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            if (im.isActive()) {
                im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                view.clearFocus();
            }
        }
    }


    private void initSearchListAdapter(PinnedSectionAndSwipeListView listView) {
        mMsgListAdapter = new MsgListAdapter(this, this);
        listView.setAdapter(mMsgListAdapter);
    }

    private void searchMsg() {
        if (mSearchMsgPresenter != null) {
            // The dialog stays up until refreshMsgListSuccess or msgListRequestFail dismisses it;
            // loadMoreMsgListSuccess does not touch it.
            showWaitDialog();
            mSearchMsgPresenter.searchMsgByKey(mSearchEditT.getText().toString().trim());
        }
    }

    private void showWaitDialog() {
        mWaitDialog = ToastUtil.createWaitingDialog(this, "");
        mWaitDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already closed, so onDestroy and each
     * result callback can call it freely.
     */
    private void dismissWaitDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
        }
    }

    /**
     * Clears stored history through the presenter, then empties the adapter so the shown list
     * matches; nothing happens without a presenter.
     */
    private void deleteSearchHistory() {
        if (mSearchMsgPresenter != null) {
            mSearchMsgPresenter.clearData();

            if (mSearchHistoryAdapter != null) {
                mSearchHistoryAdapter.clearData();
            }
        }
    }


    private void goToMsgDetailActivity(MessageInfo messageInfo) {
        if (messageInfo != null) {
            Intent intent = new Intent(this, MsgDetailActivityOfAlarm.class);
            intent.putExtra("AM", messageInfo);
            // The reply from the detail screen comes back to onActivityResult under
            // REQUEST_MSG_DETAIL.
            startActivityForResult(intent, Constants.REQUEST_MSG_DETAIL);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position > 1) {
            // List positions are shifted down by one before being handed to the adapter.
            goToMsgDetailActivity(mMsgListAdapter.getMessageInfo((position - 1)));
        }
    }

    @Override
    public void changeToSearchMsgByTimeStatus(String mTitleContent) {

    }

    @Override
    public void changeToNormalActivity(String firstItemTitle) {

    }

    @Override
    public void haveSelectAll() {

    }

    @Override
    public void noSelectAll() {

    }

    @Override
    public void notifyPushMsgInfo(MessageInfo mMessageInfo) {

    }

    @Override
    public void haveSelectItem() {

    }

    @Override
    public void noSelectItem() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (mSearchMsgPresenter != null) {
            // Pull-down reruns the search with the current box text rather than a stored keyword,
            // so edits since the last search take effect.
            mSearchMsgPresenter.refreshMsgByKey(mSearchEditT.getText().toString().trim());
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (mSearchMsgPresenter != null) {
            // Load-more also uses the current box text as the keyword.
            mSearchMsgPresenter.pullToLoadMode(mSearchEditT.getText().toString().trim());
        }
    }

    @Override
    public void refreshMsgListSuccess(List<MessageItem> messageItemList, int mGetMsgMethod) {
        dismissWaitDialog();
        mPullToRefreshListView.onRefreshComplete();
        // Mode becomes BOTH after every reply here; on the empty path msgListRequestFail then
        // resets it to pull-down only.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // A null or empty list goes through the failure path with NO_DATA, so the empty view shows
        // instead of a blank list.
        if (messageItemList == null || messageItemList.isEmpty()) {
            // An empty result is reported as error type 7 with code 201
            msgListRequestFail(Constants.ErrorType.SEARCH_MSG_PULL_DOWN, Constants.NO_DATA);
        } else {
            if (mMsgListAdapter != null) {
                mMsgListAdapter.refreshMsgListSuccess(messageItemList);
            }
        }
    }

    @Override
    public void loadMoreMsgListSuccess(List<MessageItem> messageItemList, int mGetMsgMethod) {
        // Unlike a refresh, the wait dialog is not touched here and the pull mode stays as it was.
        mPullToRefreshListView.onRefreshComplete();
        if (mMsgListAdapter != null) {
            mMsgListAdapter.loadMoreMsgListSuccess(messageItemList);
        }
    }

    @Override
    public void deleteMsgSuccess() {

    }

    @Override
    public void msgListRequestFail(final int errorType, final int errorCode) {

        // Posted to the UI thread so callers on another thread can report a failure;
        // refreshMsgListSuccess also calls this directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                mPullToRefreshListView.onRefreshComplete();
                // Reset to pull-down only first, then widened back to BOTH below in the cases
                // where loading more should stay possible.
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // Example: NO_DATA after a pull-down search clears the list and shows the empty
                // view; NO_DATA after a pull-up keeps the list and mode BOTH.
                if (errorCode == Constants.NO_DATA) {
                    if (errorType == Constants.ErrorType.SEARCH_MSG_PULL_DOWN) {
                        changeToEmptyActivity();
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // Any other code becomes a toast; a list that already has items keeps them and
                    // mode BOTH, while an empty list switches to the failure view.
                    String contentDescribe = TransFormUtil.getErrorDecByCode(SearchActivity.this, errorCode);
                    ToastUtil.showToast(SearchActivity.this, contentDescribe);
                    if (mMsgListAdapter != null && mMsgListAdapter.getCount() > 0) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        changeToFailActivity();
                    }
                }
            }
        });


    }

    private void changeToEmptyActivity() {
        if (mMsgListAdapter != null) {
            // Old results are cleared because an AdapterView shows its empty view only while the
            // adapter is empty.
            mMsgListAdapter.clearData();
        }

        mMsgListEmptyView.setVisibility(View.VISIBLE);
        mMsgListEmptyView.setEnabled(false);
        mMsgListResultIv.setBackgroundResource(R.mipmap.msg_list_empty);
        mMsgListResultTv.setText(getResources().getString(R.string.msg_list_empty_describe));
        mPullToRefreshListView.setEmptyView(mMsgListEmptyView);
    }

    /**
     * Leaves the adapter as it is, since this path is reached only with no items, and enables the
     * view so a tap retries.
     */
    private void changeToFailActivity() {
        mMsgListEmptyView.setVisibility(View.VISIBLE);
        mMsgListResultIv.setBackgroundResource(R.mipmap.msg_list_get_failure);
        mMsgListResultTv.setText(getResources().getString(R.string.msg_list_fail_describe));
        mMsgListEmptyView.setEnabled(true);
        mPullToRefreshListView.setEmptyView(mMsgListEmptyView);

    }

    @Override
    public void deleteMsgByID(String msgId) {

    }

    @Override
    public void checkMsgSuccess() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String searchTextChanged = s.toString().trim();
        if (!TextUtils.isEmpty(searchTextChanged)) {
            try {
                // If StringUtil.stringFilter throws PatternSyntaxException, the text is left
                // unchanged.
                String str_filter = StringUtil.stringFilter(searchTextChanged);
                if (!searchTextChanged.equals(str_filter)) {
                    // setText re-enters this method with the filtered text; that nested call
                    // changes nothing more when filtering it again gives the same string.
                    mSearchEditT.setText(str_filter);
                }
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
            }
        }
        // Keeps the cursor at the end after any replacement, and also after ordinary typing.
        mSearchEditT.setSelection(mSearchEditT.length());
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Checks the untrimmed text, so a box holding only spaces counts as non-empty and keeps
        // the result list shown.
        if (TextUtils.isEmpty(s.toString())) {
            if (mMsgListAdapter != null) {
                mMsgListAdapter.clearData();
            }
            mSearchClearBtn.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.GONE);
            mSearchHistoryLayout.setVisibility(View.VISIBLE);
            if (mSearchHistoryAdapter != null && mSearchMsgPresenter != null) {
                List<String> searchHistoryStringList = mSearchMsgPresenter.getSearchHistoryList();
                // History is reloaded from the presenter each time the box empties, so keyboard
                // searches added since the last reload appear.
                mSearchHistoryAdapter.notifyDataSetChanged(searchHistoryStringList);
            }
        } else {
            mSearchClearBtn.setVisibility(View.VISIBLE);
            mSearchHistoryLayout.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mMsgListEmptyView.setVisibility(View.GONE);
            // Detaching the empty view keeps an old empty or failure view from showing over the
            // next search's results.
            mPullToRefreshListView.setEmptyView(null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.msg_search_cancel_btn) {
            hideSoftInput();
            try {
                // Pauses this thread for 50 ms after asking the keyboard to hide, before the
                // result is set and the activity finishes.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Same result as onBackPressed, so the caller sees RESULT_OK whichever way the screen
            // is left.
            setResult(Constants.RESULT_OK);
            finish();
        } else if (id == R.id.msg_search_clear_button) {
            mSearchEditT.setText("");
            if (mMsgListAdapter != null) {
                mMsgListAdapter.clearData();
            }
        } else if (id == R.id.delete_search_history_layout) {
            deleteSearchHistory();
        } else if (id == R.id.msg_list_empty_layout) {
            // Retry from the failure view: forces pull-down mode and starts a refresh with the
            // current box text.
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullToRefreshListView.setRefreshing();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open wait dialog and asks the presenter to save history, so entries added
        // while this screen was open are kept.
        dismissWaitDialog();
        if (mSearchMsgPresenter != null) {
            mSearchMsgPresenter.saveSearchHistory();
        }
    }

    @Override
    public void haveDataStatus() {
        if (mFootDeleteSearchHistoryView == null) {
            // Looked up only the first time the adapter reports data; the click listener routes
            // taps through onClick to deleteSearchHistory.
            mFootDeleteSearchHistoryView = findViewById(R.id.delete_search_history_layout);
        }
        mFootDeleteSearchHistoryView.setVisibility(View.VISIBLE);
        mFootDeleteSearchHistoryView.setOnClickListener(this);
    }

    @Override
    public void noDataStatus() {
        // Null when history was never reported as having data, so there is nothing to hide.
        if (mFootDeleteSearchHistoryView != null) {
            mFootDeleteSearchHistoryView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the detail screen opened by goToMsgDetailActivity is
        // handled.
        if (requestCode == Constants.REQUEST_MSG_DETAIL && resultCode == Constants.RESULT_OK) {
            checkMsg(data);
        }

    }

    private void checkMsg(Intent data) {
        if (data != null) {
            // The detail screen returns the message id under "MSG_ID", which is passed to the
            // adapter's checkMsg.
            String msgID = data.getStringExtra("MSG_ID");
            if (mMsgListAdapter != null) {
                mMsgListAdapter.checkMsg(msgID);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity, so the result reaches the
        // caller.
        setResult(Constants.RESULT_OK);
        super.onBackPressed();
    }
}

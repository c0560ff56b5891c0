/*
 * Drives the message search screen. It builds a SearchMsgModel from the stored server info and
 * starts each search on ThreadPool. It turns the returned MessageInfo lists into MessageItem lists
 * grouped by date for an IMsgListView. It also passes keyword history calls to SearchHistoryModel.
 * A new search or refresh resets mCurPage to 0, and only a non-empty load-more result advances it,
 * so each pull-up asks for mCurPage + 1.
 */
package com.ixvivel.message.search.presenter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.message.base.Constants;
import com.ixvivel.message.base.MsgType;
import com.ixvivel.message.base.ServerInfo;
import com.ixvivel.message.base.ThreadPool;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageItem;
import com.ixvivel.message.msglist.amlist.view.intf.IMsgListView;
import com.ixvivel.message.search.model.SearchHistoryModel;
import com.ixvivel.message.search.model.SearchMsgModel;
import com.ixvivel.message.search.model.intf.ISearchMsgModel;
import com.ixvivel.message.search.model.intf.SearchMsgCallback;
import com.ixvivel.message.utils.DateUtil;
import com.ixvivel.message.utils.ServerInfoUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchMsgPresenter implements SearchMsgCallback {
    /**
     * Page size sent with every search request.
     */
    public static final int NUM_PER_PAGE = 20;
    private static final int INIT_CUR_PAGE = 0;
    private static final String TAG = "SearchMsgPresenter";
    private Context mContext;
    private IMsgListView mSearchMsgActivity;
    private ISearchMsgModel mSearchMsgModel;
    private Dialog mWaitDialog;
    /**
     * Read once at construction. It is null when no server info was available, and then every
     * search fails SearchMsgModel's session check.
     */
    private String mSessionID;
    /**
     * Page index of the last page handed to the view; 0 after a new search.
     */
    private int mCurPage;
    private SearchHistoryModel mSearchHistoryModel;

    /**
     * Leaves every field null; the setters below must supply the models before the history or
     * search methods are used.
     */
    public SearchMsgPresenter() {

    }

    public SearchMsgPresenter(Context context, IMsgListView searchMsgActivity) {
        mContext = context;
        mSearchMsgActivity = searchMsgActivity;
        String serverAddrWithPort = null;
        int port = 0;
        ServerInfo mServerInfo = ServerInfoUtil.getServerInfo();
        if (mServerInfo != null) {
            serverAddrWithPort = mServerInfo.getMspAddr();
            mSessionID = mServerInfo.getSessionID();
            port = mServerInfo.getMspPort();
        } else {
            CLog.e(TAG, "mServerInfo is null");
        }
        // With no server info the address is "", so the model holds a null URL and every search
        // reports REQUEST_PARAM_ERROR.
        mSearchMsgModel = new SearchMsgModel(getRequestAddr(serverAddrWithPort, port), this);
        mSearchHistoryModel = new SearchHistoryModel(context);
    }

    /**
     * Adds the port only when it is positive: ("host", 8443) gives "host:8443", ("host", 0) gives
     * "host", and an empty address gives "".
     */
    private String getRequestAddr(String serverAddress, int serverPort) {
        String serverAddr = null;
        if (TextUtils.isEmpty(serverAddress)) {
            serverAddr = "";
        } else {
            if (serverPort > 0) {
                serverAddr = serverAddress + ":" + serverPort;
            } else {
                serverAddr = serverAddress;
            }
        }

        return serverAddr;
    }

    public void setSearchModel(SearchMsgModel searchMsgModel) {
        mSearchMsgModel = searchMsgModel;
    }

    public void setSearchHistoryModel(SearchHistoryModel searchHistoryModel) {
        mSearchHistoryModel = searchHistoryModel;
    }

    public List<String> getSearchHistoryList() {
        return mSearchHistoryModel.getSearchHistoryList();
    }

    public void updateSearchHistoryList(String searchKey) {
        mSearchHistoryModel.updateSearchHistoryList(searchKey);
    }

    public void saveSearchHistory() {
        mSearchHistoryModel.saveSearchHistory();
    }

    /**
     * 触发新的搜索时打开
     *
     * @param searchText 搜索的关键字
     */
    public void searchMsgByKey(String searchText) {
        // Resetting first makes the request ask for page 0, which SearchMsgModel treats as a
        // refresh.
        initCurPage();
        searchMsg(searchText, getCurPage());
    }

    /**
     * 上拉加载更多时打开
     */
    public void pullToLoadMode(String searchText) {
        // Asks for the next page without moving mCurPage, which advances only in
        // loadModeMsgSuccess, so a failed or empty pull-up asks for the same page again. Two
        // pull-ups before a reply also ask for the same page.
        searchMsg(searchText, getCurPage() + 1);
    }

    @Override
    public void onError(int errorType, int errorCode) {
        if (mSearchMsgActivity != null) {
            mSearchMsgActivity.msgListRequestFail(errorType, errorCode);
        }
    }

    @Override
    public void loadModeMsgSuccess(List<MessageInfo> messageInfoList) {
        // An empty page is dropped: the view is not told and the page counter stays put.
        if (messageInfoList == null||messageInfoList.size() == 0) {
            CLog.e(TAG, "getMsgHistoryListSuccess()::messageInfoList is null");
            return;
        }
        CLog.d(TAG, "getMsgHistoryListSuccess()::messageItemList.size: " + messageInfoList.size());

        List<MessageItem> messageItemList = getMessageItemsSort(messageInfoList);

        if (mSearchMsgActivity != null) {
            // Advanced only when a view receives the data, so the next pull-up asks for the page
            // after this one.
            addCurPage();
            mSearchMsgActivity.loadMoreMsgListSuccess(messageItemList, 2);
        } else {
            CLog.e(TAG, "getMsgHistoryListSuccess()::mMsgListView is null");
        }
    }

    @Override
    public void refreshMsgSuccess(List<MessageInfo> messageInfoList) {
        if (messageInfoList == null||messageInfoList.size() == 0) {
            CLog.e(TAG, "getMsgListSuccess()::messageInfoList is null");
            // An empty first page is reported as NO_DATA rather than passed to the view as an
            // empty list.
            onError(Constants.ErrorType.SEARCH_MSG_PULL_DOWN, Constants.NO_DATA);
            return;
        }

        List<MessageInfo> messageInfoListOfAM = new ArrayList<>();
        for (MessageInfo messageInfo : messageInfoList) {
            // Keeps only messages whose type string equals MsgType.AM. If none match,
            // getMessageItemsSort returns null and the view receives null.
            if (MsgType.AM.toString().equals(messageInfo.getMsgType())) {
                messageInfoListOfAM.add(messageInfo);
            }
        }

        List<MessageItem> messageItemListOfAM = getMessageItemsSort(messageInfoListOfAM);

        if (mSearchMsgActivity != null) {

            mSearchMsgActivity.refreshMsgListSuccess(messageItemListOfAM, 2);
        } else {
            onError(Constants.ErrorType.SEARCH_MSG_PULL_DOWN, Constants.LocalError.REQUEST_PARAM_ERROR);
            CLog.e(TAG, "getMsgListSuccess()::mMsgListView is null");
        }
    }

    /**
     * Groups a date-sorted list into MessageItems. When the first and last entries share year,
     * month and day, the whole list becomes one item; otherwise divideMsgListByDate splits it.
     * Returns null for null or empty input.
     */
    public List<MessageItem> getMessageItemsSort(List<MessageInfo> messageInfoList) {
        if (messageInfoList == null||messageInfoList.size() == 0) {
            return null;
        }
        List<MessageItem> messageItemList = null;

        MessageInfo messageInfoFirst = messageInfoList.get(0);
        MessageInfo messageInfoLast = messageInfoList.get(messageInfoList.size() - 1);
        if (messageInfoFirst.getDateYear() == messageInfoLast.getDateYear() && messageInfoFirst.getDateDay() == messageInfoLast.getDateDay() && messageInfoFirst.getDateMonth() == messageInfoLast.getDateMonth()) {
            messageItemList = new ArrayList<>();
            final MessageItem messageItem = new MessageItem();
            messageItem.setMessageInfoList(messageInfoList);
            messageItem.setChildMsgInfoSize(messageInfoList.size());
            messageItem.setDateDay(messageInfoFirst.getDateDay());
            messageItem.setDateMonth(messageInfoFirst.getDateMonth());
            // Without a Context the item keeps only its day and month, with no formatted date or
            // weekday.
            if (mContext != null) {
                messageItem.setDate(
                        DateUtil.dateFormat(mContext, messageInfoFirst.getDateMonth(), messageInfoFirst.getDateDay()));

                messageItem.setWeek(DateUtil.getWeek(mContext, messageInfoFirst.getDateYear(),
                        messageInfoFirst.getDateMonth(), messageInfoFirst.getDateDay()));
            }

            messageItemList.add(messageItem);
        } else {
            // divideMsgListByDate removes entries from the list passed in, so the caller's list is
            // empty afterwards.
            messageItemList = divideMsgListByDate(messageInfoList);
        }

        return messageItemList;
    }

    /**
     * 遍历List，把相邻且Date一样的信息放到一个MessageItem的list中
     *
     * @param messageInfoList 要遍历的原始数据
     */
    private List<MessageItem> divideMsgListByDate(List<MessageInfo> messageInfoList) {
        if (messageInfoList == null) {
            return null;
        }
        List<MessageItem> messageItemList = new ArrayList<>();

        // Each pass takes the head entry and pulls the entries after it while they share its day
        // and month, stopping at the first mismatch. Days [5,5,4,5] give the groups [5,5], [4],
        // [5]. The year is not compared here.
        while (messageInfoList.size() > 0) {
            List<MessageInfo> listSameDay = new ArrayList<>();
            MessageInfo messageInfoFirst = messageInfoList.remove(0);
            listSameDay.add(messageInfoFirst);
            MessageItem messageItem = new MessageItem();
            messageItem.setDateDay(messageInfoFirst.getDateDay());
            messageItem.setDateMonth(messageInfoFirst.getDateMonth());
            if (mContext != null) {
                messageItem.setDate(
                        DateUtil.dateFormat(mContext, messageInfoFirst.getDateMonth(), messageInfoFirst.getDateDay()));

                messageItem.setWeek(DateUtil.getWeek(mContext, messageInfoFirst.getDateYear(),
                        messageInfoFirst.getDateMonth(), messageInfoFirst.getDateDay()));
            }

            Iterator<MessageInfo> iterator = messageInfoList.iterator();
            while (iterator.hasNext()) {
                MessageInfo messageInfo = iterator.next();
                if ((messageInfoFirst.getDateDay() == messageInfo.getDateDay())
                        && (messageInfoFirst.getDateMonth() == messageInfo.getDateMonth())) {
                    listSameDay.add(messageInfo);
                    iterator.remove();
                } else {
                    break;
                }
            }
            messageItem.setChildMsgInfoSize(listSameDay.size());
            messageItem.setMessageInfoList(listSameDay);
            messageItemList.add(messageItem);
        }

        return messageItemList;
    }

    private void initCurPage() {
        mCurPage = INIT_CUR_PAGE;
    }

    private void searchMsg(final String searchText, final int curPage) {

        // The model call runs on ThreadPool, not on the caller's thread. curPage is captured now,
        // so a later change to mCurPage does not affect this request.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mSearchMsgModel.searchMsg(mSessionID, searchText, NUM_PER_PAGE, curPage);
            }
        });
    }

    private int getCurPage() {
        return mCurPage;
    }

    private void addCurPage() {
        mCurPage++;
    }

    /**
     * Clears only the stored keyword history; the page counter and the view are left as they are.
     */
    public void clearData() {
        if (mSearchHistoryModel != null) {
            mSearchHistoryModel.clearData();
        }
    }

    /**
     * Behaves like searchMsgByKey: it resets to page 0 and asks for a refresh.
     */
    public void refreshMsgByKey(String searchText) {
        initCurPage();
        searchMsg(searchText, getCurPage());
    }
}

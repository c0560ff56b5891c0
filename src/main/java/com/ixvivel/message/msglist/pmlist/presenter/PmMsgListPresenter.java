/*
 * Sits between a private-message list screen and its model: it builds the model from the current
 * server address and session, runs each model request on ThreadPool, and gets results through the
 * callback interface it implements. Detail lists from the model are split into date groups
 * (MessageItem); refresh results go to refreshMsgListSuccess and history results to
 * loadMoreMsgListSuccess. A push payload of type PM triggers a fetch of one message, which is
 * handed to the view as is. Every view call is skipped when no view is attached.
 */
package com.ixvivel.message.msglist.pmlist.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.message.base.Constants;
import com.ixvivel.message.base.ServerInfo;
import com.ixvivel.message.base.ThreadPool;
import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageItem;
import com.ixvivel.message.msglist.amlist.model.bean.UnreadCountInfo;
import com.ixvivel.message.msglist.pmlist.model.PmMsgListModel;
import com.ixvivel.message.msglist.pmlist.model.intf.IPmMsgListModel;
import com.ixvivel.message.msglist.pmlist.model.intf.PmMsgListModelCallback;
import com.ixvivel.message.msglist.pmlist.view.intf.IPmMsgListView;
import com.ixvivel.message.utils.DateUtil;
import com.ixvivel.message.utils.ServerInfoUtil;
import com.ixvivel.message.utils.XMLParserUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PmMsgListPresenter implements PmMsgListModelCallback {

    private static final String TAG = "PmMsgListPresenter";
    private IPmMsgListView mPmMsgListView;
    private Context mContext;
    private IPmMsgListModel mPmMsgListModel;

    public PmMsgListPresenter(Context context, IPmMsgListView view) {
        mContext = context;
        mPmMsgListView = view;
        String mspAddr = null;
        String sessionID = null;
        int mspPort = 0;

        // When no server info is available, the model is still created, with an empty request
        // address and a null session ID.
        ServerInfo mServerInfo = ServerInfoUtil.getServerInfo();

        if (mServerInfo != null) {
            mspAddr = mServerInfo.getMspAddr();
            sessionID = mServerInfo.getSessionID();
            mspPort = mServerInfo.getMspPort();
        } else {
            CLog.e(TAG, "mServerInfo is null");
        }

        String mRequestAddr = getRequestAddr(mspAddr, mspPort);
        mPmMsgListModel = new PmMsgListModel(mRequestAddr, sessionID, this);
    }

    /**
     * Appends the port only when it is positive: address "msp" with port 8080 gives "msp:8080",
     * and with port 0 just "msp". An empty or null address gives "" whatever the port.
     */
    private String getRequestAddr(String mspAddr, int mspPort) {
        String mRequestAddr;

        if (TextUtils.isEmpty(mspAddr)) {
            mRequestAddr = "";
        } else {
            mRequestAddr = mspAddr;
            if (mspPort > 0) {
                mRequestAddr += ":" + mspPort;
            }
        }

        return mRequestAddr;
    }

    /**
     * Leaves context, view and model null, so no model request is made until setPmMsgListModel
     * supplies a model, and no result reaches a view.
     */
    public PmMsgListPresenter() {
    }

    public void setPmMsgListModel(PmMsgListModel model) {
        mPmMsgListModel = model;
    }

    /**
     * The unread count is fetched synchronously on the pool thread and sent to the view first, so
     * updateUnreadPmCount runs off the caller's thread. The list request returns nothing, so the
     * list reaches the view only when getPmMsgDetailListSuccess runs.
     */
    public void getPmMsgList() {
        if (mPmMsgListModel != null) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    UnreadCountInfo unreadCountInfo = mPmMsgListModel.getUnreadMsgCount();
                    // A null count skips only the unread-count update; the list is still
                    // requested.
                    if (unreadCountInfo != null) {
                        long mUnreadPmCount = unreadCountInfo.getPmCount();
                        if (mPmMsgListView != null) {
                            mPmMsgListView.updateUnreadPmCount(mUnreadPmCount);
                        }
                    }
                    mPmMsgListModel.getPmMsgDetailList();
                }
            });
        }
    }

    @Override
    public void getPmMsgDetailListSuccess(List<MessageDetailInfo> messageInfoList) {
        // An empty refresh is reported to the view as a GET_MSG_DETAIL_LIST / NO_DATA error rather
        // than as an empty list.
        if (messageInfoList == null || messageInfoList.size() == 0) {
            CLog.e(TAG, "getMsgListSuccess()::messageInfoList is null");
            onError(Constants.ErrorType.GET_MSG_DETAIL_LIST, Constants.NO_DATA);
            return;
        }

        List<MessageItem> mMessageItemList = getMessageItemsSort(messageInfoList);
        if (mPmMsgListView != null) {
            mPmMsgListView.refreshMsgListSuccess(mMessageItemList);
        } else {
            CLog.e(TAG, "getMsgListSuccess()::mMsgListView is null");
        }
    }

    @Override
    public void onError(int type, int resultCode) {
        if (mPmMsgListView != null) {
            mPmMsgListView.requestError(type, resultCode);
        }
    }

    @Override
    public void getPmMsgDetailHistoryListSuccess(List<MessageDetailInfo> messageInfoList) {
        // Unlike a refresh, an empty history page is only logged, so the view gets neither items
        // nor an error.
        if (messageInfoList == null || messageInfoList.size() == 0) {
            CLog.e(TAG, "getMsgHistoryListSuccess()::messageInfoList is null");
            return;
        }
        CLog.d(TAG, "getMsgHistoryListSuccess()::messageItemList.size: " + messageInfoList.size());

        List<MessageItem> messageItemList = getMessageItemsSort(messageInfoList);
        if (mPmMsgListView != null) {
            mPmMsgListView.loadMoreMsgListSuccess(messageItemList);
        } else {
            CLog.e(TAG, "getMsgHistoryListSuccess()::mMsgListView is null");
        }
    }

    @Override
    public void getMsgDetailInfoSuccess(MessageDetailInfo messageInfo) {
        if (mPmMsgListView != null) {
            mPmMsgListView.notifyPushMsgInfo(messageInfo);
        }
    }

    /**
     * Only the first and last entries' year, month and day decide the path. When they match, the
     * whole list becomes one MessageItem headed by the first entry's date and weekday, and the
     * entries between are not checked. Otherwise divideMsgListByDate splits the list.
     */
    private List<MessageItem> getMessageItemsSort(List<MessageDetailInfo> messageInfoList) {
        List<MessageItem> messageItems;
        if (messageInfoList == null || messageInfoList.size() == 0) {
            messageItems = null;
        } else {
            MessageDetailInfo firstItem = messageInfoList.get(0);
            MessageDetailInfo lastItem = messageInfoList.get(messageInfoList.size() - 1);
            if (firstItem.getDateYear() == lastItem.getDateYear() && firstItem.getDateDay() == lastItem.getDateDay() && firstItem.getDateMonth() == lastItem.getDateMonth()) {
                messageItems = new ArrayList<>();
                MessageItem item = new MessageItem();
                item.setMessageDetailInfoList(messageInfoList);
                item.setChildMsgInfoSize(messageInfoList.size());
                item.setDateDay(firstItem.getDateDay());
                item.setDateMonth(firstItem.getDateMonth());
                item.setDate(DateUtil.dateFormat(mContext, firstItem.getDateMonth(), firstItem.getDateDay()));
                item.setWeek(DateUtil.getWeek(mContext, firstItem.getDateYear(), firstItem.getDateMonth(), firstItem.getDateDay()));
                messageItems.add(item);
            } else {
                messageItems = divideMsgListByDate(messageInfoList);
            }
        }

        return messageItems;
    }

    /**
     * Consumes the input list. Each pass removes the head and then every directly following entry
     * with the same day and month; the year is not compared. A pass stops at the first mismatch,
     * so equal dates that are not adjacent form separate groups: entries dated (month 3, day 5),
     * (3, 5), (3, 4), (3, 5) give groups of 2, 1 and 1. The caller's list is empty afterwards and
     * must be modifiable.
     */
    private List<MessageItem> divideMsgListByDate(List<MessageDetailInfo> messageInfoList) {

        List<MessageItem> messageItemList;
        if (messageInfoList == null) {
            messageItemList = null;
        } else {
            messageItemList = new ArrayList<>();
            while (messageInfoList.size() > 0) {
                List<MessageDetailInfo> messageInfos = new ArrayList<>();
                MessageDetailInfo firstItem = messageInfoList.remove(0);
                messageInfos.add(firstItem);
                MessageItem item = new MessageItem();

                item.setDateDay(firstItem.getDateDay());
                item.setDateMonth(firstItem.getDateMonth());
                item.setDate(DateUtil.dateFormat(mContext, firstItem.getDateMonth(), firstItem.getDateDay()));
                item.setWeek(DateUtil.getWeek(mContext, firstItem.getDateYear(), firstItem.getDateMonth(), firstItem.getDateDay()));

                // Removal goes through the iterator so the scan stays valid while matched entries
                // are taken out of the list.
                Iterator<MessageDetailInfo> messageInfoIterator = messageInfoList.iterator();
                while (messageInfoIterator.hasNext()) {
                    MessageDetailInfo messageInfo = messageInfoIterator.next();
                    if (firstItem.getDateDay() == messageInfo.getDateDay() && firstItem.getDateMonth() == messageInfo.getDateMonth()) {
                        messageInfos.add(messageInfo);
                        messageInfoIterator.remove();
                    } else {
                        break;
                    }
                }
                item.setChildMsgInfoSize(messageInfos.size());
                item.setMessageDetailInfoList(messageInfos);
                messageItemList.add(item);
            }
        }

        return messageItemList;
    }

    /**
     * An empty ID or a missing model is only logged. The delete runs on the pool, and its outcome
     * is not handled in this class.
     */
    public void deletePmMsgByID(final String msgID) {
        if (mPmMsgListModel == null || TextUtils.isEmpty(msgID)) {
            CLog.e(TAG, "deletePmMsgByID()::msgID is null");
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mPmMsgListModel.deletePmMsgById(msgID);
            }
        });
    }

    /**
     * Same as getPmMsgList, so a pull also refreshes the unread count.
     */
    public void pullToRefreshMsgList() {
        getPmMsgList();
    }

    public void pullToLoadMoreMsgList(final MessageInfo messageInfo) {
        // Missing input is reported synchronously on the caller's thread as
        // GET_MSG_DETAIL_HISTORY_LIST / REQUEST_PARAM_ERROR. Otherwise the model is asked, on the
        // pool, for the history list for this message.
        if (messageInfo == null || TextUtils.isEmpty(messageInfo.getMsgId()) || mPmMsgListModel == null) {
            CLog.e(TAG, "pullToLoadMoreMsgList()::messageInfo is null");
            onError(Constants.ErrorType.GET_MSG_DETAIL_HISTORY_LIST, Constants.LocalError.REQUEST_PARAM_ERROR);
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mPmMsgListModel.getMsgDetailHistoryList(messageInfo);
            }
        });
    }

    public void checkPmMsg(final String msgID) {
        // An empty ID or a missing model skips the request with no log and no error.
        if (!TextUtils.isEmpty(msgID) && mPmMsgListModel != null) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    mPmMsgListModel.checkMsg(msgID);
                }
            });
        }
    }

    public void parsePushMsgInfo(String stringExtra) {
        final MessageInfo messageInfo = XMLParserUtil.parsePushMsgByGson(stringExtra);

        // Payloads that fail to parse or are not of type "PM" are ignored. The model is checked
        // inside the task because it is read only when the task runs. The view sees the fetched
        // message only through getMsgDetailInfoSuccess, which forwards it without a null check.
        if (messageInfo != null && "PM".equals(messageInfo.getMsgType())) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (mPmMsgListModel != null) {
                        mPmMsgListModel.getPmMsgDetailByID(messageInfo.getMsgId());
                    }
                }
            });
        }
    }
}

package com.ixvivel.message.msglist.amlist.present;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.message.R;
import com.ixvivel.message.base.Constants;
import com.ixvivel.message.base.MsgType;
import com.ixvivel.message.base.ServerInfo;
import com.ixvivel.message.base.ThreadPool;
import com.ixvivel.message.msglist.amlist.model.MsgListModel;
import com.ixvivel.message.msglist.amlist.model.bean.HistoryMsgRequestParam;
import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageItem;
import com.ixvivel.message.msglist.amlist.model.bean.UnreadCountInfo;
import com.ixvivel.message.msglist.amlist.model.intf.IMsgListModel;
import com.ixvivel.message.msglist.amlist.model.intf.MsgListModelCallback;
import com.ixvivel.message.msglist.amlist.view.intf.IMsgListView;
import com.ixvivel.message.utils.CrashHandlerUtil;
import com.ixvivel.message.utils.DateUtil;
import com.ixvivel.message.utils.FileUtil;
import com.ixvivel.message.utils.ServerInfoUtil;
import com.ixvivel.message.utils.XMLParserUtil;
import com.dalsabex.mcrsdk.MCRSDK;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.dalsabex.mcrsdk.talk.TalkClientSDK;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter for the AM message list. Method 0 pages back from the latest messages, and method 1
 * pages through one selected day. AM messages are grouped by day for the view. PM messages are
 * only kept for getMessageItemListOfPM().
 */
public class MsgListPresent implements MsgListModelCallback
{
    
    private static final String TAG = "MsgListPresent";
    
    /**
     * Page size sent with every list, history and date search request.
     */
    public final static int NUM_PER_PAGE = 20;
    
    /**
     * Index of the first page of a date search. The next page asked for is the current page + 1.
     */
    private static final int INIT_CUR_PAGE = 0;
    
    private IMsgListModel mMsgListModel = null;
    
    private IMsgListView mMsgListView = null;
    
    private Context mContext = null;

    private ServerInfo mServerInfo;

    private List<MessageInfo> mMessageInfoListOfPM;

    /**
     * 拉取消息方式
     */
    private int mGetMsgMethod = 0;

    /**
     * Pages loaded so far. It is reset by refreshMsgByTime and advanced each time a history page
     * reaches the view.
     */
    private int mCurPage;

    /**
     * 上一次搜索的时间。如果为null，则为当前最新
     */
    private Calendar mCalendar;

    private UnreadCountInfo mUnreadCountInfo;

    /**
     * Local unread counters. refreshMsg seeds them from the server, then pushes and read marks
     * adjust them without a new request. Nothing holds them at or above zero.
     */
    private long mUnreadPmMsgCount;

    private long mUnreadAmMsgCount;

    public MsgListPresent()
    {
    }

    public MsgListPresent(Context context, IMsgListView msgListView)
    {
        // Runs first so CLog has its log directory before the missing-server warning below may be
        // logged.
        init(context);
        initServerInfo(context);
        mContext = context;
        mMsgListView = msgListView;
        String address = null;
        String sessionID = null;
        int port = 0;
        // Without server info the model is still built, with an empty address, a null session and
        // port 0.
        if (mServerInfo != null)
        {
            address = mServerInfo.getMspAddr();
            sessionID = mServerInfo.getSessionID();
            port = mServerInfo.getMspPort();
        }
        else
        {
            CLog.e(TAG, "mServerInfo is null");
        }

        mMsgListModel = new MsgListModel(getRequestAddr(address, port), sessionID, this);
    }
    
    /**
     * Builds host[:port]. An empty or null address gives "". The port is appended only when
     * positive, e.g. "a" with 80 gives "a:80", and with 0 gives "a".
     */
    private String getRequestAddr(String msgAddress, int msgPort)
    {
        String addr;
        if (TextUtils.isEmpty(msgAddress))
        {
            addr = "";
        }
        else
        {
            addr = msgPort > 0 ? msgAddress + ":" + msgPort : msgAddress;
        }
        
        return addr;
    }
    
    /**
     * Replaces the model built by the constructor.
     */
    public void setMsgListModel(MsgListModel msgListModel)
    {
        this.mMsgListModel = msgListModel;
    }

    /**
     * Leaves any date search: clears the selected day, switches to method 0 and reloads from the
     * latest messages.
     */
    public void getMsgList()
    {
        mCalendar = null;

        setGetMsgMethod(0);

        refreshMsg();
    }

    private void refreshMsg()
    {
        // Runs on ThreadPool because getUnreadMsgCount() returns its result directly and must not
        // block the caller.
        ThreadPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Counters are reset from the server here. A null result counts as zero for both.
                mUnreadCountInfo = mMsgListModel.getUnreadMsgCount();
                mUnreadPmMsgCount = mUnreadCountInfo == null ? 0 : mUnreadCountInfo.getPmCount();
                mUnreadAmMsgCount = mUnreadCountInfo == null ? 0 : mUnreadCountInfo.getAmCount();

                mMsgListModel.getMsgList(NUM_PER_PAGE);
            }
        });
    }

    /**
     * 下拉刷新消息
     */
    public void pullToRefreshMsgList()
    {
        // Method 0 reloads the latest messages, and method 1 reloads page 0 of the selected day.
        // Any other value does nothing.
        if (getMsgMethod() == 0)
        {
            refreshMsg();
        }
        else if (getMsgMethod() == 1)
        {
            refreshMsgByTime(mCalendar);
        }
    }

    /*
     * 上拉加载消息
     */
    public void pullToLoadMoreMsgList(final MessageInfo messageInfo)
    {
        // Method 0 continues from the given message through a history request. Method 1 asks for
        // the page after the current one.
        if (getMsgMethod() == 0)
        {
            ThreadPool.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // With no anchor message there is nothing to continue from, so the view gets
                    // error (1, 201) instead.
                    if (messageInfo == null)
                    {
                        onError(Constants.ErrorType.GET_MSG_HISTORY_LIST, Constants.NO_DATA);
                    }
                    else
                    {
                        HistoryMsgRequestParam historyMsgRequestParam = new HistoryMsgRequestParam();
                        historyMsgRequestParam.setMsgType(messageInfo.getMsgType());
                        historyMsgRequestParam.setMsgID(messageInfo.getMsgId());
                        historyMsgRequestParam.setMsgNum(NUM_PER_PAGE);

                        mMsgListModel.getMsgHistoryList(historyMsgRequestParam);
                    }
                }
            });
        }
        else if (getMsgMethod() == 1)
        {
            // For example, after two history pages mCurPage is 2, so page 0 + 2 + 1 = 3 is
            // requested.
            searchMsgByTime(mCalendar, getCurPage() + INIT_CUR_PAGE + 1);
        }
    }

    /**
     * 逐条删除消息
     * @param msgID
     */
    public void deleteMsgOneByOne(final String msgID)
    {
        // An empty ID is only logged. No request is sent and no callback follows.
        if (TextUtils.isEmpty(msgID))
        {
            CLog.e(TAG, "deleteMsgOneByOne()::msgID is null");
        }
        else
        {
            ThreadPool.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    mMsgListModel.deleteMsgById(msgID);
                }
            });
        }
    }

    /**
     * 多条消息删除
     * @param msgList
     */
    public void deleteMsgs(final List<String> msgList)
    {
        // A null or empty list is only logged, with no request and no callback.
        if (msgList == null || msgList.size() == 0)
        {
            CLog.e(TAG, "deleteMsgs()::msgList is null");
        }
        else
        {
            ThreadPool.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    mMsgListModel.deleteMsgs(msgList);
                }
            });
        }
    }

    /**
     * 多条消息设置为已读
     * @param msgList
     */
    public void checkMsgs(final List<String> msgList)
    {
        if (msgList == null || msgList.size() == 0)
        {
            CLog.e(TAG, "deleteMsgs()::msgList is null");
        }
        else
        {
            ThreadPool.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // The AM unread counter drops by the list size before the request is sent.
                    // This happens whether or not the request succeeds and whether or not those
                    // messages were unread.
                    amCountMinus(msgList.size());
                    mMsgListModel.checkMsgs(msgList);
                }
            });
        }
    }

    /**
     * Starts a date search on the given day. The view title becomes that day, or null when
     * calendar is null.
     */
    public void searchMsgByTime(Calendar calendar)
    {
        // 开启搜索就把界面刷新
        refreshMsgByTime(calendar);

        if (mMsgListView != null)
        {
            mMsgListView.changeToSearchMsgByTimeStatus(getFormatDate(calendar));
        }
    }

    /**
     * Stores the day, switches to method 1 and restarts at page 0, so later pull actions stay on
     * that day.
     */
    private void refreshMsgByTime(final Calendar calendar)
    {
        this.mCalendar = calendar;
        setGetMsgMethod(1);
        initCurPage();
        searchMsgByTime(calendar, getCurPage() + INIT_CUR_PAGE);
    }

    /**
     * Month is shown 1-based, e.g. Calendar month 2 and day 5 give "3月5日". A null calendar gives
     * null.
     */
    private String getFormatDate(Calendar calendar)
    {
        String formatDate = null;
        if (calendar != null)
        {
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            formatDate = month + "月" + day + "日";
        }
        return formatDate;
    }

    /**
     * 获取消息方式
     * @param getMsgMethod
     */
    private void setGetMsgMethod(int getMsgMethod)
    {
        this.mGetMsgMethod = getMsgMethod;
    }

    /**
     * 根据时间搜索
     * @param calendar
     * @param curPage
     */
    private void searchMsgByTime(final Calendar calendar, final int curPage)
    {
        // The request runs on ThreadPool, and the result comes back through the callback methods.
        ThreadPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                mMsgListModel.searchMsgByTime(calendar, NUM_PER_PAGE, curPage);
            }
        });
    }

    @Override
    public void getMsgListSuccess(List<MessageInfo> messageInfoList, int getMsgMethod)
    {
        // An empty list, or one whose method no longer matches the current one, goes to the view
        // as error (0, 201). This way a late response for the other mode cannot replace the list.
        if (messageInfoList == null || messageInfoList.size() == 0 || getMsgMethod() != getMsgMethod)
        {
            CLog.e(TAG, "getMsgListSuccess()::messageInfoList is null");

            onError(Constants.ErrorType.GET_MSG_LIST, Constants.NO_DATA);
        }
        else
        {
            // 放在一个list中进行方案处理。
            List<MessageInfo> messageInfoListOfAM = new ArrayList<>();
            // PM消息保存
            mMessageInfoListOfPM = new ArrayList<>();

            // Types other than AM and PM are dropped. The kept PM list is replaced on every
            // successful fetch.
            for (MessageInfo messageInfo : messageInfoList)
            {
                if (MsgType.AM.toString().equals(messageInfo.getMsgType()))
                {
                    messageInfoListOfAM.add(messageInfo);
                }
                else if (MsgType.PM.toString().equals(messageInfo.getMsgType()))
                {
                    mMessageInfoListOfPM.add(messageInfo);
                }
            }

            List<MessageItem> messageItemListOfAM = getMessageItemsSort(messageInfoListOfAM);

            if (mMsgListView != null)
            {
                mMsgListView.refreshMsgListSuccess(messageItemListOfAM, getMsgMethod);
            }
            else
            {
                CLog.e(TAG, "getMsgListSuccess()::mMsgListView is null");
            }
        }
    }

    /**
     * @see {MsgListModelCallback}
     * @param messageInfoList
     */
    @Override
    public void getMsgHistoryListSuccess(List<MessageInfo> messageInfoList, int getMsgMethod)
    {
        // Unlike getMsgListSuccess, empty or mismatched history results are only logged, and the
        // view gets no error.
        if (messageInfoList == null || messageInfoList.size() == 0 || getMsgMethod != getMsgMethod())
        {
            CLog.e(TAG, "getMsgHistoryListSuccess()::messageInfoList is null");
        }
        else
        {
            // 放在一个list中进行方案处理。
            List<MessageInfo> messageInfoListOfAM = new ArrayList<>();

            for (MessageInfo messageInfo : messageInfoList)
            {
                if (MsgType.AM.toString().equals(messageInfo.getMsgType()))
                {
                    messageInfoListOfAM.add(messageInfo);
                }
            }

            List<MessageItem> messageItemListOfAM = getMessageItemsSort(messageInfoListOfAM);

            CLog.d(TAG, "getMsgHistoryListSuccess()::messageItemList.size: " + messageInfoList.size());
            getMessageItemsSort(messageInfoList);

            if (mMsgListView != null)
            {
                // The page counter advances only when a view is there to receive the page.
                addCurPage();

                mMsgListView.loadMoreMsgListSuccess(messageItemListOfAM, getMsgMethod);
            }
            else
            {
                CLog.e(TAG, "getMsgHistoryListSuccess()::mMsgListView is null");
            }
        }
    }

    /**
     * 不使用
     * @param messageDetailInfoList {消息详细结果列表}
     */
    @Override
    public void getMsgDetailListSuccess(List<MessageDetailInfo> messageDetailInfoList)
    {
    }

    /**
     * 不使用
     * @param messageDetailInfoList {历史详细结果列表}
     */
    @Override
    public void getMsgDetailHistoryListSuccess(List<MessageDetailInfo> messageDetailInfoList)
    {
    }

    @Override
    public void deleteMsgSuccess()
    {
        if (mMsgListView != null)
        {
            mMsgListView.deleteMsgSuccess();
        }
    }

    @Override
    public void checkMsgSuccess()
    {
        if (mMsgListView != null)
        {
            mMsgListView.checkMsgSuccess();
        }
    }

    @Override
    public void onError(int moduleType, int reason)
    {
        if (mMsgListView != null)
        {
            mMsgListView.msgListRequestFail(moduleType, reason);
        }
    }

    /**
     * 获取每个页面处理后的数据
     * @param messageInfoList {网络请求所有消息}
     * @return {每一页所需的所有数据}
     */
    private List<MessageItem> getMessageItemsSort(List<MessageInfo> messageInfoList)
    {
        // Returns null for a null or empty list, and the caller hands that null on to the view.
        List<MessageItem> messageItemList = null;
        if (messageInfoList != null && messageInfoList.size() != 0)
        {
            MessageInfo messageInfoFirst = messageInfoList.get(0);

            MessageInfo messageInfoLast = messageInfoList.get(messageInfoList.size() - 1);

            // When the first and last messages share day and month, the whole list becomes one day
            // without the middle being checked. The year is compared too.
            if (messageInfoFirst.getDateYear() == messageInfoLast.getDateYear()
                    && messageInfoFirst.getDateDay() == messageInfoLast.getDateDay()
                    && messageInfoFirst.getDateMonth() == messageInfoLast.getDateMonth())
            {
                messageItemList = new ArrayList<>();
                MessageItem messageItem = new MessageItem();
                messageItem.setMessageInfoList(messageInfoList);
                messageItem.setChildMsgInfoSize(messageInfoList.size());
                messageItem.setDateDay(messageInfoFirst.getDateDay());
                messageItem.setDateMonth(messageInfoFirst.getDateMonth());
                messageItem.setDate(DateUtil.dateFormat(mContext, messageInfoFirst.getDateMonth(),
                        messageInfoFirst.getDateDay()));
                messageItem.setWeek(DateUtil.getWeek(mContext, messageInfoFirst.getDateYear(),
                        messageInfoFirst.getDateMonth(), messageInfoFirst.getDateDay()));

                messageItemList.add(messageItem);
            }
            else
            {
                // 开始分组
                messageItemList = divideMsgListByDate(messageInfoList);
            }
        }
        return messageItemList;
    }

    /**
     * 将网络请求返回的列表进行日期的分组 然后将分组后的数据列表直接返回用于每页数据的展示
     * @param messageInfoList
     * @return
     */
    private List<MessageItem> divideMsgListByDate(List<MessageInfo> messageInfoList)
    {
        // Consumes its input: every message is removed from messageInfoList, which is empty on
        // return.
        List<MessageItem> messageItemList = null;
        if (messageInfoList == null)
        {
            // 返回值为空。不会存在
            return messageItemList;
        }
        messageItemList = new ArrayList<>();

        // Each pass takes the head message and collects the following messages with the same day
        // and month. The first mismatch ends the group, so a day that appears again later forms a
        // new group. E.g. days 5, 5, 4, 5 give groups [5, 5], [4], [5].
        while (messageInfoList.size() > 0) {
            List<MessageInfo> messageInfos = new ArrayList<>();
            MessageInfo messageInfo0 = messageInfoList.remove(0);
            messageInfos.add(messageInfo0);

            MessageItem messageItem = new MessageItem();
            messageItem.setDateDay(messageInfo0.getDateDay());
            messageItem.setDateMonth(messageInfo0.getDateMonth());
            messageItem.setDate(DateUtil.dateFormat(mContext, messageInfo0.getDateMonth(),
                    messageInfo0.getDateDay()));
            messageItem.setWeek(DateUtil.getWeek(mContext, messageInfo0.getDateYear(),
                    messageInfo0.getDateMonth(), messageInfo0.getDateDay()));

            Iterator<MessageInfo> iterator = messageInfoList.iterator();
            while (iterator.hasNext()) {
                MessageInfo messageInfo = iterator.next();
                if (messageInfo0.getDateDay() == messageInfo.getDateDay()
                        && messageInfo0.getDateMonth() == messageInfo.getDateMonth())
                {
                    messageInfos.add(messageInfo);
                    // Removing through the iterator keeps the iteration valid while the list
                    // shrinks.
                    iterator.remove();
                }
                else
                {
                    break;
                }
            }

            messageItem.setChildMsgInfoSize(messageInfos.size());
            messageItem.setMessageInfoList(messageInfos);
            messageItemList.add(messageItem);
        }
        return messageItemList;
    }

    /**
     * 初始化
     * 
     * @param context
     */
    private void init(Context context)
    {
        // Runs on every presenter construction. It installs the crash handler, initialises MCRSDK,
        // RtspClient and TalkClientSDK, and sets up logging when a log directory exists.
        CrashHandlerUtil crashHandler = CrashHandlerUtil.getInstance();
        crashHandler.init(context.getApplicationContext());

        MCRSDK.init();
        RtspClient.initLib();
        TalkClientSDK.initLib();

        String logDirPath = FileUtil.getLogDirPath();
        
        // With no log directory, SDK printing and CLog are left as they were.
        if (!TextUtils.isEmpty(logDirPath))
        {
            MCRSDK.setPrint(0, FileUtil.getLogDirPath());
            
            // 初始化日志路径
            CLog.init(FileUtil.getLogDirPath());
        }
    }

    private void initServerInfo(Context context)
    {
        // Server info is loaded before it is read back. The result may still be null, which the
        // constructor handles.
        ServerInfoUtil.setServerInfo(context);

        mServerInfo = ServerInfoUtil.getServerInfo();
    }

    public List<MessageInfo> getMessageItemListOfPM()
    {
        // PM messages belong to method 0 only, so during a date search this returns null. It is
        // also null before the first successful fetch.
        return getMsgMethod() == 0 ? this.mMessageInfoListOfPM : null;
    }

    private void initCurPage()
    {
        mCurPage = INIT_CUR_PAGE;
    }

    private int getCurPage()
    {
        return mCurPage;
    }

    private void addCurPage()
    {
        mCurPage++;
    }

    public int getMsgMethod()
    {
        return mGetMsgMethod;
    }

    /**
     * Sets the mode only. The page counter and the selected day are left unchanged.
     */
    public void setMsgGetMethod(int msgGetMethod)
    {
        this.mGetMsgMethod = msgGetMethod;
    }

    /**
     * 退出 编辑状态
     */
    public void exitEditStatus()
    {
        // Outside a date search the title is just the list title. Inside one it is prefixed with
        // the day, e.g. "3月5日".
        String formatDate = "";
        if (getMsgMethod() == 1)
        {
            formatDate = getFormatDate(mCalendar);
        }
        String format = formatDate + mContext.getResources().getString(R.string.msg_list_title);

        if (mMsgListView != null)
        {
            mMsgListView.changeToNormalActivity(format);
        }
    }

    /**
     * 解析推送消息，按时间搜索时只通知所选日期的消息
     * @param stringExtra
     */
    public void parsePushMsgInfo(String stringExtra)
    {
        MessageInfo messageInfo = XMLParserUtil.parsePushMsgByGson(stringExtra);

        // Counters and notifications only change while a view is attached. A null parse result
        // changes no counter.
        if (mMsgListView != null)
        {
            if (messageInfo != null && "PM".equals(messageInfo.getMsgType()))
            {
                pmMinus();
            }
            else
            {
                if (messageInfo != null && "AM".equals(messageInfo.getMsgType()))
                {
                    amCountSum();
                }
            }
            // 已搜索状态，切换当前日期
            if (getMsgMethod() != 1)
            {
                mMsgListView.notifyPushMsgInfo(messageInfo);
            }
            else
            {
                // During a date search only pushes dated on the selected day reach the view, and a
                // null message never does.
                if (isSameDate(mCalendar, messageInfo))
                {
                    mMsgListView.notifyPushMsgInfo(messageInfo);
                }
            }
        }
    }

    /**
     * 判断是否消息与Calendar相同
     * @param mCalendar
     */
    private boolean isSameDate(Calendar mCalendar, MessageInfo messageInfo)
    {
        // A null message never matches, and a null calendar matches any message. Only day and
        // month are compared, so the same day in another year matches.
        if (messageInfo == null)
        {
            return false;
        }
        else
        {
            if (mCalendar != null)
            {
                int msgDay = messageInfo.getDateDay();
                int msgMonth = messageInfo.getDateMonth();
                int calendarDay = mCalendar.get(Calendar.DAY_OF_MONTH);
                // Made 1-based to match MessageInfo.getDateMonth().
                int calendarMonth = mCalendar.get(Calendar.MONTH) + 1;
                return msgDay == calendarDay && msgMonth == calendarMonth;
            }
            return true;
        }
    }

    /**
     * 获取当前的未读消息
     * @return
     */
    public long getUnreadPmMsgCount()
    {
        return mUnreadPmMsgCount;
    }

    public void setUnReadPmMsgCount(long unReadPmCount)
    {
        this.mUnreadPmMsgCount = unReadPmCount;
    }

    /**
     * 获取搜索的日期
     * @return
     */
    public Calendar getSelectCalendar()
    {
        return mCalendar;
    }

    public void amCountMinus()
    {
        mUnreadAmMsgCount -= 1;
    }

    /**
     * There is no lower bound, so the counter can go below zero.
     */
    public void amCountMinus(long minusCount)
    {
        mUnreadAmMsgCount -= minusCount;
    }


    public void amCountSum()
    {
        mUnreadAmMsgCount += 1;
    }

    private void pmMinus()
    {
        mUnreadPmMsgCount += 1;
    }

    /**
     * Sum of the local PM and AM counters as adjusted since the last refresh, not a new server
     * total.
     */
    public long getTotalUnReadMsgCount()
    {
        return mUnreadPmMsgCount + mUnreadAmMsgCount;
    }

    /**
     * Only clears the day and leaves the fetch method as it is. Pulls in method 1 then pass a null
     * day to the model.
     */
    public void clearSelectCalendar()
    {
        mCalendar = null;
    }
}

/*
 * Wraps the message server's mobile endpoints for one session: fetching the latest messages,
 * fetching history, searching one day's messages, deleting, marking as read and reading the unread
 * count. Each asynchronous call checks its inputs, posts form parameters through XUtils and parses
 * the XML reply with XMLParserUtil into a BaseResultInfo plus a message list. It then reports to
 * the MsgListModelCallback, either through a success method or through sendMessageToPresent.
 * getUnreadMsgCount is the only call that returns its result directly. The batch delete and
 * mark-read calls join IDs into one comma-separated msgID and reuse the single-ID calls.
 */
package com.ixvivel.message.msglist.amlist.model;

import android.text.TextUtils;

import com.ixvivel.message.base.BaseResultInfo;
import com.ixvivel.message.base.Constants;
import com.ixvivel.message.msglist.amlist.model.bean.HistoryMsgRequestParam;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.UnreadCountInfo;
import com.ixvivel.message.msglist.amlist.model.intf.IMsgListModel;
import com.ixvivel.message.msglist.amlist.model.intf.MsgListModelCallback;
import com.ixvivel.message.utils.DateUtil;
import com.ixvivel.message.utils.HttpUtil;
import com.ixvivel.message.utils.XMLParserUtil;
import com.ixvivel.message.utils.xutils.XUtils;
import com.ixvivel.message.utils.xutils.XUtilsCallBack;
import com.kilo.ecs.CLog;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgListModel implements IMsgListModel {


    /**
     * Log tag shared by every CLog call in this class.
     */
    private static final String TAG = "MsgListModel";
    private String mServerAddress;
    /**
     * Sent as the sessionID parameter on every request; most calls stop early when it is empty.
     */
    private String mSessionID;
    /**
     * Receives results and errors; may be null, in which case success results are not delivered
     * and errors are only logged.
     */
    private MsgListModelCallback mMsgListModelCallback;

    /**
     * Constructor for callers that want asynchronous results; the address is normalised once here
     * so later calls only append paths.
     */
    public MsgListModel(String serverAddress, String sessionID, MsgListModelCallback msgListModelCallback){
        mServerAddress = getServerAddrWithHead(serverAddress);
        mSessionID = sessionID;
        mMsgListModelCallback = msgListModelCallback;
    }

    /**
     * Leaves mMsgListModelCallback null, so the asynchronous calls still send their requests but
     * deliver nothing; getUnreadMsgCount is the only call whose result reaches the caller.
     */
    public MsgListModel(String serverAddr,String sessionID) {
        this.mServerAddress = getServerAddrWithHead(serverAddr);
        this.mSessionID = sessionID;
    }

    /**
     * 获取服务器地址 加入https://前缀
     * */
    private String getServerAddrWithHead(String serverAddress){
        // Stays "" for an empty address, so callers that check for an empty mServerAddress can
        // reject requests before building a URL.
        String url = "";
        if(TextUtils.isEmpty(serverAddress)){
            url = "";
        } else {

            CLog.d(TAG, "getServerAddrWithHead()::serverAddress:" + serverAddress);
            String tempUrl = null;
            if (serverAddress.contains("http://") || serverAddress.contains("https://")) {
                String[] temps = serverAddress.split("//");
                if (temps.length > 1) {
                    tempUrl = temps[1];
                }
            } else {
                // A bare host such as "msg.host:443" is kept as is and only gets the prefix.
                tempUrl = serverAddress;
            }

            url = "https://" + tempUrl;
        }
        return url;
    }

    /**
     * 获取短消息列表
     * */
    @Override
    public void getMsgList(int msgNum){
        // The three checks run in order and each reports GET_MSG_LIST with REQUEST_PARAM_ERROR; a
        // count of 0 or below is rejected before any request is sent.
        if (TextUtils.isEmpty(mSessionID)){
            CLog.e(TAG,"getMsgList():: sessionID is "+mSessionID);
            sendMessageToPresent(Constants.ErrorType.GET_MSG_LIST,Constants.LocalError.REQUEST_PARAM_ERROR,"");
            return;
        }
        if (msgNum<=0){
            CLog.e(TAG,"getMsgList():: msgNum is "+msgNum);
            sendMessageToPresent(Constants.ErrorType.GET_MSG_LIST,Constants.LocalError.REQUEST_PARAM_ERROR,"");
            return;
        }

        if(TextUtils.isEmpty(mServerAddress)){
            CLog.e(TAG,"getMsgList():: mServerAddress is "+mServerAddress);
            sendMessageToPresent(Constants.ErrorType.GET_MSG_LIST,Constants.LocalError.REQUEST_PARAM_ERROR,"");
            return;
        }

        String url = mServerAddress + "/mobile/getMsgList";
        CLog.d(TAG,"getMsgList()::"+url);

        // The server receives the session and the requested number of messages as form fields.
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID",mSessionID);
        paramsMap.put("number",msgNum);

        // Final so the anonymous callback can hand it to the parser, which fills in the result
        // code and description read below.
        final BaseResultInfo baseResultInfo = new BaseResultInfo();
        XUtils.post(url, paramsMap, new XUtilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CLog.d(TAG,"getMsgList()::result:"+result);

                List<MessageInfo> messageInfoList = XMLParserUtil.parseMsgList(result,baseResultInfo);

                // The server's result code is checked before the list, so a server-side failure is
                // reported with the server's own code rather than a local one.
                if (baseResultInfo.getResultCode() != Constants.RESULT_OK){ //失败
                    sendMessageToPresent(Constants.ErrorType.GET_MSG_LIST,baseResultInfo.getResultCode(),baseResultInfo.getDescribe());
                    return;
                }

                // A RESULT_OK reply whose list came back null, or a missing callback, is reported
                // as NOT_KNOW_ERROR.
                if (mMsgListModelCallback != null && messageInfoList!= null){

                    // Sorts in place with a fresh MessageInfo instance acting as the comparator,
                    // so the order is whatever MessageInfo's compare defines.
                    Collections.sort(messageInfoList,new MessageInfo());
                    CLog.d(TAG,"getMsgList()::messageInfoList.size:"+messageInfoList.size());
                    // The 0 marks a result from the plain list request; searchMsgByTime passes 1
                    // to the same method.
                    mMsgListModelCallback.getMsgListSuccess(messageInfoList,0);
                } else {
                    sendMessageToPresent(Constants.ErrorType.GET_MSG_LIST,Constants.LocalError.NOT_KNOW_ERROR,"");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // Any transport failure becomes NET_ERROR; the throwable itself is only logged.
                CLog.e(TAG,"getMsgList():: onError is call throwable:"+throwable.toString());
                sendMessageToPresent(Constants.ErrorType.GET_MSG_LIST,Constants.NetWorkError.NET_ERROR,"");

            }
        });
    }

    /**
     * 获取短消息历史记录
     * */
    @Override
    public void getMsgHistoryList(HistoryMsgRequestParam mHistoryMsgRequestParam) {
        // Only null is rejected here; the session ID and the fields inside the parameter object
        // are sent without checks.
        if (mHistoryMsgRequestParam == null){
            CLog.e(TAG,"getMsgHistoryList():: mHistoryMsgRequestParam is null");
            sendMessageToPresent(Constants.ErrorType.GET_MSG_HISTORY_LIST,Constants.LocalError.REQUEST_PARAM_ERROR,"");
            return;
        }

        if(TextUtils.isEmpty(mServerAddress)){
            CLog.e(TAG,"getMsgHistoryList():: mServerAddress is "+mServerAddress);
            sendMessageToPresent(Constants.ErrorType.GET_MSG_HISTORY_LIST,Constants.LocalError.REQUEST_PARAM_ERROR,"");
            return;
        }

        String url = mServerAddress + "/mobile/getMsgHistoryList";
        CLog.d(TAG,"getMsgHistoryList()::url+"+url);

        // msgID, type and number come from the request object and are sent unchanged.
        final Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID",mSessionID);
        paramsMap.put("msgID",mHistoryMsgRequestParam.getMsgID());
        paramsMap.put("type",mHistoryMsgRequestParam.getMsgType());
        paramsMap.put("number",mHistoryMsgRequestParam.getMsgNum());

        final BaseResultInfo baseResultInfo = new BaseResultInfo();

        XUtils.post(url, paramsMap, new XUtilsCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CLog.d(TAG,"getMsgHistoryList()::result:"+result);

                // The history reply goes through the same parser as the plain list, so both
                // replies share one format.
                List<MessageInfo> messageInfoList = XMLParserUtil.parseMsgList(result,baseResultInfo);

                if (baseResultInfo.getResultCode() != Constants.RESULT_OK){ //失败
                    sendMessageToPresent(Constants.ErrorType.GET_MSG_HISTORY_LIST,baseResultInfo.getResultCode(),baseResultInfo.getDescribe());
                    return;
                }

                if (mMsgListModelCallback != null && messageInfoList != null){
                    Collections.sort(messageInfoList,new MessageInfo());
                    // Passes 0, as getMsgList does, to tell this result apart from a search
                    // result.
                    mMsgListModelCallback.getMsgHistoryListSuccess(messageInfoList,0);
                } else {
                    sendMessageToPresent(Constants.ErrorType.GET_MSG_HISTORY_LIST,Constants.LocalError.NOT_KNOW_ERROR,"");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                sendMessageToPresent(Constants.ErrorType.GET_MSG_HISTORY_LIST,Constants.NetWorkError.NET_ERROR,"");
            }
        });
    }

    //删除短消息
    @Override
    public void deleteMsgById(String msgID) {
        // Unlike the list calls, a bad input here is only logged; no onError reaches the callback.
        if (TextUtils.isEmpty(mSessionID)){
            CLog.e(TAG,"deleteMsg():: sessionID is "+mSessionID);
            return;
        }

        // msgID may be one ID or the comma-joined list built by deleteMsgs.
        if (TextUtils.isEmpty(msgID)){
            CLog.e(TAG,"deleteMsg():: msgType is null");
            return;
        }

        // mServerAddress is not checked here, so an empty address yields the relative path
        // "/mobile/deleteMsg".
        String url = mServerAddress + "/mobile/deleteMsg";
        CLog.d(TAG,"deleteMsg()::url+"+url);

        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID",mSessionID);
        paramsMap.put("msgID",msgID);

        final BaseResultInfo baseResultInfo = new BaseResultInfo();
        XUtils.post(url,paramsMap,new XUtilsCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CLog.d(TAG,"deleteMsgById()::result:"+result);

                // The parse result is only read through baseResultInfo; the method's return value
                // is ignored.
                XMLParserUtil.parseDeleteResult(result,baseResultInfo);

                // deleteMsgSuccess fires only for RESULT_OK; a non-OK code or a network error
                // produces no callback at all.
                if (baseResultInfo.getResultCode() == Constants.RESULT_OK && mMsgListModelCallback != null){
                    mMsgListModelCallback.deleteMsgSuccess();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });

    }


    //删除多条短消息
    @Override
    public void deleteMsgs(List<String> msgIDList) {
        if (TextUtils.isEmpty(mSessionID)){
            CLog.e(TAG,"deleteMsg():: sessionID is "+mSessionID);
            return;
        }

        // A null or empty list is logged and ignored.
        if (msgIDList == null || msgIDList.size()<=0){
            CLog.e(TAG,"deleteMsg():: msgType is null");
            return;
        }

        // A single ID is passed straight through, so an empty single ID is rejected inside
        // deleteMsgById.
        if (msgIDList.size() == 1){
            deleteMsgById(msgIDList.get(0));
        } else {
            // Empty IDs are skipped; e.g. ["a", "", "b"] builds "a,b,".
            StringBuilder builder = new StringBuilder();
            for (String str : msgIDList){
                if (!TextUtils.isEmpty(str)){
                    builder.append(str).append(",");
                }
            }

            String ids = builder.toString();
            // Every ID was empty, so nothing is sent.
            if (ids.isEmpty()){
                CLog.e(TAG,"deleteMsgs():: all msgIDs are empty");
                return;
            }
            // Drops the trailing comma: "a,b," becomes "a,b", which is sent as one msgID value.
            deleteMsgById(ids.substring(0,ids.length() - 1));
        }
    }


    //标记为已读 单选
    @Override
    public void checkMsgById(String msgID) {
        // Invalid input is only logged; the caller is not told.
        if (TextUtils.isEmpty(mSessionID)){
            CLog.e(TAG,"checkMsgById():: sessionID is "+mSessionID);
            return;
        }

        if (TextUtils.isEmpty(msgID)){
            CLog.e(TAG,"checkMsgById():: msgType is null");
            return;
        }

        // As with delete, mServerAddress is not checked before the path is appended.
        String url = mServerAddress + "/mobile/checkMsg";
        CLog.d(TAG,"checkMsgById()::url:"+url);
        CLog.d(TAG,"checkMsgById()::msgID:"+msgID);

        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID",mSessionID);
        paramsMap.put("msgID",msgID);

        // Fire-and-forget: the reply is only logged and no callback method is called on success or
        // failure.
        XUtils.post(url,paramsMap,new XUtilsCallBack<String>(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CLog.d(TAG,"checkMsgById()::result:"+result);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }


    //标记为已读 多选
    @Override
    public void checkMsgs(List<String> msgIDList) {
        if (TextUtils.isEmpty(mSessionID)){
            CLog.e(TAG,"checkMsgs():: sessionID is "+mSessionID);
            return;
        }

        // Same joining rules as deleteMsgs: empty IDs are skipped and the trailing comma is
        // removed before checkMsgById is called.
        if (msgIDList == null || msgIDList.size()<=0){
            CLog.e(TAG,"checkMsgs():: msgType is null");
            return;
        }

        if (msgIDList.size() == 1){
            checkMsgById(msgIDList.get(0));
        } else {
            StringBuilder builder = new StringBuilder();
            for (String str : msgIDList){
                if (!TextUtils.isEmpty(str)){
                    builder.append(str).append(",");
                }
            }

            String ids = builder.toString();
            if (ids.isEmpty()){
                CLog.e(TAG,"checkMsgs():: all msgIDs are empty");
                return;
            }
            checkMsgById(ids.substring(0,ids.length() - 1));
        }
    }

    //获取未读短消息总数 同步请求
    @Override
    public UnreadCountInfo getUnreadMsgCount() {
        // Stays null on every failure path, so callers get null for a missing session, a missing
        // server address or an empty reply.
        UnreadCountInfo unreadCountInfo = null;
        if (TextUtils.isEmpty(mSessionID)){
            CLog.e(TAG,"getUnreadMsgCount()::mSessionID is null");
            return unreadCountInfo;
        }

        if(TextUtils.isEmpty(mServerAddress)){
            CLog.e(TAG,"getUnreadMsgCount():: mServerAddress is "+mServerAddress);
            return unreadCountInfo;
        }

        // The session ID travels in the query string and the post body is null, unlike the
        // form-field requests above.
        String url = mServerAddress + "/mobile/getUnreadMsgCount?sessionID=" + mSessionID;
        String result = HttpUtil.httpsPostRequest(url,null);

        if (TextUtils.isEmpty(result)){
            CLog.e(TAG,"getUnreadMsgCount() is fail");
        } else {
            // Any reply that is not empty is handed to the parser as is; no result code is checked
            // here.
            unreadCountInfo = XMLParserUtil.parseUnreadMsgCountInfo(result);
        }

        return unreadCountInfo;
    }


    /**
     * 搜索短消息
     * @param numPerPage  每页显示短消息条数
     * @param curPage   当前页
     * */
    @Override
    public void searchMsgByTime(Calendar calendar, int numPerPage, int curPage){
        // Every early exit reports SEARCH_MSG_PULL_UP, whatever the page number.
        if (TextUtils.isEmpty(mSessionID)){
            CLog.e(TAG,"searchMsgByTime()::mSessionID is null");
            sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP,Constants.LocalError.REQUEST_PARAM_ERROR,"");
            return;
        }

        if (calendar == null){
            CLog.e(TAG,"searchMsgByTime()::searchText is null");
            sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP,Constants.LocalError.REQUEST_PARAM_ERROR,"");
            return;
        }

        // Page 0 is allowed and is handled as a pull-down below; only negative pages are rejected,
        // and numPerPage is not checked.
        if (curPage<0){
            CLog.e(TAG,"searchMsgByTime()::curPage is <= 0");
            sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP,Constants.LocalError.REQUEST_PARAM_ERROR,"");
            return;
        }


        if(TextUtils.isEmpty(mServerAddress)){
            CLog.e(TAG,"searchMsgByTime():: mServerAddress is "+mServerAddress);
            sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP,Constants.LocalError.REQUEST_PARAM_ERROR,"");
            return;
        }

        // The one formatted date is used as both startTime and endTime, so the search covers the
        // single day held by calendar.
        String searchTime = DateUtil.getTime_yyyymmdd(calendar);

        String url = mServerAddress + "/mobile/searchMsg";

        CLog.d(TAG,"searchMsgByTime()::url:"+url);
        CLog.d(TAG,"searchMsgByTime()::startTime:"+searchTime);
        CLog.d(TAG,"searchMsgByTime()::endTime:"+searchTime);
        CLog.d(TAG,"searchMsgByTime()::numPerPage:"+numPerPage);
        CLog.d(TAG,"searchMsgByTime()::curPage:"+curPage);

        Map<String,Object> paramMaps = new HashMap<>();
        paramMaps.put("sessionID",mSessionID);
        // The message type is fixed to "AM" for every search.
        paramMaps.put("type","AM");
        paramMaps.put("numPerPage",numPerPage);
        paramMaps.put("curPage",curPage);
        paramMaps.put("startTime",searchTime);
        paramMaps.put("endTime",searchTime);

        final BaseResultInfo baseResultInfo = new BaseResultInfo();

        XUtils.post(url, paramMaps, new XUtilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CLog.d(TAG,"searchMsgByTime()::result:"+result);
                List<MessageInfo> messageInfoList = XMLParserUtil.parseMsgList(result,baseResultInfo);

                if (baseResultInfo.getResultCode() != Constants.RESULT_OK){ //失败
                    // Page 0 failures are reported as SEARCH_MSG_PULL_DOWN and later pages as
                    // SEARCH_MSG_PULL_UP; e.g. curPage 2 with a server error reports PULL_UP with
                    // the server's code.
                    if (curPage>0){
                        sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP,baseResultInfo.getResultCode(),baseResultInfo.getDescribe());
                    } else {
                        sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_DOWN,baseResultInfo.getResultCode(),baseResultInfo.getDescribe());
                    }

                    return;
                }

                if (mMsgListModelCallback != null && messageInfoList != null){
                    Collections.sort(messageInfoList,new MessageInfo());

                    CLog.d(TAG,"searchMsgByTime()::messageInfoList.size:"+messageInfoList.size());
                    if (curPage>0){
                        mMsgListModelCallback.getMsgHistoryListSuccess(messageInfoList,1);
                    } else {
                        mMsgListModelCallback.getMsgListSuccess(messageInfoList,1);
                    }

                } else {
                    // This case and network errors always report SEARCH_MSG_PULL_UP, even for page
                    // 0.
                    sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP,Constants.LocalError.NOT_KNOW_ERROR,"");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                CLog.d(TAG,"searchMsgByTime():: onError is call ");
                sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP,Constants.NetWorkError.NET_ERROR,"");
            }
        });
    }

    /**
     * 简单包装一下
     * */
    private void sendMessageToPresent(int whichFunction,int errorCode,String msg){
        // The msg argument is not passed on; the callback receives only the function code and the
        // error code, and nothing happens when no callback was given.
        CLog.d(TAG,"sendMessageToPresent()::is call");
        if (mMsgListModelCallback != null){
            mMsgListModelCallback.onError(whichFunction,errorCode);
        }
    }


}

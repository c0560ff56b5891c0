/*
 * Fetches and updates PM messages on the server through form POST requests sent with XUtils, and
 * reports results to a PmMsgListModelCallback. The constructor rewrites the server address to an
 * https base and keeps the session ID. Every request method first checks the session, the address
 * and its own arguments. The list and detail fetches report failed checks through
 * sendMessageToPresent. XMLParserUtil parses the XML responses and fills a BaseResultInfo with the
 * server's result code. Lists are sorted with the MessageDetailInfo comparator before being passed
 * on. Delete and check requests only log, and getUnreadMsgCount returns its result directly
 * instead of using the callback.
 */
package com.ixvivel.message.msglist.pmlist.model;

import android.text.TextUtils;

import com.ixvivel.message.base.BaseResultInfo;
import com.ixvivel.message.base.Constants;
import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.UnreadCountInfo;
import com.ixvivel.message.msglist.pmlist.model.intf.IPmMsgListModel;
import com.ixvivel.message.msglist.pmlist.model.intf.PmMsgListModelCallback;
import com.ixvivel.message.utils.HttpUtil;
import com.ixvivel.message.utils.XMLParserUtil;
import com.ixvivel.message.utils.xutils.XUtils;
import com.ixvivel.message.utils.xutils.XUtilsCallBack;
import com.kilo.ecs.CLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: PM消息列表Model层
 */

public class PmMsgListModel implements IPmMsgListModel {

    private static final String TAG = "";
    /**
     * Sent as the number parameter of both list requests.
     */
    private static final int NUM_DEFAULT = 20;
    /**
     * The session ID is sent with every request; an empty one stops each request method at its
     * first check.
     */
    private final String mSessionID;
    /**
     * Null when the constructor got an empty address; every request method then stops at its
     * address check.
     */
    private final String mServerAddress;
    /**
     * May be null; sendMessageToPresent and the success paths check for it before calling.
     */
    private final PmMsgListModelCallback mPmMsgListModelCallback;

    /**
     * The address is normalized once here, so later requests only append endpoint paths to it.
     */
    public PmMsgListModel(String serverAddress, String sessionID, PmMsgListModelCallback pmMsgListModelCallback) {
        mServerAddress = getServerAddrWithHead(serverAddress);
        mSessionID = sessionID;
        mPmMsgListModelCallback = pmMsgListModelCallback;
    }

    private String getServerAddrWithHead(String serverAddress) {
        String serverAddr = null;
        if (TextUtils.isEmpty(serverAddress)) {
            CLog.e(TAG, "getServerAddrWithHead()::serverAddress:is null ");
        } else {
            String tempAddress = null;
            if (serverAddress.contains("http://")) {
                String[] splits = serverAddress.split("//");
                if (splits.length > 1) {
                    tempAddress = splits[1];
                }
            } else if (serverAddress.contains("https://")) {
                String[] splits = serverAddress.split("//");
                if (splits.length > 1) {
                    tempAddress = splits[1];
                }
            } else {
                tempAddress = serverAddress;
            }
            serverAddr = "https://" + tempAddress;
        }
        return serverAddr;
    }

    @Override
    public void getPmMsgDetailList() {
        // The session is checked before the address; either failure reports REQUEST_PARAM_ERROR
        // under GET_MSG_DETAIL_LIST and sends no request.
        if (TextUtils.isEmpty(mSessionID)) {
            CLog.e(TAG, "getPmMsgDetailList():: sessionID is null");
            sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL_LIST, Constants.LocalError.REQUEST_PARAM_ERROR, "");
        } else if (TextUtils.isEmpty(mServerAddress)) {
            CLog.e(TAG, "getPmMsgDetailList():: mServerAddress is " + mServerAddress);
            sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL_LIST, Constants.LocalError.REQUEST_PARAM_ERROR, "");
        } else {
            String url = mServerAddress + "/mobile/getMsgDetailList";
            CLog.d(TAG, "getPmMsgDetailList()::url+" + url);
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("sessionID", mSessionID);
            // The type is fixed to PM here, whereas the history request takes its type from the
            // given message.
            paramsMap.put("type", "PM");
            paramsMap.put("number", NUM_DEFAULT);
            // The parser fills it with the server's result code and description; it is final so
            // the anonymous callback can read it.
            final BaseResultInfo baseResultInfo = new BaseResultInfo();
            XUtils.post(url, paramsMap, new XUtilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    CLog.d(TAG, "getPmMsgDetailList()::result:" + result);
                    List<MessageDetailInfo> messageInfoList = XMLParserUtil.parseMsgDetailList(result, baseResultInfo);
                    // There are three outcomes. A non-OK server code is passed on as the error
                    // code. A parsed list goes to the success callback. A null list or a missing
                    // callback becomes NOT_KNOW_ERROR.
                    if (baseResultInfo.getResultCode() != Constants.RESULT_OK) {
                        sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL_LIST, baseResultInfo.getResultCode(), baseResultInfo.getDescribe());
                    } else if (mPmMsgListModelCallback != null && messageInfoList != null) {
                        // A fresh MessageDetailInfo serves as the Comparator, so its compare
                        // method alone decides the order the callback receives.
                        Collections.sort(messageInfoList, new MessageDetailInfo());
                        mPmMsgListModelCallback.getPmMsgDetailListSuccess(messageInfoList);
                    } else {
                        sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL_LIST, Constants.LocalError.NOT_KNOW_ERROR, "");
                    }
                }

                // Every transport failure maps to NET_ERROR, whatever the throwable is.
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    super.onError(throwable, isOnCallback);
                    sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL_LIST, Constants.NetWorkError.NET_ERROR, "");
                }
            });
        }
    }

    /**
     * Sends failures to the callback's onError as the request's error type plus the error code;
     * nothing happens when no callback was given.
     */
    private void sendMessageToPresent(int statusCode, int errorCode, String errorInfo) {
        CLog.d(TAG, "sendMessageToPresent()::is call");
        if (mPmMsgListModelCallback != null) {
            mPmMsgListModelCallback.onError(statusCode, errorCode);
        }
    }

    @Override
    public void deletePmMsgById(String msgId) {
        if (TextUtils.isEmpty(mSessionID)) {
            CLog.e(TAG, "deletePmMsgById():: sessionID is null");
        } else if (TextUtils.isEmpty(msgId)) {
            CLog.e(TAG, "deletePmMsgById():: msgType is null");
        } else if (TextUtils.isEmpty(mServerAddress)) {
            CLog.e(TAG, "deletePmMsgById():: mServerAddress is " + mServerAddress);
        } else {
            String url = mServerAddress + "/mobile/deleteMsg";
            CLog.d(TAG, "deletePmMsgById()::url+" + url);
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("sessionID", mSessionID);
            paramsMap.put("msgID", msgId);
            XUtils.post(url, paramsMap, new XUtilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    CLog.d(TAG, "deletePmMsgById()::result:" + result);
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    super.onError(throwable, isOnCallback);
                }
            });
        }
    }

    @Override
    public void getMsgDetailHistoryList(MessageInfo messageInfo) {
        // messageInfo is checked first because its ID and type are read when the parameters are
        // built.
        if (messageInfo == null) {
            CLog.e(TAG, "getMsgDetailHistoryList():: messageInfo is null");
            sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL_HISTORY_LIST, Constants.LocalError.REQUEST_PARAM_ERROR, "");
        } else if (TextUtils.isEmpty(mSessionID)) {
            CLog.e(TAG, "getMsgDetailHistoryList():: sessionID is null");
            sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL_HISTORY_LIST, Constants.LocalError.REQUEST_PARAM_ERROR, "");
        } else if (TextUtils.isEmpty(mServerAddress)) {
            CLog.e(TAG, "getMsgDetailHistoryList():: mServerAddress is " + mServerAddress);
            sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL_HISTORY_LIST, Constants.LocalError.REQUEST_PARAM_ERROR, "");
        } else {
            String url = mServerAddress + "/mobile/getMsgDetailHistoryList";
            CLog.d(TAG, "getMsgDetailHistoryList()::url+" + url);
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("sessionID", mSessionID);
            // Both values come from the caller's MessageInfo and are sent without being checked
            // for emptiness.
            paramsMap.put("msgID", messageInfo.getMsgId());
            paramsMap.put("type", messageInfo.getMsgType());
            paramsMap.put("number", NUM_DEFAULT);
            final BaseResultInfo baseResultInfo = new BaseResultInfo();
            XUtils.post(url, paramsMap, new XUtilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    CLog.d(TAG, "getMsgDetailHistoryList()::result:" + result);
                    List<MessageDetailInfo> messageInfoList = XMLParserUtil.parseMsgDetailList(result, baseResultInfo);
                    if (baseResultInfo.getResultCode() != Constants.RESULT_OK) {
                        sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL_HISTORY_LIST, baseResultInfo.getResultCode(), baseResultInfo.getDescribe());
                    } else if (mPmMsgListModelCallback != null && messageInfoList != null) {
                        Collections.sort(messageInfoList, new MessageDetailInfo());
                        mPmMsgListModelCallback.getPmMsgDetailHistoryListSuccess(messageInfoList);
                    } else {
                        sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL_HISTORY_LIST, Constants.LocalError.NOT_KNOW_ERROR, "");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    super.onError(throwable, isOnCallback);
                    sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL_HISTORY_LIST, Constants.NetWorkError.NET_ERROR, "");
                }
            });
        }
    }

    @Override
    public void checkMsg(String msgId) {
        if (TextUtils.isEmpty(mSessionID)) {
            CLog.e(TAG, "checkMsgById():: sessionID is " + mSessionID);
        } else if (TextUtils.isEmpty(msgId)) {
            CLog.e(TAG, "checkMsgById():: msgType is null");
        } else if (TextUtils.isEmpty(mServerAddress)) {
            CLog.e(TAG, "checkMsgById():: mServerAddress is " + mServerAddress);
        } else {
            String url = mServerAddress + "/mobile/checkMsg";
            CLog.d(TAG, "checkMsgById()::url:" + url);
            CLog.d(TAG, "checkMsgById()::msgID:" + msgId);
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("sessionID", mSessionID);
            paramsMap.put("msgID", msgId);
            XUtils.post(url, paramsMap, new XUtilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    CLog.d(TAG, "checkMsgById()::result:" + result);
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    super.onError(throwable, isOnCallback);
                }
            });

        }
    }

    @Override
    public void getPmMsgDetailByID(String msgID) {
        if (TextUtils.isEmpty(mSessionID)) {
            CLog.e(TAG, "getPmMsgDetailByID():: sessionID is " + mSessionID);
            sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL, Constants.LocalError.REQUEST_PARAM_ERROR, "");
        } else if (TextUtils.isEmpty(msgID)) {
            CLog.e(TAG, "getPmMsgDetailByID():: msgID is null");
            sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL, Constants.LocalError.REQUEST_PARAM_ERROR, "");
        } else if (TextUtils.isEmpty(mServerAddress)) {
            CLog.e(TAG, "getPmMsgDetailByID():: mServerAddress is " + mServerAddress);
            sendMessageToPresent(Constants.ErrorType.GET_MSG_DETAIL, Constants.LocalError.REQUEST_PARAM_ERROR, "");
        } else {
            String url = mServerAddress + "/mobile/getMsgDetail";
            CLog.d(TAG, "getPmMsgDetailByID()::url+" + url);
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("sessionID", mSessionID);
            paramsMap.put("msgID", msgID);
            final BaseResultInfo baseResultInfo = new BaseResultInfo();
            XUtils.post(url, paramsMap, new XUtilsCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    CLog.d(TAG, "getPmMsgDetailByID()::result:" + result);
                    // Parses a single detail rather than a list, so no sort takes place on this
                    // path.
                    MessageDetailInfo messageDetailInfo = XMLParserUtil.parseMsgDetail(result, baseResultInfo);
                    if (baseResultInfo.getResultCode() != Constants.RESULT_OK) {
                        CLog.e(TAG, "getPmMsgDetailByID()::result:" + baseResultInfo.getDescribe());
                    } else if (mPmMsgListModelCallback != null && messageDetailInfo != null) {
                        mPmMsgListModelCallback.getMsgDetailInfoSuccess(messageDetailInfo);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    super.onError(throwable, isOnCallback);
                    CLog.e(TAG, "onError()::throwable:" + throwable.toString());
                }
            });
        }
    }

    @Override
    public UnreadCountInfo getUnreadMsgCount() {
        UnreadCountInfo unreadCountInfo = null;
        if (TextUtils.isEmpty(mSessionID)) {
            CLog.e(TAG, "getUnreadMsgCount()::mSessionID is null");
        } else if (TextUtils.isEmpty(mServerAddress)) {
            CLog.e(TAG, "getUnreadMsgCount():: mServerAddress is " + mServerAddress);
        } else {
            // The session ID travels in the query string, and the POST body is null.
            String url = mServerAddress + "/mobile/getUnreadMsgCount?sessionID=" + mSessionID;
            String response = HttpUtil.httpsPostRequest(url, null);
            if (TextUtils.isEmpty(response)) {
                CLog.e(TAG, "getUnreadMsgCount() is fail");
            } else {
                unreadCountInfo = XMLParserUtil.parseUnreadMsgCountInfo(response);
            }
        }
        return unreadCountInfo;
    }
}

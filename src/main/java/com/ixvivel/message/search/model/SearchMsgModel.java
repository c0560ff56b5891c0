package com.ixvivel.message.search.model;

import android.text.TextUtils;

import com.ixvivel.message.base.BaseResultInfo;
import com.ixvivel.message.base.Constants;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.search.model.intf.ISearchMsgModel;
import com.ixvivel.message.search.model.intf.SearchMsgCallback;
import com.ixvivel.message.utils.XMLParserUtil;
import com.ixvivel.message.utils.xutils.XUtils;
import com.ixvivel.message.utils.xutils.XUtilsCallBack;
import com.kilo.ecs.CLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMsgModel implements ISearchMsgModel {
    private static final String TAG = "SearchMsgModel";

    private final SearchMsgCallback mSearchMsgCallback;
    private final String mServerAddress;

    public SearchMsgModel(String serverAddress, SearchMsgCallback ISearchMsgCallback) {
        mServerAddress = getServerAddrWithHead(serverAddress);
        mSearchMsgCallback = ISearchMsgCallback;
    }

    private String getServerAddrWithHead(String serverAddress) {

        if (TextUtils.isEmpty(serverAddress)) {
            CLog.e(TAG, "getServerAddrWithHead()::serverAddress:is null ");
            return null;
        }
        String addressNoHead = null;
        String addressWithHead = null;

        if (serverAddress.contains("http://") || serverAddress.contains("https://")) {
            String[] splits = serverAddress.split("//");
            if (splits.length >= 2) {
                addressNoHead = splits[1];
            }
        } else {
            addressNoHead = serverAddress;
        }

        addressWithHead = "https://" + addressNoHead;

        return addressWithHead;
    }


    @Override
    public void searchMsg(final String mSessionID, final String searchText, final int numPerPage, final int curPage) {

        // Each failed precondition reports REQUEST_PARAM_ERROR under the pull-up error type and
        // sends no request.
        if (TextUtils.isEmpty(mSessionID)) {
            CLog.e(TAG, "searchMsg()::mSessionID is null");
            sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP, Constants.LocalError.REQUEST_PARAM_ERROR, "");
            return;
        }

        if (TextUtils.isEmpty(searchText)) {
            CLog.e(TAG, "searchMsg()::searchText is null");
            sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP, Constants.LocalError.REQUEST_PARAM_ERROR, "");
            return;
        }

        // Page 0 is allowed and means a refresh; only negative pages are rejected.
        if (curPage < 0) {
            CLog.e(TAG, "searchMsg()::curPage is <= 0");
            sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP, Constants.LocalError.REQUEST_PARAM_ERROR, "");
            return;
        }

        if (TextUtils.isEmpty(mServerAddress)) {
            CLog.e(TAG, "searchMsg():: mServerAddress is " + mServerAddress);
            sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP, Constants.LocalError.REQUEST_PARAM_ERROR, "");
            return;
        }

        String url = mServerAddress + "/mobile/searchMsg";
        CLog.d(TAG, "searchMsg()::" + url);
        // 设置相关请求参数
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID", mSessionID);
        paramsMap.put("keyWord", searchText);
        paramsMap.put("numPerPage", numPerPage);
        paramsMap.put("curPage", curPage);
        // Every request asks for type AM.
        paramsMap.put("type", "AM");
        CLog.d(TAG, "searchMsg()::keyWord :" + searchText);
        CLog.d(TAG, "searchMsg()::numPerPage :" + numPerPage);
        CLog.d(TAG, "searchMsg()::curPage :" + curPage);

        // parseMsgList fills this with the server's result code and description, which are checked
        // before the list is used.
        final BaseResultInfo baseResultInfo = new BaseResultInfo();
        XUtils.post(url, paramsMap, new XUtilsCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CLog.d(TAG, "searchMsg()::result:" + result);
                List<MessageInfo> messageInfoList = XMLParserUtil.parseMsgList(result, baseResultInfo);
                if (baseResultInfo.getResultCode() != Constants.RESULT_OK) {
                    // Server errors are tagged pull-up for later pages and pull-down for page 0,
                    // so the caller can tell which gesture failed.
                    if (curPage > 0) {
                        sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP, baseResultInfo.getResultCode(), baseResultInfo.getDescribe());
                    } else {
                        sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_DOWN, baseResultInfo.getResultCode(), baseResultInfo.getDescribe());
                    }
                    return;
                }

                if (mSearchMsgCallback != null && messageInfoList != null) {
                    // MessageInfo also acts as the Comparator. The presenter groups adjacent
                    // messages from the same day, so this order decides the groups.
                    Collections.sort(messageInfoList, new MessageInfo());
                    CLog.d(TAG, "searchMsg()::messageInfoList.size:" + messageInfoList.size());
                    if (curPage > 0) {
                        mSearchMsgCallback.loadModeMsgSuccess(messageInfoList);
                    } else {
                        mSearchMsgCallback.refreshMsgSuccess(messageInfoList);
                    }
                } else {
                    // A null parsed list or a missing callback ends here; with no callback,
                    // sendMessageToPresent reports nothing.
                    sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP, Constants.LocalError.NOT_KNOW_ERROR, "");
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isCancelled) {
                super.onError(throwable, isCancelled);
                CLog.d(TAG, "searchMsg():: onError is call ");
                // Network failures are tagged pull-up whatever page was requested.
                sendMessageToPresent(Constants.ErrorType.SEARCH_MSG_PULL_UP, Constants.NetWorkError.NET_ERROR, "");
            }
        });

    }

    private void sendMessageToPresent(int tag, int errorCode, String describe) {
        CLog.d(TAG, "sendMessageToPresent()::is call");
        if (mSearchMsgCallback != null) {
            mSearchMsgCallback.onError(tag, errorCode);
        }
    }
}

/*
 * Logs a session out on the app platform and stores the auto-login preference. logOut posts the
 * session ID over HTTPS to the platform's /mobile/logout path through XUtil and reports through
 * the AccountCallback given at construction: logOutSuccess when XUtil delivers a response,
 * logoutFail when it reports an error. The body is only logged, never parsed, so any reply that
 * reaches onSuccess counts as a logout whatever it says.
 */
package com.lordetor.account.model;

import android.content.Context;

import com.lordetor.account.model.intrf.AccountCallback;
import com.lordetor.account.model.intrf.IAccountModel;
import com.lordetor.utils.SharePrefenceUtil;
import com.lordetor.utils.xutils.MyCallBack;
import com.lordetor.utils.xutils.XUtil;
import com.kilo.ecs.CLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号model
 */
public class AccountModel implements IAccountModel {

    private static final String TAG = "AccountModel";

    private Context mContext;
    private AccountCallback mAccountCallback;

    public AccountModel(Context context, AccountCallback accountCallback) {
        mContext = context;
        mAccountCallback = accountCallback;
    }

    @Override
    public void logOut(String appPlatformAddr, String sessionID) {
        String url = "https://" + appPlatformAddr + "/mobile/logout";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID", sessionID);
        XUtil.Post(url, paramsMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CLog.e("result", result.toString());
                // The callback may be null, in which case the outcome is simply dropped.
                if (mAccountCallback != null) {
                    mAccountCallback.logOutSuccess();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (mAccountCallback != null) {
                    mAccountCallback.logoutFail();
                }
            }

        });

    }
    @Override
    public void setAutoLogin(boolean ret) {
        SharePrefenceUtil.putValue(mContext, "SP_IS_AUTO_LOGIN", ret);

    }
}

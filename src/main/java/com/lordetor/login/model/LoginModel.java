/*
 * Runs a manual login against a server address and keeps the server's reply and the user's
 * settings in shared preferences through SharePrefenceUtil. login checks its inputs, posts them
 * with XUtil, parses the XML reply with XMLParseLogin and reports the outcome through
 * LoginModelCallback. setLoginResultInfo copies a parsed result into many preference keys.
 * getBRVersion reads the saved address to request a server version and stores that version when
 * the reply arrives. Every other method reads or writes a single preference key.
 */
package com.lordetor.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.lordetor.R;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.login.model.intrf.ILoginModel;
import com.lordetor.login.model.intrf.LoginModelCallback;
import com.lordetor.utils.EnCode;
import com.lordetor.utils.SharePrefenceUtil;
import com.lordetor.utils.xutils.MyCallBack;
import com.lordetor.utils.xutils.XUtil;
import com.kilo.ecs.CLog;

import java.util.HashMap;
import java.util.Map;

public class LoginModel implements ILoginModel {

    private static final String TAG = "LoginModel";
    private LoginModelCallback mLoginModelCallback;
    /**
     * Replaced by each parsed login reply. onError writes its failure description and code into
     * whichever instance this field holds at that moment.
     */
    private LoginResultInfo mLoginResultInfo = new LoginResultInfo();
    private Context mContext;

    public LoginModel(LoginModelCallback LoginModelCallback, Context context) {
        this.mLoginModelCallback = LoginModelCallback;
        this.mContext = context;
    }

    @Override
    public void setUserName(String name) {
        SharePrefenceUtil.putValue(mContext, "SP_USER_NAME", name);
    }

    @Override
    public String getUserName() {
        return SharePrefenceUtil.getValue(mContext,
                "SP_USER_NAME", "");
    }

    @Override
    public String getAddress() {
        return SharePrefenceUtil.getValue(mContext, "SP_ADDRESS", "");
    }

    @Override
    public void setAddress(String address) {
        SharePrefenceUtil.putValue(mContext, "SP_ADDRESS", address);
    }

    @Override
    public void setLoginResultInfo(LoginResultInfo il) {
        // A null result is ignored and stored values stay unchanged. getMAGServerInfo and
        // getPushServerInfo are called without null checks, so a non-null result must carry both.
        if (il != null) {
            SharePrefenceUtil.putValue(mContext, "IS_INTERNET", il.getIsInternet());
            SharePrefenceUtil.putValue(mContext, "MAG_HTTP_ADDR", il.getMAGServerInfo().getMAGHttpSerAddr());
            SharePrefenceUtil.putValue(mContext, "MAG_HTTP_PORT", il.getMAGServerInfo().getMAGHttpSerPort());
            SharePrefenceUtil.putValue(mContext, "MAG_STREAM_ADDR", il.getMAGServerInfo().getMAGStreamAddr());
            SharePrefenceUtil.putValue(mContext, "MAG_STREAM_PORT", il.getMAGServerInfo().getMAGStreamPort());
            SharePrefenceUtil.putValue(mContext, "PUSH_ADDR", il.getPushServerInfo().getPushServerAddr());
            SharePrefenceUtil.putValue(mContext, "PUSH_PORT", il.getPushServerInfo().getPushServerPort());
            SharePrefenceUtil.putValue(mContext, "MAG_TALK_ADDR", il.getMAGServerInfo().getMAGTalkAddr());
            SharePrefenceUtil.putValue(mContext, "MAG_TALK_PORT", il.getMAGServerInfo().getMAGTalkPort());
            SharePrefenceUtil.putValue(mContext, "LIFE_TIME", il.getLifeTime());
            SharePrefenceUtil.putValue(mContext, "MAG_NOTIFY_ADDR", il.getMAGServerInfo().getMAGNotifyAddr());
            SharePrefenceUtil.putValue(mContext, "MAG_NOTIFY_PORT", il.getMAGServerInfo().getMAGNotifyPort());
            SharePrefenceUtil.putValue(mContext, "SP_AUTO_SESSIONID", il.getAutoSession());
            SharePrefenceUtil.putValue(mContext, "SP_STORE_ADDRESS", il.getAppPlatformAddress());
            SharePrefenceUtil.putValue(mContext, "SP_SESSION_ID", il.getSessionID());
            SharePrefenceUtil.putValue(mContext, "SP_IS_HTTP_PLATFORM", il.getIsHttpPlatform());
            SharePrefenceUtil.putValue(mContext, "SP_APP_NET_ID", il.getAppNetID());
            SharePrefenceUtil.putValue(mContext, "SP_USER_AUTHORITY", il.getUserAuthority());

            // Only the exact string "1" turns token checking on. Null, empty or any other value,
            // such as "0" or "true", stores false.
            if (TextUtils.isEmpty(il.getIsTokenVerify())) {
                SharePrefenceUtil.putValue(mContext, "SP_IS_NEED_TOKEN", false);
            } else if (il.getIsTokenVerify().equals("1")){
                SharePrefenceUtil.putValue(mContext, "SP_IS_NEED_TOKEN", true);
            } else {
                SharePrefenceUtil.putValue(mContext, "SP_IS_NEED_TOKEN", false);
            }

        }

    }

    @Override
    public void login(String userName, String userPwd, String mac, String addrStr) {

        // Inputs are checked in the order name, password, address. The first null or empty one
        // triggers loginParamsError and a return before any request is made; mac is not checked.
        if (TextUtils.isEmpty(userName)) {
            CLog.e(TAG, "login():: name is " + userName);
            mLoginModelCallback.loginParamsError();
            return;
        }

        if (TextUtils.isEmpty(userPwd)) {
            CLog.e(TAG, "login():: pwd is " + userPwd);
            mLoginModelCallback.loginParamsError();
            return;
        }

        if (TextUtils.isEmpty(addrStr)) {
            CLog.e(TAG, "login():: addr is " + addrStr);
            mLoginModelCallback.loginParamsError();
            return;
        }

        String loginAddr;
        // loginAddr keeps only the text before the first colon, while the URL uses addrStr whole.
        // For example, "host:8443" gives loginAddr "host", and the URL keeps "host:8443".
        if (addrStr.contains(":")) {
            loginAddr = addrStr.substring(0, addrStr.indexOf(":"));
        } else {
            loginAddr = addrStr;
        }

        String url = "https://" + addrStr + "/mobile/login";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("username", userName);
        // The password passes through EnCode.enCodeBySHA256 first, so only its encoded form goes
        // into the request map.
        paramsMap.put("password", EnCode.enCodeBySHA256(userPwd));
        paramsMap.put("mac", mac);
        paramsMap.put("loginAddr", loginAddr);

        XUtil.Post(url, paramsMap, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A null parse result is passed to requestFail as null. Any non-null result counts
                // as success here, with no check of its result code. The raw XML is saved under
                // SP_LOGIN_XML_INFO before requestSuccess is called.
                mLoginResultInfo = XMLParseLogin.parseLogin(result);
                if (mLoginResultInfo == null) {
                    mLoginModelCallback.requestFail(mLoginResultInfo);
                } else {
                    SharePrefenceUtil.putValue(mContext, "SP_LOGIN_XML_INFO", result);
                    mLoginModelCallback.requestSuccess(mLoginResultInfo);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure reuses the current result object, setting its text from the
                // net_request_fail string resource and its result code to "999".
                mLoginResultInfo.setDesrc(mContext.getResources().getString(R.string.net_request_fail));
                mLoginResultInfo.setResultCode("999");
                mLoginModelCallback.requestFail(mLoginResultInfo);
            }
        });

    }

    @Override
    public String getBRVersion(String sessionID) {
        // The URL is built from the address that setAddress saved under SP_ADDRESS. The version is
        // stored through setBRVersion only when the reply parses to a non-empty string; errors
        // leave the stored version as it was.
        String url = "https://" + getAddress() + "/mobile/getServerVersion";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID", sessionID);

        XUtil.Post(url, paramsMap, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String brVersion = XMLParseLogin.parseGetBRVersion(result);
                if (brVersion != null && brVersion.length() > 0) {
                    setBRVersion(brVersion);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

        // The return value is always an empty string. The fetched version is only available from
        // SP_BR_VERSION once the reply has been handled.
        return "";
    }

    @Override
    public void setBRVersion(String brVersion) {
        SharePrefenceUtil.putValue(mContext, "SP_BR_VERSION",brVersion);
    }

    @Override
    public void setAutoLogin(boolean isAutoLogin) {
        SharePrefenceUtil.putValue(mContext, "SP_IS_AUTO_LOGIN", isAutoLogin);
    }

    @Override
    public void setPlatFormRequireLevel(String platformRequireLevel) {
        SharePrefenceUtil.putValue(mContext, "PLATFORM_REQUIRE_LEVEL", platformRequireLevel);
    }

}

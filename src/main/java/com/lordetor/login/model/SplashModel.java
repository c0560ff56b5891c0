/*
 * Performs login with a saved auto-login session and persists server settings in shared
 * preferences through SharePrefenceUtil. autoLogin validates its four inputs, posts them with
 * XUtil, parses the XML reply with XMLParseLogin and reports through SplashModelCallback, treating
 * only result code "200" as success. getBRVersion requests a server version from the address saved
 * under SP_ADDRESS. The remaining setters and getters each map to one preference key;
 * setAutoLoginSession skips empty input, and setIsNeedToken turns a string into a boolean.
 */
package com.lordetor.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.login.model.intrf.ISplashModel;
import com.lordetor.login.model.intrf.SplashModelCallback;
import com.lordetor.utils.SharePrefenceUtil;
import com.lordetor.utils.xutils.MyCallBack;
import com.lordetor.utils.xutils.XUtil;
import com.kilo.ecs.CLog;

import java.util.HashMap;
import java.util.Map;

public class SplashModel implements ISplashModel {

    private static final String TAG = "SplashModel";
    private SplashModelCallback mSplashModelCallback;
    /**
     * Starts as an empty result so onError has an object to fill. onSuccess replaces it with each
     * parsed reply, which may be null.
     */
    private LoginResultInfo mLoginResultInfo = new LoginResultInfo();
    private Context mContext;

    public SplashModel(Context context, SplashModelCallback splashModelCallback) {
        this.mSplashModelCallback = splashModelCallback;
        this.mContext = context;
    }

    @Override
    public void autoLogin(String autoSession, String mac, String serviceIp, String clientIp) {
        CLog.d(TAG, mac);
        CLog.d(TAG, serviceIp);
        CLog.d(TAG, clientIp);
        // Checks run in the order autoSession, mac, serviceIp, clientIp. The first null or empty
        // one triggers autoLoginParamsError and a return before any request is made.
        if (TextUtils.isEmpty(autoSession)) {
            CLog.e(TAG, "autoLogin():: autoSession is null");
            mSplashModelCallback.autoLoginParamsError();
            return;
        }

        if (TextUtils.isEmpty(mac)) {
            CLog.e(TAG, "autoLogin():: getMac() is null");
            mSplashModelCallback.autoLoginParamsError();
            return;
        }

        if (TextUtils.isEmpty(serviceIp)) {
            CLog.e(TAG, "autoLogin():: getServerIp() is null");
            mSplashModelCallback.autoLoginParamsError();
            return;
        }

        if (TextUtils.isEmpty(clientIp)) {
            CLog.e(TAG, "autoLogin():: getClientIp() is null");
            mSplashModelCallback.autoLoginParamsError();
            return;
        }

        // serviceIp goes into the URL exactly as given, so it may include a port; it is also sent
        // as the serviceIp parameter.
        String url = "https://" + serviceIp + "/mobile/autoLogin";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("autoLoginSession", autoSession);
        paramsMap.put("clientmac", mac);
        paramsMap.put("serviceIp", serviceIp);
        paramsMap.put("clientIp", clientIp);

        CLog.d(TAG, "clientmac is " +mac);
        CLog.d(TAG, "serverIp is " + serviceIp);
        CLog.d(TAG, "clientIp is " + clientIp);

        XUtil.Post(url, paramsMap, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                mLoginResultInfo = XMLParseLogin.parseLogin(result);
                // There are three outcomes. A null parse gives autoLoginFail(null). Code "200"
                // saves the raw XML and the platform flag, then calls autoLoginSuccess. Any other
                // code, for example "401", calls autoLoginFail with the parsed result.
                if (mLoginResultInfo == null) {
                    mSplashModelCallback.autoLoginFail(mLoginResultInfo);
                } else if("200".equals(mLoginResultInfo.getResultCode())) {
                    SharePrefenceUtil.putValue(mContext, "SP_LOGIN_XML_INFO", result);
                    //保存登录情况
                    SharePrefenceUtil.putValue(mContext, "SP_IS_HTTP_PLATFORM", mLoginResultInfo.getIsHttpPlatform());
                    mSplashModelCallback.autoLoginSuccess(mLoginResultInfo);
                } else {
                    mSplashModelCallback.autoLoginFail(mLoginResultInfo);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                CLog.d(TAG, ex.toString());
                // Failure is reported only when a callback is set. It carries a fixed Chinese
                // description, rather than a string resource, and the code "999".
                if (mSplashModelCallback != null) {
                    mLoginResultInfo.setDesrc("网络请求失败");
                    mLoginResultInfo.setResultCode("999");
                    mSplashModelCallback.autoLoginFail(mLoginResultInfo);
                }
            }
        });

    }

    @Override
    public void setAutoLoginSession(String autoSessionID) {
        // Null or empty IDs are ignored, so a blank value never overwrites a saved session.
        if (!TextUtils.isEmpty(autoSessionID))
            SharePrefenceUtil.putValue(mContext, "SP_AUTO_SESSIONID", autoSessionID);
    }

    @Override
    public void setSessionID(String sessionID) {
        SharePrefenceUtil.putValue(mContext, "SP_SESSION_ID", sessionID);
    }

    @Override
    public void setStoreAddr(String storeAddress) {
        SharePrefenceUtil.putValue(mContext, "SP_STORE_ADDRESS", storeAddress);
    }

    @Override
    public void setAppNetID(String appNetID) {
        SharePrefenceUtil.putValue(mContext, "SP_APP_NET_ID", appNetID);
    }

    @Override
    public String getBRVersion(String sessionID) {
        // Works the same way as in LoginModel: the URL comes from the SP_ADDRESS value, the
        // version is saved only when it is non-empty, and the returned string is always empty
        // rather than the version.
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

        return "";
    }

    @Override
    public void setBRVersion(String brVersion) {
        SharePrefenceUtil.putValue(mContext, "SP_BR_VERSION",brVersion);
    }

    @Override
    public void setMAGStreamAddr(String magStreamIp) {
        SharePrefenceUtil.putValue(mContext, "MAG_STREAM_ADDR", magStreamIp);
    }

    @Override
    public void setMAGStreamPort(String magStreamPort) {
        SharePrefenceUtil.putValue(mContext, "MAG_STREAM_PORT", magStreamPort);
    }

    @Override
    public String getAddress() {
        return SharePrefenceUtil.getValue(mContext, "SP_ADDRESS", "");
    }

    @Override
    public boolean getIsAutoLogin() {
        return SharePrefenceUtil.getValue(mContext, "SP_IS_AUTO_LOGIN", false);
    }

    @Override
    public void setPlatFormRequireLevel(String platformRequireLevel) {
        SharePrefenceUtil.putValue(mContext, "PLATFORM_REQUIRE_LEVEL", platformRequireLevel);
    }

    @Override
    public void setIsNeedToken(String isTokenVerify) {
        // Uses the same mapping as LoginModel.setLoginResultInfo: only "1" stores true, while
        // null, empty or any other value stores false.
        if (TextUtils.isEmpty(isTokenVerify)) {
            SharePrefenceUtil.putValue(mContext, "SP_IS_NEED_TOKEN", false);
        } else if (isTokenVerify.equals("1")){
            SharePrefenceUtil.putValue(mContext, "SP_IS_NEED_TOKEN", true);
        } else {
            SharePrefenceUtil.putValue(mContext, "SP_IS_NEED_TOKEN", false);
        }
    }

    @Override
    public void setMagTalkAddr(String magTalkIp) {
        SharePrefenceUtil.putValue(mContext, "MAG_TALK_ADDR", magTalkIp);
    }

    @Override
    public void setMAGTalkPort(String magTalkPort) {
        SharePrefenceUtil.putValue(mContext, "MAG_TALK_PORT", magTalkPort);
    }

    @Override
    public void setUserAuthority(String userAuthority) {
        SharePrefenceUtil.putValue(mContext, "SP_USER_AUTHORITY", userAuthority);
    }
}

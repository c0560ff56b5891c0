/*
 * Drives the app platform's password endpoints and writes login state into shared preferences.
 * Each request method builds an HTTPS URL from the platform address, posts a parameter map through
 * XUtil, parses the XML reply with XMLParseAccount and reports through the ChangePwdCallback. A
 * reply counts as success only when its result code is "200"; a reply that parses to null, or a
 * network error, is reported as a failure carrying code "999" and the net_request_fail text. Every
 * password parameter is sent as a SHA-256 digest from EnCode. A successful loginModifyPassword
 * also saves the raw reply and the platform's required password level.
 */
package com.lordetor.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.lordetor.R;
import com.lordetor.account.model.bean.ChangePwdResult;
import com.lordetor.account.model.bean.VerificationCodeResult;
import com.lordetor.account.model.intrf.ChangePwdCallback;
import com.lordetor.account.model.intrf.IChangePwdModel;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.utils.EnCode;
import com.lordetor.utils.SharePrefenceUtil;
import com.lordetor.utils.xutils.MyCallBack;
import com.lordetor.utils.xutils.XUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdModel implements IChangePwdModel {

    private static final String TAG = "ChangePwdModel";

    private Context mContext;

    private ChangePwdCallback mChangePwdCallback;

    /**
     * Last change-password result; each parsed reply replaces it, and onError reuses it,
     * overwriting its description and code instead of creating a new object.
     */
    private ChangePwdResult mChangePwdResult = new ChangePwdResult();

    /**
     * Same role as mChangePwdResult for the verification-code request.
     */
    private VerificationCodeResult mVerificationCodeResult = new VerificationCodeResult();

    /**
     * Same role for loginModifyPassword, holding the login data parsed from its reply.
     */
    private LoginResultInfo mLoginResultInfo = new LoginResultInfo();

    public ChangePwdModel(Context context, ChangePwdCallback callback) {
        mChangePwdCallback = callback;
        mContext = context;
    }

    @Override
    public void changePassword(String appPlatformAddr, String sessionID, String oldPwd, String newPwd, String pwdLevel) {
        String url = "https://" + appPlatformAddr + "/mobile/updatePassword";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID", sessionID);
        // Both passwords go out as SHA-256 digests, so the typed text is not part of the request.
        paramsMap.put("oldPassword", EnCode.enCodeBySHA256(oldPwd));
        paramsMap.put("newPassword", EnCode.enCodeBySHA256(newPwd));
        paramsMap.put("password_level", pwdLevel);
        XUtil.Post(url, paramsMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {

                super.onSuccess(result);
                mChangePwdResult = XMLParseAccount.parseChangePwd(result.toString());
                // With no callback the parsed result is still kept in the field, but nobody is
                // told.
                if (mChangePwdCallback != null) {
                    // A null parse is turned into a synthetic failure with code "999" and the
                    // localized net_request_fail message, the same shape onError produces, so the
                    // callback sees one failure format for both cases.
                    if (mChangePwdResult == null) {
                        mChangePwdResult = new ChangePwdResult();
                        mChangePwdResult.setDesrc(mContext.getResources().getString(R.string.net_request_fail));
                        mChangePwdResult.setResultCode("999");
                        mChangePwdCallback.changePwdFail(mChangePwdResult);
                    } else {
                        // Only the exact string "200" means success; any other code, including an
                        // empty one, hands the server's own result object, with its description,
                        // to changePwdFail.
                        if (!"200".equals(mChangePwdResult.getResultCode())) {
                            mChangePwdCallback.changePwdFail(mChangePwdResult);
                        } else {
                            mChangePwdCallback.changePwdSuccess();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Unlike onSuccess, this path reuses whatever object the field holds, either the
                // initial empty result or the last parsed one, and overwrites its description and
                // code before reporting.
                mChangePwdResult.setDesrc(mContext.getResources().getString(R.string.net_request_fail));
                mChangePwdResult.setResultCode("999");
                mChangePwdCallback.changePwdFail(mChangePwdResult);
            }

        });

    }

    /**
     * Called only after a successful loginModifyPassword, so the stored level always comes from
     * the latest accepted login reply.
     */
    private void setPlatFormRequireLevel(String platformPasswordLevel) {
        SharePrefenceUtil.putValue(
                mContext, "PLATFORM_REQUIRE_LEVEL", platformPasswordLevel);
    }

    @Override
    public void getVerificationCode(String appPlatformAddr, String sessionID) {
        // Asks the platform to send a verification code for the session; the reply is parsed and
        // judged exactly like changePassword's, with its own pair of callbacks.
        String url = "https://" + appPlatformAddr + "/mobile/updatePasswordVerification";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sessionID", sessionID);
        XUtil.Post(url, paramsMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                mVerificationCodeResult = XMLParseAccount.parseVerCode(result);
                if (mChangePwdCallback != null) {
                    if (mVerificationCodeResult == null) {
                        mVerificationCodeResult = new VerificationCodeResult();
                        mVerificationCodeResult.setDesrc(mContext.getResources().getString(R.string.net_request_fail));
                        mVerificationCodeResult.setResultCode("999");
                        mChangePwdCallback.sendVerificationCodeFail(mVerificationCodeResult);
                    } else {
                        if (!"200".equals(mVerificationCodeResult.getResultCode())) {
                            mChangePwdCallback.sendVerificationCodeFail(mVerificationCodeResult);
                        } else {
                            mChangePwdCallback.sendVerificationCodeSuccess();
                        }
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mVerificationCodeResult.setDesrc(mContext.getResources().getString(R.string.net_request_fail));
                mVerificationCodeResult.setResultCode("999");
                mChangePwdCallback.sendVerificationCodeFail(mVerificationCodeResult);
            }

        });

    }

    @Override
    public void loginModifyPassword(String appPlatformAddr, String loginModifyPasswordID, String newPwd, String pwdLevel) {
        // Identifies the user by loginModifyPasswordID rather than a session ID, and the reply is
        // parsed as a full login result rather than a plain status.
        String url = "https://" + appPlatformAddr + "/mobile/loginModifyPassword";
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("login_modify_password_id", loginModifyPasswordID);
        // Only the new password is sent, hashed; no old password is required on this path.
        paramsMap.put("new_password", EnCode.enCodeBySHA256(newPwd));
        paramsMap.put("password_level", pwdLevel);
        XUtil.Post(url, paramsMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                mLoginResultInfo = XMLParseAccount.parseLogin(result);
                if (mChangePwdCallback != null) {
                    if (mLoginResultInfo == null) {
                        mLoginResultInfo = new LoginResultInfo();
                        mLoginResultInfo.setDesrc(mContext.getResources().getString(R.string.net_request_fail));
                        mLoginResultInfo.setResultCode("999");
                        mChangePwdCallback.changePwdAndLoginFail(mLoginResultInfo);
                    } else {
                        if (!"200".equals(mLoginResultInfo.getResultCode())) {
                            mChangePwdCallback.changePwdAndLoginFail(mLoginResultInfo);
                        } else {
                            // The raw XML reply, not the parsed object, is saved under
                            // SP_LOGIN_XML_INFO, and the required level is stored before the
                            // callback runs, so the listener already sees updated preferences.
                            SharePrefenceUtil.putValue(mContext, "SP_LOGIN_XML_INFO", result);
                            setPlatFormRequireLevel(mLoginResultInfo.getPlatformPasswordLevel());
                            mChangePwdCallback.changePwdAndLoginSuccess(mLoginResultInfo);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mLoginResultInfo.setDesrc(mContext.getResources().getString(R.string.net_request_fail));
                mLoginResultInfo.setResultCode("999");
                mChangePwdCallback.changePwdAndLoginFail(mLoginResultInfo);
            }
        });
    }

    /**
     * Copies connection and session details from a login result into shared preferences, one key
     * per value. loginInfo, its MAGServerInfo and its PushServerInfo must all be non-null, since
     * each is dereferenced directly.
     */
    @Override
    public void setLoginResultInfo(LoginResultInfo loginInfo) {
        SharePrefenceUtil.putValue(mContext, "IS_INTERNET", loginInfo.getIsInternet());
        SharePrefenceUtil.putValue(mContext, "MAG_HTTP_ADDR", loginInfo.getMAGServerInfo().getMAGHttpSerAddr());
        SharePrefenceUtil.putValue(mContext, "MAG_HTTP_PORT", loginInfo.getMAGServerInfo().getMAGHttpSerPort());
        SharePrefenceUtil.putValue(mContext, "MAG_STREAM_ADDR", loginInfo.getMAGServerInfo().getMAGStreamAddr());
        SharePrefenceUtil.putValue(mContext, "MAG_STREAM_PORT", loginInfo.getMAGServerInfo().getMAGStreamPort());
        SharePrefenceUtil.putValue(mContext, "PUSH_ADDR", loginInfo.getPushServerInfo().getPushServerAddr());
        SharePrefenceUtil.putValue(mContext, "PUSH_PORT", loginInfo.getPushServerInfo().getPushServerPort());
        SharePrefenceUtil.putValue(mContext, "MAG_TALK_ADDR", loginInfo.getMAGServerInfo().getMAGTalkAddr());
        SharePrefenceUtil.putValue(mContext, "MAG_TALK_PORT", loginInfo.getMAGServerInfo().getMAGTalkPort());
        SharePrefenceUtil.putValue(mContext, "LIFE_TIME", loginInfo.getLifeTime());
        SharePrefenceUtil.putValue(mContext, "MAG_NOTIFY_ADDR", loginInfo.getMAGServerInfo().getMAGNotifyAddr());
        SharePrefenceUtil.putValue(mContext, "MAG_NOTIFY_PORT", loginInfo.getMAGServerInfo().getMAGNotifyPort());
        SharePrefenceUtil.putValue(mContext, "SP_AUTO_SESSIONID", loginInfo.getAutoSession());
        SharePrefenceUtil.putValue(mContext, "SP_STORE_ADDRESS", loginInfo.getAppPlatformAddress());
        SharePrefenceUtil.putValue(mContext, "SP_SESSION_ID", loginInfo.getSessionID());
        SharePrefenceUtil.putValue(mContext, "SP_IS_HTTP_PLATFORM", loginInfo.getIsHttpPlatform());
        SharePrefenceUtil.putValue(mContext, "SP_APP_NET_ID", loginInfo.getAppNetID());
        SharePrefenceUtil.putValue(mContext, "SP_USER_AUTHORITY", loginInfo.getUserAuthority());
        // The token flag becomes true only for the exact string "1"; null, empty, "0" or any other
        // value stores false.
        if (TextUtils.isEmpty(loginInfo.getIsTokenVerify())) {
            SharePrefenceUtil.putValue(mContext, "SP_IS_NEED_TOKEN", false);
        } else if (loginInfo.getIsTokenVerify().equals("1")){
            SharePrefenceUtil.putValue(mContext, "SP_IS_NEED_TOKEN", true);
        } else {
            SharePrefenceUtil.putValue(mContext, "SP_IS_NEED_TOKEN", false);
        }
    }

    /**
     * Writes the same key as AccountModel.setAutoLogin, so both models set one auto-login flag.
     */
    @Override
    public void setAutoLogin(boolean ret) {
        SharePrefenceUtil.putValue(mContext, "SP_IS_AUTO_LOGIN", ret);
    }
}

/*
 * Decides on the splash screen whether to auto-login or go to the login screen, using a
 * SplashModel it creates with itself as the callback. startLogin checks the saved auto-login flag
 * on the thread pool and, if it is set, calls autoLogin. autoLogin reads the saved auto-session
 * and server address from shared preferences and the phone's MAC and IP. On success the presenter
 * starts the push service, opens the main view, requests the BRVersion and hands each session and
 * media value to the model. On failure or bad parameters it opens the login view.
 */
package com.lordetor.login.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordetor.base.ThreadPool;
import com.lordetor.login.model.SplashModel;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.login.model.intrf.ISplashModel;
import com.lordetor.login.model.intrf.SplashModelCallback;
import com.lordetor.login.views.intrf.ISplashView;
import com.lordetor.push.service.NotificationService;
import com.lordetor.utils.SharePrefenceUtil;
import com.lordetor.utils.SystemUtil;

/**
 * 闪屏页 Presenter
 */
public class SplashPresenter implements SplashModelCallback {
    private static final String TAG = "SplashPresenter";
    private Context mContext;
    private ISplashModel mSplashModel;
    private ISplashView mSplashView;

    public SplashPresenter(Context context, ISplashView splashView) {
        this.mContext = context;
        mSplashModel = new SplashModel(context, this);
        this.mSplashView = splashView;
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // The arguments are gathered on the calling thread, which is the pool thread when this is
        // reached from startLogin. Missing preferences arrive as empty strings, not null.
        mSplashModel.autoLogin(getAutoSession(), getMac(), getServerIp(), getClientIp());
    }

    public boolean getIsAutoLogin() {
        return mSplashModel.getIsAutoLogin();
    }

    @Override
    public void autoLoginSuccess(LoginResultInfo loginResultInfo) {
        //开启推送服务
        startPushService(loginResultInfo);
        //跳到首页
        mSplashView.goToMainView();
        // The push start and navigation happen before this null check, so a null result still
        // opens the main view but saves nothing.
        if (loginResultInfo != null) {
            //获取BRVersion
            mSplashModel.getBRVersion(loginResultInfo.getSessionID());
            //为保存Session做数据准备
            mSplashModel.setSessionID(loginResultInfo.getSessionID());
            mSplashModel.setStoreAddr(loginResultInfo.getAppPlatformAddress());
            mSplashModel.setAutoLoginSession(loginResultInfo.getAutoSession());
            mSplashModel.setAppNetID(loginResultInfo.getAppNetID());
            mSplashModel.setIsNeedToken(loginResultInfo.getIsTokenVerify());
            mSplashModel.setUserAuthority(loginResultInfo.getUserAuthority());
            // 需对收到的数据进行保存
            if (loginResultInfo.getMAGServerInfo() != null) {
                mSplashModel.setMAGStreamAddr(loginResultInfo.getMAGServerInfo().getMAGStreamAddr());
                mSplashModel.setMAGStreamPort(loginResultInfo.getMAGServerInfo().getMAGStreamPort());
                mSplashModel.setMagTalkAddr(loginResultInfo.getMAGServerInfo().getMAGTalkAddr());
                mSplashModel.setMAGTalkPort(loginResultInfo.getMAGServerInfo().getMAGTalkPort());
            }
            mSplashModel.setPlatFormRequireLevel(loginResultInfo.getPlatformPasswordLevel());
        }
    }

    @Override
    public void autoLoginFail(LoginResultInfo loginResultInfo) {
        // The description tip is shown only when a result exists, but the login view opens either
        // way.
        if (loginResultInfo != null) {
            mSplashView.showAutoLoginFailTip(loginResultInfo.getDesrc());
        }
        mSplashView.goToLoginView();
    }

    @Override
    public void autoLoginParamsError() {
        mSplashView.goToLoginView();
    }

    /**
     * 开启推送服务
     *
     * @param loginResultInfo
     */
    private void startPushService(LoginResultInfo loginResultInfo) {
        Intent intent = new Intent(mContext, NotificationService.class);
        Bundle tempBundle = new Bundle();
        intent.putExtras(tempBundle);
        // Started on the application context with an empty extras bundle, as in LoginPresenter.
        mContext.getApplicationContext().startService(intent);
    }

    /**
     * 获取登录Session
     */
    private String getAutoSession() {
        // Returns an empty string when the key has never been written, and autoLogin passes that
        // value straight to the model.
        return SharePrefenceUtil.getValue(mContext, "SP_AUTO_SESSIONID", "");
    }

    /**
     * 获取MAC地址
     */
    private String getMac() {
        return SystemUtil.getPhoneMac(mContext);
    }

    /**
     * 获取手机端IP
     */
    private String getClientIp() {
        return SystemUtil.getPhoneIp();
    }

    /**
     * 获取服务器地址
     */
    private String getServerIp() {
        // Returns the address saved under this key, or an empty string if it is unset.
        return SharePrefenceUtil.getValue(mContext, "SP_ADDRESS", "");
    }

    /**
     * 启动程序
     */
    public void startLogin() {
        /**
         * 子线程执行
         */
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is read here, off the calling thread, and autoLogin then runs on the
                // same pool thread.
                if (getIsAutoLogin()) {//自动登录
                    autoLogin();
                } else {
                    mSplashView.goToLoginView();
                }
            }
        });
    }

    /**
     * 获取是否是第一次启动
     */
    public boolean getIsFirstStart() {
        // Defaults to true when the key has never been written, so a fresh install counts as a
        // first start.
        return SharePrefenceUtil.getValue(mContext, "SP_IS_FIRST_START", true);
    }

}

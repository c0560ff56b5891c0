/*
 * Drives the manual login screen between the view and a LoginModel that the presenter creates
 * itself and acts as the callback for. login shows a waiting dialog and runs the model's login on
 * the thread pool, and the model reports back through requestSuccess, requestFail or
 * loginParamsError. On the success code the presenter saves the typed user name and address,
 * starts a BRVersion fetch, stores the result, enables auto-login and launches the push service,
 * then opens the main view. Other codes show a failure tip or send the user to change their
 * password.
 */
package com.lordetor.login.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordetor.R;
import com.lordetor.base.Constants;
import com.lordetor.base.ThreadPool;
import com.lordetor.login.model.LoginModel;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.login.model.intrf.ILoginModel;
import com.lordetor.login.model.intrf.LoginModelCallback;
import com.lordetor.login.views.intrf.ILoginView;
import com.lordetor.push.service.NotificationService;
import com.lordetor.utils.SystemUtil;
import com.kilo.ecs.CLog;

/**
 * 登录 Presenter.
 */
public class LoginPresenter implements LoginModelCallback {
    private static final String TAG = "LoginPresenter";
    private Context mContext;
    private ILoginModel mLoginModel;
    private ILoginView mLoginView;
    /**
     * Defaults to false and is only set and read through setFirstLogin and isFirstLogin.
     */
    private boolean mIsFirstLogin;//是否需要首次登录

    public LoginPresenter(ILoginView loginView, Context context) {
        this.mLoginView = loginView;
        // Passing this makes the presenter the model's LoginModelCallback, so results come back to
        // requestSuccess and the other callbacks.
        mLoginModel = new LoginModel(this, context);
        this.mContext = context;
    }

    /**
     * 初始化
     */
    public void init() {
        // Fills the fields from the model's stored user name and address, which requestSuccess
        // updates after a success or change-password result.
        mLoginView.updateUserNameView(mLoginModel.getUserName());
        //默认填入中心平台地址
        mLoginView.updateAddressView(mLoginModel.getAddress());
        mLoginView.showAddressView();
    }

    /**
     * 登录
     */
    public void login(final String name, final String pwd, final String addr) {
        //开始登录，显示等待对话框
        mLoginView.showWaitingDialog();
        // The network login runs off the calling thread. requestSuccess and requestFail hide the
        // dialog again.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // 调用用户登录接口
                mLoginModel.login(name, pwd, getMac(), addr);
            }
        });
    }

    /**
     * 获取MAC地址
     */
    private String getMac() {
        // Called inside the pool runnable, so the MAC lookup also happens off the calling thread.
        return SystemUtil.getPhoneMac(mContext);
    }

    @Override
    public void requestSuccess(LoginResultInfo loginResultInfo) {
        //隐藏等待对话框
        mLoginView.hideWaitingDialog();
        if (loginResultInfo != null) {
            // A null or non-numeric code becomes 0 through getIntFromString. A code that matches
            // no case falls to default, and the only visible effect is the hidden dialog.
            switch (getIntFromString(loginResultInfo.getResultCode())) {
                case Constants.NET_LOGIN_SUCCESS_200:
                    // 记录用户操作数据
                    mLoginModel.setUserName(mLoginView.getUserNameFromView());
                    mLoginModel.setAddress(mLoginView.getAddressFromView());
                    //登录成功，获取BRVersion
                    getBRVersion(loginResultInfo.getSessionID());
                    mLoginModel.setLoginResultInfo(loginResultInfo);
                    // 启用自动登录
                    mLoginModel.setAutoLogin(true);
                    mLoginModel.setPlatFormRequireLevel(loginResultInfo.getPlatformPasswordLevel());
                    //开启推送服务
                    startPushService(loginResultInfo);
                    mLoginView.goToMainView();
                    break;
                case Constants.NET_USER_NOT_EXIST_220:
                    //用户不存在
                    mLoginView.showLoginFailTip(mContext.getResources().getString(R.string.toast_user_not_exist));
                    break;
                case Constants.NET_PWD_ERROR_221:
                    //密码错误
                    mLoginView.showLoginFailTip(mContext.getResources().getString(R.string.toast_pwd_error));
                    break;
                // Both exception codes show the server's own description instead of a local
                // string.
                case Constants.NET_LOGIN_EXCEPTION_230:
                case Constants.NET_LOGIN_EXCEPTION_231:
                    mLoginView.showLoginFailTip(loginResultInfo.getDesrc());
                    break;
                case Constants.NET_USER_IS_FORSEN_240:
                    //用户被冻结
                    mLoginView.showLoginFailTip(mContext.getResources().getString(R.string.toast_user_is_frozen));
                    break;
                case Constants.NET_USER_HAS_LOGIN_241:
                    //用户已登陆
                    mLoginView.showLoginFailTip(mContext.getResources().getString(R.string.toast_user_logged));
                    break;
                //要修改密码
                case Constants.NET_LOGIN_FIRST_LOGIN_20030:
                case Constants.NET_LOGIN_PWD_WEAK_20031:
                case Constants.NET_LOGIN_PWD_STALE_20032:
                    if (mLoginModel != null) {
                        // Saves the typed name and address even though login is not completed, so
                        // the fields can be refilled later.
                        mLoginModel.setUserName(mLoginView.getUserNameFromView());
                        mLoginModel.setAddress(mLoginView.getAddressFromView());
                    }
                    // Passes the view the platform's change-password ID, required password level
                    // and description. No session is stored and auto-login is not enabled on this
                    // path.
                    mLoginView.needChangePwd(loginResultInfo.getLoginModifyPasswordID(), loginResultInfo.getPlatformPasswordLevel(), loginResultInfo.getDesrc());
                    break;
                default:
                    break;
            }
        }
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
        // Started on the application context. The extras bundle is empty.
        mContext.getApplicationContext().startService(intent);
    }

    /**
     * 获取BRVersion
     *
     * @param sessionID
     */
    private void getBRVersion(final String sessionID) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mLoginModel.getBRVersion(sessionID);
            }
        });
    }

    /**
     * 字符串转数字，失败时返回0
     *
     * @param resultCode
     */
    private int getIntFromString(String resultCode) {
        // For example, "200" gives 200, while null, "" or "20a" throw NumberFormatException, which
        // is logged, and the method returns 0.
        int temp = 0;
        try {
            temp = Integer.parseInt(resultCode);
        } catch (NumberFormatException e) {
            CLog.e(TAG, "getIntFromString error");
        }
        return temp;
    }

    @Override
    public void requestFail(LoginResultInfo loginResultInfo) {
        //隐藏等待对话框
        mLoginView.hideWaitingDialog();
        // Unlike requestSuccess, this method has no null check, so the model must pass a non-null
        // result.
        mLoginView.showLoginFailTip(loginResultInfo.getDesrc());
    }

    @Override
    public void loginParamsError() {
    }


    /**
     * 设置首次登录属性
     *
     * @param isFirstLogin
     */
    public void setFirstLogin(boolean isFirstLogin) {
        mIsFirstLogin = isFirstLogin;
    }

    public boolean isFirstLogin() {
        return mIsFirstLogin;
    }


    /**
     * 更新登录按钮可否点击状态
     */
    public void updateLoginBtnState() {
        // A null from any field disables the button before length is checked, so length() is never
        // called on null.
        if (mLoginView.getUserNameFromView() == null || mLoginView.getPasswordFromView() == null || mLoginView.getAddressFromView() == null) {
            mLoginView.setLoginBtnUnOnClick();
        } else {
            // The button is enabled only when all three fields are non-empty. For example, name
            // "a", an empty password and any address leave it disabled.
            if (mLoginView.getAddressFromView().length() > 0 && mLoginView.getPasswordFromView().length() > 0 && mLoginView.getUserNameFromView().length() > 0) {
                mLoginView.setLoginBtnCanOnClick();
            } else {
                mLoginView.setLoginBtnUnOnClick();
            }
        }
    }
}

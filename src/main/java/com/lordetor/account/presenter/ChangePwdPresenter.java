/*
 * Drives the change-password screen. It rates typed passwords, enables the submit button, checks
 * the new password against the platform's minimum level, and sends the change to the model on a
 * background thread. From the login page, a modify-password ID and level taken from the launching
 * intent are sent without an old password; otherwise the session ID and old password are used. The
 * model answers through the ChangePwdCallback methods, which close the waiting dialog and show the
 * outcome. init must run before changePwd or getCodeFromServer, because it creates the model and
 * the Handler those use.
 */
package com.lordetor.account.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.lordetor.R;
import com.lordetor.account.model.ChangePwdModel;
import com.lordetor.account.model.VeritationPanel;
import com.lordetor.account.model.bean.ChangePwdResult;
import com.lordetor.account.model.bean.VerificationCodeResult;
import com.lordetor.account.model.intrf.ChangePwdCallback;
import com.lordetor.account.model.intrf.IChangePwdModel;
import com.lordetor.account.views.intrf.IChangePwdView;
import com.lordetor.base.ThreadPool;
import com.lordetor.login.model.bean.LoginResultInfo;
import com.lordetor.utils.SharePrefenceUtil;

public class ChangePwdPresenter implements ChangePwdCallback {
    private static final String TAG = ChangePwdPresenter.class.getSimpleName();
    private Context mContext;

    private Handler mHandler;

    /**
     * Seconds left in the verification code countdown; getCodeFromServer sets it to 59, and a
     * failed send resets it to 0 so the countdown ends on its next tick.
     */
    private int mTimeUpdate = 0;
    private IChangePwdModel mChangePwdModel;

    private IChangePwdView mChangePwdView;

    private boolean mIsNeedIdentifyCode = false;
    private boolean mIsFromLoginPage = false;
    private String mModifyPasswordID = "";
    /**
     * Password level handed over by the login page; the login-page flow sends it as-is instead of
     * the level rated on this screen.
     */
    private String mCurrentLoginPasswordLevel;

    public ChangePwdPresenter(Context context, IChangePwdView changePwdView , Intent intent){
        mChangePwdView = changePwdView;
        mContext = context;
        if(null != intent){
            mIsFromLoginPage  = intent.getBooleanExtra("IS_FROM_LOGIN", false);
            mModifyPasswordID = intent.getStringExtra("MODIFY_PASSWORD_ID");
            mCurrentLoginPasswordLevel = intent.getStringExtra("CURRENT_LOGIN_PASSWORD_LEVEL");
        }
    }

    public void init(){
        mChangePwdModel = new ChangePwdModel(mContext, this);
        mHandler = new Handler();
        String brVersion = SharePrefenceUtil.getValue(mContext, "SP_BR_VERSION", "");
        // The dotted parts are compared as numbers. Only versions at or after "V6.3.0" need a
        // verification code.
        int versionCompareResult = compareVersion(brVersion, "V6.3.0");
        if(versionCompareResult < 0){
            mIsNeedIdentifyCode = false;
        }else{
            mIsNeedIdentifyCode = true;
        }
    }

    private static int compareVersion(String a, String b){
        // Worked example: "V6.2.10" against "V6.3.0" gives parts 6,2,10 and 6,3,0; the first
        // difference is 2 < 3, so the result is -1. A missing part counts as 0, so "V6.3" equals
        // "V6.3.0".
        String[] pa = a.replaceFirst("^[Vv]", "").split("\\.");
        String[] pb = b.replaceFirst("^[Vv]", "").split("\\.");
        try {
            for(int i = 0; i < Math.max(pa.length, pb.length); i++){
                // Only the leading digits of each part are used, so "0-beta" counts as 0; a part
                // with no leading digits makes parseInt throw.
                int x = i < pa.length ? Integer.parseInt(pa[i].replaceAll("^(\\d+).*$", "$1")) : 0;
                int y = i < pb.length ? Integer.parseInt(pb[i].replaceAll("^(\\d+).*$", "$1")) : 0;
                if(x != y){
                    return x < y ? -1 : 1;
                }
            }
        } catch (NumberFormatException e) {
            // Falls back to plain string order. An empty stored version makes parseInt fail on its
            // empty part, and "" sorts before "V6.3.0", so no verification code is required.
            return a.compareTo(b);
        }
        return 0;
    }

    public boolean getIsNeedIdentifyCode(){
        return mIsNeedIdentifyCode;
    }
    public boolean getIsFromLoginPage(){
        return mIsFromLoginPage;
    }

    /**
     * Last rated level of the new password, as "0" to "3"; it stays null until a rating falls in
     * that range, and changePwd stops in that case.
     */
    private String mCurrentPasswordLevel;
    /**
     * 更新密码输入框下提示信息文案
     * @param s 密码框内刚输入的字符
     */
    public void updatePwdLevelTip(CharSequence s) {
        if(null != s ){
            // The level is rated against the stored user name. Values 0 to 3 pick the first to
            // fourth indicator; any other value hides the indicator and leaves the stored level
            // unchanged.
            int level = VeritationPanel.vertiation(s.toString(), getUserName());
            switch (level){
                case 0:
                    mChangePwdView.setPwdLevel_1();
                    mCurrentPasswordLevel = "0";
                    break;
                case 1:
                    mChangePwdView.setPwdLevel_2();
                    mCurrentPasswordLevel = "1";
                    break;
                case 2:
                    mChangePwdView.setPwdLevel_3();
                    mCurrentPasswordLevel = "2";
                    break;
                case 3:
                    mChangePwdView.setPwdLevel_4();
                    mCurrentPasswordLevel = "3";
                    break;
                default:
                    mChangePwdView.hidePwdLevel();
                    break;
            }
        }
    }

    /**
     * 更新确定按钮可以点击状态
     */
    public void updateSubmitBtnState(){
        // From the login page there is no old password to enter, so only the new and confirm
        // fields must be non-empty.
        if(mIsFromLoginPage){
           if(TextUtils.isEmpty(mChangePwdView.getNewEdtStr())
                   || TextUtils.isEmpty(mChangePwdView.getConfirmEdtStr())){
               mChangePwdView.setSubmitBtnUnEnable();
           }else{
               mChangePwdView.setSubmitBtnEnable();
           }
        }else{
            if(TextUtils.isEmpty(mChangePwdView.getOldEdtStr())
                    || TextUtils.isEmpty(mChangePwdView.getNewEdtStr())
                    || TextUtils.isEmpty(mChangePwdView.getConfirmEdtStr())){

                mChangePwdView.setSubmitBtnUnEnable();
            }else{
                mChangePwdView.setSubmitBtnEnable();
            }
        }
    }

    /**
     * 获取平台最低密码要求等级
     */
    private String getPlatFromRequireLevel(){
        return SharePrefenceUtil.getValue(mContext, "PLATFORM_REQUIRE_LEVEL", "2");
    }

    public void changePwd(){
        if(null != mChangePwdView){
            try {
                // If no valid level has been rated yet, parseInt of null throws
                // NumberFormatException and the method returns without a message. Example: a rated
                // "1" against the default required "2" shows the under-level tip and sends
                // nothing.
                int currentPasswordLevel = Integer.parseInt(mCurrentPasswordLevel);
                int platformRequirePasswordLevel = Integer.parseInt(getPlatFromRequireLevel());
                if(currentPasswordLevel< platformRequirePasswordLevel){
                    mChangePwdView.showPwdUnderPlatformLevelTip();
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }

            // The match check runs only when the new-password text is non-null; on a mismatch
            // nothing is sent and no waiting dialog appears.
            if(mChangePwdView.getNewEdtStr() != null && !mChangePwdView.getNewEdtStr().equals(mChangePwdView.getConfirmEdtStr())){
                mChangePwdView.showPwdNotSameTip();
            }else if(null != mChangePwdModel){
                mChangePwdView.showWaitingDialog();
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Field values are read on the worker thread after the waiting dialog is
                        // shown; the model answers through the callback methods below.
                        if(mIsFromLoginPage){
                            mChangePwdModel.loginModifyPassword(getAddress(),mModifyPasswordID,mChangePwdView.getNewEdtStr(),mCurrentLoginPasswordLevel);
                        }else{
                            mChangePwdModel.changePassword(getAddress(), getSessionID()
                                    , mChangePwdView.getOldEdtStr()
                                    , mChangePwdView.getNewEdtStr()
                                    , getPwdLevel());
                        }
                    }
                });
            }
        }
    }

    private String getAddress(){
        return SharePrefenceUtil.getValue(mContext, "SP_ADDRESS", "");
    }

    private String getSessionID(){
        return SharePrefenceUtil.getValue(mContext, "SP_SESSION_ID", "");
    }

    private String getUserName(){
        return SharePrefenceUtil.getValue(mContext, "SP_USER_NAME", "");
    }

    private String getPwdLevel(){
       return mCurrentPasswordLevel;
    }

    public void getCodeFromServer(){
        // The countdown is set before the request is queued, so the timer appears at once.
        mTimeUpdate = 59;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mChangePwdModel.getVerificationCode(getAddress(), getSessionID());
            }
        });

        mChangePwdView.showTimeView();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs once per second while the counter is between 1 and 59: it shows the value
                // and decrements it, and it stops by not reposting. At 0, reached by counting down
                // or by sendVerificationCodeFail, it shows the sent view instead. Example:
                // starting at 59 gives 59 visible ticks, and the 60th run shows the sent view.
                if(mTimeUpdate > 59 || mTimeUpdate < 1){
                    if(mTimeUpdate <= 0){
                        mChangePwdView.showSentView();
                    }
                }else{
                    mHandler.postDelayed(this, 1000);
                    String mStrTime = mTimeUpdate + mContext.getResources().getString(R.string.password_timer_tip);
                    mChangePwdView.updateTimeView(mStrTime);
                    mTimeUpdate--;
                }
            }
        });
    }

    @Override
    public void sendVerificationCodeSuccess() {

    }

    @Override
    public void sendVerificationCodeFail(VerificationCodeResult result) {
        // Zeroing the counter makes the next countdown tick show the sent view.
        mTimeUpdate = 0;
        mChangePwdView.showGetVerCodeFail(result.getDesrc());
    }

    @Override
    public void changePwdSuccess() {
        if(null != mChangePwdView){
            mChangePwdView.hideWaitingDialog();
            mChangePwdView.showChangePwdSuccess();
        }
    }

    @Override
    public void changePwdFail(ChangePwdResult result) {

        if(null !=mChangePwdView){
            mChangePwdView.hideWaitingDialog();
            if(result != null){
                // Codes "206" and "221" get local messages for a session error and a wrong old
                // password; any other code shows the server's description, and a null result only
                // closes the dialog.
                if("206".equals(result.getResultCode())){
                    mChangePwdView.showChangePwdFail(mContext.getResources().getString(R.string.session_error));
                }else if("221".equals(result.getResultCode())){
                    mChangePwdView.showChangePwdFail(mContext.getResources().getString(R.string.account_old_password_error));
                }else{
                    mChangePwdView.showChangePwdFail(result.getDesrc());
                }
            }
        }
    }

    @Override
    public void changePwdAndLoginSuccess( LoginResultInfo loginResultInfo) {
        if(null != mChangePwdView){
            mChangePwdView.hideWaitingDialog();
            // Login data is stored and auto login enabled before the view handles success, so the
            // stored state is in place when the view moves on.
            mChangePwdModel.setLoginResultInfo(loginResultInfo);
            mChangePwdModel.setAutoLogin(true);
            mChangePwdView.handleChangePwdAndLoginSuccess();
        }
    }

    @Override
    public void changePwdAndLoginFail(LoginResultInfo result) {
        if(null !=mChangePwdView){
            mChangePwdView.hideWaitingDialog();
            if(result != null){
                if("206".equals(result.getResultCode())){
                    mChangePwdView.showChangePwdFail(mContext.getResources().getString(R.string.session_error));
                }else if("221".equals(result.getResultCode())){
                    mChangePwdView.showChangePwdFail(mContext.getResources().getString(R.string.account_old_password_error));
                }else{
                    mChangePwdView.showChangePwdFail(result.getDesrc());
                }
            }
        }
    }
}

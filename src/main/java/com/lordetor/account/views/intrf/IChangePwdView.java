/*
 * Contract through which the change-password presenter drives its screen. Four getters expose the
 * raw field text. The other methods set the strength label and submit state, the verification
 * countdown and the waiting dialog, show result messages, and hand off navigation after a combined
 * change and login.
 */
package com.lordetor.account.views.intrf;

public interface IChangePwdView {

    /**获取原编辑框输入的密码*/
    String getOldEdtStr();
    /**获取新编辑框输入的密码*/
    String getNewEdtStr();
    /**获取确认编辑框输入的密码*/
    String getConfirmEdtStr();
    /**获取验证码编辑框输入的验证码*/
    String getCodeEdtStr();

    /**设置密码为1级显示界面*/
    void setPwdLevel_1();
    /**设置密码为2级显示界面*/
    void setPwdLevel_2();
    /**设置密码为3级显示界面*/
    void setPwdLevel_3();
    /**设置密码为4级显示界面*/
    void setPwdLevel_4();
    /**隐藏密码级别状态界面*/
    void hidePwdLevel();


    /**设置提交按钮为不可状态*/
    void setSubmitBtnUnEnable();
    /**设置提交按钮为可点击状态*/
    void setSubmitBtnEnable();

    /**显示密码过弱时的提示*/
    void showPwdUnderPlatformLevelTip();
    /**显示两次输入密码不一致的提示*/
    void showPwdNotSameTip();


    /**时间更新显示*/
    void updateTimeView(String time);
    /**已经发送验证码界面显示*/
    void showSentView();
    /**时间更新界面显示*/
    void showTimeView();
    /**改变密码失败显示*/
    void showChangePwdFail(String reason);
    /**显示更改密码成功*/
    void showChangePwdSuccess();
    /**验证码获取失败时显示*/
    void showGetVerCodeFail(String reason);
    /**显示等待动画*/
    void showWaitingDialog();
    /**隐藏等待动画*/
    void hideWaitingDialog();
    /**
     * 处理修改密码成功并登陆
     */
    void handleChangePwdAndLoginSuccess();


}

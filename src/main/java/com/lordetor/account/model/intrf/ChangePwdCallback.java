/*
 * Declares the callbacks a password-change flow reports through: sending a verification code,
 * changing the password, and changing it together with login. Each failure callback receives the
 * result bean, while the success callbacks for the code and the plain password change take no
 * argument.
 */
package com.lordetor.account.model.intrf;

import com.lordetor.account.model.bean.ChangePwdResult;
import com.lordetor.account.model.bean.VerificationCodeResult;
import com.lordetor.login.model.bean.LoginResultInfo;

public interface ChangePwdCallback {

        /**
         * @Description: 获取验证码成功
         */
        public void sendVerificationCodeSuccess();

        /**
         * @Description: 获取验证码失败
         */
        public void sendVerificationCodeFail(VerificationCodeResult resultInfo);

        /**
         * @Description: 修改密码成功
         */
        public void changePwdSuccess();

        /**
         * @Description: 修改密码失败
         */
        public void changePwdFail(ChangePwdResult resultInfo);

        /**
         * @Description:修改密码并登陆成功
         */
        public void changePwdAndLoginSuccess(LoginResultInfo resultInfo);

        /**
         * @Description:修改密码并登陆失败
         */
        public void changePwdAndLoginFail(LoginResultInfo resultInfo);

}

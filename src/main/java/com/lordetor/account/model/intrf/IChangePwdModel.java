/*
 * Declares the password-change model operations: requesting a verification code, changing the
 * password with old password and code, changing it during login with a session ID, and storing a
 * login result and the auto-login choice.
 */
package com.lordetor.account.model.intrf;

import com.lordetor.login.model.bean.LoginResultInfo;

public interface IChangePwdModel {

        /**
         * 
         * @Title: getVerificationCode
         * @Description: 获取验证码
         */
        public void getVerificationCode(String loginName, String userTel);

        /**
         * 
         * @Description: 修改密码
         */
        public void changePassword(String loginName, String oldPwd,
        		String account, String newPwd, String verCode);

        /**
         * 
         * @Description:登录时修改密码
         */
        public void loginModifyPassword(String oldPwd,String newPwd,String sessionID, String userName);

        /**
         * @Description:设置登陆结果的信息
         */
        public void setLoginResultInfo(LoginResultInfo resultInfo);

        /**
         * 
         * @Description:设置是否自动登录
         */
        public void setAutoLogin(boolean isAuto);

}

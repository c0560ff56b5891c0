/*
 * Result bean for the verification-code reply, adding a verification code string to the fields
 * inherited from BaseResultInfo.
 */
package com.lordetor.account.model.bean;

import com.lordetor.base.BaseResultInfo;

/**
 * @Description:获取验证码返回报文bean类
 */
public class VerificationCodeResult extends BaseResultInfo{
        private String VerCode;

        public String getVerCode() {
                return VerCode;
        }

        public void setVerCode(String verCode) {
                VerCode = verCode;
        }

        
}

/*
 * Serializable holder for a server reply: a result code string, a description and a success flag,
 * each with a plain getter and setter.
 */
package com.lordetor.base;

import java.io.Serializable;

/**
 * 成功与否相关信息
 */
public class BaseResultInfo implements Serializable {
    /**
     * 处理结果代码
     */
    private String ResultCode;
    /**
     * 返回的描述
     */
    private String Desrc;
    /**
     * 处理是否成功
     */
    private boolean IsSuccess;

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    /**
     * Returns false until set, so an unfilled instance reads as a failure.
     */
    public boolean getIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public String getDesrc() {
        return Desrc;
    }

    public void setDesrc(String mDesrc) {
        this.Desrc = mDesrc;
    }


}

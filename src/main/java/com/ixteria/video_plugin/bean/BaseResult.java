/*
 * Plain holder of a server status code and its description, extended by the response beans that
 * carry these two fields.
 */
package com.ixteria.video_plugin.bean;

/**
 * 服务器返回结果：状态码和描述
 */
public class BaseResult {
    private int resultCode;
    private String desc;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

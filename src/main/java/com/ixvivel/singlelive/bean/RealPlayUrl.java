/*
 * Pairs two stream strings with plain getters and setters; nothing here checks or builds them.
 */
package com.ixvivel.singlelive.bean;

/**
 * 实况取流串: Url1 不转码, Url2 转码
 */
public class RealPlayUrl {
    private String Url1;
    private String Url2;

    public String getUrl1() {
        return Url1;
    }

    public void setUrl1(String url1) {
        Url1 = url1;
    }

    public String getUrl2() {
        return Url2;
    }

    public void setUrl2(String url2) {
        Url2 = url2;
    }
}

/*
 * Both addresses start as empty strings, so the getters return "" rather than null until a setter
 * replaces them.
 */
package com.ixteria.video_plugin.realplay.bean;

/**
 * 预览地址：url1 为原码流地址，url2 为转码地址
 */
public class RealPlayUrl {
    private String url1 = "";
    private String url2 = "";

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }
}

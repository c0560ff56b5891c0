/*
 * Declares the title, description, share way, picture path, URL and thumbnail path that each
 * concrete shareable item must supply.
 */
package com.ixvivel.message.detail.model.bean;

public abstract class ShareContent {

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract int getShareWay();

    public abstract String getPicturePath();

    public abstract String getURL();

    public abstract String getThumbPicPath();

}

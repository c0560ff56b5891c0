/*
 * Abstract share payload: an int share-way code plus five strings (description, thumbnail path,
 * title, URL and picture path); WeChatShareManager switches on the code.
 */
package com.vallaren.file_plugin.share.bean;

public abstract class ShareContent {

    public abstract int getShareWay();

    public abstract String getDescription();

    public abstract String getThumbPicPath();

    public abstract String getTitle();

    public abstract String getURL();

    public abstract String getPicturePath();
}

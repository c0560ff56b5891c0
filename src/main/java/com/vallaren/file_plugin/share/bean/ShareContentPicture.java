/*
 * Share content that carries only a picture path: the share way is the constant 2, and
 * description, thumbnail, title and URL are all null.
 */
package com.vallaren.file_plugin.share.bean;

/**
 * Picture share content. Only the picture path is sent.
 */
public class ShareContentPicture extends ShareContent {

    private String picturePath;

    public ShareContentPicture(String picturePath) {
        // The path is stored as given; null is not rejected.
        this.picturePath = picturePath;
    }

    @Override
    public int getShareWay() {
        return 2;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getThumbPicPath() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getURL() {
        return null;
    }

    @Override
    public String getPicturePath() {
        return picturePath;
    }
}

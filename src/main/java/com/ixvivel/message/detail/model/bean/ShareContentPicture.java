/*
 * Share way 2 carries only the picture path; title, description, URL and thumbnail are all null,
 * so a consumer must handle nulls for them.
 */
package com.ixvivel.message.detail.model.bean;

/**
 * Picture share content: only the saved picture's path is sent.
 */
public class ShareContentPicture extends ShareContent {

    private String picturePath;

    public ShareContentPicture(String picturePath) {
        this.picturePath = picturePath;
    }

    @Override
    public int getShareWay() {
        return 2;
    }

    @Override
    public String getPicturePath() {
        return picturePath;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getURL() {
        return null;
    }

    @Override
    public String getThumbPicPath() {
        return null;
    }
}

/*
 * Video share payload holding a URL, thumbnail path, title and description, all set once in the
 * constructor and returned through the ShareContent getters.
 */
package com.vallaren.file_plugin.share.bean;

public class ShareContentVideo extends ShareContent {

    private String videoUrl;
    private String thumbPicPath, title, description;

    public ShareContentVideo(String videoUrl, String thumbPicPath, String title, String description) {
        this.videoUrl = videoUrl;
        this.thumbPicPath = thumbPicPath;
        this.title = title;
        this.description = description;
    }

    @Override
    public int getShareWay() {
        // Equals WeChatShareManager.WECHAT_SHARE_WAY_VIDEO, so shareByWebChat routes this content
        // to shareVideo.
        return 4;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getThumbPicPath() {
        return thumbPicPath;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getURL() {
        return videoUrl;
    }

    @Override
    public String getPicturePath() {
        // The video path reads only the thumbnail, URL, title and description, never a picture
        // path.
        return null;
    }
}

/*
 * Shares a local picture, or a video link with a local thumbnail, to WeChat through the Tencent
 * SDK. The first instance creates the shared static IWXAPI, and every construction registers the
 * app ID. shareByWebChat checks that WeChat is installed and dispatches on the content's share
 * way. Both share paths decode the image, scale it to 480 pixels high and JPEG-compress it toward
 * a 32 KB thumbnail. They then send a SendMessageToWX request whose scene is the caller's
 * shareType.
 */
package com.ixvivel.message.detail.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixvivel.message.R;
import com.ixvivel.message.detail.model.bean.ShareContent;
import com.ixvivel.message.utils.ToastUtil;
import com.dalsabex.mcrsdk.util.CLog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class WeChatShareManager {
    public static final String TAG = "WeChatShareManager";

    /**
     * Passed straight through as SendMessageToWX.Req.scene, so they must match the SDK's scene
     * values for chat and timeline.
     */
    public static final int WECHAT_SHARE_TYPE_TALK              = 0;
    public static final int WECHAT_SHARE_TYPE_FRIENDS           = 1;

    /**
     * Compared against ShareContent.getShareWay(). Any other value makes shareByWebChat do
     * nothing.
     */
    public static final int WECHAT_SHARE_WAY_PICTURE = 2;
    public static final int WECHAT_SHARE_WAY_VIDEO   = 4;

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private static final int THUMB_HEIGHT      = 480;
    /**
     * Static and rewritten on every share to keep the source aspect ratio, so every instance
     * shares it.
     */
    private static int THUMB_WIDTH  = 0;
    /**
     * Byte limit for the thumbnail. bmpToByteArray lowers JPEG quality toward it, and the share
     * methods refuse thumbnails past it.
     */
    private static final int IMAGE_SIZE        = 32 * 1024;

    /**
     * One API object serves every instance and is exposed through getIWXAPI. It stays null until
     * the first instance is constructed.
     */
    private static IWXAPI api = null;

    private static final String imgTransaction      = "image";
    private static final String videoTransaction    = "video";

    private Activity mContext;

    public WeChatShareManager(Activity context) {
        mContext = context;
        initWeChatShare(context);
    }

    public static IWXAPI getIWXAPI() {
        return api;
    }
    /**
     * 微信分享，shareType值：
     * 0:微信分享
     * 1:微信朋友圈分享
     *
     * @param shareContent 分享内容
     * @param shareType 分享类型
     */
    public void shareByWebChat(ShareContent shareContent, int shareType) {
        // isWXAppInstalled also returns false while api is null, so a missing API object shows the
        // same toast.
        if (!isWXAppInstalled()) {
            ToastUtil.showToast(mContext, mContext.getString(R.string.not_install_wx));
            return;
        }

        switch (shareContent.getShareWay()) {
            case WECHAT_SHARE_WAY_PICTURE:
                sharePicture(shareContent, shareType);
                break;
            case WECHAT_SHARE_WAY_VIDEO:
                shareVideo(shareContent, shareType);
                break;

            default:
                break;
        }
    }

    private void initWeChatShare(Activity context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, APP_ID);
        }
        api.registerApp(APP_ID);
    }

    private boolean isWXAppInstalled() {
        boolean ret = false;
        if (api != null) {
            ret = api.isWXAppInstalled();
        }
        return ret;
    }

    private boolean isWXSupportTimeline() {
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * An empty picture path does nothing and shows no message. A missing file shows a toast with
     * the path.
     */
    private void sharePicture(ShareContent shareContent, int shareType) {
        CLog.d(TAG, "sharePicture start");
        String imgPath = shareContent.getPicturePath();
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            if (!file.exists()) {
                String tip = mContext.getString(R.string.send_img_file_not_exist);
                ToastUtil.showToast(mContext, tip + "path = " + imgPath);
                return;
            }
            WXImageObject imgObject = new WXImageObject();
            imgObject.setImagePath(imgPath);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObject;

            Bitmap bmp = BitmapFactory.decodeFile(imgPath);
            if (bmp == null) {
                CLog.d(TAG, "sharePicture decode failed: " + imgPath);
                return;
            }
            int height = bmp.getHeight();
            int width = bmp.getWidth();
            CLog.i(TAG, "src file size:" + new File(imgPath).length());
            CLog.d(TAG, "sharePicture thumbBmp before: Height: " + height + " Width: " + width);
            // Keeps the aspect ratio using integer division: a 1920x1080 image gives 480*1920/1080
            // = 853, so the thumbnail is 853x480.
            THUMB_WIDTH = THUMB_HEIGHT * width / height;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_WIDTH, THUMB_HEIGHT, true);
            CLog.d(TAG, "sharePicture thumbBmp after: Height: " + thumbBmp.getHeight() + " Width: " + thumbBmp.getWidth());
            // bmpToByteArray recycles thumbBmp itself, so only the decoded original is recycled
            // here.
            byte[] thumbData = bmpToByteArray(thumbBmp, true);
            bmp.recycle();

            CLog.d(TAG, "sharePicture compress thumbData: " + thumbData.length);
            // Thumbnails of IMAGE_SIZE bytes or more are rejected here.
            if (thumbData.length >= IMAGE_SIZE) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.thump_to_large));
                return;
            }

            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(imgTransaction);
            req.message = msg;
            req.scene = shareType;
            boolean isSend = api.sendReq(req);
            CLog.d(TAG, "sharePicture end: " + isSend);
        }
    }

    private void shareVideo(ShareContent shareContent, int shareType) {
        // A null thumbnail path returns silently, while an empty or missing one shows the
        // file-not-found toast. An empty video URL sends nothing.
        String thumbPath = shareContent.getThumbPicPath();
        if (null == thumbPath) {
            return;
        }
        File file = new File(thumbPath);
        if (!file.exists()) {
            String tip = mContext.getString(R.string.send_img_file_not_exist);
            ToastUtil.showToast(mContext, tip + "path = " + thumbPath);
            return;
        }

        WXVideoObject video = new WXVideoObject();
        String videoUrl = shareContent.getURL();
        if (!TextUtils.isEmpty(videoUrl)) {
            video.videoUrl = videoUrl;
            WXMediaMessage msg = new WXMediaMessage(video);
            msg.title = shareContent.getTitle();
            msg.description = shareContent.getDescription();

            Bitmap bmp = BitmapFactory.decodeFile(thumbPath);
            if (bmp == null) {
                CLog.d(TAG, "shareVideo decode failed: " + thumbPath);
                return;
            }
            int height = bmp.getHeight();
            int width = bmp.getWidth();
            CLog.d(TAG, "shareVideo thumbBmp before: Height: " + height + " Width: " + width);
            // Same 480-pixel-high scaling as for pictures. A result still over the size limit is
            // not sent.
            THUMB_WIDTH = THUMB_HEIGHT * width / height;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_WIDTH, THUMB_HEIGHT, true);
            CLog.d(TAG, "shareVideo thumbBmp after: Height: " + thumbBmp.getHeight() + " Width: " + thumbBmp.getWidth());
            byte[] thumbData = bmpToByteArray(thumbBmp, true);
            bmp.recycle();
            CLog.d(TAG, "shareVideo compress thumbData: " + thumbData.length);
            // On this path only thumbnails strictly larger than IMAGE_SIZE are rejected.
            if (thumbData.length > IMAGE_SIZE) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.thump_to_large));
                return;
            }

            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(videoTransaction);
            req.message = msg;
            req.scene = shareType;
            boolean isSend = api.sendReq(req);
            CLog.d(TAG, "shareVideo end: " + isSend);
        }
    }

    private String buildTransaction(String type) {
        // Appends the current time in milliseconds to the type, so shares made in different
        // milliseconds get different transaction strings. A null type gives the bare millisecond
        // count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // Quality steps down by 5 to a floor of 5 and stops once the output fits. If even quality
        // 5 is too large, the oversized bytes are still returned, which is why both callers check
        // the length again.
        int i;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // 逐步降低质量直到不超过IMAGE_SIZE
        for (i = 100; output.toByteArray().length > IMAGE_SIZE && i > 0; i -= 5) {
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, i, output);
            CLog.d(TAG, "bmpToByteArray quality = " + i + " output.toByteArray().length = " + output.toByteArray().length);
        }
        // With needRecycle set, the caller must not use bmp after this call.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}

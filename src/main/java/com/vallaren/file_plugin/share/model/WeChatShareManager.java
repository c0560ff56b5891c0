/*
 * Shares pictures and videos to WeChat through the Tencent open SDK. The constructor creates the
 * static IWXAPI if it is still null and registers the app ID. shareByWebChat then checks that
 * WeChat is installed and routes on the content's share-way code to sharePicture or shareVideo.
 * Both paths scale a Bitmap to a 480-pixel-high thumbnail and JPEG-compress it toward a 32 KB
 * limit in bmpToByteArray. Each then builds a SendMessageToWX.Req with a timestamped transaction
 * and the caller's scene. The static api and THUMB_WIDTH are shared by every instance.
 */
package com.vallaren.file_plugin.share.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.share.bean.ShareContent;
import com.vallaren.file_plugin.utils.ToastUtil;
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
     * Used both when creating the API instance and when registering it.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Compared with ShareContent.getShareWay() in shareByWebChat; any other code is ignored
     * without a message.
     */
    public static final int WECHAT_SHARE_WAY_PICTURE = 2;
    public static final int WECHAT_SHARE_WAY_VIDEO = 4;

    /**
     * Scene values a caller can pass as shareType; they are copied unchanged into the request's
     * scene.
     */
    public static final int WECHAT_SHARE_TYPE_TALK = 0;
    public static final int WECHAT_SHARE_TYPE_FRIENDS = 1;

    /**
     * Prefixes for buildTransaction, so each transaction id starts with its kind, followed by a
     * millisecond timestamp.
     */
    private static final String imgTransaction = "image";
    private static final String videoTransaction = "video";

    /**
     * Every thumbnail is scaled to exactly this height; the width follows from the source's aspect
     * ratio.
     */
    private static final int THUMB_HEIGHT = 480;
    /**
     * Recomputed before each scale and shared across all instances.
     */
    private static int THUMB_WIDTH = 0;//压缩图片的宽
    /**
     * 32768 bytes; bmpToByteArray lowers JPEG quality to get under it, and sharePicture refuses
     * any thumbnail still at or above it.
     */
    private static final int IMAGE_SIZE = 32 * 1024;//分享图片的大小限制

    /**
     * isWXSupportTimeline compares the installed WeChat's supported API level against this value.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * Static, so later managers reuse the instance built by the first; it stays null until a
     * constructor runs.
     */
    private static IWXAPI api = null;//微信API实例

    /**
     * Supplies string resources, toasts and the default thumbnail resource.
     */
    private Activity mContext;

    private int wxSdkVersion;

    /**
     * Initialization happens here, so getIWXAPI returns null until at least one manager has been
     * constructed.
     */
    public WeChatShareManager(Activity context){
        mContext = context;
        initWeChatShare(context);
    }

    public static IWXAPI getIWXAPI() {
        return api;
    }


    /**
     * If WeChat is missing, or api is null, only a toast appears. Otherwise code 2 goes to
     * sharePicture, code 4 goes to shareVideo, and any other code does nothing.
     */
    public void shareByWebChat(ShareContent shareContent, int shareType) {
        if (!isWXAppInstalled()) {
            ToastUtil.showToast(mContext, mContext.getString(R.string.not_install_wx_file));
        } else {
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
    }

    /**
     * Creates the API only on first use, but calls registerApp on every construction.
     */
    private void initWeChatShare(Activity context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, APP_ID);
        }
        api.registerApp(APP_ID);
    }

    /**
     * Returns false, rather than failing, when api has not been created.
     */
    private boolean isWXAppInstalled() {
        boolean ret = false;
        if (api != null) {
            ret = api.isWXAppInstalled();
        }
        return ret;
    }

    /**
     * is support wechat timeline
     *
     * @return support: true
     */
    private boolean isWXSupportTimeline() {
        // Assumes api is non-null, which holds once any constructor has run.
        wxSdkVersion = api.getWXAppSupportAPI();
        CLog.d(TAG, "isWXSupportTimeline :: wxSDKVersion = " + wxSdkVersion);
        return wxSdkVersion >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * Returns silently for an empty path, a directory or an undecodable file; a missing file gets
     * a toast that includes its path.
     */
    private void sharePicture(ShareContent shareContent, int shareType) {
        CLog.d(TAG, "sharePicture start");
        String imgPath = shareContent.getPicturePath();
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            if (!file.exists()) {
                String tip = mContext.getString(R.string.send_img_file_not_exist);
                ToastUtil.showToast(mContext, tip + "path = " + imgPath);
            } else if (file.isFile()) {
                WXImageObject imgObject = new WXImageObject();
                // The full image is referenced by its path; only the thumbnail is sent as bytes.
                imgObject.setImagePath(imgPath);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObject;
                Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                if (bmp != null) {
                    int height = bmp.getHeight();
                    int width = bmp.getWidth();

                    CLog.i(TAG, "src file size:" + new File(imgPath).length());
                    CLog.d(TAG, "sharePicture thumbBmp before: Height: " + height + " Width: " + width);

                    // Integer math keeps the aspect ratio: a 4000x3000 source gives 480*4000/3000
                    // = 640, so the thumbnail is 640x480.
                    THUMB_WIDTH = THUMB_HEIGHT * width / height;
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_WIDTH, THUMB_HEIGHT, true);
                    CLog.d(TAG, "sharePicture thumbBmp after: Height: " + thumbBmp.getHeight() + " Width: " + thumbBmp.getWidth());

                    // needRecycle true frees thumbBmp inside bmpToByteArray; the decoded source is
                    // recycled separately on the next line.
                    byte[] thumbData = bmpToByteArray(thumbBmp, true);
                    bmp.recycle();

                    CLog.d(TAG, "sharePicture compress thumbData: " + thumbData.length);
                    // bmpToByteArray can stop at quality 5 still over the limit, so such a result
                    // is rejected with a toast instead of being sent.
                    if (thumbData.length >= IMAGE_SIZE) {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.thump_to_large));
                    } else {
                        msg.thumbData = thumbData;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction(imgTransaction);
                        req.message = msg;
                        req.scene = shareType;
                        // The boolean result is only logged; the user sees nothing either way.
                        boolean isSend = api.sendReq(req);
                        CLog.d(TAG, "sharePicture end: " + isSend);
                    }
                }
            }
        }
    }

    /**
     * The thumbnail comes from the content's path if one is set, otherwise from a bundled image. A
     * missing file shows a toast, and an undecodable one returns silently. Nothing is sent when
     * the video URL is empty, even though the thumbnail has already been built.
     */
    private void shareVideo(ShareContent shareContent, int shareType) {
        String thumbPath = shareContent.getThumbPicPath();
        byte[] thumbData;
        if (TextUtils.isEmpty(thumbPath)) {
            Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.recentplay_default_laod);
            thumbData = compressBmp(thumb);
        } else {
            File file = new File(thumbPath);
            if (!file.exists()) {
                String tip = mContext.getString(R.string.send_img_file_not_exist);
                ToastUtil.showToast(mContext, tip + "path = " + thumbPath);
                return;
            } else {
                Bitmap bmp = BitmapFactory.decodeFile(thumbPath);
                if (bmp == null) {
                    return;
                }
                // compressBmp recycles bmp, so it must not be used afterwards.
                thumbData = compressBmp(bmp);
            }
        }

        WXVideoObject video = new WXVideoObject();
        String videoUrl = shareContent.getURL();
        if (!TextUtils.isEmpty(videoUrl)) {
            // Only the URL is set on the video object, so the message carries a link rather than
            // the file.
            video.videoUrl = videoUrl;
            WXMediaMessage msg = new WXMediaMessage(video);
            msg.title = shareContent.getTitle();
            msg.description = shareContent.getDescription();
            msg.thumbData = thumbData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction(videoTransaction);
            req.message = msg;
            req.scene = shareType;

            boolean isSend = api.sendReq(req);
            CLog.d(TAG, "shareVideo end: " + isSend);
        }
    }

    /**
     * Appends System.currentTimeMillis() to the type, so "video" becomes "video" followed by the
     * millisecond digits; a null type yields the bare timestamp.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes at quality 100, then, while the output is over IMAGE_SIZE, re-encodes at 100, 95, 90
     * and so on down to 5. The last encoding is returned even if it is still too large.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        int quality = 100;
        while (output.toByteArray().length > IMAGE_SIZE && quality > 0) {
            // Each pass must measure only its own encoding, not the previous attempt appended to
            // it.
            output.reset(); //清空output
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);//这里压缩quality%，把压缩后的数据存放到output中
            CLog.d(TAG, "bmpToByteArray quality = " + quality
                    + " output.toByteArray().length = " + output.toByteArray().length);
            quality -= 5;
        }


        // Recycling must wait until after the loop, because every pass compresses bmp again.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes are already copied into
            // result.
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Uses the same 480-high scaling as sharePicture: a 1280x720 frame gives 480*1280/720 = 853
     * after truncation. It recycles both the scaled copy and the input thumb, so callers must not
     * reuse thumb.
     */
    private byte[] compressBmp(Bitmap thumb) {
        int height = thumb.getHeight();
        int width = thumb.getWidth();

        CLog.d(TAG, "shareVideo thumbBmp before: Height: " + height +
                " Width: " + width);

        THUMB_WIDTH = THUMB_HEIGHT * width / height;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb,
                THUMB_WIDTH, THUMB_HEIGHT, true);
        CLog.d(TAG, "shareVideo thumbBmp after: Height: " + thumbBmp.getHeight() + " Width: " + thumbBmp.getWidth());
        byte[] thumbData = bmpToByteArray(thumbBmp, true);
        thumb.recycle();
        CLog.d(TAG, "shareVideo compress thumbData: " + thumbData.length);
        return thumbData;
    }
}

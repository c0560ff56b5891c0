/*
 * Captures a still frame from a MediaPlayer and returns the absolute path of the thumbnail it
 * writes, or null on failure. The model argument decides the mode. RECENT_PLAY names the file from
 * the camera id, uses the database directory as the root and deletes any earlier thumbnail of that
 * name. Every other model names the file from the camera name and time, uses a date subfolder of
 * the picture directory, saves the full image too and plays a shutter sound. Failures record a
 * code in static state, which getErrorCode and showToast read afterwards, so they report the last
 * failure of any caller.
 */
package com.ixteria.video_plugin.playback.model.playbackModel;

import android.content.Context;
import android.text.TextUtils;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.TypeEnum;
import com.ixteria.video_plugin.playback.bean.PlaybackConstans;
import com.ixteria.video_plugin.utils.AudioPlayUtil;
import com.ixteria.video_plugin.utils.FileUtil;
import com.ixteria.video_plugin.utils.SDCardUtil;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;

import java.io.File;
import java.util.Calendar;

/**
 * 回放抓拍功能处理类
 */

public class PlaybackCapturePicture {
    private static final String TAG = "PlaybackCapturePicture";
    /**
     * 近期回放时点击抓拍
     */
    public static final int RECENT_PLAY = 1;
    /**
     * 正在回放时点击抓拍
     */
    public static final int NORMAL_CAPTURE = 2;
    /**
     * Set on every failing path and never cleared on success, so it holds the code of the most
     * recent failure.
     */
    private static int mErrorCode;
    private static int mErrorDescID;

    /**
     * Returns null with mErrorCode set to 3001 for a null player, 3002 for an unusable SD card,
     * 3003 for an empty name, 3004 for an empty path, or the code carried by a player exception.
     */
    public static String capturePicture(MediaPlayer mediaPlayer,
                                        CameraInfo cameraInfo, Context context, int model) {
        try {
            if (null == mediaPlayer) {
                CLog.e(TAG, "capturePicture() fail " + "mediaPlayer is null");
                mErrorCode = 3001;
                return null;
            }
            // Storage is checked before any name or path is built, so an unusable card fails early
            // with 3002.
            boolean ret = SDCardUtil.checkSDCardIsAvailable();
            if (!ret) {
                CLog.e(TAG, "capturePicture() fail " + "SDCard is not usable");
                mErrorCode = 3002;
                return null;
            }


            // One Calendar feeds both the file name and the date folder, so the two always show
            // the same moment.
            Calendar calendar = Calendar.getInstance();
            String pictureName = getPictureName(calendar, cameraInfo, model);
            // A null cameraInfo, or an empty id or name for the chosen model, leaves the name null
            // and ends here.
            if (null == pictureName || pictureName.equals("")) {
                CLog.e(TAG, "capturePicture() fail " + "pictureName is null");
                mErrorCode = 3003;
                return null;
            }
            //根据抓拍模式获取SDCARD根路径
            String SDPath = getSDPath(model);
            // If the root is empty, picPath stays null and the call fails below with 3004.
            String picPath = null;
            if (!TextUtils.isEmpty(SDPath)) {
                //创建抓拍图片的子路径
                picPath = getPicPath(calendar, SDPath, model);
            }
            if (TextUtils.isEmpty(picPath)) {
                CLog.e(TAG, "capturePicture() fail " + "picPath is null");
                mErrorCode = 3004;
                return null;
            }
            // Both subfolders sit under picPath and receive the same file name, so an original and
            // its thumbnail share a name.
            String thumbnailPicPath = picPath + File.separator + PlaybackConstans.PLAYBACK.THUMBNAILDIR;
            String originalsPath = picPath + File.separator + PlaybackConstans.PLAYBACK.ORIGINALS;
            CLog.d(TAG, "capturePicture():thumbnailPicPath:" + thumbnailPicPath);
            // Any model other than RECENT_PLAY, including NORMAL_CAPTURE, is handled as a normal
            // capture.
            if (model != RECENT_PLAY) {
                //保存原图
                mediaPlayer.capture(originalsPath, pictureName + PlaybackConstans.PLAYBACK.PIC_SUFFIX);
                //播放抓拍音效
                AudioPlayUtil.playAudioFile(context, R.raw.paizhao);
            } else {
                //已存本地，删除重复图片
                deletePic(thumbnailPicPath, pictureName + PlaybackConstans.PLAYBACK.PIC_SUFFIX);
            }
            //生成缩略图
            File file = null;
            int wbHeight;
            int wbWidth;
            // The thumbnail size comes from pixel dimension resources: watermark sizes for a
            // normal capture, recent-list item sizes for RECENT_PLAY.
            if (model != RECENT_PLAY) {
                wbHeight = context.getResources().getDimensionPixelSize(R.dimen.playback_watermark_height);
                wbWidth = context.getResources().getDimensionPixelSize(R.dimen.playback_watermark_width);
            } else {
                wbHeight = context.getResources().getDimensionPixelSize(R.dimen.playback_recent_image_height);
                wbWidth = context.getResources().getDimensionPixelSize(R.dimen.include_playback_recent_item_width);
            }

            // For RECENT_PLAY the name is fixed per camera, and the earlier delete clears the old
            // file before this write.
            file = mediaPlayer.captureThumbnailPicture(thumbnailPicPath, pictureName + PlaybackConstans.PLAYBACK.PIC_SUFFIX, wbWidth, wbHeight);
            return getPictureWatermarkBitmap(file);
        } catch (PlayerException e) {
            mErrorCode = e.getErrorCode();
            e.printStackTrace();
            CLog.e(TAG, "capturePicture() fail :" + e.toString());
        } catch (MediaPlayerException e) {
            mErrorCode = e.getErrorCode();
            e.printStackTrace();
            CLog.e(TAG, "capturePicture() fail :" + e.toString());
        }

        return null;
    }

    /**
     * RECENT_PLAY keeps the root unchanged; other models get a subfolder built from the calendar
     * by FileUtil.createFileDir.
     */
    private static String getPicPath(Calendar calendar, String sdPath, int model) {
        if (model != RECENT_PLAY) {
            sdPath = FileUtil.createFileDir(sdPath, calendar);
        }
        return sdPath;
    }

    /**
     * Deletes only when the file exists; a failed delete is logged and not reported to the caller.
     */
    private static void deletePic(String thumbnailPicPath, String name) {
        File f = new File(thumbnailPicPath + File.separator + name);
        CLog.d(TAG, "deletePic()::path:" + f.getAbsolutePath());
        if (f.exists()) {
            boolean ret = f.delete();
            CLog.d(TAG, "deletePic()::delete success:" + ret);
        }
    }

    /**
     * 获取图片名称。
     * <p> 正常抓拍时： 使用摄像机名称 + 时间
     * <p> 近期回放抓拍时：使用摄像机ID
     *
     * @param calendar
     * @param cameraInfo
     * @param model      是抓拍还是查询近期截普图
     * @return
     */
    private static String getPictureName(Calendar calendar, CameraInfo cameraInfo, int model) {
        // Stays null when cameraInfo is null or the needed field is empty, which capturePicture
        // turns into 3003.
        String pictureName = null;
        if (cameraInfo != null) {
            if (model == RECENT_PLAY) {
                if (!TextUtils.isEmpty(cameraInfo.getId())) {
                    pictureName = FileUtil.getFileName(TypeEnum.PLAYBACK, cameraInfo.getId());
                }
            } else {
                if (!TextUtils.isEmpty(cameraInfo.getName())) {
                    pictureName = FileUtil.getFileName(calendar, cameraInfo.getName());
                }
            }
        }
        return pictureName;
    }

    /**
     * RECENT_PLAY uses the database directory; every other model uses the picture directory.
     */
    private static String getSDPath(int model) {
        String sdPath = null;
        if (model == RECENT_PLAY) {
            sdPath = FileUtil.getDataBaseDirPath();
        } else {
            sdPath = FileUtil.getPictureDirPath();
        }
        return sdPath;
    }

    /**
     * 根据file，返回图片路径
     */
    private static String getPictureWatermarkBitmap(File file) {
        // A null file from the player gives a null path, which the caller sees as failure.
        String waterPictureUrl = null;
        if (null != file) {
            waterPictureUrl = file.getAbsolutePath();
            CLog.d(TAG, "getWatermarkBitmap()::waterPictureUrl" + waterPictureUrl);
        }
        return waterPictureUrl;
    }

    public static int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Builds the message from the stored code with realplay_capture_fail as the base text, and
     * does nothing when the context is null.
     */
    public static void showToast(Context mContext) {
        if (mContext != null) {
            String mErrorDesc = ErrorTransform.transformPlayerError(mContext, R.string.realplay_capture_fail, mErrorCode, "");
            ToastUtil.showToast(mContext, mErrorDesc);

        }

    }
}

/*
 * Grabs the current frame of a player port as JPEG bytes, saves them as an original image plus a
 * watermarked thumbnail under a dated picture directory, plays a shutter sound and returns the
 * thumbnail's absolute path. All state lives in static fields: capture stores the player, port,
 * camera name and context, getPicSizeOnJPEG fills the shared byte buffer, createPicFile sets the
 * two File fields, and writePicToFile writes through those fields. Each step reads what the one
 * before it set, so the order inside capture is required. On failure capture returns an empty
 * string and leaves a code in mErrorCode for getErrorCode.
 */
package com.vallaren.file_plugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.video.bean.VideoConstant;
import com.kilo.ecs.CLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;

/**
 * 视频截图
 */
public class VideoCaptureUtil {

    /**
     * 日志TAG
     */
    private static final String TAG = "VideoCaptureUtil";

    /**
     * 播放Player对象
     */
    private static Player mPlayer = null;

    /**
     * 播放Player端口
     */
    private static int mPlayerPort = -1;

    /**
     * 图片数据缓存区
     */
    private static byte[] mPicBuffer = null;

    /**
     * 摄像机名称
     */
    private static String mCameraName = "";

    /**
     * 缩略图Jpeg文件
     */
    private static File mPicThumbnailFile = null;

    /**
     * 截图Jpeg文件
     */
    private static File mPicFile = null;

    /**
     * 上下文
     */
    private static Context mContext = null;

    /**
     * 错误代码
     */
    private static int mErrorCode = 0;

    /**
     * 获取界面提示错误码
     *
     * @return int 界面提示错误码
     */
    public static int getErrorCode() {
        // Holds the code from the most recent failed step; a successful capture does not reset it,
        // so it is meaningful only after capture returned an empty string.
        return mErrorCode;
    }

    /**
     * @param player     Player对象
     * @param playerPort Player端口
     * @return String 抓拍图片路径
     */
    public static String capture(Player player, int playerPort, String cameraName, Context context) {
        // Every early return hands back this empty string, so an empty result signals failure.
        String savePicThumbnailPath = "";

        mPlayer = player;
        mPlayerPort = playerPort;
        mCameraName = cameraName;
        // Only the application context is kept in the static field; a null context leaves mContext
        // null.
        mContext = context != null ? context.getApplicationContext() : null;

        /* 存储链接不可用 */
        if (!SDCardUtil.checkSDCardIsAvailable()) {
            mErrorCode = VideoConstant.PlayerError.PLAYER_NO_ENOUGH_MEMORY;
            return savePicThumbnailPath;
        }

        try
        {
            /* 获取抓拍图像数据 */
            int picSize = getPicSizeOnJPEG();
            // -1 means getPicSizeOnJPEG has already set mErrorCode, so none is set here.
            if (-1 == picSize) {
                mPicBuffer = null;
                return savePicThumbnailPath;
            }

            final String saveDirRootPath = FileUtil.getPictureDirPath();
            if (TextUtils.isEmpty(saveDirRootPath)) {
                mErrorCode = VideoConstant.PlayerError.PLAYER_FILE_EXCEPTION;
                mPicBuffer = null;
                return savePicThumbnailPath;
            }

            // On failure some of the files may already exist, so removePicFiles deletes whatever
            // createPicFile made.
            boolean ret = createPicFile(saveDirRootPath);
            if (!ret) {
                mErrorCode = VideoConstant.PlayerError.PLAYER_FILE_EXCEPTION;
                mPicBuffer = null;
                removePicFiles();
                return savePicThumbnailPath;
            }

            // picSize, not the buffer length, limits the write, because the buffer is sized for
            // raw pixels and holds more bytes than the JPEG.
            ret = writePicToFile(mPicBuffer, picSize);
            if (!ret) {
                mErrorCode = VideoConstant.PlayerError.PLAYER_FILE_EXCEPTION;
                mPicBuffer = null;
                removePicFiles();
                return savePicThumbnailPath;
            }
        }
        catch (Exception e) {
            mErrorCode = VideoConstant.PlayerError.PLAYER_CAPTURE_EXCEPTION;
            mPicBuffer = null;
            e.printStackTrace();
            return savePicThumbnailPath;
        }
        catch (OutOfMemoryError e) {
            mErrorCode = VideoConstant.PlayerError.PLAYER_OUT_OF_MEMORY_EXCEPTION;
            mPicBuffer = null;
            e.printStackTrace();
            return savePicThumbnailPath;
        }

        // Reaching this point means both files were written, since every failure above returned
        // early.
        if (mPicThumbnailFile != null) {
            AudioPlayUtil.playAudioFile(mContext, R.raw.paizhao);
        }

        if (mPicThumbnailFile != null) {
            savePicThumbnailPath = mPicThumbnailFile.getAbsolutePath();
        }

        return savePicThumbnailPath;
    }

    /**
     * 获取抓拍数据流(JPEG格式)
     *
     * @return -1：表示获取图像失败<br/>
     * 大于0：图像数据大小
     */
    private static int getPicSizeOnJPEG()
    {
        int ret = (-1);

        // A port of -1 is the unset value of mPlayerPort.
        if ((null == mPlayer) || (-1 == mPlayerPort)) {
            mErrorCode = VideoConstant.PlayerError.PLAYER_PARAM_ERROR;
            return ret;
        }

        Player.MPInteger nWidth = new Player.MPInteger();
        Player.MPInteger nHeight = new Player.MPInteger();

        boolean isGetSuccess = mPlayer.getPictureSize(mPlayerPort, nWidth, nHeight);
        if (!isGetSuccess) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            return ret;
        }

        int width = nWidth.value;
        int height = nHeight.value;

        // Allows three bytes per pixel as an upper bound for the JPEG; for example 1920x1080 gives
        // 6,220,800 bytes. A zero dimension, or a product that overflows to a negative value,
        // yields <= 0 and is rejected.
        int picBufLength = width * height * 3;
        if (picBufLength <= 0) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            return ret;
        }

        // The buffer is reused across captures and reallocated only when too small, so after a
        // larger frame it can be longer than picBufLength.
        if ((null == mPicBuffer) || (mPicBuffer.length < picBufLength)) {
            mPicBuffer = null;
            mPicBuffer = new byte[picBufLength];
        }

        Player.MPInteger pictureSize = new Player.MPInteger();
        // pictureSize receives the number of JPEG bytes the player wrote into mPicBuffer, which
        // becomes the return value.
        isGetSuccess = mPlayer.getJPEG(mPlayerPort, mPicBuffer, picBufLength, pictureSize);
        if (!isGetSuccess) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            return ret;
        }

        if (pictureSize.value <= 0) {
            mPicBuffer = null;
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            return ret;
        }
        ret = pictureSize.value;

        return ret;
    }

    /**
     * 删除截图文件
     */
    private static void removePicFiles() {
        FileUtil.removeFile(mPicThumbnailFile);
        FileUtil.removeFile(mPicFile);
    }

    /**
     * 创建截图文件
     *
     * @param directoryRootPath 截图文件夹目录
     * @return true:表示创建文件成功<br/>
     * false:表示创建文件失败
     */
    private static boolean createPicFile(String directoryRootPath) {
        // Both fields are cleared first so that a failure here never leaves paths from an earlier
        // capture for removePicFiles to delete.
        boolean ret = false;
        mPicThumbnailFile = null;
        mPicFile = null;

        if ((null == directoryRootPath) || (directoryRootPath.equals(""))) {
            return ret;
        }

        Calendar calendar = Calendar.getInstance();
        if (null == calendar) {
            return ret;
        }

        // One Calendar instance feeds both the directory and the file name, so both reflect the
        // same moment.
        String saveDirPath = FileUtil.createFileDir(directoryRootPath, calendar);
        if ((saveDirPath == null) || (saveDirPath.equals(""))) {
            return ret;
        }

        String fileNameString = FileUtil.getFileName(calendar, mCameraName);
        if ((fileNameString == null) || (fileNameString.equals(""))) {
            return ret;
        }

        File saveDirFile = null;
        try
        {
            /* 缩略图 */
            saveDirFile = new File(saveDirPath + File.separator + "thumbnails");
            if ((null != saveDirFile) && (!saveDirFile.exists())) {
                boolean isMkdirs = saveDirFile.mkdirs();
                if (!isMkdirs) {
                    return ret;
                }
            }

            mPicThumbnailFile = new File(saveDirFile.getAbsolutePath() + File.separator + fileNameString + ".jpg");
            // An existing thumbnail file or a newly created one both count as acceptable; if
            // createNewFile returns false, ret stays false and no original is created.
            if ((null == mPicThumbnailFile) || (mPicThumbnailFile.exists()) || (mPicThumbnailFile.createNewFile())) {
                /* 原始图 */
                saveDirFile = new File(saveDirPath + File.separator + "originals");
                if ((null != saveDirFile) && (!saveDirFile.exists())) {
                    boolean isMkdirs = saveDirFile.mkdirs();
                    if (!isMkdirs) {
                        return ret;
                    }
                }

                CLog.e("onDraw", "picfile:" + saveDirFile.getAbsolutePath() + File.separator + fileNameString + ".jpg");
                mPicFile = new File(saveDirFile.getAbsolutePath() + File.separator + fileNameString + ".jpg");
                // An original file that already exists is accepted as success.
                if ((null != mPicFile) && (!mPicFile.exists())) {
                    ret = mPicFile.createNewFile();
                }
                else {
                    ret = true;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Both fields are cleared so the cleanup in capture does not target these paths.
            mPicThumbnailFile = null;
            mPicFile = null;
        }

        return ret;
    }

    /**
     * 写数据到文件中
     *
     * @param dataBuf 待写数据
     * @param dataLen 待写数据长度
     * @return true:表示写数据成功<br/>
     * false:表示写数据失败
     */
    private static boolean writePicToFile(byte[] dataBuf, int dataLen) {
        boolean ret = false;
        if ((null == dataBuf) || (dataLen <= 0) || (null == mPicThumbnailFile) || (null==mPicFile)) {
            return ret;
        }

        /* ===================原始图片===================== */
        ret = FileUtil.writeDataToFile(mPicFile, dataBuf, dataLen);
        if (!ret) {
            // A field is set to null only when its delete succeeds, so a file that could not be
            // deleted keeps its reference.
            if (mPicFile.delete()) {
                mPicFile = null;
            }
            if (mPicThumbnailFile.delete()) {
                mPicThumbnailFile = null;
            }
            return ret;
        }

        /* ===================缩略图片===================== */
        /* 缩略图写入成功才算成功 */
        ret = false;
        // The thumbnail size comes from dimension resources, which needs a non-null mContext.
        int widgetHeight = mContext.getResources().getDimensionPixelSize(R.dimen.video_play_watermark_height);
        int widgetWidth = mContext.getResources().getDimensionPixelSize(R.dimen.video_play_watermark_width);
        // The bitmap is built from the JPEG bytes; both the valid length and the buffer's full
        // capacity are passed.
        Bitmap bitmap = FileUtil.getWatermarkBitmap(widgetWidth, widgetHeight, dataBuf, dataLen, dataBuf.length);
        if (bitmap == null){
            // Returning false here leaves both files in place; capture then removes them through
            // removePicFiles.
            return ret;
        }

        FileOutputStream fOut = null;
        try
        {
            fOut = new FileOutputStream(mPicThumbnailFile);

            // JPEG quality 100 is the maximum, so the thumbnail is compressed with the least loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            ret = true;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            if (mPicFile.delete()) {
                mPicFile = null;
            }
            if (mPicThumbnailFile.delete()) {
                mPicThumbnailFile = null;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // The stream may still be open when flush or compress failed, so closing is attempted
            // again and its own failure only logged.
            if (fOut != null) {
                try {
                    fOut.close();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (mPicFile.delete()) {
                mPicFile = null;
            }
            if (mPicThumbnailFile.delete()) {
                mPicThumbnailFile = null;
            }
        }
        finally {
            // Recycling in finally releases the bitmap's pixel memory on success and on every
            // caught failure path.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        // True only when both the original and the thumbnail were written.
        return ret;
    }
}

/*
 * Takes a JPEG snapshot of the current frame from a PlayM4 player port and saves it as a scaled
 * thumbnail, plus a full-size original when not in recent mode. capture stores its arguments in
 * static fields and then runs getPicSizeOnJPEG to fill the shared buffer, createPicFile to create
 * the target files, and writePicToFile to write them. Because of this, these helpers rely on
 * capture having set the fields first. Each failure records a code readable through getErrorCode
 * and makes capture return an empty string, while success returns the thumbnail path. All state is
 * static and shared between calls.
 */
package com.ixteria.video_plugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.bean.TypeEnum;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.kilo.ecs.CLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;

public class VideoCaptureUtil {

    private static final String TAG = "VideoCaptureUtil";

    // 播放Port
    private static Player mPlayer = null;
    /**
     * -1 means no port, and getPicSizeOnJPEG rejects it.
     */
    private static int mPlayerPort = -1;

    // JPEG抓图缓存数据
    private static byte[] mPicBuffer = null;

    /**
     * Passed to FileUtil.getFileName to build the saved file names.
     */
    private static String mCameraNameOrID = "";

    // JPEG抓图文件
    private static File mPicThumbnailFile = null;

    /**
     * Full-size original; it stays null in recent mode, where only the thumbnail is written.
     */
    private static File mPicFile = null;

    private static Context mContext = null;

    /**
     * Recent mode uses the database directory and a REALPLAY-based file name, writes no original
     * file and plays no shutter sound.
     */
    private static boolean mIsRecent = false;


    /**
     * Holds the last failure code and is not reset on success, so it is meaningful only after
     * capture returns an empty string.
     */
    private static int mErrorCode = 0;

    public static int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Returns the thumbnail's absolute path, or an empty string on any failure with mErrorCode
     * set.
     */
    public static String capture(Player player, int playerPort, String cameraNameOrID,
                                 Context context,boolean isRecent) {


        mPlayer = player;
        mPlayerPort = playerPort;
        mCameraNameOrID = cameraNameOrID;
        // Only the application context is kept in the static field; a null context stays null.
        mContext = context != null ? context.getApplicationContext() : null;
        mIsRecent = isRecent;


        // Storage is checked before asking the player for a frame, so a missing card fails at once
        // with the memory error code.
        if (!SDCardUtil.checkSDCardIsAvailable()) {
            // sdcard不可用
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_NO_ENOUGH_MEMORY;
            return "";
        }
        try {
            int picSize = getPicSizeOnJPEG();
            // -1 means the player step failed and has already set mErrorCode.
            if (-1 == picSize) {
                mPicBuffer = null;
                return "";
            }

            String fileDirPath = "";
            if (!mIsRecent) {
                fileDirPath = FileUtil.getPictureDirPath();
            } else {
                fileDirPath = FileUtil.getDataBaseDirPath();
            }
            if (TextUtils.isEmpty(fileDirPath)) {
                // 配置错误
                mPicBuffer = null;
                mErrorCode = VideoPluginConstants.PlayerError.PLAYER_FILE_EXCEPTION;
                return "";
            }

            // Clearing both file fields first keeps files from an earlier capture from being
            // removed or written by this one.
            mPicThumbnailFile = null;
            mPicFile = null;
            boolean ret = createPicFile(fileDirPath);
            if (!ret) {
                // 抓图，创建文件失败，无法创建拍照保存路径
                mErrorCode = VideoPluginConstants.PlayerError.PLAYER_FILE_EXCEPTION;
                mPicBuffer = null;
                // Removes whichever files createPicFile managed to create before it failed.
                removePicFiles();
                return "";
            }

            ret = writePicToFile(mPicBuffer, picSize);
            if (!ret) {
                mErrorCode = VideoPluginConstants.PlayerError.PLAYER_FILE_EXCEPTION;
                mPicBuffer = null;
                removePicFiles();
                return "";
            }
        } catch (Exception e) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_CAPTURE_EXCEPTION;
            mPicBuffer = null;
            e.printStackTrace();
            return "";
        }catch (OutOfMemoryError e){
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_OUT_OF_MEMORY_EXCEPTION;
            mPicBuffer = null;
            e.printStackTrace();
            return "";
        }

        // The shutter sound plays only for normal captures, not for recent-mode snapshots.
        if (!mIsRecent) {
            AudioPlayUtil.playAudioFile(mContext, R.raw.paizhao);
        }


        String mPicThumbnailFilePath = "";

        // After a successful write the thumbnail field is still set, so the empty default only
        // guards the null case.
        if (mPicThumbnailFile != null) {

            mPicThumbnailFilePath = mPicThumbnailFile.getAbsolutePath();
        }


        return mPicThumbnailFilePath;

    }

    // 抓取JPEG图片
    private static int getPicSizeOnJPEG() {
        // Requires capture to have set the player and port first.
        if ((mPlayer == null) || (mPlayerPort == -1)) {
            // 播放错误
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_PARAM_ERROR;
            return -1;
        }

        Player.MPInteger nWidth = new Player.MPInteger();
        Player.MPInteger nHeight = new Player.MPInteger();
        boolean ret = mPlayer.getPictureSize(mPlayerPort, nWidth, nHeight);
        if (!ret) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            return -1;
        } else {
            // The buffer is sized at three bytes per pixel, so a 1920 by 1080 frame gives
            // 6,220,800 bytes; a zero dimension gives zero and is rejected below.
            int picSize = nWidth.value * nHeight.value * 3;
            if (picSize <= 0) {
                mErrorCode = mPlayer.getLastError(mPlayerPort);
                return -1;
            }
            // The buffer is reused across captures and reallocated only when too small, so it may
            // be larger than this frame needs.
            if ((mPicBuffer == null) || (mPicBuffer.length < picSize)) {
                mPicBuffer = null;
                mPicBuffer = new byte[picSize];
            }

            Player.MPInteger nReturnSize = new Player.MPInteger();
            ret = mPlayer.getJPEG(mPlayerPort, mPicBuffer, picSize, nReturnSize);
            if (!ret) {
                mErrorCode = mPlayer.getLastError(mPlayerPort);
                return -1;
            } else {
                if (nReturnSize.value <= 0) {
                    mPicBuffer = null;
                    mErrorCode = mPlayer.getLastError(mPlayerPort);

                    return -1;
                }
                // The actual JPEG length is returned, not the buffer size, and later writes use
                // only that many bytes.
                return nReturnSize.value;
            }
        }
    }

    private static void removePicFiles() {
        FileUtil.removeFile(mPicThumbnailFile);
        FileUtil.removeFile(mPicFile);
    }

    // 创建JPEG图片文件
    private static boolean createPicFile(String fileDirPath) {

        if ((fileDirPath == null) || (fileDirPath.equals(""))) {
            return false;
        }

        Calendar curTime = null;
        String fileDirPathString = "";

        // Normal captures pass the current time to choose the directory and the file name, while
        // recent captures use the directory alone and a REALPLAY-based name.
        if (!mIsRecent) {
            curTime = Calendar.getInstance();
            if (curTime == null) {
                return false;
            }
            fileDirPathString = FileUtil.createFileDir(fileDirPath, curTime);
        } else {
            fileDirPathString = FileUtil.createFileDir(fileDirPath);
        }


        if ((fileDirPathString == null) || (fileDirPathString.equals(""))) {
            return false;
        }

        String fileNameString = "";

        if (!mIsRecent) {
            fileNameString = FileUtil.getFileName(curTime, mCameraNameOrID);
        } else {
            fileNameString = FileUtil.getFileName(TypeEnum.REALPLAY, mCameraNameOrID);
        }

        if ((fileNameString == null) || (fileNameString.equals(""))) {
            return false;
        }

        try {
            // Thumbnails go into a thumbnails subfolder and originals into an originals folder
            // beside it, both under the same file name.
            File tempFile = new File(fileDirPathString + File.separator + "thumbnails");

            if (!tempFile.exists()) {
                boolean ret = tempFile.mkdirs();
                if (!ret) {

                    return false;
                }
            }
            mPicThumbnailFile = new File(tempFile.getAbsolutePath() +
                    File.separator + fileNameString + ".jpg");

            // An existing file with the same name is reused and will be overwritten.
            if (mPicThumbnailFile.exists()) {

            } else {
                boolean ret = mPicThumbnailFile.createNewFile();

                if (!ret) {

                    return false;
                }
            }
            if (!mIsRecent) {
                File tempBigFile = new File(fileDirPathString + File.separator + "originals");
                if (!tempBigFile.exists()) {
                    boolean ret = tempBigFile.mkdirs();
                    if (!ret) {
                        return false;
                    }
                }

                CLog.e("onDraw", "picfile:" + tempBigFile.getAbsolutePath() + File.separator + fileNameString + ".jpg");
                mPicFile = new File(tempBigFile.getAbsolutePath() +
                        File.separator + fileNameString + ".jpg");

                if (mPicFile.exists()) {

                    return true;
                } else {
                    return mPicFile.createNewFile();
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mPicThumbnailFile = null;
            mPicFile = null;
            return false;
        }
    }

    // JPEG图片写入到文件中
    private static boolean writePicToFile(byte[] data, int size) {
        // size is the JPEG length from getPicSizeOnJPEG, and the original file is required only
        // outside recent mode.
        if ((data == null) || (size <= 0) || (mPicThumbnailFile == null) || (!mIsRecent && mPicFile == null)) {
            return false;
        }

        if (!mIsRecent) {

            // The original is written first from the raw JPEG bytes; on failure both files are
            // deleted, and each field is cleared only if its deletion succeeded.
            boolean ret = FileUtil.writeDataToFile(mPicFile, data, size);
            if (!ret) {
                if (mPicFile.delete()) {
                    mPicFile = null;

                }
                if (mPicThumbnailFile.delete()) {
                    mPicThumbnailFile = null;

                }
                return false;
            }
        }


        // The thumbnail size comes from dimension resources converted to pixels for the device.
        int wbHeight = mContext.getResources().getDimensionPixelSize(R.dimen.realplay_watermark_height);
        int wbWidth = mContext.getResources().getDimensionPixelSize(R.dimen.realplay_watermark_width);

        // Only the first size bytes of the buffer hold the JPEG; data.length is passed as well
        // because the reused buffer may be larger.
        Bitmap watermarkBitmap = FileUtil.getWatermarkBitmap(wbWidth, wbHeight, data, size, data.length);
        if (watermarkBitmap == null) {
            return false;
        }


        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mPicThumbnailFile);
            try {
                // A false return from compress is turned into an IOException, so it takes the same
                // cleanup path as a write error.
                if (!watermarkBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                    throw new IOException("compress returned false");
                }

                fOut.flush();
                fOut.close();

                return true;
            } catch (IOException e) {
                e.printStackTrace();

                try {
                    fOut.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // 最近抓图模式下没有原图文件
                if (mPicFile != null && mPicFile.delete()) {
                    mPicFile = null;
                }
                if (mPicThumbnailFile.delete()) {

                    mPicThumbnailFile = null;

                }

                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            // A thumbnail stream that cannot be opened cleans up the same way as a failed write.
            if (mPicFile != null && mPicFile.delete()) {
                mPicFile = null;
            }
            if (mPicThumbnailFile.delete()) {

                mPicThumbnailFile = null;

            }
            return false;

        } finally {
            // The thumbnail bitmap is recycled on every outcome, since it is never returned.
            if ((watermarkBitmap != null) && (watermarkBitmap.isRecycled() == false)) {
                watermarkBitmap.recycle();

            }

        }
    }

}

/*
 * Takes the frame a PlayM4 player is currently showing and saves it as JPEG. The raw JPEG goes to
 * an "originals" file and a watermarked copy goes to a "thumbnails" file. The thumbnail path is
 * returned, or an empty string on any failure. capture stores the player, port, camera name and
 * context in static fields, and the helpers then read them in a fixed order: grab JPEG, create
 * files, write files. Each failure path records a code that getErrorCode exposes.
 */
package com.ixvivel.singlelive.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvivel.singlelive.R;
import com.ixvivel.singlelive.bean.SingleLiveConstants;
import com.kilo.ecs.CLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;

public class VideoCaptureUtil {
    private static final String TAG = "VideoCaptureUtil";

    /* 设备SDK */
    private static Player mPlayer = null;

    /* 播放器端口 */
    private static int mPlayerPort = -1;

    /**
     * Holds the JPEG bytes. It is kept between captures and reallocated only when it is smaller
     * than the current width*height*3 bound.
     */
    private static byte[] mPicBuffer = null;
    private static String mCameraNameOrID = "";
    private static File mPicThumbnailFile = null;
    private static File mPicFile = null;
    private static Context mContext = null;
    /**
     * Only failure paths assign this, so it is meaningful once capture has returned an empty
     * string.
     */
    private static int mErrorCode = 0;
    
    public static int getErrorCode() {
        return mErrorCode;
    }

    /**
     * 截图
     * @param player 设备SDK
     * @param playerPort 播放器端口
     * @param cameraNameOrID 摄像头名称或ID
     * @param context 上下文对象
     * @return 抓图路径
     */
    public static String capture(Player player, int playerPort, String cameraNameOrID, Context context) {
        mPlayer = player;
        mPlayerPort = playerPort;
        mCameraNameOrID = cameraNameOrID;
        // The application context is used later for the watermark dimensions and the shutter
        // sound.
        mContext = context != null ? context.getApplicationContext() : null;
        String picThumbnailPath = "";
        // 判断SD卡状态
        if (!SDCardUtil.checkSDCardIsAvailable()) {
            // Nothing is grabbed or created yet, so returning the empty path is enough.
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_NO_ENOUGH_MEMORY;
            return picThumbnailPath;
        }

        try {
            // On -1, getPicSizeOnJPEG has already set mErrorCode, so this branch only drops the
            // buffer.
            int picSize = getPicSizeOnJPEG();

            // 获取JPEG大图
            if (-1 == picSize) {
                // 释放图片缓冲区
                mPicBuffer = null;
                return picThumbnailPath;
            }

            // 图片路径
            String pictureDirPath = FileUtil.getPictureDirPath();
            if (TextUtils.isEmpty(pictureDirPath)) {
                // 释放图片缓冲区
                mPicBuffer = null;
                mErrorCode = SingleLiveConstants.PlayerError.PLAYER_FILE_EXCEPTION;
                return picThumbnailPath;
            }

            // 创建图片文件
            boolean result = createPicFile(pictureDirPath);
            if (!result) {
                // 创建图片文件失败
                mErrorCode = SingleLiveConstants.PlayerError.PLAYER_FILE_EXCEPTION;
                // 释放图片缓冲区
                mPicBuffer = null;
                // 移除已创建的图片
                removePicFiles();
                return picThumbnailPath;
            }

            // 创建图片文件成功后，将图片内容写入图片文件
            boolean isWrite2File = writePicToFile(mPicBuffer, picSize);
            if (!isWrite2File) {
                mErrorCode = SingleLiveConstants.PlayerError.PLAYER_FILE_EXCEPTION;
                // 释放图片缓冲区
                mPicBuffer = null;
                // 移除已创建的图片
                removePicFiles();
                return picThumbnailPath;
            }
        } catch (Exception e) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_CAPTURE_EXCEPTION;
            // 释放图片缓冲区
            mPicBuffer = null;
            e.printStackTrace();
            return picThumbnailPath;
        } catch (OutOfMemoryError e) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_OUT_OF_MEMORY_EXCEPTION;
            // 释放图片缓冲区
            mPicBuffer = null;
            e.printStackTrace();
            return picThumbnailPath;
        }
        // writePicToFile returns true only after both files are written, so the sound plays only
        // for a completed capture.
        if (null != mPicThumbnailFile) {
            //播放拍照声音
            AudioPlayUtil.playAudioFile(mContext, R.raw.paizhao);
            picThumbnailPath = mPicThumbnailFile.getAbsolutePath();
        }
        return picThumbnailPath;
    }

    /**
     * 获取当前图像的JPEG数据，返回JPEG大小，失败返回-1
     */
    private static int getPicSizeOnJPEG() {
        // A port of -1 is the unset value from the field initializer.
        if (mPlayer == null || mPlayerPort == -1) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_PARAM_ERROR;
            return -1;
        }

        Player.MPInteger stWidth = new Player.MPInteger();
        Player.MPInteger stHeight = new Player.MPInteger();

        // 获取当前图像尺寸
        if (!mPlayer.getPictureSize(mPlayerPort, stWidth, stHeight)) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            return -1;
        }

        // This is an upper bound of three bytes per pixel for the JPEG output. For example,
        // 1920x1080 gives 6,220,800 bytes. A zero dimension, or an int overflow turning the
        // product negative, is caught by the check below.
        int picSize = stWidth.value * stHeight.value * 3;
        if (picSize <= 0) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            return -1;
        }

        if (mPicBuffer == null || mPicBuffer.length < picSize) {
            mPicBuffer = null;
            mPicBuffer = new byte[picSize];
        }

        Player.MPInteger stSize = new Player.MPInteger();
        // 获取jpeg的方法
        if (!mPlayer.getJPEG(mPlayerPort, mPicBuffer, picSize, stSize)) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            return -1;
        }

        if (stSize.value <= 0) {
            mPicBuffer = null;
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            return -1;
        }

        return stSize.value;
    }

    private static void removePicFiles() {
        FileUtil.removeFile(mPicThumbnailFile);
        FileUtil.removeFile(mPicFile);
    }

    /**
     * 创建图片文件
     * @param picDirPath 图片目录
     * @return 创建结果 true 成功
     *         false 失败
     */
    private static boolean createPicFile(String picDirPath) {
        // Clearing these first stops a failed run from leaving the previous capture's files in the
        // fields, where removePicFiles would delete them.
        mPicThumbnailFile = null;
        mPicFile = null;
        // 判断图片路径有效性
        if (picDirPath == null || picDirPath.equals("")) {
            return false;
        }

        // One Calendar instance feeds both the dated directory and the file name, so they carry
        // the same timestamp.
        Calendar calendar = Calendar.getInstance();
        if (calendar == null) {
            return false;
        }

        String picFileDirPathString = FileUtil.createFileDir(picDirPath, calendar);
        if (picFileDirPathString == null || picFileDirPathString.equals("")) {
            return false;
        }

        // 获取文件名
        String fileNameString = FileUtil.getFileName(calendar, mCameraNameOrID);
        if (fileNameString == null || fileNameString.equals("")) {
            return false;
        }

        try {
            // The layout is <dated dir>/thumbnails/<name>.jpg and <dated
            // dir>/originals/<name>.jpg, both using the same name.
            File tempFile = new File(picFileDirPathString + File.separator + "thumbnails");
            if (null != tempFile && false == tempFile.exists()) {
                boolean result = tempFile.mkdirs();
                if (false == result) {
                    return false;
                }
            }
            mPicThumbnailFile = new File(tempFile.getAbsolutePath() + File.separator + fileNameString
                    + ".jpg");

            // An existing file with this name is reused and overwritten rather than treated as an
            // error.
            if (null != mPicThumbnailFile && false == mPicThumbnailFile.exists()) {
                boolean result = mPicThumbnailFile.createNewFile();
                if (false == result) {
                    return false;
                }
            }

            tempFile = new File(picFileDirPathString + File.separator + "originals");
            if (null != tempFile && false == tempFile.exists()) {
                boolean result = tempFile.mkdirs();
                if (false == result) {
                    return false;
                }
            }

            // 使用绝对路径创建原图文件
            CLog.e("onDraw","picfile:"+tempFile.getAbsolutePath() + File.separator + fileNameString
                    + ".jpg");
            mPicFile = new File(tempFile.getAbsolutePath() + File.separator + fileNameString
                    + ".jpg");
            if (null != mPicFile && false == mPicFile.exists()) {
                boolean result = mPicFile.createNewFile();
                if (false == result) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPicThumbnailFile = null;
            mPicFile = null;
            return false;
        }

        return true;

    }

    /**
     * 将图片内容写入文件
     * @param picBuff 图片内容
     * @param picSize 图片大小
     * @return 写入结果 true 写入成功
     *         false 写入失败
     */
    private static boolean writePicToFile(byte[] picBuff, int picSize) {
        if (picBuff == null || picSize <= 0) {
            return false;
        }

        if (mPicThumbnailFile == null || mPicFile == null) {
            // 图片文件创建失败
            return false;
        }

        // The original file gets the encoder's JPEG bytes unchanged. Only the thumbnail is
        // re-encoded.
        boolean result = FileUtil.writeDataToFile(mPicFile, picBuff, picSize);
        if (!result) {
            // 移除已创建的图片
            if (mPicFile.delete()) {
                // A field is cleared only when its delete succeeded, so a file that could not be
                // deleted stays referenced for capture's later removePicFiles call.
                mPicFile = null;
            }
            if (mPicThumbnailFile.delete()) {
                mPicThumbnailFile = null;
            }
            return false;
        }
        // mContext must be non-null here. A null context passed to capture throws
        // NullPointerException at this point, and capture's catch turns it into
        // PLAYER_CAPTURE_EXCEPTION.
        Resources res = mContext.getResources();
        //图片水印的高度
        int watermarkHeight = res.getDimensionPixelSize(R.dimen.single_live_watermark_height);
        int watermarkWidth = res.getDimensionPixelSize(R.dimen.single_live_watermark_width);
        // The helper receives both the JPEG length and the buffer's full capacity, because the
        // buffer is usually longer than the image.
        Bitmap picBitmap = FileUtil.getWatermarkBitmap(watermarkWidth, watermarkHeight, picBuff, picSize, picBuff.length);
        if (null != picBitmap) {
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(mPicThumbnailFile);
                // The watermarked bitmap is written over the empty thumbnail file at quality 100.
                picBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // 移除已创建的图片
                if (mPicFile.delete()) {
                    mPicFile = null;
                }
                if (mPicThumbnailFile.delete()) {
                    mPicThumbnailFile = null;
                }
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // 移除已创建的图片
                if (mPicFile.delete()) {
                    mPicFile = null;
                }
                if (mPicThumbnailFile.delete()) {
                    mPicThumbnailFile = null;
                }
                return false;
            } finally {
            	// This finally block also runs after the success return, so the bitmap is recycled
            	// on every path once it exists.
            	if(null != picBitmap && !picBitmap.isRecycled()){
            		picBitmap.recycle();
            	}
            }
        }
        // A null watermark bitmap counts as failure. capture then removes both files, including
        // the original that was already written.
        return false;
    }

}

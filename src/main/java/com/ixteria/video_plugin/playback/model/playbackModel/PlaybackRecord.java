/*
 * Starts and stops a local recording of a playing MediaPlayer stream. startRecord checks the
 * player and storage and builds a dated file name and a dated directory with videoFiles, originals
 * and thumbnails subfolders. It then captures a full picture and a thumbnail, writes a bundled
 * default image when no thumbnail path was obtained, and finally starts pre-recording to an .mp4.
 * The thumbnail path is kept in waterPictureUrl, and stopRecord returns it after stopping the
 * recording. Failures leave a code in a static field that showToast turns into a message.
 */
package com.ixteria.video_plugin.playback.model.playbackModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.utils.FileUtil;
import com.ixteria.video_plugin.utils.SDCardUtil;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class PlaybackRecord {
    private final String TAG = "PlaybackRecord";
    private MediaPlayer mMediaPlayer;
    private String waterPictureUrl;
    /**
     * Static, so every instance shares one value: the most recent failure from any instance is
     * what showToast reports.
     */
    private static int mErrorCode;

    /**
     * Returns true only when pre-recording has started. The player is stored before the null
     * check, so a later stopRecord acts on whatever was passed here, null included.
     */
    public boolean startRecord(CameraInfo mCamaraInfo, MediaPlayer mMediaPlayer, Context mContext) {
        this.mMediaPlayer = mMediaPlayer;

        if (mMediaPlayer == null) {
            mErrorCode = 3001;
            return false;
        }

        boolean isSdCardCanUse = SDCardUtil.checkSDCardIsAvailable();
        if (!isSdCardCanUse) {
            mErrorCode = 3002;
            return false;
        }

        // 获取保存文件名和文件夹名
        Calendar currentCalendar = Calendar.getInstance();
        String cameraName = "";
        if (null != mCamaraInfo) {
            cameraName = mCamaraInfo.getName();
        }
        // An empty or null name stops the call with 3003 before any directory is created.
        String fileName = FileUtil.getFileName(currentCalendar, cameraName);
        if (fileName == null || fileName.equals("")) {
            mErrorCode = 3003;
            return false;
        }
        String dirPath = FileUtil.getVideoDirPath();
        // The returned directory is the parent of the three subfolders below; null or empty gives
        // 3004.
        String videoSaveFileName = FileUtil.createFileDir(dirPath, currentCalendar);

        if (null == videoSaveFileName || videoSaveFileName.equals("")) {
            mErrorCode = 3004;
            return false;
        }

        String videoFileDir = "videoFiles";
        String picFileDir = "originals";
        String thumbnailPicDir = "thumbnails";
        // 预录像
        String videoSavePath = getViedoSavePath(videoSaveFileName, videoFileDir);
        String picSavePath = getPicturDir(videoSaveFileName, picFileDir);
        String thumbnailSavePath = getPicturDir(videoSaveFileName, thumbnailPicDir);

        if (TextUtils.isEmpty(videoSavePath) || TextUtils.isEmpty(picSavePath) || TextUtils.isEmpty(thumbnailSavePath)) {
            mErrorCode = 3004;
            return false;
        }

        try {
            // Reset so that a failed capture leaves it null and triggers the default-image block
            // below; a path left from an earlier call would otherwise skip that block.
            waterPictureUrl = null;
            int playbackHeight = mContext.getResources().getDimensionPixelSize(R.dimen.playback_watermark_height);
            int playbackWidth = mContext.getResources().getDimensionPixelSize(R.dimen.playback_watermark_width);

            // Capture exceptions only record their code and do not return, so the method falls
            // through to the default image and still tries to record.
            mMediaPlayer.capture(picSavePath, fileName + ".jpg");

            File thumbnailFile = mMediaPlayer.captureThumbnailPicture(thumbnailSavePath, fileName + ".jpeg", playbackWidth, playbackHeight);
            // Reached only when both captures succeed; it sets waterPictureUrl to the thumbnail's
            // absolute path.
            getRecordWatermarkBitmap(thumbnailFile);
        } catch (MediaPlayerException e) {
            mErrorCode = e.getErrorCode();
            e.printStackTrace();
        } catch (PlayerException e) {
            mErrorCode = e.getErrorCode();
            e.printStackTrace();
        }

        /*
        写入默认图片
         */
        if (TextUtils.isEmpty(waterPictureUrl)) {
            // getPictureSavePath returns null for a file that already exists, so files left by a
            // partial capture are removed first.
            if (new File(picSavePath, fileName + ".jpg").delete()) {
            }
            if (new File(thumbnailSavePath, fileName + ".jpeg").delete()) {
            }
            File mRecordBigPicFile = getPictureSavePath(picSavePath, fileName + ".jpg"); //保存大图
            File mRecordThumbnailFile = getPictureSavePath(thumbnailSavePath, fileName + ".jpeg");// 保存录像缩略图
            // On success this sets waterPictureUrl to the default thumbnail; on failure it has
            // already stored an error code.
            boolean isWriteLoadingPicSuccess = writeDefaultImgInFile(mContext, mRecordThumbnailFile, mRecordBigPicFile);
            if (!isWriteLoadingPicSuccess) {
                return false;
            }
        }

        // 预录像
        try {
            // A failure here overwrites any code left by the captures above.
            mMediaPlayer.startPreRecord(videoSavePath, fileName + ".mp4");
        } catch (MediaPlayerException e) {
            e.printStackTrace();
            mErrorCode = e.getErrorCode();
            return false;
        } catch (PlayerException e) {
            e.printStackTrace();
            mErrorCode = e.getErrorCode();
            return false;
        }
        return true;
    }

    /**
     * 获取图片存储路径(录像时保存大图&录像缩略图时使用)
     *
     * @return File 要保存图片的目标文件
     */
    private static File getPictureSavePath(String originalsDirPath, String originalsFileName) {
        if (TextUtils.isEmpty(originalsDirPath)) {
            return null;
        }

        if (TextUtils.isEmpty(originalsFileName)) {
            return null;
        }

        // Stays null when the file already exists, when createNewFile returns false, or when it
        // throws, so callers see null for all three.
        File picSavePath = null;
        File targetFile = new File(originalsDirPath, originalsFileName);//用指定的文件夹创建一个文件

        if (!targetFile.exists()) {
            try {
                if (targetFile.createNewFile()) {
                    picSavePath = targetFile;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return picSavePath;

    }

    //mRecordThumbnailFile :缩略图
    private boolean writeDefaultImgInFile(Context mContext, File mRecordThumbnailFile, File mRecordBigPicFile) {
        // A null from getPictureSavePath (file existed or could not be created) maps to 3004.
        if (mRecordThumbnailFile == null || mRecordBigPicFile == null) {
            mErrorCode = 3004;
            return false;
        }
        Bitmap recordBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.recentplay_default_laod); //加载默认图片

        // Width and height are read before bitmap2byte, because that helper recycles recordBitmap
        // and the bitmap cannot be queried afterwards.
        int bitmapWidth = recordBitmap.getWidth(); // 原始的按照图片的实际宽度
        int bitmapHeight = recordBitmap.getHeight();// 原始的按照图片的实际高度
        byte[] mPicBuffer = bitmap2byte(recordBitmap); //转换为PNG字节数据
        //*****************写大图******************//
        boolean isSuccess = FileUtil.writeDataToFile(mRecordBigPicFile, mPicBuffer, mPicBuffer.length);

        if (!isSuccess) {
            if (mRecordBigPicFile.delete()) {
            }
            mErrorCode = 3003;
            return false;
        }
        int playbackHeight = mContext.getResources().getDimensionPixelSize(R.dimen.playback_watermark_height);  //目标宽高
        int playbackWidth = mContext.getResources().getDimensionPixelSize(R.dimen.playback_watermark_width);
        // Scales the default image to the watermark dimension resources; the last argument is the
        // source pixel count, e.g. a 640 by 360 image gives 230400.
        Bitmap bitmap = FileUtil.getWatermarkBitmap(playbackWidth, playbackHeight, mPicBuffer, mPicBuffer.length, bitmapHeight * bitmapWidth);
        if (bitmap == null) {
            if (mRecordBigPicFile.delete()) {
            }
            if (mRecordThumbnailFile.delete()) {
            }
            mErrorCode = 3003;
            return false;
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mRecordThumbnailFile);
            // waterPictureUrl is set only after the JPEG (quality 100) has been written, flushed
            // and closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            waterPictureUrl = mRecordThumbnailFile.getAbsolutePath();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (mRecordBigPicFile.delete()) {
            }
            if (mRecordThumbnailFile.delete()) {
            }
            mErrorCode = 3004;
            return false;
        } catch (IOException e) {
            mErrorCode = 3005;
            e.printStackTrace();
            if (mRecordBigPicFile.delete()) {
            }
            if (mRecordThumbnailFile.delete()) {
            }
            try {
                fOut.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        } finally {
            // Runs on every path once the scaled bitmap exists, so it is recycled whether the
            // write succeeded or not.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Returns PNG bytes at quality 100 and recycles the input, so the caller must not use bmp
     * afterwards; null input gives null.
     */
    private byte[] bitmap2byte(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        bmp.recycle();
        byte[] byteArray = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;

    }

    private String getPicturDir(String videoSaveFileName, String originals) {
        String googPicDirPath = null;
        File googFile = new File(videoSaveFileName, originals);//用指定的文件夹创建一个文件
        // exists() short-circuits, so an existing folder is reused; mkdirs also creates missing
        // parents. getViedoSavePath follows the same rule.
        if (googFile.exists() || googFile.mkdirs()) {
            googPicDirPath = googFile.getAbsolutePath();
        }

        return googPicDirPath;
    }


    private String getViedoSavePath(String dirPath, String viedoDirName) {
        // 预录像
        String videoSaveFilePath = null;
        File videoSaveFile = new File(dirPath, viedoDirName);
        if (videoSaveFile.exists() || videoSaveFile.mkdirs()) {
            videoSaveFilePath = videoSaveFile.getAbsolutePath();
        }

        return videoSaveFilePath;
    }

    /**
     * Only records the file's absolute path and logs it; nothing is decoded or drawn.
     */
    private void getRecordWatermarkBitmap(File file) {
        waterPictureUrl = file.getAbsolutePath();

        CLog.d(TAG, "getWatermarkBitmap()::waterPictureUrl:"
                + waterPictureUrl);
    }

    /**
     * Returns the thumbnail path held in waterPictureUrl, not the .mp4 path, and returns null when
     * startRecord was never given a player.
     */
    public String stopRecord() {
        String videoSaveFilePath = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.stopPreRecord();
            videoSaveFilePath = waterPictureUrl;
        }

        return videoSaveFilePath;
    }

    /**
     * 显示录像失败提示
     */
    public void showToast(Context mContext) {

        if (mContext != null) {
            // Builds the message from the record-failure string and the shared static mErrorCode,
            // so it reflects the last failure from any instance.
            String mErrorDesc = ErrorTransform
                    .transformPlayerError(mContext,
                            R.string.realplay_start_record_fail, mErrorCode,
                            "");

            ToastUtil.showToast(mContext, mErrorDesc);
        }

    }
}

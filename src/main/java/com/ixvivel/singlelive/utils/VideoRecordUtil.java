/*
 * Records a live stream into an .mp4 file and saves a full-size snapshot plus a watermarked JPEG
 * thumbnail beside it, all three sharing one base name under a dated folder. startRecord stores
 * the player, port, camera name and context in fields, creates the three files and fills the
 * pictures from the player's current frame, or from a bundled default image when that fails.
 * inPutHeader keeps the stream header, and inPutStream appends chunks, opening the output stream
 * on first use. Once the file reaches 500MB, inPutStream snapshots again, starts a new file set,
 * writes the stored header and carries on. stopRecord closes the stream and returns the thumbnail
 * path, so startRecord must succeed before chunks are accepted.
 */
package com.ixvivel.singlelive.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixvivel.singlelive.R;
import com.ixvivel.singlelive.bean.SingleLiveConstants;
import com.kilo.ecs.CLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;

/**
 * Boolean-returning methods leave the reason for a false result in mErrorCode, taken either from
 * SingleLiveConstants.PlayerError or from the player's getLastError.
 */
public class VideoRecordUtil {

    private final String        TAG                     = "VideoRecordUtil";
    /**
     * 500 * 1024 * 1024 is 524,288,000, which fits in an int before widening to long; inPutStream
     * compares the open file's channel size against it after every write.
     */
    private final long          MAX_FILE_SIZE           = 500 * 1024 * 1024; //500MB

    private Player              mPlayer                 = null;
    /**
     * -1 means no port has been given; writeRecordPicToFile refuses to grab a frame while it holds
     * this value.
     */
    private int                 mPlayerPort             = -1;
    /**
     * Scratch buffer for the encoded snapshot, shared by both picture writers and set to null
     * after each picture attempt, whether it succeeded or failed.
     */
    private byte[]              mPicBuffer              = null;
    private String              mCameraName             = "";

    private Context             mContext                = null;

    private File                mRecordFile             = null;
    private File                mRecordThumbnailFile    = null;
    private File                mRecordBigPicFile       = null;
    /**
     * Filled only by inPutHeader, and written at the start of each new file that inPutStream opens
     * after a size rollover.
     */
    private ByteBuffer          mStreamHeadDataBuffer   = null;
    /**
     * Opened lazily by inPutStream or writeStreamHead, and closed and cleared by
     * stopWriteStreamData or during rollover.
     */
    private FileOutputStream    mRecordFileOutputStream = null;

    /**
     * Never reset on success, so it only describes the most recent failure.
     */
    private int                 mErrorCode              = 0;

    public VideoRecordUtil() {

    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Fields are assigned before any check, so a later rollover can restart with the same player
     * and context even if this call fails. Returns true when the files exist and either picture
     * path wrote both images; it never opens the video stream.
     */
    public boolean startRecord(Player player, int playerPort, String cameraName,
                               Context context) {
        boolean bSuccess = false;

        mPlayer = player;
        mPlayerPort = playerPort;
        mCameraName = cameraName;
        mContext = context;

        if (!SDCardUtil.checkSDCardIsAvailable()) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_NO_ENOUGH_MEMORY;

            return bSuccess;
        }
        // An empty directory path from FileUtil is treated as a file error rather than a storage
        // error.
        String basePath = FileUtil.getVideoDirPath();
        if (TextUtils.isEmpty(basePath)) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_FILE_EXCEPTION;
            mPicBuffer = null;

            return bSuccess;
        }

        boolean ret = createRecordFile(basePath);
        if (!ret) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_FILE_EXCEPTION;
            mPicBuffer = null;

            return bSuccess;
        }

        try {
            // The player's live frame is tried first; the default image is used only when that
            // fails, for example when the player has not decoded a picture yet.
            boolean flag = writeRecordPicToFile();
            if (!flag) {
                flag = writeDefaultImgInFile();
                if (flag) {
                    bSuccess = true;
                }
                else {
                    CLog.i(TAG, "write default img in file error.");

                    mPicBuffer = null;

                    // With neither picture written, all three files are handed to
                    // FileUtil.removeFile, so a failed start does not keep the record set.
                    removeRecordFiles();
                }
            }
            else {
                bSuccess = true;
            }
        }
        catch (OutOfMemoryError e) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_OUT_OF_MEMORY_EXCEPTION;
            e.printStackTrace();
            mPicBuffer = null;

            removeRecordFiles();
        }

        return bSuccess;
    }

    /**
     * Builds <dated folder>/videoFiles/<name>.mp4, thumbnails/<name>.jpeg and
     * originals/<name>.jpg, each with the same base name. Returns true only after all three exist.
     * Fields set before a later step fails keep their new values.
     */
    private boolean createRecordFile(String basePath) {
        boolean bSuccess = false;
        if (basePath == null || basePath.equals("")) {
            return bSuccess;
        }

        // A single Calendar feeds both the folder and the file name, so the directory and the name
        // describe the same moment.
        Calendar calendar = Calendar.getInstance();
        if (calendar == null) {
            return bSuccess;
        }

        String baseFolderPath = FileUtil.createFileDir(basePath, calendar);
        if (baseFolderPath == null || baseFolderPath.equals("")) {
            return bSuccess;
        }

        String fileNameString = FileUtil.getFileName(calendar, mCameraName);
        if (fileNameString == null || fileNameString.equals("")) {
            return bSuccess;
        }

        //视频
        File fileVideos;
        try {
            fileVideos = new File(baseFolderPath + File.separator + "videoFiles");
            CLog.i(TAG, "fileNameString:" + fileNameString);
            if (!fileVideos.exists()) {
                if (!fileVideos.mkdirs()) {
                    return bSuccess;
                }
            }
            String nameFile = fileVideos.getAbsolutePath() + File.separator + fileNameString
                    + ".mp4";
            mRecordFile = new File(nameFile);
            // A file that already exists under this name is accepted as is instead of failing.
            if (mRecordFile != null && !mRecordFile.exists()) {
                if (!mRecordFile.createNewFile()) {
                    return bSuccess;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return bSuccess;
        }

        //缩率图
        File fileThumbnail = new File(baseFolderPath + File.separator + "thumbnails");
        try {
            if (!fileThumbnail.exists()) {
                if (!fileThumbnail.mkdirs()) {
                    return bSuccess;
                }
            }
        } catch (Exception e) {
            CLog.i(TAG, "recordFile error:");
            e.printStackTrace();
            return bSuccess;
        }

        try {
            String nameFile = fileThumbnail.getAbsolutePath() + File.separator + fileNameString
                    + ".jpeg";
            mRecordThumbnailFile = new File(nameFile);
            if (mRecordThumbnailFile != null && !mRecordThumbnailFile.exists()) {
                if (!mRecordThumbnailFile.createNewFile()) {
                    return bSuccess;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return bSuccess;
        }

        //大图
        File fileBigPic = new File(baseFolderPath + File.separator + "originals");
        try {
            if (!fileBigPic.exists()) {
                if (!fileBigPic.mkdirs()) {
                    return bSuccess;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return bSuccess;
        }

        try {
            String nameFile = fileBigPic.getAbsolutePath() + File.separator + fileNameString
                    + ".jpg";
            mRecordBigPicFile = new File(nameFile);
            if (mRecordBigPicFile != null && !mRecordBigPicFile.exists()) {
                if (!mRecordBigPicFile.createNewFile()) {
                    return bSuccess;
                }
            }

            // Reached only after all three files exist, which is the one point where this method
            // reports success.
            bSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bSuccess;
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect here. The input bitmap is
     * recycled, so callers must read anything they need from it first.
     */
    private byte[] bitmap2byte(Bitmap bmp) {
        byte[] btcontent = null;

        if (bmp == null) {
            return btcontent;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

        bmp.recycle();
        btcontent = baos.toByteArray();

        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return btcontent;
    }

    /**
     * Fallback picture writer. It writes the bundled image, PNG-encoded, into the big-picture file
     * and a watermarked JPEG of it into the thumbnail file, and requires both files to exist
     * already.
     */
    private boolean writeDefaultImgInFile() {
        boolean bSuccess = false;

        Bitmap bmp = null;
        if (mRecordThumbnailFile == null || !mRecordThumbnailFile.exists()
                || mRecordBigPicFile == null || !mRecordBigPicFile.exists()) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_PARAM_ERROR;
            mPicBuffer = null;
            return bSuccess;
        }

        bmp = BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.recentplay_default_laod);
        // Width and height are read here because bitmap2byte recycles bmp; for a 200x150 image the
        // pixel count passed on is 30,000.
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int size = width * height;

        mPicBuffer = bitmap2byte(bmp);

        // On a failed write both picture files are deleted, and each field is cleared only if its
        // delete succeeded.
        bSuccess = FileUtil.writeDataToFile(mRecordBigPicFile, mPicBuffer, mPicBuffer.length);
        if (!bSuccess) {
            boolean ret = mRecordBigPicFile.delete();
            if (ret) {
                mRecordBigPicFile = null;
            }

            ret = mRecordThumbnailFile.delete();
            if (ret) {
                mRecordThumbnailFile = null;
            }

            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_FILE_EXCEPTION;

            return bSuccess;
        }

        int watermark_height = mContext.getResources()
                .getDimensionPixelSize(R.dimen.single_live_watermark_height);
        int watermark_width = mContext.getResources()
                .getDimensionPixelSize(R.dimen.single_live_watermark_width);

        // getWatermarkBitmap receives the encoded bytes, their length and the pixel count, and
        // returns null when it cannot build the thumbnail.
        bmp = FileUtil.getWatermarkBitmap(watermark_width, watermark_height, mPicBuffer,
                                          mPicBuffer.length, size);
        if (bmp == null) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_FILE_EXCEPTION;
            mPicBuffer = null;
            bSuccess = false;
            return bSuccess;
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mRecordThumbnailFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            bSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            boolean ret = mRecordBigPicFile.delete();
            if (ret) {
                mRecordBigPicFile = null;
            }

            ret = mRecordThumbnailFile.delete();
            if (ret) {
                mRecordThumbnailFile = null;
            }

            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_FILE_NOT_FOUND_EXCEPTION;
            bSuccess = false;
        } catch (IOException e) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_IO_EXCEPTION;
            bSuccess = false;
            e.printStackTrace();

            boolean ret = mRecordBigPicFile.delete();
            if (ret) {
                mRecordBigPicFile = null;
            }

            ret = mRecordThumbnailFile.delete();
            if (ret) {
                mRecordThumbnailFile = null;
            }

            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            mPicBuffer = null;
        }
        return bSuccess;
    }

    /**
     * Asks the player for the current picture size, sizes a buffer to width*height*3, lets getJPEG
     * fill it, then writes the first stSize.value bytes to the big-picture file and a watermarked
     * copy to the thumbnail. Called from startRecord and again just before a size rollover.
     */
    private boolean writeRecordPicToFile() {
        boolean bSuccess = false;

        if (mPlayer == null || mPlayerPort == -1) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_PARAM_ERROR;
            mPicBuffer = null;
            return bSuccess;
        }

        Bitmap bmp = null;
        if (mRecordThumbnailFile == null || !mRecordThumbnailFile.exists()
                || mRecordBigPicFile == null || !mRecordBigPicFile.exists()) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_PARAM_ERROR;
            mPicBuffer = null;
            return bSuccess;
        }

        Player.MPInteger stWidth = new Player.MPInteger();
        Player.MPInteger stHeight = new Player.MPInteger();
        // A false result means no picture is available; the player's own error code is kept so the
        // caller can report it.
        boolean ret = mPlayer.getPictureSize(mPlayerPort, stWidth, stHeight);
        if (!ret) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            bSuccess = false;
            return bSuccess;
        }

        // Three bytes per pixel is the buffer bound offered to getJPEG, for example 1920x1080
        // gives 6,220,800 bytes. A zero dimension makes size 0 and stops here.
        int size = stWidth.value * stHeight.value * 3;
        if (size <= 0) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            mPicBuffer = null;
            return bSuccess;
        }

        // An existing buffer that is already large enough is kept; otherwise a new one of exactly
        // size bytes replaces it.
        if (mPicBuffer == null || mPicBuffer.length < size) {
            mPicBuffer = null;
            mPicBuffer = new byte[size];
        }

        Player.MPInteger stSize = new Player.MPInteger();
        ret = mPlayer.getJPEG(mPlayerPort, mPicBuffer, size, stSize);
        if (!ret) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            bSuccess = false;
            return bSuccess;
        }

        if (stSize.value <= 0) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            mPicBuffer = null;
            return bSuccess;
        }

        // Only the stSize.value bytes that getJPEG reported are written, not the whole buffer.
        bSuccess = FileUtil.writeDataToFile(mRecordBigPicFile, mPicBuffer, stSize.value);
        if (!bSuccess) {
            boolean ret1 = mRecordBigPicFile.delete();
            if (ret1) {
                mRecordBigPicFile = null;
            }

            ret1 = mRecordThumbnailFile.delete();
            if (ret1) {
                mRecordThumbnailFile = null;
            }

            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_FILE_EXCEPTION;
            bSuccess = false;
            return bSuccess;
        }

        int watermark_height = mContext.getResources()
                .getDimensionPixelSize(R.dimen.single_live_watermark_height);
        int watermark_width = mContext.getResources()
                .getDimensionPixelSize(R.dimen.single_live_watermark_width);

        // The JPEG length and the buffer capacity are passed separately, unlike the default path,
        // which passes a pixel count.
        bmp = FileUtil.getWatermarkBitmap(watermark_width, watermark_height, mPicBuffer,
                                          stSize.value, size);
        if (bmp == null) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_FILE_EXCEPTION;
            mPicBuffer = null;
            bSuccess = false;
            return bSuccess;
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mRecordThumbnailFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            bSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            boolean ret1 = mRecordBigPicFile.delete();
            if (ret1) {
                mRecordBigPicFile = null;
            }

            ret1 = mRecordThumbnailFile.delete();
            if (ret1) {
                mRecordThumbnailFile = null;
            }

            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_FILE_NOT_FOUND_EXCEPTION;
            bSuccess = false;
        } catch (IOException e) {
            mErrorCode = SingleLiveConstants.PlayerError.PLAYER_IO_EXCEPTION;
            bSuccess = false;
            e.printStackTrace();

            boolean ret1 = mRecordBigPicFile.delete();
            if (ret1) {
                mRecordBigPicFile = null;
            }

            ret1 = mRecordThumbnailFile.delete();
            if (ret1) {
                mRecordThumbnailFile = null;
            }

            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            mPicBuffer = null;
        }
        return bSuccess;
    }

    /**
     * Writes the whole stored header into the file, opening a truncating stream first if none is
     * open. Returns false when no header is stored. On an exception the stream is closed and
     * cleared, so the caller can tell from the null stream that writing failed.
     */
    private boolean writeStreamHead(File file) {
        final boolean[] writeSuccess = {false};

        CLog.e(TAG, "mStreamHeadDataBuffer is " + mStreamHeadDataBuffer);

        if (file != null && mStreamHeadDataBuffer != null) {
            // array() returns the full backing array whatever the buffer's position is;
            // inPutHeader fills exactly its capacity, so this is the complete header.
            byte[] tempByte = mStreamHeadDataBuffer.array();
            if (tempByte != null) {
                try {
                    if (mRecordFileOutputStream == null) {
                        mRecordFileOutputStream = new FileOutputStream(file);
                    }
                    mRecordFileOutputStream.write(tempByte, 0, tempByte.length);
                    writeSuccess[0] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mRecordFileOutputStream != null) {
                        try {
                            mRecordFileOutputStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    mRecordFileOutputStream = null;
                    writeSuccess[0] = false;
                }
            }
        }
        return writeSuccess[0];
    }

    /**
     * The field references stay set after this call.
     */
    private void removeRecordFiles() {
        FileUtil.removeFile(mRecordThumbnailFile);
        FileUtil.removeFile(mRecordBigPicFile);
        FileUtil.removeFile(mRecordFile);
    }

    /**
     * Returns the thumbnail's absolute path, or an empty string when there is none. The thumbnail
     * field is not cleared, so calling it again returns the same path.
     */
    public String stopRecord() {
        String recordThumbnailPath = "";
        stopWriteStreamData();
        if (mRecordThumbnailFile != null && !TextUtils.isEmpty(mRecordThumbnailFile
                                                                       .getAbsolutePath())) {
            recordThumbnailPath = mRecordThumbnailFile.getAbsolutePath();
        }

        return recordThumbnailPath;
    }

    /**
     * Does nothing when no stream is open. Otherwise it flushes and then, even if the flush fails,
     * closes the stream and clears mRecordFile, so inPutStream ignores data until startRecord runs
     * again.
     */
    private void stopWriteStreamData() {
        if (mRecordFileOutputStream != null) {
            try {
                mRecordFileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mRecordFileOutputStream != null) {
                    try {
                        mRecordFileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                mRecordFileOutputStream = null;
                mRecordFile = null;
            }
        }
    }

    /**
     * Replaces any earlier header with a copy of exactly StreamHead.length bytes. A null argument
     * throws a NullPointerException.
     */
    public void inPutHeader(byte[] StreamHead) {

        mStreamHeadDataBuffer = ByteBuffer.allocate(StreamHead.length);
        for (int i = 0; i < mStreamHeadDataBuffer.capacity(); i++) {
            mStreamHeadDataBuffer.put(StreamHead[i]);
        }
        CLog.e(TAG,"mStreamHeadDataBuffer is " + mStreamHeadDataBuffer.capacity());
    }

    /**
     * Returns true only when the chunk was written and no exception followed. It writes nothing
     * while mRecordFile is null, that is, before a successful startRecord or after stopRecord.
     */
    public boolean inPutStream(byte[] outData, int len) {
        boolean writeSuccess = false;
        if (outData != null && len > 0 && mRecordFile != null) {
            try {
                if (mRecordFileOutputStream == null) {
                    mRecordFileOutputStream = new FileOutputStream(mRecordFile);
                }
                mRecordFileOutputStream.write(outData, 0, len);
                writeSuccess = true;
                // once the file reaches the size limit, close it and continue in a new one
                if (mRecordFileOutputStream.getChannel().size() >= MAX_FILE_SIZE) {
                    // The snapshot goes into the picture files of the set that is closing, before
                    // startRecord points the fields at new ones; its result is ignored.
                    writeRecordPicToFile();
                    mRecordFileOutputStream.flush();
                    mRecordFileOutputStream.close();
                    mRecordFileOutputStream = null;
                    if (!startRecord(mPlayer, mPlayerPort, mCameraName, mContext)) {
                        // With mRecordFile null, later chunks are dropped until the next
                        // successful startRecord.
                        mRecordFile = null;
                    }
                    // startRecord never opens the stream, so the header is written and the new
                    // mRecordFile is opened before the next chunk arrives, unless it failed to start.
                    if (mRecordFile != null && mRecordFileOutputStream == null) {
                        writeStreamHead(mRecordFile);
                    }
                    // If no header was stored or writing it failed, the stream is still null here,
                    // so the new file is opened without a header.
                    if (mRecordFile != null && mRecordFileOutputStream == null) {
                        mRecordFileOutputStream = new FileOutputStream(mRecordFile);
                    }
                }
            } catch (Exception e) {
                // An exception from the write or from the rollover lands here; the stream is
                // closed and, if a file is still set, reopened for appending.
                e.printStackTrace();
                if (mRecordFileOutputStream != null) {
                    try {
                        mRecordFileOutputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    mRecordFileOutputStream = null;
                }
                if (mRecordFile != null) {
                    try {
                        // Reopen in append mode so data already written to the file is kept.
                        mRecordFileOutputStream = new FileOutputStream(mRecordFile, true);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                // False is returned even when the chunk itself was written before the rollover
                // code threw.
                writeSuccess = false;
            }
        }

        return writeSuccess;
    }
}

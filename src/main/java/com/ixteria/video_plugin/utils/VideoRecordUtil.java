/*
 * Records a device stream into a dated .mp4 file and saves a cover image for it, both as a
 * full-size picture and as a watermarked thumbnail. startRecord stores the player, port, camera
 * name and context, checks storage, creates the three files, and writes a snapshot taken from the
 * player. If the snapshot fails, it writes a bundled default image instead. It then calls
 * writeStreamHead. After that, inPutHeader and inPutStream receive device data; inPutStream
 * appends to the video file and, once the file reaches MAX_FILE_SIZE, starts a new set of files.
 * stopRecord closes the stream and returns the thumbnail path. All state lives in instance fields,
 * with no synchronization, so each instance tracks a single recording.
 */
package com.ixteria.video_plugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.kilo.ecs.CLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;

import org.MediaPlayer.PlayM4.Player;

public class VideoRecordUtil {
    private final String TAG = VideoRecordUtil.class.getSimpleName();// 根据类名输出TAG

    /**
     * Byte limit checked after every write in inPutStream: 500 × 1024 × 1024 = 524,288,000 bytes.
     * Reaching it closes the current video and starts a new one.
     */
    private final long MAX_FILE_SIZE = 500l * 1024 * 1024;  //500M

    /**
     * Player, port, camera name and context are kept so that inPutStream can call startRecord
     * again with the same arguments when it rolls over to a new file.
     */
    private Player mPlayer = null;
    private int mPlayerPort = -1;
    /**
     * Scratch buffer for the captured picture. writeRecordPicToFile reuses it when it is large
     * enough, and most paths set it back to null once a write attempt ends.
     */
    private byte[] mPicBuffer = null;
    private String mCameraName = "";  //设备名称
    private Context mContext = null;

    private File mRecordFile = null;       //录像文件
    private File mRecordThumbnailFile = null;  //录像缩略图
    private File mRecordBigPicFile = null;  //录像时原图
    /**
     * Filled by inPutHeader. writeStreamHead only logs it.
     */
    private ByteBuffer mStreamHeadDataBuffer = null;
    /**
     * Opened lazily by the first inPutStream call for a file, and closed by stopWriteStreamData or
     * on rollover.
     */
    private FileOutputStream mRecordFileOutputStream = null;

    /**
     * Set only on failure paths. No method here sets it back to 0, so it keeps the most recent
     * failure code.
     */
    private int mErrorCode = 0;   //默认没有错误

    /**
     * 返回设备错误代码。
     * @return 设备对应的错误代码。
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    public VideoRecordUtil() {

    }

    /**
     * Returns true only when storage, directory, files and cover image all succeed. Failures after
     * the files exist delete all three through removeRecordFiles. Only the SD card check and the
     * empty-directory check run before the files exist.
     */
    public boolean startRecord(Player player, int playerPort, String cameraName, Context context) {
        boolean ret = false;

        mPlayer = player;
        mPlayerPort = playerPort;
        mCameraName = cameraName;
        mContext = context;

        // 判断SDCard状态
        if (!SDCardUtil.checkSDCardIsAvailable()) {
            // A missing or unusable SD card is reported with the not-enough-memory code.
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_NO_ENOUGH_MEMORY;   //没有挂载SD卡
            return ret;
        }
        String avDirPath = FileUtil.getVideoDirPath();    //获取录像目录
        if (TextUtils.isEmpty(avDirPath)) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_FILE_EXCEPTION;
            mPicBuffer = null;
            return ret;
        }

        // Sets mRecordFile, mRecordThumbnailFile and mRecordBigPicFile. The picture writers below
        // require the two image files to exist.
        ret = createRecordFile(avDirPath);
        if (!ret) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_FILE_EXCEPTION;     //创建录像文件失败
            mPicBuffer = null;
            return ret;
        }
        try {
            // The player snapshot is tried first. The bundled default image is used only when the
            // snapshot fails, so a recording always gets a cover image or is abandoned.
            if (!writeRecordPicToFile()) {
                if (!writeDefaultImgInFile()) {   //将默认缩略图写入文件
                    CLog.i(TAG, "write default img in file error.");
                    mPicBuffer = null;
                    removeRecordFiles();
                    return false;
                }
            }
        } catch (OutOfMemoryError e) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_OUT_OF_MEMORY_EXCEPTION;
            e.printStackTrace();
            mPicBuffer = null;
            removeRecordFiles();
            return false;
        }
        ret = writeStreamHead(mRecordFile);
        if (!ret) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_FILE_EXCEPTION;   //写入流头时出错
            mPicBuffer = null;
            removeRecordFiles();
            return ret;
        }
        return ret;
    }

    /**
     * Builds one dated folder from the root, then the subfolders videoFiles, thumbnails and
     * originals. Each holds the same base name with the extension .mp4, .jpeg or .jpg, so base
     * name X gives folder/videoFiles/X.mp4, folder/thumbnails/X.jpeg and folder/originals/X.jpg.
     * Existing files are reused rather than recreated. It returns false at the first failed step
     * and leaves anything already created in place.
     */
    private boolean createRecordFile(String recordFiles) {
        boolean ret = false;

        if (null == recordFiles || recordFiles.equals("")) {
            return ret;
        }

        //创建一个日历对象
        Calendar calendar = Calendar.getInstance();
        if (null == calendar) {
            return ret;
        }

        //创建视频文件或者图片（缩略图、原图文件）文件夹
        String folderPathName = FileUtil.createFileDir(recordFiles, calendar);
        if (null == folderPathName || folderPathName.equals("")) {
            return ret;
        }

        //根据衫衣头和图片文件名字创建视频与图片的文件名字
        String fileNameString = FileUtil.getFileName(calendar, mCameraName);
        if (null == fileNameString || fileNameString.equals("")) {
            return ret;
        }

        try {
            //视频文件地址
            File videoFile = new File(folderPathName + File.separator + "videoFiles");
            CLog.i(TAG, "fileNameString:" + fileNameString);
            if (!videoFile.exists()) {
                if (!videoFile.mkdirs()) {
                    return ret;
                }
            }
            String p = videoFile.getAbsolutePath() + File.separator + fileNameString
                    + ".mp4";
            mRecordFile = new File(p);
            if (null != mRecordFile) {
                if (!mRecordFile.exists()) {
                    if (!mRecordFile.createNewFile()) {
                        return ret;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return ret;
        }

        //缩略图
        File tempFile = new File(folderPathName + File.separator + "thumbnails");
        try {
            if (!tempFile.exists()) {
                if (!tempFile.mkdirs()) {
                    return ret;
                }
            }
        } catch (Exception e) {
            CLog.i(TAG , "recordFile error:");
            e.printStackTrace();
            return ret;
        }
        try {
            String picStr = tempFile.getAbsolutePath() + File.separator + fileNameString
                    + ".jpeg";
            mRecordThumbnailFile = new File(picStr);
            if (null != mRecordThumbnailFile) {
                if (!mRecordThumbnailFile.exists()) {
                    if (!mRecordThumbnailFile.createNewFile()) {
                        return ret;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }

        //原图
        tempFile = new File(folderPathName + File.separator + "originals");
        try {
            if (!tempFile.exists()) {
                if (!tempFile.mkdirs()) {
                    return ret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }
        try {
            String picStr = tempFile.getAbsolutePath() + File.separator + fileNameString
                    + ".jpg";
            mRecordBigPicFile = new File(picStr);
            if (null != mRecordBigPicFile) {
                if (!mRecordBigPicFile.exists()) {
                    if (!mRecordBigPicFile.createNewFile()) {
                        return ret;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }
        ret = true;
        return ret;
    }

    /**
     * 这个函数将图片变成字节数组
     * @param bmp 位图
     */
    private byte[] bitmap2byte(Bitmap bmp){
        if (bmp == null){
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);   //100表示不压缩
        bmp.recycle();
        byte[] byteArray =  baos.toByteArray();
        try {
            baos.close();
        } catch(Exception e){
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * 将默认图写入缩略图与原图文件
     * @return 是否成功
     */
    private boolean writeDefaultImgInFile(){
        boolean ret = false;
        if (mRecordThumbnailFile == null ||
                !mRecordThumbnailFile.exists() ||
                mRecordBigPicFile == null ||
                !mRecordBigPicFile.exists()) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_PARAM_ERROR;
            mPicBuffer = null;
            return ret;
        }

        Bitmap defaultBitmap = BitmapFactory.decodeResource(
                mContext.getResources(), R.mipmap.recentplay_default_laod);
        // Width and height are read here because bitmap2byte recycles the bitmap on the next step.
        int defaultWidth = defaultBitmap.getWidth();
        int defaultHeight = defaultBitmap.getHeight();
        //将图片变成字节数组
        mPicBuffer = bitmap2byte(defaultBitmap);
        //并同时写入原图片
        ret = FileUtil.writeDataToFile(mRecordBigPicFile, mPicBuffer, mPicBuffer.length);
        // On failure both image files are deleted. Each field is nulled only if its delete
        // succeeded.
        if (!ret) {
            if (mRecordBigPicFile.delete()) {
                mRecordBigPicFile = null;
            }
            if (mRecordThumbnailFile.delete()) {
                mRecordThumbnailFile = null;
            }
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_FILE_EXCEPTION;
            return ret;
        }

        //缩略图
        int waterMarkHeight = mContext.getResources()
                .getDimensionPixelSize(R.dimen.realplay_watermark_height);
        int waterMarkWidth = mContext.getResources()
                .getDimensionPixelSize(R.dimen.realplay_watermark_width);
        // The last argument is the pixel count, so a 200 × 100 default image passes 20,000.
        Bitmap thumbnailBitmap = FileUtil.getWatermarkBitmap(waterMarkWidth, waterMarkHeight, mPicBuffer, mPicBuffer.length, defaultWidth * defaultHeight);
        if (thumbnailBitmap == null) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_FILE_EXCEPTION;
            mPicBuffer = null;
            return false;
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mRecordThumbnailFile);
            // 把数据写入文件
            thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut); //100表示不压缩，JPEG压缩格式
            fOut.flush();  //刷新
            // The stream is closed inside the try on success. The IOException branch closes it
            // again when flush or compress fails.
            fOut.close();
            ret = true;
        } catch (FileNotFoundException e) {
            ret = false;
            e.printStackTrace();
            if (mRecordBigPicFile.delete()) {
                mRecordBigPicFile = null;
            }
            if (mRecordThumbnailFile.delete()) {
                mRecordThumbnailFile = null;
            }
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_FILE_NOT_FOUND_EXCEPTION;
        } catch (IOException e) {
            ret = false;
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_IO_EXCEPTION;
            e.printStackTrace();
            if (mRecordBigPicFile.delete()) {
                mRecordBigPicFile = null;
            }
            if (mRecordThumbnailFile.delete()) {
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
            // Runs on every exit from the try, so the thumbnail bitmap is recycled and the shared
            // buffer released whether or not the write succeeded.
            if (null != thumbnailBitmap && !thumbnailBitmap.isRecycled()) {
                thumbnailBitmap.recycle();
            }
            mPicBuffer = null;
        }
        return ret;
    }

    /**
     * Captures the current frame from the player as a JPEG. It writes the raw JPEG bytes to the
     * originals file and a watermarked version to the thumbnail file. It needs a player, a port
     * other than -1, and both image files to exist. Returning false lets startRecord fall back to
     * the default image.
     */
    private boolean writeRecordPicToFile() {
        boolean ret = false;
        Bitmap thumbnailBitmap = null;

        if (mPlayer == null || mPlayerPort == -1) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_PARAM_ERROR;
            mPicBuffer = null;
            return ret;
        }

        if (mRecordThumbnailFile == null
                || !mRecordThumbnailFile.exists()
                || mRecordBigPicFile == null
                || !mRecordBigPicFile.exists()) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_PARAM_ERROR;
            mPicBuffer = null;
            return ret;
        }

        Player.MPInteger picWidth = new Player.MPInteger();
        Player.MPInteger picHeight = new Player.MPInteger();

        // The player fills picWidth and picHeight. They size the buffer for the JPEG request
        // below.
        ret = mPlayer.getPictureSize(mPlayerPort, picWidth, picHeight);
        if (!ret) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            return ret;
        }

        // Three bytes per pixel is used as the buffer size for the JPEG. For example, 1280 × 720
        // gives 2,764,800 bytes, and a zero dimension gives 0, which fails the check below.
        int picSize = picWidth.value * picHeight.value * 3;
        if (picSize <= 0) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            mPicBuffer = null;
            return false;
        }

        // A buffer left from an earlier capture is kept if it is at least picSize bytes. Otherwise
        // a new one is allocated.
        if (mPicBuffer == null || mPicBuffer.length < picSize) {
            mPicBuffer = null;
            mPicBuffer = new byte[picSize];
        }

        Player.MPInteger jpegSize = new Player.MPInteger();

        // jpegSize receives the number of valid bytes the player wrote at the start of mPicBuffer.
        ret = mPlayer.getJPEG(mPlayerPort, mPicBuffer, picSize, jpegSize);
        if (!ret) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            return ret;
        }

        if (jpegSize.value <= 0) {
            mErrorCode = mPlayer.getLastError(mPlayerPort);
            mPicBuffer = null;
            return false;
        }

        //并同时写入原图片
        ret = FileUtil.writeDataToFile(mRecordBigPicFile, mPicBuffer, jpegSize.value);
        if (!ret) {
            if (mRecordBigPicFile.delete()) {
                mRecordBigPicFile = null;
            }
            if (mRecordThumbnailFile.delete()) {
                mRecordThumbnailFile = null;
            }
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_FILE_EXCEPTION;
            return ret;
        }

        //缩略图
        int waterMarkHeight = mContext.getResources()
                .getDimensionPixelSize(R.dimen.realplay_watermark_height);
        int waterMarkWidth = mContext.getResources()
                .getDimensionPixelSize(R.dimen.realplay_watermark_width);
        thumbnailBitmap = FileUtil.getWatermarkBitmap(waterMarkWidth, waterMarkHeight, mPicBuffer,
                jpegSize.value, picSize);
        if (thumbnailBitmap == null) {
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_FILE_EXCEPTION;
            mPicBuffer = null;
            return false;
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(mRecordThumbnailFile);
            // 把数据写入文件
            thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            ret = true;
        } catch (FileNotFoundException e) {
            ret = false;
            e.printStackTrace();
            if (mRecordBigPicFile.delete()) {
                mRecordBigPicFile = null;
            }
            if (mRecordThumbnailFile.delete()) {
                mRecordThumbnailFile = null;
            }
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_FILE_NOT_FOUND_EXCEPTION;
        } catch (IOException e) {
            ret = false;
            mErrorCode = VideoPluginConstants.PlayerError.PLAYER_IO_EXCEPTION;
            e.printStackTrace();
            if (mRecordBigPicFile.delete()) {
                mRecordBigPicFile = null;
            }
            if (mRecordThumbnailFile.delete()) {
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
            if (null != thumbnailBitmap && !thumbnailBitmap.isRecycled()) {
                thumbnailBitmap.recycle();
            }
            mPicBuffer = null;
        }
        return ret;
    }

    /**
     * 记录流头数据状态，当前不写入文件，始终返回成功
     * @param recordfile 录制文件。
     * @return 是否成功。
     */
    private boolean writeStreamHead(File recordfile){
        CLog.e(TAG, "mStreamHeadDataBuffer is " + mStreamHeadDataBuffer);
        return true;
    }

    // 删除缩略图和录像文件
    private void removeRecordFiles() {
        // The file fields are left unchanged here, so they still refer to the deleted paths.
        FileUtil.removeFile(mRecordThumbnailFile);
        FileUtil.removeFile(mRecordBigPicFile);
        FileUtil.removeFile(mRecordFile);
    }

    /**
     * @brief 将缓存数据的文件流写入文件中，关闭录像文件。
     * @return 返回录像缩略图路径。
     */
    public String stopRecord() {
        stopWriteStreamData();

        String recordFilePath = "";
        if (mRecordThumbnailFile != null
                && !TextUtils.isEmpty(mRecordThumbnailFile.getAbsolutePath())) {
            recordFilePath = mRecordThumbnailFile.getAbsolutePath();
        }
        return recordFilePath;
    }

    /**
     * 将缓存数据的文件流写入文件中，关闭录像文件。
     */
    private void stopWriteStreamData() {
        // If no data was ever written, no stream was opened. In that case nothing happens and
        // mRecordFile stays set.
        if (mRecordFileOutputStream != null) {
            try {
                mRecordFileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // The finally block still runs after this return, so the stream is closed and both
                // fields are cleared even when flush fails.
                return;
            } finally {
                if (mRecordFileOutputStream != null) {
                    try {
                        mRecordFileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mRecordFileOutputStream = null;
                // Clearing the file makes later inPutStream calls return false until startRecord
                // runs again.
                mRecordFile = null;
            }
        }
    }

    /**
     * @brief 将设备返回的头流保存到缓存中。
     * @param buffer 文件头数据。
     */
    public void inPutHeader(byte[] buffer) {
        mStreamHeadDataBuffer = ByteBuffer.allocate(buffer.length);
        for (int i = 0; i < mStreamHeadDataBuffer.capacity();  i ++) {
            mStreamHeadDataBuffer.put(buffer[i]);
        }
        CLog.e(TAG, "mStreamHeadDataBuffer is " + mStreamHeadDataBuffer.capacity());
    }

    /**
     * @brief 将设备返回的数据保存到文件中。
     * @param recordData 保存录像资源数据或窗口数据数组。
     * @param length 数组长度。
     * @return 返回是否存储数据回调写入文件。
     */
    public boolean inPutStream(byte[] recordData, int length)
    {
        boolean success = false;
        if (recordData == null || length <= 0) {
            return success;
        }
        if (mRecordFile != null) {
            try {
                if (mRecordFileOutputStream == null) {
                    // The first write opens the stream without append mode, so any existing
                    // content of the file is replaced.
                    mRecordFileOutputStream = new FileOutputStream(mRecordFile);
                }
                mRecordFileOutputStream.write(recordData, 0, length);
                // The channel size is the file's length, which here equals the bytes written since
                // the stream was opened.
                if (mRecordFileOutputStream.getChannel().size() >= MAX_FILE_SIZE) {
                    // Captures a fresh frame into the finishing segment's image files. Its result
                    // is ignored, and the stream is closed whatever it returns.
                    writeRecordPicToFile();
                    mRecordFileOutputStream.flush();
                    mRecordFileOutputStream.close();
                    mRecordFileOutputStream = null;
                    // startRecord creates a new set of files and sets mRecordFile. The stream is
                    // left null, so the next call opens the new file. If startRecord fails,
                    // clearing mRecordFile stops further writes.
                    if (!startRecord(mPlayer, mPlayerPort, mCameraName, mContext)) {
                        mRecordFile = null;
                    }
                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                if (mRecordFileOutputStream != null) {
                    try {
                        mRecordFileOutputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    mRecordFileOutputStream = null;
                }
                // If reopening in append mode fails, the stream stays null, and the next call
                // opens the file again without append, from the start.
                if (mRecordFile != null) {
                    try {
                        // Reopen in append mode so data already written to the file is kept.
                        mRecordFileOutputStream = new FileOutputStream(mRecordFile, true);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return success;
    }
}

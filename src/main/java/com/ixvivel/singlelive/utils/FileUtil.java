/*
 * Creates and names files and folders under the external storage root and writes data into them.
 * Three getters build fixed Photo, Video and Database/VideoPlugin folders under "iVMS-5060",
 * creating them on demand and returning the absolute path or null. getFileName and the two
 * createFileDir overloads produce a timestamped name and a per-day or given folder, and
 * writeDataToFile stores a byte range in a file. getWatermarkBitmap decodes an image and redraws
 * it at a set size. writeDataToSDCard copies a stream into the database folder that
 * getDataBaseDirPath supplies.
 */
package com.ixvivel.singlelive.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.kilo.ecs.CLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**************************************************************************************************
 * 文件操作类
 **************************************************************************************************/
public class FileUtil
{
    private static final String TAG = "FileUtil";
    
    /**
     * File name that writeDataToSDCard appends to the database folder path; the stream is copied
     * into the file at that path.
     */
    public static final String IVMS_5060_DATABASE_DB = "iVMS_5060_database.db";
    
    /**
     * 获取图片文件夹路径
     * @return String 文件夹路径
     */
    public static String getPictureDirPath()
    {
        // A NullPointerException from a missing storage root is caught like an IOException, so
        // callers get null in either case and must check for it.
        try
        {
            File SDdir = Environment.getExternalStorageDirectory(); // 获得SD卡根目录
            
            File tempFile =
                new File(SDdir.getAbsolutePath() + File.separator + "iVMS-5060" + File.separator + "Photo");
            // Creation runs only when nothing exists at the path; an existing folder is returned
            // as it is.
            if (tempFile != null && !tempFile.exists())
            {
                boolean ret = tempFile.mkdirs();
                if (ret)
                {
                    CLog.d(TAG, "SDFolder.mkdir success");
                }
                
                // createNewFile returns true only when nothing exists at the path, so after a
                // successful mkdirs it returns false and only the mkdir message is logged.
                ret = tempFile.createNewFile();
                if (ret)
                {
                    CLog.d(TAG, "SDFolder.createNewFile success");
                }
            }
            
            // The path is returned whether or not mkdirs succeeded, so a non-null result does not
            // prove the folder exists.
            return tempFile.getAbsolutePath();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 获取视频文件夹路径
     * @return String 文件夹路径
     */
    public static String getVideoDirPath()
    {
        try
        {
            // Same steps as getPictureDirPath, with "Video" as the last path part.
            File SDdir = Environment.getExternalStorageDirectory(); // 获得SD卡根目录
            
            File tempFile =
                new File(SDdir.getAbsolutePath() + File.separator + "iVMS-5060" + File.separator + "Video");
            if (tempFile != null && !tempFile.exists())
            {
                boolean ret = tempFile.mkdirs();
                if (ret)
                {
                    CLog.d(TAG, "SDFolder.mkdir success");
                }
                
                ret = tempFile.createNewFile();
                if (ret)
                {
                    CLog.d(TAG, "SDFolder.createNewFile success");
                }
            }
            
            return tempFile.getAbsolutePath();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 获取数据库文件夹路径
     * @return String 文件夹路径
     */
    public static String getDataBaseDirPath()
    {
        try
        {
            // Same steps as getPictureDirPath, but two levels deep; mkdirs also creates the
            // missing Database parent.
            File SDdir = Environment.getExternalStorageDirectory(); // 获得SD卡根目录
            
            File tempFile =
                new File(SDdir.getAbsolutePath() + File.separator + "iVMS-5060" + File.separator
                    + "Database" + File.separator + "VideoPlugin");
            if (tempFile != null && !tempFile.exists())
            {
                boolean ret = tempFile.mkdirs();
                if (ret)
                {
                    CLog.d(TAG, "SDFolder.mkdir success");
                }
                
                ret = tempFile.createNewFile();
                if (ret)
                {
                    CLog.d(TAG, "SDFolder.createNewFile success");
                }
            }
            
            return tempFile.getAbsolutePath();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 获取文件名
     * @param time 文件的创建时间
     * @param prefix 文件名前缀
     * @return 文件名
     */
    public static String getFileName(Calendar time, String prefix)
    {
        String FileName = prefix;
        // With a null time the prefix comes back unchanged, with no underscore.
        if (time != null)
        {
            String year = String.format("%04d", time.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so January (0) becomes "01".
            String month = String.format("%02d", time.get(Calendar.MONTH) + 1);
            String day = String.format("%02d", time.get(Calendar.DAY_OF_MONTH));
            String hour = String.format("%02d", time.get(Calendar.HOUR_OF_DAY));
            String minute = String.format("%02d", time.get(Calendar.MINUTE));
            String second = String.format("%02d", time.get(Calendar.SECOND));
            String millisecond = String.format("%03d", time.get(Calendar.MILLISECOND));
            
            // The suffix is always 17 digits in yyyyMMddHHmmssSSS order, e.g. prefix "IMG" gives
            // "IMG_" followed by those 17 digits.
            FileName += "_" + year + month + day + hour + minute + second + millisecond;
        }
        
        return FileName;
    }
    
    /**
     * 创建临时文件夹
     * @param path 保存根路径
     * @param time 文件的时间
     * @retrun String 文件夹目录
     */
    public static String createFileDir(String path, Calendar time)
    {
        String createDir = "";
        // Results have three kinds: "" for an empty path or an exception, null for a null time or
        // a failed mkdir, otherwise the folder's absolute path.
        if (path == null || path.equals(""))
        {
            CLog.e(TAG, "createFileDir() fail path is null");
            return "";
        }
        
        File tempFile;
        if (time != null)
        {
            int year = time.get(Calendar.YEAR);
            int month = time.get(Calendar.MONTH) + 1;
            int day = time.get(Calendar.DAY_OF_MONTH);
            
            StringBuffer folderName = new StringBuffer();
            // Month and day are padded to two digits but the year is not, e.g. month 3 and day 7
            // add "0307" after the year.
            folderName.append(year).append(month > 9 ? month : "0" + month)
                .append(day > 9 ? day : "0" + day);
            
            try
            {
                tempFile = new File(path + File.separator + folderName);
                
                if (tempFile != null && !tempFile.exists())
                {
                    // mkdir creates one level only, so the folder at path must already exist or
                    // this fails and null is returned.
                    boolean ret = tempFile.mkdir();
                    if (ret == false)
                    {
                        CLog.e(TAG, "createFileDir() fail tempFile makedir fail");
                        return null;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                CLog.e(TAG, "createFileDir() fail:" + e.toString());
                return "";
            }
            
            createDir = tempFile.getAbsolutePath();
        }
        else
        {
            CLog.e(TAG, "createFileDir() fail time  is null");
            return null;
        }
        
        return createDir;
    }

    /**
     * 创建临时文件夹
     * @param path 文件夹路径
     * @return 文件夹目录
     */
    public static String createFileDir(String path) {
        // Same empty-path, exception and mkdir handling as the dated overload, but the folder is
        // path itself rather than a dated child.
        String createDir = "";
        if (path == null || path.equals("")) {
            CLog.e(TAG, "createFileDir() fail path is null");
            return "";
        }

        File tempFile;
        try
        {
            tempFile = new File(path);

            if (tempFile != null && !tempFile.exists()) {
                // Only the last path element is created; a missing parent makes mkdir fail and the
                // method return null.
                boolean ret = tempFile.mkdir();
                if (ret == false) {
                    CLog.e(TAG, "createFileDir() fail tempFile makedir fail");
                    return null;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CLog.e(TAG, "createFileDir() fail:" + e.toString());
            return "";
        }
        createDir = tempFile.getAbsolutePath();

        return createDir;
    }
    
    /**
     * 写文件
     * @param dstFile 目标文件
     * @param picData 文件内容
     * @param length 数据长度
     */
    public static boolean writeDataToFile(File dstFile, byte[] picData, int length)
    {
        // length must not exceed picData.length; a larger value makes write throw an
        // IndexOutOfBoundsException, which none of the catches below handles.
        if (picData == null || length <= 0 || dstFile == null)
        {
            return false;
        }
        
        FileOutputStream fOut = null;
        try
        {
            if (!dstFile.exists())
            {
                boolean ret = dstFile.createNewFile();
                if (ret == false)
                {
                    return false;
                }
            }
            
            // FileOutputStream opens without append, so an existing file is truncated and replaced
            // by the first length bytes.
            fOut = new FileOutputStream(dstFile);
            fOut.write(picData, 0, length);
            fOut.flush();
            fOut.close();
            // Setting fOut to null after a successful close keeps the finally block from closing
            // it again.
            fOut = null;
            
            // The 50 ms pause runs after the data is written; an interrupt here returns false
            // although the file is already complete.
            Thread.sleep(50);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            if (fOut != null)
            {
                try
                {
                    fOut.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return true;
    }
    
    /**
     * 获取水印图片
     * @param imgWidth
     * @param imgHeight
     * @param oldBmpByteArray
     * @param oldBmpSize
     * @param watermarkPicSize
     * @retrun Bitmap - 水印图片
     */
    public static Bitmap getWatermarkBitmap(int imgWidth, int imgHeight, byte[] oldBmpByteArray,
        int oldBmpSize, int watermarkPicSize)
    {
        Bitmap newBitmap = null;
        int marginW = 0;
        int marginH = 0;
        
        // Only a null or empty array is rejected here; oldBmpSize is not checked against the array
        // length.
        if (oldBmpByteArray == null || oldBmpByteArray.length <= 0)
        {
            return newBitmap;
        }
        
        Bitmap oldBitmap = null;
        Bitmap oldBitmap_Temp = null;
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The sample size is about sqrt(watermarkPicSize / (w·h·3)) rounded to the nearest
        // integer; e.g. 640×360 with watermarkPicSize 11,059,200 gives sqrt(16)=4, minus 0.5 is
        // 3.5, cast to 3. Values below 1 are treated by BitmapFactory as 1.
        opts.inSampleSize = (int) Math.abs(Math.sqrt(watermarkPicSize / (imgHeight * imgWidth * 3.0D)) - 0.5D);
        oldBitmap_Temp =
            BitmapFactory.decodeByteArray(oldBmpByteArray, 0, oldBmpSize, opts);
        if (oldBitmap_Temp == null)
        {
            return null;
        }
        // The decoded image is stretched to exactly imgWidth × imgHeight, so its aspect ratio is
        // not kept.
        oldBitmap =
            Bitmap.createScaledBitmap(oldBitmap_Temp, imgWidth, imgHeight, true);
        // createScaledBitmap can return its source when the size already matches, so the temporary
        // is recycled only when it is a different object.
        if (oldBitmap_Temp != oldBitmap && !oldBitmap_Temp.isRecycled())
        {
            oldBitmap_Temp.recycle();
        }
        
        if (oldBitmap == null)
        {
            return null;
        }
        
        // marginW and marginH are both 0, so the result has the same size as the scaled image;
        // ARGB_4444 uses 4 bits per channel.
        newBitmap = Bitmap.createBitmap(imgWidth + marginW, imgHeight + marginH, Config.ARGB_4444);
        
        if (newBitmap == null)
        {
            if (oldBitmap != null && !oldBitmap.isRecycled())
            {
                oldBitmap.recycle();
            }
            return null;
        }
        // 根据原图的宽带创建Canvas对象
        Canvas canvas = new Canvas(newBitmap);
        
        // 设置背景色为白色
        canvas.drawColor(Color.WHITE);
        
        // 往Canvas上画图片
        canvas.drawBitmap(oldBitmap, 0, 0, null);
        
        // The save and restore pair enclose no drawing, so the canvas state after them is the same
        // as before.
        canvas.save(Canvas.ALL_SAVE_FLAG);
        
        canvas.restore();
        
        return newBitmap;
    }
    
    /**
     * Deletes the file if it exists; the boolean result of delete is ignored, so a failed delete
     * is silent.
     */
    public static void removeFile(File file)
    {
        if (null != file && file.exists())
        {
            try
            {
                file.delete();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /*
     * 将输入流写入SD卡上的数据库文件, 写完后关闭输入流
     */
    public static void writeDataToSDCard(InputStream in)
    {
        // Without a database directory the method closes the stream and returns without reading it.
        String databasePath = getDataBaseDirPath();
        
        // isEmpty covers both the null that getDataBaseDirPath returns on error and an empty
        // string.
        if (TextUtils.isEmpty(databasePath))
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return;
        }
        
        // 要保存的文件名
        databasePath += File.separator + IVMS_5060_DATABASE_DB;
        
        // 指定byte数组的大小
        byte[] b = new byte[1024];
        
        BufferedOutputStream bos = null;
        try
        {
            File f = new File(databasePath);
            // An existing database file is overwritten, not appended to.
            bos = new BufferedOutputStream(new FileOutputStream(f));
            
            // Data is copied in chunks of at most 1024 bytes; a read of 0 bytes continues the loop
            // and only -1 ends it.
            int i = in.read(b); // 当读取的流长度为-1时,表示读取完毕
            while (i != -1)
            {
                bos.write(b, 0, i);
                i = in.read(b);
            }
            
            bos.flush();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            // On a failed open or copy the error is logged and the method still returns normally,
            // possibly leaving a partly written file.
            CLog.e(TAG, "writeDataToSDCard() IVMS_5060_DATABASE_DB write fail:"
                + e.toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            CLog.e(TAG, "writeDataToSDCard() IVMS_5060_DATABASE_DB write fail:"
                + e.toString());
        }
        finally
        {
            try
            {
                // bos stays null if the file could not be opened, so only a created stream is
                // closed; the input stream is closed on every path, as the method promises.
                if (bos != null)
                {
                    bos.close();
                }
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Builds the storage paths and file names used for captured pictures, videos, logs and database
 * files, and writes, draws or deletes those files. Each of the four dir-path getters resolves a
 * fixed subfolder of the external storage root, creates it when missing and returns its absolute
 * path. createFileDir can add a per-day folder under such a path, and getFileName gives a
 * timestamped or type-and-id name to use inside it. writeDataToFile and removeFile handle file
 * contents, and getWatermarkBitmap returns a resized image on a white background. Every member is
 * static, and the class keeps no state besides constants.
 */
package com.ixteria.video_plugin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import com.ixteria.video_plugin.bean.TypeEnum;
import com.kilo.ecs.CLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class FileUtil {
    /**
     * Only the file name of the database; getDataBaseDirPath supplies the folder it is placed in.
     */
    public static final String IVMS_5060_DATABASE_DB = "iVMS_5060_database.db";
    private static final String TAG = "FileUtil";


    /**
     * Resolves the Photo subfolder of the app folder on external storage and creates it when
     * absent. The absolute path is returned whatever mkdirs reports, and null comes back only when
     * an IOException or NullPointerException is thrown.
     */
    public static String getPictureDirPath() {
        try {
            String dirPath = null;
            File SDFile = Environment.getExternalStorageDirectory();
            File SDFolder = new File(SDFile.getAbsolutePath() + File.separator
                    + "iVMS-5060" + File.separator + "Photo");
            if (SDFolder != null) {
                // Creation runs only when nothing exists at the path, so later calls do no more
                // than the exists check and return the same path.
                if (!SDFolder.exists()) {


                    boolean ret = SDFolder.mkdirs();
                    if (ret)
                        CLog.d(TAG, "SDFolder.mkdir success");
                    ret = SDFolder.createNewFile(); //Criar novo arquivo
                    if (ret) {
                        CLog.d(TAG, "SDFolder.createNewFile success");
                    }

                }
                dirPath = SDFolder.getAbsolutePath();
            }
            return dirPath;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps as getPictureDirPath, but for the Video subfolder; null comes back only on an
     * IOException or NullPointerException.
     */
    public static String getVideoDirPath() {
        try {
            String dirPath = null;
            File SDFile = Environment.getExternalStorageDirectory();
            File SDFolder = new File(SDFile.getAbsolutePath() + File.separator
                    + "iVMS-5060" + File.separator + "Video");
            if (SDFolder != null) {
                if (!SDFolder.exists()) {

                    boolean ret = SDFolder.mkdirs();
                    if (ret)
                        CLog.d(TAG, "SDFolder.mkdir success");
                    ret = SDFolder.createNewFile();
                    if (ret) {
                        CLog.d(TAG, "SDFolder.createNewFile success");
                    }
                }
                dirPath = SDFolder.getAbsolutePath();
            }
            return dirPath;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    //Obtenha o caminho da pasta onde o Log está localizado
    public static String getLogDirPath() {
        try {
            String dirPath = null;
            File SDFile = Environment.getExternalStorageDirectory();
            // The log folder is nested two levels deep, and mkdirs creates any missing parents
            // along the way.
            File SDFolder = new File(SDFile.getAbsolutePath() + File.separator
                    + "iVMS-5060" + File.separator + "Log" + File.separator + "VideoPlugin");
            if (SDFolder != null) {
                if (!SDFolder.exists()) {
                    boolean ret = SDFolder.mkdirs();
                    if (ret) {
                        CLog.d(TAG, "SDFolder.mkdir success");
                    }
                    ret = SDFolder.createNewFile();
                    if (ret) {
                        CLog.d(TAG, "SDFolder.createNewFile success");
                    }
                }
                dirPath = SDFolder.getAbsolutePath();
            }
            return dirPath;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;

    }

    //Obtenha o caminho da pasta onde o banco de dados está localizado
    public static String getDataBaseDirPath() {
        try {
            String dirPath = null;
            File SDFile = Environment.getExternalStorageDirectory();
            // Same layout as the log folder, under Database instead of Log, so the database file
            // named by IVMS_5060_DATABASE_DB sits here.
            File SDFolder = new File(SDFile.getAbsolutePath() + File.separator
                    + "iVMS-5060" + File.separator + "Database" + File.separator + "VideoPlugin");
            if (SDFolder != null) {
                if (!SDFolder.exists()) {

                    boolean ret = SDFolder.mkdirs();
                    if (ret)
                        CLog.d(TAG, "SDFolder.mkdir success");
                    ret = SDFolder.createNewFile();
                    if (ret) {
                        CLog.d(TAG, "SDFolder.createNewFile success");
                    }

                }
                dirPath = SDFolder.getAbsolutePath();
            }
            return dirPath;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Obtenha o nome do arquivo nomeado pelo tempo informado
     *
     * @param name Nome do prefixo do arquivo
     * @return nome do arquivo, ou apenas o prefixo se o tempo for nulo
     */
    public static String getFileName(Calendar calendar, String name) {
        // A null calendar leaves the bare prefix as the name, so two calls with the same prefix
        // give the same name.
        String fileName = name;
        if (calendar != null) {
            // Seventeen zero-padded digits, ordered year, month, day, hour, minute, second,
            // millisecond, so names sort in time order. MONTH is zero-based, hence the +1. For
            // example, prefix "video" gives "video_" followed by those 17 digits.
            String timeStr = String.format("%04d%02d%02d%02d%02d%02d%03d", calendar.get(Calendar.YEAR),
                    (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND),
                    calendar.get(Calendar.MILLISECOND));
            fileName = name + "_" + timeStr;
        }
        return fileName;
    }

    /**
     * Obtenha o nome do arquivo por enum e ID
     *
     * @param type enum
     * @param id   ID usado no nome do arquivo
     * @return nome do arquivo no formato ordinal_id
     */
    public static String getFileName(TypeEnum type, String id) {
        String fileName;
        // The name depends on the constant's position in TypeEnum, so reordering its constants
        // changes the names produced. For example, the second constant with id "42" gives "1_42".
        // A null type throws a NullPointerException.
        int index = type.ordinal();
        fileName = index + "_" + id;
        return fileName;
    }

    /**
     * Criar arquivo de diretório de vídeos e fotos armanzenados de acordo com a Hora
     */
    public static String createFileDir(String path, Calendar Time) {
        // Results: "" for a null or empty path or a thrown exception, null for a null Time or a
        // failed mkdir, and otherwise the absolute path of path/yyyyMMdd.
        String result = null;
        File tempFile = null;
        String month = "";
        String day = "";
        if (null != path && !path.equals("")) {
            if (Time != null) {
                int year = Time.get(Calendar.YEAR);
                int m = Time.get(Calendar.MONTH) + 1; //Java.util.calendar.MONTH começa na notificação zero de início
                // Pads month and day to two digits, so month 3 and day 5 become "03" and "05"
                // while day 12 stays "12". The folder name then always has eight characters.
                month = m > 9 ? m + "" : "0" + m;
                int d = Time.get(Calendar.DAY_OF_MONTH);
                day = d > 9 ? d + "" : "0" + d;
                StringBuffer folderName = new StringBuffer();
                folderName.append(year).append(month).append(day);
                try {
                    tempFile = new File(path + File.separator + folderName);
                    if (tempFile != null) {
                        if (!tempFile.exists()) {
                            // mkdir creates only the last level, so the parent path must already
                            // exist or this fails and null is returned.
                            boolean ret = tempFile.mkdir();
                            if (!ret) {
                                CLog.e(TAG, "createFileDir() fail tempFile makedir fail");
                                return null;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CLog.e(TAG, "createFileDir() fail:" + ex.toString());
                    return "";
                }
                result = tempFile.getAbsolutePath();
            } else {
                CLog.e(TAG, "createFileDir() fail time  is null");
            }
        } else {
            CLog.e(TAG, "createFileDir() fail path is null");
            result = "";
        }
        return result;
    }

    /**
     * Crie o diretório do caminho informado
     */
    public static String createFileDir(String path) {
        // Same result rules as the dated overload, without the day folder: "" for a null or empty
        // path or an exception, null if mkdir fails, else the absolute path.
        String result = null;
        File tempFile = null;
        if (null != path && !path.equals("")) {
            try {
                tempFile = new File(path);
                if (tempFile != null) {
                    if (!tempFile.exists()) {
                        boolean ret = tempFile.mkdir();
                        if (!ret) {
                            CLog.e(TAG, "createFileDir() fail tempFile makedir fail");
                            return null;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CLog.e(TAG, "createFileDir() fail:" + ex.toString());
                return "";
            }
            result = tempFile.getAbsolutePath();

        } else {
            CLog.e(TAG, "createFileDir() fail path is null");
            result = "";
        }
        return result;
    }

    /**
     * Write the data to the given file
     */
    public static boolean writeDataToFile(File dstfile, byte[] picData, int length) {
        boolean issuccess = false;
        // Returns false without touching the disk for null data, a null file or a length of zero
        // or less.
        if (picData == null || length <= 0 || dstfile == null)
            return issuccess;
        FileOutputStream fOut = null;
        try {
            if (!dstfile.exists()) {


                // A false result here can only mean the file appeared between the exists check and
                // this call, and the write is then skipped.
                boolean ret = dstfile.createNewFile();
                if (!ret) {
                    return issuccess;
                }
            }

            // Opening without append truncates any existing content, so the file ends up holding
            // exactly the first length bytes. A length larger than the array makes write throw an
            // IndexOutOfBoundsException, which none of the catch blocks handles.
            fOut = new FileOutputStream(dstfile);
            fOut.write(picData, 0, length);

            fOut.flush();
            fOut.close();
            // Clearing the reference after the explicit close keeps the finally block from closing
            // the stream a second time.
            fOut = null;
            // Success is set only after this pause, so an interrupt returns false even though the
            // bytes were already written and the stream closed.
            Thread.sleep(50);
            issuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return issuccess;
    }

    /**
     * A marca d'água regulará o tamanho de acordo com o tamanho original da imagem
     *
     * @param width            A largura do recurso de imagem exigido pelo usuário
     * @param height           A altura do recurso de imagem exigido pelo usuário
     * @param bitmapByteArray  Matriz de bytes de imagens
     * @param bitmapDataLength Comprimento da série de bytes de imagem
     * @param bitmapSize       Tamanho usado para calcular a amostragem da imagem
     * @return bitmap com fundo branco, ou null em caso de falha
     */
    public static Bitmap getWatermarkBitmap(int width, int height, byte[] bitmapByteArray,
                                            int bitmapDataLength, int bitmapSize) {
        Bitmap newbmp = null;


        if (bitmapByteArray != null && bitmapByteArray.length > 0) {
            Bitmap bmp = null;
            BitmapFactory.Options tempOptions = new BitmapFactory.Options();
            // Three bytes per pixel of the requested size; the sample size is roughly the square
            // root of bitmapSize over that figure, minus half. For example, 320x240 gives 230400;
            // bitmapSize 921600 gives sqrt(4) = 2, then 1.5, so 1; bitmapSize 3686400 gives
            // sqrt(16) = 4, then 3.5, so 3.
            double size = height * width * 3.0;
            tempOptions.inSampleSize = (int) Math.abs(Math.sqrt(bitmapSize / size)
                    - 0.5);


            // Only the first bitmapDataLength bytes of the array are decoded. The result is null
            // when they are not a decodable image, and the method then returns null.
            bmp = BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapDataLength, tempOptions);

            tempOptions = null;


            Bitmap scaleBmp = null;
            //获取到位图资源
            if (bmp != null) {
                // The filtered scale stretches to exactly width by height without keeping the
                // aspect ratio.
                scaleBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
            }

            // The decoded original is recycled once a separate scaled copy exists, so bmp must not
            // be used after this.
            if (bmp != null && bmp != scaleBmp && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }

            if (scaleBmp != null) {
                // Both extra margins are zero, so the output bitmap has exactly the requested
                // size.
                int WatermarkWidth = 0;
                int WatermarkHeight = 0;
                newbmp = Bitmap
                        .createBitmap(WatermarkWidth + width, WatermarkHeight + height,
                                Bitmap.Config.ARGB_4444);
                if (newbmp != null) {
                    Canvas cv = new Canvas(newbmp);
                    // White is painted first so that transparent areas of the scaled image show as
                    // white, since ARGB_4444 keeps an alpha channel.
                    cv.drawColor(Color.WHITE);
                    cv.drawBitmap(scaleBmp, 0, 0, null);
                    cv.save(Canvas.ALL_SAVE_FLAG);
                    cv.restore();
                } else {
                    if (scaleBmp != null && !scaleBmp.isRecycled()) {
                        scaleBmp.recycle();
                        scaleBmp = null;
                    }
                }
            }
        }
        return newbmp;
    }

    /**
     * The boolean result of delete is ignored, so a file that could not be deleted goes
     * unreported.
     */
    public static void removeFile(File file) {
        if (null != file) {
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


}

/*
 * Builds one flat list of the valid photos in all day folders, for a detail view that works by
 * index. The day folders are ordered newest first. getPhotoList runs the scan on the thread pool
 * and reports once through the callback, with GET_ORIGINAL_PHOTO_LIST_SUCCESS or
 * GET_NO_PHOTO_SUCCESS. deletePhoto removes one photo's files and its list entry on the calling
 * thread, and records the thumbnail path so getDeleteThumbPathList can return every path removed
 * since the last scan. The index methods assume a finished scan and an index inside the list.
 */
package com.vallaren.file_plugin.photo.model;

import android.content.Context;
import android.text.TextUtils;

import com.vallaren.file_plugin.photo.bean.PhotoConstant;
import com.vallaren.file_plugin.photo.bean.PhotoInfo;
import com.vallaren.file_plugin.photo.model.intf.IPhotoDetailModel;
import com.vallaren.file_plugin.photo.model.intf.IPhotoDetailModelCallBack;
import com.vallaren.file_plugin.utils.FileNameUtil;
import com.vallaren.file_plugin.utils.FileUtil;
import com.vallaren.file_plugin.utils.ThreadPoolUtil;
import com.kilo.ecs.CLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class PhotoDetailModel implements IPhotoDetailModel {

    private static final String TAG = "PhotoDetailModel";

    private Context mContext = null;

    private IPhotoDetailModelCallBack mCallBack = null;

    /**
     * The callback receives this same list object, so the receiver sees later removals made by
     * deletePhoto.
     */
    private ArrayList<PhotoInfo> mPhotoInfoList = null;

    /**
     * Thumbnail paths removed by deletePhoto. The list is cleared at the start of each scan.
     */
    private ArrayList<String> mDeleteThumbPathList = null;

    public PhotoDetailModel(Context context, IPhotoDetailModelCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        mPhotoInfoList = new ArrayList<PhotoInfo>();
        mDeleteThumbPathList = new ArrayList<>();
    }

    @Override
    public void getPhotoList() {
        // Returns at once. Results arrive only through the callback, on a pool thread.
        ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
            @Override
            public void run() {
                loadPhotoList();
            }
        });
    }

    /**
     * Clears both lists first, so a rescan replaces the earlier results instead of adding to them.
     */
    private void loadPhotoList() {
        if (mPhotoInfoList != null) {
            mPhotoInfoList.clear();
        }

        if (mDeleteThumbPathList != null) {
            mDeleteThumbPathList.clear();
        }

        // When this path is null, the callback is never called.
        String picDirPath = FileUtil.getPictureDirPath();
        PhotoInfo photoInfo = null;

        if (picDirPath != null) {
            File photoDirFiles = new File(picDirPath);
            if (photoDirFiles != null) {
                // listFiles returns null when the path is not a readable directory. That case and
                // an empty directory both take the else branch and send GET_NO_PHOTO_SUCCESS.
                File[] datefiles = photoDirFiles.listFiles();

                // Sorts day folders newest first by parsing their names as numbers. Non-numeric
                // names sort after all numeric names.
                if ((datefiles != null) && (datefiles.length > 0)) {

                    // 日期文件夹排序
                    Arrays.sort(datefiles, new Comparator<File>() {
                        @Override
                        public int compare(File lhs, File rhs) {

                            String lhsName = null;
                            String rhsName = null;

                            if (lhs != null) {
                                lhsName = lhs.getName();
                            }

                            if (rhs != null) {
                                rhsName = rhs.getName();
                            }

                            // 需要转化为同类型的数据才能比较，并且对异常进行捕获
                            try {
                                Long lhsTime = parseDirName(lhsName);
                                Long rhsTime = parseDirName(rhsName);
                                if (lhsTime == null || rhsTime == null) {
                                    // A numeric name beats a non-numeric one. For names "5" and
                                    // "x", lhsTime is 5 and rhsTime is null, so the result is -1
                                    // and "5" sorts first.
                                    return lhsTime == null ? (rhsTime == null ? 0 : 1) : -1;
                                }
                                // Arguments are reversed for descending order, so folder "7" sorts
                                // before "5".
                                return Long.compare(rhsTime, lhsTime);
                            }
                            catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    });

                    Iterator<File> it = Arrays.asList(datefiles).iterator();

                    while (it.hasNext()) {

                        File iterFile = it.next();

                        if (iterFile != null) {

                            CLog.d(TAG, "loadDateImagesList::file.getName = " + iterFile.getName());
                            // Folders that fail this check are skipped but left on disk.
                            boolean isValidDate = FileNameUtil.isValidDate(iterFile.getName());
                            CLog.d(TAG, "loadDateImagesList::isValidDate = " + isValidDate);

                            if (isValidDate) {

                                // 读取该日期的详情图片的文件夹列表
                                File thumFile = new File(iterFile.getAbsolutePath() + "/thumbnails");
                                // A day folder is used only if it has a non-empty thumbnails
                                // folder and a non-empty originals folder. Failing either test
                                // deletes the whole day folder, including whatever the other
                                // subfolder holds.
                                if ((thumFile == null) || (!thumFile.exists())) {
                                    // 图片文件夹已被删除，将日期文件夹也删除
                                    FileUtil.recursionDeleteDir(iterFile);

                                    // 继续下一个
                                    continue;
                                }

                                File[] thumFiles = thumFile.listFiles();
                                if ((thumFiles == null) || (thumFiles.length <= 0)) {
                                    // 图片文件夹已被删除，将日期文件夹也删除
                                    FileUtil.recursionDeleteDir(iterFile);

                                    // 继续下一个
                                    continue;
                                }

                                File originFile = new File(iterFile.getAbsolutePath() + "/originals");
                                if ((originFile == null) || (!originFile.exists())) {
                                    // 原图文件夹已被删除，将日期文件夹删除
                                    FileUtil.recursionDeleteDir(iterFile);

                                    continue;
                                }

                                File[] originFiles = originFile.listFiles();
                                if ((originFiles == null) || (originFiles.length <= 0)) {
                                    // 原图文件夹已被删除，将日期文件夹删除
                                    FileUtil.recursionDeleteDir(iterFile);
                                    continue;
                                }

                                ArrayList<PhotoInfo> tempList = new ArrayList<PhotoInfo>();
                                tempList.clear();

                                String tempStr;

                                // Only the thumbnails are listed. Each full-size path is derived
                                // from its thumbnail path and is not checked for existence.
                                for (int j = 0; j < thumFiles.length; ++j) {
                                    photoInfo = new PhotoInfo();

                                    File tempFile = thumFiles[j];
                                    if (tempFile != null) {
                                        tempStr = tempFile.getAbsolutePath();

                                        if ((!TextUtils.isEmpty(tempStr))) {

                                            // getImageName returns null when the name has no dot.
                                            // Such files, and names that
                                            // FileNameUtil.isNameConfToRl rejects, are skipped.
                                            String imageName = getImageName(tempStr);
                                            // 判断文件名是否符合相应的格式
                                            if ((!TextUtils.isEmpty(imageName))
                                                    && FileNameUtil.isNameConfToRl(imageName)) {

                                                CLog.d(TAG, "tempStr is " + tempStr);

                                                photoInfo.setThumbnailsPath(tempStr);
                                                // String.replace swaps every literal "/thumbnails/"
                                                // in the absolute path. For example,
                                                // "/p/7/thumbnails/a_3.jpg" becomes
                                                // "/p/7/originals/a_3.jpg".
                                                photoInfo.setBigImagePath(tempStr.replace("/thumbnails/",
                                                        "/originals/"));
                                                photoInfo.setName(imageName);
                                                photoInfo.setDay(iterFile.getName());
                                                tempList.add(photoInfo);
                                            }
                                        }
                                    }
                                }

                                if (tempList.size() != 0) {
                                    // Sorts within one day and then appends, so the whole list
                                    // runs by folder order first and then by each photo's number,
                                    // descending.
                                    Collections.sort(tempList, new PhotoInfo());
                                    mPhotoInfoList.addAll(tempList);
                                }
                            }
                        }
                    }

                    // Reports once, after every folder has been handled. With no callback set, the
                    // scan's only visible effects are the list and any deleted folders.
                    if (mCallBack != null) {
                        if ((mPhotoInfoList != null) && (mPhotoInfoList.size() > 0)) {
                            mCallBack.callback(PhotoConstant.GET_ORIGINAL_PHOTO_LIST_SUCCESS, mPhotoInfoList);
                        }
                        else {
                            mCallBack.callback(PhotoConstant.GET_NO_PHOTO_SUCCESS, "");
                        }
                    }
                } else {
                    if (mCallBack != null) {
                        mCallBack.callback(PhotoConstant.GET_NO_PHOTO_SUCCESS, "");
                    }
                }
            }
        }
    }

    /**
     * Returns null instead of throwing for a non-numeric name. Long.parseLong also throws
     * NumberFormatException for null, so a null name gives null too.
     */
    private static Long parseDirName(String name) {
        try {
            return Long.parseLong(name);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns the file name without its extension, trimmed. For example,
     * "/p/d/thumbnails/a_12.jpg" gives "a_12". Returns null if the name has no dot.
     */
    private String getImageName(String imageThumbnailPath) {
        String tempImagesName = null;
        String temp = null;
        temp = imageThumbnailPath.substring(imageThumbnailPath.lastIndexOf("/") + 1, imageThumbnailPath.length());
        if (temp.lastIndexOf(".") < 0) {
            return null;
        }
        tempImagesName = temp.substring(0, temp.lastIndexOf(".")).trim();
        return tempImagesName;
    }

    /**
     * Returns the eight characters right after the last underscore. For example, "img_12345678x"
     * gives "12345678". Fewer than eight characters after the underscore makes substring throw.
     */
    private String getDay(String photoName) {
        return photoName.substring(photoName.lastIndexOf("_") + 1, photoName.lastIndexOf("_") + 9);
    }

    @Override
    public String getCurrentPhotoName(int currentIndex) {
        // Stored names have no extension, so ".jpg" is added whatever the file's real extension
        // was.
        return mPhotoInfoList.get(currentIndex).getName() + ".jpg";
    }

    @Override
    public String getCurrentPhotoPath(int currentIndex) {
        return mPhotoInfoList.get(currentIndex).getBigImagePath();
    }

    @Override
    public void deletePhoto(int index) {
        // Only the upper bound of the index is checked here.
        if (mPhotoInfoList != null && mPhotoInfoList.size() > 0 && index <= mPhotoInfoList.size() - 1) {
            PhotoInfo info = mPhotoInfoList.get(index);

            // A failed file deletion is only logged. The entry is still removed and the result is
            // still reported as success.
            boolean ret = FileUtil.deleteFile(info.getBigImagePath());
            if (!ret) {
                CLog.d(TAG, "deletePhotoList()::delete" + info.getBigImagePath() + " big image fail");
            }

            ret = FileUtil.deleteFile(info.getThumbnailsPath());
            if (!ret) {
                CLog.d(TAG, "deletePhotoList()::delete" + info.getThumbnailsPath() + " thumb image fail");
            }

            // PhotoInfo does not override equals, so this removes exactly the object read at this
            // index.
            mPhotoInfoList.remove(info);

            if (mDeleteThumbPathList != null) {
                mDeleteThumbPathList.add(info.getThumbnailsPath());
            }

            if (mCallBack != null) {
                // Passes the live list after the removal, together with the removed item.
                mCallBack.deletePhotoSuccess(mPhotoInfoList, info);
            }
        }
        else {
            if (mCallBack != null) {
                mCallBack.deletePhotoFail();
            }
        }

    }

    @Override
    public ArrayList<String> getDeleteThumbPathList() {
        // Returns null rather than an empty list when nothing was deleted.
        if (mDeleteThumbPathList != null && mDeleteThumbPathList.size() > 0) {
            return mDeleteThumbPathList;
        }
        return null;
    }

    public ArrayList<PhotoInfo> getmPhotoInfoList() {
        return mPhotoInfoList;
    }

    /**
     * Later index lookups, deletions and scans all work on whichever list was set here.
     */
    public void setmPhotoInfoList(ArrayList<PhotoInfo> mPhotoInfoList) {
        this.mPhotoInfoList = mPhotoInfoList;
    }

}

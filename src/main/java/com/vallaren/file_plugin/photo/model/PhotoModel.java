/*
 * Scans the picture directory on the thread pool and reports photos one day at a time for a
 * grouped view. Each day folder that yields photos produces a PhotoListItem, sent with
 * GET_SAME_DAY_PHOTO_SUCCESS in newest-first folder order, and its photos are also appended to
 * mPhotoList. GET_NO_DATE_FILE is sent only when the scan adds no photo. The two delete methods
 * run on the pool and report what they removed with DELETE_PHOTO_LIST_SUCCESS. getItemIndex finds
 * a photo's position in the combined list by its thumbnail path.
 */
package com.vallaren.file_plugin.photo.model;

import android.content.Context;
import android.text.TextUtils;

import com.vallaren.file_plugin.photo.bean.PhotoConstant;
import com.vallaren.file_plugin.photo.bean.PhotoInfo;
import com.vallaren.file_plugin.photo.bean.PhotoListItem;
import com.vallaren.file_plugin.photo.model.intf.IPhotoModel;
import com.vallaren.file_plugin.photo.model.intf.IPhotoModelCallBack;
import com.vallaren.file_plugin.utils.DateUtil;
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

/**
 * 照片Model
 *
 */
public class PhotoModel implements IPhotoModel {

    private static final String TAG = "PhotoModel";

    private Context mContext = null;

    private IPhotoModelCallBack mCallBack = null;

    /**
     * All photos of the scan in folder order. It is filled on a pool thread and read or changed by
     * getItemIndex and the delete methods.
     */
    private ArrayList<PhotoInfo> mPhotoList = null;

    public PhotoModel(Context context, IPhotoModelCallBack callback) {
        mContext = context;
        mCallBack = callback;
        mPhotoList = new ArrayList<PhotoInfo>();
    }

    @Override
    public void startLoadPhotos() {
        ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
            @Override
            public void run() {
                // When this path is null, nothing is reported.
                String picDirPath = FileUtil.getPictureDirPath();
                if (picDirPath != null) {
                    loadDateImagesList(picDirPath);
                }
            }
        });
    }

    @Override
    public int getItemIndex(PhotoInfo info) {
        int result = 0;

        if (info != null && mPhotoList != null && mPhotoList.size() > 0) {
            for (int index = 0; index < mPhotoList.size(); ++index) {
                if (info.getThumbnailsPath().equalsIgnoreCase(mPhotoList.get(index).getThumbnailsPath())) {
                    result = index;

                    break;
                }
            }
        }

        return result;
    }

    @Override
    public void deletePhotoList(final ArrayList<PhotoInfo> selectList) {
        // A null or empty selection submits nothing, so no callback fires.
        if (selectList != null && selectList.size() > 0) {
            ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
                @Override
                public void run() {
                    boolean ret;
                    ArrayList<PhotoInfo> deletedList = new ArrayList<>();

                    // Each selected item goes into deletedList even when deleting its files
                    // failed, because failures are only logged.
                    for (final PhotoInfo info : selectList) {
                        ret = FileUtil.deleteFile(info.getBigImagePath());
                        if (!ret) {
                            CLog.d(TAG, "deletePhotoList()::delete" + info.getBigImagePath() + " big image fail");
                        }

                        ret = FileUtil.deleteFile(info.getThumbnailsPath());
                        if (!ret) {
                            CLog.d(TAG, "deletePhotoList()::delete" + info.getThumbnailsPath() + " thumb image fail");
                        }

                        deletedList.add(info);

                        if (mPhotoList != null && mPhotoList.size() > 0) {
                            // PhotoInfo does not override equals, so this removes only the same
                            // object instance. A copy, such as one rebuilt from a Parcel, stays in
                            // mPhotoList.
                            mPhotoList.remove(info);
                        }
                    }

                    if (mCallBack != null) {
                        mCallBack.callback(PhotoConstant.DELETE_PHOTO_LIST_SUCCESS, deletedList);
                    }
                }
            });
        }
    }

    @Override
    public void deleteByThumbPath(final ArrayList<String> thumPathList) {
        if (thumPathList != null && thumPathList.size() > 0) {
            ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
                @Override
                public void run() {
                    ArrayList<PhotoInfo> deletedList = new ArrayList<>();

                    if (mPhotoList != null && mPhotoList.size() > 0) {
                        for (String thumbPath : thumPathList) {
                            for (Iterator<PhotoInfo> iterator = mPhotoList.iterator(); iterator.hasNext();) {
                                PhotoInfo info = iterator.next();
                                if (thumbPath.equalsIgnoreCase(info.getThumbnailsPath())) {
                                    // Removing through the iterator keeps the loop over mPhotoList
                                    // valid while entries are dropped.
                                    iterator.remove();
                                    deletedList.add(info);
                                    break;
                                }
                            }
                        }
                    }

                    if (mCallBack != null) {
                        mCallBack.callback(PhotoConstant.DELETE_PHOTO_LIST_SUCCESS, deletedList);
                    }
                }
            });
        }
    }

    private void loadDateImagesList(String rootPath) {
        // Clears the combined list so a rescan does not duplicate entries.
        if (mPhotoList != null) {
            mPhotoList.clear();
        }

        File photoDirFiles = new File(rootPath);
        // listFiles returns null when rootPath is not a readable directory. That case reaches the
        // final else and sends GET_NO_DATE_FILE.
        File[] datefiles = photoDirFiles.listFiles();

        PhotoInfo photoInfo = null;

        // Day folders are sorted newest first by numeric name. Non-numeric names sort after all
        // numeric names.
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
                            // A numeric name beats a non-numeric one. For names "5" and "x", the
                            // result is -1, so "5" sorts first.
                            return lhsTime == null ? (rhsTime == null ? 0 : 1) : -1;
                        }
                        // Arguments are reversed for descending order, so folder "7" sorts before
                        // "5".
                        return Long.compare(rhsTime, lhsTime);
                    } catch (NumberFormatException e) {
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
                        // A day folder needs a non-empty thumbnails folder and a non-empty
                        // originals folder. Failing either test deletes the whole day folder,
                        // including whatever the other subfolder holds.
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

                        ArrayList<PhotoInfo> oneDayList = new ArrayList<>();
                        oneDayList.clear();

                        String tempStr;

                        // Only the thumbnails are listed. Each full-size path is derived from its
                        // thumbnail path and is not checked for existence.
                        for (int j = 0; j < thumFiles.length; ++j) {
                            photoInfo = new PhotoInfo();

                            File tempFile = thumFiles[j];
                            if (tempFile != null) {
                                tempStr = tempFile.getAbsolutePath();

                                if ((!TextUtils.isEmpty(tempStr))) {
                                    String imageName = getImagesName(tempStr);

                                    // 判断文件名是否符合相应的格式
                                    if ((!TextUtils.isEmpty(imageName)) && FileNameUtil.isNameConfToRl(imageName)) {
                                        photoInfo.setThumbnailsPath(tempStr);
                                        photoInfo.setBigImagePath(getBigImagePath(tempStr));
                                        photoInfo.setName(imageName);
                                        photoInfo.setDay(iterFile.getName());
                                        oneDayList.add(photoInfo);
                                    }
                                }
                            }
                        }

                        // A folder whose thumbnails all fail the name check produces no item and
                        // no callback, and it is not deleted.
                        if (oneDayList.size() != 0) {
                            // Sorts the day by the number after the last underscore in each file
                            // name, largest first, before the day is added and reported.
                            Collections.sort(oneDayList, new PhotoInfo());
                            mPhotoList.addAll(oneDayList);

                            // 回调成功
                            PhotoListItem item = new PhotoListItem();
                            // setPhotoList copies the elements, so the item owns its own list. It
                            // still shares the same PhotoInfo objects with mPhotoList.
                            item.setPhotoList(oneDayList);
                            // DateUtil turns the folder name into the display date and weekday
                            // strings.
                            item.setDate(DateUtil.getDate(mContext, iterFile.getName()));
                            item.setWeek(DateUtil.getWeek(mContext, iterFile.getName()));

                            if (mCallBack != null) {
                                // Fires once per day while the scan is still running, so the
                                // receiver gets days one by one, newest first.
                                mCallBack.callback(PhotoConstant.GET_SAME_DAY_PHOTO_SUCCESS, item);
                            }
                        }
                    }
                }
            }


            // When at least one photo was added, nothing more is sent after the last day.
            if ((mPhotoList != null && mPhotoList.size() > 0)) {
            } else if (mCallBack != null) {
                mCallBack.callback(PhotoConstant.GET_NO_DATE_FILE, "");
            }
        } else if (mCallBack != null) {
            mCallBack.callback(PhotoConstant.GET_NO_DATE_FILE, "");
        }
    }

    private static Long parseDirName(String name) {
        try {
            return Long.parseLong(name);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * String.replace swaps every literal "/thumbnails/" in the path, not just the one before the
     * file name.
     */
    private String getBigImagePath(String thumpPath) {
        return thumpPath.replace("/thumbnails/", "/originals/");
    }

    /**
     * Returns null for an empty path. Otherwise returns the file name without its extension, for
     * example "a_12" from ".../a_12.jpg". Returns null if the name has no dot.
     */
    private String getImagesName(String imagesThumbnailPath) {
        if (TextUtils.isEmpty(imagesThumbnailPath)) {
            return null;
        }

        String temp = imagesThumbnailPath.substring(imagesThumbnailPath.lastIndexOf("/") + 1,
                imagesThumbnailPath.length());

        int dotIndex = temp.lastIndexOf(".");
        if (dotIndex < 0) {
            return null;
        }

        return temp.substring(0, dotIndex).trim();
    }

    public ArrayList<PhotoInfo> getmPhotoList() {
        return mPhotoList;
    }

    public void setmPhotoList(ArrayList<PhotoInfo> mPhotoList) {
        // Later scans, lookups and deletions all use whichever list is set here.
        this.mPhotoList = mPhotoList;
    }
}

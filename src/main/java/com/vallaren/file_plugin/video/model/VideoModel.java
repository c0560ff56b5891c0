/*
 * Builds and maintains an in-memory list of video entries from a root directory of numerically
 * named folders, doing the loading and deleting on a thread pool and reporting results through the
 * callback. Loading scans folders in descending numeric order. Each folder that passes the date
 * check must hold non-empty thumbnails, originals and videoFiles subfolders, or it is deleted
 * recursively. Each thumbnail becomes one VideoInfo whose original and video paths are derived by
 * rewriting the thumbnail path. Each folder's entries are sorted, appended to mVideoInfoList and
 * sent as one VideoListItem. The delete methods and getItemIndex work on that same shared list.
 */
package com.vallaren.file_plugin.video.model;

import android.content.Context;
import android.text.TextUtils;

import com.vallaren.file_plugin.utils.DateUtil;
import com.vallaren.file_plugin.utils.FileNameUtil;
import com.vallaren.file_plugin.utils.FileUtil;
import com.vallaren.file_plugin.utils.ThreadPoolUtil;
import com.vallaren.file_plugin.video.bean.VideoConstant;
import com.vallaren.file_plugin.video.bean.VideoInfo;
import com.vallaren.file_plugin.video.bean.VideoListItem;
import com.vallaren.file_plugin.video.model.intf.IVideoModel;
import com.vallaren.file_plugin.video.model.intf.IVideoModelCallBack;
import com.kilo.ecs.CLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class VideoModel implements IVideoModel{
    private static final String TAG = "VideoModel";
    private IVideoModelCallBack mCallBack; // 回调引用
    /**
     * Flat cache of every loaded entry: folders in descending numeric order, and within each
     * folder the order set by VideoInfo's comparator. The positions returned by getItemIndex refer
     * to this order.
     */
    private ArrayList<VideoInfo> mVideoInfoList = new ArrayList<VideoInfo>();
    private Context mContext;

    public VideoModel(Context context, IVideoModelCallBack callBack){
        mCallBack = callBack;
        mContext = context;
    }

    /**
     * Returns at once, because the scan runs as a pool task. Results therefore reach the callback
     * on a pool thread, not on the caller's thread.
     */
    @Override
    public void startLoadVideoThums() {
        ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
            @Override
            public void run() {
                String videoDirPath = FileUtil.getVideoDirPath();
                // When there is no video directory, nothing is loaded and no callback fires at
                // all, not even GET_NO_DATE_FILE.
                if(videoDirPath != null){
                    loadVideoThumList(videoDirPath);
                }
            }
        });
    }

    /**
     * Scans the cache in order and compares thumbnail paths without regard to case. The first
     * match wins. A null argument, an empty cache and no match all return 0, the same value as a
     * match in the first slot.
     */
    @Override
    public int getItemIndex(VideoInfo videoInfo) {
        int index = 0;
        if(videoInfo == null
                || mVideoInfoList == null
                || mVideoInfoList.size() <= 0){
            return index;
        }
        for(int i = 0; i < mVideoInfoList.size(); i++) {
            if(videoInfo.getThumbPath().
                    equalsIgnoreCase(mVideoInfoList.get(i).getThumbPath())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * For each selected entry, deletes its original, thumbnail and video files one after another.
     * A failed delete is only logged. The entry is still dropped from the cache and still
     * reported, so the result lists every input entry, whatever happened on disk.
     */
    @Override
    public void deleteVideoList(final ArrayList<VideoInfo> selectList) {
        if(selectList != null && selectList.size() > 0) {
            ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
                @Override
                public void run() {
                    ArrayList<VideoInfo> delList = new ArrayList<>();
                    boolean deleteRet;
                    // 循环删除
                    for (VideoInfo videoInfo: selectList) {
                        deleteRet = FileUtil.deleteFile(videoInfo.getOriginalPath());
                        if(!deleteRet) {
                            CLog.d(TAG, "deleteVideoList()::delete"
                                    +videoInfo.getOriginalPath() + " big image fail");
                        }
                        deleteRet = FileUtil.deleteFile(videoInfo.getThumbPath());
                        if(!deleteRet) {
                            CLog.d(TAG, "deleteVideoList()::delete" +
                                    videoInfo.getThumbPath() + " thumb image fail");
                        }
                        deleteRet = FileUtil.deleteFile(videoInfo.getVideoPath());
                        if(!deleteRet) {
                            CLog.d(TAG, "deleteVideoList()::delete" +
                                    videoInfo.getVideoPath() + " video fail");
                        }

                        delList.add(videoInfo);
                        if(mVideoInfoList != null && mVideoInfoList.size() > 0) {
                            // Removal relies on VideoInfo's equals. An entry that is not in the
                            // cache leaves the list unchanged.
                            mVideoInfoList.remove(videoInfo);
                        }
                    }
                    // 回调
                    if(mCallBack != null) {
                        mCallBack.callback(VideoConstant.DELETE_VIDEO_LIST_SUCCESS, delList);
                    }
                }
            });
        }
    }

    /**
     * Removes cache entries only and touches no files. For each requested path, only the first
     * entry with that thumbnail path (ignoring case) is removed. A path that appears twice in the
     * cache needs two requests to remove both entries.
     */
    @Override
    public void deleteByThumbPath(final ArrayList<String> thumPathList) {
        if(thumPathList != null && thumPathList.size() > 0) {
            ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
                @Override
                public void run() {
                    ArrayList<VideoInfo> delList = new ArrayList<>();
                    if(mVideoInfoList != null && mVideoInfoList.size() > 0) {
                        for (String thumPath: thumPathList) {
                            Iterator<VideoInfo> it = mVideoInfoList.iterator();
                            while (it.hasNext()) {
                                VideoInfo next = it.next();
                                if(thumPath.equalsIgnoreCase(next.getThumbPath())) {
                                    // Removing through the iterator keeps the ongoing iteration
                                    // valid. Calling mVideoInfoList.remove inside this loop would
                                    // throw ConcurrentModificationException.
                                    it.remove();
                                    delList.add(next);
                                    break;
                                }
                            }
                        }
                    }
                    // 回调
                    if(mCallBack != null) {
                        // Fires even when nothing matched, in which case it sends an empty list.
                        mCallBack.callback(VideoConstant.DELETE_VIDEO_LIST_SUCCESS, delList);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the cache from scratch. Each valid date folder produces its own callback as soon as
     * it is built. One final callback follows only when nothing was loaded.
     */
    private void loadVideoThumList(String videoDirPath) {
        if(mVideoInfoList != null) {
            // Clearing first means a reload replaces the earlier entries instead of adding to
            // them.
            mVideoInfoList.clear();
        }
        File videoDir = new File(videoDirPath);
        // 文件夹里面的文件
        File[] fileDir = videoDir.listFiles();
        if(fileDir != null && fileDir.length > 0) {
            // Orders folders by their numeric names, largest first. For example, names 12 and 15
            // give 15 before 12. Names that are not numbers sort after all numeric names.
            Arrays.sort(fileDir, new Comparator<File>() {
                @Override
                public int compare(File lFile, File rFile) {
                    String lfileName = null;
                    String rfileName = null;
                    if (lFile != null){
                        lfileName = lFile.getName();
                    }
                    if (rFile != null){
                        rfileName = rFile.getName();
                    }

                    // 按文件名数值倒序
                    try{
                        //将文件名转化成long
                        Long lLong = parseDirName(lfileName);
                        Long rLong = parseDirName(rfileName);
                        if (lLong == null || rLong == null) {
                            // A non-numeric name sorts after a numeric one. For example, left
                            // "abc" and right "15" gives 1, so "abc" goes after "15". Two
                            // non-numeric names compare equal.
                            return lLong == null ? (rLong == null ? 0 : 1) : -1;
                        }
                        // Comparing right against left reverses the natural order. For left 12 and
                        // right 15 it returns 1, so 15 comes first.
                        return rLong > lLong ? 1 : (rLong < lLong ? -1 : 0);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return 0;

                }
            });
            // 转成List集合
            List<File> fileList = Arrays.asList(fileDir);
            ArrayList<VideoListItem> listItems = new ArrayList<>();

            for (File temp : fileList) {
                if(temp != null) {
                    CLog.d(TAG, "loadDateImagesList::file.getName = " + temp.getName());
                    // Folders that fail the date check are skipped but never deleted. Only date
                    // folders are subject to the cleanup below.
                    boolean isValidDate = FileNameUtil.isValidDate(temp.getName());
                    CLog.d(TAG, "loadDateImagesList::isValidDate = " + isValidDate);
                    if (isValidDate) {
                        // 缩略图、原图、视频目录缺失或为空时删除该日期目录
                        File thumbFiles = new File(temp.getAbsolutePath() + "/thumbnails");
                        if(thumbFiles == null || !thumbFiles.exists()){
                            FileUtil.recursionDeleteDir(temp);
                            continue;
                        }
                        // listFiles gives null when the path is not a readable directory, so that
                        // case is handled the same as an empty folder.
                        File[] thumFileDir = thumbFiles.listFiles();
                        if(thumFileDir == null || thumFileDir.length <= 0) {
                            FileUtil.recursionDeleteDir(temp);
                            continue;
                        }

                        File originFiles = new File(temp.getAbsolutePath() + "/originals");
                        if(originFiles == null || !originFiles.exists()){
                            FileUtil.recursionDeleteDir(temp);
                            continue;
                        }
                        File[] originFileDir = originFiles.listFiles();
                        if(originFileDir == null || originFileDir.length <= 0) {
                            FileUtil.recursionDeleteDir(temp);
                            continue;
                        }

                        File videoFiles = new File(temp.getAbsolutePath() + "/videoFiles");
                        if(videoFiles == null || !videoFiles.exists()){
                            FileUtil.recursionDeleteDir(temp);
                            continue;
                        }
                        File[] videoFileDir = videoFiles.listFiles();
                        if(videoFileDir == null || videoFileDir.length <= 0) {
                            FileUtil.recursionDeleteDir(temp);
                            continue;
                        }

                        // 同一个时间段的图像集合
                        ArrayList<VideoInfo> timeList = new ArrayList<>();
                        timeList.clear();
                        // One candidate entry per thumbnail file. A file is dropped when it is
                        // null, when its name has no extension, or when its name fails
                        // isNameConfToRl. The original and video paths are derived from the
                        // thumbnail path, and those files are not checked for existence.
                        for (int i = 0; i < thumFileDir.length ; i++) {
                            VideoInfo videoItem = new VideoInfo();

                            File file = thumFileDir[i];
                            if(file != null) {
                                String thumPath = file.getAbsolutePath();
                                if(!TextUtils.isEmpty(thumPath)) {
                                    String name = getVideoName(thumPath);
                                    if(!TextUtils.isEmpty(name)
                                            && FileNameUtil.isNameConfToRl(name)) {
                                        videoItem.setThumbPath(thumPath);
                                        videoItem.setOriginalPath(getOriginalPath(thumPath));
                                        videoItem.setVideoPath(getVideoPath(thumPath));
                                        videoItem.setVideoName(name);
                                        // The time is the part of the name after its last
                                        // underscore.
                                        videoItem.setVideoTime(getVideoTime(name));
                                        videoItem.setDateTime(temp.getName());
                                        // The size is read from the derived video path, so it
                                        // depends on the video file matching the thumbnail name.
                                        videoItem.setVideoSize(FileUtil.getAutoFileOrFilesSize(getVideoPath(thumPath)));
                                    }else{
                                        continue;
                                    }
                                }else{
                                    continue;
                                }
                            }else{
                                continue;
                            }
                            timeList.add(videoItem);
                        }
                        // A folder that passes the structure checks but yields no valid thumbnail
                        // is skipped without being deleted, and produces no callback.
                        if(timeList.size() == 0) {
                            continue;
                        }
                        // 图像正序
                        Collections.sort(timeList, new VideoInfo());
                        // 缓存数据
                        mVideoInfoList.addAll(timeList);
                        VideoListItem listItem = new VideoListItem();
                        listItem.setVideoList(timeList);
                        listItem.setDate(DateUtil.getDate(mContext, temp.getName()));
                        listItem.setWeek(DateUtil.getWeek(mContext, temp.getName()));
                        listItems.add(listItem);
                        // 回调
                        if(mCallBack != null) {
                            // One callback per kept folder, in descending folder order, so
                            // listeners receive results progressively instead of all at once.
                            mCallBack.callback(VideoConstant.GET_SAME_DAY_VIDEO_SUCCESS, listItem);
                        }
                    }
                }
            }
            // 回调
            if((mVideoInfoList == null || mVideoInfoList.size() <= 0)
                    && mCallBack != null) {
                mCallBack.callback(VideoConstant.GET_NO_DATE_FILE, "");
            }
        }else{
            // Reached when the root is empty, unreadable or not a directory.
            if(mCallBack != null) {
                mCallBack.callback(VideoConstant.GET_NO_DATE_FILE, "");
            }
        }
    }

    /**
     * Returns null instead of throwing. Long.parseLong throws NumberFormatException for null,
     * empty or non-numeric text, so the comparator can handle those names without a try block. For
     * example, "12" gives 12L and "x1" gives null.
     */
    private static Long parseDirName(String name) {
        try {
            return Long.parseLong(name);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * For example, "/d/20/thumbnails/a_3.jpeg" becomes "/d/20/originals/a_3.jpg". String.replace
     * changes every occurrence, and a thumbnail that does not end in ".jpeg" keeps its own
     * extension.
     */
    private String getOriginalPath(String thumPath) {
        String originalPath = thumPath;
        originalPath = originalPath.replace("/thumbnails/","/originals/");
        originalPath = originalPath.replace(".jpeg",".jpg");
        return originalPath;
    }

    /**
     * For example, "/d/20/thumbnails/a_3.jpeg" becomes "/d/20/videoFiles/a_3.mp4".
     */
    private String getVideoPath(String thumPath) {
        String videoPath = thumPath;
        videoPath = videoPath.replace("/thumbnails/","/videoFiles/");
        videoPath = videoPath.replace(".jpeg",".mp4");
        return videoPath;
    }

    private String getVideoName(String thumPath) {
        // Takes the file name between the last "/" and the last ".". For example,
        // ".../thumbnails/a_12.jpeg" gives "a_12". A name without a dot gives null.
        if (thumPath.lastIndexOf(".") <= thumPath.lastIndexOf("/")) {
            return null;
        }
        return thumPath.substring(thumPath.lastIndexOf("/") + 1,
                thumPath.lastIndexOf("."));
    }

    /**
     * For example, "a_12" gives "12". With no underscore, lastIndexOf returns -1, so the whole
     * name is returned.
     */
    private String getVideoTime(String name) {
        return name.substring(name.lastIndexOf("_") + 1);
    }

    /**
     * Returns the live cache that pool tasks clear and fill, not a copy.
     */
    public ArrayList<VideoInfo> getmVideoList() {
        return mVideoInfoList;
    }

    /**
     * Replaces the cache object itself. Later loads and deletes then work on the list passed in
     * here.
     */
    public void setmVideoList(ArrayList<VideoInfo> mVideoList) {
        this.mVideoInfoList = mVideoList;
    }
}

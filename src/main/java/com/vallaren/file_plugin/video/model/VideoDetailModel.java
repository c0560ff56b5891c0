/*
 * Loads the video catalogue on a thread-pool task. It scans each folder in FileUtil's video
 * directory, newest numeric name first, and turns every well-named thumbnail into a VideoInfo
 * whose original and video paths are derived from the thumbnail path. Any folder entry lacking a
 * non-empty thumbnails, originals or videoFiles subfolder is passed to
 * FileUtil.recursionDeleteDir. The results reach the caller only through
 * IVideoDetailModelCallBack. The index lookups and deleteVideo all read the same mVideoInfoList,
 * so they only see entries once a load has filled it.
 */
package com.vallaren.file_plugin.video.model;

import android.content.Context;
import android.text.TextUtils;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.utils.FileNameUtil;
import com.vallaren.file_plugin.utils.FileUtil;
import com.vallaren.file_plugin.utils.ThreadPoolUtil;
import com.vallaren.file_plugin.video.bean.VideoConstant;
import com.vallaren.file_plugin.video.bean.VideoInfo;
import com.vallaren.file_plugin.video.model.intf.IVideoDetailModel;
import com.vallaren.file_plugin.video.model.intf.IVideoDetailModelCallBack;
import com.kilo.ecs.CLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class VideoDetailModel implements IVideoDetailModel {
    private final static String TAG = "VideoDetailModel";
    private Context mContext = null;
    private IVideoDetailModelCallBack mCallBack = null;
    /**
     * Holds every loaded entry as one flat list. Folders appear newest first, and within a folder
     * entries follow the VideoInfo comparator. The index arguments of the public methods point
     * into this list.
     */
    private ArrayList<VideoInfo> mVideoInfoList = new ArrayList<VideoInfo>();
    /**
     * Holds the thumbnail paths of entries deleted since the last load, and each load clears it.
     */
    private ArrayList<String> mDeleteThumbPathList = new ArrayList<>();

    public VideoDetailModel(Context context, IVideoDetailModelCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    @Override
    public void getVideoList() {
        // Returns at once. The scan and its callbacks run on the pool thread.
        ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
            @Override
            public void run() {
                loadVideoList();
            }
        });
    }

    /**
     * 加载所有缩略图
     */
    private void loadVideoList() {
        // Both lists are emptied before the scan, so a reload never mixes old and new entries or
        // reports stale deletions.
        if (null != mVideoInfoList) {
            mVideoInfoList.clear();
        }
        if (null != mDeleteThumbPathList) {
            mDeleteThumbPathList.clear();
        }
        String path = FileUtil.getVideoDirPath();
        // A null directory path ends the load without sending any callback.
        if (null != path) {
            File videoDirFile = new File(path);
            File[] videoFiles = videoDirFile.listFiles();
            if (null != videoFiles && videoFiles.length > 0) {
                // Date folders have numeric names and are sorted newest first. Names that do not
                // parse sort after all numeric names.
                Arrays.sort(videoFiles, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        String fname1 = null;
                        String fname2 = null;
                        int ret = 0;
                        if (null != f1) {
                            fname1 = f1.getName();
                        }
                        if (null != f2) {
                            fname2 = f2.getName();
                        }
                        try {
                            Long fnamel1 = parseDirName(fname1);
                            Long fnamel2 = parseDirName(fname2);
                            // A name that does not parse sorts after a numeric one. For example,
                            // f1 "abc" and f2 "7" returns 1, and two such names return 0.
                            if (fnamel1 == null || fnamel2 == null) {
                                return fnamel1 == null ? (fnamel2 == null ? 0 : 1) : -1;
                            }
                            // For example, f1 "5" and f2 "7" gives Long.compare(7, 5) = 1, so "7"
                            // comes first.
                            ret = Long.compare(fnamel2, fnamel1);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return ret;
                    }
                });
                // Only non-emptiness of originals and videoFiles is checked. The paired paths for
                // each thumbnail are derived from its name, and their files are not checked.
                for (File file : Arrays.asList(videoFiles)) {
                    if (null != file) {
                        //缩略图
                        File thumFile = new File(file.getAbsolutePath() + "/thumbnails");
                        if (null != thumFile && thumFile.exists()) {
                            File[] thumFiles = thumFile.listFiles();
                            if (null != thumFiles && thumFiles.length > 0) {
                                //大图
                                File originFile = new File(file.getAbsolutePath() + "/originals");
                                if (null != originFile && originFile.exists()) {
                                    File[] originFiles = originFile.listFiles();
                                    if (null != originFiles && originFiles.length > 0) {
                                        //视频
                                        File videoFile = new File(file.getAbsolutePath() + "/videoFiles");
                                        if (null != videoFile && videoFile.exists()) {
                                            File[] videoFiles1 = videoFile.listFiles();
                                            if (null != videoFiles1 && videoFiles1.length > 0) {
                                                ArrayList<VideoInfo> tempList = new ArrayList<VideoInfo>();
                                                tempList.clear();
                                                for (int i = 0; i < thumFiles.length; i++) {
                                                    VideoInfo info = new VideoInfo();
                                                    File tempfile = thumFiles[i];
                                                    if (null != tempfile) {
                                                        String tempStr = tempfile.getAbsolutePath();
                                                        if (!TextUtils.isEmpty(tempStr)) {
                                                            //需要校验命名规范
                                                            String videoName = getVideoName(tempStr);
                                                            // A thumbnail whose name is empty or fails
                                                            // FileNameUtil.isNameConfToRl is skipped and gets no
                                                            // entry.
                                                            if (!TextUtils.isEmpty(videoName) && FileNameUtil.isNameConfToRl(videoName)) {
                                                                CLog.d(TAG, "tempStr is " + tempStr);
                                                                info.setThumbPath(tempStr);
                                                                info.setOriginalPath(getOriginalPath(tempStr));
                                                                info.setVideoPath(getVideoPath(tempStr));
                                                                info.setVideoName(videoName);
                                                                // getVideoTime needs a name of at least 17
                                                                // characters, and a shorter one throws
                                                                // StringIndexOutOfBoundsException.
                                                                info.setVideoTime(getVideoTime(videoName));
                                                                // DateTime stores the folder's name and is not
                                                                // parsed from the video name.
                                                                info.setDateTime(file.getName());
                                                                info.setVideoSize(FileUtil.getAutoFileOrFilesSize(getVideoPath(tempStr)));
                                                                tempList.add(info);
                                                            }
                                                        }
                                                    }
                                                }
                                                if (tempList.size() != 0) {
                                                    // A fresh VideoInfo is used only as the comparator.
                                                    // Sorting happens per folder before the entries are
                                                    // appended, so the folder order set above is kept.
                                                    VideoInfo f = new VideoInfo();
                                                    Collections.sort(tempList, f);
                                                    mVideoInfoList.addAll(tempList);
                                                }
                                            } else {
                                                /*不存在视频直接删除本地缓存文件*/
                                                FileUtil.recursionDeleteDir(file);
                                            }
                                        } else {
                                        /*不存在视频直接删除本地缓存文件*/
                                            FileUtil.recursionDeleteDir(file);
                                        }
                                    } else {
                                    /*不存在大图直接删除本地缓存文件*/
                                        FileUtil.recursionDeleteDir(file);
                                    }
                                } else {
                                /*不存在大图直接删除本地缓存文件*/
                                    FileUtil.recursionDeleteDir(file);
                                }
                            } else {
                            /*不存在缩略图直接删除本地缓存文件*/
                                FileUtil.recursionDeleteDir(file);
                            }
                        } else {
                         /*不存在缩略图直接删除本地缓存文件*/
                            FileUtil.recursionDeleteDir(file);
                        }
                    }
                }
                // The callback receives the model's own list object on the pool thread, so a later
                // deleteVideo changes the list the receiver holds.
                if (null != mCallBack) {
                    if (mVideoInfoList != null && mVideoInfoList.size() > 0) {
                        mCallBack.callback(VideoConstant.GET_ORIGINAL_VIDEO_LIST_SUCCESS, mVideoInfoList);
                    }else {
                        // A directory that has folders but yields no valid entry reports the same
                        // code as an empty directory.
                        mCallBack.callback(VideoConstant.GET_NO_VIDEO_SUCCESS, "");
                    }
                }
            } else {
                if (null != mCallBack) {
                    mCallBack.callback(VideoConstant.GET_NO_VIDEO_SUCCESS, "");
                }
            }
        }
    }

    @Override
    public String getCurrentVideoName(int index) {
        String currentVideoName = "";
        if (null == mVideoInfoList) {
            return currentVideoName;
        }
        // Valid indexes run from 0 to size - 1. For example, with 3 entries, index 3 fails the
        // check (3 < 4) and gives "".
        if (mVideoInfoList.size() < (index + 1) || index < 0) {
            return currentVideoName;
        }
        if (null == mVideoInfoList.get(index)) {
            return currentVideoName;
        }
        // The result is the entry's name followed by the video_suffix string resource.
        currentVideoName = mVideoInfoList.get(index).getVideoName() + mContext.getString(R.string.video_suffix);
        return currentVideoName;
    }

    @Override
    public String getCurrentCameraName(int index) {
        String cameraName = "";
        if (null == mVideoInfoList) {
            return cameraName;
        }
        if (mVideoInfoList.size() < (index + 1) || index < 0) {
            return cameraName;
        }
        if (null == mVideoInfoList.get(index)) {
            return cameraName;
        }
        String videoName = mVideoInfoList.get(index).getVideoName();
        if (TextUtils.isEmpty(videoName)) {
            return cameraName;
        }
        // The camera name is everything before the last "_", so "front_12" gives "front". A name
        // without "_" makes substring throw.
        cameraName = videoName.substring(0, videoName.lastIndexOf("_"));
        return cameraName;
    }

    /*删除视频*/
    @Override
    public void deleteVideo(int index) {
        if (null != mVideoInfoList && mVideoInfoList.size() > 0) {
            // Only the upper bound is checked here. An empty list or an index past the end reports
            // deleteVideoFail.
            if (index <= mVideoInfoList.size() - 1) {
                VideoInfo vInfo = mVideoInfoList.get(index);
                // Each of the three files is deleted on its own attempt. A failure is only logged,
                // and the entry is still removed and reported as deleted.
                boolean deleteRet = FileUtil.deleteFile(vInfo.getOriginalPath());
                if (!deleteRet) {
                    CLog.d("VideoDetailModel", "deleteVideo()::delete" + vInfo.getOriginalPath() + " big image fail");
                }
                deleteRet = FileUtil.deleteFile(vInfo.getThumbPath());
                if (!deleteRet) {
                    CLog.d("VideoDetailModel", "deleteVideo()::delete" + vInfo.getThumbPath() + " thumb image fail");
                }
                deleteRet = FileUtil.deleteFile(vInfo.getVideoPath());
                if (!deleteRet) {
                    CLog.d("VideoDetailModel", "deleteVideo()::delete" + vInfo.getVideoPath() + " video fail");
                }
                // VideoInfo does not override equals, so this removes exactly the entry fetched
                // above.
                mVideoInfoList.remove(vInfo);
                if (null != mDeleteThumbPathList) {
                    mDeleteThumbPathList.add(vInfo.getThumbPath());
                }
                if (null != mCallBack) {
                    // The callback gets the updated list and the removed entry.
                    mCallBack.deleteVideoSuccess(mVideoInfoList, vInfo);
                }
            } else {
                if (null != mCallBack) {
                    mCallBack.deleteVideoFail();
                }
            }
        } else {
            if (null != mCallBack) {
                mCallBack.deleteVideoFail();
            }
        }
    }

    @Override
    public ArrayList<String> getDeleteThumbPathList() {
        // Returns the live list, or null instead of an empty list when nothing has been deleted
        // since the last load.
        if (null != mDeleteThumbPathList && mDeleteThumbPathList.size() > 0) {
            return mDeleteThumbPathList;
        }
        return null;
    }

    /**
     * For example, "/d/thumbnails/a.jpeg" becomes "/d/originals/a.jpg". replace changes every
     * occurrence in the path.
     */
    private String getOriginalPath(String thumPath) {
        String originalPath = thumPath;
        originalPath = originalPath.replace("/thumbnails/", "/originals/");
        originalPath = originalPath.replace(".jpeg", ".jpg");
        return originalPath;
    }

    /**
     * For example, "/d/thumbnails/a.jpeg" becomes "/d/videoFiles/a.mp4".
     */
    private String getVideoPath(String thumPath) {
        String videoPath = thumPath;
        videoPath = videoPath.replace("/thumbnails/", "/videoFiles/");
        videoPath = videoPath.replace(".jpeg", ".mp4");
        return videoPath;
    }

    /**
     * Returns null for a null or non-numeric name, so the folder comparator can order such names
     * without an exception.
     */
    private static Long parseDirName(String name) {
        try {
            return Long.parseLong(name);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Gives the base file name without its extension. For example, ".../thumbnails/x.jpeg" gives
     * "x". A name without a dot gives null.
     */
    private String getVideoName(String thumPath) {
        String videoName = thumPath;
        // A dot that appears only in a folder name also counts as no extension. For example,
        // "/a.b/c" has its dot at index 2, before its last slash at 4, so it gives null.
        if (videoName.lastIndexOf(".") <= videoName.lastIndexOf("/")) {
            return null;
        }
        videoName = videoName.substring(videoName.lastIndexOf("/") + 1, videoName.lastIndexOf("."));
        return videoName;
    }

    /**
     * The first eight characters are split 4, 2 and 2 with 年, 月 and 日 after each part, so
     * "12345678x" gives "1234年56月78日". A shorter name throws.
     */
    private String getDateTime(String videoName) {
        return videoName.substring(0, 4) + "年" + videoName.substring(4, 6) + "月" + videoName.substring(6, 8) + "日";
    }

    private String getVideoTime(String videoName) {
        // Returns the first 17 characters of the name.
        return videoName.substring(0, 17);
    }


    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<VideoInfo> getmVideoList() {
        return mVideoInfoList;
    }

    /**
     * The given list becomes the one that the index methods and deleteVideo use. The next load
     * clears it in place.
     */
    public void setmVideoList(ArrayList<VideoInfo> mVideoList) {
        this.mVideoInfoList = mVideoList;
    }
}

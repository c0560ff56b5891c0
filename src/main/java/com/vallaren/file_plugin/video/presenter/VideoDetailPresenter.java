/*
 * Mediates between the video detail view and two models: VideoDetailModel for the list, names and
 * deletion, and VideoPlayModel for playback. The presenter holds the selected index and passes it
 * to every name, camera and delete request, so the index has to be set before those calls. As the
 * callback target of both models, it forwards list, delete and playback events to the view. Player
 * failures are turned into user messages by getErrorString from the player's error code.
 */
package com.vallaren.file_plugin.video.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.vallaren.file_plugin.R;
import com.vallaren.file_plugin.utils.ImageUtil;
import com.vallaren.file_plugin.video.bean.VideoConstant;
import com.vallaren.file_plugin.video.bean.VideoInfo;
import com.vallaren.file_plugin.video.bean.VideoPlayState;
import com.vallaren.file_plugin.video.bean.VideoSoundState;
import com.vallaren.file_plugin.video.model.VideoDetailModel;
import com.vallaren.file_plugin.video.model.VideoPlayModel;
import com.vallaren.file_plugin.video.model.intf.IVideoDetailModel;
import com.vallaren.file_plugin.video.model.intf.IVideoDetailModelCallBack;
import com.vallaren.file_plugin.video.model.intf.IVideoPlayCallBack;
import com.vallaren.file_plugin.video.model.intf.IVideoPlayModel;
import com.vallaren.file_plugin.video.view.intf.IVideoDetailView;

import java.util.ArrayList;
import java.util.Locale;

public class VideoDetailPresenter implements IVideoPlayCallBack, IVideoDetailModelCallBack {
    private IVideoDetailView mIView = null;
    private Context mContext = null;
    private IVideoDetailModel mModel = null;
    /**
     * Index into the list the model loaded. It starts at 0, changes only through
     * setCurrentPosition, and is not checked against the list size here.
     */
    private int mCurrentIndexPosition = 0;

    private IVideoPlayModel mVideoPlayModel = null;

    /**
     * Both models are built here with this presenter as their callback, so their results come back
     * through callback, deleteVideoSuccess, deleteVideoFail and the IVideoPlayCallBack methods.
     */
    public VideoDetailPresenter(Context context, IVideoDetailView IView) {
        this.mIView = IView;
        this.mContext = context;
        mModel = new VideoDetailModel(this.mContext, this);
        //创建视频播放模型
        mVideoPlayModel = new VideoPlayModel(this.mContext, this);
    }

    /**
     * 获取视频列表
     */
    public void getVideoList() {
        // Results do not return from this call; the list arrives later through callback with
        // GET_ORIGINAL_VIDEO_LIST_SUCCESS, or GET_NO_VIDEO_SUCCESS when there are none.
        if (mModel != null) {
            mModel.getVideoList();
        }
    }

    /**
     * 获取当前位置
     */
    public int getCurrentPosition() {
        return mCurrentIndexPosition;
    }

    /**
     * 设置当前位置
     */
    public void setCurrentPosition(int currentPosition) {
        this.mCurrentIndexPosition = currentPosition;
    }

    /**
     * 获取当前视频文件名
     */
    public String getCurrentVideoName() {
        // Yields an empty string, not null, when there is no model, so callers can display it
        // directly.
        return (mModel == null) ? "" : mModel.getCurrentVideoName(mCurrentIndexPosition);
    }

    /**
     * 获取当前视频摄像头名
     */
    private String getCurrentCameraName() {
        return (mModel == null) ? "" : mModel.getCurrentCameraName(mCurrentIndexPosition);
    }

    /**
     * 删除当前视频
     */
    public void deleteVideo() {
        // The outcome is reported through deleteVideoSuccess or deleteVideoFail, not by a return
        // value.
        if (mModel != null) {
            mModel.deleteVideo(mCurrentIndexPosition);
        }
    }

    /**
     * 获取视频文件时长
     */
    public String getTotalTime() {
        String totalTime;
        if (mVideoPlayModel == null) {
            // Without a player, the fixed default text from resources is shown instead of a
            // formatted duration.
            totalTime = this.mContext.getString(R.string.video_default_time);
        } else {
            // getFileTime is treated as seconds, since getFormatTime splits it by 3600 and 60.
            long time = mVideoPlayModel.getFileTime();
            totalTime = getFormatTime(time);
        }

        return totalTime;
    }

    /**
     * 格式化时间
     */
    private String getFormatTime(long time) {
        // Splits seconds into hours, minutes and seconds. For example, 3725 gives 1, 2 and 5 and
        // prints 01:02:05; hours are not capped, so 360000 prints 100:00:00.
        long hour = time / 3600;
        long temp = time % 3600;
        long minute = temp / 60;
        long second = temp % 60;
        // Locale.ENGLISH keeps ASCII digits whatever the device locale is.
        String strTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second);

        return strTime;
    }

    /**
     * 播放成功
     */
    @Override
    public void playSuccess() {
        // The success view is updated only here; startPlay itself reports only failures.
        if (mIView != null) {
            mIView.updateStartPlaySuccessView();
        }
    }

    /**
     * 播放结束
     */
    @Override
    public void playEnd() {
        if (mIView != null) {
            mIView.updatePlayEndView();
        }
    }

    /**
     * 更新播放时间和进度
     */
    @Override
    public void updatePlayedTimeAndProgress(int totalTime, float percent) {
        if (mIView != null && mVideoPlayModel != null) {
            //当前播放时间,以毫秒为单位
            int playTime = totalTime / 1000;
            String playTimeTxt = getFormatTime(playTime);
            mIView.updatePlayedTxt(playTimeTxt);
            // The percent is passed through unchanged; its scale is whatever the player reports.
            mIView.updateSeekBar(percent);
        }
    }

    /**
     * 创建SurfaceHolder资源
     */
    public void createSurfaceHolder(SurfaceHolder surfaceHolder) {
        // The surface must reach the player before startPlay, which renders onto it.
        if (mVideoPlayModel != null) {
            mVideoPlayModel.createSurfaceHolder(surfaceHolder);
        }
    }

    /**
     * 释放SurfaceHolder资源
     */
    public void destroySurfaceHolder() {
        if (mVideoPlayModel != null) {
            mVideoPlayModel.destroySurfaceHolder();
        }
    }

    /**
     * 开始播放
     */
    public void startPlay(VideoInfo videoInfo) {
        if (videoInfo != null) {
            // Only a false return is handled here; a null videoInfo is ignored without any view
            // update.
            boolean success = mVideoPlayModel.startPlay(videoInfo.getVideoPath());
            if (!success && mIView != null) {
                // The error code and description are read immediately after the failed call.
                mIView.updateStartPlayFailView(getErrorString(R.string.video_play_fail, mVideoPlayModel.getErrorCode(), mVideoPlayModel.getErrorDesc()));
            }
        }
    }

    /**
     * 获取播放时间
     */
    public void getPlayTime() {
        if (mVideoPlayModel != null) {
            // Returns nothing; any time it obtains comes back through updatePlayedTimeAndProgress.
            mVideoPlayModel.getPlayTime();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        if (mVideoPlayModel != null) {
            mVideoPlayModel.stopPlay();
        }
    }

    /**
     * 获取播放状态
     */
    public VideoPlayState getPlayState() {
        // Reports STOP when there is no player.
        return (mVideoPlayModel == null) ? VideoPlayState.STOP : mVideoPlayModel.getPlayState();
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        // Either outcome is shown on the view; on failure the message is built from the player's
        // error state read right after this call.
        boolean success = mVideoPlayModel.pausePlay();
        if (mIView != null) {
            if (success) {
                mIView.updatePauseSuccessView();
            } else {
                mIView.updatePauseFailView(getErrorString(R.string.video_pause_fail, mVideoPlayModel.getErrorCode(), mVideoPlayModel.getErrorDesc()));
            }
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        // Mirrors pausePlay, with the resume views and the resume failure prefix.
        boolean success = mVideoPlayModel.resumePlay();
        if (mIView != null) {
            if (success) {
                mIView.updateResumeSuccessView();
            } else {
                mIView.updateResumeFailView(getErrorString(R.string.video_resume_fail, mVideoPlayModel.getErrorCode(), mVideoPlayModel.getErrorDesc()));
            }
        }
    }

    /**
     * 获取声音状态
     */
    public VideoSoundState getSoundState() {
        // Reports sound OFF when there is no player.
        return (mVideoPlayModel == null) ? VideoSoundState.OFF : mVideoPlayModel.getSoundState();
    }

    /**
     * 打开声音
     */
    public void openSound() {
        // Same success or failure pattern as pausePlay, using the open-sound views.
        boolean success = mVideoPlayModel.openSound();
        if (mIView != null) {
            if (success) {
                mIView.updateOpenSoundSuccessView();
            } else {
                mIView.updateOpenSoundFailView(getErrorString(R.string.video_open_sound_fail, mVideoPlayModel.getErrorCode(), mVideoPlayModel.getErrorDesc()));
            }
        }
    }

    /**
     * 关闭声音
     */
    public void closeSound() {
        // Same pattern for closing sound, with its own failure prefix.
        boolean success = mVideoPlayModel.closeSound();
        if (mIView != null) {
            if (success) {
                mIView.updateCloseSoundSuccessView();
            } else {
                mIView.updateCloseSoundFailView(getErrorString(R.string.video_close_sound_fail, mVideoPlayModel.getErrorCode(), mVideoPlayModel.getErrorDesc()));
            }
        }
    }

    /**
     * 截屏
     */
    public void capture() {
        if (mVideoPlayModel != null) {
            // The camera name comes from the list model at the current index. TextUtils.isEmpty
            // below treats both null and "" as a failed capture.
            String picThumbPath = mVideoPlayModel.capture(getCurrentCameraName());
            if (mIView != null) {
                if (TextUtils.isEmpty(picThumbPath)) {
                    mIView.updateCaptureFailView(getErrorString(R.string.video_capture_fail, mVideoPlayModel.getErrorCode(), mVideoPlayModel.getErrorDesc()));
                } else {
                    // getBitmapByPath can return null; that null is still passed to the success
                    // view.
                    Bitmap picThumbBitmap = getBitmapByPath(picThumbPath);
                    mIView.updateCaptureSuccessView(picThumbBitmap);
                }
            }
        }
    }

    /**
     * 根据文件路径获取位图
     *
     * @param filePath 文件路径
     * @return 预览尺寸的位图，失败时为null
     */
    private Bitmap getBitmapByPath(String filePath) {
        Bitmap bitmap = null;
        if (mContext != null && !TextUtils.isEmpty(filePath)) {
            // The bitmap is sized to the preview width and height from dimension resources.
            int w = mContext.getResources().getDimensionPixelSize(R.dimen.video_play_preview_width);
            int h = mContext.getResources().getDimensionPixelSize(R.dimen.video_play_preview_height);
            // If either dimension is zero or less, decoding is skipped and null is returned.
            if (w > 0 && h > 0) {
                bitmap = ImageUtil.getImageByFilePath(filePath, w, h);
            }
        }

        return bitmap;
    }

    /**
     * 恢复计时
     */
    public void resumeTimer() {
        // Timer calls only forward to the player; how the timer paces progress updates is up to
        // VideoPlayModel.
        if (mVideoPlayModel != null) {
            mVideoPlayModel.resumeTimer();
        }
    }

    /**
     * 暂停计时
     */
    public void pauseTimer() {
        if (mVideoPlayModel != null) {
            mVideoPlayModel.pauseTimer();
        }
    }

    /**
     * 根据百分比播放
     */
    public void playByProgress(int percent) {
        // The percent goes to the player unchanged, with no range check here.
        if (mVideoPlayModel != null) {
            mVideoPlayModel.setPlayByPercent(percent);
        }
    }

    /**
     * 获取错误信息
     */
    private String getErrorString(int prefixResID, int errorCode, String errorDesc) {
        // Builds the message. File, IO, memory, capture and storage codes replace the prefix with
        // their own text. PARAM_ERROR keeps prefix, comma and parameter text. Any other code keeps
        // only the prefix. Every case then appends a comma, "P" and the code. For example, an
        // unlisted code 7 on a pause failure gives the pause-failure text, a comma and "P7".
        String prefix = "";
        // A resource id of 0 means no prefix.
        if (prefixResID != 0) {
            prefix = mContext.getString(prefixResID);
        }
        // Only the PARAM_ERROR branch keeps this seeded value; every other branch overwrites it.
        String result = prefix + mContext.getString(R.string.video_comma);

        switch (errorCode) {
            case VideoConstant.PlayerError.PLAYER_FILE_NOT_FOUND_EXCEPTION:
                result = mContext.getString(R.string.video_player_file_not_exist);
                break;
            case VideoConstant.PlayerError.PLAYER_FILE_EXCEPTION:
                result = mContext.getString(R.string.video_player_file_exception);
                break;
            case VideoConstant.PlayerError.PLAYER_IO_EXCEPTION:
                result = mContext.getString(R.string.video_player_io_exception);
                break;
            case VideoConstant.PlayerError.PLAYER_OUT_OF_MEMORY_EXCEPTION:
                result = mContext.getString(R.string.video_player_out_of_memory);
                break;
            case VideoConstant.PlayerError.PLAYER_CAPTURE_EXCEPTION:
                result = mContext.getString(R.string.video_player_capture_exception);
                break;
            case VideoConstant.PlayerError.PLAYER_NO_ENOUGH_MEMORY:
                result = mContext.getString(R.string.video_sdcard_no_more_memory);
                break;
            case VideoConstant.PlayerError.PLAYER_PARAM_ERROR:
                result += mContext.getString(R.string.video_param_error);
                break;
            default:
                result = prefix;
                break;
        }

        result += mContext.getString(R.string.video_comma) + "P" + errorCode;

        return result;
    }

    /**
     * 获取待删除的路径集合
     */
    public ArrayList<String> getDeleteThumbPathList() {
        // Returns null when there is no model, so callers must check for it.
        return (mModel == null) ? null : mModel.getDeleteThumbPathList();
    }

    /**
     * Hands the model's list and video straight to the view. The presenter's index is not adjusted
     * here; it changes only through setCurrentPosition.
     */
    @Override
    public void deleteVideoSuccess(ArrayList<VideoInfo> itemList, VideoInfo currentVideoInfo) {
        if (mIView != null) {
            mIView.updateDeleteSuccessView(itemList, currentVideoInfo);
        }
    }

    @Override
    public void deleteVideoFail() {
        // No error detail is available on this path; the view only learns that the delete failed.
        if (mIView != null) {
            mIView.updateDeleteFailView();
        }
    }

    /**
     * Routes the model's coded results. Codes other than the two handled ones are ignored.
     */
    @Override
    public void callback(int requestResult, Object ret) {
        switch (requestResult) {
            case VideoConstant.GET_NO_VIDEO_SUCCESS:
                if (mIView != null) {
                    mIView.updateNoVideoView();
                }
                break;

            // ret is cast unchecked to a raw ArrayList, so the model has to send a list with this
            // code.
            case VideoConstant.GET_ORIGINAL_VIDEO_LIST_SUCCESS:
                if (mIView != null) {
                    mIView.updateGetListSuccessView((ArrayList) ret);
                }
                break;

            default:
                break;
        }
    }
}

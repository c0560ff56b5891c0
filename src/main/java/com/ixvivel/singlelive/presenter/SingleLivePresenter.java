/*
 * Connects a live-preview screen to its model. The constructor builds the model from the view's
 * surface holder and two flags read from shared preferences. startLive then runs camera lookup, a
 * permission check, an optional token fetch and the stream start on SingleLiveThreadPool, and
 * sends any failure to the view. The model reports back through the SingleLiveModleCallback
 * methods, which update playing state and forward results to the view. Sound, capture, record and
 * talk requests are dropped unless mIsPlaying is true, which only displaySuccess sets. While
 * recording, a Timer ticks the view's record mark until recording stops or fails to start.
 */
package com.ixvivel.singlelive.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvivel.singlelive.R;
import com.ixvivel.singlelive.model.SingleLiveModel;
import com.ixvivel.singlelive.model.intrf.ISingleLiveModel;
import com.ixvivel.singlelive.model.intrf.SingleLiveModleCallback;
import com.ixvivel.singlelive.utils.ImageUtil;
import com.ixvivel.singlelive.utils.SingleLiveSharePrefenceUtil;
import com.ixvivel.singlelive.utils.SingleLiveThreadPool;
import com.ixvivel.singlelive.views.intrf.ISingleLiveView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 实时预览 Presenter
 */
public class SingleLivePresenter implements SingleLiveModleCallback {
    private static final String TAG = "SingleLivePresenter";

    private ISingleLiveView mSingleLiveView;    // 布局View层接口
    /**
     * Stays null when the constructor got a null view, and every method that uses it then does
     * nothing.
     */
    private ISingleLiveModel mSingleLiveModel;    // 预览功能 Model接口
    private Context mContext;    // 上下文
    private boolean mIsSoundOpen;    // 声音是否打开
    /**
     * Set true only by displaySuccess and cleared at the end of stopLive's background task; it
     * gates sound, capture, record, stop-record and talk requests.
     */
    private boolean mIsPlaying;    // 是否正在播放
    /**
     * Only stored and returned here; callers keep it and mIsSoundOpen in step with what the view
     * shows.
     */
    private boolean mIsTalkSoundOpen;    // 对讲声音是否打开
    /**
     * One Timer per recording; a cancelled Timer is kept until the next startRecord replaces it.
     */
    private Timer mTimerRecord;  // 录像标记时间回调

    public SingleLivePresenter(Context context, ISingleLiveView singleLiveView) {
        mSingleLiveView = singleLiveView;
        // Must be assigned before the model is built, because isSetHardDecode and isSetVMD read
        // preferences through mContext.
        mContext = context;
        if (mSingleLiveView != null) {
            mSingleLiveModel = new SingleLiveModel(context, mSingleLiveView.getSurfaceHolder(),
                    this, isSetHardDecode(), isSetVMD());
        }
    }

    /**
     * 开始预览
     *
     * @param cameraID 监控点ID
     */
    public void startLive(final String cameraID) {
        // Every step runs on a pool thread, so startLiveFail and tipNotHaveLivePermission are
        // called off the caller's thread.
        SingleLiveThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (mSingleLiveModel != null) {
                    // If the camera lookup fails, the view gets a localized message and no later
                    // step runs.
                    boolean result = mSingleLiveModel.getCameraInfo(cameraID);
                    if (!result) {
                        String errorTip = mContext.getResources().getString(R.string.single_play_fail_get_camera_fail);
                        handleStartLiveFail(errorTip);
                        return;
                    }

                    boolean isHaveLivePermission = mSingleLiveModel.isHaveLivePermission();
                    // A missing permission gets its own tip rather than startLiveFail.
                    if (!isHaveLivePermission) {
                        if (mSingleLiveView != null) {
                            mSingleLiveView.tipNotHaveLivePermission();
                        }
                        return;
                    }

                    // The preference defaults to true, so a missing key means a token is required;
                    // only its emptiness is checked here.
                    if (getIsNeedToken()) {
                        String playToken = mSingleLiveModel.getPlayToken();
                        if (TextUtils.isEmpty(playToken)) {
                            String errorTip = mContext.getResources().getString(R.string.single_play_fail_get_token_fail);
                            handleStartLiveFail(errorTip);
                            return;
                        }
                    }


                    StringBuffer errorBuffer = new StringBuffer();
                    // The model writes its failure reason into the buffer; a true result reports
                    // nothing here, and success arrives later through displaySuccess.
                    boolean ret = mSingleLiveModel.startLive(errorBuffer);
                    if (!ret) {
                        if (errorBuffer != null) {
                            String errorStr = errorBuffer.toString();
                            handleStartLiveFail(errorStr);
                        }
                    }
                }
            }
        });
    }

    private boolean getIsNeedToken() {
        // Missing key yields true.
        return SingleLiveSharePrefenceUtil.getValue(mContext,
                "SP_IS_NEED_TOKEN", true);
    }

    private void handleStartLiveFail(String str) {
        if (mSingleLiveView != null) {
            mSingleLiveView.startLiveFail(str);
        }
    }

    /**
     * 对讲的声音是否打开
     *
     * @return 是否打开
     */
    public boolean getTalkSoundIsOpen() {
        return mIsTalkSoundOpen;
    }

    /**
     * 设置对讲声音是否打开
     *
     * @param isTalkSoundOpen 是否打开
     */
    public void setTalkSoundIsOpen(boolean isTalkSoundOpen) {
        mIsTalkSoundOpen = isTalkSoundOpen;
    }

    /**
     * 是否设置硬解码
     *
     * @return true--设置硬解码
     */
    public boolean isSetHardDecode() {
        // A stored 1 gives true; the default 0 or any other stored value gives false.
        int decodeType = SingleLiveSharePrefenceUtil.getValue(mContext, "VIDEO_DECODE_TYPE", 0);
        return decodeType == 1;
    }

    /**
     * 是否开启VMD客户端侦测
     *
     * @return 是否开启
     */
    public boolean isSetVMD() {
        // Missing key yields false, so detection is off unless it was saved as on.
        return SingleLiveSharePrefenceUtil.getValue(mContext, "IS_OPEN_VMD_TAG", false);
    }

    /**
     * 停止播放
     */
    public void stopLive() {
        // Does nothing when there is no model; unlike the other actions it does not require
        // mIsPlaying.
        if (mSingleLiveModel != null) {
            SingleLiveThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Teardown order is record, sound, talk, then the stream; the stopTalk error
                    // text is discarded.
                    mSingleLiveModel.stopRecord();    // 结束录像
                    mSingleLiveModel.closeSound();    // 关闭声音

                    StringBuffer errorInfo = new StringBuffer();
                    mSingleLiveModel.stopTalk(errorInfo);    // 结束对讲

                    mSingleLiveModel.stopLive();    // 结束播放
                    // Cleared only after the model's stopLive returns, so gated actions can still
                    // pass while teardown runs.
                    mIsPlaying = false;
                }
            });
        }
    }

    /**
     * 停止对讲 同步处理
     *
     * @return 是否停止成功
     */
    public boolean stopTalkSyc() {
        // Runs on the caller's thread; with no model it reports true, and the model's error text
        // is discarded.
        return mSingleLiveModel == null || mSingleLiveModel.stopTalk(new StringBuffer());
    }

    /**
     * 播放成功
     */
    @Override
    public void displaySuccess() {
        // Set before the view is notified, so view handlers already see getIsPlaying return true.
        mIsPlaying = true;
        if (mSingleLiveView != null) {
            mSingleLiveView.dismissWaitDialog();
            mSingleLiveView.playSuccess();
        }
    }

    /**
     * 截图成功
     *
     * @param imagePath 截图图片保存全路径
     */
    @Override
    public void captureSuccess(String imagePath) {
        if (mSingleLiveView != null) {
            // The bitmap is null when the path is empty or the preview dimensions are not
            // positive.
            mSingleLiveView.captureSuccess(getBitmapByPath(imagePath));
        }
    }

    /**
     * 结束录像
     *
     * @param imagePath 录像预览图保存路径
     */
    @Override
    public void stopRecordSuccess(String imagePath) {
        if (mSingleLiveView != null) {
            mSingleLiveView.stopRecordSuccess(getBitmapByPath(imagePath));
        }
        // Ticks stop only after the view has its preview image; the Timer stays referenced until
        // the next startRecord.
        if(mTimerRecord != null){
            mTimerRecord.cancel();
        }
    }



    /**
     * 开启声音 成功
     */
    @Override
    public void startSoundSuccess() {
        if (mSingleLiveView != null) {
            mSingleLiveView.startSoundSuccess();
        }
    }

    /**
     * 开启声音 失败
     */
    @Override
    public void startSoundFail() {
        if (mSingleLiveView != null) {
            mSingleLiveView.startSoundFail();
        }
    }

    /**
     * 声音是否打开标记
     *
     * @return true--打开
     */
    public boolean getIsSoundOpen() {
        return mIsSoundOpen;
    }

    /**
     * 设置声音打开标记
     *
     * @param isOpen 是否已打开
     */
    public void setIsSoundOpen(boolean isOpen) {
        mIsSoundOpen = isOpen;
    }

    /**
     * 关闭声音成功
     */
    @Override
    public void stopSoundSuccess() {
        if (mSingleLiveView != null) {
            mSingleLiveView.stopSoundSuccess();
        }
    }

    @Override
    public void stopSoundFail() {
        if (mSingleLiveView != null) {
            mSingleLiveView.stopSoundFail();
        }
    }

    /**
     * 开启录像 成功
     */
    @Override
    public void startRecordSuccess() {
        if (mSingleLiveView != null) {
            mSingleLiveView.startRecordSuccess();
        }
    }

    /**
     * 开启录像 失败
     */
    @Override
    public void startRecordFail() {
        if (mSingleLiveView != null) {
            mSingleLiveView.startRecordFail();
        }
        if (mTimerRecord != null) {
            // startRecord starts the Timer before asking the model, so a failed start must cancel
            // it here.
            mTimerRecord.cancel();
        }
    }

    /**
    * PTZ操作返回值
    *
    * @param obj 错误信息，可能是字符串也可能是int类型
    */
    @Override
    public void ptzCallBack(Object obj){
        if(mSingleLiveView != null){
            // obj may be a String or an Integer; either way the view receives its text form.
            mSingleLiveView.ptzControlFail(obj.toString());
        }
    }

    /**
     * 收到流控通知时调用
     */
    @Override
    public void startChangeStream() {
        if (mSingleLiveView != null) {
            mSingleLiveView.tipStartChangeStream();
        }
    }

    /**
     * 根据图片路径获取图片信息
     *
     * @param filePath 图片路径
     * @return bitmap
     */
    private Bitmap getBitmapByPath(String filePath) {
        Bitmap result = null;
        // Returns null when there is no context, the path is empty or either dimension is zero or
        // less; otherwise the image is loaded at the preview size.
        if (mContext != null && !TextUtils.isEmpty(filePath)) {
            // 获取布局设置时宽高值
            int imageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.single_play_preview_width);
            int imageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.single_play_preview_height);
            if (imageWidth > 0 && imageHeight > 0) {
                result = ImageUtil.getImageByFilePath(filePath, imageWidth, imageHeight);
            }
        }

        return result;
    }

    /**
     * 开启声音
     */
    public void openSound() {
        // Outside playback the request is dropped silently; the outcome arrives through
        // startSoundSuccess or startSoundFail, which do not change mIsSoundOpen.
        if (this.mIsPlaying && mSingleLiveModel != null) {
            mSingleLiveModel.openSound();
        }
    }

    /**
     * 关闭声音
     */
    public void closeSound() {
        if (this.mIsPlaying && mSingleLiveModel != null) {
            mSingleLiveModel.closeSound();
        }
    }

    /**
     * 开始截图
     */
    public void startCapture() {
        if (mIsPlaying && mSingleLiveModel != null) {
            // Hardware decoding is checked before permission, so a hard-decoding stream always
            // gets the not-supported tip; a capture result comes back through captureSuccess.
            boolean isHardDecord = mSingleLiveModel.isUseHardDecord();
            if (isHardDecord) {
                mSingleLiveView.tipHardDecordNotSupportCapture();
            } else {
                boolean isHavePermission = mSingleLiveModel.isHaveCapturePermission();
                if (!isHavePermission) {
                    mSingleLiveView.tipNotHaveCapturePermission();
                } else {
                    mSingleLiveModel.startCapture();
                }
            }
        }
    }

    /**
     * 开始录像
     */
    public void startRecord() {
        if (mIsPlaying && mSingleLiveModel != null) {
            boolean isHavePermission = mSingleLiveModel.isHaveRecordPermission();
            if (!isHavePermission) {
                mSingleLiveView.tipNotHaveRecordPermission();
            } else {

                // The mark callback runs at once and then every 1000 ms on the Timer's own thread.
                // It runs until stopRecordSuccess or startRecordFail cancels it.
                if (mTimerRecord != null) {
                    // Cancelling the previous Timer keeps two tickers from updating the mark at
                    // once.
                    mTimerRecord.cancel();
                }
                mTimerRecord = new Timer();
                mTimerRecord.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(mSingleLiveView != null){
                            mSingleLiveView.updateRecordMark();
                        }
                    }
                }, 0,1000);

                // Unlike talk, the record start runs on the caller's thread.
                mSingleLiveModel.startRecord();
            }
        }
    }

    /**
     * 是否正在播放
     *
     * @return true--正在播放
     */
    public boolean getIsPlaying() {
        return mIsPlaying;
    }

    /**
     * 结束录像
     */
    public void stopRecord() {
        if (mIsPlaying && mSingleLiveModel != null) {
            // The outcome comes through stopRecordSuccess, which also cancels the mark Timer.
            mSingleLiveModel.stopRecord();
        }
    }

    /**
     * 开启对讲
     */
    public void startTalk() {
        if (mIsPlaying && mSingleLiveModel != null) {
            // Permission is checked on the caller's thread; only the talk start itself moves to
            // the pool.
            boolean isHavePermission = mSingleLiveModel.isHaveTalkPermission();
            if (!isHavePermission) {
                mSingleLiveView.tipNotHaveTalkPermission();
            } else {
                SingleLiveThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        StringBuffer stringBuffer = new StringBuffer();
                        // On failure the model's reason in the buffer is passed to startTalkFail.
                        boolean result = mSingleLiveModel.startTalk(stringBuffer);

                        if (mSingleLiveView != null) {
                            if (result) {
                                mSingleLiveView.startTalkSuccess();
                            } else {
                                if (stringBuffer != null) {
                                    mSingleLiveView.startTalkFail(stringBuffer.toString());
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 结束对讲
     */
    public void stopTalk() {
        // stopLive does not go through this check, so talk is always ended during teardown.
        if (mIsPlaying && mSingleLiveModel != null) {
            SingleLiveThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    StringBuffer stringBuffer = new StringBuffer();
                    // The same buffer pattern as startTalk: success or the model's error text goes
                    // to the view.
                    boolean result = mSingleLiveModel.stopTalk(stringBuffer);

                    if (mSingleLiveView != null) {
                        if (result) {
                            mSingleLiveView.stopTalkSuccess();
                        } else {
                            if (stringBuffer != null) {
                                mSingleLiveView.stopTalkFail(stringBuffer.toString());
                            }
                        }
                    }
                }
            });
        }
    }

    // 开始PTZ界面操作
    public void startPTZCMD(int cmd) {
        if (mSingleLiveModel != null) {
            // PTZ commands are not gated on mIsPlaying; failures come back through ptzCallBack.
            mSingleLiveModel.startPTZCMD(cmd);
        }
    }

    // 停止PTZ界面操作
    public void stopPTZCMD(int cmd) {
        if (mSingleLiveModel != null) {
            // The same cmd value given to startPTZCMD is expected here to end that movement.
            mSingleLiveModel.stopPTZCMD(cmd);
        }
    }
}

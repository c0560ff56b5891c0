/*
 * Connects a live-video screen to its playback model. The public methods pass each user action to
 * the model: start, restart and stop, PTZ, sound, talk, record, capture, zoom and quality switch.
 * Each model callback (callback, messageCallBack and the two flow callbacks) goes through sendMsg,
 * which posts a Message to MyHandler. The view is then updated on the handler's looper thread, not
 * on the thread that called back. MyHandler reads the message code and casts the payload to the
 * type that code carries, then updates the view, shows a toast or calls the model again. The
 * constructor registers a connectivity receiver and creates a shared thread pool, so release must
 * be called once the screen is done to undo both.
 */
package com.ixteria.video_plugin.realplay.presenter;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.bean.CollectFlagEnum;
import com.ixteria.video_plugin.database.RecentPlayDao;
import com.ixteria.video_plugin.realplay.bean.ActivityStatusEnum;
import com.ixteria.video_plugin.realplay.bean.RealPlayConstant;
import com.ixteria.video_plugin.realplay.bean.RealplayStatusEnum;
import com.ixteria.video_plugin.realplay.bean.StreamTypeEnum;
import com.ixteria.video_plugin.realplay.model.RealPlayModel;
import com.ixteria.video_plugin.realplay.model.intf.IRealPlayModel;
import com.ixteria.video_plugin.realplay.model.intf.IRealPlayModelCallBack;
import com.ixteria.video_plugin.realplay.view.customviews.CustomRect;
import com.ixteria.video_plugin.realplay.view.intf.IRealPlayView;
import com.ixteria.video_plugin.utils.DateUtil;
import com.ixteria.video_plugin.utils.ImageUtil;
import com.ixteria.video_plugin.utils.ServerInfoUtil;
import com.ixteria.video_plugin.utils.ThreadPoolUtil;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;

import java.util.Calendar;
import java.util.List;

/**
 * Implements the model callback interface; the model is built with this instance as its callback
 * target, so its results always come back through the callback methods below.
 */
public class RealPlayPresenter implements IRealPlayModelCallBack {
    private static final String TAG = "RealPlayPresenter";
    /**
     * Used to register the receiver, read resources and system services, and show toasts;
     * unregisterReceiver must use this same context.
     */
    private Context mContext = null;
    private IRealPlayView mIRealPlayView = null;
    private IRealPlayModel mIRealPlayModel = null;
    /**
     * Created in initData; until then sendMsg drops every message, so results reported during
     * construction are lost.
     */
    private MyHandler mMyHandler = null;
    /**
     * Caches the last record built by getRecentPlayDao(String); the no-argument getter returns it,
     * and it is null until the first build with camera info present.
     */
    private RecentPlayDao recentPlayDao = null;
    /**
     * The presenter's own copy of the camera info, separate from the model's copy; it is set by
     * setCameraInfo and replaced by the payload of a successful start.
     */
    private CameraInfo mCameraInfo = null;
    private BroadcastReceiver mNetBroadcastReceiver = null;

    /**
     * The model is created before initData so that initData can hand it the server info; the
     * handler, thread pool and receiver exist only after initData returns.
     */
    public RealPlayPresenter(Context context, IRealPlayView realPlayView) {
        mContext = context;
        mIRealPlayView = realPlayView;
        mIRealPlayModel = new RealPlayModel(context, this);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (null != mIRealPlayModel) {
            // Server info is read once here; later changes in ServerInfoUtil are not passed to
            // this model.
            mIRealPlayModel.setServerInfo(ServerInfoUtil.getServerInfo());
        }

        // The no-argument Handler binds to the Looper of the constructing thread, so the presenter
        // must be built on a thread with a Looper, and handleMessage runs there.
        mMyHandler = new MyHandler();
        // Each presenter creates the pool here and release destroys it, so the two calls must stay
        // paired.
        ThreadPoolUtil.createThreadPool();
        registerReceiver();
    }

    /**
     * 功能描述 : 注册网络监听
     *
     * @param 无参
     * @return 无
     */
    private void registerReceiver() {
        // 检测变化广播
        IntentFilter mNetworkFilter = new IntentFilter();
        // CONNECTIVITY_ACTION fires on each connectivity change, including when a network comes
        // back; the handler below only reacts to loss.
        mNetworkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // 监听广播
        mNetBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // 设备可能没有对应的网络类型，此时视为未连接
                boolean mobConnected = null != mobNetInfo && mobNetInfo.isConnected();
                boolean wifiConnected = null != wifiNetInfo && wifiNetInfo.isConnected();
                // The view is told only when neither mobile nor Wi-Fi is connected; having one of
                // them up is enough to stay silent, and nothing here restarts play when a network
                // returns.
                if (!mobConnected && !wifiConnected) {
                    CLog.d(TAG, "network unavailable");
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateNoNetWorkView();
                    }
                }
            }
        };

        // Registered with mContext; it stays active until release calls unregisterReceiver.
        mContext.registerReceiver(mNetBroadcastReceiver, mNetworkFilter);
    }

    private void unregisterReceiver() {
        if (null != mNetBroadcastReceiver) {
            mContext.unregisterReceiver(mNetBroadcastReceiver);
        }
    }

    /**
     * Destroys the thread pool first, then unregisters the network receiver; nothing here stops
     * playback, so stopRealplay must be called separately.
     */
    public void release() {
        ThreadPoolUtil.destroyThreadPool();
        unregisterReceiver();
    }

    /**
     * 获取cameraInfo
     */
    public CameraInfo getCameraInfo() {
        // Reads the model's camera info, not mCameraInfo; the two can differ once a successful
        // start replaces mCameraInfo.
        return (null == mIRealPlayModel) ? null : mIRealPlayModel.getCameraInfo();
    }

    /**
     * 设置cameraInfo
     */
    public void setCameraInfo(CameraInfo cameraInfo) {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.setCameraInfo(cameraInfo);
        }
        // The field is set even when there is no model, so getCameraName and the capability checks
        // still work.
        mCameraInfo = cameraInfo;
    }

    /**
     * 获取视频分享地址
     */
    public String getSharedVideoURL() {
        return (null == mIRealPlayModel) ? null : mIRealPlayModel.getCameraShareURL();
    }

    /**
     * 获取摄像机名称
     */
    public String getCameraName() {
        // Returns an empty string until camera info is set; capture and startRecord pass this name
        // to the model.
        return (null == mCameraInfo) ? "" : mCameraInfo.getName();
    }

    /**
     * 获取摄像机是否被收藏标识
     */
    public boolean getIsCollect() {
        boolean result = false;

        // Compares the collected flag with the enum constant's ordinal; it requires mCameraInfo to
        // be set, otherwise a NullPointerException is thrown.
        if (mCameraInfo.getCollectedFlag()==CollectFlagEnum.COLLECT_CAMERA.ordinal()) {
            result = true;
        }

        return result;
    }

    /**
     * 获取摄像机是否可PTZ标识
     */
    public boolean getIsCanPTZ() {
        boolean result = false;

        // Each capability getter tests whether one fixed code is in the user capability list; the
        // literal is autoboxed, so contains matches by value, and order or duplicates in the list
        // make no difference. Both mCameraInfo and its list must be non-null.
        List<Integer> capability = mCameraInfo.getUserCapability();
        if (capability.contains(4)) {
            result = true;
        }


        return result;
    }

    /**
     * 获取摄像机是否可视频分享标识
     */
    public boolean getIsCanShare() {
        boolean result = false;

        // Same membership test as getIsCanPTZ, for the code 9.
        List<Integer> capability = mCameraInfo.getUserCapability();
        if (capability.contains(9)) {
            result = true;
        }


        return result;
    }

    /**
     * 获取摄像机是否可对讲标识
     */
    public boolean getIsCanTalk() {
        boolean result = false;

        // Same membership test, for the code 5.
        List<Integer> capability = mCameraInfo.getUserCapability();
        if (capability.contains(5)) {
            result = true;
        }


        return result;
    }

    /**
     * 获取摄像机是否可抓拍标识
     */
    public boolean getIsCanCapture() {
        boolean result = false;

        // Same membership test, for the code 6.
        List<Integer> capability = mCameraInfo.getUserCapability();
        if (capability.contains(6)) {
            result = true;
        }


        return result;
    }

    /**
     * 获取摄像机是否可录像标识
     */
    public boolean getIsCanRecord() {
        boolean result = false;

        // Same membership test, for the code 7.
        List<Integer> capability = mCameraInfo.getUserCapability();
        if (capability.contains(7)) {
            result = true;
        }


        return result;
    }

    public void setCurrentStatus(ActivityStatusEnum activityStatus) {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.setCurrentStatus(activityStatus);
        }
    }

    public ActivityStatusEnum getCurrentStatus() {
        // With no model, the status is reported as STOP.
        return (null != mIRealPlayModel) ? mIRealPlayModel.getCurrentStatus() : ActivityStatusEnum.STOP;
    }

    /**
     * 重新开始直播
     *
     * @param surfaceHolder
     * @param mode
     */
    public void restartRealPlay(SurfaceHolder surfaceHolder, StreamTypeEnum mode) {
        if (null != mIRealPlayView) {
            CLog.d(TAG, "restartRealPlay::showLoading");
            // Loading is shown before the restart. Its failure path (message 1, or timeout type 1)
            // hides it again.
            mIRealPlayView.showLoading();
        }
        if (null != mIRealPlayModel) {
            // The available system memory in bytes, from getCurrentMemory, is read at call time
            // and passed along with each start, restart or mode change.
            mIRealPlayModel.restartLive(surfaceHolder, mode, getCurrentMemory());
        }
    }

    /**
     * 重新开始高清直播
     *
     * @param surfaceHolder
     */
    public void restartHighRealPlay(SurfaceHolder surfaceHolder) {
        // Unlike restartRealPlay and startRealplay, no loading indicator is shown here, although
        // its failure handling still calls hideLoading.
        if (null != mIRealPlayModel) {
            mIRealPlayModel.restartHighLive(surfaceHolder, getCurrentMemory());
        }
    }

    /**
     * 开启直播
     *
     * @param surfaceHolder
     * @param definition
     * @param isSurfaceDestroyed
     */
    public void startRealplay(SurfaceHolder surfaceHolder, StreamTypeEnum definition, boolean isSurfaceDestroyed) {
        // The model is started only when a view exists, so with a null view the call does nothing
        // at all.
        if (null != mIRealPlayView) {
            CLog.d(TAG, "startRealplay::showLoading");
            mIRealPlayView.showLoading();
            if (null != mIRealPlayModel) {
                // Success or failure comes back asynchronously; a successful start replaces
                // mCameraInfo and starts flow statistics in the handler.
                mIRealPlayModel.startLive(surfaceHolder, definition, getCurrentMemory(), isSurfaceDestroyed);
            }
        }
    }

    /**
     * 取消收藏摄像机
     */
    public void cancelCollectCamera() {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.cancelCollectCamera();
        }
    }

    /**
     * 设置临时保存区
     */
    public void setSurfaceTmpContainer(ViewGroup[] viewGroups) {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.setSurfaceTmpContainer(viewGroups);
        }
    }

    /**
     * 切换清晰度
     */
    public void changeMode(StreamTypeEnum mode) {
        if (null != mIRealPlayModel) {
            // The result comes back as a mode-change success message carrying the new
            // StreamTypeEnum, or as a failure message with a String shown as a toast.
            mIRealPlayModel.startModeChange(mode,getCurrentMemory());
        }
    }

    /**
     * 赋值新的surfaceViewHolder
     */
    public void surfaceCreate(SurfaceHolder holder) {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.surfaceCreate(holder);
        }
    }

    public void surfaceDestroyed(){
        if(null != mIRealPlayModel){
            mIRealPlayModel.surfaceDestroyed();
        }
    }

    /**
     * 关闭直播
     */
    public void stopRealplay(boolean flag) {
        if (null != mIRealPlayModel) {
            // The flag is passed through unchanged; a completed stop reaches the handler, which
            // updates the view and cancels flow statistics.
            mIRealPlayModel.stopLive(flag);
        }
    }

    /**
     * 暂停播放
     */
    public void pauseRealplay() {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.pausePlay();
        }
    }

    /**
     * 继续播放
     */
    public void resumeRealplay() {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.resumePlay();
        }
    }

    /**
     * 取消流量统计定时
     */
    public void cancelFlow() {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.cancelFlow();
        }
    }

    /**
     * 设置是否需要流量信息
     *
     * @param flag true/false
     * @return 无
     */
    public void setNeedCurFlow(boolean flag) {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.setNeedCurFlow(flag);
        }
    }

    /**
     * 取消开始直播超时的定时器
     */
    public void cancelTimeOutTimer() {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.cancelTimeOut();
        }
    }

    /**
     * 云台控制开始控制
     *
     * @param ptzCmd 云台动作命令
     * @return 无
     */
    public void startPTZCmd(int ptzCmd) {
        if (null != mIRealPlayModel) {
            // Start and stop PTZ commands are separate calls, so each startPTZCmd is expected to
            // be followed by a stopPTZCmd with the same command; a failed send comes back as a
            // toast message.
            mIRealPlayModel.startPTZCmd(ptzCmd);
        }
    }

    /**
     * 云台控制停止控制
     *
     * @param ptzCmd 云台动作命令
     * @return 无
     */
    public void stopPTZCmd(int ptzCmd) {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.stopPTZCmd(ptzCmd);
        }
    }

    /**
     * 发送预置点PTZ命令
     *
     * @param type1 PTZ命令
     * @param type2 预置点ID
     * @return 无
     */
    public void sendPresetPTZCmd(int type1, int type2) {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.sendPresetPTZCmd(type1, type2);
        }
    }

    /**
     * 3D控制开始控制
     *
     * @param ptzCmd 云台动作命令
     * @param startX
     * @param startY
     * @param endX
     * @param endY
     * @return 无
     */
    public void send3DPTZCmd(int ptzCmd, int startX, int startY, int endX, int endY) {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.send3DPTZCmd(ptzCmd, startX, startY, endX, endY);
        }
    }

    /**
     * 打开声音
     */
    public void openSound() {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.startSound();
        }
    }

    /**
     * 关闭声音
     */
    public void closeSound() {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.stopSound();
        }
    }

    /**
     * 抓图
     */
    public void capture() {
        if (null != mIRealPlayModel) {
            // The third argument is false here. saveRecentPlayResource uses the same model call
            // with true and passes the camera id instead of the display name.
            mIRealPlayModel.capture(mContext, getCameraName(), false);
        }
    }

    /**
     * 开启录像
     */
    public void startRecord() {
        if (null != mIRealPlayModel) {
            // The camera display name from mCameraInfo is passed to the model; an empty name is
            // passed if no camera info has been set.
            mIRealPlayModel.startRecord(mContext, getCameraName());
        }
    }

    /**
     * 结束录像
     */
    public void stopRecord() {
        if (null != mIRealPlayModel) {
            // Always passes true to the model; the stop result comes back as a stop-record success
            // message with the file path, or a failure message with a text.
            mIRealPlayModel.stopRecord(true);
        }
    }

    /**
     * 开启对讲
     */
    public void startTalk() {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.startTalk();
        }
    }

    /**
     * 关闭对讲
     */
    public void stopTalk(boolean isNeedCallBack) {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.stopTalk(isNeedCallBack);
        }
    }

    /**
     * 数字放大
     *
     * @param setFlag 是否开启
     * @param oRect   原始区域
     * @param curRect 当前区域
     * @return 无
     */
    public void startDigitalZoom(boolean setFlag, CustomRect oRect, CustomRect curRect) {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.startDigitalZoom(setFlag, oRect, curRect);
        }
    }

    /**
     * 查询播放记录所有信息
     *
     * @return 无
     */
    public void getAllRecentPlayResource() {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.getAllRecentPlayResource();
        }
    }

    /**
     * 功能描述 : 保存图片
     *
     * @return boolean
     */
    public boolean saveRecentPlayResource() {
        boolean result = true;

        if (null != mIRealPlayModel) {
            // Needs the model's camera info to be non-null, otherwise getId throws. A true result
            // only means the capture was requested; the record is saved later, when the
            // recent-capture success or failure message arrives.
            mIRealPlayModel.capture(mContext, getCameraInfo().getId(), true);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 获取recentPlayDao
     */
    public RecentPlayDao getRecentPlayDao(String waterPictureUrl) {
        // A new record is built only when mCameraInfo is set; otherwise the previously cached
        // record is returned, which may be null. For example, a recent-capture failure calls this
        // with an empty string, which gives a record with an empty image path and type 0.
        if (null != mCameraInfo) {
            recentPlayDao = new RecentPlayDao();
            // The creation time is the current time at the moment the capture result is handled,
            // not the moment capture was requested.
            recentPlayDao.setCreateTime(DateUtil.calendarToTimestamp(Calendar.getInstance()));
            recentPlayDao.setImagePath(waterPictureUrl);
            recentPlayDao.setType(0);
            recentPlayDao.setName(mCameraInfo.getName());
            recentPlayDao.setCameraID(mCameraInfo.getId());
        }

        return recentPlayDao;
    }

    /**
     * 获取recentPlayDao
     */

    public RecentPlayDao getRecentPlayDao() {
        // Returns the cached record without rebuilding it; it is null before the first successful
        // build.
        return recentPlayDao;
    }

    public RealplayStatusEnum getCurrentPlayStatus() {
        return (null != mIRealPlayModel) ? mIRealPlayModel.getCurrentPlayStatus() : RealplayStatusEnum.STOP;
    }

    public void setCurrentPlayStatus(RealplayStatusEnum realplayStatus) {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.setCurrentPlayStatus(realplayStatus);
        }
    }

    /**
     * 设置player透明度
     *
     * @param curAlph player透明度
     * @return 无
     */
    public void setPlayerAlph(float curAlph) {
        if (null != mIRealPlayModel) {
            mIRealPlayModel.setPlayerAlph(curAlph);
        }
    }

    /**
     * 硬解码是否支持
     *
     * @param 无
     * @return 解码是否支持
     */
    public boolean isHardDecode() {
        // Short-circuits to false when there is no model.
        return (null != mIRealPlayModel) && mIRealPlayModel.isHardDecode();
    }

    @Override
    public void callback(int code, Object simpleContent) {
        // The payload is forwarded unchanged, so for each code its type must match the cast in
        // MyHandler; a mismatch throws ClassCastException on the handler thread.
        sendMsg(code, simpleContent);
    }

    @Override
    public void displayCallBack() {

    }

    @Override
    public void messageCallBack(int code) {
        // Every code sent through this path carries the same localized no-stream text as its
        // payload, whatever the code is.
        sendMsg(code, mContext.getString(R.string.realplay_current_no_stream));
    }

    @Override
    public void currentFlowCallback(int code, String simpleContent) {
        // Flow texts take the same path as other results and reach the view as Strings in the
        // current and total flow cases.
        sendMsg(code, simpleContent);
    }

    @Override
    public void totalFlowCallback(int code, String simpleContent) {
        sendMsg(code, simpleContent);
    }

    /**
     * Asks ActivityManager to fill a fresh MemoryInfo and returns its availMem, the system-wide
     * available memory in bytes at this moment.
     */
    private long getCurrentMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        long tempSize = 0;
        if (memoryInfo != null) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(memoryInfo);
            tempSize = memoryInfo.availMem;

        }
        return tempSize;
    }

    /**
     * 获取预览图
     *
     * @param filePath 文件路径
     * @return Bitmap 预览图
     */
    private Bitmap getBitmapByPath(String filePath) {
        // Returns null for a null context or an empty path, so the view's update methods may
        // receive a null bitmap.
        if (null == mContext || TextUtils.isEmpty(filePath)) {
            return null;
        }

        Bitmap previewBitmap = null;
        // The preview size comes from dimension resources in pixels; ImageUtil decodes only when
        // both are positive, otherwise null is returned.
        int previewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.realplay_preview_width);
        int previewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.realplay_preview_height);
        if (previewWidth > 0 && previewHeight > 0) {
            previewBitmap = ImageUtil.getImageByFilePath(filePath, previewWidth, previewHeight);
        }

        return previewBitmap;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int count) {
        // Called by the model; unlike the other forwarding methods it has no null guard, and it
        // relies on the model assigned in the constructor.
        mIRealPlayModel.surfaceChanged(holder, count);
    }

    /**
     * 发送消息
     *
     * @param what 消息类型
     * @param obj  数据
     */
    private void sendMsg(int what, Object obj) {
        // Message.obtain takes a message from the shared pool; if the handler is not yet created
        // the message is simply not sent.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        if (mMyHandler != null) {
            mMyHandler.sendMessage(msg);
        }
    }

    /**
     * 关闭分辨率切换
     */
    public void closeChangeMode() {
        if(null != mIRealPlayModel){
            mIRealPlayModel.closeChangeMode();
        }
    }

    /**
     * 功能描述 : 处理开始播放超时
     *
     * @param msg 超时类型
     * @return 无
     */
    private void handleTimeOut(int msg) {
        // Each timeout type hides the loading view and shows the same display-timeout error text;
        // only the view method differs. For example, type 2 leads to hideLoading and then
        // updateStartHighFailView, and an unknown type such as 5 is treated like type 0.
        if (null != mIRealPlayView) {
            switch (msg) {
                case 0:
                    // 直播
                    mIRealPlayView.hideLoading();
                    mIRealPlayView.updateStartFailView(ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_fail, VideoPluginConstants.RtspError.DISPLAY_TIMEOUT, ""));
                    break;
                case 1:
                    // 重新开始直播
                    mIRealPlayView.hideLoading();
                    mIRealPlayView.updateReStartFailView(ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_fail, VideoPluginConstants.RtspError.DISPLAY_TIMEOUT, ""));
                    break;
                case 2:
                    // 重新开始高清直播
                    mIRealPlayView.hideLoading();
                    mIRealPlayView.updateStartHighFailView(ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_fail, VideoPluginConstants.RtspError.DISPLAY_TIMEOUT, ""));
                    break;
                default:
                    mIRealPlayView.hideLoading();
                    mIRealPlayView.updateStartFailView(ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_fail, VideoPluginConstants.RtspError.DISPLAY_TIMEOUT, ""));
                    break;
            }
        }
    }

    /**
     * A non-static inner class, so it can read and replace the presenter's fields; it runs on the
     * Looper of the thread that built the presenter.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each case casts msg.obj to the payload type of that code, String, Integer, Boolean,
            // CameraInfo, List or StreamTypeEnum, so a model that sends another type breaks with a
            // ClassCastException.
            switch (msg.what) {
                case RealPlayConstant.REALPLAY_START_NORMAL_FAIL:
                    // 重新开始直播失败
                    if (null != mIRealPlayView) {
                        mIRealPlayView.hideLoading();
                        mIRealPlayView.updateReStartFailView((String) msg.obj);
                    }
                    break;
                case RealPlayConstant.REALPLAY_START_HIGH_FAIL:
                    // 重新开始高清直播失败
                    if (null != mIRealPlayView) {
                        mIRealPlayView.hideLoading();
                        mIRealPlayView.updateStartHighFailView((String) msg.obj);
                    }
                    break;
                case RealPlayConstant.REALPLAY_START_TIMEOUT:
                    //start time out
                    if (null != mIRealPlayModel) {
                        // The integer timeout type is passed back to the model, now on the handler
                        // thread; unboxing a null payload would throw.
                        mIRealPlayModel.startTimeOut((Integer) msg.obj);
                    }
                    break;
                case RealPlayConstant.REALPLAY_TIMEOUT:
                    //开始直播超时
                    handleTimeOut((Integer) msg.obj);
                    break;
                case RealPlayConstant.REALPLAY_START_FINISH:
                    // 开始直播成功
                    mCameraInfo = (CameraInfo) msg.obj;

                    if (null != mIRealPlayView) {
                        mIRealPlayView.hideLoading();
                        mIRealPlayView.updateStartSuccessView();
                    }
                    if (null != mIRealPlayModel) {
                        // Flow statistics start only after a successful start; the stop-finish
                        // case cancels them.
                        mIRealPlayModel.startFlow();
                    }
                    break;
                case RealPlayConstant.REALPLAY_START_FAILED:
                    // 开启直播失败
                    if (null != mIRealPlayView) {
                        mIRealPlayView.hideLoading();
                        mIRealPlayView.updateStartFailView((String) msg.obj);
                    }
                    break;
                case RealPlayConstant.REALPLAY_STOP_FINISH:
                    // 停止播放成功
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateStopSuccessView();
                    }
                    if (null != mIRealPlayModel) {
                        // Pairs with startFlow in the start-finish case, so flow updates stop once
                        // play has stopped.
                        mIRealPlayModel.cancelFlow();
                    }
                    break;
                case RealPlayConstant.REALPLAY_RESUME_SUCCESS:
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateRealPlayResumeResult(true);
                    }
                    break;
                case RealPlayConstant.REALPLAY_RESUME_FAIL:
                    // 直播失败
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateRealPlayResumeResult(false);
                    }
                    break;
                case RealPlayConstant.RTSP_MESSAGE_258:
                    // 无数据
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateCurrentNoDataView((String) msg.obj);
                    }
                    break;
                case RealPlayConstant.REALPLAY_SEND_PTZ_COMMAND_FAIL:
                    if (null != mContext) {
                        ToastUtil.showToast(mContext, (String) msg.obj);
                    }
                    break;
                case RealPlayConstant.PLAYER_CAPTURE_FAIL:
                    if (null != mContext) {
                        ToastUtil.showToast(mContext, (String) msg.obj);
                    }
                    break;
                case RealPlayConstant.PLAYER_CAPTURE_SUCCESS:
                    if (null != mContext) {
                        CLog.d(TAG, "capture success\uff1a" + (String) msg.obj);
                    }

                    // 刷新抓拍页面
                    Bitmap captureThumbBitmap = getBitmapByPath((String) msg.obj);
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateCaptureSuccessView(captureThumbBitmap);
                    }
                    break;
                case RealPlayConstant.PLAYER_START_RECORD_FAIL:
                    // 开启录像失败
                    if (null != mContext) {
                        ToastUtil.showToast(mContext, (String) msg.obj);
                    }

                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateStartRecordFailView();
                    }
                    break;

                case RealPlayConstant.PLAYER_START_RECORD_SUCCESS:
                    //开启录像成功
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateStartRecordSuccessView();
                    }
                    break;

                case RealPlayConstant.PLAYER_UPDATE_RECORD_SUCCESS:
                    // 更新红点
                    if (null != mIRealPlayView) {
                        // The payload is a Boolean that the view uses to show or hide the
                        // recording mark.
                        mIRealPlayView.updateRecordMarkView((Boolean) msg.obj);
                    }
                    break;

                case RealPlayConstant.PLAYER_STOP_RECORD_FAIL:
                    //关闭录像失败
                    if (null != mContext) {
                        ToastUtil.showToast(mContext, (String) msg.obj);
                    }

                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateStopRecordFailView();
                    }
                    break;

                case RealPlayConstant.PLAYER_STOP_RECORD_SUCCESS:
                    //关闭录像成功
                    CLog.d(TAG, "record success\uff1a" + (String) msg.obj);

                    //刷新录像页面
                    Bitmap recordThumbBitmap = getBitmapByPath((String) msg.obj);
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateStopRecordSuccessView(recordThumbBitmap);
                    }
                    break;
                case RealPlayConstant.TALK_START_FAIL:
                    //开启语音对讲失败
                    if (null != mContext) {
                        ToastUtil.showToast(mContext, (String) msg.obj);
                    }

                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateStartTalkFailView();
                    }
                    break;
                case RealPlayConstant.TALK_START_SUCCESS:
                    //开启语音对讲成功
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateStartTalkSuccessView();
                    }
                    break;
                case RealPlayConstant.TALK_STOP_FAIL:
                    //关闭语音对讲失败
                    if (null != mContext) {
                        ToastUtil.showToast(mContext, (String) msg.obj);
                    }

                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateStopTalkFailView();
                    }
                    break;
                case RealPlayConstant.TALK_STOP_SUCCESS:
                    //关闭语音对讲成功
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateStopTalkSuccessView();
                    }
                    break;
                case RealPlayConstant.PLAYER_DIGITAL_ZOOM_FAIL:
                    if (null != mContext) {
                        ToastUtil.showToast(mContext, (String) msg.obj);
                    }
                    break;
                case RealPlayConstant.REALPLAY_CURRENT_FLOW:
                    // 当前流量
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateCurrentFlowView((String) msg.obj);
                    }
                    break;
                case RealPlayConstant.REALPLAY_TOTAL_FLOW:
                    // 总流量
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateTotalFlowView((String) msg.obj);
                    }
                    break;
                case RealPlayConstant.PLAYER_START_SOUND_FAIL:
                    //打开声音失败
                    if (null != mContext) {
                        ToastUtil.showToast(mContext, (String) msg.obj);
                    }

                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateOpenSoundFailView();
                    }
                    break;

                case RealPlayConstant.PLAYER_STOP_SOUND_FAIL:
                    //关闭声音失败
                    if (null != mContext) {
                        ToastUtil.showToast(mContext, (String) msg.obj);
                    }

                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateCloseSoundFailView();
                    }
                    break;
                case RealPlayConstant.PLAYER_STOP_SOUND_SUCCESS:
                    //关闭声音成功
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateCloseSoundSuccessView();
                    }
                    break;
                case RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL:
                    //切换分辨率失败
                    if (null != mContext) {
                        ToastUtil.showToast(mContext, (String) msg.obj);
                    }

                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateModeChangeFailView();
                    }
                    break;
                case RealPlayConstant.REALPLAY_MODE_CHANGE_SUCCESS:
                    //切换分辨率成功
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateModeChangeSuccessView((StreamTypeEnum) msg.obj);
                    }
                    break;
                case RealPlayConstant.REALPLAY_GET_RECENT_PLAY_SUCCESS:
                    // 查询播放记录成功
                    if (null != mIRealPlayView) {
                        // The payload is passed on as a raw List; its element type is not checked
                        // here.
                        mIRealPlayView.queryRecentPlayInfoSuccess((List) msg.obj);
                    }
                    break;
                case RealPlayConstant.PLAYER_CAPTURE_OF_RECENT_SUCCESS:
                    // 保存播放记录
                    if (null != mIRealPlayModel) {
                        // The payload is taken as the captured image path; the record built from
                        // it is saved and the view is told either way, even if no record could be
                        // built.
                        mIRealPlayModel.saveRecentPlayResource(getRecentPlayDao((String) msg.obj));
                    }

                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateSaveRealplayInfoToDB();
                    }
                    break;
                case RealPlayConstant.PLAYER_CAPTURE_OF_RECENT_FAIL:
                    // 截图失败时保存不带图片的播放记录
                    if (null != mIRealPlayModel) {
                        // A failed capture still saves a record, with an empty image path, so the
                        // recent-play entry exists without a thumbnail.
                        mIRealPlayModel.saveRecentPlayResource(getRecentPlayDao(""));
                    }

                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateSaveRealplayInfoToDB();
                    }
                    break;
                case RealPlayConstant.REALPLAY_CANCEL_COLLECT_CAMERA_FAIL:
                    // 取消收藏失败
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateCancelCollectCameraFailView((String) msg.obj);
                    }
                    break;
                case RealPlayConstant.REALPLAY_CANCEL_COLLECT_CAMERA_SUCCESS:
                    // 取消收藏成功
                    if (null != mIRealPlayView) {
                        mIRealPlayView.updateCancelCollectCameraSuccessView();
                    }
                    break;
                case RealPlayConstant.REALPLAY_MODE_CHANGE_SURFACE_INVALID:
                    // 更新画面
                    if (null != mIRealPlayView) {
                        // The payload is an Integer that the view uses to update its surface after
                        // a mode change.
                        mIRealPlayView.updateSurface((Integer) msg.obj);
                    }
                    break;
                // Codes with no case are ignored, along with their payload.
                default:
                    break;
            }
        }
    }
}

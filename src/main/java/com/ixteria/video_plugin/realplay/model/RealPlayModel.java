/*
 * Drives live video preview for one camera: it fetches camera details from the MSP module, opens a
 * player, opens an RTSP stream whose data callbacks feed that player, and reports each outcome to
 * the upper layer through IRealPlayModelCallBack codes. Start, restart and stream-quality
 * switching run their slow steps on pool threads and return at once, so results arrive only as
 * callbacks, and the first decoded frame seen in onDisplay marks playback as started. A quality
 * switch is double-buffered: a second PlayerModel on a second surface container gets a second RTSP
 * handle, and on its first frame the handles and players swap and the old ones are stopped. Fields
 * such as curRtspHandle, changeModeRtspHandle, the mode pair and mPlayStatus are read and written
 * from the calling thread, pool threads, timer tasks and the player and RTSP callbacks. Recording,
 * talk, PTZ, capture, zoom, flow statistics and recent-play lookup are delegated to their own
 * modules and wrapped with the same callback reporting.
 */
package com.ixteria.video_plugin.realplay.model;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.database.RecentPlayDao;
import com.ixteria.video_plugin.realplay.bean.ActivityStatusEnum;
import com.ixteria.video_plugin.realplay.bean.CameraDetailInformation;
import com.ixteria.video_plugin.realplay.bean.RealPlayConstant;
import com.ixteria.video_plugin.realplay.bean.RealplayStatusEnum;
import com.ixteria.video_plugin.realplay.bean.StreamTypeEnum;
import com.ixteria.video_plugin.realplay.model.intf.IPTZModelCallBack;
import com.ixteria.video_plugin.realplay.model.intf.IRealPlayModel;
import com.ixteria.video_plugin.realplay.model.intf.IRealPlayModelCallBack;
import com.ixteria.video_plugin.realplay.model.intf.IRecentPlayResourceListener;
import com.ixteria.video_plugin.realplay.view.customviews.CustomRect;
import com.ixteria.video_plugin.resource.organizestructure.bean.UserCapability;
import com.ixteria.video_plugin.utils.ThreadPoolUtil;
import com.ixteria.video_plugin.utils.TimerUtil;
import com.dalsabex.mcrsdk.rtsp.RtspClientCallback;
import com.kilo.ecs.CLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 预览业务逻辑处理主类
 */
public class RealPlayModel implements IRealPlayModel, PlayerCallBack.PlayerDisplayCB, RtspClientCallback, IPTZModelCallBack,
        IRecentPlayResourceListener, PlayerCallBack.PlayerPreRecordCB {

    /**
     * 日志标识
     */
    private static final String TAG = "RealPlayModel";

    /**
     * Period in milliseconds of the record-mark blink timer; startRecord uses it both as the first
     * delay and for each reschedule, so the mark toggles once per second.
     */
    private static final int RECORD_UPDATE_TIME = 1000;

    /**
     * 流量更新频率
     */
    private static final int FLOW_UPDATE_TIME = 1000;

    /**
     * 单位
     */
    private static final int DATA_UNIT = 1024;

    /**
     * MSP流程模块
     */
    private MSPModel mMSPModel = null;

    /**
     * RTSP流程模块
     */
    private RTSPModel mRTSPModel = null;

    /**
     * RTSPhandler的管理
     */
    private static final int RTSP_ARRAY_SIZE = 3;

    /**
     * Slot array handed to every startRtspEngine call; resetRTSPIndexArray fills all
     * RTSP_ARRAY_SIZE entries with -1 whenever streams are torn down by restartLive, stopLive or a
     * data callback that arrives while stopped.
     */
    private int[] mRTSPIndexArray = new int[RTSP_ARRAY_SIZE];

    /**
     * PTZ控制流程
     */
    private PTZModel mPTZModel = null;

    /**
     * Player模块
     */
    private PlayerModel mPlayerModel = null;

    /**
     * 临时播放库
     */
    private PlayerModel mTmpPlayerModel = null;

    /**
     * Two surface hosts set by setSurfaceTmpContainer: startModeChange takes the first child of
     * index 0 for mPlayerModel and of index 1 for mTmpPlayerModel, so it must hold at least two
     * groups before a quality switch starts.
     */
    private ViewGroup[] mSurfaceContainer = null;

    /**
     * 当前正在使用的播放库对象
     */
    private PlayerModel curUsePlayerModel = null;

    /**
     * 切换码流时，使用tmpPlayerModel来播放
     */
    private PlayerModel changingPlayerModel = null;

    /**
     * Surface of the standby container chosen by the latest startModeChange; its holder is the one
     * the switching player is bound to.
     */
    private SurfaceView surfaceView;

    /**
     * 对讲流程模块
     */
    private TalkModel mTalkModel = null;

    /**
     * 最近播放业务模块
     */
    private RecentPlayModel mRecentPlayModel = null;

    /**
     * 通过这个回调通知上层
     */
    private IRealPlayModelCallBack mCallBack = null;

    /**
     * 最小运行内存
     */
    private static final long MIN_MEMORY = 1024 * 1024 * 100L;

    /**
     * 当前视频的服务器信息实例
     */
    private ServerInfo mServerInfo = null;

    /**
     * 当前预览的信息实例
     */
    private CameraInfo mCameraInfo = null;

    /**
     * 当前预览监控点的详细信息
     */
    private CameraDetailInformation mCameraDetailInformation = null;

    /**
     * 最后的码流模式的情况
     */
    private StreamTypeEnum mLastMode = StreamTypeEnum.NORMAL;

    /**
     * Copy of mLastMode taken just before a quality switch rewrites the mode pair, so
     * closeChangeMode can shift the pair back; onDisplay overwrites it with the new mode once the
     * switch succeeds.
     */
    private StreamTypeEnum tmpLastMode = mLastMode;

    /**
     * 当前的码流模式的情况
     */
    private StreamTypeEnum mCurrentMode = StreamTypeEnum.NORMAL;

    /**
     * 是否切换当前码流
     */
    private boolean mIsCurrentModeHandle = false;

    /**
     * 流量统计定时器
     */
    private TimerUtil mFlowTimer = null;

    /**
     * 上一次的流量值
     */
    private long mLastDataLength = 0;

    /**
     * 这次流量的值
     */
    private long mCurrentDataLength = 0;

    /**
     * 是否正在录像的标记，确保同时只有一个录像操作
     */
    private boolean mIsRecording = false;

    /**
     * 闪烁定时器
     */
    private TimerUtil mRecordTimer = null;

    /**
     * 录像闪烁标记
     */
    private boolean mIsRecordMarkShow = true;

    /**
     * 是否正在对讲的标记，确保同时只有一个语音对讲操作
     */
    private boolean mISTalking = false;

    /**
     * 上下文句柄
     */
    private Context mContext = null;

    /**
     * 当前页面生命周期的状态
     */
    private ActivityStatusEnum mCurrentStatus = ActivityStatusEnum.START;

    /**
     * 当前播放的状态，判断当前是否能够停止以及切换的操作
     */
    private RealplayStatusEnum mPlayStatus = RealplayStatusEnum.STOP;

    /**
     * 是否为收到回调后首次显示
     */
    private boolean mIsFirstDisplay = false;

    /**
     * 是否正在切换码流
     */
    private boolean mIsChanging = false;

    /**
     * 超时定时器
     */
    private TimerUtil mTimeOutTimer = null;

    /**
     * 是否需要刷新流量信息
     */
    private boolean needCurFlow = false;

    /**
     * 切换码流的Rtsp的handle
     */
    private int changeModeRtspHandle = -1;

    /**
     * RTSP handle whose packets go to curUsePlayerModel, -1 when no stream is open; PTZ, pause and
     * resume also act on it, and onDisplay replaces it with changeModeRtspHandle when a switch
     * completes.
     */
    private int curRtspHandle = -1;

    /**
     * Stream headers that arrived for a handle matching neither curRtspHandle nor
     * changeModeRtspHandle, keyed by that handle; the first data packet for a handle that has
     * since been assigned replays the stored header into its player and drops the entry.
     */
    private HashMap<Integer, byte[]> mediaHeadMap = new HashMap<>();

    /**
     * Asks whichever player is active, which changes after each successful quality switch; false
     * when there is no player.
     */
    @Override
    public boolean isHardDecode() {
        if (curUsePlayerModel != null) {
            return curUsePlayerModel.isHardDecode();
        } else {
            return false;
        }
    }

    /**
     * Wires the sub-modules to this object as their callback target. resetRTSPIndexArray(true)
     * runs before curUsePlayerModel is assigned, so here it only clears the slots and the mode
     * pair keeps its NORMAL defaults. mPlayerModel starts as the active player; mTmpPlayerModel is
     * created by the first quality switch.
     */
    public RealPlayModel(Context context, IRealPlayModelCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
        mMSPModel = new MSPModel(context);
        mRTSPModel = new RTSPModel(this);
        resetRTSPIndexArray(true);
        mPlayerModel = new PlayerModel(context, this);
        curUsePlayerModel = mPlayerModel;
        mPTZModel = new PTZModel(this);
        mPTZModel.setPTZCallBack(this);
        mTalkModel = new TalkModel(this);
        mRecentPlayModel = new RecentPlayModel(context);
        mRecentPlayModel.setRecentPlayResourceListener(this);
    }

    @Override
    public void setServerInfo(ServerInfo serverInfo) {
        mServerInfo = serverInfo;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    /**
     * Must be set, together with setServerInfo, before any start or switch, which otherwise fail
     * through the callback; each start path may replace it with a copy built from the MSP details.
     */
    @Override
    public void setCameraInfo(CameraInfo cameraInfo) {
        mCameraInfo = cameraInfo;
    }

    /**
     * The URL is built by the PTZ module from the server and the current camera, which is the
     * MSP-refreshed copy once a start has fetched details.
     */
    @Override
    public String getCameraShareURL() {
        return mPTZModel.getCameraShareURL(mServerInfo, getCameraInfo());
    }

    /**
     * Lifecycle state read by startModeChange, startTalk and onDataCallBack; PAUSE or STOP makes
     * them abandon a switch, refuse or close talk, and tear down a stream on its next packet.
     */
    @Override
    public void setCurrentStatus(ActivityStatusEnum status) {
        mCurrentStatus = status;
    }

    @Override
    public ActivityStatusEnum getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * Checks memory, server and camera on the calling thread, then runs the open sequence on a
     * pool thread and returns true once it is queued; false means a check failed and
     * REALPLAY_START_FAILED was already sent. The worker fetches details from the MSP module,
     * opens the player, builds the RTSP URL for the requested definition and opens the engine,
     * stopping at the first failure with REALPLAY_START_FAILED. Playback counts as started only
     * when onDisplay sees the first frame.
     */
    @Override
    public boolean startLive(SurfaceHolder surfaceHolder, final StreamTypeEnum definition, long currentMemory, boolean isSurfaceDestoryed) {
        boolean result = false;
        // The previously requested mode becomes mLastMode before the new one is recorded, and the
        // pair keeps these values even if a check below fails.
        mLastMode = mCurrentMode;
        mCurrentMode = definition;
        mPlayStatus = RealplayStatusEnum.STARTING;
        // The holder is stored before the checks, so it is kept even when the start is rejected.
        if (null != curUsePlayerModel) {
            //播放库在surfaceCreated中设置硬解相关属性
            curUsePlayerModel.setSurfaceHolder(surfaceHolder);
        }
        // 预览时再次判断最小运行内存
        CLog.e(TAG, "startLive()::mCurrentMemory is " + currentMemory);
        // MIN_MEMORY is 100 * 1024 * 1024 = 104,857,600 bytes, compared with the caller-supplied
        // figure; for example 80 MB reported free ends the start here.
        if (currentMemory < MIN_MEMORY) {
            // 内存不足，直接结束预览操作
            if (null != mCallBack) {
                mCallBack.callback(RealPlayConstant.REALPLAY_START_FAILED, mContext.getString(R.string.realplay_start_fail)
                        + mContext.getString(R.string.video_sdcard_no_more_memory));
                mPlayStatus = RealplayStatusEnum.STOP;
            }
        } else if (null == mServerInfo) {
            // 当前视频的服务器信息实例为空，直接结束预览操作
            CLog.e(TAG, "startLive()::serverInfo is null!");
            if (null != mCallBack) {
                mCallBack.callback(RealPlayConstant.REALPLAY_START_FAILED,
                        mContext.getString(R.string.realplay_start_fail) + mContext.getString(R.string.realplay_serverinfo_null));
                mPlayStatus = RealplayStatusEnum.STOP;
            }
        } else if (null == mCameraInfo) {
            // 当前预览的信息实例为空，直接结束预览操作
            CLog.e(TAG, "startLive()::cameraInfo is null!");
            if (null != mCallBack) {
                mCallBack.callback(RealPlayConstant.REALPLAY_START_FAILED,
                        mContext.getString(R.string.realplay_start_fail) + mContext.getString(R.string.realplay_camerainfo_null));
                mPlayStatus = RealplayStatusEnum.STOP;
            }
        } else {
            // 先停止声音
            if (null != curUsePlayerModel) {
                curUsePlayerModel.stopAudio();
            }
            // 初始化首次显示的标记
            mIsFirstDisplay = false;
            // mIsFirstDisplay was cleared just above so the first frame of this stream is reported
            // again by onDisplay. The task reads mServerInfo and mCameraInfo when it runs, not
            // when startLive was called.
            ThreadPoolUtil.submitFixedThreadTask(new Runnable() {
                @Override
                public void run() {
                    mPlayStatus = RealplayStatusEnum.STARTING;
                    mCameraDetailInformation = new CameraDetailInformation();
                    // 调用MSP接口，获取当前视频所需的信息实例
                    if (null != mMSPModel) {
                        // Blocking request to the address built by getRequestAddr; a null result
                        // means failure, and the error code, text and resource id are then read
                        // back from mMSPModel.
                        mCameraDetailInformation = mMSPModel.getCameraInfomation(getRequestAddr(mServerInfo.getMspAddr(),
                                mServerInfo.getMspPort()), mServerInfo.getSessionID(),
                                mCameraInfo.getId(), mServerInfo.getIsTokenVerify(), mCameraInfo.getCascadeFlag());
                        if (null == mCameraDetailInformation) {
                            // 此用户的实例为空，直接结束预览操作
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_FAILED,
                                        ErrorTransform.transformMSPError(mContext, mMSPModel.getErrorDescResID(),
                                                mMSPModel.getErrorCode(), mMSPModel.getErrorDesc()));
                            }
                            stopFlowTimer();
                            CLog.i(TAG, "getCameraInfo error. stop player.");
                            setCurrentPlayStatus(RealplayStatusEnum.STOP);
                            return;
                        }

                        if (null != mCameraDetailInformation.getCameraDetailInfo()) {
                            // 把当前的MSP获取到的用户实例转化为界面用户实例
                            CLog.d(TAG, "startLive()::update CameraInfo");
                            // The detail response replaces mCameraInfo, so later PTZ and share
                            // requests and the REALPLAY_START_FINISH payload use the server's
                            // copy; when the response has no detail info the caller's camera is
                            // kept.
                            mCameraInfo = generateCameraInfo(mCameraDetailInformation.getCameraDetailInfo());
                        }
                    }
                    if (null != curUsePlayerModel) {
                        CLog.d(TAG, "startLive::startPlayer");
                        // 开路播放库
                        boolean ret = curUsePlayerModel.startPlayer();
                        if (!ret) {
                            // 开路播放库失败，则停止预览
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_FAILED,
                                        ErrorTransform.transformPlayerError(mContext, R.string.realplay_player_init_fail,
                                                curUsePlayerModel.getErrorCode(), curUsePlayerModel.getErrorDesc()));
                            }
                            curUsePlayerModel.stopPlayer();
                            mPlayStatus = RealplayStatusEnum.STOP;
                            return;
                        }
                    }
                    if (null != mRTSPModel) {
                        // RTSP组网
                        String rtspUrl = mRTSPModel.getRealPlayUrl(mCameraDetailInformation.getCameraDetailInfo(),
                                mServerInfo, mCameraDetailInformation.getPlayToken(), definition);
                        // An empty URL means RTSPModel could not compose one from the details,
                        // play token and definition; its error code and text are translated for
                        // the failure callback.
                        if (TextUtils.isEmpty(rtspUrl)) {
                            // RTSP地址为空，则停止预览
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_FAILED,
                                        ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                                mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                            }
                            stopFlowTimer();
                            mPlayStatus = RealplayStatusEnum.STOP;
                            return;
                        }
                        // RTSP开路
                        curRtspHandle = mRTSPModel.startRtspEngine(rtspUrl,
                                mCameraDetailInformation.getDeviceLoginName(),
                                mCameraDetailInformation.getDeviceLoginPsw(), definition, mRTSPIndexArray);
                        // startRtspEngine returns -1 on failure; any other handle stays in
                        // curRtspHandle so onDataCallBack routes its packets to curUsePlayerModel.
                        if (-1 == curRtspHandle) {
                            // RTSP开路失败，则停止预览
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_FAILED,
                                        ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                                mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                                CLog.i(TAG, "start rtspEngine fail." + mRTSPModel.getErrorCode() + " - " + mRTSPModel.getErrorDesc());
                            }
                            mRTSPModel.stopRtspEngine(curRtspHandle);
                            curRtspHandle = -1;
                            stopFlowTimer();
                            setCurrentPlayStatus(RealplayStatusEnum.STOP);
                            return;
                        }
                    }
                    CLog.d(TAG, "开始预览：mLastMode：" + mLastMode  + " ,mCurrentMode:" + mCurrentMode + " ,mPlayStatus:" + mPlayStatus);

                    CLog.d(TAG, "startLive()::finish!");
                    // REALPLAY_START_TIMEOUT tells the upper layer the open sequence finished; the
                    // value 0 identifies this path, as restartLive sends 1 and restartHighLive 2.
                    if (null != mCallBack) {
                        // 整个预览过程完成
                        mCallBack.callback(RealPlayConstant.REALPLAY_START_TIMEOUT, 0);
                    }
                }
            });
            result = true;
        }
        return result;
    }

    /**
     * Public entry to the first-frame watchdog; the given type comes back unchanged with
     * REALPLAY_TIMEOUT if it fires.
     */
    @Override
    public void startTimeOut(int type) {
        startTimeOutTimer(type);
    }

    /**
     * Arms a 60,000 ms watchdog. It shares mTimeOutTimer with the 20 s switch watchdog of
     * startModeChange, so arming either cancels whichever is pending. If onDisplay does not cancel
     * it with a first frame, it closes the current RTSP handle and player, marks STOP and reports
     * REALPLAY_TIMEOUT with type.
     */
    private void startTimeOutTimer(final int type) {
        CLog.d(TAG, "开启定时");
        // 每次开启前先取消上一次的定时器
        cancelTimeOutTimer();
        if (null == mTimeOutTimer) {
            mTimeOutTimer = new TimerUtil();
        }
        mTimeOutTimer.startTime(new Runnable() {
            @Override
            public void run() {
                mRTSPModel.stopRtspEngine(curRtspHandle);
                curUsePlayerModel.stopPlayer();
                setCurrentPlayStatus(RealplayStatusEnum.STOP);
                curRtspHandle = -1;
                CLog.d(TAG, "定时到，改变画面");
                if (null != mCallBack) {
                    mCallBack.callback(RealPlayConstant.REALPLAY_TIMEOUT, type);
                }
            }
        }, 60000);
    }

    /**
     * Stops the pending task and drops the timer so the next arm builds a fresh TimerUtil; with
     * nothing armed it does nothing.
     */
    private void cancelTimeOutTimer() {
        if (null != mTimeOutTimer) {
            mTimeOutTimer.stopTime();
            mTimeOutTimer = null;
        }
    }

    /**
     * Like startLive but first tears down what is playing: recording and talk stop without
     * callbacks, then on the pool thread both RTSP handles and the player are closed and the flow
     * counters reset before the open sequence runs again. It also requires the refreshed camera to
     * carry realplay permission. Failures are reported as REALPLAY_START_NORMAL_FAIL and
     * completion as REALPLAY_START_TIMEOUT with 1.
     */
    @Override
    public boolean restartLive(SurfaceHolder surfaceHolder, final StreamTypeEnum definition, long currentMemory) {
        boolean result = false;
        mPlayStatus = RealplayStatusEnum.STARTING;
        mLastMode = definition;
        mCurrentMode = mLastMode;
        if (null != curUsePlayerModel) {
            //播放库在surfaceCreated中设置硬解相关属性
            curUsePlayerModel.setSurfaceHolder(surfaceHolder);
        }
        // 预览时再次判断最小运行内存
        CLog.e(TAG, "restartLive()::mCurrentMemory is " + currentMemory);
        if (currentMemory < MIN_MEMORY) {
            // 内存不足，直接结束预览操作
            if (null != mCallBack) {
                mCallBack.callback(RealPlayConstant.REALPLAY_START_NORMAL_FAIL,
                        mContext.getString(R.string.realplay_start_fail) + mContext.getString(R.string.video_sdcard_no_more_memory));
            }
            mPlayStatus = RealplayStatusEnum.STOP;
        } else if (null == mServerInfo) {
            // 当前视频的服务器信息实例为空，直接结束预览操作
            CLog.e(TAG, "restartLive()::serverInfo is null!");
            if (null != mCallBack) {
                mCallBack.callback(RealPlayConstant.REALPLAY_START_NORMAL_FAIL,
                        mContext.getString(R.string.realplay_start_fail) + mContext.getString(R.string.realplay_serverinfo_null));
            }
            mPlayStatus = RealplayStatusEnum.STOP;
        } else if (null == mCameraInfo) {
            // 当前预览的信息实例为空，直接结束预览操作
            CLog.e(TAG, "restartLive()::cameraInfo is null!");
            if (null != mCallBack) {
                mCallBack.callback(RealPlayConstant.REALPLAY_START_NORMAL_FAIL,
                        mContext.getString(R.string.realplay_start_fail) + mContext.getString(R.string.realplay_camerainfo_null));
            }
            mPlayStatus = RealplayStatusEnum.STOP;
        } else {
            // 先停止声音
            if (null != curUsePlayerModel) {
                curUsePlayerModel.stopAudio();
            }
            // 判断当前录像并停止录像,以及停止对讲
            if (mIsRecording) {
                stopRecord(false);
            }
            if (mISTalking) {
                stopTalk(false);
            }
            CLog.i(TAG, "restartLive.");
            // Teardown and reopen run in one task in this order, so both old handles and the old
            // player are asked to stop before the MSP request and the new engine start.
            ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
                @Override
                public void run() {
                    if (null != mRTSPModel) {
                        mRTSPModel.stopRtspEngine(curRtspHandle);
                        curRtspHandle = -1;
                        // A switch may still hold a second handle; it is stopped and cleared as
                        // well so its packets no longer match changeModeRtspHandle.
                        if (-1 != changeModeRtspHandle) {
                            mRTSPModel.stopRtspEngine(changeModeRtspHandle);
                            changeModeRtspHandle = -1;
                        }
                        // Besides clearing the slots, the true argument reloads mLastMode and
                        // mCurrentMode from curUsePlayerModel.getSPMode(), replacing the
                        // definition stored before the task was queued.
                        resetRTSPIndexArray(true);
                    }
                    CLog.d(TAG, "restartLive()::stopRtspEngine ");
                    if (null != curUsePlayerModel) {
                        CLog.d(TAG, "restartLive()::start stopPlayer");
                        boolean stopResult = curUsePlayerModel.stopPlayer();
                        CLog.d(TAG, "restartLive()::start stopPlayer:" + stopResult);
                    }
                    CLog.d(TAG, "restartLive()::stopPlayer");
                    // Stops the flow timer, zeroes both counters and puts the default texts on
                    // screen; only startFlow arms the timer again.
                    cancelFlow();
                    CLog.d(TAG, "restartLive()::restartLive");

                    // 初始化首次显示的标记
                    mIsFirstDisplay = false;
                    mCameraDetailInformation = new CameraDetailInformation();
                    // 调用MSP接口，获取当前视频所需的信息实例
                    if (null != mMSPModel) {
                        mCameraDetailInformation = mMSPModel.getCameraInfomation(getRequestAddr(mServerInfo.getMspAddr(),
                                mServerInfo.getMspPort()), mServerInfo.getSessionID(), mCameraInfo.getId(),
                                mServerInfo.getIsTokenVerify(), mCameraInfo.getCascadeFlag());
                        if (null == mCameraDetailInformation) {
                            // 此用户的实例为空，直接结束预览操作
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_NORMAL_FAIL,
                                        ErrorTransform.transformMSPError(mContext, mMSPModel.getErrorDescResID(),
                                                mMSPModel.getErrorCode(), mMSPModel.getErrorDesc()));
                            }
                            stopFlowTimer();
                            mPlayStatus = RealplayStatusEnum.STOP;
                            return;
                        }

                        if (null != mCameraDetailInformation.getCameraDetailInfo()) {
                            // 把当前的MSP获取到的用户实例转化为界面用户实例
                            mCameraInfo = generateCameraInfo(mCameraDetailInformation.getCameraDetailInfo());

                            // The refreshed camera must list the realplay capability, otherwise
                            // the restart ends with the no-capability message; when the response
                            // has no detail info this check is skipped.
                            boolean permitted = checkUserPermission(mCameraInfo);

                            if (!permitted && null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_NORMAL_FAIL,
                                        mContext.getString(R.string.no_realplay_capability));
                                mPlayStatus = RealplayStatusEnum.STOP;
                                return;
                            }
                        }
                    }
                    if (null != curUsePlayerModel) {
                        CLog.d(TAG, "restartLive::startPlayer");
                        // 开路播放库
                        boolean ret = curUsePlayerModel.startPlayer();
                        if (!ret) {
                            // 开路播放库失败，则停止预览
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_NORMAL_FAIL,
                                        ErrorTransform.transformPlayerError(mContext, R.string.realplay_player_init_fail,
                                                curUsePlayerModel.getErrorCode(), curUsePlayerModel.getErrorDesc()));
                            }
                            curUsePlayerModel.stopPlayer();
                            mPlayStatus = RealplayStatusEnum.STOP;
                            return;
                        }
                    }
                    if (null != mRTSPModel) {
                        // RTSP组网
                        String rtspUrl = mRTSPModel.getRealPlayUrl(mCameraDetailInformation.getCameraDetailInfo(),
                                mServerInfo, mCameraDetailInformation.getPlayToken(), definition);
                        if (TextUtils.isEmpty(rtspUrl)) {
                            // RTSP地址为空，则停止预览
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_NORMAL_FAIL,
                                        ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                                mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                            }
                            stopFlowTimer();
                            mPlayStatus = RealplayStatusEnum.STOP;
                            return;
                        }
                        // RTSP开路
                        curRtspHandle = mRTSPModel.startRtspEngine(rtspUrl, mCameraDetailInformation.getDeviceLoginName(),
                                mCameraDetailInformation.getDeviceLoginPsw(), definition, mRTSPIndexArray);
                        // The handle is logged before the -1 check so a failed open is visible in
                        // the log too.
                        CLog.i(TAG, "restartLive curRtspHandle:" + curRtspHandle);
                        if (-1 == curRtspHandle) {
                            // RTSP开路失败，则停止预览
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_NORMAL_FAIL,
                                        ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                                mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                            }
                            mRTSPModel.stopRtspEngine(curRtspHandle);
                            curRtspHandle = -1;
                            stopFlowTimer();
                            mPlayStatus = RealplayStatusEnum.STOP;
                            return;
                        }
                    }
                    CLog.d(TAG, "restartLive()::开始预览：mLastMode：" + mLastMode  + " ,mCurrentMode:" + mCurrentMode + " ,mPlayStatus:" + mPlayStatus);
                    CLog.d(TAG, "restartLive()::finish!");
                    if (null != mCallBack) {
                        // 整个预览过程完成
                        mCallBack.callback(RealPlayConstant.REALPLAY_START_TIMEOUT, 1);
                    }
                }
            });
            result = true;
        }

        return result;
    }

    /**
     * 检查是否有预览权限
     * @param cameraInfo
     * @return
     */
    private boolean checkUserPermission(CameraInfo cameraInfo) {
        // False for a null camera; otherwise true only when getUserCapability() contains the value
        // of UserCapability.REALPLAY_CAPABILITY.
        if (cameraInfo != null && cameraInfo.getUserCapability().contains(UserCapability.REALPLAY_CAPABILITY.getValue())){
            return true;
        }
        return false;
    }

    /**
     * Reopens at HIGH quality whatever the current mode: the mode pair is forced to HIGH and HIGH
     * is passed to both getRealPlayUrl and startRtspEngine. Unlike restartLive it does not close
     * the existing handles or the player first and skips the permission check; failures use
     * REALPLAY_START_HIGH_FAIL and completion sends REALPLAY_START_TIMEOUT with 2.
     */
    @Override
    public boolean restartHighLive(SurfaceHolder surfaceHolder, long currentMemory) {
        boolean result = false;
        mPlayStatus = RealplayStatusEnum.STARTING;
        mLastMode = StreamTypeEnum.HIGH;
        mCurrentMode = mLastMode;
        if (null != curUsePlayerModel) {
            //播放库在surfaceCreated中设置硬解相关属性
            curUsePlayerModel.setSurfaceHolder(surfaceHolder);
        }
        // 预览时再次判断最小运行内存
        CLog.e(TAG, "restartHighLive()::mCurrentMemory is " + currentMemory);
        if (currentMemory < MIN_MEMORY) {
            // 内存不足，直接结束预览操作
            if (null != mCallBack) {
                mCallBack.callback(RealPlayConstant.REALPLAY_START_HIGH_FAIL,
                        mContext.getString(R.string.realplay_start_fail) + mContext.getString(R.string.video_sdcard_no_more_memory));
                mPlayStatus = RealplayStatusEnum.STOP;
            }
        } else if (null == mServerInfo) {
            // 当前视频的服务器信息实例为空，直接结束预览操作
            CLog.e(TAG, "restartHighLive()::serverInfo is null!");
            if (null != mCallBack) {
                mCallBack.callback(RealPlayConstant.REALPLAY_START_HIGH_FAIL,
                        mContext.getString(R.string.realplay_start_fail) + mContext.getString(R.string.realplay_serverinfo_null));
                mPlayStatus = RealplayStatusEnum.STOP;
            }
        } else if (null == mCameraInfo) {
            // 当前预览的信息实例为空，直接结束预览操作
            CLog.e(TAG, "restartHighLive()::cameraInfo is null!");
            if (null != mCallBack) {
                mCallBack.callback(RealPlayConstant.REALPLAY_START_HIGH_FAIL,
                        mContext.getString(R.string.realplay_start_fail) + mContext.getString(R.string.realplay_camerainfo_null));
                mPlayStatus = RealplayStatusEnum.STOP;
            }
        } else {
            // 先停止声音
            if (null != curUsePlayerModel) {
                curUsePlayerModel.stopAudio();
            }
            // 初始化首次显示的标记
            mIsFirstDisplay = false;
            ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
                @Override
                public void run() {
                    mCameraDetailInformation = new CameraDetailInformation();
                    // 调用MSP接口，获取当前视频所需的信息实例
                    if (null != mMSPModel) {
                        mCameraDetailInformation = mMSPModel.getCameraInfomation(getRequestAddr(mServerInfo.getMspAddr(),
                                mServerInfo.getMspPort()), mServerInfo.getSessionID(),
                                mCameraInfo.getId(), mServerInfo.getIsTokenVerify(), mCameraInfo.getCascadeFlag());
                        if (null == mCameraDetailInformation) {
                            // 此用户的实例为空，直接结束预览操作
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_HIGH_FAIL,
                                        ErrorTransform.transformMSPError(mContext, mMSPModel.getErrorDescResID(),
                                                mMSPModel.getErrorCode(), mMSPModel.getErrorDesc()));
                            }
                            stopFlowTimer();
                            mPlayStatus = RealplayStatusEnum.STOP;
                            return;
                        }

                        if (null != mCameraDetailInformation.getCameraDetailInfo()) {
                            // 把当前的MSP获取到的用户实例转化为界面用户实例
                            CLog.d(TAG, "restartHighLive()::update CameraInfo");
                            mCameraInfo = generateCameraInfo(mCameraDetailInformation.getCameraDetailInfo());
                        }
                    }
                    // 设置为准备播放状态
                    mPlayStatus = RealplayStatusEnum.STARTING;
                    if (null != curUsePlayerModel) {
                        CLog.d(TAG, "restartHighLive::startPlayer");
                        // 开路播放库
                        boolean ret = curUsePlayerModel.startPlayer();
                        if (!ret) {
                            // 开路播放库失败，则停止预览
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_HIGH_FAIL,
                                        ErrorTransform.transformPlayerError(mContext, R.string.realplay_player_init_fail,
                                                curUsePlayerModel.getErrorCode(), curUsePlayerModel.getErrorDesc()));
                            }
                            curUsePlayerModel.stopPlayer();
                            mPlayStatus = RealplayStatusEnum.STOP;
                            return;
                        }
                    }
                    if (null != mRTSPModel) {
                        // RTSP组网
                        String rtspUrl = mRTSPModel.getRealPlayUrl(mCameraDetailInformation.getCameraDetailInfo(),
                                mServerInfo, mCameraDetailInformation.getPlayToken(), StreamTypeEnum.HIGH);
                        if (TextUtils.isEmpty(rtspUrl)) {
                            // RTSP地址为空，则停止预览
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_HIGH_FAIL,
                                        ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                                mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                            }
                            stopFlowTimer();
                            mPlayStatus = RealplayStatusEnum.STOP;
                            return;
                        }
                        // RTSP开路
                        curRtspHandle = mRTSPModel.startRtspEngine(rtspUrl, mCameraDetailInformation.getDeviceLoginName(),
                                mCameraDetailInformation.getDeviceLoginPsw(), StreamTypeEnum.HIGH, mRTSPIndexArray);
                        if (-1 == curRtspHandle) {
                            // RTSP开路失败，则停止预览
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_START_HIGH_FAIL,
                                        ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                                mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                            }
                            mRTSPModel.stopRtspEngine(curRtspHandle);
                            curRtspHandle = -1;
                            stopFlowTimer();
                            mPlayStatus = RealplayStatusEnum.STOP;
                            return;
                        }
                    }
                    CLog.d(TAG, "restartHighLive：mLastMode：" + mLastMode + " ,mCurrentMode:" + mCurrentMode + " ,mPlayStatus:" + mPlayStatus);

                    CLog.d(TAG, "restartHighLive()::finish!");
                    if (null != mCallBack) {
                        // 整个预览过程完成
                        mCallBack.callback(RealPlayConstant.REALPLAY_START_TIMEOUT, 2);
                    }
                }
            });
            result = true;
        }

        return result;
    }

    /**
     * 把MSP获取到的监控点详细信息转化为界面使用的监控点信息
     *
     * @param detailInfo 监控点详细信息
     * @return 监控点信息，详细信息为空时返回null
     */
    private CameraInfo generateCameraInfo(CameraDetailInfo detailInfo) {
        CameraInfo info;
        // A null detail gives null; otherwise the ten listed fields are copied and anything else
        // in CameraInfo keeps its default, so a new field must be copied here to survive the
        // refresh done by each start path.
        if (null == detailInfo) {
            info = null;
        } else {
            info = new CameraInfo();
            info.setId(detailInfo.getId());
            info.setName(detailInfo.getName());
            info.setType(detailInfo.getType());
            info.setIsOnline(detailInfo.getIsOnline());
            info.setUserCapability(detailInfo.getUserCapability());
            info.setCollectedFlag(detailInfo.getCollectedFlag());
            info.setGroupId(detailInfo.getGroupId());
            info.setCascadeFlag(detailInfo.getCascadeFlag());
            info.setDeviceNetID(detailInfo.getDeviceNetId());
            info.setStreamtype(detailInfo.getStreamTye());
        }
        return info;
    }

    /**
     * Returns true as soon as the request is queued; the outcome arrives as
     * REALPLAY_CANCEL_COLLECT_CAMERA_SUCCESS with an empty string or
     * REALPLAY_CANCEL_COLLECT_CAMERA_FAIL with the translated MSP error.
     */
    @Override
    public boolean cancelCollectCamera() {
        ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
            @Override
            public void run() {
                if (null != mMSPModel && null != mServerInfo || null != mCameraInfo) {
                    boolean result = mMSPModel.cancelCollectCamera(mServerInfo, mCameraInfo);
                    if (!result) {
                        //取消收藏失败
                        if (null != mCallBack) {
                            mCallBack.callback(RealPlayConstant.REALPLAY_CANCEL_COLLECT_CAMERA_FAIL,
                                    ErrorTransform.transformMSPError(mContext, mMSPModel.getErrorDescResID(),
                                            mMSPModel.getErrorCode(), mMSPModel.getErrorDesc()));
                        }
                    } else {
                        //取消收藏成功
                        if (null != mCallBack) {
                            mCallBack.callback(RealPlayConstant.REALPLAY_CANCEL_COLLECT_CAMERA_SUCCESS, "");
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Switches stream quality while the current stream keeps playing: the idle player of the pair
     * is bound to the standby surface and given a second RTSP handle, and onDisplay swaps them on
     * the new stream's first frame. Returns false after a REALPLAY_MODE_CHANGE_FAIL callback on
     * low memory or a missing server or camera, and false without a callback if the standby
     * surface is missing; true means the worker was queued and the 20 s watchdog armed.
     */
    @Override
    public boolean startModeChange(final StreamTypeEnum definition, long currentMemory) {
        // 开始切换码流
        mIsChanging = true;
        // 判断当前录像并停止录像,以及停止对讲
        if (mIsRecording) {
            stopRecord(false);
        }
        if (mISTalking) {
            stopTalk(false);
        }
        // 改变模式情况下，再次判断最小运行内存
        CLog.e(TAG, "startModeChange()::mCurrentMemory is " + currentMemory);
        boolean result;
        if (currentMemory < MIN_MEMORY) {
            // 内存不足，直接结束切换操作
            if (null != mCallBack) {
                mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL,
                        mContext.getString(R.string.realplay_start_fail) + mContext.getString(R.string.video_sdcard_no_more_memory));
            }
            mIsChanging = false;
            result = false;
        } else if (null == mServerInfo) {
            // 当前视频的服务器信息实例为空，直接结束切换操作
            CLog.e(TAG, "startModeChange()::serverInfo is null!");
            if (null != mCallBack) {
                mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL,
                        mContext.getString(R.string.realplay_start_fail) + mContext.getString(R.string.realplay_serverinfo_null));
            }
            mIsChanging = false;
            result = false;
        } else if (null == mCameraInfo) {
            // 当前预览的信息实例为空，直接结束切换操作
            CLog.e(TAG, "startModeChange()::cameraInfo is null!");
            if (null != mCallBack) {
                mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL,
                        mContext.getString(R.string.realplay_start_fail) + mContext.getString(R.string.realplay_camerainfo_null));
            }
            mIsChanging = false;
            result = false;
        } else {
            // Picks the idle player: when mPlayerModel is active the switch uses mTmpPlayerModel
            // on container 1, otherwise mPlayerModel on container 0. Example: the first switch
            // goes to mTmpPlayerModel on container 1; once it succeeds that player is active, so
            // the next switch goes back to container 0.
            if (curUsePlayerModel == mPlayerModel) {
                if (null == mTmpPlayerModel) {
                    mTmpPlayerModel = new PlayerModel(mContext, this);
                }
                changingPlayerModel = mTmpPlayerModel;
                // getChildAt(0) returns null for an empty container, which ends the switch with
                // false and no callback.
                surfaceView = (SurfaceView) mSurfaceContainer[1].getChildAt(0);
                if (surfaceView == null) {
                    CLog.i(TAG, "the surface is NULL.");
                    mIsChanging = false;
                    return false;
                }
                CLog.i(TAG, "changeMode:: 1.");
            } else {
                if (null == mPlayerModel) {
                    mPlayerModel = new PlayerModel(mContext, this);
                }
                changingPlayerModel = mPlayerModel;
                surfaceView = (SurfaceView) mSurfaceContainer[0].getChildAt(0);
                if (surfaceView == null) {
                    CLog.i(TAG, "tmp index the surface is NULL.");
                    mIsChanging = false;
                    return false;
                }
                CLog.i(TAG, "changeMode:: 2.");
            }
            final SurfaceHolder holder = surfaceView.getHolder();

            // The switch takes over the shared watchdog, cancelling any pending start timeout;
            // after 20,000 ms without the new stream's first frame it rolls the switch back
            // through closeChangeMode and reports REALPLAY_MODE_CHANGE_FAIL.
            cancelTimeOutTimer();
            if (null == mTimeOutTimer) {
                mTimeOutTimer = new TimerUtil();
            }
            mTimeOutTimer.startTime(new Runnable() {
                @Override
                public void run() {

                    closeChangeMode();
                    if (null != mCallBack) {
                        mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL,
                                ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                        mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                    }
                    CLog.i(TAG, "changeMode:: 3.");
                }
            }, 20000);
            ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
                @Override
                public void run() {
                    // The lifecycle state is checked before the MSP request, after it and after
                    // the URL is built; on PAUSE or STOP the switch ends, mIsChanging drops and
                    // the watchdog is cancelled.
                    if (ActivityStatusEnum.PAUSE == mCurrentStatus || ActivityStatusEnum.STOP == mCurrentStatus) {
                        CLog.d(TAG, "current status is on stop");
                        mIsChanging = false;
                        cancelTimeOutTimer();
                        CLog.i(TAG, "changeMode:: 4.");
                        return;
                    }

                    mCameraDetailInformation = new CameraDetailInformation();
                    // 调用MSP接口，获取当前视频所需的信息实例
                    if (null != mMSPModel) {
                        mCameraDetailInformation = mMSPModel.getCameraInfomation(getRequestAddr(mServerInfo.getMspAddr(),
                                mServerInfo.getMspPort()), mServerInfo.getSessionID(), mCameraInfo.getId(),
                                mServerInfo.getIsTokenVerify(), mCameraInfo.getCascadeFlag());
                        if (null == mCameraDetailInformation) {
                            // 此用户的实例为空，直接结束切换操作
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL,
                                        ErrorTransform.transformMSPError(mContext, mMSPModel.getErrorDescResID(),
                                                mMSPModel.getErrorCode(), mMSPModel.getErrorDesc()));
                            }
                            mIsChanging = false;
                            cancelTimeOutTimer();
                            CLog.i(TAG, "changeMode:: 6.");
                            return;
                        }

                        // As in the start paths, the detail response replaces mCameraInfo only
                        // when it carries detail info.
                        if (null != mCameraDetailInformation.getCameraDetailInfo()) {
                            // 把当前的MSP获取到的用户实例转化为界面用户实例
                            mCameraInfo = generateCameraInfo(mCameraDetailInformation.getCameraDetailInfo());
                        }
                    }
                    if (ActivityStatusEnum.PAUSE == mCurrentStatus || ActivityStatusEnum.STOP == mCurrentStatus) {
                        CLog.d(TAG, "current status is on stop");
                        mIsChanging = false;
                        cancelTimeOutTimer();
                        CLog.i(TAG, "changeMode:: 7.");
                        return;
                    }
                    if (null != mRTSPModel) {
                        // RTSP组网
                        String rtspUrl = mRTSPModel.getRealPlayUrl(mCameraDetailInformation.getCameraDetailInfo(),
                                mServerInfo, mCameraDetailInformation.getPlayToken(), definition);
                        if (TextUtils.isEmpty(rtspUrl)) {
                            // RTSP地址为空，则结束切换
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL,
                                        ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                                mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                            }
                            mIsChanging = false;
                            cancelTimeOutTimer();
                            CLog.i(TAG, "changeMode:: 8.");
                            return;
                        }

                        // This third check also sends REALPLAY_MODE_CHANGE_FAIL, while the two
                        // earlier ones end silently.
                        if (ActivityStatusEnum.PAUSE == mCurrentStatus || ActivityStatusEnum.STOP == mCurrentStatus) {
                            CLog.d(TAG, "current status is on stop");
                            mIsChanging = false;
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL,
                                        ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                                mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                            }
                            cancelTimeOutTimer();
                            CLog.i(TAG, "changeMode:: 9.");
                            return;
                        }
                        // 等待切换用的surface可用
                        while (true) {
                            if (holder.getSurface().isValid()) {
                                break;
                            }
                        }
                        // The field is read once into a local so the checks and calls below use
                        // the same player even if closeChangeMode clears changingPlayerModel
                        // meanwhile.
                        PlayerModel player = changingPlayerModel;
                        if (player != null) {
                            player.surfaceCreate(holder, (mPlayStatus != RealplayStatusEnum.STOP));
                        }
                        // A failed start stops the standby player and reports the player error,
                        // leaving the current stream playing.
                        boolean ret = player != null && player.startPlayer();
                        if (!ret) {
                            mIsChanging = false;
                            if (player != null) {
                                player.stopPlayer();
                                CLog.i(TAG, "start tmp player error. code:" + player.getErrorCode());
                            }
                            if (null != mCallBack && player != null) {
                                // 开路播放库失败，则结束切换
                                mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL,
                                        ErrorTransform.transformPlayerError(mContext, R.string.realplay_player_init_fail,
                                                player.getErrorCode(), player.getErrorDesc()));
                            }
                            cancelTimeOutTimer();
                            CLog.i(TAG, "changeMode:: 5.");
                            return;
                        }

                        // The new stream gets its own handle so onDataCallBack sends its packets
                        // to handleDataCallBackTmp while curRtspHandle keeps feeding the visible
                        // player.
                        changeModeRtspHandle = mRTSPModel.startRtspEngine(rtspUrl, mCameraDetailInformation.getDeviceLoginName(),
                                mCameraDetailInformation.getDeviceLoginPsw(), definition, mRTSPIndexArray);
                        CLog.i(TAG, "changeMode:: 5.1 changeRtspHandle:" + changeModeRtspHandle);
                        // If the new engine fails, the standby player started above is stopped
                        // too, so only the active player keeps running.
                        if (changeModeRtspHandle == -1) {
                            // RTSP开路失败，则结束切换
                            if (null != mCallBack) {
                                mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL,
                                        ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                                mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                            }
                            mRTSPModel.stopRtspEngine(changeModeRtspHandle);
                            changeModeRtspHandle = -1;
                            mIsChanging = false;
                            if (changingPlayerModel != null) {
                                changingPlayerModel.stopPlayer();
                            }
                            cancelTimeOutTimer();
                            CLog.i(TAG, "changeMode:: 10.");
                            return;
                        }
                    }

                    // The mode pair shifts only after the new engine opened: with mLastMode A,
                    // mCurrentMode B and definition C, tmpLastMode becomes A, mLastMode B and
                    // mCurrentMode C, and closeChangeMode can later restore current B and last A.
                    tmpLastMode = mLastMode;
                    mLastMode = mCurrentMode;
                    mCurrentMode = definition;
                    //设置切换码流同步问题，以便能隐藏用户信息面板
                    mIsCurrentModeHandle = false;
                    CLog.d(TAG, "changeMode:: 切换码流：mLastMode：" + mLastMode  + " ,mCurrentMode:" + mCurrentMode + " tmpMode:" + tmpLastMode);
                    // Also abandons the switch when the requested definition equals the mode that
                    // was current, e.g. HIGH to HIGH leaves mLastMode and mCurrentMode both HIGH;
                    // the new handle and standby player are closed and REALPLAY_MODE_CHANGE_FAIL
                    // is sent.
                    if (ActivityStatusEnum.PAUSE == mCurrentStatus || ActivityStatusEnum.STOP == mCurrentStatus || mLastMode == mCurrentMode) {
                        CLog.d(TAG, "current status is on stop, start to stop rtsp engine");
                        mRTSPModel.stopRtspEngine(changeModeRtspHandle);
                        changeModeRtspHandle = -1;
                        mIsChanging = false;
                        if (null != mCallBack) {
                            mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL,
                                    ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                            mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                        }
                        if (changingPlayerModel != null) {
                            changingPlayerModel.stopPlayer();
                        }
                        cancelTimeOutTimer();
                        CLog.i(TAG, "changeMode:: 11.");
                        return;
                    }
                    CLog.d(TAG, "changeMode:: startModeChange()::finish!");
                }
            });
            result = true;
        }
        return result;
    }

    /**
     * Surface callbacks reach only the active player; the standby player is bound to its surface
     * inside startModeChange. The flag passed is true whenever the status is not STOP.
     */
    @Override
    public void surfaceCreate(SurfaceHolder holder) {
        if (null != curUsePlayerModel) {
            curUsePlayerModel.surfaceCreate(holder, (mPlayStatus != RealplayStatusEnum.STOP));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format) {
        if (null != curUsePlayerModel) {
            curUsePlayerModel.surfaceChanged(holder, format);
        }
    }

    @Override
    public void surfaceDestroyed() {
        if (null != curUsePlayerModel) {
            curUsePlayerModel.surfaceDestroyed();
        }
    }

    @Override
    public void startFlow() {
        startFlowTimer();
    }

    /**
     * 启动定时器来更新流量情况
     */
    private void startFlowTimer() {
        // cancelFlow also zeroes both counters and resets the UI text, so each start of the timer
        // measures from zero.
        cancelFlow();
        if (null == mFlowTimer) {
            mFlowTimer = new TimerUtil();
        }
        //定时刷新页面
        mFlowTimer.startTime(new Runnable() {
            @Override
            public void run() {
                // Each tick with a registered callback reports the bytes counted since the
                // previous tick and the running total, then moves mLastDataLength up to the total;
                // the move happens even when needCurFlow is false, so turning the display back on
                // shows one second of traffic, not everything accumulated meanwhile.
                if (null != mCallBack) {
                    if (needCurFlow) {
                        //刷新当前流量
                        mCallBack.currentFlowCallback(RealPlayConstant.REALPLAY_CURRENT_FLOW, getCurrentFlow());
                        //刷新总流量
                        mCallBack.totalFlowCallback(RealPlayConstant.REALPLAY_TOTAL_FLOW, getTotalFlow());
                    }
                    mLastDataLength = mCurrentDataLength;
                }
                //1S后继续更新流量信息
                mFlowTimer.updataTime(FLOW_UPDATE_TIME);
            }
        });
    }

    /**
     * 停止流量定时器
     */
    public void stopFlowTimer() {
        // Stops ticking but keeps the counters and the timer object; cancelFlow adds the reset.
        if (null != mFlowTimer) {
            mFlowTimer.stopTime();
        }
    }

    /**
     * 获取请求的IP和端口，格式：ip:端口号
     *
     * @param mspAddr
     * @param mspPort
     * @return
     */
    private String getRequestAddr(String mspAddr, int mspPort) {
        // Builds addr:port, e.g. host with 8080 gives host:8080, host with 0 gives host, and a
        // null or empty address gives an empty string whatever the port.
        String address = "";
        if (TextUtils.isEmpty(mspAddr)) {
            return address;
        }
        address = mspAddr;
        // 端口号大于0才拼接
        if (mspPort > 0) {
            address += ":" + mspPort;
        }
        return address;
    }

    /**
     * Rolls back a switch and stops recording silently on the calling thread, then on a pool
     * thread marks STOP, closes both RTSP handles and the active player and clears the slots.
     * Returns true once queued; REALPLAY_STOP_FINISH follows only when isCallBack is true.
     */
    @Override
    public boolean stopLive(final boolean isCallBack) {
        CLog.i(TAG, "stopLive.");
        // A switch still running is rolled back first so its standby handle and player do not
        // outlive the stop.
        if (mIsChanging) {
            closeChangeMode();
        }
        // 判断当前录像并停止录像,不进行回调
        if (mIsRecording) {
            stopRecord(false);
        }
        ThreadPoolUtil.submitFixedThreadTask(new Runnable() {
            @Override
            public void run() {
                // STOP is set before the engines close, so any packet still arriving takes the
                // stopped branch of onDataCallBack instead of reaching the player.
                setCurrentPlayStatus(RealplayStatusEnum.STOP);
                if (null != mRTSPModel) {
                    // 停止播放情况下，RTSP就立刻释放
                    mRTSPModel.stopRtspEngine(curRtspHandle);
                    curRtspHandle = -1;
                    mRTSPModel.stopRtspEngine(changeModeRtspHandle);
                    changeModeRtspHandle = -1;

                    // isCallBack doubles as the mode-reset flag: stopLive(true) reloads the mode
                    // pair from the active player, stopLive(false) leaves it as it is.
                    resetRTSPIndexArray(isCallBack);
                }
                CLog.d(TAG, "stopLive()::stopRtspEngine ");
                if (null != curUsePlayerModel) {
                    curUsePlayerModel.stopPlayer();
                }
                CLog.d(TAG, "stopLive()::stopPlayer");
                if (null != mCallBack && isCallBack) {
                    // 处理完毕后，反馈给UI
                    mCallBack.callback(RealPlayConstant.REALPLAY_STOP_FINISH, "");
                }
                mPlayStatus = RealplayStatusEnum.STOP;
            }
        });
        return true;
    }

    /**
     * Stops the timer, zeroes both counters and shows the default texts at once instead of waiting
     * for a tick.
     */
    @Override
    public void cancelFlow() {
        stopFlowTimer();
        clearFlow();
        if (null != mCallBack) {
            mCallBack.currentFlowCallback(RealPlayConstant.REALPLAY_CURRENT_FLOW, mContext.getString(R.string.realplay_flow_current_default));
            mCallBack.totalFlowCallback(RealPlayConstant.REALPLAY_TOTAL_FLOW, mContext.getString(R.string.realplay_flow_all_default));
        }
    }

    /**
     * Only gates the two flow callbacks in the timer tick; bytes are still counted and
     * mLastDataLength still advances.
     */
    @Override
    public void setNeedCurFlow(boolean need) {
        needCurFlow = need;
    }

    /**
     * Applies to the active player only; a standby player opened later by a switch does not
     * receive this value.
     */
    @Override
    public void setPlayerAlph(float alph) {
        if (curUsePlayerModel != null) {
            curUsePlayerModel.setPlayerAlph(alph);
        }
    }

    @Override
    public void cancelTimeOut() {
        cancelTimeOutTimer();
    }

    /**
     * 重置RTSP引擎的handle标记
     *
     * @param isNeedReset
     */
    private void resetRTSPIndexArray(boolean isNeedReset) {
        // RTSP的管理
        for (int i = 0; i < mRTSPIndexArray.length; i++) {
            mRTSPIndexArray[i] = -1;
        }
        // With true the mode pair is reloaded from the active player's getSPMode(), so both fields
        // name the same mode; with false, as from onDataCallBack's stopped branch and
        // stopLive(false), the modes are left alone.
        if (isNeedReset) {
            if (null != curUsePlayerModel) {
                mLastMode = curUsePlayerModel.getSPMode();
                mCurrentMode = mLastMode;
            }
        }

    }

    /**
     * PTZ commands are sent only with a server, an RTSP module and a camera with a non-empty id,
     * and carry the session id of curRtspHandle, so after a quality switch they follow the new
     * stream.
     */
    @Override
    public void startPTZCmd(int ptzCmd) {
        if (null != mPTZModel && null != mServerInfo
                && null != mRTSPModel && null != mCameraInfo && !TextUtils.isEmpty(mCameraInfo.getId())) {
            mPTZModel.startPTZCmd(mServerInfo, mRTSPModel.getRTSPSessionID(curRtspHandle), mCameraInfo.getId(),
                    mCameraInfo.getCascadeFlag(), ptzCmd);
        }
    }

    @Override
    public void stopPTZCmd(int ptzCmd) {
        if (null != mPTZModel && null != mServerInfo
                && null != mRTSPModel && null != mCameraInfo && !TextUtils.isEmpty(mCameraInfo.getId())) {
            mPTZModel.stopPTZCmd(mServerInfo, mRTSPModel.getRTSPSessionID(curRtspHandle), mCameraInfo.getId(),
                    mCameraInfo.getCascadeFlag(), ptzCmd);
        }
    }

    /**
     * Same guard as startPTZCmd; presetIndex is passed to the PTZ module unchanged.
     */
    @Override
    public void sendPresetPTZCmd(int ptzCmd, int presetIndex) {
        if (null != mPTZModel && null != mServerInfo
                && null != mRTSPModel && null != mCameraInfo && !TextUtils.isEmpty(mCameraInfo.getId())) {
            mPTZModel.sendPresetPTZCmd(mServerInfo, mRTSPModel.getRTSPSessionID(curRtspHandle), mCameraInfo.getId(),
                    mCameraInfo.getCascadeFlag(), ptzCmd, presetIndex);
        }
    }

    /**
     * Same guard as startPTZCmd; the start and end points are passed unchanged in whatever
     * coordinates the caller uses.
     */
    @Override
    public void send3DPTZCmd(int ptzCmd, int startX, int startY, int endX, int endY) {
        if (null != mPTZModel && null != mServerInfo
                && null != mRTSPModel && null != mCameraInfo && !TextUtils.isEmpty(mCameraInfo.getId())) {
            mPTZModel.send3DPTZCmd(mServerInfo, mRTSPModel.getRTSPSessionID(curRtspHandle), mCameraInfo.getId(),
                    mCameraInfo.getCascadeFlag(), ptzCmd, startX, startY, endX, endY);
        }
    }

    /**
     * A failed audio start is only logged; the upper layer gets no callback.
     */
    @Override
    public void startSound() {
        if (null != curUsePlayerModel) {
            boolean ret = curUsePlayerModel.startAudio();
            if (!ret) {
                // 开启声音失败
                CLog.i(TAG, "open Sound fail.");
            }
        }
    }

    @Override
    public void stopSound() {
        if (null != curUsePlayerModel) {
            boolean ret = curUsePlayerModel.stopAudio();
            CLog.i(TAG, "stopSound:" + ret);
        }
    }

    /**
     * The RTSP pause runs on a pool thread, reading curRtspHandle when the task runs, while the
     * active player releases its surface at once on the calling thread.
     */
    @Override
    public void pausePlay() {
        if (null != mRTSPModel) {
            // 先暂停RTSP引擎
            ThreadPoolUtil.submitFixedThreadTask(new Runnable() {
                @Override
                public void run() {
                    mRTSPModel.pauseRtspEngine(curRtspHandle);
                }
            });
        }
        if (null != curUsePlayerModel) {
            curUsePlayerModel.surfaceDestroyed();
        }
    }

    /**
     * Waits 400 ms on a pool thread, rebinds the active player to its saved holder, resumes
     * curRtspHandle and reports REALPLAY_RESUME_SUCCESS or REALPLAY_RESUME_FAIL; a separate thread
     * calls setRenderPrivateData one second later. Nothing happens when mRTSPModel is null.
     */
    @Override
    public void resumePlay() {
        if (null != mRTSPModel) {
            ThreadPoolUtil.submitFixedThreadTask(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(400);
                    if (null != curUsePlayerModel) {
                        curUsePlayerModel.surfaceCreate(curUsePlayerModel.getSurfaceHolder(), true);
                    }
                    boolean ret = mRTSPModel.resumeRtspEngine(curRtspHandle);
                    if (null != mCallBack) {
                        if (ret) {
                            mCallBack.callback(RealPlayConstant.REALPLAY_RESUME_SUCCESS, "");
                        } else {
                            mCallBack.callback(RealPlayConstant.REALPLAY_RESUME_FAIL, "");
                        }
                    }

                    // curUsePlayerModel is read after the one-second sleep, so a switch completed
                    // in that time makes this act on the new player.
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(1000);
                            curUsePlayerModel.setRenderPrivateData();
                        }
                    });
                }
            });
        }

    }

    /**
     * Runs on the calling thread; an empty returned path means failure. isRecent selects the
     * PLAYER_CAPTURE_OF_RECENT codes, whose failure carries the player's raw error text instead of
     * the translated message. Nothing happens without a player or a callback.
     */
    @Override
    public void capture(Context context, String cameraNameOrID, boolean isRecent) {
        // 如果当前播放库实例则截屏
        if (null != curUsePlayerModel && null != mCallBack) {
            String picThumbPath = curUsePlayerModel.capture(context, cameraNameOrID, isRecent);
            if (TextUtils.isEmpty(picThumbPath)) {
                if (!isRecent) {
                    // 截屏失败，回调通知UI
                    mCallBack.callback(RealPlayConstant.PLAYER_CAPTURE_FAIL,
                            ErrorTransform.transformPlayerError(mContext, R.string.realplay_capture_fail,
                                    curUsePlayerModel.getErrorCode(), curUsePlayerModel.getErrorDesc()));
                } else {
                    mCallBack.callback(RealPlayConstant.PLAYER_CAPTURE_OF_RECENT_FAIL, curUsePlayerModel.getErrorDesc());
                }
            } else {
                if (!isRecent) {
                    // 截屏成功，回调通知UI
                    mCallBack.callback(RealPlayConstant.PLAYER_CAPTURE_SUCCESS, picThumbPath);
                } else {
                    mCallBack.callback(RealPlayConstant.PLAYER_CAPTURE_OF_RECENT_SUCCESS, picThumbPath);
                }
            }
        }
    }

    /**
     * Hands this object to the player's startRecord, so onPreRecord can push the active player's
     * data while mIsRecording is true. On success a timer fires every RECORD_UPDATE_TIME ms with
     * PLAYER_UPDATE_RECORD_SUCCESS carrying mIsRecordMarkShow and then flips it, so the UI
     * receives alternating values while recording.
     */
    @Override
    public void startRecord(Context context, String cameraName) {
        // 如果当前播放库实例不为空，则开始录像
        if (null != curUsePlayerModel) {
            boolean ret = curUsePlayerModel.startRecord(context, cameraName, this);
            if (!ret) {
                if (null != mCallBack) {
                    // 开启录像失败，通知UI
                    mCallBack.callback(RealPlayConstant.PLAYER_START_RECORD_FAIL,
                            ErrorTransform.transformPlayerError(mContext, R.string.realplay_start_record_fail,
                                    curUsePlayerModel.getErrorCode(), curUsePlayerModel.getErrorDesc()));
                }
            } else {
                mIsRecording = true;
                if (null != mCallBack) {
                    // 开启录像成功
                    mCallBack.callback(RealPlayConstant.PLAYER_START_RECORD_SUCCESS, "");
                }
                // 启动定时器，每一秒闪动一次录像标记
                if (null == mRecordTimer) {
                    mRecordTimer = new TimerUtil();
                }
                mRecordTimer.startTime(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mCallBack) {
                            mCallBack.callback(RealPlayConstant.PLAYER_UPDATE_RECORD_SUCCESS, mIsRecordMarkShow);
                        }
                        mIsRecordMarkShow = !mIsRecordMarkShow;
                        mRecordTimer.updataTime(RECORD_UPDATE_TIME);
                    }
                }, RECORD_UPDATE_TIME);
            }
        }
    }

    /**
     * mIsRecording and the blink timer are cleared only when the player returns a thumbnail path;
     * after a failed stop both stay as they were and recording is still treated as active.
     * isCallBack false, as used by restartLive, startModeChange and stopLive, silences both
     * outcomes.
     */
    @Override
    public void stopRecord(boolean isCallBack) {
        // 如果当前正在录像，并且当前播放库实例不为空，则停止录像
        if (mIsRecording && null != curUsePlayerModel) {
            String recordThumbPath = curUsePlayerModel.stopRecord();
            CLog.i(TAG, "stopRecord thumbPath:" + recordThumbPath);
            if (TextUtils.isEmpty(recordThumbPath)) {
                // 停止录像失败，通知UI
                if (null != mCallBack && isCallBack) {
                    mCallBack.callback(RealPlayConstant.PLAYER_STOP_RECORD_FAIL,
                            ErrorTransform.transformPlayerError(mContext, R.string.realplay_stop_record_fail,
                                    curUsePlayerModel.getErrorCode(), curUsePlayerModel.getErrorDesc()));
                }
            } else {
                mIsRecording = false;
                // 停止录像，停止标记闪动的计时器
                if (null != mRecordTimer) {
                    mRecordTimer.stopTime();
                }
                // 停止录像成功，回调给UI
                if (null != mCallBack && isCallBack) {
                    mCallBack.callback(RealPlayConstant.PLAYER_STOP_RECORD_SUCCESS, recordThumbPath);
                }
            }
        }
    }

    /**
     * Uses mCameraDetailInformation from the last MSP fetch, so it needs a start that got that
     * far. The lifecycle state is checked before and after the blocking start: if the page paused
     * or stopped meanwhile the new session is closed, mISTalking stays false and the failure
     * callback is suppressed as well.
     */
    @Override
    public void startTalk() {
        // 若对讲库为空或页面已暂停、停止，则不进行语音对讲
        if (null == mTalkModel || mCurrentStatus == ActivityStatusEnum.PAUSE || ActivityStatusEnum.STOP == mCurrentStatus) {
            return;
        }
        // 其他情况，则开始语音对讲，如果不成功，则给出提示
        boolean ret = mTalkModel.startTalk(mServerInfo, mCameraDetailInformation);
        if (!ret) {
            if (null != mCallBack && (mCurrentStatus != ActivityStatusEnum.PAUSE) && ActivityStatusEnum.STOP != mCurrentStatus) {
                // 开启语音对讲失败，通知UI
                mCallBack.callback(RealPlayConstant.TALK_START_FAIL,
                        ErrorTransform.transformTalkError(mContext, R.string.realplay_talk_open_fail,
                                mTalkModel.getErrorCode(), mTalkModel.getErrorDesc()));
            }
        } else {
            if (mCurrentStatus == ActivityStatusEnum.PAUSE || ActivityStatusEnum.STOP == mCurrentStatus) {
                // 关闭开启语音对讲
                mTalkModel.stopTalk();
                return;
            }
            // 设置语音对讲标记为已打开
            mISTalking = true;
            if (null != mCallBack) {
                // 开启语音对讲成功，通知UI
                mCallBack.callback(RealPlayConstant.TALK_START_SUCCESS, "");
            }
        }
    }

    /**
     * mISTalking is cleared only when the talk module reports success, so a failed stop can be
     * retried; isCallBack false hides both outcomes.
     */
    @Override
    public void stopTalk(boolean isCallBack) {
        // 如果标记为正在打开语音对讲，并且对讲库实例不为空，则关闭对讲
        if (mISTalking && null != mTalkModel) {
            boolean ret = mTalkModel.stopTalk();
            if (!ret) {
                // 关闭语音对讲失败，通知UI
                if (null != mCallBack && isCallBack) {
                    mCallBack.callback(RealPlayConstant.TALK_STOP_FAIL,
                            ErrorTransform.transformTalkError(mContext, R.string.realplay_talk_close_fail,
                                    mTalkModel.getErrorCode(), mTalkModel.getErrorDesc()));
                }
            } else {
                // 关闭语音对讲成功,设置语音对讲标记为false
                mISTalking = false;
                if (null != mCallBack && isCallBack) {
                    mCallBack.callback(RealPlayConstant.TALK_STOP_SUCCESS, "");
                }
            }
        }
    }

    /**
     * The zoom runs on a pool thread and reads curUsePlayerModel when it runs; success and failure
     * arrive only as PLAYER_DIGITAL_ZOOM callbacks.
     */
    @Override
    public void startDigitalZoom(final boolean enableZoom, final CustomRect maxRect,
                                 final CustomRect zoomRect) {
        // 若当前播放库不为空，则开启电子放大
        if (null != curUsePlayerModel) {
            ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
                @Override
                public void run() {
                    boolean ret = curUsePlayerModel.startDigitalZoom(
                            enableZoom, maxRect, zoomRect);
                    if (!ret) {
                        // 启动电子放大失败，回调给UI
                        CLog.d(TAG, "startDigitalZoom fail:" + curUsePlayerModel.getErrorDesc());
                        if (null != mCallBack) {
                            mCallBack.callback(RealPlayConstant.PLAYER_DIGITAL_ZOOM_FAIL,
                                    ErrorTransform.transformPlayerError(mContext, R.string.realplay_digital_fail,
                                            curUsePlayerModel.getErrorCode(), curUsePlayerModel.getErrorDesc()));
                        }
                    } else {
                        // 启动电子放大成功，回调给UI
                        CLog.d(TAG, "startDigitalZoom success!");
                        if (null != mCallBack) {
                            mCallBack.callback(RealPlayConstant.PLAYER_DIGITAL_ZOOM_SUCCESS, "");
                        }
                    }
                }
            });
        }
    }

    /**
     * The query result comes back through onSuccessResult or onFailResult, since the constructor
     * registers this object as the listener.
     */
    @Override
    public void getAllRecentPlayResource() {
        if (null != mRecentPlayModel) {
            mRecentPlayModel.getAllRecentPlayResource();
        }
    }

    @Override
    public void saveRecentPlayResource(RecentPlayDao recentPlayDao) {
        if (null != mRecentPlayModel) {
            mRecentPlayModel.saveRecentPlayResource(recentPlayDao);
        }
    }

    @Override
    public RealplayStatusEnum getCurrentPlayStatus() {
        return mPlayStatus;
    }

    /**
     * Written by worker threads and timers as well as the upper layer; STOP makes the next
     * onDataCallBack tear its stream down.
     */
    @Override
    public void setCurrentPlayStatus(RealplayStatusEnum status) {
        CLog.i(TAG, "setCurrentPlayStatus:" + status);
        mPlayStatus = status;
    }

    /**
     * Must be called before startModeChange, which reads the first child of indices 0 and 1.
     */
    @Override
    public void setSurfaceTmpContainer(ViewGroup[] surfaceTmpContainer) {
        mSurfaceContainer = surfaceTmpContainer;
    }

    /**
     * Rolls back a switch in progress: the standby handle is taken and cleared at once so late
     * packets stop matching it, then stopped on a separate thread; the mode pair shifts back using
     * tmpLastMode, the watchdog is cancelled and the standby player released. synchronized with
     * the flag check means the watchdog, stopLive and a rejected header cannot roll back twice,
     * because a later caller finds mIsChanging false.
     */
    @Override
    public synchronized void closeChangeMode() {
        if (mIsChanging) {
            final int handle = changeModeRtspHandle;
            changeModeRtspHandle = -1;
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (null != mRTSPModel) {
                        CLog.i(TAG, "closeChangeMode, changeModeRtspHandle=" + handle);
                        mRTSPModel.stopRtspEngine(handle);
                    }
                }
            });

            CLog.i(TAG, "changeMode:: closeChangeMode->tmpLastMode:" + tmpLastMode + " mLastMode:" + mLastMode);
            mCurrentMode = mLastMode;
            mLastMode = tmpLastMode;

            cancelTimeOutTimer();

            if (changingPlayerModel != null) {
                changingPlayerModel.surfaceDestroyed();
                changingPlayerModel.stopPlayer();
                changingPlayerModel = null;
            }
            mIsChanging = false;
        }
    }

    /**
     * Called per decoded frame from either player, told apart by port. For the active player only
     * the first frame after a start matters: it cancels the watchdog, reports
     * REALPLAY_START_FINISH with mCameraInfo and marks PLAY when a callback is registered. A frame
     * from the standby player completes a switch.
     */
    @Override
    public void onDisplay(int playerId, byte[] data, int length, int width, int height, int audioVdecTotalSum, int imageVdecInputSum, int audioAdecTotalSum) {
        if (curUsePlayerModel != null && curUsePlayerModel.getPlayerPort() == playerId) {
            if (!mIsFirstDisplay) {
                CLog.i(TAG, "changeMode::onDisplay 1,port=" + playerId);
                CLog.d(TAG, "显示回调");
                // 设置首次显示标记为true
                mIsFirstDisplay = true;
                if (null != curUsePlayerModel) {
                    curUsePlayerModel.setRenderPrivateData();
                }
                if (null != mCallBack) {
                    // 首次显示，则回调给UI，并设置为正在播放状态
                    CLog.d(TAG, "取消定时");
                    cancelTimeOutTimer();
                    mCallBack.callback(RealPlayConstant.REALPLAY_START_FINISH, mCameraInfo);
                    mPlayStatus = RealplayStatusEnum.PLAY;
                }

                // Marks the start's mode as settled; this runs even when no callback is
                // registered.
                mLastMode = mCurrentMode;
            }
        } else if (null != changingPlayerModel && changingPlayerModel.getPlayerPort() == playerId) {
            if (changingPlayerModel == null) {
                CLog.i(TAG, "changingPlayerModel is null.");
                return;
            }
            // After this branch tmpLastMode, mLastMode and mCurrentMode all hold the new mode, so
            // the pair no longer describes a switch.
            tmpLastMode = mCurrentMode;

            cancelTimeOutTimer();
            // The old stream is stopped asynchronously with its handle captured now; packets it
            // still sends match neither handle afterwards and are only logged, or stored if they
            // are headers.
            handleStopRtspEngine(curRtspHandle);
            //切换码流成功
            mLastMode = mCurrentMode;
            CLog.i(TAG, "curRtspHandle=" + curRtspHandle + " changeModeRtspHandle=" + changeModeRtspHandle);
            // From here onDataCallBack routes the new stream to handleDataCallBack, and the
            // standby slot is free for the next switch.
            curRtspHandle = changeModeRtspHandle;
            changeModeRtspHandle = -1;
            if (changingPlayerModel != null) {
                changingPlayerModel.setRenderPrivateData();
            }
            //设置切换码流同步问题
            mIsCurrentModeHandle = true;
            if (null != mCallBack) {
                //切换码流成功，供界面显示提示文字
                mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_SUCCESS, mCurrentMode);
                // The value is 0 when the new active player is mPlayerModel and 1 otherwise, the
                // index of the container that now shows video.
                mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_SURFACE_INVALID,
                        changingPlayerModel == mPlayerModel ? 0 : 1);
                mIsChanging = false;
            }
            // The old player is stopped about 50 ms later on a new thread; curUsePlayerModel
            // already points at the new player by then, so audio, capture and recording calls go
            // to the new one.
            final PlayerModel tmp = curUsePlayerModel;
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(50);
                    tmp.stopPlayer();
                }
            });

            curUsePlayerModel = changingPlayerModel;
            changingPlayerModel = null;
        }
    }


    /**
     * RTSP data entry point for every handle. While the page is paused or stopped, or the play
     * status is STOP, the packet is dropped and a pool task stops the handle that sent it, clears
     * the slots without touching the modes and stops the active player; each such packet queues
     * this again. Otherwise the byte count grows and the packet is routed by handle.
     */
    @Override
    public void onDataCallBack(final int handle, int dataType, byte[] data, int length, int timeStamp, int packetNo, int useId) {
        if (ActivityStatusEnum.PAUSE == mCurrentStatus || (ActivityStatusEnum.STOP == mCurrentStatus) || mPlayStatus == RealplayStatusEnum.STOP) {
            ThreadPoolUtil.submitFixedThreadTask(new Runnable() {
                @Override
                public void run() {
                    CLog.d(TAG, "mCurrentStatus::" + mCurrentStatus + " ,mPlayStatus::" + mPlayStatus);
                    CLog.d(TAG, "需要停止切换");
                    handleStopRtspEngine(handle);
                    resetRTSPIndexArray(false);
                    curUsePlayerModel.stopPlayer();
                }
            });
            return;
        }

        // Counted before routing, so bytes from the standby stream and unmatched handles also
        // appear in the flow figures.
        mCurrentDataLength = mCurrentDataLength + length;
        if (changeModeRtspHandle == handle) {
            handleDataCallBackTmp(dataType, data, length);
        } else if (curRtspHandle == handle) {
            handleDataCallBack(dataType, data, length, true);
        } else {
            // A header for a handle not yet stored in either field is kept, replacing any earlier
            // one; the first data packet for that handle after it is assigned replays it.
            if (dataType == 1) {
                mediaHeadMap.remove(handle);
                mediaHeadMap.put(handle, data);
            }
            CLog.i(TAG, "changeHandle=" + changeModeRtspHandle + " curRtspHandle=" + curRtspHandle + " recHandle=" + handle);
        }
    }


    /**
     * 处理切换码流的数据回调
     *
     * @param dataType RTSP数据回调类型，1为码流头，2为码流数据
     * @param data     回调数据
     * @param length   数据长度
     */
    private void handleDataCallBackTmp(int dataType, byte[] data, int length) {
        // dataType 1 carries a stream header and 2 stream data; any other type is ignored for the
        // standby stream.
        switch (dataType) {
            case 1:
                // A fresh header makes any stored copy obsolete, so the replay in case 2 will not
                // run for this handle.
                mediaHeadMap.remove(changeModeRtspHandle);
                if (changingPlayerModel != null) {
                    boolean ret = changingPlayerModel.processStreamHeader(data, length);
                    CLog.i(TAG, ret + "");
                    // A header the standby player rejects ends the switch through closeChangeMode;
                    // the current stream is untouched and keeps playing.
                    if (!ret) {
                        cancelTimeOutTimer();
                        closeChangeMode();
                        if (null != mCallBack) {
                            // 切换码流失败，通知UI
                            mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL,
                                    ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                            mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                        }
                        CLog.i(TAG, "changeMode:: hanle streamHeader error.");
                        break;
                    }
                }
                if (changingPlayerModel != null) {
                    // Reached only when the header was accepted; the same bytes are also handed to
                    // inPutHeader.
                    changingPlayerModel.inPutHeader(data);
                }
                break;
            case 2:
                // First data packet after a header that arrived before this handle was stored: the
                // saved header is processed first and then removed, so it is replayed at most
                // once.
                if (mediaHeadMap.containsKey(changeModeRtspHandle)) {
                    byte[] head = mediaHeadMap.get(changeModeRtspHandle);
                    boolean ret = changingPlayerModel.processStreamHeader(head, head.length);
                    mediaHeadMap.remove(changeModeRtspHandle);
                    CLog.i(TAG, "the data head mis, now remedy it." + "handle=" + changeModeRtspHandle);
                    if (!ret) {
                        cancelTimeOutTimer();
                        closeChangeMode();
                        if (null != mCallBack) {
                            // 切换码流失败，通知UI
                            mCallBack.callback(RealPlayConstant.REALPLAY_MODE_CHANGE_FAIL,
                                    ErrorTransform.transformRTSPError(mContext, R.string.realplay_start_rtsp_proc_fail,
                                            mRTSPModel.getErrorCode(), mRTSPModel.getErrorDesc()));
                        }
                        CLog.i(TAG, "remedy changeMode:: hanle streamHeader error.");
                        break;
                    }
                }
                if (changingPlayerModel != null) {
                    changingPlayerModel.processStreamData(data, length);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理数据回调
     *
     * @param dataType     回调数据类型，1为码流头，2为码流数据
     * @param data         数据
     * @param length       数据长度
     * @param isNeedHeader 是否需要处理码流头
     */
    private void handleDataCallBack(int dataType, byte[] data, int length, boolean isNeedHeader) {


        switch (dataType) {
            case 1:
                mediaHeadMap.remove(curRtspHandle);
                CLog.d(TAG, "isNeedHeader:" + isNeedHeader);
                // 当播放库实例不为空，并且需要处理码流头
                if (null != curUsePlayerModel && isNeedHeader) {
                    boolean ret = curUsePlayerModel.processStreamHeader(data, length);
                    // A rejected header marks STOP, so the next packet on any handle takes
                    // onDataCallBack's stopped branch and closes the stream; the failure is
                    // reported as REALPLAY_START_FAILED whichever start path opened it.
                    if (!ret) {
                        // 播放库处理码流头失败，通知UI
                        if (null != mCallBack) {
                            mCallBack.callback(RealPlayConstant.REALPLAY_START_FAILED,
                                    ErrorTransform.transformPlayerError(mContext, R.string.realplay_player_init_fail,
                                            curUsePlayerModel.getErrorCode(), curUsePlayerModel.getErrorDesc()));
                        }
                        // 设置播放的状态为了停止播放
                        mPlayStatus = RealplayStatusEnum.STOP;
                        break;
                    }
                }
                if (null != curUsePlayerModel) {
                    curUsePlayerModel.inPutHeader(data);
                }
                break;
            case 2:
                // Same replay as for the standby stream: a header stored before curRtspHandle was
                // assigned is processed once, ahead of the first data packet.
                if (mediaHeadMap.containsKey(curRtspHandle)) {
                    byte[] head = mediaHeadMap.get(curRtspHandle);
                    boolean ret = curUsePlayerModel.processStreamHeader(head, head.length);
                    mediaHeadMap.remove(curRtspHandle);
                    CLog.i(TAG, "cur the data head mis, now remedy it." + "handle=" + curRtspHandle);
                    if (!ret) {
                        if (null != mCallBack) {
                            // 处理码流头失败，通知UI
                            mCallBack.callback(RealPlayConstant.REALPLAY_START_FAILED,
                                    ErrorTransform.transformPlayerError(mContext, R.string.realplay_player_init_fail,
                                            curUsePlayerModel.getErrorCode(), curUsePlayerModel.getErrorDesc()));
                        }
                        mPlayStatus = RealplayStatusEnum.STOP;
                        CLog.i(TAG, "changeMode:: hanle streamHeader error.");
                        break;
                    }
                }
                if (null != curUsePlayerModel) {
                    // 播放数据
                    curUsePlayerModel.processStreamData(data, length);
                }
                break;
            default:
                CLog.i(TAG, "no exit data type.");
                break;
        }
    }

    /**
     * 处理停止RTSP实例的
     *
     * @param handle
     */
    private void handleStopRtspEngine(final int handle) {
        // Stops the engine on a pool thread; callers from onDisplay and onDataCallBack pass the
        // handle by value, so later changes to the handle fields do not affect which engine is
        // stopped.
        ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
            @Override
            public void run() {
                if (null != mRTSPModel) {
                    mRTSPModel.stopRtspEngine(handle);
                }
            }
        });
    }

    /**
     * 获得当前流量
     *
     * @return
     */
    private String getCurrentFlow() {
        // 当前流量
        long rate = mCurrentDataLength - mLastDataLength;
        // 获得流量数值
        double result = (double) rate / DATA_UNIT;
        // Bytes since the last tick divided by 1024 give KB; at 1024 KB or more the value is
        // divided again and shown in MB. Example: 1,572,864 bytes gives 1536 KB, then 1.5 with the
        // MB-per-second unit; the rounding below keeps two decimals, so 12.3456 becomes 12.35.
        String unit = mContext.getString(R.string.realplay_flow_K_per_second);
        if (result >= DATA_UNIT) {
            result = result / DATA_UNIT;
            unit = mContext.getString(R.string.realplay_flow_M_per_second);
        }
        // 精确到小数点后两位
        double currentFlow = Math.round(result * 100.0) / 100.0;
        // The double is concatenated as it is, so whole values print with one decimal, e.g. 2.0
        // rather than 2.
        return currentFlow + unit;
    }

    /**
     * 获得当前总流量
     *
     * @return
     */
    private String getTotalFlow() {
        // 当前流量
        long rate = mCurrentDataLength;
        // 获得流量数值
        double result = (double) rate / (DATA_UNIT * DATA_UNIT);
        // All bytes since the last cancelFlow divided by 1024 * 1024 give MB, and from 1024 MB the
        // value is shown in GB. Example: 3,221,225,472 bytes gives 3072 MB, then 3.0 with the GB
        // unit.
        String unit = mContext.getString(R.string.realplay_flow_all_in_MB);
        if (result >= DATA_UNIT) {
            result = result / DATA_UNIT;
            unit = mContext.getString(R.string.realplay_flow_all_in_GB);
        }
        // 精确到小数点后两位
        double totalFlow = Math.round(result * 100.0) / 100.0;
        return totalFlow + unit;
    }

    /**
     * Both are reset together so the next tick's delta starts from zero.
     */
    private void clearFlow() {
        mLastDataLength = 0;
        mCurrentDataLength = 0;
    }

    /**
     * Only message id 258 is acted on, and only with a callback registered: talk stops without
     * callback, the active player stops and the upper layer receives RTSP_MESSAGE_258. Other ids
     * are only logged; the handle is not checked, so a 258 on the standby stream also stops the
     * active player.
     */
    @Override
    public void onMessageCallBack(int handle, final int msgId, int userId, int offset, int year) {
        CLog.i(TAG, "onMessageCallBack():: RTSP callback " + msgId);
        if (258 == msgId && null != mCallBack) {
            // 停止语音
            stopTalk(false);
            // 停止播放库
            curUsePlayerModel.stopPlayer();
            // 回调消息
            mCallBack.messageCallBack(RealPlayConstant.RTSP_MESSAGE_258);
        }
    }

    /**
     * Every message from the PTZ module is reported as REALPLAY_SEND_PTZ_COMMAND_FAIL with msgId
     * as the error code; userData is cast to String, so any other type throws ClassCastException
     * here.
     */
    @Override
    public void ptzCallBack(int msgId, Object userData) {
        if (null != mCallBack) {
            mCallBack.callback(RealPlayConstant.REALPLAY_SEND_PTZ_COMMAND_FAIL,
                    ErrorTransform.transformMAGError(mContext, R.string.realplay_ptz_fail, msgId, ((String) userData)));
        }
    }

    /**
     * Listener for RecentPlayModel, registered in the constructor; the list is forwarded to the
     * upper layer unchanged.
     */
    @Override
    public void onSuccessResult(List<RecentPlayDao> recentPlayDaoList) {
        // 表示获取最近播放资源信息成功
        CLog.d(TAG, "onSuccessResult()::queryDB success");
        if (null != mCallBack) {
            mCallBack.callback(RealPlayConstant.REALPLAY_GET_RECENT_PLAY_SUCCESS, recentPlayDaoList);
        }
    }

    @Override
    public void onFailResult() {
        CLog.d(TAG, "onFailResult()::queryDB fail");
        if (null != mCallBack) {
            mCallBack.callback(RealPlayConstant.REALPLAY_GET_RECENT_PLAY_FAIL, "");
        }
    }

    /**
     * Pre-record data reaches the active player's inPutStream only while mIsRecording is set and
     * only when it comes from that player's port; data from the standby player is dropped.
     */
    @Override
    public void onPreRecord(int playerId, byte[] data, int length) {
        if (null != curUsePlayerModel && curUsePlayerModel.getPlayerPort() == playerId) {
            if (mIsRecording) {
                if (null != curUsePlayerModel) {
                    curUsePlayerModel.inPutStream(data, data.length);
                }
            }
        }

    }

}

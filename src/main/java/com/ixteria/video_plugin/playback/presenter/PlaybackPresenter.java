/*
 * Drives playback of recorded video for one camera and pushes every outcome to an IPlaybackView. A
 * start request runs on a ThreadPoolUtil task: it fetches camera details and the playback
 * permission through NetSDK, works out which record storage types are offered, queries the day's
 * recordings through a VRM or NCG query model chosen by the cascade flag, builds a playback URL
 * and hands it to the playback model with the stored SurfaceView. The camera and chosen day are
 * shared state, and two flags cache the detail fetch and the save-type fetch until setCameraInfo
 * clears them. Callers set the camera before startPlayback(Calendar, SurfaceView).
 * startPlayback(long) seeks with the query model that call made. destoryPlayback stops playback,
 * releases the pool and unregisters the network receiver.
 */
package com.ixteria.video_plugin.playback.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixteria.video_plugin.R;
import com.ixteria.video_plugin.base.ErrorTransform;
import com.ixteria.video_plugin.base.customerview.cameracollected.model.CameraCollectModel;
import com.ixteria.video_plugin.base.network.NetSDK;
import com.ixteria.video_plugin.bean.ABS_TIME;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.CollectFlagEnum;
import com.ixteria.video_plugin.bean.GroupInfo;
import com.ixteria.video_plugin.bean.RecordInfo;
import com.ixteria.video_plugin.bean.RecordNCGSegment;
import com.ixteria.video_plugin.bean.RecordVRMSegment;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.database.RecentPlayDao;
import com.ixteria.video_plugin.playback.bean.PlaybackConstans;
import com.ixteria.video_plugin.playback.model.playbackModel.PlaybackCapturePicture;
import com.ixteria.video_plugin.playback.model.playbackModel.PlaybackModel;
import com.ixteria.video_plugin.playback.model.playbackModel.PlaybackRecord;
import com.ixteria.video_plugin.playback.model.playbackModel.intf.IPlaybackModel;
import com.ixteria.video_plugin.playback.model.playbackModel.intf.OnStreamListener;
import com.ixteria.video_plugin.playback.model.queryRecordModel.QueryNcgRecordModel;
import com.ixteria.video_plugin.playback.model.queryRecordModel.QueryVrmRecordModel;
import com.ixteria.video_plugin.playback.model.queryRecordModel.intf.QueryRecordModel;
import com.ixteria.video_plugin.playback.model.recentplaymodel.RecentPlayModel;
import com.ixteria.video_plugin.playback.model.recentplaymodel.intf.RecentPlayResourceListener;
import com.ixteria.video_plugin.playback.presenter.intf.PlaybackMessageCallback;
import com.ixteria.video_plugin.playback.view.intf.IPlaybackView;
import com.ixteria.video_plugin.resource.organizestructure.bean.UserCapability;
import com.ixteria.video_plugin.utils.DateUtil;
import com.ixteria.video_plugin.utils.ImageUtil;
import com.ixteria.video_plugin.utils.ServerInfoUtil;
import com.ixteria.video_plugin.utils.StringUtil;
import com.ixteria.video_plugin.utils.ThreadPoolUtil;
import com.ixteria.video_plugin.utils.ToastUtil;
import com.kilo.ecs.CLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

public class PlaybackPresenter implements PlaybackMessageCallback, RecentPlayResourceListener {
    private static final String TAG = "PlaybackPresenter";
    /**
     * Stored by the private startPlayback overload on the calling thread, then read by startPlay
     * on a pool thread.
     */
    private SurfaceView mSurfaceView;
    /**
     * The same instance is handed to PlaybackModel at construction and is used again here to show
     * the record-failure toast.
     */
    private final PlaybackRecord mPlaybackRecordModel;
    private IPlaybackModel mPlaybackModel;
    private final RecentPlayModel mRecentPlayModel;
    private final CameraCollectModel mCameraCollectModel;
    private IPlaybackView mPlaybackView;
    /**
     * This initializer runs before the constructor body, which calls setServerInfo(context) and
     * then reads the value again, so the constructor's read is the one that takes effect.
     * setServerInfo can replace it later.
     */
    private ServerInfo mServerInfo = ServerInfoUtil.getServerInfo();
    /**
     * Set by getCameraDetailInfo. Capture and record only proceed when it and its capability list
     * are non-null.
     */
    private CameraDetailInfo mCameraDetailInfo;
    /**
     * After a successful detail fetch this points at the same object as mCameraDetailInfo, so the
     * name, id and cascade flag come from the detail response.
     */
    private CameraInfo mCameraInfo;
    /**
     * The day chosen for playback. It is passed to each query model and is the base for the start
     * and end calendars and the recent-play timestamp.
     */
    private Calendar mCalendar;
    /**
     * Rebuilt on every record query. startPlayback(long) reuses whichever instance the last query
     * left here.
     */
    private QueryRecordModel mQueryRecordModel;
    private final Context mContext;
    private BroadcastReceiver mNetBroadcastReceiver;
    /**
     * Result of the latest record query, stored even when it is null, so isHaveRecordInfo reflects
     * the most recent attempt.
     */
    private RecordInfo mRecordInfo;
    /**
     * True only after a 200 detail response with playback capability. It lets getPlaybackUrl skip
     * the detail fetch, and setCameraInfo clears it.
     */
    private boolean mIsGetCameraDetailInfoSuccess;
    /**
     * 是否已获取录像存储类型
     */
    private boolean isHaveGetRecordSaveType;
    /**
     * 回放存储类型
     */
    private int mPlaybackSaveType;

    /**
     * 回放下载类型
     */
    private int mPlaybackType;
    /**
     * Double divisors keep updateStream's divisions in floating point, so fractions such as 1.5 MB
     * survive.
     */
    private static final double ONE_KB = 1024D;
    private static final double ONE_MB = 1024D * 1024D;
    /**
     * Last record built by getRecentPlayDao(String). It keeps its previous value when no camera is
     * set.
     */
    private RecentPlayDao recentPlayDao;

    /**
     * Order matters here: server info is loaded from the context before CameraCollectModel
     * captures it. The presenter registers as callback on both models, and the network receiver is
     * registered at once, so destoryPlayback must run to unregister it.
     */
    public PlaybackPresenter(IPlaybackView playbackView, Context context) {
        ServerInfoUtil.setServerInfo(context);
        mServerInfo = ServerInfoUtil.getServerInfo();
        mContext = context;
        mPlaybackRecordModel = new PlaybackRecord();
        mPlaybackModel = new PlaybackModel(context, mPlaybackRecordModel);
        mPlaybackModel.setPlaybackMessageCallback(this);
        mPlaybackView = playbackView;
        mRecentPlayModel = new RecentPlayModel(context);
        mRecentPlayModel.setRecentPlayResourceListener(this);
        mCameraCollectModel = new CameraCollectModel(mServerInfo);
        registerReceiver();
    }

    /**
     * 注册网络状态广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Reacts to connectivity changes. It shows the no-network toast and view state only when
        // neither the mobile nor the WiFi network is connected. Either one being connected is
        // enough to stay silent.
        mNetBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                        .CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // 设备可能没有移动网络或WiFi模块，此时对应的NetworkInfo为null
                if ((mobNetInfo == null || !mobNetInfo.isConnected())
                        && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                    // The toast uses the presenter's context rather than the receiver's context
                    // argument.
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string
                            .video_network_unavailable));
                    if (mPlaybackView != null) {
                        mPlaybackView.updateNoNetWorkView();
                    }
                }
            }
        };
        // The receiver is kept in a field so unregisterReceiver can remove the same instance.
        mContext.registerReceiver(mNetBroadcastReceiver, filter);
    }

    /**
     * 取消网络状态广播
     */
    private void unregisterReceiver() {
        if (mNetBroadcastReceiver != null) {
            mContext.unregisterReceiver(mNetBroadcastReceiver);
            // Clearing the field makes a second call a no-op. Android throws
            // IllegalArgumentException when a receiver that is not registered is unregistered.
            mNetBroadcastReceiver = null;
        }
    }

    /**
     * The parameter shadows the field, hence the this-qualified assignment. Saving the day here is
     * required because the query models built later on the pool thread read mCalendar.
     */
    public void startPlayback(final Calendar mCalendar, SurfaceView surfaceView) {
        this.mCameraInfo = getCameraInfo();
        this.mCalendar = mCalendar;
        startPlayback(surfaceView);
    }


    public CameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    /**
     * Clearing both flags forces the next startPlay to fetch details and save types again for the
     * new camera. Without this the previous camera's cached state would be reused.
     */
    public void setCameraInfo(CameraInfo cameraInfo) {
        this.mCameraInfo = cameraInfo;
        isHaveGetRecordSaveType = false;
        mIsGetCameraDetailInfoSuccess = false;
    }

    /**
     * Only the id is set. The remaining fields arrive when a successful detail fetch replaces
     * mCameraInfo with the detail object.
     */
    public void setCameraInfo(String cameraId) {
        CameraInfo cameraInfo = new CameraInfo();
        cameraInfo.setId(cameraId);
        setCameraInfo(cameraInfo);
    }

    /**
     * Seeks to a time within the already queried day. It asks the existing query model for a URL
     * at that time without querying records again. With no query model yet, the view gets FAIL
     * with code 0 and an empty description.
     */
    public void startPlayback(final long time) {
        if (mQueryRecordModel != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (mQueryRecordModel != null) {
                        String playbackUrl = mQueryRecordModel.generatePlaybackUrl(time);
                        CLog.d(TAG, "startPlayback(time)::playbackUrl:" + playbackUrl);
                        if (TextUtils.isEmpty(playbackUrl)) {
                            String errorDesc = mQueryRecordModel.getErrorDescription();
                            int errorCode = mQueryRecordModel.getErrorCode();
                            int descID = mQueryRecordModel.getErrorDescID();
                            showToast(errorCode, descID, errorDesc, mQueryRecordModel.getErrorType());
                            CLog.e(TAG, "startPlayback(time)::playbackUrl is null ");
                            if (mPlaybackView != null) {
                                mPlaybackView.viewMessageCallback(PlaybackConstans.PLAYBACK.FAIL, errorCode, errorDesc);
                            }
                        } else {
                            // Playback starts only if there is no view or the view is not in
                            // PLAYBACK_STOP. A stop issued while the URL was being built keeps
                            // playback from restarting.
                            if (mPlaybackView == null || mPlaybackView.getPlaybackStatus() != PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP) {
                                mPlaybackModel.setPlaybackStatus(PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK);
                                mPlaybackModel.startPlaybackByTime(playbackUrl, time);
                            }
                        }
                    }
                }
            };
            ThreadPoolUtil.submitThreadPoolTask(runnable);
        } else {
            if (mPlaybackView != null) {
                mPlaybackView.viewMessageCallback(PlaybackConstans.PLAYBACK.FAIL, 0, "");
            }
        }
    }

    /**
     * The whole detail, query and start chain runs off the calling thread, because NetSDK and the
     * query models return their results synchronously.
     */
    private void startPlayback(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
            @Override
            public void run() {
                startPlay();
            }
        });
    }

    /**
     * Reports FAIL with the query model's code and description when one exists. That model may be
     * left over from an earlier run. If no model exists, for example because the detail fetch
     * failed before the first query, the view gets code 0 and an empty description.
     */
    private void startPlay() {
        String mPlaybackUrl = getPlaybackUrl();
        if (TextUtils.isEmpty(mPlaybackUrl)) {
            if (mQueryRecordModel != null) {
                int erorCode = mQueryRecordModel.getErrorCode();
                String errorDes = mQueryRecordModel.getErrorDescription();
                if (mPlaybackView != null) {
                    mPlaybackView.viewMessageCallback(PlaybackConstans.PLAYBACK.FAIL,
                            erorCode, errorDes);
                }
            } else {
                if (mPlaybackView != null) {
                    mPlaybackView.viewMessageCallback(PlaybackConstans.PLAYBACK.FAIL,
                            0, "");
                }
            }
            CLog.d(TAG, "startPlay() mPlaybackUrl is null");
        } else {
            CLog.d(TAG, "startPlay()::mPlaybackUrl :" + mPlaybackUrl);
            // This applies the same stop-status guard as the time-based start, plus a null check
            // on the playback model.
            if (mPlaybackModel != null && (mPlaybackView == null || mPlaybackView.getPlaybackStatus() != PlaybackConstans.IPLAYBACKVIEW.PLAYBACK_STOP)) {
                mPlaybackModel.setPlaybackStatus(PlaybackConstans.IPLAYBACKVIEW.START_PLAYBACK);
                // Each stream statistics update from the model is formatted by updateStream and
                // forwarded to the view.
                mPlaybackModel.startPlayback(mSurfaceView, mPlaybackUrl, new OnStreamListener() {
                    @Override
                    public void onUpdate(long streamLength, long streamRate) {
                        updateStream(streamLength, streamRate);
                    }
                }, mCameraInfo);
            }
        }
    }

    /**
     * 刷新流量信息
     *
     * @param streamLength 流量长度
     * @param streamRate   流量速率
     */
    private void updateStream(long streamLength, long streamRate) {
        // Example: 1,610,612,736 bytes is 1536 MB. That is at least 1024, so it is divided by
        // 1024·1024·1024 instead, giving 1.5 and a "GB" suffix.
        double streamTotalTemp = (streamLength / ONE_MB);
        String streamLengthStr;
        if (streamTotalTemp >= 1024D) {
            streamTotalTemp = streamLength / (1024D * ONE_MB);
            streamLengthStr = StringUtil.doubleToString(streamTotalTemp) + "GB";
        } else {
            streamLengthStr = StringUtil.doubleToString(streamTotalTemp) + "MB";
        }

        // Example: 512,000 B/s is 500 KB and gives a "KB/S" suffix. 2,097,152 B/s is 2048 KB,
        // which is at least 1024, so it becomes 2 with "MB/S".
        double streamRateTemp = (streamRate / ONE_KB);
        String streamRateStr;
        if (streamRateTemp >= 1024D) {
            streamRateTemp = streamRate / (ONE_KB * ONE_KB);
            streamRateStr = StringUtil.doubleToString(streamRateTemp) + "MB/S";
        } else {
            streamRateStr = StringUtil.doubleToString(streamRateTemp) + "KB/S";
        }
        if (mPlaybackView != null) {
            mPlaybackView.updateStreamInfo(streamLengthStr, streamRateStr);
        }
    }

    private String getPlaybackUrl() {
        String mPlaybackUrl = null;
        // The short-circuit skips the network fetch once the cached flag is set. The detail fetch
        // must come first because it replaces mCameraInfo, and the cascade check below reads the
        // flag from that object.
        if (mIsGetCameraDetailInfoSuccess || getCameraDetailInfo()) {
            // Save types are fetched once per camera, before the query, because mPlaybackSaveType
            // is baked into the query model's constructor.
            if (!isHaveGetRecordSaveType) {
                getRecordSaveType(getCameraInfo());
            }
            if (isCascadeCamera()) {
                mPlaybackUrl = queryRecordByNCG();
            } else {
                mPlaybackUrl = queryRecordByVRM();
            }
            CLog.d(TAG, "getPlaybackUrl()::mPlaybackUrl :" + mPlaybackUrl);
        }

        return mPlaybackUrl;
    }

    /**
     * 获取CameraInfo信息中保存的录像位置能力级
     *
     * @param cameraInfo 摄像机信息
     */
    private void getRecordSaveType(CameraInfo cameraInfo) {
        if (cameraInfo != null && mServerInfo != null) {
            NetSDK netSDK = NetSDK.getInstance();
            CameraInfo tempCameraInfo = netSDK.getRecordSaveType(cameraInfo.getId(), mServerInfo.getSessionID(),
                    getRequestAddr(mServerInfo.getMspAddr(), mServerInfo.getMspPort()));
            // isCascadeCamera reads mCameraInfo rather than the parameter. The only caller passes
            // getCameraInfo(), so both are the same object.
            if (tempCameraInfo != null && tempCameraInfo.getRecordSaveType() != null && !isCascadeCamera()) {
                if (!tempCameraInfo.getRecordSaveType().contains(57)) {
                    tempCameraInfo.getRecordSaveType().add(57);
                }
                cameraInfo.setRecordSaveType(tempCameraInfo.getRecordSaveType());
            } else {
                initCameraInfoRecordPos(cameraInfo);
            }
            // The default save type is only chosen when a view is attached. Without one,
            // mPlaybackSaveType keeps whatever it held before.
            if (mPlaybackView != null) {
                if (cameraInfo.getRecordSaveType().contains(0)) {
                    setPlaybackSaveType(0);
                } else {
                    setPlaybackSaveType(57);
                }
                mPlaybackView.setPlaybackSaveTypeCanClick(cameraInfo.getRecordSaveType());
            }
            // This is set only when both the camera and the server info exist. Otherwise the fetch
            // is retried on the next startPlay.
            isHaveGetRecordSaveType = true;
        }
    }


    /**
     * 设置默认的录像位置
     *
     * @param cameraInfo 摄像头信息
     */
    private void initCameraInfoRecordPos(CameraInfo cameraInfo) {
        if (cameraInfo != null) {
            ArrayList<Integer> recordPos = new ArrayList<Integer>();
            recordPos.add(0);
            if (!isCascadeCamera()) {
                recordPos.add(57);
            } else {
                recordPos.add(1);
            }
            cameraInfo.setRecordSaveType(recordPos);
        }
    }


    /**
     * The stop is queued on the pool and returns at once. stopPlay only forwards to the model.
     */
    public void stopPlayback() {
        ThreadPoolUtil.submitThreadPoolTask(new Runnable() {
            @Override
            public void run() {
                stopPlay();
            }
        });

    }

    private void stopPlay() {
        if (mPlaybackModel != null) {
            mPlaybackModel.stopPlayback();
        }
    }

    /**
     * Returns false when there is no playback model, otherwise the model's own result.
     * resumePlayback follows the same pattern.
     */
    public boolean pausePlayback() {
        return mPlaybackModel != null && mPlaybackModel.pausePlayback();
    }

    public boolean resumePlayback() {
        return mPlaybackModel != null && mPlaybackModel.resumePlayback();
    }

    /**
     * The stop task is queued first, then the model is destroyed, then the pool is destroyed and
     * the receiver removed. The receiver is registered only in the constructor, so this instance
     * gets no network notices after this call.
     */
    public void destoryPlayback() {
        stopPlayback();
        if (mPlaybackModel != null) {
            mPlaybackModel.destoryPlayback();
        }
        releaseResource();
    }


    private void releaseResource() {
        ThreadPoolUtil.destroyThreadPool();
        unregisterReceiver();
    }

    /**
     * 判断当前设备是否为级联设备
     */
    public boolean isCascadeCamera() {
        boolean isCascade = true;
        if (mCameraInfo != null) {
            int cascade = mCameraInfo.getCascadeFlag();
            isCascade = 1 == cascade;
        } else {
            isCascade = false;
        }
        return isCascade;
    }

    /**
     * 根据cameraId,查询录像信息
     */
    private String queryRecordByVRM() {
        String playbackUrl = null;
        mQueryRecordModel = new QueryVrmRecordModel(mCameraDetailInfo, mCalendar, mServerInfo, mPlaybackSaveType);
        // The playback type must be set before queryRecord, because the query and URL generation
        // use it.
        mQueryRecordModel.setPlaybackType(getPlaybackType());
        RecordInfo vrmRecordInfo = mQueryRecordModel.queryRecord();
        mRecordInfo = vrmRecordInfo;
        if (vrmRecordInfo != null) {
            if (vrmRecordInfo.getResultCode() != 200) {
                showToastOfMAG(vrmRecordInfo.getResultCode(), R.string.queryRecord_fail, vrmRecordInfo.getDesc());
            } else {
                if (mPlaybackView != null) {
                    mPlaybackView.queryRecordSuccess(vrmRecordInfo, 0);
                }
                playbackUrl = mQueryRecordModel.generatePlaybackUrl(vrmRecordInfo);
                if (TextUtils.isEmpty(playbackUrl)) {
                    int prefixResID = mQueryRecordModel.getErrorDescID();
                    showToast(mQueryRecordModel.getErrorCode(), prefixResID, mQueryRecordModel.getErrorDescription(),
                            mQueryRecordModel.getErrorType());
                }
            }
        } else {
            if (mQueryRecordModel != null) {
                int errorCode = mQueryRecordModel.getErrorCode();
                String errorDesc = mQueryRecordModel.getErrorDescription();
                CLog.e(TAG, "queryRecordByVRM() fail::vrmRecordInfo is null:erorCode：" + errorCode);
                CLog.e(TAG, "queryRecordByVRM() fail::vrmRecordInfo is null:errorDesc：" + errorDesc);
                showToastOfMAG(errorCode, R.string.queryRecord_fail, errorDesc);
                if (mPlaybackView != null) {
                    mPlaybackView.viewMessageCallback(PlaybackConstans.QUERYRECORD.FAIL,
                            errorCode, errorDesc);
                }
            }
            CLog.d(TAG, "queryRecordByVRM() fail::vrmRecordInfo is null");
        }
        return playbackUrl;
    }


    /**
     * 根据cameraId,查询录像信息
     *
     * @return 回放播放地址
     */
    private String queryRecordByNCG() {
        String mPlaybackUrl = null;
        mQueryRecordModel = new QueryNcgRecordModel(mCameraDetailInfo, mCalendar, mServerInfo, mPlaybackSaveType);
        mQueryRecordModel.setPlaybackType(getPlaybackType());
        RecordInfo ncgRecordInfo = mQueryRecordModel.queryRecord();
        mRecordInfo = ncgRecordInfo;
        if (ncgRecordInfo != null) {
            if (ncgRecordInfo.getResultCode() != 200) {
                showToastOfMAG(ncgRecordInfo.getResultCode(), R.string.queryRecord_fail, ncgRecordInfo.getDesc());
            } else {
                if (mPlaybackView != null) {
                    mPlaybackView.queryRecordSuccess(ncgRecordInfo, 1);
                }
                if (mQueryRecordModel != null) {
                    mPlaybackUrl = mQueryRecordModel.generatePlaybackUrl(ncgRecordInfo);
                    if (TextUtils.isEmpty(mPlaybackUrl)) {
                        int prefixResID = mQueryRecordModel.getErrorDescID();
                        showToast(mQueryRecordModel.getErrorCode(), prefixResID,
                                mQueryRecordModel.getErrorDescription(), mQueryRecordModel.getErrorType());
                    }
                }
            }
        } else {
            if (mQueryRecordModel != null) {
                int erorCode = mQueryRecordModel.getErrorCode();
                String errorDesc = mQueryRecordModel.getErrorDescription();
                showToastOfMAG(erorCode, R.string.queryRecord_fail, errorDesc);
                if (mPlaybackView != null) {
                    mPlaybackView.viewMessageCallback(PlaybackConstans.QUERYRECORD.FAIL,
                            erorCode, errorDesc);
                }
                CLog.d(TAG, "queryRecordByNCG() fail::ncgRecordInfo is null");
            }
        }
        return mPlaybackUrl;
    }

    /**
     * 获取摄像机详细信息
     */
    private boolean getCameraDetailInfo() {
        boolean result = false;
        if (mServerInfo == null || mCameraInfo == null || TextUtils.isEmpty(mCameraInfo.getId())) {
            showToast(1001, R.string.realplay_get_cameradetail_fail, "", "");
        } else {
            NetSDK netSDK = NetSDK.getInstance();
            mCameraDetailInfo = netSDK.getCameraDetailInfo(getRequestAddr(mServerInfo.getMspAddr(), mServerInfo
                    .getMspPort()), mServerInfo.getSessionID(), mCameraInfo.getId());
            if (mCameraDetailInfo != null) {
                if (mCameraDetailInfo.getResultCode() != 200) {
                    showToast(mCameraDetailInfo.getResultCode(), R.string.realplay_get_cameradetail_fail,
                            mCameraDetailInfo.getDesc(), "");
                } else {
                    // From here on, the name, id and cascade flag are read from the detail object.
                    mCameraInfo = mCameraDetailInfo;
                    // A 200 response without playback capability leaves
                    // mIsGetCameraDetailInfoSuccess unset and this call returns false, so no URL is
                    // built this time.
                    result = checkUserPermission(mCameraInfo);
                    mIsGetCameraDetailInfoSuccess = result;
                }
            } else {
                showToast(netSDK.getNetErrorCode(), R.string.realplay_get_cameradetail_fail, netSDK.getErrorDesc(), "");
                CLog.e(TAG, "getCameraDetailInfo()::fail");
            }
        }
        return result;
    }


    /**
     * The parameter shadows the field. The result is true only when the capability list contains
     * the playback capability value. The denial toast is posted to the UI thread because this runs
     * on a pool thread, and it appears only when the context is an Activity.
     */
    private boolean checkUserPermission(CameraInfo mCameraInfo) {
        boolean hasPermission;
        if (mCameraInfo == null) {
            hasPermission = false;
        } else {
            if (!mCameraInfo.getUserCapability().contains(UserCapability.PLAYBACK_CAPABILITY.getValue())) {
                hasPermission = false;
                if (mContext != null && (mContext instanceof Activity)) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string
                                    .no_playback_capability));
                        }
                    });
                }
            } else {
                hasPermission = true;
            }
        }
        return hasPermission;
    }


    /**
     * 截图
     */
    public void capturePicture() {
        if (mCameraDetailInfo == null || mCameraDetailInfo.getUserCapability() == null) {
            if (mContext != null) {
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.no_capture_capability));
            }
            if (mPlaybackView != null) {
                mPlaybackView.capturePictureFail();
            }
        } else {
            if (mPlaybackModel.getDecodeType() == 1) {
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.not_support));
                if (mPlaybackView != null) {
                    mPlaybackView.capturePictureFail();
                }
            } else {
                Executors.newCachedThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlaybackModel != null) {
                            String waterPictureUrl = mPlaybackModel.capturePicture();
                            if (TextUtils.isEmpty(waterPictureUrl)) {
                                CLog.e(TAG, "capturePicture() fail,waterPictureUrl is null");
                                if (mContext != null &&
                                        (mContext instanceof Activity)) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PlaybackCapturePicture.showToast(mContext);
                                        }
                                    });
                                }
                                if (mPlaybackView != null) {
                                    mPlaybackView.capturePictureFail();
                                }
                            } else {
                                // On success the view gets CAPTURE_PICTURE_SUCCESS in both the
                                // type and code slots, with the picture path as the description.
                                mPlaybackView.viewMessageCallback(
                                        PlaybackConstans.PLAYBACK.CAPTURE_PICTURE_SUCCESS,
                                        PlaybackConstans.PLAYBACK.CAPTURE_PICTURE_SUCCESS,
                                        waterPictureUrl);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 开始录像
     */
    public void startRecord() {
        if (mPlaybackModel != null) {
            if ((mCameraDetailInfo == null) || (mCameraDetailInfo.getUserCapability() == null)) {
                if (mContext != null) {
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.no_record_capability));
                    if (mPlaybackView != null) {
                        mPlaybackView.startRecordFail();
                    }
                }
            } else {
                Runnable recordRunnable = new Runnable() {
                    @Override
                    public void run() {
                        boolean ret = mPlaybackModel.startRecord();
                        if (ret) {
                            // Success reuses START_RECORD_SUCCESS in both the type and code slots,
                            // with an empty description.
                            mPlaybackView.viewMessageCallback(
                                    PlaybackConstans.PLAYBACK.START_RECORD_SUCCESS,
                                    PlaybackConstans.PLAYBACK.START_RECORD_SUCCESS,
                                    "");
                        } else {
                            if (mContext != null &&
                                    (mContext instanceof Activity)) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The failure text comes from the PlaybackRecord model
                                        // that was shared with PlaybackModel at construction.
                                        mPlaybackRecordModel.showToast(mContext);
                                    }
                                });
                            }
                            if (mPlaybackView != null) {
                                mPlaybackView.startRecordFail();
                            }
                        }
                    }
                };
                ThreadPoolUtil.submitThreadPoolTask(recordRunnable);
            }
        }
    }


    /**
     * 停止录像
     */
    public void stopRecord() {
        if (mPlaybackModel != null) {
            String waterPictureUrl = mPlaybackModel.stopRecord();
            if (TextUtils.isEmpty(waterPictureUrl)) {
                CLog.e(TAG, "stopRecord() capturePicture fail,waterPictureUrl is null");
                if (mPlaybackView != null) {
                    mPlaybackView.startRecordFail();
                }
            } else {
                mPlaybackView.viewMessageCallback(75002,
                        75003,
                        waterPictureUrl);
            }
        }
    }

    /**
     * 打开音频
     */
    public boolean startAudio() {
        // Returns false when there is no playback model, otherwise the model's result. stopAudio
        // behaves the same way.
        return mPlaybackModel != null && mPlaybackModel.startAudio();
    }

    /**
     * 关闭音频
     */
    public boolean stopAudio() {
        return mPlaybackModel != null && mPlaybackModel.stopAudio();
    }

    /**
     * 取消收藏设备
     */
    public void cancelCollectCamera() {
        Executors.newCachedThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                if (mCameraCollectModel != null && mPlaybackView != null) {
                    String desc = mCameraInfo.getDesc();
                    int code = mCameraInfo.getResultCode();
                    boolean ret = mCameraCollectModel.collectCamera(mCameraInfo);
                    if (ret) {
                        CLog.d(TAG, "cancelCollectCamera() success");
                        mPlaybackView.viewMessageCallback(PlaybackConstans.COLLECTCAMERA.CANCLE_SUCCESS, code, desc);
                    } else {
                        CLog.e(TAG, "cancelCollectCamera() fail:" + desc);
                        showToast(mCameraCollectModel.getErrorCode(), R.string.realplay_cancel_collect_fail,
                                mCameraCollectModel.getErrorDesc(), "");
                        mPlaybackView.viewMessageCallback(PlaybackConstans.COLLECTCAMERA.CANCLE_FAIL, code, desc);
                    }
                }
            }
        });

    }


    @Override
    public void onPlaybackSuccessMessage() {
        if (mPlaybackView != null) {
            String cameraName = null;
            if (mCameraInfo != null) {
                cameraName = mCameraInfo.getName();
            }
            mPlaybackView.playbackSuccess(PlaybackConstans.PLAYBACK.SUCCESS,
                    cameraName);
        }
    }

    @Override
    public void onPlaybackFailMessage(int type, int errorCode, String errorDesc) {
        stopPlayback();
        if (mPlaybackView != null) {
            CLog.d(TAG, "onPlaybackFailMessage():errorCode:" + errorCode + ";errorDesc:" + errorDesc);
            mPlaybackView.viewMessageCallback(PlaybackConstans.PLAYBACK.FAIL, errorCode,
                    errorDesc);
        }
    }

    @Override
    public void onPlaybackFinishedMessage() {
        if (mPlaybackView != null) {
            mPlaybackView.playbackFinished();
        }
        stopPlayback();
    }

    /**
     * Returns null when there is no playback model. Otherwise it returns the model's current OSD
     * time.
     */
    public Calendar getOSDTime() {
        Calendar mCalendar = null;
        if (mPlaybackModel != null) {
            mCalendar = mPlaybackModel.getOSDTime();
        }
        return mCalendar;
    }

    /**
     * The picture is decoded at the watermark's pixel dimensions from resources. If either
     * dimension is not positive, null is returned without reading the file.
     */
    public Bitmap getBitmapByFilePath(String pictureUrl) {
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.playback_watermark_width);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.playback_watermark_height);
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            bitmap = ImageUtil.getImageByFilePath(pictureUrl, width, height);
        }
        return bitmap;
    }


    /**
     * 将录像数据填充到时间条
     *
     * @param recordInfo 视频源录像信息
     */
    public void updateNCGRecordInfoToTimeBar(RecordInfo recordInfo) {
        int timeSliceIndex = 0;
        if (mPlaybackView != null) {
            mPlaybackView.cleanTimeSlice();
        }
        if (recordInfo != null) {
            for (RecordNCGSegment recordNcgSegment : recordInfo.recordNCGSegments) {
                if (recordNcgSegment != null) {
                    String beginTimeStr = recordNcgSegment.getBeginTime();
                    String endTimeStr = recordNcgSegment.getEndTime();
                    if (TextUtils.isEmpty(beginTimeStr) ||
                            TextUtils.isEmpty(endTimeStr)) {
                        CLog.e(TAG, "updateNCGRecordInfoToTimeBar():: recordSegment.getStartTime() or " +
                                "getEndTime() == null");
                        return;
                    }
                    // Begin and end strings are parsed by DateUtil into calendars for the time
                    // bar.
                    Calendar tempBeginTime = DateUtil.getCalendar(beginTimeStr);
                    Calendar tempEndTime = DateUtil.getCalendar(endTimeStr);
                    if (mPlaybackView != null) {
                        mPlaybackView.addTimeSliceData(timeSliceIndex, tempBeginTime, tempEndTime,
                                recordNcgSegment.getRecordType());
                    }
                    timeSliceIndex++;
                }
            }
            if (mPlaybackView != null) {
                mPlaybackView.viewMessageCallback(PlaybackConstans.QUERYRECORD.SUCCESS,
                        PlaybackConstans.QUERYRECORD.SUCCESS, "");
            }
        } else {
            CLog.e(TAG, "updateNCGRecordInfoToTimeBar():: recordInfo is null");
        }
    }


    /**
     * 将录像数据填充到时间条
     *
     * @param recordInfo 视频源录像信息
     */
    public void updateVRMRecordInfoToTimeBar(RecordInfo recordInfo) {
        int timeSliceIndex = 0;
        if (mPlaybackView != null) {
            mPlaybackView.cleanTimeSlice();
        }
        if (recordInfo != null) {
            for (RecordVRMSegment recordVrmSegment : recordInfo
                    .recSegmentList) {
                if (recordVrmSegment != null) {
                    ABS_TIME beginTimeABS = recordVrmSegment.getStartTime();
                    ABS_TIME endTimeABS = recordVrmSegment.getEndTime();
                    if (beginTimeABS == null ||
                            endTimeABS == null) {
                        CLog.e(TAG, "updateVRMRecordInfoToTimeBar():: recordSegment.getStartTime() or " +
                                "getEndTime() == null");
                        return;
                    }
                    Calendar tempBeginTime = DateUtil.getCalendar(beginTimeABS);
                    Calendar tempEndTime = DateUtil.getCalendar(endTimeABS);
                    if (mPlaybackView != null) {
                        mPlaybackView.addTimeSliceData(timeSliceIndex, tempBeginTime, tempEndTime,
                                recordVrmSegment.getRecordType());
                    }
                    timeSliceIndex++;
                }
            }
            if (mPlaybackView != null) {
                mPlaybackView.viewMessageCallback(PlaybackConstans.QUERYRECORD.SUCCESS,
                        PlaybackConstans.QUERYRECORD.SUCCESS, "");
            }
        } else {
            CLog.e(TAG, "updateVRMRecordInfoToTimeBar():: recordInfo is null");
        }
    }

    /**
     * Results come back through onSuccessResult or onFailResult, which this presenter registered
     * for in the constructor.
     */
    public void getAllRecentPlayResource() {
        if (mRecentPlayModel != null) {
            mRecentPlayModel.getAllRecentPlayResource();
        }
    }


    /**
     * 存储最近播放资源
     */
    public void saveRecentPlayResource() {
        // Takes the recent-play snapshot in doInBackground, off the main thread. onPostExecute
        // runs on the main thread to build and save the record and refresh the view. A null
        // snapshot path is still saved. AsyncTask requires execute to be called from the main
        // thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return mPlaybackModel == null ? null : mPlaybackModel.capturePictureOfRecent();

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (mRecentPlayModel != null) {
                    mRecentPlayModel.saveRecentPlayResource(getRecentPlayDao(result));
                }
                if (mPlaybackView != null) {
                    mPlaybackView.updateRecentInfo();
                }
            }
        }.execute();
    }

    /**
     * 统一显示toast
     *
     * @param errorCode  错误码
     * @param prefixResID 错误描述前缀
     * @param errorDesc  错误描述
     */
    private void showToast(final int errorCode, final int prefixResID, final String errorDesc, String errorType) {
        String tip = null;
        if (TextUtils.isEmpty(errorType) || errorType.equals("N")) {
            tip = ErrorTransform.transformMSPError(mContext, prefixResID, errorCode, errorDesc);
        } else if (errorType.equals("P")) {
            tip = ErrorTransform.transformPlayerError(mContext, prefixResID, errorCode, errorDesc);
        } else if (errorType.equals("M")) {
            tip = ErrorTransform.transformMAGError(mContext, prefixResID, errorCode, errorDesc);
        }
        if (mContext instanceof Activity) {
            final String errorContent = tip;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(mContext, errorContent);
                }
            });
        }
    }


    /**
     * 统一显示toast
     *
     * @param errorCode  错误码
     * @param prefixResID 错误描述前缀
     * @param errorDesc  错误描述
     */
    private void showToastOfMAG(final int errorCode, final int prefixResID, final String errorDesc) {
        final String tip = ErrorTransform.transformMAGError(mContext, prefixResID, errorCode, errorDesc);
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(mContext, tip);
                }
            });
        }
    }


    /**
     * Builds a fresh record whenever a camera is set, using type 1 and a creation time taken from
     * the selected day, not the current time. With no camera it returns the previous record, which
     * may be null.
     */
    private RecentPlayDao getRecentPlayDao(String waterPictureUrl) {
        CameraInfo cameraInfo = getCameraInfo();
        if (cameraInfo != null) {
            recentPlayDao = new RecentPlayDao();
            recentPlayDao.setCreateTime(DateUtil.calendarToTimestamp(mCalendar));
            recentPlayDao.setImagePath(waterPictureUrl);
            recentPlayDao.setType(1);
            recentPlayDao.setName(cameraInfo.getName());
            recentPlayDao.setCameraID(cameraInfo.getId());
        }
        return recentPlayDao;
    }

    /**
     * Returns the record built by the last save, without building a new one.
     */
    public RecentPlayDao getRecentPlayDao() {
        return recentPlayDao;
    }

    @Override
    public void onSuccessResult(final List<RecentPlayDao> recentPlayDaoList) {
        CLog.d(TAG, "onSuccessResult()::queryDB success");
        if (mPlaybackView != null) {
            // The database is read on a pool thread; the list is shown on the UI thread.
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPlaybackView.queryRecentPlayInfoSuccess(recentPlayDaoList);
                }
            });
        }
    }

    @Override
    public void onFailResult() {
        CLog.d(TAG, "onFailResult()::queryDB fail");
        if (mPlaybackView != null) {

        }
    }

    /**
     * Forwards the surface holder's creation to the playback model. destorySurfaceView below
     * mirrors this for teardown.
     */
    public void createSurfaceView(SurfaceHolder holder) {
        if (mPlaybackModel != null) {
            mPlaybackModel.createSurfaceView(holder);
        }
    }

    public void destorySurfaceView() {
        if (mPlaybackModel != null) {
            mPlaybackModel.destorySurfaceView();
        }
    }

    /**
     * 获取开始回放时间
     */
    public Calendar getStartPlaybackCalendar() {
        Calendar startPlaybackCalendar;
        if (mCalendar == null) {
            startPlaybackCalendar = null;
        } else {
            startPlaybackCalendar = Calendar.getInstance();
            startPlaybackCalendar.setTimeInMillis(mCalendar.getTimeInMillis());
            startPlaybackCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startPlaybackCalendar.set(Calendar.MINUTE, 0);
            startPlaybackCalendar.set(Calendar.SECOND, 0);
            startPlaybackCalendar.set(Calendar.MILLISECOND, 0);
        }
        return startPlaybackCalendar;
    }

    /**
     * 获取结束回放时间
     */
    public Calendar getEndPlaybackCalendar() {
        // Returns null when no day has been chosen, like the start calendar. In that case the
        // offset below is never applied.
        Calendar endPlaybackCalendar;
        if (mCalendar == null) {
            endPlaybackCalendar = null;
        } else {
            endPlaybackCalendar = Calendar.getInstance();
            // 24 h minus 1 s is 86,399,000 ms, which fits in an int. The offset is added to
            // midnight of mCalendar's day, so any calendar gives 23:59:59 of the same day.
            final int DAY_MILLISECOND_DELETE_ONESECOND = (int) ((24 * 60 * 60 * 1000) - 1000);
            endPlaybackCalendar.setTimeInMillis(getStartPlaybackCalendar().getTimeInMillis() +
                    DAY_MILLISECOND_DELETE_ONESECOND);
        }
        return endPlaybackCalendar;
    }

    /**
     * Later NetSDK calls and new query models use the replacement. CameraCollectModel keeps the
     * server info it received at construction.
     */
    public void setServerInfo(ServerInfo serverInfo) {
        this.mServerInfo = serverInfo;
    }

    /**
     * Only drops the camera reference. Unlike setCameraInfo, it leaves the cached detail and
     * save-type flags as they are.
     */
    public void clearCameraInfo() {
        if (mCameraInfo != null) {
            mCameraInfo = null;
        }
    }


    /**
     * 判断是否有该收藏设备，如果有刷新收藏状态为未收藏
     */
    public boolean checkCameraIdToChangeCollectStatus(List<CameraInfo> cameraInfoList) {
        boolean changed = false;
        CameraInfo cameraInfo = getCameraInfo();
        if (cameraInfo == null || cameraInfoList == null) {
            CLog.d(TAG, "checkCameraIdToChangeCollectStatus()::cameraInfo is null");
        } else {
            CLog.d(TAG, "checkCameraIdToChangeCollectStatus()::cameraInfo cameraId is:" + cameraInfo.getId());
            for (CameraInfo tempCameraInfo : cameraInfoList) {
                if (tempCameraInfo == null || TextUtils.isEmpty(tempCameraInfo.getId())) {
                    continue;
                }
                CLog.d(TAG, "checkCameraIdToChangeCollectStatus()::tempCameraInfo cameraId is:" + tempCameraInfo
                        .getId());
                if (tempCameraInfo.getId().equals(cameraInfo.getId())) {
                    invalidCameraInfoToNotCollectStatus();
                    changed = true;
                    break;
                }
            }
        }
        return changed;
    }


    /**
     * 刷新当前设备收藏状态为未收藏
     */
    public void invalidCameraInfoToNotCollectStatus() {
        CameraInfo cameraInfo = getCameraInfo();
        if (cameraInfo != null) {
            cameraInfo.setCollectedFlag(CollectFlagEnum.NOT_COLLECT_CAMERA.ordinal());
            setCameraInfo(cameraInfo);
        }
    }

    /**
     * 判断是否有该组，如果有刷新收藏状态为未收藏
     */
    public boolean checkGroupIdToChangeCollectStatus(List<GroupInfo> groupInfoList) {
        boolean changed = false;
        CameraInfo cameraInfo = getCameraInfo();
        if (cameraInfo == null || groupInfoList == null) {
            CLog.d(TAG, "checkGroupIdToChangeCollectStatus()::cameraInfo is null");
        } else {
            CLog.d(TAG, "checkGroupIdToChangeCollectStatus()::cameraInfo groupId is:" + cameraInfo.getGroupId());
            for (GroupInfo tempGroupInfo : groupInfoList) {
                if (tempGroupInfo == null || TextUtils.isEmpty(tempGroupInfo.getGroupId())) {
                    continue;
                }
                CLog.d(TAG, "changeCollectBtnStatus()::tempGroupInfo groupId is:" + tempGroupInfo.getGroupId());
                if (tempGroupInfo.getGroupId().equals(cameraInfo.getGroupId())) {
                    invalidCameraInfoToNotCollectStatus();
                    changed = true;
                    break;
                }
            }
        }
        return changed;
    }

    /**
     * True only when the latest record query returned a non-null result. clearRecordInfo resets it
     * to false.
     */
    public boolean isHaveRecordInfo() {
        return mRecordInfo != null;
    }

    public void clearRecordInfo() {
        mRecordInfo = null;
    }

    /**
     * 取消定时器
     */
    public void cancelCheckDisplayTimer() {
        if (mPlaybackModel != null) {
            mPlaybackModel.cancelCheckDisplayTimer();
        }
    }

    /**
     * 设置回放存储类型
     */
    public void setPlaybackSaveType(int saveType) {
        this.mPlaybackSaveType = saveType;
    }

    /**
     * 获取回放存储类型
     */
    public int getPlaybackSaveType() {
        return mPlaybackSaveType;
    }

    /**
     * 设置回放下载类型
     *
     * @param model 回放下载类型
     */
    public void setPlaybackType(int model) {
        this.mPlaybackType = model;
    }

    /**
     * 获取回放下载类型
     */
    public int getPlaybackType() {
        return mPlaybackType;
    }

    /**
     * Zero or negative times give null. For example, 1000 gives one second after the epoch in the
     * default time zone.
     */
    public Calendar getCalendar(long time) {
        Calendar calendar;
        if (time <= 0) {
            calendar = null;
        } else {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
        }
        return calendar;
    }

    /**
     * Compares year, month and day-of-month, each read in its own calendar's time zone. A null on
     * either side yields false.
     */
    public boolean isSameDate(Calendar selectCalendar, Calendar mMsgCreateCalendar) {
        boolean isSameDate = true;
        if (selectCalendar == null || mMsgCreateCalendar == null) {
            isSameDate = false;
        } else {
            if (selectCalendar.get(Calendar.YEAR) != mMsgCreateCalendar.get(Calendar.YEAR)
                    || selectCalendar.get(Calendar.MONTH) != mMsgCreateCalendar.get(Calendar.MONTH)
                    || selectCalendar.get(Calendar.DATE) != mMsgCreateCalendar.get(Calendar.DATE)) {
                isSameDate = false;
            }
        }
        return isSameDate;
    }

    /**
     * Example: ("host", 8080) gives "host:8080", ("host", 0) gives "host", and an empty host gives
     * an empty string whatever the port.
     */
    private String getRequestAddr(String ip, int port) {
        String strHost;
        if (TextUtils.isEmpty(ip)) {
            strHost = "";
        } else {
            if (port > 0) {
                strHost = ip + ":" + port;
            } else {
                strHost = ip;
            }
        }
        return strHost;
    }

}

/*
 * Drives the main tile screen from MainModel and the plugin table in DbHelper, and appends a
 * plugin-manager tile that is kept out of the table. getAppList starts the flow: it loads the
 * tiles on a pool thread, starts the keep-alive timer and asks the platform for its plugin list.
 * The model answers through the MainModelCallback methods, which merge server data into the table,
 * refresh the tiles and check for a newer app build. Taps and drags arrive as positions in the
 * model's current list, and the app download reports through DownloaderListener.
 */
package com.lordetor.main.presenter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Adapter;

import com.lordetor.R;
import com.lordetor.base.ThreadPool;
import com.lordetor.db.DbHelper;
import com.lordetor.main.model.MainModel;
import com.lordetor.main.model.bean.AppInfo;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.main.model.bean.PlugListResultInfo;
import com.lordetor.main.model.intrf.IMainModel;
import com.lordetor.main.model.intrf.MainModelCallback;
import com.lordetor.main.views.intrf.IMainView;
import com.lordetor.plugmanager.model.intrf.DownloaderListener;
import com.lordetor.utils.AppUtil;
import com.lordetor.utils.BitmapUtils;
import com.lordetor.utils.InstallAppUtil;
import com.lordetor.utils.PlugUtils;
import com.lordetor.utils.SharePrefenceUtil;
import com.kilo.ecs.CLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主功能界面 Presenter：宫格插件列表、保活、平台插件列表与应用更新、消息数
 */
public class MainPresenter implements MainModelCallback, DownloaderListener {
    private static final String TAG = "MainPresenter";
    /** 插件管理的格子（不入库） */
    private static final String PLUG_MANAGER = "com.plug_manager";
    private Context mContext;
    private IMainView mMainView;
    private IMainModel mMainModel;
    private Timer mKeepLiveTimer;
    /**
     * Starts true, so the first unRegistMessageReceiver call reaches the model and any later call
     * does nothing.
     */
    private boolean mIsReceiverRegistered = true;
    /** Download callbacks come on the download thread; the view is used on the main thread. */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public MainPresenter(Context context, IMainView mainView) {
        this.mContext = context;
        this.mMainView = mainView;
        this.mMainModel = new MainModel(context, this);
    }

    /**
     * Loads the tiles stored on the phone on a pool thread behind the waiting dialog (the view
     * shows them, and may start the default plugin, on its UI thread), starts the keep-alive timer
     * and asks the platform for its plugin list.
     */
    public void getAppList() {
        mMainView.showWaitingDialog();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Only this initial load passes true, letting the view start the default plugin;
                // later refreshes pass false.
                showPlugList(true);
                mMainView.hideWaitingDialog();
            }
        });
        // These run at once on the calling thread, without waiting for the tile load above to
        // finish.
        startKeepLiveTimer();
        mMainModel.getPlugInfoList(AppUtil.getPackageName());
    }

    public void updateMainPlugListView() {
        showPlugList(false);
    }

    private void showPlugList(boolean isCanStartDefault) {
        // The adapter is taken before the current list is read, and the manager tile is appended
        // to whatever list the model returns at that point.
        Adapter adapter = mMainModel.getPlugListAdapter(null, DbHelper.getIsHaveNewVersionPlug());
        List<PlugInfo> list = mMainModel.getCurrentList();
        // With no current list, no manager tile is added and the adapter is handed to the view as
        // it is.
        if (list != null) {
            PlugInfo manager = new PlugInfo();
            manager.setPackageName(PLUG_MANAGER);
            manager.setAppName(mContext.getString(R.string.plug_manager_name));
            manager.setLogoBitmapData(BitmapUtils.drawable2Byte(mContext, R.mipmap.add_sel));
            // The manager tile is not saved here, and updateAdapterData skips it by package name
            // when it stores positions.
            list.add(manager);
        }
        mMainView.updatePlugListInfo(adapter, isCanStartDefault);
    }

    /** Opens the default plugin when the switch is on and one is chosen. */
    public void startDefaultPlugin() {
        // The switch defaults to off, so nothing opens until it has been set.
        if (!SharePrefenceUtil.getValue(mContext, "IS_OPEN_DEFAULT_PLUG_TAG", false)) {
            return;
        }
        PlugInfo info = DbHelper.getDefaultStartPlugInfo();
        if (info != null && info.getIsHaveInstalled()) {
            openPlug(info);
        }
    }

    public void handleItemOnClick(int position) {
        PlugInfo info;
        try {
            info = mMainModel.getSelectPlugInfo(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        openPlug(info);
    }

    private void openPlug(PlugInfo info) {
        String packageName = info.getPackageName();
        // Four built-in package names and the manager tile each open a dedicated screen through
        // the view; every other package is launched by PlugUtils.startPlug.
        if ("com.ixvivel.message".equals(packageName)) {
            mMainView.goToMessagePlugin();
        } else if ("com.ixteria.video_plugin".equals(packageName)) {
            mMainView.goToVideoPlugin();
        } else if ("com.ixvivel.gis".equals(packageName)) {
            mMainView.goToGisPlugin();
        } else if ("com.vallaren.file_plugin".equals(packageName)) {
            mMainView.goToFilePlugin();
        } else if (PLUG_MANAGER.equals(packageName)) {
            mMainView.goToPlugManager();
        } else {
            PlugUtils.startPlug(mContext, info);
        }
    }

    /** A tile was dragged from one cell to another: keep the order and store the positions. */
    public void updateAdapterData(int from, int to) {
        mMainModel.updateAdapterData(from, to);
        List<PlugInfo> list = mMainModel.getCurrentList();
        if (list != null) {
            // Every tile except the manager tile is saved after the move, so the stored rows
            // follow the list as the model holds it after updateAdapterData.
            for (PlugInfo info : list) {
                if (!PLUG_MANAGER.equals(info.getPackageName())) {
                    DbHelper.saveOrUpdate(info);
                }
            }
        }
    }

    public void clearNotifications() {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /** Keep-alive at once, then every LIFE_TIME / 2 seconds (LIFE_TIME from the login, 60 s when missing). */
    private void startKeepLiveTimer() {
        // Cancelling any earlier timer first keeps repeated getAppList calls from running two
        // keep-alive loops.
        closeKeepLiveTimer();
        long period;
        try {
            // LIFE_TIME is read as seconds, halved and floored at 5 s: "120" gives 60 000 ms, "6"
            // gives 3 and so 5 000 ms, and "-10" also gives 5 000 ms. An empty or non-numeric
            // value throws and falls back to 60 s.
            period = Math.max(5, Long.parseLong(SharePrefenceUtil.getValue(mContext, "LIFE_TIME", "")) / 2) * 1000L;
        } catch (NumberFormatException e) {
            period = 60 * 1000L;
        }
        // The timer runs on a daemon thread, which does not keep the process alive on its own.
        mKeepLiveTimer = new Timer("keep-live", true);
        mKeepLiveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Address and session id are read again on every tick, so a value stored after the
                // timer started is used from the next tick on.
                mMainModel.keepLive(SharePrefenceUtil.getValue(mContext, "SP_ADDRESS", ""),
                        SharePrefenceUtil.getValue(mContext, "SP_SESSION_ID", ""));
            }
        }, 0, period);
    }

    public void closeKeepLiveTimer() {
        if (mKeepLiveTimer != null) {
            mKeepLiveTimer.cancel();
            mKeepLiveTimer = null;
        }
    }

    public void unRegistMessageReceiver() {
        if (mIsReceiverRegistered) {
            mIsReceiverRegistered = false;
            mMainModel.unRegistMessageReceiver();
        }
    }

    public boolean getIsCanPopUpdateDialog() {
        return SharePrefenceUtil.getValue(mContext, "IS_CAN_POP_UPDATE_DIALOG", true);
    }

    public void setIsCanPopUpdateDialog(boolean isCanPop) {
        SharePrefenceUtil.putValue(mContext, "IS_CAN_POP_UPDATE_DIALOG", isCanPop);
    }

    public void readyDownLoadApp() {
        mMainModel.startDownLoad(SharePrefenceUtil.getValue(mContext, "SP_APP_DOWNLOAD_STRING", ""), this);
    }

    // ************************************* MainModelCallback *************************************

    /**
     * Stores the platform's plugins (new ones as not installed; an installed one with a higher
     * version code as having a new version), refreshes the tiles and offers a newer app.
     */
    @Override
    public void getPlugListInfoSuccess(PlugListResultInfo resultInfo) {
        // New plugins are numbered after the existing rows: with 4 rows in the table, the first
        // two new plugins get position indexes 5 and 6.
        int position = DbHelper.getPlugInfoTableSize();
        for (PlugInfo server : resultInfo.getPlugList()) {
            // An entry without a package name cannot be matched to a row and is skipped.
            if (server.getPackageName() == null) {
                continue;
            }
            PlugInfo local = DbHelper.getPlugInfoByPackageName(server.getPackageName());
            if (local == null) {
                server.setPositionIndex(++position);
                server.setIsHavePermission(true);
                DbHelper.saveOrUpdate(server);
                continue;
            }
            // A local row described as BasePlug is left as it is by the server data.
            if ("BasePlug".equals(local.getAppDesrc())) {
                continue;
            }
            // Only an installed plugin can be flagged: installed local "3" with server "5" gives
            // true, and a non-numeric code counts as 0. A plugin that is not installed takes the
            // server's code below instead, so no newer version is flagged for it.
            local.setIsHaveNewVersion(local.getIsHaveInstalled() && versionCode(server.getAppVersionCode())
                    > versionCode(local.getAppVersionCode()));
            if (!local.getIsHaveInstalled()) {
                local.setAppVersionCode(server.getAppVersionCode());
            }
            local.setAppVersionName(server.getAppVersionName());
            local.setDownLoadUrl(server.getDownLoadUrl());
            local.setIconUrl(server.getIconUrl());
            local.setAppDesrc(server.getAppDesrc());
            local.setUpdateInfo(server.getUpdateInfo());
            local.setAppSize(server.getAppSize());
            local.setPublishTime(server.getPublishTime());
            local.setIsHavePermission(true);
            DbHelper.saveOrUpdate(local);
        }
        // Refreshes with false, so the view is not asked to start the default plugin from a server
        // answer.
        showPlugList(false);
        checkAppVersion(resultInfo.getAppInfo());
    }

    private void checkAppVersion(AppInfo appInfo) {
        // If the own package cannot be looked up, current stays 0 and any positive server code
        // counts as newer.
        int current = 0;
        try {
            current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CLog.e(TAG, "checkAppVersion():: " + e);
        }
        boolean isNew = appInfo != null && versionCode(appInfo.getAppVersionCode()) > current;
        SharePrefenceUtil.putValue(mContext, "IS_HAVE_NEW_VERSION", isNew);
        if (!isNew) {
            // With no newer build, the pop-up switch is set back to true.
            setIsCanPopUpdateDialog(true);
            return;
        }
        // The download URL is stored because readyDownLoadApp reads it back from preferences
        // rather than from appInfo.
        SharePrefenceUtil.putValue(mContext, "SP_APP_DOWNLOAD_STRING", appInfo.getDownLoadUrl());
        SharePrefenceUtil.putValue(mContext, "SP_APP_UPDATE_INFO_STRING", appInfo.getUpdateInfo());
        mMainView.showUpdateDialog(appInfo.getUpdateInfo());
    }

    /**
     * Parses a version code, mapping null and non-numeric text to 0: "12" gives 12, while "1.2"
     * and null give 0.
     */
    private static int versionCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void getPlugListInfoFail() {
        CLog.e(TAG, "getPlugListInfoFail()");
    }

    @Override
    public void sessionIDError() {
        mMainView.tipSessionIDError();
    }

    @Override
    public void receiveMsgFromAppOut(Intent data) {
        // Messages from outside or inside the app each add one to the count; a plugin instead
        // reports a full count, which replaces it.
        mMainModel.addMsgNum();
        updateMainPlugListView();
    }

    @Override
    public void receiveMsgFromAppIn(Intent data) {
        mMainModel.addMsgNum();
        updateMainPlugListView();
    }

    @Override
    public void receiveMsgFromPlugin(long msgNum) {
        mMainModel.updateMsgNum(msgNum);
        updateMainPlugListView();
    }

    // ************************************* DownloaderListener ************************************

    @Override
    public void onStart() {
        mMainView.showDownLoadDialog();
    }

    @Override
    public void onProgress(int progress) {
        mMainView.updateProgress(progress);
    }

    @Override
    public void onFinished(final String filePath) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is closed before the installer is started with the downloaded file
                // path.
                mMainView.dismissDownLoadDialog();
                InstallAppUtil.startInstall(mContext, filePath);
            }
        });
    }

    @Override
    public void onException(Exception ex) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mMainView.dismissDownLoadDialog();
                mMainView.showToastTip(mContext.getString(R.string.download_fail));
            }
        });
    }
}

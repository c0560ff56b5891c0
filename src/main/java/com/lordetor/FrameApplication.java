/*
 * Sets up process-wide services when the app process starts, then seeds the default plugin
 * records, and tears some of them down on terminate. onCreate runs in a fixed order: the log
 * directory, the crash handler, xUtils, the MCRSDK, RTSP and talk libraries, and then the
 * database. Only after that does it write the four built-in plugins. The seeding must come after
 * DbHelper.init, because each plugin is looked up and saved through DbHelper. onTerminate cancels
 * every notification this app posted and then closes the shared ThreadPool.
 */
package com.lordetor;

import android.app.Application;
import android.app.NotificationManager;

import com.lordetor.base.ThreadPool;
import com.lordetor.db.DbHelper;
import com.lordetor.utils.BitmapUtils;
import com.lordetor.utils.CrashHandler;
import com.lordetor.utils.SDCardUtils;
import com.dalsabex.mcrsdk.MCRSDK;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.dalsabex.mcrsdk.talk.TalkClientSDK;
import com.kilo.ecs.CLog;

import org.xutils.x;

public class FrameApplication extends Application {

    private static final String TAG = "FrameApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        CLog.init(SDCardUtils.get5060DirPath());
        //异常收集代码
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        //Xutil初始化
        x.Ext.init(this);
        x.Ext.setDebug(false);

        //cms SDK初始化
        MCRSDK.init();
        // Printing is configured straight after MCRSDK.init, before the RTSP and talk libraries
        // are loaded.
        MCRSDK.setPrint(0, null);

        RtspClient.initLib();
        TalkClientSDK.initLib();

        // Must stay before ininDefaultPlug, which reads and writes plugin rows through DbHelper.
        DbHelper.init();

        //初始化默认的插件
        ininDefaultPlug();
    }

    /**
     * Seeds four built-in plugins with fixed positions 1 to 4 on every launch; rows that already
     * exist are left as they are.
     */
    private void ininDefaultPlug() {
        initPlugInfo("com.ixvivel.message", R.string.default_message_name,
                R.mipmap.message, 1);
        initPlugInfo("com.ixteria.video_plugin", R.string.default_video_name,
                R.mipmap.video, 2);
        initPlugInfo("com.ixvivel.gis", R.string.default_gis_name,
                R.mipmap.map, 3);
        initPlugInfo("com.vallaren.file_plugin", R.string.default_file_name,
                R.mipmap.file, 4);

    }

    /**
     * appName is a string resource id and id is a drawable resource id; the drawable is stored as
     * bytes, and the record is marked installed and permitted with the description "BasePlug".
     */
    private void initPlugInfo(String packageName, int appName, int id, int position) {
        com.lordetor.main.model.bean.PlugInfo plugInfo = DbHelper.getPlugInfoByPackageName(packageName);
        // Only a missing package is inserted, so a stored record is never overwritten, even if its
        // resources change.
        if (null == plugInfo) {
            plugInfo = new com.lordetor.main.model.bean.PlugInfo();
            plugInfo.setPackageName(packageName);
            plugInfo.setAppName(getResources().getString(appName));
            plugInfo.setIsHaveInstalled(true);
            plugInfo.setAppDesrc("BasePlug");
            plugInfo.setLogoBitmapData(BitmapUtils.drawable2Byte(this, getResources().getDrawable(id)));
            plugInfo.setPositionIndex(position);
            plugInfo.setIsHavePermission(true);
            DbHelper.saveOrUpdate(plugInfo);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            notificationManager.cancelAll();
        }

        // Closed after notifications are cancelled, once the base class has finished its own
        // teardown.
        ThreadPool.closeAll();
    }
}

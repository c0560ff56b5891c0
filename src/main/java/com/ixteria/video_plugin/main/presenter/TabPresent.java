/*
 * Sets up logging as soon as it is constructed and, when asked, loads server info into
 * ServerInfoUtil using the context it holds.
 */
package com.ixteria.video_plugin.main.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ixteria.video_plugin.main.view.intf.ITabView;
import com.ixteria.video_plugin.utils.FileUtil;
import com.ixteria.video_plugin.utils.ServerInfoUtil;
import com.dalsabex.mcrsdk.MCRSDK;
import com.kilo.ecs.CLog;

public class TabPresent {

    private static final String TAG = "TabPresent";

    private final Context mContext;

    public TabPresent(Context context, ITabView tabView) {
        mContext = context;

        init();
    }

    private void init() {
        // TextUtils.isEmpty is true for both null and empty, so when there is no log directory
        // neither the SDK printer nor CLog gets set up.
        if (!TextUtils.isEmpty(FileUtil.getLogDirPath())) {// 日志输出
            MCRSDK.setPrint(0, FileUtil.getLogDirPath());
            CLog.init(FileUtil.getLogDirPath());
        }
    }

    public void initServerInfo() {
        ServerInfoUtil.setServerInfo(mContext);
    }
}

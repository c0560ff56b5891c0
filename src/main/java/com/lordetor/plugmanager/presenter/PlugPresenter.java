/*
 * Drives the plug list screen. It supplies the PlugModel adapter with itself as each row's
 * PlugCallback, and also serves as the download listener and the apkplug install callback. A row's
 * download click is passed to the view through readyDownLoad, and startDownLoadFile begins the
 * actual download. Progress goes to the view, the finished file is installed through the
 * framework's BundleControl service, and the install result updates the stored PlugInfo and the
 * list.
 */
package com.lordetor.plugmanager.presenter;

import android.content.Context;
import android.widget.ListAdapter;

import com.lordetor.R;
import com.lordetor.db.DbHelper;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.plugmanager.model.PlugModel;
import com.lordetor.plugmanager.model.intrf.DownloaderListener;
import com.lordetor.plugmanager.model.intrf.IPlugModel;
import com.lordetor.plugmanager.model.intrf.PlugCallback;
import com.lordetor.plugmanager.views.intrf.IPlugView;
import com.lordetor.utils.BitmapUtils;
import com.lordetor.utils.PlugUtils;
import com.kilo.ecs.CLog;

import java.util.List;

import org.apkplug.Bundle.BundleControl;
import org.apkplug.Bundle.OSGIServiceAgent;
import org.apkplug.Bundle.installCallback;
import org.apkplug.app.FrameworkFactory;
import org.apkplug.app.FrameworkInstance;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class PlugPresenter implements PlugCallback, DownloaderListener, installCallback{
    private static final String TAG = "PlugPresenter";

    private Context mContext;

    private IPlugView mPlugView;
    private IPlugModel mPlugModel;
    /**
     * mPlugModel is always set here and never reassigned.
     */
    public PlugPresenter(Context context, IPlugView view){
        mPlugView = view;
        mContext = context;
        mPlugModel = new PlugModel(context);
    }

    /**
     * Builds the adapter from the current plug list with this presenter as the row callback, so
     * row events arrive at downLoadBtnOnClick and startPlug.
     */
    public ListAdapter getListAdapter(){
        return mPlugModel == null ? null : mPlugModel.getAdapter(mContext, getPlugList(), this);
    }

    public List<PlugInfo> getPlugList(){
        return mPlugModel == null ? null : mPlugModel.getPlugList();
    }

    /**
     * position indexes the model's list directly, so an out-of-range value throws from List.get.
     * Null is returned only when there is no list.
     */
    public PlugInfo getPlugInfo(int position){
        return mPlugModel == null || mPlugModel.getPlugList() == null ? null:
                mPlugModel.getPlugList().get(position);
    }

    /**
     * presenter will call view's readyDownLoad when the downLoadBtn has been
     * clicked
     */
    @Override
    public void downLoadBtnOnClick(PlugInfo plugInfo) {
        // Only notifies the view; no download starts until startDownLoadFile is called.
        if(mPlugView != null)
            mPlugView.readyDownLoad(plugInfo);
    }

    /**
     * presenter will call PlugUtils.startPlug() directly
     */
    @Override
    public void startPlug(PlugInfo plugInfo) {
        PlugUtils.startPlug(mContext, plugInfo);
    }

    /**
     * presenter will start downloading the plug file and listen to its progress
     */
    public void startDownLoadFile(PlugInfo plugInfo){
        // plugInfo is dereferenced for its URL, so it must be non-null. This presenter receives
        // the progress and completion events.
        if(mPlugModel != null)
            mPlugModel.startDownLoad(plugInfo.getDownLoadUrl(), this);//参数二表示监听下载进度
    }

    /**
     * Unlike the detail presenter, nothing is shown when a download starts.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {
        if(mPlugView != null)
            mPlugView.updateProgressBar(progress);
    }

    /**
     * presenter will install plug when download task finished
     */
    @Override
    public void onFinished(String filePath) {
        // The finished file goes straight to installation, with this presenter receiving the
        // result in callback.
        startInstallFromLocal(filePath);
    }

    /**
     * presenter will tell the view about the failed download and close its dialog
     */
    @Override
    public void onException(Exception ex) {
        // Shows the download_fail string resource, then closes the dialog.
        if(mPlugView != null) {
            mPlugView.downLoadException(mContext.getResources().getString(R.string.download_fail));
            mPlugView.dimisDialog();
        }
    }

    /**
     * presenter will install the downloaded local file
     */
    private void startInstallFromLocal(String filePath){
        installPlug(filePath, this);

    }

    /**
     * Same as the detail screen: a missing BundleControl service or an exception reports code 9
     * with the system bundle, but only after a BundleContext was obtained.
     */
    private void installPlug(String path, installCallback callback){
        OSGIServiceAgent<BundleControl> osgiSA = null;
        BundleContext context = null;
        try {
            FrameworkInstance fi = FrameworkFactory.getInstance().start(null, mContext);
            context = fi.getSystemBundleContext();
            osgiSA = new OSGIServiceAgent<BundleControl>(context, BundleControl.class);

            if (osgiSA.getService() == null) {
                // 9: install error
                if (callback != null && context != null)
                    callback.callback(9, context.getBundle());
            } else {
                osgiSA.getService().install(context, path, callback, 1, false, false, false);
            }
        } catch (Exception e) {
            CLog.e(TAG, "installPlug():: install fail" + e);
            if (callback != null && context != null)
                callback.callback(9, context.getBundle());
        }
    }

    /**
     * this method interface is installCallback, presenter will update the stored plug info,
     * call view's updateListView and dimisDialog when the install result has been received
     */
    @Override
    public void callback(int code, Bundle bundle) {
        // Codes 5 and 7 count as success, and any other code, such as installPlug's 9, shows the
        // install_fail string. A success code with a null bundle, or one with no symbolic name,
        // logs success but skips both the stored-row update and the list refresh.
        if (code == 5 || code == 7) {
            CLog.e(TAG, "install local file success");
            if(bundle != null && bundle.getSymbolicName() != null){
                PlugInfo plugInfo = DbHelper.getPlugInfoByPackageName(bundle.getSymbolicName());
                if(plugInfo != null) {
                    plugInfo.setLogoBitmapData(BitmapUtils.bitmap2Byte(mContext, bundle.getBundle_icon()));
                    plugInfo.setIsHaveInstalled(true);
                    plugInfo.setIsHaveNewVersion(false);
                    plugInfo.setAppVersionCode(bundle.getVersion());
                    plugInfo.setAppName(bundle.getName());
                    DbHelper.saveOrUpdate(plugInfo);
                }
                // The list is refreshed whenever the bundle has a symbolic name, even when no
                // stored row was found.
                mPlugView.updateListView();
            }
        } else {
            CLog.e(TAG, "install local file fail");
            if(mPlugView != null)
                mPlugView.downLoadException(mContext.getResources().getString(R.string.install_fail));
        }
        // The dialog is dismissed on every result.
        if(mPlugView != null)
            mPlugView.dimisDialog();
    }

    /**
     * Feeds the model's own current list back into updateListData to refresh the adapter.
     */
    public void updateListView(){
        if(mPlugModel != null)
            mPlugModel.updateListData(mPlugModel.getPlugList());
    }
}

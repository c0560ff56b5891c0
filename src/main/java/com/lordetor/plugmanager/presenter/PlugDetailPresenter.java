/*
 * Drives the plug detail screen. init reads a PlugInfo from the launching Intent into the model
 * and fills the view. The presenter then acts as both the download listener and the apkplug
 * install callback. A download started here sends progress to the view, and the finished file goes
 * to the framework's BundleControl service. The install result updates the stored PlugInfo through
 * DbHelper and switches the view. The presenter also uninstalls and launches the current plug.
 */
package com.lordetor.plugmanager.presenter;

import android.content.Context;
import android.content.Intent;

import com.lordetor.db.DbHelper;
import com.lordetor.main.model.bean.PlugInfo;
import com.lordetor.plugmanager.model.PlugDetailModel;
import com.lordetor.plugmanager.model.intrf.DownloaderListener;
import com.lordetor.plugmanager.model.intrf.IPlugDetailModel;
import com.lordetor.plugmanager.views.intrf.IPlugDetailView;
import com.lordetor.utils.BitmapUtils;
import com.lordetor.utils.PlugUtils;
import com.kilo.ecs.CLog;

import org.apkplug.Bundle.BundleControl;
import org.apkplug.Bundle.OSGIServiceAgent;
import org.apkplug.Bundle.installCallback;
import org.apkplug.app.FrameworkFactory;
import org.apkplug.app.FrameworkInstance;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class PlugDetailPresenter implements DownloaderListener, installCallback {
    private static final String TAG = "PlugDetailPresenter";
    private Context mContext;

    private IPlugDetailModel mPlugDetailModel;
    private IPlugDetailView  mPlugDetailView;

    /**
     * The model is always a new PlugDetailModel created here, and the field is never reassigned,
     * so the null checks on mPlugDetailModel below never find it null.
     */
    public PlugDetailPresenter(Context context, IPlugDetailView iView){
        mPlugDetailModel = new PlugDetailModel(context);
        mPlugDetailView = iView;
        mContext = context;
    }

    /**
     * Returns without touching the view when the Intent or its extras are missing. Otherwise the
     * "PLUG_INFO" extra is cast to PlugInfo and stored in the model before any getter is read.
     */
    public void init(Intent intent){
        if(intent == null || intent.getExtras() == null)
            return;
        PlugInfo plugInfo = (PlugInfo) intent.getExtras().getSerializable("PLUG_INFO");
        mPlugDetailModel.setPlugInfo(plugInfo);

        mPlugDetailView.updateIntraduceTxtView(mPlugDetailModel.getIntroduceInfo());
        mPlugDetailView.updatePlugLogoImg(mPlugDetailModel.getLogoUrl());

        mPlugDetailView.updatePlugVersion(mPlugDetailModel.getVersionInfo());
        mPlugDetailView.updateTitleTxtView(mPlugDetailModel.getPlugName());
        mPlugDetailView.updateUpdateTxtView(mPlugDetailModel.getUpdateInfo());
        mPlugDetailView.updatePlugName(mPlugDetailModel.getPlugName());

        // Picks one layout from the two flags. Installed with a newer version shows the update
        // views, installed without one shows the open views, and not installed shows the install
        // views.
        if(mPlugDetailModel.getIsHaveInstalled() && mPlugDetailModel.getIsHaveNewVersion())
            mPlugDetailView.showUpdateInfoViews();
        else if(mPlugDetailModel.getIsHaveInstalled() && !mPlugDetailModel.getIsHaveNewVersion())
            mPlugDetailView.showOpenViews();
        else if(!mPlugDetailModel.getIsHaveInstalled())
            mPlugDetailView.showInstallInfoViews();
    }

    /**
     * starts downloading the current plug; this presenter listens to the download
     */
    public void startDownLoad(){
        // With no PlugInfo stored (init returned early), nothing is downloaded. The URL comes from
        // the stored PlugInfo, and this presenter receives every DownloaderListener event.
        if(mPlugDetailModel.getPlugInfo() == null)
            return;
        mPlugDetailModel.startDownLoad(mPlugDetailModel.getPlugInfo().getDownLoadUrl(), this);
    }

    @Override
    public void onStart() {
        // Opens the dialog that onProgress then updates and that callback or onException later
        // dismisses.
        mPlugDetailView.popDownLoadDialog();
    }

    @Override
    public void onProgress(int progress) {
        mPlugDetailView.updateProgressBar(progress);
    }

    @Override
    public void onFinished(String path) {
        //installPlug in this method interface is DownloadListener
        installPlug(path, this);
    }

    /**
     * this method interface is installCallback, presenter will update the stored plug info
     * and the view when the install result has been received
     */
    @Override
    public void callback(int code, Bundle bundle) {
        // A null bundle shows the failure and closes the dialog, returning before the code is
        // read.
        if(bundle == null){
            if(mPlugDetailView != null){
                mPlugDetailView.showInstallFail();
                mPlugDetailView.dimisDialog();
            }
            return;
        }
        // Only codes 5 and 7 take the success path, and any other code shows failure. For example,
        // when installPlug finds no service it calls callback(9, systemBundle), which lands in the
        // else branch and then dismisses the dialog.
        if (code == 5 || code == 7) {
            CLog.e(TAG, "install local file success");
            // The bundle's symbolic name is used as the package name to find the stored row. The
            // model is then reloaded from DbHelper so later getters see the saved values. If no
            // row exists, success is still shown.
            if(bundle != null && bundle.getSymbolicName() != null){
                PlugInfo plugInfo = DbHelper.getPlugInfoByPackageName(bundle.getSymbolicName());
                if(plugInfo != null) {
                    plugInfo.setLogoBitmapData(BitmapUtils.bitmap2Byte(mContext, bundle.getBundle_icon()));
                    plugInfo.setIsHaveInstalled(true);
                    plugInfo.setIsHaveNewVersion(false);
                    plugInfo.setAppVersionCode(bundle.getVersion());
                    plugInfo.setAppName(bundle.getName());
                    DbHelper.saveOrUpdate(plugInfo);
                    mPlugDetailModel.setPlugInfo(DbHelper.getPlugInfoByPackageName(plugInfo.getPackageName()));
                }
                if(mPlugDetailView != null)
                    mPlugDetailView.showInstallSuccessViews();
            }
        } else {
            CLog.e(TAG, "install local file fail");
            if(mPlugDetailView != null)
                mPlugDetailView.showInstallFail();
        }
        // Reached after both success and failure, so the dialog always closes once a non-null
        // bundle arrives.
        if(mPlugDetailView != null)
            mPlugDetailView.dimisDialog();
    }

    /**
     * These getters return an empty string only when the model is null.
     */
    public String getPlugName(){
        return mPlugDetailModel == null? "" : mPlugDetailModel.getPlugName();
    }

    public String getLogoUrl(){
        return mPlugDetailModel == null? "" : mPlugDetailModel.getLogoUrl();
    }

    public String getVersionInfoStr(){
        return mPlugDetailModel == null? "" : mPlugDetailModel.getVersionInfo();
    }

    /**
     * Starts the framework with this Context and looks up the BundleControl service. A missing
     * service, or any exception, reports code 9 with the system bundle. This happens only if a
     * BundleContext was already obtained; otherwise the error is just printed and logged.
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
            e.printStackTrace();
            if (callback != null && context != null)
                callback.callback(9, context.getBundle());
            CLog.e(TAG, "installPlug():: install fail" + e);
        }
    }

    @Override
    public void onException(Exception ex) {
        // Closes the download dialog before reporting the error.
        if(mPlugDetailView != null) {
            mPlugDetailView.dimisDialog();
            mPlugDetailView.downLoadException();
        }
    }

    /**
     * Does nothing unless both the model and view exist. On success the view switches to the
     * install layout and the stored row is marked not installed. On failure it logs, calls
     * unInstallPlug once more, and ignores that result without updating the view or DbHelper. The
     * delete dialog is hidden in both cases.
     */
    public void startUninstall() {
        if(mPlugDetailModel != null && mPlugDetailView != null) {
            boolean rst = PlugUtils.unInstallPlug(mContext, mPlugDetailModel.getPackageName());
            if (rst) {
                mPlugDetailView.showInstallInfoViews();
                PlugInfo deletePlug = DbHelper.getPlugInfoByPackageName(mPlugDetailModel.getPackageName());
                if (deletePlug != null) {
                    deletePlug.setIsHaveInstalled(false);
                    DbHelper.saveOrUpdate(deletePlug);
                }
            } else {
                CLog.e(TAG, "卸载失败");
                //卸载不成功，再尝试卸载一次
                PlugUtils.unInstallPlug(mContext, mPlugDetailModel.getPackageName());
            }
            mPlugDetailView.hideDeleteDialog();
        }
    }

    /**
     * Launches the PlugInfo last stored in the model; after a successful install, that is the row
     * reloaded from DbHelper.
     */
    public void startPlug(){
        if(mPlugDetailModel != null)
            PlugUtils.startPlug(mContext, mPlugDetailModel.getPlugInfo());
    }
}

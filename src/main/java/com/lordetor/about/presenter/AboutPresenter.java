/*
 * Connects the About screen to the update download. It reads three values from shared preferences:
 * whether a newer version exists, the update text and the download URL. It starts the download
 * through SetModel and passes itself as the listener, then relays each download callback to the
 * view. When the download finishes, the APK is installed only if its signing certificates match
 * those of the installed app.
 */
package com.lordetor.about.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lordetor.R;
import com.lordetor.about.views.intrf.IAboutView;
import com.lordetor.plugmanager.model.intrf.DownloaderListener;
import com.lordetor.set.model.SetModel;
import com.lordetor.set.model.intrf.ISetModel;
import com.lordetor.utils.InstallAppUtil;
import com.lordetor.utils.SharePrefenceUtil;

import java.util.Arrays;
import java.util.HashSet;

public class AboutPresenter implements DownloaderListener {

    private IAboutView mIAboutView;
    private Context mContext;
    private ISetModel mSetModel;

    public AboutPresenter(Context context, IAboutView setView) {
        mContext = context;
        mSetModel = new SetModel();
        mIAboutView = setView;
    }

    public void checkVersionOnClick() {
        // A false or missing flag means the view shows the latest-version toast instead of the
        // update dialog.
        boolean ret = isHaveNewVersion();
        if (ret) {
            mIAboutView.showUpdateDialog();
        } else {
            mIAboutView.showToastTip(mContext.getResources().getString(R.string.is_latest_version));
        }
    }


    public boolean isHaveNewVersion() {
        return SharePrefenceUtil.getValue(mContext, "IS_HAVE_NEW_VERSION", false);
    }

    public String getUpdateInfo() {
        return SharePrefenceUtil.getValue(mContext, "SP_APP_UPDATE_INFO_STRING", "");
    }

    public void readyDownLoadApp() {
        // With no model, nothing is downloaded and the view gets no callback.
        if (null != mSetModel) {
            mSetModel.startDownLoad(getDownLoadStr(), this);
        }
    }

    private String getDownLoadStr() {
        // Falls back to a fixed URL when no download address has been stored.
        return SharePrefenceUtil.getValue(mContext, "SP_APP_DOWNLOAD_STRING", "https://downloads.example/apps/app-update.apk");
    }

    @Override
    public void onStart() {
        mIAboutView.showDownLoadDialog();
    }

    @Override
    public void onProgress(int progress) {
        mIAboutView.updateProgress(progress);
    }

    /**
     * Dismisses the progress dialog first, then decides whether to install the downloaded file.
     */
    @Override
    public void onFinished(String path) {
        if (null != mIAboutView) {
            mIAboutView.dismissDownLoadDialog();
        }
        // If the signatures do not match, the file is not installed and the user gets no message.
        if (isSignedLikeThisApp(path)) {
            InstallAppUtil.startInstall(mContext, path);
        }
    }

    /**
     * Returns false for a null path, an archive the package manager cannot parse, an archive with
     * no signatures, or when this app's own package is not found.
     */
    private boolean isSignedLikeThisApp(String path) {
        if (null == path) {
            return false;
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (null == archive || null == archive.signatures || archive.signatures.length == 0
                    || null == installed || null == installed.signatures) {
                return false;
            }
            // Comparing as sets ignores order and duplicates. Example: archive {A} against
            // installed {A} gives true; archive {A,B} against installed {A} gives false.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onException(Exception e) {
        mIAboutView.dismissDownLoadDialog();
    }
}

/*
 * Drives the apkplug OSGi framework to start, stop and uninstall plugin bundles and to check
 * whether a start is possible. Every public method first calls initFrame, which starts the
 * framework and reassigns the three static fields. If it throws, the error is only printed and the
 * fields keep their earlier values. Bundles are matched by comparing their symbolic name with a
 * package name, and a started bundle's first declared activity is launched with an Intent.
 */
package com.lordetor.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lordetor.main.model.bean.PlugInfo;
import com.kilo.ecs.CLog;

import org.apkplug.Bundle.InstallBundler;
import org.apkplug.app.FrameworkFactory;
import org.apkplug.app.FrameworkInstance;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public class PlugUtils {
    private static final  String TAG = "PlugUtils";
    /**
     * These static fields are shared by all methods and are refreshed on every entry through
     * initFrame.
     */
    private static  BundleContext mBundleContext;
    private static  InstallBundler mInstallBundler;
    private static FrameworkInstance mFrameworkInstance;
    /**
     * 初始化插件框架
     */
    public static void initFrame(Context context) {
        try {
            mFrameworkInstance = FrameworkFactory.getInstance().start(null, context);
            mBundleContext = mFrameworkInstance.getSystemBundleContext();
            mInstallBundler = new InstallBundler(mBundleContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动插件
     */
    public static void startPlug(Context context,PlugInfo plugInfo) {
        initFrame(context);
        if (mBundleContext != null) {
            Bundle[] mBundles = mBundleContext.getBundles();
            Bundle mBundle = null;
            for (Bundle tempBundle : mBundles) {
                // The loop has no break, so if several bundles share the name, the last match is
                // used.
                if (tempBundle != null && tempBundle.getSymbolicName() != null && tempBundle.getSymbolicName().equals(plugInfo.getPackageName())) {
                    mBundle = tempBundle;
                }
            }
            if (mBundle != null) {
                // 有插件正在启动时不再启动
                boolean isCanRun = true;
                // Every installed bundle is checked, not just the target, and the method returns
                // silently if any is in STARTING state. getIsCanStartPlug applies the same test.
                for (Bundle tempBundle : mBundleContext.getBundles()) {
                    if (tempBundle.getState() == Bundle.STARTING) {
                        isCanRun = false;
                        break;
                    }
                }
                if (!isCanRun) {
                    return;
                }
                // A failed start is only logged, and execution still goes on to launch the
                // bundle's activity.
                if (mBundle.getState() != Bundle.ACTIVE) {
                    try {
                        mBundle.start();
                    } catch (BundleException e) {
                        e.printStackTrace();
                        CLog.e(TAG,"startPlug():: startPlug fail" + e);
                    }
                }

                if (TextUtils.isEmpty(mBundle.getBundleActivity())) {
                    return;
                }
                Intent intent = new Intent();
                // getBundleActivity can hold several comma-separated class names, and only the
                // first is launched; "a.Main,a.Other" starts a.Main. FLAG_ACTIVITY_NEW_TASK is
                // needed when context is not an Activity.
                intent.setClassName(context, mBundle.getBundleActivity().split(",")[0]);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public static boolean unInstallPlug(Context context,String pkgName){

        initFrame(context);
        int mBundlePos = -1;
        // The first bundle whose symbolic name equals pkgName is chosen. The method returns true
        // when none matches and false only when uninstall throws.
        for (int i = 0; i < mBundleContext.getBundles().length; i++) {
            if (mBundleContext.getBundles()[i] != null && mBundleContext.getBundles()[i].getSymbolicName() != null && mBundleContext
                    .getBundles()[i].getSymbolicName().equals(pkgName)) {
                mBundlePos = i;
                break;
            }
        }
        if (mBundlePos != -1) {
            try {
                mBundleContext.getBundles()[mBundlePos].uninstall();
            } catch (Exception e) {
                e.printStackTrace();
                CLog.e(TAG,"unInstallPlug():: unInstall fail" + e);
                return false;
            }
        }
        return true;
    }

    public static  boolean stopPlug(Context context) {
        initFrame(context);
        if (mBundleContext != null) {
            Bundle[] mBundles = mBundleContext.getBundles();
            for (Bundle tempBundle : mBundles) {
                // Every bundle except the one named "SystemBundle" is stopped. A failure on one
                // bundle is printed and the loop continues, and the result is true whenever a
                // bundle context exists.
                if (tempBundle != null && tempBundle.getSymbolicName() != null && !tempBundle.getSymbolicName()
                        .equals("SystemBundle")) {
                    try {
                        tempBundle.stop();
                        CLog.e(TAG,"tempBundle.stop() is run" + tempBundle.getSymbolicName());
                    } catch (BundleException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static boolean getIsCanStartPlug(Context context) {
        boolean isCanRun = true;
        initFrame(context);
        // With no bundle context this still returns true, so false means only that some bundle is
        // in STARTING state.
        if (mBundleContext != null) {
            for (Bundle tempBundle : mBundleContext.getBundles()) {
                CLog.d(TAG, "AAA" + tempBundle.getState());
                if (tempBundle.getState() == Bundle.STARTING) {
                    isCanRun = false;
                    break;
                }
            }
            return  isCanRun;
        }
        return isCanRun;
    }
}

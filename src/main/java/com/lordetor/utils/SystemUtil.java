/*
 * Static helpers that query Android system services for device and app information. getPhoneMac
 * prefers the Wi-Fi MAC and otherwise uses getUUID. getUUID derives a name-based UUID from
 * ANDROID_ID or the telephony device ID, and only as a last step makes a random one. isTopApp
 * picks one of two foreground checks by API level, and both return false on any exception. The
 * class holds no state, and getUUID alone is synchronized, on SystemUtil.class.
 */
package com.lordetor.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.kilo.ecs.CLog;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class SystemUtil {
    /**
     * 获取手机uuid或mac地址.
     *
     * @return String
     */
    public static String getPhoneMac(Context context) {
        // Returns null when context is null; an empty, missing or placeholder MAC falls back to getUUID.
        String macAddress = null;
        if (context != null) {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            macAddress = info == null ? null : info.getMacAddress();
            if (macAddress == null || macAddress.equals("") || macAddress.equals("02:00:00:00:00:00")) {
                macAddress = getUUID(context);
            }
        }
        return macAddress;
    }

    /**
     * nameUUIDFromBytes hashes the bytes into a version 3 UUID, so the same ID yields the same
     * UUID on every call. Only the last fallback, randomUUID, differs per call. context must be
     * non-null.
     */
    synchronized public static String getUUID(Context context) {
        String uuid;
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            // Uses ANDROID_ID unless it is null or equals the one excluded literal; in those cases
            // the telephony device ID is tried.
            if (!(id == null || "9774d56d682e549c".equals(id))) {
                uuid = UUID.nameUUIDFromBytes(id.getBytes("utf8"))
                        .toString();
            } else {
                final String deviceId = ((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE))
                        .getDeviceId();
                if (deviceId != null) {
                    uuid = UUID
                            .nameUUIDFromBytes(deviceId.getBytes("utf8"))
                            .toString();
                } else {
                    uuid = UUID.randomUUID().toString();
                }
            }
        } catch (UnsupportedEncodingException e) {
            // The checked encoding exception is rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
        return uuid;
    }


    /**
     * 获取设备IP
     */
    public static String getPhoneIp() {
        // Returns the first non-loopback IPv4 address in interface enumeration order, so with
        // several interfaces up the result depends on that order. IPv6 addresses are skipped. Null
        // means none was found or a SocketException was logged.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            CLog.e("WifiPreference IpAddress", e.toString());
        }
        return null;
    }

    /**
     * 点亮屏幕
     *
     * @param context
     */
    public static void acquireWakeLock(Context context) {
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and SCREEN_DIM keeps it on at
        // dimmed brightness. Nothing keeps the lock, so it is held for 10 s and then released.
        if (context != null) {
            PowerManager.WakeLock mWakeLock = null;
            // 获取电源管理器对象
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // 获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            if (mWakeLock != null) {
                mWakeLock.acquire(10 * 1000L);
            }
        }
    }


    /**
     * 获取应用版本号
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        String version = "";
        // Any exception, including a missing package or a null context, is logged and yields "". A
        // null or empty versionName also gives "".
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            version = info.versionName;
            if (version == null || version.length() <= 0) {
                version = "";
            }
        } catch (Exception e) {
            CLog.e("VersionInfo", e.toString());
        }
        return version;
    }


    /***************************************************************************
     * 方法名:SystemUtil.isTopApp <br>
     * 功能说明：<br>
     * 输入参数：@param PackageName <br>
     * 输入参数：@param context <br>
     * 输入参数：@return <br>
     * 返回值类型：boolean <br>
     * 功能描述：检测应用是否处于前台
     **************************************************************************/

    public static boolean isTopApp(String PackageName, Context context) {
        // API 21 and up checks running processes, and older versions check the top running task;
        // on API 28, for example, the process check runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return isTopAppAboveLollipop(PackageName, context);
        }
        return isTopAppBelowLollipop(PackageName, context);
    }

    /**
     * Compares the package of the top task's top activity with PackageName, trimming both and
     * ignoring case. No tasks, or any exception, gives false.
     */
    private static boolean isTopAppBelowLollipop(String PackageName, Context context) {
        boolean ret = false;
        try {
            final ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
            String packageNameInfo = "";
            if (tasksInfo != null && tasksInfo.size() > 0) {
                packageNameInfo = tasksInfo.get(0).topActivity.getPackageName().trim();
                if (PackageName.trim().equalsIgnoreCase(packageNameInfo)) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Collects the packages of every process at IMPORTANCE_FOREGROUND into a set, which drops
     * duplicates, then compares each trimmed name with PackageName, ignoring case. Here
     * PackageName itself is not trimmed, unlike in the pre-Lollipop check.
     */
    private static boolean isTopAppAboveLollipop(String PackageName, Context context) {
        boolean ret = false;
        try {
            Set<String> activePackages = new HashSet<String>();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos
                    = activityManager.getRunningAppProcesses();
            // A null process list leaves ret false.
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        // pkgList can hold several packages that share one process, and all of
                        // them count as foreground.
                        activePackages.addAll(Arrays.asList(processInfo.pkgList));
                    }
                }

                String[] activePackagesStr = activePackages.toArray(new String[activePackages.size()]);
                if (activePackagesStr != null) {
                    for (String packName : activePackagesStr) {
                        if (packName.trim().equalsIgnoreCase(PackageName)) {
                            ret = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    /**
     * 获取activity 的名称
     *
     * @param context
     * @return
     */
    public static String getTopActivityName(Context context) {
        // Returns the class name of the top task's top activity, or "" when the service, the task
        // list, its first entry, the component or its class name is missing.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String activityName = "";
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0) != null) {
            ComponentName cn = tasks.get(0).topActivity;
            activityName = cn == null ? "" : cn.getClassName() == null ? "" : cn.getClassName();
        }
        return activityName;
    }
}

package com.lordetor.push.net;

import android.content.Context;

import com.lordetor.push.bean.XappAddr;
import com.kilo.ecs.CLog;

/**
 * 和推送的相关的一些接口
 */
public class PushConnect {

    private static final String TAG = "PushConnect";

    /**
     * Fetched once in the constructor and shared by all three requests.
     */
    private HttpUtil httpUtil = null;

    private String serverAddr = "";
    private String userName = "";
    private String deviceId = "";

    private static final int SERVER_INTERNAL_ERROR = 101;

    private static PushConnect mPushConnect = null;

    /**
     * Only this status counts as success; parseStatus yields ERROR (-1) when the first reply field
     * is not a number.
     */
    private static final int SUCESSFUL = 1;
    private static final int ERROR = -1;

    public String getServerAddr() {
        return serverAddr;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Synchronized so concurrent first calls create a single instance; only the first caller's
     * Context reaches HttpUtil, and contexts passed later are ignored.
     */
    public static synchronized PushConnect getInstance(Context context) {
        if (mPushConnect == null) {
            mPushConnect = new PushConnect(context);
        }
        return mPushConnect;
    }

    private PushConnect(Context context) {
        httpUtil = HttpUtil.getInstace(context);
    }

    /**
     * 服务器注册
     *
     * @param serverAddr 服务器的地址
     * @param userName   用户的名称
     * @param phoneMac   手机的Mac地址
     * @param appVersion app的版本
     * @return deviceID 如果不为空，注册成功，如果为空，注册失败
     */
    public String register(String serverAddr, String userName, String phoneMac, String appVersion) {
        CLog.d(TAG, "register");
        // Every failure path returns an empty string, never null, so callers should test for
        // emptiness.
        String deviceID = "";

        CLog.d(TAG, "register serverAddr:" + serverAddr);
        CLog.d(TAG, "register userName:" + userName);
        CLog.d(TAG, "register phoneMac:" + phoneMac);
        CLog.d(TAG, "register appVersion:" + appVersion);
        // The address is stored before the user name, MAC and version are checked, so a call that
        // fails a later check still overwrites serverAddr, and possibly userName.
        if (serverAddr == null || serverAddr.equals("")) {
            CLog.d(TAG, "register serverAddr == null");
            return deviceID;
        }
        serverAddr = deleteUrlWithHttp(serverAddr);
        setServerAddr(serverAddr);
        if (userName == null || userName.equals("")) {
            CLog.d(TAG, "register userName == null");
            return deviceID;
        }
        setUserName(userName);
        if (phoneMac == null || phoneMac.equals("")) {
            CLog.d(TAG, "register phoneMac == null");
            return deviceID;
        }
        if (appVersion == null || appVersion.equals("")) {
            CLog.d(TAG, "register appVersion == null");
            return deviceID;
        }

        StringBuilder servHttpsAddr = new StringBuilder();
        servHttpsAddr.append("https://");
        servHttpsAddr.append(serverAddr);
        servHttpsAddr.append("/sys.do?");

        CLog.d(TAG, "register servHttpsAddr=" + servHttpsAddr.toString());

        StringBuilder xmlBody = new StringBuilder();
        xmlBody.append("action=register");
        xmlBody.append("&username=");
        xmlBody.append(userName);
        xmlBody.append("&type=");
        xmlBody.append("1");
        xmlBody.append("&mac=");
        xmlBody.append(phoneMac);
        // The token is sent as two literal single-quote characters rather than an empty value.
        xmlBody.append("&token=''");
        xmlBody.append("&apptype=");
        xmlBody.append("ivms50605x");
        xmlBody.append("&appversion=");
        xmlBody.append(appVersion);

        CLog.d(TAG, "register xmlBody=" + xmlBody.toString());

        String response = "";
        // 网络请求数据
        response = httpUtil.httpsPostRequest(servHttpsAddr.toString(), xmlBody.toString());
        CLog.d(TAG, "register response:" + response);
        int code = ERROR;
        //解析状态码
        code = parseStatus(response);
        if (code != SUCESSFUL) {
            CLog.d(TAG, "register parseStatus error:" + code);
            return deviceID;
        }
        //解析设备id
        deviceID = parseDeviceId(response);
        if (deviceID == null || deviceID.equals("")) {
            CLog.d(TAG, "register parseDeviceId device error:" + deviceID);
            return "";
        }
        CLog.d(TAG, "register deviceId:" + deviceID);
        // Kept so the later logout and address requests can send it.
        setDeviceId(deviceID);
        CLog.d(TAG, "register success");
        return deviceID;
    }


    private String deleteUrlWithHttp(String serverAddr) {

        if (serverAddr == null) {
            serverAddr = "";
        } else if (serverAddr.startsWith("http://")) {
            serverAddr = serverAddr.substring(7);
        } else if (serverAddr.startsWith("https://")) {
            serverAddr = serverAddr.substring(8);
        }
        return serverAddr;
    }

    /**
     * 服务器登出
     *
     * @return 总是返回 true
     */
    public boolean registerOut() {
        // Sends the userName and deviceId stored by register; the device id is still an empty
        // string if register never succeeded.
        CLog.d(TAG, "registerOut");
        // 构造http请求的访问地址
        StringBuilder servHttpsAddr = new StringBuilder();
        servHttpsAddr.append("https://");
        servHttpsAddr.append(deleteUrlWithHttp(serverAddr));
        servHttpsAddr.append("/sys.do?");
        CLog.d(TAG, "registerOut xmlBody=" + servHttpsAddr.toString());

        // 构建http请求xml数据
        StringBuilder xmlBody = new StringBuilder();
        xmlBody.append("action=logout");
        xmlBody.append("&username=");
        xmlBody.append(userName);
        xmlBody.append("&type=");
        xmlBody.append("1");
        xmlBody.append("&deviceid=");
        xmlBody.append(deviceId);
        xmlBody.append("&apptype=");
        xmlBody.append("ivms50605x");

        CLog.d(TAG, "registerOut xmlBody=" + xmlBody.toString());

        String response = "";
        // 网络请求数据
        response = httpUtil.httpsPostRequest(servHttpsAddr.toString(), xmlBody.toString());
        CLog.d(TAG, "registerOut response:" + response);
        int code = ERROR;
        // The parsed status is only logged and never changes the return value.
        code = parseStatus(response);
        if (code != SUCESSFUL) {
            CLog.d(TAG, "registerOut registerOut parseStatus error:" + code);
        }
        CLog.d(TAG, "registerOut success");
        return true;
    }

    /**
     * 获取服务器的地址
     *
     * @param xappAddr 地址
     * @return 是否成功获取网络到地址
     */
    public boolean getXappAddress(XappAddr xappAddr) {
        CLog.d(TAG, "getXappAddress");
        // The result is written into the caller's object, so a null target is refused before any
        // request is sent.
        if (xappAddr == null) {
            CLog.e(TAG, "getXappAddress xappAddr  == null:");
            return false;
        }

        StringBuilder servHttpsAddr = new StringBuilder();
        servHttpsAddr.append("https://");
        servHttpsAddr.append(deleteUrlWithHttp(serverAddr));
        servHttpsAddr.append("/sys.do?");
        CLog.d(TAG, "getXappAddress servHttpsAddr=" + servHttpsAddr.toString());

        StringBuilder xmlBody = new StringBuilder();
        xmlBody.append("action=pushserveraddr");
        xmlBody.append("&username=");
        xmlBody.append(userName);
        xmlBody.append("&deviceid=");
        xmlBody.append(deviceId);

        CLog.d(TAG, "getXappAddress xmlBody=" + xmlBody.toString());

        String response = "";
        // 网络请求数据
        response = httpUtil.httpsPostRequest(servHttpsAddr.toString(), xmlBody.toString());
        CLog.d(TAG, "getXappAddress response:" + response);
        int code = ERROR;
        code = parseStatus(response);
        if (code != SUCESSFUL) {
            CLog.d(TAG, "getXappAddress registerOut parseStatus error:" + code);
            return false;
        }
        // On success the caller's xappAddr holds the new IP and port; on failure it may be partly
        // updated.
        boolean bRet = parseXappAddr(response, xappAddr);
        if (!bRet) {
            CLog.d(TAG, "getXappAddress parseXappAddr fail");
            return false;
        }
        CLog.d(TAG, "getXappAddress success");
        return true;
    }

    /**
     * 解析服务器返回的设备id
     *
     * @param response 服务器的返回，以逗号分隔
     * @return 设备id，失败时为空字符串
     */
    private String parseDeviceId(String response) {
        String results[] = response.split(",");
        String device = "";
        if (results != null && results.length > 1) {
            device = results[1];
            if (device == null || device.equals("")) {
                return "";
            }
        } else {
            return "";
        }
        return device;
    }

    /**
     * 返回xapp的地址
     *
     * @param response 服务器的返回，以逗号分隔
     * @param xappAddr 用于存放解析出的地址
     * @return true标示成功，false标示失败
     */
    private boolean parseXappAddr(String response, XappAddr xappAddr) {
        if (xappAddr == null) {
            CLog.e(TAG, "parseXappAddr xappAddr == null");
            return false;
        }
        String results[] = response.split(",");
        String severAddr = "";
        if (results != null && results.length > 1) {
            severAddr = results[1];
            if (severAddr == null || severAddr.equals("")) {
                CLog.e(TAG, "parseXappAddr severAddr == null");
                return false;
            }
        } else {
            CLog.e(TAG, "parseXappAddr results == null");
            return false;
        }

        String address[] = severAddr.split(":");
        if (address == null || address.length < 1) {
            CLog.e(TAG, "parseXappAddr address = null");
        }

        // The IP is replaced only when it is longer than seven characters, so a shorter host keeps
        // the earlier xappIP, which is empty by default.
        if (address[0] != null && address[0].length() > 7) {
            xappAddr.xappIP = address[0];
        }

        // With no port after the colon, xappPort keeps its earlier value, 5222 by default. A port
        // that is not a number sets xappPort to 0 and fails the parse, even though xappIP may
        // already have changed.
        if (address.length > 1 && address[1] != null && !address[1].equals("")) {
            try {
                xappAddr.xappPort = Integer.parseInt(address[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                xappAddr.xappPort = 0;
                return false;
            }
        }
        return true;
    }

    /**
     * 解析服务器返回的状态码
     *
     * @param response 服务器的返回，以逗号分隔
     * @return 状态码，解析失败时为 ERROR
     */
    private int parseStatus(String response) {
        // Only the first comma-separated field is read, and it is not trimmed. So 1,xyz gives 1,
        // while abc,xyz and " 1" both give ERROR. An empty reply splits into one empty field,
        // which also fails to parse and gives ERROR.
        int statusInt = ERROR;
        String results[] = response.split(",");
        if (results != null && results.length >= 1) {
            String status = results[0];
            if (status == null) {
                CLog.e(TAG, "parseStatus status == null");
                return statusInt;
            }
            try {
                statusInt = Integer.parseInt(status);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                statusInt = ERROR;
                return statusInt;
            }

        } else {
            CLog.e(TAG, "parseStatus results == null");
        }
        return statusInt;
    }
}

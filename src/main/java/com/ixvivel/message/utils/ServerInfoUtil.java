/*
 * Builds and holds one process-wide ServerInfo from values the app stored in shared preferences.
 * setServerInfo creates a fresh object and fills it from the stored login XML through
 * XMLParserUtil. Only if parsing succeeds does it add the server host and port, split from the
 * stored address, and the stored user name. getServerInfo returns whatever setServerInfo or
 * clearServerInfo last left in the static field, so callers see null until setServerInfo has run
 * and again after clearServerInfo. The private helpers strip the scheme, split host from port and
 * parse the port leniently.
 */
package com.ixvivel.message.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.message.base.ServerInfo;
import com.dalsabex.mcrsdk.util.CLog;

public class ServerInfoUtil {

    private static final String TAG = "ServerInfoUtil";

    /**
     * Shared by every caller in the process; it is replaced on each setServerInfo call and set to
     * null by clearServerInfo.
     */
    private static ServerInfo mServerInfo;

    /**
     * Returns null before the first setServerInfo call or after clearServerInfo, so callers need
     * to check for that.
     */
    public static ServerInfo getServerInfo() {
        return mServerInfo;
    }

    private static String testMspServer1 = "https://10.33.27.240";
    private static String testUserName1 = "admin";
    private static String testStr1 = "<Body><Status>200</Status><Description>successfull</Description><Params><SessionID>SESSION_ID_PLACEHOLDER</SessionID>" +
            "<AutoSession>AUTO_SESSION_PLACEHOLDER</AutoSession><LifeTime>3600</LifeTime><AppVersion>3</AppVersion>" +
            "<UserAuthority>50</UserAuthority><AppCapability>8,2,3,4,5,1</AppCapability><IsInternet>0</IsInternet><AppNetID>1</AppNetID>" +
            "<IsTokenVerify>1</IsTokenVerify><AppServerAPIAddr/><platform_password_level>2</platform_password_level>" +
            "<MAGServer><MAGStreamSerAddr>10.33.27.240</MAGStreamSerAddr><MAGStreamSerPort>556</MAGStreamSerPort><MAGFileSerAddr>10.33.27.240</MAGFileSerAddr><MAGFileSerPort>6713</MAGFileSerPort>" +
            "<FTPUserName/><FTPPassword/><MAGHttpSerAddr>10.33.27.240</MAGHttpSerAddr><MAGHttpSerPort>6713</MAGHttpSerPort><MAGGPSSerAddr>10.33.27.240</MAGGPSSerAddr><MAGGPSSerPort>6712</MAGGPSSerPort>" +
            "<MAGNotifyAddr>10.33.27.240</MAGNotifyAddr><MAGNotifyPort>6711</MAGNotifyPort><MAGTalkAddr>10.33.27.240</MAGTalkAddr><MAGTalkPort>6714</MAGTalkPort></MAGServer>" +
            "<PushServer><PushServerAddr>10.82.0.215</PushServerAddr><PushServerPort>8443</PushServerPort></PushServer>" +
            "<WebApp><AppDefaultSel>1</AppDefaultSel><TitleVisable>1</TitleVisable><AppName>webapp</AppName><AppIcon>111111111</AppIcon><AppUrl>2222222222222</AppUrl></WebApp>" +
            "</Params></Body>";

    private static String testMspServer2 = "https://203.0.113.9";
    private static String testUserName2 = "admin";
    private static String testStr2 = "<Body><Status>200</Status><Description>successfull</Description><Params><SessionID>SESSION_ID_PLACEHOLDER</SessionID>" +
            "<AutoSession>AUTO_SESSION_PLACEHOLDER</AutoSession><LifeTime>3600</LifeTime><AppVersion>3</AppVersion>" +
            "<UserAuthority>50</UserAuthority><AppCapability>8,2,3,4,5,1</AppCapability><IsInternet>0</IsInternet><AppNetID>1</AppNetID>" +
            "<IsTokenVerify>1</IsTokenVerify><AppServerAPIAddr/><platform_password_level>2</platform_password_level>" +
            "<MAGServer><MAGStreamSerAddr>203.0.113.9</MAGStreamSerAddr><MAGStreamSerPort>556</MAGStreamSerPort><MAGFileSerAddr>203.0.113.9</MAGFileSerAddr><MAGFileSerPort>6713</MAGFileSerPort>" +
            "<FTPUserName/><FTPPassword/><MAGHttpSerAddr>203.0.113.9</MAGHttpSerAddr><MAGHttpSerPort>6713</MAGHttpSerPort><MAGGPSSerAddr>203.0.113.9</MAGGPSSerAddr><MAGGPSSerPort>6712</MAGGPSSerPort>" +
            "<MAGNotifyAddr>203.0.113.9</MAGNotifyAddr><MAGNotifyPort>6711</MAGNotifyPort><MAGTalkAddr>203.0.113.9</MAGTalkAddr><MAGTalkPort>6714</MAGTalkPort></MAGServer>" +
            "<PushServer><PushServerAddr>10.82.0.215</PushServerAddr><PushServerPort>8443</PushServerPort></PushServer>" +
            "<WebApp><AppDefaultSel>1</AppDefaultSel><TitleVisable>1</TitleVisable><AppName>webapp</AppName><AppIcon>111111111</AppIcon><AppUrl>2222222222222</AppUrl></WebApp>" +
            "</Params></Body>";

    private static String testMspServer3 = "https://203.0.113.11";
    private static String testUserName3 = "admin";
    private static String testStr3 = "<Body><Status>200</Status><Description>successfull</Description><Params><SessionID>SESSION_ID_PLACEHOLDER</SessionID>" +
            "<AutoSession>AUTO_SESSION_PLACEHOLDER</AutoSession><LifeTime>3600</LifeTime><AppVersion>3</AppVersion>" +
            "<UserAuthority>50</UserAuthority><AppCapability>8,2,3,4,5,1</AppCapability><IsInternet>0</IsInternet><AppNetID>1</AppNetID>" +
            "<IsTokenVerify>1</IsTokenVerify><AppServerAPIAddr/><platform_password_level>2</platform_password_level>" +
            "<MAGServer><MAGStreamSerAddr>203.0.113.11</MAGStreamSerAddr><MAGStreamSerPort>556</MAGStreamSerPort><MAGFileSerAddr>203.0.113.11</MAGFileSerAddr><MAGFileSerPort>6713</MAGFileSerPort>" +
            "<FTPUserName/><FTPPassword/><MAGHttpSerAddr>203.0.113.11</MAGHttpSerAddr><MAGHttpSerPort>6713</MAGHttpSerPort><MAGGPSSerAddr>203.0.113.11</MAGGPSSerAddr><MAGGPSSerPort>6712</MAGGPSSerPort>" +
            "<MAGNotifyAddr>203.0.113.11</MAGNotifyAddr><MAGNotifyPort>6711</MAGNotifyPort><MAGTalkAddr>203.0.113.11</MAGTalkAddr><MAGTalkPort>6714</MAGTalkPort></MAGServer>" +
            "<PushServer><PushServerAddr>10.82.0.215</PushServerAddr><PushServerPort>8443</PushServerPort></PushServer>" +
            "<WebApp><AppDefaultSel>1</AppDefaultSel><TitleVisable>1</TitleVisable><AppName>webapp</AppName><AppIcon>111111111</AppIcon><AppUrl>2222222222222</AppUrl></WebApp>" +
            "</Params></Body>";

    private static String testMspServer = testMspServer3;
    private static String testUserName = testUserName3;
    private static String testStr = testStr3;

    public static void setServerInfo(Context context) {

        // A new object is assigned before parsing, so even when parsing fails the field is
        // non-null. In that case getServerInfo returns an object without the address, port and
        // user name set below.
        mServerInfo = new ServerInfo();

        // An absent stored value comes back as the empty default and is still passed to the
        // parser; the parser's boolean result decides which branch runs.
        String serverXml = SharePrefenceUtil.getValue(context, "SP_LOGIN_XML_INFO", "");
        CLog.d(TAG, "setServerInfo::serverXml loaded");
        boolean ret = XMLParserUtil.parseServerInfo(serverXml, mServerInfo);
        if (ret) {
            // msp addr and port from the stored login address
            String mspServer = SharePrefenceUtil.getValue(context, "SP_ADDRESS", "");
            // The scheme prefix is removed before splitting, so host:8443 splits into host and
            // 8443. If the prefix were left on a port-less address, the scheme's own colon would
            // be the only colon and the split would cut there, giving the scheme name as host and
            // a failed port parse.
            mServerInfo.setMspAddr(getMSPAddress(getAddrWithoutHttp(mspServer)));
            mServerInfo.setMspPort(getMSPPort(getAddrWithoutHttp(mspServer)));
            String userName = SharePrefenceUtil.getValue(context, "SP_USER_NAME", "");
            mServerInfo.setUserName(userName);
        } else {
            CLog.e(TAG, "setServerInfo::parser fail:");
        }
    }

    public static void clearServerInfo() {
        mServerInfo = null;
    }

    /**
     * @Description::get msp address from whole msp address
     */
    private static String getMSPAddress(String mspServer) {
        // Cuts at the last colon and keeps everything before it: host:8443 gives host, a value
        // with no colon is returned unchanged, and null or empty gives the empty string.
        if (TextUtils.isEmpty(mspServer)) {
            mspServer = "";
        } else if (mspServer.contains(":")) {
            mspServer = mspServer.substring(0, mspServer.lastIndexOf(":"));
        }
        return mspServer;
    }

    /**
     * Returns 0 when there is no colon or when the text after the last colon isn't a plain
     * integer, for example host:8443/path. host:8443 gives 8443, and no range check is made, so
     * host:99999 gives 99999.
     */
    private static int getMSPPort(String mspServer) {
        int port = 0;
        if (!TextUtils.isEmpty(mspServer) && mspServer.contains(":")) {
            port = parseStringToInt(mspServer.substring(mspServer.lastIndexOf(":") + 1));
        }
        return port;
    }

    /**
     * @return server without http:// or https://
     */
    private static String getAddrWithoutHttp(String server) {
        if (TextUtils.isEmpty(server)) {
            server = "";
        } else if (server.startsWith("http://")) {
            server = server.substring(7);
        } else if (server.startsWith("https://")) {
            server = server.substring(8);
        }
        return server;
    }

    /**
     * Never throws for bad text: null, empty, non-numeric or out-of-int-range input all give 0,
     * with a parse failure only printed as a stack trace. A parsed 0 can't be told apart from a
     * failure.
     */
    private static int parseStringToInt(String str) {
        int result = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

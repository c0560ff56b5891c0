/*
 * Keeps one process-wide ServerInfo built from the login data saved in shared preferences.
 * setServerInfo reads the stored login XML, fills a fresh ServerInfo through XmlParserUtil and,
 * when parsing succeeds, adds the platform host, port and user name from other stored values.
 * getServerInfo returns that shared object, which is null until setServerInfo runs and again after
 * clearServerInfo. The private helpers strip an http or https scheme and split host from port at
 * the last colon.
 */
package com.ixteria.video_plugin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixteria.video_plugin.bean.ServerInfo;
import com.dalsabex.mcrsdk.util.CLog;

public class ServerInfoUtil {
    private static final String TAG = "ServerInfoUtil";
    /**
     * Shared static state that every caller sees; each setServerInfo call replaces it, and no
     * method guards it for concurrent access.
     */
    private static ServerInfo mServerInfo;
    private static String testMspServer1 = "https://10.33.27.240";
    private static String testUserName1 = "admin";
    /**
     * Canned login-response XML with a session section, media-server addresses and ports,
     * push-server and web-app settings, in the layout that parseServerInfo reads.
     */
    private static  String testStr1 = "<Body>" +
            "<Status>200</Status>" +
            "<Description>successfull</Description>" +
            "<Params>" +
            "<SessionID>SESSION_ID_PLACEHOLDER</SessionID>" +
            "<AutoSession>AUTO_SESSION_PLACEHOLDER</AutoSession>" +
            "<LifeTime>3600</LifeTime>" +
            "<AppVersion>3</AppVersion>" +
            "<UserAuthority>50</UserAuthority>" +
            "<AppCapability>8,2,3,4,5,1</AppCapability>" +
            "<IsInternet>0</IsInternet>" +
            "<AppNetID>1</AppNetID>" +
            "<IsTokenVerify>1</IsTokenVerify>" +
            "<AppServerAPIAddr/>" +
            "<platform_password_level>2</platform_password_level>" +
            "<MAGServer>" +
            "<MAGStreamSerAddr>10.33.27.240</MAGStreamSerAddr>" +
            "<MAGStreamSerPort>556</MAGStreamSerPort>" +
            "<MAGFileSerAddr>10.33.27.240</MAGFileSerAddr>" +
            "<MAGFileSerPort>6713</MAGFileSerPort>" +
            "<FTPUserName/>" +
            "<FTPPassword/>" +
            "<MAGHttpSerAddr>10.33.27.240</MAGHttpSerAddr>" +
            "<MAGHttpSerPort>6713</MAGHttpSerPort>" +
            "<MAGGPSSerAddr>10.33.27.240</MAGGPSSerAddr>" +
            "<MAGGPSSerPort>6712</MAGGPSSerPort>" +
            "<MAGNotifyAddr>10.33.27.240</MAGNotifyAddr>" +
            "<MAGNotifyPort>6711</MAGNotifyPort>" +
            "<MAGTalkAddr>10.33.27.240</MAGTalkAddr>" +
            "<MAGTalkPort>6714</MAGTalkPort>" +
            "</MAGServer>" +
            "<PushServer>" +
            "<PushServerAddr>10.82.0.215</PushServerAddr>" +
            "<PushServerPort>8443</PushServerPort>" +
            "</PushServer>" +
            "<WebApp>" +
            "<AppDefaultSel>1</AppDefaultSel>" +
            "<TitleVisable>1</TitleVisable>" +
            "<AppName>webapp</AppName>" +
            "<AppIcon>111111111</AppIcon>" +
            "<AppUrl>2222222222222</AppUrl>" +
            "</WebApp>" +
            "</Params>" +
            "</Body>";

    private static String testMspServer2 = "https://203.0.113.9";
    private static String testUserName2 = "admin";
    private static  String testStr2 = "<Body>" +
            "<Status>200</Status>" +
            "<Description>successfull</Description>" +
            "<Params>" +
            "<SessionID>SESSION_ID_PLACEHOLDER</SessionID>" +
            "<AutoSession>AUTO_SESSION_PLACEHOLDER</AutoSession>" +
            "<LifeTime>3600</LifeTime>" +
            "<AppVersion>3</AppVersion>" +
            "<UserAuthority>50</UserAuthority>" +
            "<AppCapability>8,2,3,4,5,1</AppCapability>" +
            "<IsInternet>0</IsInternet>" +
            "<AppNetID>1</AppNetID>" +
            "<IsTokenVerify>1</IsTokenVerify>" +
            "<AppServerAPIAddr/>" +
            "<platform_password_level>2</platform_password_level>" +
            "<MAGServer>" +
            "<MAGStreamSerAddr>203.0.113.9</MAGStreamSerAddr>" +
            "<MAGStreamSerPort>556</MAGStreamSerPort>" +
            "<MAGFileSerAddr>203.0.113.9</MAGFileSerAddr>" +
            "<MAGFileSerPort>6713</MAGFileSerPort>" +
            "<FTPUserName/>" +
            "<FTPPassword/>" +
            "<MAGHttpSerAddr>203.0.113.9</MAGHttpSerAddr>" +
            "<MAGHttpSerPort>6713</MAGHttpSerPort>" +
            "<MAGGPSSerAddr>203.0.113.9</MAGGPSSerAddr>" +
            "<MAGGPSSerPort>6712</MAGGPSSerPort>" +
            "<MAGNotifyAddr>203.0.113.9</MAGNotifyAddr>" +
            "<MAGNotifyPort>6711</MAGNotifyPort>" +
            "<MAGTalkAddr>203.0.113.9</MAGTalkAddr>" +
            "<MAGTalkPort>6714</MAGTalkPort>" +
            "</MAGServer>" +
            "<PushServer>" +
            "<PushServerAddr>10.82.0.215</PushServerAddr>" +
            "<PushServerPort>8443</PushServerPort>" +
            "</PushServer>" +
            "<WebApp>" +
            "<AppDefaultSel>1</AppDefaultSel>" +
            "<TitleVisable>1</TitleVisable>" +
            "<AppName>webapp</AppName>" +
            "<AppIcon>111111111</AppIcon>" +
            "<AppUrl>2222222222222</AppUrl>" +
            "</WebApp>" +
            "</Params>" +
            "</Body>";


    private static String testMspServer3 = "https://203.0.113.11";
    private static String testUserName3 = "admin";
    private static  String testStr3 = "<Body>" +
            "<Status>200</Status>" +
            "<Description>successfull</Description>" +
            "<Params>" +
            "<SessionID>SESSION_ID_PLACEHOLDER</SessionID>" +
            "<AutoSession>AUTO_SESSION_PLACEHOLDER</AutoSession>" +
            "<LifeTime>3600</LifeTime>" +
            "<AppVersion>3</AppVersion>" +
            "<UserAuthority>50</UserAuthority>" +
            "<AppCapability>8,2,3,4,5,1</AppCapability>" +
            "<IsInternet>0</IsInternet>" +
            "<AppNetID>1</AppNetID>" +
            "<IsTokenVerify>1</IsTokenVerify>" +
            "<AppServerAPIAddr/>" +
            "<platform_password_level>2</platform_password_level>" +
            "<MAGServer>" +
            "<MAGStreamSerAddr>203.0.113.11</MAGStreamSerAddr>" +
            "<MAGStreamSerPort>556</MAGStreamSerPort>" +
            "<MAGFileSerAddr>203.0.113.11</MAGFileSerAddr>" +
            "<MAGFileSerPort>6713</MAGFileSerPort>" +
            "<FTPUserName/>" +
            "<FTPPassword/>" +
            "<MAGHttpSerAddr>203.0.113.11</MAGHttpSerAddr>" +
            "<MAGHttpSerPort>6713</MAGHttpSerPort>" +
            "<MAGGPSSerAddr>203.0.113.11</MAGGPSSerAddr>" +
            "<MAGGPSSerPort>6712</MAGGPSSerPort>" +
            "<MAGNotifyAddr>203.0.113.11</MAGNotifyAddr>" +
            "<MAGNotifyPort>6711</MAGNotifyPort>" +
            "<MAGTalkAddr>203.0.113.11</MAGTalkAddr>" +
            "<MAGTalkPort>6714</MAGTalkPort>" +
            "</MAGServer>" +
            "<PushServer>" +
            "<PushServerAddr>10.82.0.215</PushServerAddr>" +
            "<PushServerPort>8443</PushServerPort>" +
            "</PushServer>" +
            "<WebApp>" +
            "<AppDefaultSel>1</AppDefaultSel>" +
            "<TitleVisable>1</TitleVisable>" +
            "<AppName>webapp</AppName>" +
            "<AppIcon>111111111</AppIcon>" +
            "<AppUrl>2222222222222</AppUrl>" +
            "</WebApp>" +
            "</Params>" +
            "</Body>";

    /**
     * Picks which of the three canned server, user and response sets the test* fields refer to;
     * the third set is chosen.
     */
    private static String testMspServer = testMspServer3;
    private static String testUserName = testUserName3;
    private static  String testStr = testStr3;



    public static ServerInfo getServerInfo() {
        return mServerInfo;
    }

    public static void setServerInfo(Context context) {
        // A new object is assigned before parsing, so after a failed parse getServerInfo returns
        // an object that holds only whatever the parser managed to fill, not null.
        mServerInfo = new ServerInfo();
        String serverXml = SharePrefenceUtil.getValue(context, "SP_LOGIN_XML_INFO", "");
        // The XML carries session tokens, so only its size is logged
        CLog.d(TAG, "setServerInfo::serverXml length:" + (serverXml == null ? 0 : serverXml.length()));

        // The address, port and user name are copied only when parsing succeeds. Otherwise they
        // keep the defaults of a new ServerInfo.
        boolean ret = XmlParserUtil.parseServerInfo(serverXml, mServerInfo);
        if(ret){
            String mspServer = SharePrefenceUtil.getValue(context, "SP_ADDRESS", "");
            mServerInfo.setMspAddr(getMSPAddress(getAddrWithoutHttp(mspServer)));
            mServerInfo.setMspPort(getMSPPort(getAddrWithoutHttp(mspServer)));
            String userName = SharePrefenceUtil.getValue(context, "SP_USER_NAME", "");
            mServerInfo.setUserName(userName);

        }

    }

    public static void clearServerInfo(){
        mServerInfo = null;
    }


    /**
     * Without a colon the whole string is the address. With several colons, only the text after
     * the last one is cut off.
     */
    private static String getMSPAddress(String mspServer) {
        String mspAddr = mspServer;
        if(TextUtils.isEmpty(mspServer)){
            mspAddr = "";
        }else if(mspServer.contains(":")){// mspServer ip 和 port
            mspAddr = mspServer.substring(0, mspServer.lastIndexOf(":"));
        }
        return mspAddr;
    }

    /**
     * Gives 0 when the string is empty, has no colon, or the text after the last colon isn't a
     * valid integer.
     */
    private static int getMSPPort(String mspServer) {
        int mspPort = 0;
        if(!TextUtils.isEmpty(mspServer) && mspServer.contains(":")){// mspServer ip 和 port
            mspPort = parseStringToInt(mspServer.substring(mspServer.lastIndexOf(":") + 1));
        }
        return mspPort;
    }

    private static String getAddrWithoutHttp(String server) {
        String address = server;
        if(TextUtils.isEmpty(server)){
            address = "";
        }else if(server.startsWith("http://")){
            address = server.substring(7);
        }else if(server.startsWith("https://")){
            address = server.substring(8);
        }

        return address;
    }

    /**
     * Every failure maps to 0, so a missing port and a malformed port can't be told apart.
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

/*
 * Builds the HTTPS request URLs and bodies that MagNetSDK posts to a MAG server. For PTZ,
 * getPTZUrl picks the path from the cascade flag and getPTZXml writes a MagMessage document whose
 * elements depend on both that flag and the command number. The static need* predicates map
 * command numbers to the optional fields each one fills. For HLS, getRequestVideoURL formats a
 * query path and getRequestVideoParams builds a form-style body.
 */
package com.ixteria.video_plugin.realplay.network.mag.request;

import android.util.Xml;

import com.ixteria.video_plugin.realplay.network.mag.params.MAGRequestParams;
import com.ixteria.video_plugin.realplay.network.mag.params.PTZParams;
import com.kilo.ecs.CLog;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class RequestData {
    private static final String TAG = "RequestData";
    /**
     * Scheme prefixes are stripped from server addresses, and only the HTTPS prefix is put back.
     */
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private static final String VAG_PTZ = "/mag/ptz";
    private static final String NCG_PTZ = "/mag/ncgPtz";
    /**
     * Filled by String.format after the host is prepended, with type, camera id and then a stream
     * type that must be integral for the %d.
     */
    private static final String HLS_VIDEO_URL = "/mag/queryHlsUrl/%s/%s/%d";
    // 级联标识为1时用PTZ_NCG_COMMAND，否则用PTZ_VAG_COMMAND
    private static final String PTZ_VAG_COMMAND = "1";// 非级联
    private static final String PTZ_NCG_COMMAND = "17";// 级联

    /**
     * Writes the fixed header children of MagMessage: Version, Sequence and CommandType are
     * constants and only Command varies, so every PTZ request carries the same sequence number.
     */
    private void insertXMLRequestExplain(XmlSerializer serializer,
                                         String command) throws IllegalArgumentException,
            IllegalStateException, IOException {
        // 版本号
        serializer.startTag(null, "Version");
        serializer.text("0.1");
        serializer.endTag(null, "Version");

        // 流水号
        serializer.startTag(null, "Sequence");
        serializer.text("1");
        serializer.endTag(null, "Sequence");

        // 命令类型
        serializer.startTag(null, "CommandType");
        serializer.text("0");
        serializer.endTag(null, "CommandType");

        /* ptz命令：1非级联，17级联 */
        serializer.startTag(null, "Command");
        serializer.text(command);
        serializer.endTag(null, "Command");
    }

    public String getPTZXml(PTZParams params) {
        StringWriter writer = new StringWriter();
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(writer);
            // 开始生成xml
            serializer.startTag(null, "MagMessage");

            String command;
            // Any flag value other than 1 falls back to the non-cascade command.
            if (params.getCascadeFlag() == 1) {
                command = PTZ_NCG_COMMAND;
            } else {
                command = PTZ_VAG_COMMAND;
            }
            // The header must be written before Params, because the serializer emits elements in
            // call order.
            insertXMLRequestExplain(serializer, command);

            // <Params>
            serializer.startTag(null, "Params");

            // <PTZControl>
            serializer.startTag(null, "PTZControl");

            // <SessionId> 仅非级联时存在
            if (params.getCascadeFlag() == 0) {
                serializer.startTag(null, "SessionId");
                serializer.text(params.getSessionID());
                serializer.endTag(null, "SessionId");
            }

            // ＜SzCamIndexCode＞
            serializer.startTag(null, "SzCamIndexCode");
            serializer.text(params.getCameraID());
            serializer.endTag(null, "SzCamIndexCode");

            // ＜IPtzCommand＞
            serializer.startTag(null, "IPtzCommand");
            serializer.text(Integer.toString(params.getPtzCommand()));
            serializer.endTag(null, "IPtzCommand");

            // ＜IAction＞
            serializer.startTag(null, "IAction");
            // Commands that do not need an action still get an empty IAction element, so the
            // element list stays the same for every command.
            if (RequestData.needActionParam(params.getPtzCommand())) {
                serializer.text(Integer.toString(params.getPtzStartOrStop()));
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "IAction");

            // ＜IIndex＞
            //级联:IPresetIndex
            if (params.getCascadeFlag() == 0) {
                serializer.startTag(null, "IIndex");
                if (RequestData.needIndexParam(params.getPtzCommand())) {
                    serializer.text(params.getPtzYuzhidianNum());
                } else {
                    serializer.text("");
                }
                serializer.endTag(null, "IIndex");
            }

            // ＜ISpeed＞
            serializer.startTag(null, "ISpeed");
            if (RequestData.needSpeedParam(params.getPtzCommand())) {
                serializer.text(Integer.toString(params.getPtzControlSpeed()));
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "ISpeed");

            // ＜IPriority＞
            serializer.startTag(null, "IPriority");
            serializer.text(Integer.toString(params.getPtzPriority()));
            serializer.endTag(null, "IPriority");

            // ＜IUserId＞
            // 级联无此项
            if (params.getCascadeFlag() == 0) {
                serializer.startTag(null, "IUserId");
                serializer.text(params.getPtzUserId());
                serializer.endTag(null, "IUserId");
            }

            // ＜IMatrixCameraId＞
            serializer.startTag(null, "IMatrixCameraId");
            serializer.text("");
            serializer.endTag(null, "IMatrixCameraId");

            // ＜IMonitorId＞
            serializer.startTag(null, "IMonitorId");
            serializer.text("");
            serializer.endTag(null, "IMonitorId");

            // ＜IPtzCruisePoint、＜IPtzCruiseInput＞
            boolean needParam = RequestData
                    .needIPtzCruisePointAndIPtzCruiseInput(params
                            .getPtzCommand());
            //级联无此三项,改为<IPresetIndex>
            if (params.getCascadeFlag() == 0) {
                // ＜ILockTime＞
                serializer.startTag(null, "ILockTime");
                if (RequestData.needLockTime(params.getPtzCommand())) {
                    serializer.text("" + params.getPtzLockTime());
                } else {
                    serializer.text("");
                }
                serializer.endTag(null, "ILockTime");

                // needParam was computed before the branch from the cruise predicate, so both
                // cruise elements are filled or emptied together.
                serializer.startTag(null, "IPtzCruisePoint");
                if (needParam) {
                    serializer
                            .text(params.getPtzCruisePoint());
                } else {
                    serializer.text("");
                }
                serializer.endTag(null, "IPtzCruisePoint");

                serializer.startTag(null, "IPtzCruiseInput");
                if (needParam) {
                    serializer
                            .text(params.getPtzCruiseInput());
                } else {
                    serializer.text("");
                }
                serializer.endTag(null, "IPtzCruiseInput");
            } else {
                //级联
                serializer.startTag(null, "IPresetIndex");
                // In cascade mode the preset number moves to IPresetIndex, which sits after
                // IMonitorId instead of where IIndex sits in non-cascade mode.
                if (RequestData.needIndexParam(params.getPtzCommand())) {
                    serializer.text(params.getPtzYuzhidianNum());
                } else {
                    serializer.text("");
                }
                serializer.endTag(null, "IPresetIndex");
            }

            // ＜Param1-4＞拉框放大时需要用到
            serializer.startTag(null, "Param1");
            // needParam is reassigned here for box zoom; without this the cruise result would
            // decide whether Param1 to Param4 are filled.
            needParam = RequestData.needEnlargeParam(params.getPtzCommand());
            if (needParam) {
                serializer.text(params.getPtzStartX());
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "Param1");

            serializer.startTag(null, "Param2");
            if (needParam) {
                serializer.text(params.getPtzStartY());
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "Param2");

            serializer.startTag(null, "Param3");
            if (needParam) {
                serializer.text(params.getPtzEndX());
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "Param3");

            serializer.startTag(null, "Param4");
            if (needParam) {
                serializer.text(params.getPtzEndY());
            } else {
                serializer.text("");
            }
            serializer.endTag(null, "Param4");

            serializer.endTag(null, "PTZControl");
            serializer.endTag(null, "Params");

            serializer.endTag(null, "MagMessage");
            serializer.endDocument();

            serializer.flush();
        } catch (IllegalArgumentException e) {
            // Any serializer failure returns null, which sendPTZCommand turns into error code
            // 1001.
            e.printStackTrace();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // startDocument is never called, so the serializer writes no declaration and it is
        // prepended here as a literal string.
        String xmlPost = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + writer.toString();
        CLog.i(TAG, "getRequestData,requestdata:" + xmlPost);
        return xmlPost;
    }

    /**
     * True for 2 to 7 plus every speed command, so command 23 fills both IAction and ISpeed, while
     * command 5 fills IAction and leaves ISpeed empty.
     */
    public static boolean needActionParam(int iPtzCommand) {
        return needSpeedParam(iPtzCommand) || (iPtzCommand >= 2 && iPtzCommand <= 7);
    }

    /**
     * Two ranges, 11 to 16 and 21 to 29, so command 20 or 17 gets an empty ISpeed.
     */
    public static boolean needSpeedParam(int iPtzCommand) {
        return (iPtzCommand >= 21 && iPtzCommand <= 29)
                || (iPtzCommand >= 11 && iPtzCommand <= 16);
    }

    /**
     * A fixed set of seven command numbers; for example, 8 fills the preset element and 10 leaves
     * it empty.
     */
    public static boolean needIndexParam(int iPtzCommand) {
        return (8 == iPtzCommand) || (9 == iPtzCommand) || (31 == iPtzCommand)
                || (32 == iPtzCommand) || (37 == iPtzCommand) || (38 == iPtzCommand)
                || (39 == iPtzCommand);
    }

    public static boolean needLockTime(int iPtzCommand) {
        return 200 == iPtzCommand;
    }

    public static boolean needIPtzCruisePointAndIPtzCruiseInput(int iPtzCommand) {
        return (31 == iPtzCommand) || (32 == iPtzCommand);
    }

    public static boolean needEnlargeParam(int iPtzCommand) {
        return iPtzCommand == 99;
    }

    public String getPTZUrl(PTZParams params) {
        String registMagip;
        StringBuilder ip = new StringBuilder();
        StringBuilder registMagUrl;
        if (params == null) {
            CLog.e(TAG, "getPTZUrl:: fail params is null");
            return "";
        }
        if (params.getServAddr() == null || params.getServAddr().equals("")) {
            CLog.e(TAG, "getPTZUrl:: fail magaddr is null");
            return "";
        }

        registMagip = params.getServAddr();

        if (registMagip.startsWith(HTTPS)) {
            // https
            registMagip = registMagip.substring(HTTPS.length());
        } else if (registMagip.startsWith(HTTP)) {
            registMagip = registMagip.substring(HTTP.length());
        }
        ip.append(registMagip);

        // The scheme is inserted at the front after stripping, so an input with either scheme, or
        // none, ends up as https.
        ip.insert(0, HTTPS);
        if (params.getPort() > 0) {
            ip.append(":").append(params.getPort());
        }
        //级联地址与非级联地址有些差异
        if (params.getCascadeFlag() == 0) {
            // Flag 0 uses /mag/ptz and any other value uses /mag/ncgPtz.
            ip.append(VAG_PTZ);
        } else {
            ip.append(NCG_PTZ);
        }
        registMagUrl = ip;
        CLog.i(TAG, "getRegistMagUrl::registMagUrl:" + registMagUrl);
        return registMagUrl.toString();
    }

    /**
     * 获取视频的URL
     */
    public String getRequestVideoURL(MAGRequestParams params) {
        String registMagip;
        if (params == null) {
            CLog.e(TAG, "getRequestVideoURL:: fail params is null");
            return "";
        }
        if (null == params.getServAddr() || params.getServAddr().equals("")) {
            CLog.e(TAG, "getRequestVideoURL:: fail magaddr is null");
            return "";
        }

        registMagip = params.getServAddr();
        StringBuilder ip = new StringBuilder();
        if (registMagip.startsWith(HTTPS)) {
            // https
            registMagip = registMagip.substring(HTTPS.length());
        } else if (registMagip.startsWith(HTTP)) {
            registMagip = registMagip.substring(HTTP.length());
        }
        ip.append(registMagip);
        ip.insert(0, HTTPS);
        if (params.getPort() > 0) {
            ip.append(":").append(params.getPort());
        }
        ip.append(HLS_VIDEO_URL);
        String registMagUrl = ip.toString();
        registMagUrl = String
                .format(registMagUrl, params.getType(), params.getCameraId(),
                        params.getStreamType());
        CLog.i(TAG, "getRequestVideoURL::registMagUrl:" + registMagUrl);

        return registMagUrl;
    }

    /**
     * 获取视频的参数
     */
    public String getRequestVideoParams(MAGRequestParams params) {
        // Produces a body such as "cnid=1&pnid=2&auth=x". Values are appended as they are, and a
        // null value appears as the text "null".
        if (null == params) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        sb.append("cnid=").append(params.getCnid()).append("&pnid=").append(params.getPnid()).append("&auth=").append(params.getAuth());
        return sb.toString();
    }


}

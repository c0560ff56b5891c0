/*
 * Turns XML reply strings into the caller's bean objects for server, camera detail, device, play
 * token, PTZ, VRM and NCG recordings, control units, cameras, collected resources and groups. Most
 * public methods follow the same steps. They check the arguments, parse the string's UTF-8 bytes
 * with a fresh DOM builder, walk the root's direct element children, and route Status, Description
 * and Params content into the supplied object or list. Private helpers handle text conversion:
 * getNodeValue reads an element's first child, parseStringToInt turns blank or bad text into -100,
 * and parseStrToIntByComma splits comma lists. The record parsers then work out the earliest begin
 * and latest end time across their segments. A true result means the XML was well formed and
 * walked, not that the server's Status reported success.
 */
package com.ixteria.video_plugin.utils;

import android.text.TextUtils;

import com.ixteria.video_plugin.bean.ABS_TIME;
import com.ixteria.video_plugin.bean.BaseResult;
import com.ixteria.video_plugin.bean.CameraDetailInfo;
import com.ixteria.video_plugin.bean.CameraInfo;
import com.ixteria.video_plugin.bean.DeviceInfo;
import com.ixteria.video_plugin.bean.GroupInfo;
import com.ixteria.video_plugin.bean.PlayTokenInfo;
import com.ixteria.video_plugin.bean.RecordInfo;
import com.ixteria.video_plugin.bean.RecordNCGSegment;
import com.ixteria.video_plugin.bean.RecordVRMSegment;
import com.ixteria.video_plugin.bean.ServerInfo;
import com.ixteria.video_plugin.bean.VideoPluginConstants;
import com.ixteria.video_plugin.realplay.network.mag.result.PTZResult;
import com.ixteria.video_plugin.resource.collectpackage.bean.CollectResourceInfo;
import com.ixteria.video_plugin.resource.organizestructure.bean.ControlUnitInfo;
import com.kilo.ecs.CLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds only static methods and static final constants, so no state survives between calls; every
 * parse creates its own DocumentBuilderFactory and DocumentBuilder.
 */
public class XmlParserUtil {
    private static final String TAG = "XmlParser";
    /**
     * Sentinel that parseStringToInt returns for null, empty or non-integer text, so a numeric
     * field reading -100 after a parse means its element was blank or malformed; a literal "-100"
     * in the XML produces the same value and cannot be told apart.
     */
    private static final int ERROR_INT = -100;
    /**
     * Result code the three group parsers (create, rename, delete) store when building the parser
     * or parsing the text fails; the other parsers that record a failure use
     * VideoPluginConstants.NetWorkError.PARSE_XML_ERROR instead.
     */
    private static final int PARSE_FAIL = 99;

    /**
     * Element names are compared with String.equals against getNodeName(), so matching is exact
     * and case-sensitive. Version, Sequence, CommandType and Command are read only by parsePTZ,
     * while Status, Description and Params are shared by the other reply parsers.
     */
    private static final String VERSION = "Version";
    private static final String SEQUENCE = "Sequence";
    private static final String COMMANDTYPE = "CommandType";
    private static final String COMMAND = "Command";
    private static final String STATUS = "Status";
    private static final String DESCRIPTION = "Description";
    private static final String PARAMS = "Params";

    /**
     * Fills serverInfo from a reply whose root holds Status, Description and Params. Params
     * carries session and account flags plus an optional nested MAGServer block of stream, HTTP
     * and talk address and port pairs. Empty text or a null serverInfo gives false with nothing
     * written. Builder, SAX and IO failures all happen before the walk begins, so they also leave
     * serverInfo untouched.
     */
    public static boolean parseServerInfo(String xmlStr, ServerInfo serverInfo) {
        boolean parseResult;
        if (TextUtils.isEmpty(xmlStr)) {
            CLog.e(TAG, "parseServerInfo::xml is null");
            parseResult = false;
        } else if (serverInfo == null) {
            CLog.e(TAG, "parseServerInfo::serverInfo is null");
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // getBytes with a charset name declares UnsupportedEncodingException, which is a
                // subclass of IOException, so the IOException branch below also covers it.
                InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
                // The whole document is parsed here, before any setter runs, so malformed XML
                // raises SAXException without leaving serverInfo half filled.
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                // Only the root's direct children are examined; a Status or Params element nested
                // one level deeper is never seen.
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseServerInfo::childNode length:" + childNode.getLength());

                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    // getChildNodes also returns the whitespace text nodes between tags, so only
                    // element nodes are cast and matched; without this check the cast to Element
                    // would fail on text.
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;

                        if (STATUS.equals(element.getNodeName())) {
                            // Status goes through parseStringToInt, so "0" becomes 0 and an empty
                            // or non-numeric value becomes -100 instead of throwing and ending the
                            // walk.
                            serverInfo.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseServerInfo::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            serverInfo.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseServerInfo::Description:" + getNodeValue(element));
                        } else if (PARAMS.equals(element.getNodeName())) {
                            // Params children are matched one level down by exact name, and
                            // unknown names are ignored, so new server fields do not break
                            // parsing.
                            NodeList paramsChildNode = element.getChildNodes();

                            for (int j = 0; j < paramsChildNode.getLength(); j++) {
                                Node paramsNode = paramsChildNode.item(j);
                                if (paramsNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element paramsElement = (Element) paramsNode;

                                    // The SessionID value is stored on serverInfo, but the log
                                    // line records only that it arrived, not its content.
                                    if ("SessionID".equals(paramsElement.getNodeName())) {
                                        serverInfo.setSessionID(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseServerInfo::SessionID received");
                                    } else if ("UserAuthority".equals(paramsElement.getNodeName())) {
                                        serverInfo.setUserAuthority(parseStringToInt(getNodeValue(paramsElement)));
                                        CLog.d(TAG, "parseServerInfo::UserAuthority:" + getNodeValue(paramsElement));
                                    } else if ("IsInternet".equals(paramsElement.getNodeName())) {
                                        serverInfo.setIsInternet(parseStringToInt(getNodeValue(paramsElement)));
                                        CLog.d(TAG, "parseServerInfo::IsInternet:" + getNodeValue(paramsElement));
                                    } else if ("AppNetID".equals(paramsElement.getNodeName())) {
                                        serverInfo.setAppNetID(parseStringToInt(getNodeValue(paramsElement)));
                                        CLog.d(TAG, "parseServerInfo::AppNetID:" + getNodeValue(paramsElement));
                                    } else if ("AppVersion".equals(paramsElement.getNodeName())) {
                                        // AppVersion is stored through setMagVersion as an integer
                                        // and, unlike the sibling fields, is not logged.
                                        serverInfo.setMagVersion(parseStringToInt(getNodeValue(paramsElement)));
                                    } else if ("IsTokenVerify".equals(paramsElement.getNodeName())) {
                                        serverInfo.setIsTokenVerify(parseStringToInt(getNodeValue(paramsElement)));
                                        CLog.d(TAG, "parseServerInfo::IsTokenVerify:" + getNodeValue(paramsElement));
                                    } else if ("MAGServer".equals(paramsElement.getNodeName())) {
                                        // MAGServer is a nested block of three address and port
                                        // pairs. Addresses are kept as raw strings, and each port
                                        // goes through parseStringToInt, so "554" becomes 554 and
                                        // a blank port becomes -100.
                                        NodeList MAGServerChildNode = paramsElement.getChildNodes();
                                        for (int k = 0; k < MAGServerChildNode.getLength(); k++) {
                                            Node serverNode = MAGServerChildNode.item(k);
                                            if (serverNode.getNodeType() == Node.ELEMENT_NODE) {
                                                Element serverElement = (Element) serverNode;
                                                if ("MAGStreamSerAddr".equals(serverElement.getNodeName())) {
                                                    serverInfo.setMagStreamAddr(getNodeValue(serverElement));
                                                    CLog.d(TAG, "parseServerInfo::MAGStreamSerAddr:" + getNodeValue(serverElement));
                                                } else if ("MAGStreamSerPort".equals(serverElement.getNodeName())) {
                                                    serverInfo.setMagStreamPort(parseStringToInt(getNodeValue(serverElement)));
                                                    CLog.d(TAG, "parseServerInfo::MAGStreamSerPort:" + getNodeValue(serverElement));
                                                } else if ("MAGHttpSerAddr".equals(serverElement.getNodeName())) {
                                                    serverInfo.setMagHttpAddr(getNodeValue(serverElement));
                                                    CLog.d(TAG, "parseServerInfo::MAGHttpSerAddr:" + getNodeValue(serverElement));
                                                } else if ("MAGHttpSerPort".equals(serverElement.getNodeName())) {
                                                    serverInfo.setMagHttpPort(parseStringToInt(getNodeValue(serverElement)));
                                                    CLog.d(TAG, "parseServerInfo::MAGHttpSerPort:" + getNodeValue(serverElement));
                                                } else if ("MAGTalkAddr".equals(serverElement.getNodeName())) {
                                                    serverInfo.setMagTalkAddr(getNodeValue(serverElement));
                                                    CLog.d(TAG, "parseServerInfo::MAGTalkAddr:" + getNodeValue(serverElement));
                                                } else if ("MAGTalkPort".equals(serverElement.getNodeName())) {
                                                    serverInfo.setMagTalkPort(parseStringToInt(getNodeValue(serverElement)));
                                                    CLog.d(TAG, "parseServerInfo::MAGTalkPort:" + getNodeValue(serverElement));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only after the walk completes; true says nothing about the server's
                // Status, which the caller must read from serverInfo's result code.
                parseResult = true;
            } catch (ParserConfigurationException e) {
                CLog.e(TAG, "parseServerInfo::ParserConfigurationException");
                e.printStackTrace();
                parseResult = false;
            } catch (SAXException e) {
                CLog.e(TAG, "parseServerInfo::SAXException");
                e.printStackTrace();
                parseResult = false;
            } catch (IOException e) {
                CLog.e(TAG, "parseServerInfo::IOException");
                e.printStackTrace();
                parseResult = false;
            }
        }
        return parseResult;
    }

    /**
     * Fills cameraDetailInfo from Status, Description and the flat children of Params. These cover
     * IDs, device net ID, channel number, type, online state, capability list, collected flag,
     * group, cascade flag and coordinates. Empty text or a null target gives false with nothing
     * set.
     */
    public static boolean parseGetCameraDetailInfo(String xmlStr, CameraDetailInfo cameraDetailInfo) {
        boolean parseResult;
        if (TextUtils.isEmpty(xmlStr)) {
            CLog.e(TAG, "parseGetCameraDetailInfo::xml is null");
            parseResult = false;
        } else if (cameraDetailInfo == null) {
            CLog.e(TAG, "parseGetCameraDetailInfo::cameraDetailInfo is null");
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseGetCameraDetailInfo::childNode length:" + childNode.getLength());

                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;

                        if (STATUS.equals(element.getNodeName())) {
                            cameraDetailInfo.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseGetCameraDetailInfo::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            cameraDetailInfo.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseGetCameraDetailInfo::Description:" + getNodeValue(element));
                        } else if (PARAMS.equals(element.getNodeName())) {
                            NodeList paramsChildNode = element.getChildNodes();

                            for (int j = 0; j < paramsChildNode.getLength(); j++) {
                                Node paramsNode = paramsChildNode.item(j);
                                if (paramsNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element paramsElement = (Element) paramsNode;

                                    // String fields are stored exactly as read, while integer
                                    // fields use parseStringToInt, so one malformed number yields
                                    // -100 for that field only and the walk continues.
                                    if ("ID".equals(paramsElement.getNodeName())) {
                                        cameraDetailInfo.setId(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::ID:" + getNodeValue(paramsElement));
                                    } else if ("Name".equals(paramsElement.getNodeName())) {
                                        cameraDetailInfo.setName(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::Name:" + getNodeValue(paramsElement));
                                    } else if ("DeviceID".equals(paramsElement.getNodeName())) {
                                        cameraDetailInfo.setDeviceId(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::DeviceID:" + getNodeValue(paramsElement));
                                    } else if ("DeviceNetID".equals(paramsElement.getNodeName())) {
                                        cameraDetailInfo.setDeviceNetId(parseStringToInt(getNodeValue(paramsElement)));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::DeviceNetID:" + getNodeValue(paramsElement));
                                    } else if ("ChannelNo".equals(paramsElement.getNodeName())) {
                                        cameraDetailInfo.setChannelNo(parseStringToInt(getNodeValue(paramsElement)));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::ChannelNo:" + getNodeValue(paramsElement));
                                    } else if ("Type".equals(paramsElement.getNodeName())) {
                                        cameraDetailInfo.setType(parseStringToInt(getNodeValue(paramsElement)));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::Type:" + getNodeValue(paramsElement));
                                    } else if ("IsOnline".equals(paramsElement.getNodeName())) {
                                        cameraDetailInfo.setIsOnline(parseStringToInt(getNodeValue(paramsElement)));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::IsOnline:" + getNodeValue(paramsElement));
                                    } else if ("UserCapability".equals(paramsElement.getNodeName())) {
                                        // UserCapability holds a comma list such as "11,21", which
                                        // becomes [11, 21]. Unlike parseStringToInt, this helper
                                        // throws NumberFormatException on a bad item, and the
                                        // catch further down turns that into a false return.
                                        cameraDetailInfo.setUserCapability(parseStrToIntByComma(getNodeValue(paramsElement)));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::UserCapability:" + getNodeValue(paramsElement));
                                    } else if ("CollectedFlag".equals(paramsElement.getNodeName())) {
                                        cameraDetailInfo.setCollectedFlag(parseStringToInt(getNodeValue(paramsElement)));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::CollectedFlag:" + getNodeValue(paramsElement));
                                    } else if ("GroupID".equals(paramsElement.getNodeName())) {
                                        cameraDetailInfo.setGroupId(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::GroupID:" + getNodeValue(paramsElement));
                                    } else if ("CascadeFlag".equals(paramsElement.getNodeName())) {
                                        cameraDetailInfo.setCascadeFlag(parseStringToInt(getNodeValue(paramsElement)));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::CascadeFlag:" + getNodeValue(paramsElement));
                                    } else if ("Longitude".equals(paramsElement.getNodeName())) {
                                        cameraDetailInfo.setLongitude(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::Longitude:" + getNodeValue(paramsElement));
                                    } else if ("Latitude".equals(paramsElement.getNodeName())) {
                                        cameraDetailInfo.setLatitude(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetCameraDetailInfo::Latitude:" + getNodeValue(paramsElement));
                                    }
                                }
                            }
                        }
                    }
                }
                // True only means the walk finished; the server's verdict is in cameraDetailInfo's
                // result code.
                parseResult = true;
            } catch (NumberFormatException e) {
                CLog.e(TAG, "parseGetCameraDetailInfo::NumberFormatException");
                parseResult = false;
            } catch (ParserConfigurationException e) {
                CLog.e(TAG, "parseGetCameraDetailInfo::ParserConfigurationException");
                e.printStackTrace();
                parseResult = false;
            } catch (SAXException e) {
                CLog.e(TAG, "parseGetCameraDetailInfo::SAXException");
                e.printStackTrace();
                parseResult = false;
            } catch (IOException e) {
                CLog.e(TAG, "parseGetCameraDetailInfo::IOException");
                e.printStackTrace();
                parseResult = false;
            }
        }
        return parseResult;
    }

    /**
     * Fills deviceInfo from Status, Description and the flat Params fields: supplier, index code,
     * device name and type, IP, port, and login name and password. Empty text or a null deviceInfo
     * returns false with nothing written.
     */
    public static boolean parseGetDeviceInfo(String xmlStr, DeviceInfo deviceInfo) {
        boolean parseResult;
        if (TextUtils.isEmpty(xmlStr)) {
            CLog.e(TAG, "parseGetDeviceInfo::xml is null");
            parseResult = false;
        } else if (deviceInfo == null) {
            CLog.e(TAG, "parseGetDeviceInfo::deviceInfo is null");
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseGetDeviceInfo::childNode length:" + childNode.getLength());

                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;

                        if (STATUS.equals(element.getNodeName())) {
                            deviceInfo.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseGetDeviceInfo::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            deviceInfo.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseGetDeviceInfo::Description:" + getNodeValue(element));
                        } else if (PARAMS.equals(element.getNodeName())) {
                            NodeList paramsChildNode = element.getChildNodes();

                            for (int j = 0; j < paramsChildNode.getLength(); j++) {
                                Node paramsNode = paramsChildNode.item(j);
                                if (paramsNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element paramsElement = (Element) paramsNode;

                                    if ("Supplier".equals(paramsElement.getNodeName())) {
                                        deviceInfo.setSupplier(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetDeviceInfo::Supplier:" + getNodeValue(paramsElement));
                                    } else if ("IndexCode".equals(paramsElement.getNodeName())) {
                                        deviceInfo.setIndexCode(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetDeviceInfo::IndexCode:" + getNodeValue(paramsElement));
                                    } else if ("DeviceName".equals(paramsElement.getNodeName())) {
                                        deviceInfo.setDeviceName(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetDeviceInfo::DeviceName:" + getNodeValue(paramsElement));
                                    } else if ("DeviceType".equals(paramsElement.getNodeName())) {
                                        deviceInfo.setDeviceType(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetDeviceInfo::DeviceType:" + getNodeValue(paramsElement));
                                    } else if ("DeviceIP".equals(paramsElement.getNodeName())) {
                                        deviceInfo.setDeviceIP(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetDeviceInfo::DeviceIP:" + getNodeValue(paramsElement));
                                    } else if ("DevicePort".equals(paramsElement.getNodeName())) {
                                        // DevicePort goes through parseStringToInt, so a missing
                                        // or non-numeric port is stored as -100 rather than ending
                                        // the parse.
                                        deviceInfo.setDevicePort(parseStringToInt(getNodeValue(paramsElement)));
                                        CLog.d(TAG, "parseGetDeviceInfo::DevicePort:" + getNodeValue(paramsElement));
                                    } else if ("UserName".equals(paramsElement.getNodeName())) {
                                        // UserName and Password map to setLoginName and
                                        // setLoginPsw; the password log line records only that the
                                        // value arrived.
                                        deviceInfo.setLoginName(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetDeviceInfo::UserName:" + getNodeValue(paramsElement));
                                    } else if ("Password".equals(paramsElement.getNodeName())) {
                                        deviceInfo.setLoginPsw(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetDeviceInfo::Password received");
                                    }
                                }
                            }
                        }
                    }
                }
                // As with the other parsers, success here is independent of the Status value
                // stored above.
                parseResult = true;
            } catch (ParserConfigurationException e) {
                CLog.e(TAG, "parseGetDeviceInfo::ParserConfigurationException");
                e.printStackTrace();
                parseResult = false;
            } catch (SAXException e) {
                CLog.e(TAG, "parseGetDeviceInfo::SAXException");
                e.printStackTrace();
                parseResult = false;
            } catch (IOException e) {
                CLog.e(TAG, "parseGetDeviceInfo::IOException");
                e.printStackTrace();
                parseResult = false;
            }
        }
        return parseResult;
    }

    /**
     * Reads Status, Description and the Token under Params into playTokenInfo. Unlike most parsers
     * here, it records why it failed in the result code: NETWORK_PARAM_ERROR for empty text, and
     * PARSE_XML_ERROR for builder, SAX or IO failures. Callers can therefore tell a local failure
     * from a server Status.
     */
    public static boolean parseGetPlayToken(String xmlStr, PlayTokenInfo playTokenInfo) {
        boolean parseResult;
        if (TextUtils.isEmpty(xmlStr)) {
            CLog.e(TAG, "parseGetPlayToken::xml is null");
            playTokenInfo.setResultCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
            parseResult = false;
        } else if (playTokenInfo == null) {
            CLog.e(TAG, "parseGetPlayToken::playTokenInfo is null");
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseGetPlayToken::childNode length:" + childNode.getLength());

                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;

                        if (STATUS.equals(element.getNodeName())) {
                            playTokenInfo.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseGetPlayToken::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            playTokenInfo.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseGetPlayToken::Description:" + getNodeValue(element));
                        } else if (PARAMS.equals(element.getNodeName())) {
                            NodeList paramsChildNode = element.getChildNodes();

                            for (int j = 0; j < paramsChildNode.getLength(); j++) {
                                Node paramsNode = paramsChildNode.item(j);
                                if (paramsNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element paramsElement = (Element) paramsNode;

                                    // The token string is stored whole; only its arrival is
                                    // logged.
                                    if ("Token".equals(paramsElement.getNodeName())) {
                                        playTokenInfo.setPlayToken(getNodeValue(paramsElement));
                                        CLog.d(TAG, "parseGetPlayToken::Token received");
                                    }
                                }
                            }
                        }
                    }
                }
                parseResult = true;
            } catch (ParserConfigurationException e) {
                // Parsing fails before the walk, so Status has not been read yet and
                // PARSE_XML_ERROR is the only code this call writes.
                playTokenInfo.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                e.printStackTrace();
                parseResult = false;
            } catch (SAXException e) {
                playTokenInfo.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                e.printStackTrace();
                parseResult = false;
            } catch (IOException e) {
                playTokenInfo.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                e.printStackTrace();
                parseResult = false;
            }
        }

        return parseResult;
    }

    /**
     * Reads the header fields of a PTZ command reply straight from the root, with no Params level.
     * Version, Sequence, CommandType and Command are kept as strings, and Status is kept as an
     * int. Empty text or a null ptzResult returns false. Parse failures return false with only a
     * stack trace, no log line and no status change.
     */
    public static boolean parsePTZ(String xmlStr, PTZResult ptzResult) {
        boolean parseResult;
        if (TextUtils.isEmpty(xmlStr)) {
            CLog.e(TAG, "parsePTZ::xml is null");
            parseResult = false;
        } else if (ptzResult == null) {
            CLog.e(TAG, "parsePTZ::playTokenInfo is null");
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parsePTZ::childNode length:" + childNode.getLength());

                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;

                        if (VERSION.equals(element.getNodeName())) {
                            ptzResult.setVersion(getNodeValue(element));
                            CLog.d(TAG, "parsePTZ::Version:" + getNodeValue(element));
                        } else if (SEQUENCE.equals(element.getNodeName())) {
                            ptzResult.setSequence(getNodeValue(element));
                            CLog.d(TAG, "parsePTZ::Sequence:" + getNodeValue(element));
                        } else if (COMMANDTYPE.equals(element.getNodeName())) {
                            ptzResult.setCommandType(getNodeValue(element));
                            CLog.d(TAG, "parsePTZ::CommandType:" + getNodeValue(element));
                        } else if (COMMAND.equals(element.getNodeName())) {
                            ptzResult.setCommand(getNodeValue(element));
                            CLog.d(TAG, "parsePTZ::Command:" + getNodeValue(element));
                        } else if (STATUS.equals(element.getNodeName())) {
                            // Status uses parseStringToInt, so "0" gives 0 and a blank Status
                            // gives -100 on ptzResult.
                            ptzResult.setStatus(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parsePTZ::Status:" + getNodeValue(element));
                        }
                    }
                }
                // True whenever the document parsed, even if none of the five header elements was
                // present.
                parseResult = true;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                parseResult = false;
            } catch (SAXException e) {
                e.printStackTrace();
                parseResult = false;
            } catch (IOException e) {
                e.printStackTrace();
                parseResult = false;
            }
        }

        return parseResult;
    }

    /**
     * Fills recordInfo from a VRM record query reply whose Params hold a QueryResult block. That
     * block carries the query type, a received-all flag, the segment count, a list play URL, the
     * segment list and daylight-saving fields. Only a null response is rejected up front. An empty
     * string reaches the parser, which throws SAXException, so PARSE_XML_ERROR is set.
     */
    public static boolean parseVRMRecordInfo(String responseInfo, RecordInfo recordInfo) {
        boolean parseResult;
        if (responseInfo == null) {
            CLog.d(TAG, "parseVRMRecordInfo()::responseInfo is null");
            recordInfo.setResultCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
            parseResult = false;
        } else if (recordInfo == null) {
            CLog.e(TAG, "parseVRMRecordInfo::recordInfo is null");
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(responseInfo.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseVRMRecordInfo::childNode length:" + childNode.getLength());

                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;

                        if (STATUS.equals(element.getNodeName())) {
                            recordInfo.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseVRMRecordInfo::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            recordInfo.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseVRMRecordInfo::Description:" + getNodeValue(element));
                        } else if (PARAMS.equals(element.getNodeName())) {
                            NodeList paramsChildNode = element.getChildNodes();

                            for (int j = 0; j < paramsChildNode.getLength(); j++) {
                                Node paramsNode = paramsChildNode.item(j);
                                if (paramsNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element paramsElement = (Element) paramsNode;
                                    String nodeName = paramsElement.getNodeName();
                                    // Only QueryResult is read from Params; every record field
                                    // lives among its element children.
                                    if ("QueryResult".equals(nodeName)) {
                                        NodeList paramsChildNodelist = paramsElement.getChildNodes();

                                        for (int k = 0; k < paramsChildNodelist.getLength(); k++) {
                                            Node paramNode = paramsChildNodelist.item(k);
                                            if (paramNode.getNodeType() == Node.ELEMENT_NODE) {
                                                Element queryElement = (Element) paramNode;
                                                String queryNodeName = queryElement.getNodeName();
                                                if ("QueryType".equals(queryNodeName)) {
                                                    // queryType and the other QueryResult values are
                                                    // written straight to recordInfo's public fields
                                                    // rather than through setters.
                                                    recordInfo.queryType = parseStringToInt(getNodeValue(queryElement));
                                                } else if ("BComplete".equals(queryNodeName)) {
                                                } else if ("bRecvAll".equals(queryNodeName)) {
                                                    // Only the exact text "1" sets isRecvAll; "0", "",
                                                    // "true" or a missing text child all give false.
                                                    String recvAll = getNodeValue(queryElement);
                                                    recordInfo.isRecvAll = "1".equals(recvAll);
                                                } else if ("SegmentCount".equals(queryNodeName)) {
                                                    // segmentCount is the server's own figure, stored as
                                                    // sent; it is not compared with the number of
                                                    // segments actually parsed.
                                                    recordInfo.segmentCount = parseStringToInt(getNodeValue(queryElement));
                                                    CLog.d(TAG, "parseVRMRecordInfo()::segmentCount:" + recordInfo.segmentCount);
                                                } else if ("SegmentListPlayUrl".equals(queryNodeName)) {
                                                    recordInfo.segmentListPlayUrl = getNodeValue(queryElement);
                                                    CLog.d(TAG, "parseVRMRecordInfo():SegmentListPlayUrl:" + recordInfo.segmentListPlayUrl);
                                                } else if ("SegmentList".equals(queryNodeName)) {
                                                    // parseSegment returns a new list that replaces any
                                                    // previous recSegmentList, and sortRecordInfoTime
                                                    // must run right after so the first and last times
                                                    // match that list. If the reply held two SegmentList
                                                    // elements, the later one wins for both the list and
                                                    // the bounds.
                                                    recordInfo.recSegmentList = parseSegment(queryElement.getChildNodes());
                                                    sortRecordInfoTime(recordInfo);
                                                } else if ("DayLightStart".equals(queryNodeName)) {
                                                    // DayLightStart and DayLightEnd are kept as raw
                                                    // strings; no time parsing is done here.
                                                    recordInfo.dayLightStart = getNodeValue(queryElement);
                                                } else if ("DayLightEnd".equals(queryNodeName)) {
                                                    recordInfo.dayLightEnd = getNodeValue(queryElement);
                                                } else if ("DayLightMinute".equals(queryNodeName)) {
                                                    // DayLightMinute is parsed as a long in its own try
                                                    // block, so a bad value only logs and leaves
                                                    // dayLightMinute at its previous value instead of
                                                    // failing the whole parse. An empty element gives
                                                    // "", which also lands in that catch.
                                                    String dayLightMinuteStr = getNodeValue(queryElement);
                                                    try {
                                                        recordInfo.dayLightMinute = Long.parseLong(dayLightMinuteStr);
                                                    } catch (NumberFormatException e) {
                                                        CLog.d(TAG, "parseVRMRecordInfo()::parse fail is NumberFormatException:" + e.toString());
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // True once the walk finishes, whatever Status holds or whether QueryResult was
                // present.
                parseResult = true;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                CLog.d(TAG, "parseVRMRecordInfo()::ParserConfigurationException:" + e.toString());
                // Each failure branch stores PARSE_XML_ERROR in the result code, so callers can
                // tell a parse failure apart from a server-side Status.
                recordInfo.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            } catch (SAXException e) {
                e.printStackTrace();
                CLog.d(TAG, "parseVRMRecordInfo()::SAXException:" + e.toString());
                recordInfo.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            } catch (IOException e) {
                e.printStackTrace();
                CLog.d(TAG, "parseVRMRecordInfo()::SAXException:" + e.toString());
                recordInfo.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            }
        }

        return parseResult;
    }

    /**
     * Scans recSegmentList once for the smallest start and largest end Calendar and stores both on
     * recordInfo. For example, segments 08:00–09:00 and 07:30–08:15 give a first begin of 07:30
     * and a last end of 09:00. Each ABS_TIME is converted by DateUtil.getCalendar, and the
     * converted values are also logged.
     */
    private static void sortRecordInfoTime(RecordInfo recordInfo) {
        Calendar firstBeginTime = null;
        Calendar lastEndTime = null;

        for (RecordVRMSegment tempSegment : recordInfo.recSegmentList) {
            Calendar tempBeginTime = DateUtil.getCalendar(tempSegment.getStartTime());
            Calendar tempEndTime = DateUtil.getCalendar(tempSegment.getEndTime());
            CLog.d(TAG, "sortRecordInfoTime()::tempBeginTime:" + DateUtil.getTime_nnnnyydd(tempBeginTime));
            CLog.d(TAG, "sortRecordInfoTime()::tempEndTime:" + DateUtil.getTime_nnnnyydd(tempEndTime));

            // The first segment seeds both bounds, so the comparisons that follow leave them
            // unchanged on that same pass.
            if (firstBeginTime == null) {
                firstBeginTime = tempBeginTime;
                lastEndTime = tempEndTime;
            }

            // before() is strict, so when two segments start at the same instant the
            // earlier-listed one stays as firstBeginTime.
            if (tempBeginTime.before(firstBeginTime)) {
                firstBeginTime = tempBeginTime;
            }

            // after() is strict too; a tie keeps the end time already held.
            if (tempEndTime.after(lastEndTime)) {
                lastEndTime = tempEndTime;
            }
        }
        // These setters run even for an empty list, so an empty SegmentList replaces bounds left
        // from an earlier parse with null.
        recordInfo.setFirstBeginTime(firstBeginTime);
        recordInfo.setLastEndTime(lastEndTime);
    }

    /**
     * Turns the children of a SegmentList element into RecordVRMSegment objects, one per
     * RecordSegment element, in document order. Other element names and whitespace text are
     * skipped. The result is a new list, never null; a null or empty NodeList gives an empty list.
     */
    private static List<RecordVRMSegment> parseSegment(NodeList childNodes) {
        List<RecordVRMSegment> recordVRMSegmentList = new ArrayList<>();

        if (childNodes != null && childNodes.getLength() > 0) {

            for (int i = 0; i < childNodes.getLength(); i++) {
                Node paramsChildNode = childNodes.item(i);
                if (paramsChildNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element paramsNode = (Element) paramsChildNode;
                    String nodeName = paramsNode.getNodeName();
                    if ("RecordSegment".equals(nodeName)) {
                        // A segment is created for every RecordSegment, even one lacking BeginTime
                        // or EndTime, so callers may receive segments with those times unset.
                        RecordVRMSegment recordVRMSegment = new RecordVRMSegment();
                        NodeList paramsChildNodelist = paramsNode.getChildNodes();
                        for (int j = 0; j < paramsChildNodelist.getLength(); j++) {
                            Node paramNode = paramsChildNodelist.item(j);
                            if (paramNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element node = (Element) paramNode;
                                String name = paramNode.getNodeName();
                                if ("BeginTime".equals(name)) {
                                    String beginTime = getNodeValue(node);
                                    // The raw BeginTime text goes straight into the ABS_TIME
                                    // constructor; any format rules are left to ABS_TIME.
                                    recordVRMSegment.setStartTime(new ABS_TIME(beginTime));
                                } else if ("EndTime".equals(name)) {
                                    String endTime = getNodeValue(node);
                                    recordVRMSegment.setEndTime(new ABS_TIME(endTime));
                                } else if ("RecordType".equals(name)) {
                                    // RecordType uses parseStringToInt, so a blank type becomes
                                    // -100 instead of rejecting the segment.
                                    recordVRMSegment.setRecordType(parseStringToInt(getNodeValue(node)));
                                } else if ("MediaDataLen".equals(name)) {
                                } else if ("MetaDataLen".equals(name)) {
                                } else if ("IsLocked".equals(name)) {
                                    // Only "1" locks the segment; "0", an empty element or any
                                    // other text leaves it unlocked.
                                    String isLocked = getNodeValue(node);
                                    if ("1".equals(isLocked)) {
                                        recordVRMSegment.setIsLocked(true);
                                    } else {
                                        recordVRMSegment.setIsLocked(false);
                                    }
                                } else if ("PlayURL".equals(name)) {
                                    // Each segment keeps its own play URL, separate from the
                                    // list-wide SegmentListPlayUrl read by the caller.
                                    String playURL = getNodeValue(node);
                                    CLog.d(TAG, "parseSegment()::playURL:" + playURL);
                                    recordVRMSegment.setPlayUrl(playURL);
                                }
                            }
                        }
                        // The segment is added after all its children are read, so the list order
                        // follows the RecordSegment order in the XML.
                        recordVRMSegmentList.add(recordVRMSegment);
                    }
                }
            }
        }
        return recordVRMSegmentList;
    }

    /**
     * Fills recordInfo from an NCG record reply. Every File element anywhere under Params
     * contributes the Items in its FileInfolist, each as a RecordNCGSegment appended to
     * recordInfo.recordNCGSegments. After the walk, sortRecordTime derives the earliest begin and
     * latest end. Only a null response is rejected up front, and the full response text is logged
     * at debug level before parsing.
     */
    public static boolean parseNCGRecordInfo(String responseInfo, RecordInfo recordInfo) {
        boolean parseResult;
        if (responseInfo == null) {
            CLog.d(TAG, "parseNCGRecordInfo()::responseInfo is null");
            recordInfo.setResultCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
            parseResult = false;
        } else if (recordInfo == null) {
            CLog.e(TAG, "parseNCGRecordInfo::recordInfo is null");
            parseResult = false;
        } else {
            CLog.d(TAG, "parseNCGRecordInfo()::responseInfo:" + responseInfo);
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(responseInfo.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseNCGRecordInfo::childNode length:" + childNode.getLength());

                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;

                        if (STATUS.equals(element.getNodeName())) {
                            recordInfo.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseVRMRecordInfo::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            recordInfo.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseVRMRecordInfo::Description:" + getNodeValue(element));
                        } else if (PARAMS.equals(element.getNodeName())) {
                            // getElementsByTagName searches every descendant of Params, not just
                            // direct children, and returns matches in document order, so File
                            // elements inside wrapper elements are found too.
                            NodeList fileListNodes = element.getElementsByTagName("File");
                            if (fileListNodes != null && fileListNodes.getLength() > 0) {
                                CLog.d(TAG, "parseNCGRecordInfo()::RecordInfo.recordNCGSegment length is :" + fileListNodes.getLength());
                                // realFileNum is the number of File elements found here. The
                                // RealFileNum element inside each File is only logged, never
                                // stored, so two File elements give 2 whatever RealFileNum says.
                                recordInfo.realFileNum = fileListNodes.getLength();
                                for (int j = 0; j < fileListNodes.getLength(); j++) {
                                    RecordNCGSegment recordNCGSegment = null;
                                    Element elementNode = (Element) fileListNodes.item(j);
                                    NodeList childElementNodes = elementNode.getChildNodes();
                                    CLog.d(TAG, "parseNCGRecordInfo()::childElementNodes length is :" + childElementNodes.getLength());
                                    for (int k = 0; k < childElementNodes.getLength(); k++) {
                                        Node childElementNode = childElementNodes.item(k);
                                        if (childElementNode.getNodeType() == Node.ELEMENT_NODE) {
                                            Element childElement = (Element) childElementNode;
                                            String nodeName = childElement.getNodeName();
                                            // RealFileNum, FromIndex and ToIndex are recognised
                                            // but carry no data into recordInfo.
                                            if ("RealFileNum".equals(nodeName)) {
                                                CLog.d(TAG, "parseNCGRecordInfo()::RealFileNum:" + getNodeValue(childElement));
                                            } else if ("FromIndex".equals(nodeName)) {
                                                //do nothing.
                                            } else if ("ToIndex".equals(nodeName)) {
                                                //do nothing.
                                            } else if ("FileInfolist".equals(nodeName)) {
                                                // Children of FileInfolist are filtered by node
                                                // name; whitespace text nodes are named #text, so
                                                // only Item elements pass.
                                                NodeList itemNodes = childElement.getChildNodes();
                                                for (int m = 0; m < itemNodes.getLength(); m++) {
                                                    if ("Item".equals(itemNodes.item(m).getNodeName())) {
                                                        // The Item is wrapped in a one-element NodeList
                                                        // because parseNCGSegment looks for Item elements
                                                        // inside the list it receives. The wrapped Item
                                                        // therefore matches itself, and its children fill
                                                        // the segment.
                                                        recordNCGSegment = parseNCGSegment(singleNodeList(itemNodes.item(m)));
                                                        if (recordNCGSegment != null) {
                                                            // Segments are appended to the existing list, not a
                                                            // fresh one, so parsing two replies into the same
                                                            // recordInfo accumulates entries from both.
                                                            recordInfo.recordNCGSegments.add(recordNCGSegment);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs after the walk even when no Params or File was present, so the bounds are
                // recomputed from whatever recordNCGSegments holds now, including entries from
                // earlier calls.
                sortRecordTime(recordInfo);
                parseResult = true;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                CLog.d(TAG, "parseNCGRecordInfo()::ParserConfigurationException:" + e.toString());
                recordInfo.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            } catch (SAXException e) {
                e.printStackTrace();
                CLog.d(TAG, "parseNCGRecordInfo()::SAXException:" + e.toString());
                recordInfo.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            } catch (IOException e) {
                e.printStackTrace();
                CLog.d(TAG, "parseNCGRecordInfo()::SAXException:" + e.toString());
                recordInfo.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            }
        }

        return parseResult;
    }

    /**
     * Same min/max scan as sortRecordInfoTime, but over the string times of NCG segments. It skips
     * any segment whose begin or end is null or empty. For example, segments ("", 10:00) and
     * (09:00, 09:30) use only the second, giving 09:00 and 09:30. If every segment is skipped,
     * both bounds are stored as null.
     */
    private static void sortRecordTime(RecordInfo recordInfo) {
        Calendar firstBeginTime = null;
        Calendar lastEndTime = null;

        for (RecordNCGSegment tempSegment : recordInfo.recordNCGSegments) {
            String beginTimeStr = tempSegment.getBeginTime();
            String endTimeStr = tempSegment.getEndTime();
            // Both strings must be present; one missing time drops the whole segment from the
            // bounds and logs an error line.
            if (TextUtils.isEmpty(beginTimeStr) || TextUtils.isEmpty(endTimeStr)) {
                CLog.e(TAG, "updateNCGRecordInfoToTimeBar():: recordSegment.getStartTime() or getEndTime() == null");
                continue;
            }
            // DateUtil.getCalendar does the string-to-time conversion, so any expected time format
            // is defined there.
            Calendar tempBeginTime = DateUtil.getCalendar(beginTimeStr);
            Calendar tempEndTime = DateUtil.getCalendar(endTimeStr);
            if (firstBeginTime == null) {
                firstBeginTime = tempBeginTime;
                lastEndTime = tempEndTime;
            }

            // The strict before/after comparisons mean ties keep the bound already held, the same
            // as in the VRM scan.
            if (tempBeginTime.before(firstBeginTime)) {
                firstBeginTime = tempBeginTime;
            }

            if (tempEndTime.after(lastEndTime)) {
                lastEndTime = tempEndTime;
            }
        }
        // Written even when nothing qualified, which clears bounds left on recordInfo from an
        // earlier call.
        recordInfo.setFirstBeginTime(firstBeginTime);
        recordInfo.setLastEndTime(lastEndTime);
    }

    /**
     * Builds one RecordNCGSegment from a NodeList expected to contain Item elements; each Item's
     * BeginTime, EndTime, RecordType and Name fill that single segment. If the list held several
     * Items, later values would overwrite earlier ones. It returns null only for a null or empty
     * list; a list with no Item still yields an empty segment.
     */
    private static RecordNCGSegment parseNCGSegment(NodeList childNodes) {
        RecordNCGSegment recordNCGSegment = null;

        // The segment is created before any Item is seen, so a non-empty list always produces an
        // object, even when no recognised child is present.
        if (childNodes != null && childNodes.getLength() > 0) {
            recordNCGSegment = new RecordNCGSegment();
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node childNode = childNodes.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element elementNode = (Element) childNode;
                    String elementName = elementNode.getNodeName();
                    // Matching on the name Item is what lets the singleNodeList wrapper work: the
                    // wrapped node is itself the Item whose children are read.
                    if ("Item".equals(elementName)) {
                        NodeList elementChildNode = elementNode.getChildNodes();
                        for (int j = 0; j < elementChildNode.getLength(); j++) {
                            Node childElementNode = elementChildNode.item(j);
                            if (childElementNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element node = (Element) childElementNode;
                                String nodeName = node.getNodeName();
                                // BeginTime and EndTime stay as strings here; sortRecordTime
                                // converts them later and skips segments where either is empty.
                                if ("BeginTime".equals(nodeName)) {
                                    String beginTime = getNodeValue(node);
                                    recordNCGSegment.setBeginTime(beginTime);
                                    CLog.d(TAG, "parseNCGSegment::BeginTime:" + beginTime);
                                } else if ("EndTime".equals(nodeName)) {
                                    String endTime = getNodeValue(node);
                                    recordNCGSegment.setEndTime(endTime);
                                    CLog.d(TAG, "parseNCGSegment::EndTime:" + endTime);
                                } else if ("RecordType".equals(nodeName)) {
                                    // RecordType uses parseStringToInt, so a missing type is
                                    // stored as -100.
                                    recordNCGSegment.setRecordType(parseStringToInt(getNodeValue(node)));
                                } else if ("Name".equals(nodeName)) {
                                    String name = getNodeValue(node);
                                    recordNCGSegment.setName(name);
                                    CLog.d(TAG, "parseNCGSegment::Name:" + name);
                                }
                            }
                        }
                    }
                }
            }
        }
        return recordNCGSegment;
    }

    /**
     * Adapts a single Node to the NodeList interface, letting a lone node be passed where a list
     * is expected.
     */
    private static NodeList singleNodeList(final Node node) {
        return new NodeList() {
            @Override
            public Node item(int index) {
                // Any index other than 0 returns null, which matches the DOM NodeList rule for
                // out-of-range indexes; getLength always reports 1.
                return index == 0 ? node : null;
            }

            @Override
            public int getLength() {
                return 1;
            }
        };
    }

    /**
     * Reads a reply whose Params may hold ControlUnitList and CameraList, and appends one
     * ControlUnitInfo per ControlUnit or Camera element to the caller's list. Status and
     * Description go to baseResult. With no baseResult there is nowhere to report a code, so it
     * returns false at once. A null response or null list sets PARSE_XML_ERROR and returns false.
     */
    public static boolean parseControlUnitInfo(String responseInfo,
                                               List<ControlUnitInfo> controlUnitInfoList,
                                               BaseResult baseResult) {
        boolean parseResult;
        // baseResult is checked first because the later guards write their error code into it.
        if (baseResult == null) {
            parseResult = false;
        } else if (responseInfo == null) {
            CLog.d(TAG, "parseControlUnitInfo()::responseInfo is null");
            baseResult.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
            parseResult = false;
        } else if (controlUnitInfoList == null) {
            CLog.e(TAG, "parseControlUnitInfo::controlUnitInfoList or baseResult is null");
            baseResult.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(responseInfo.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseControlUnitInfo::childNode length:" + childNode.getLength());

                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;

                        // Status and Description land in baseResult, not in the list entries, so
                        // per-entry result codes stay untouched.
                        if (STATUS.equals(element.getNodeName())) {
                            baseResult.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseControlUnitInfo::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            baseResult.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseControlUnitInfo::Description:" + getNodeValue(element));
                        } else if (PARAMS.equals(element.getNodeName())) {
                            NodeList paramsChildNode = element.getChildNodes();

                            for (int j = 0; j < paramsChildNode.getLength(); j++) {
                                Node paramsNode = paramsChildNode.item(j);
                                if (paramsNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element paramsElement = (Element) paramsNode;
                                    String nodeName = paramsElement.getNodeName();
                                    if ("ControlUnitList".equals(nodeName)) {
                                        // The list keeps document order: ControlUnit entries come
                                        // first only if ControlUnitList precedes CameraList in the
                                        // XML, and each entry's data type tells the two kinds
                                        // apart.
                                        parseControlUnitInfoList(paramsElement.getChildNodes(), controlUnitInfoList);
                                    } else if ("CameraList".equals(nodeName)) {
                                        parseCameraInfoList(paramsElement.getChildNodes(), controlUnitInfoList);
                                    }
                                }
                            }

                        }
                    }
                }
                // True even if neither list element was present, in which case controlUnitInfoList
                // is unchanged.
                parseResult = true;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                CLog.d(TAG, "parseNCGRecordInfo()::ParserConfigurationException:" + e.toString());
                baseResult.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            } catch (SAXException e) {
                e.printStackTrace();
                CLog.d(TAG, "parseNCGRecordInfo()::SAXException:" + e.toString());
                baseResult.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            } catch (IOException e) {
                e.printStackTrace();
                CLog.d(TAG, "parseNCGRecordInfo()::SAXException:" + e.toString());
                baseResult.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            }
        }
        return parseResult;
    }

    /**
     * Each Camera element becomes a ControlUnitInfo carrying camera fields: ID, name, type, online
     * state, capability list, collected flag, group and cascade flag. Entries are appended in
     * document order. A camera ID stays a string here, while parseControlUnitInfoList parses
     * ControlUnit IDs into ints.
     */
    private static void parseCameraInfoList(NodeList childNodes, List<ControlUnitInfo> controlUnitInfoList) {
        if (childNodes != null && childNodes.getLength() > 0) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node paramsChildNode = childNodes.item(i);
                if (paramsChildNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element paramsNode = (Element) paramsChildNode;
                    String nodeName = paramsNode.getNodeName();
                    // Non-Camera elements and whitespace text under CameraList are skipped without
                    // creating an entry.
                    if ("Camera".equals(nodeName)) {
                        ControlUnitInfo controlUnitInfo = new ControlUnitInfo();
                        NodeList paramsChildNodelist = paramsNode.getChildNodes();
                        for (int j = 0; j < paramsChildNodelist.getLength(); j++) {
                            Node paramNode = paramsChildNodelist.item(j);
                            if (paramNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element node = (Element) paramNode;
                                String name = paramNode.getNodeName();
                                // Children are matched by exact name; any unrecognised child is
                                // ignored, and a field with no matching child keeps the
                                // ControlUnitInfo default.
                                if ("ID".equals(name)) {
                                    String id = getNodeValue(node);
                                    controlUnitInfo.setId(id);
                                } else if ("Name".equals(name)) {
                                    String cameraName = getNodeValue(node);
                                    controlUnitInfo.setName(cameraName);
                                } else if ("Type".equals(name)) {
                                    String type = getNodeValue(node);
                                    controlUnitInfo.setType(parseStringToInt(type));
                                } else if ("IsOnline".equals(name)) {
                                    String isOnline = getNodeValue(node);
                                    controlUnitInfo.setIsOnline(parseStringToInt(isOnline));
                                } else if ("UserCapability".equals(name)) {
                                    String userCapability = getNodeValue(node);
                                    // UserCapability goes through parseStrToIntByComma, so "11,21"
                                    // becomes [11, 21] and an empty element stores null.
                                    controlUnitInfo.setUserCapability(parseStrToIntByComma(userCapability));
                                } else if ("CollectedFlag".equals(name)) {
                                    String collectedFlag = getNodeValue(node);
                                    controlUnitInfo.setCollectedFlag(parseStringToInt(collectedFlag));
                                } else if ("GroupID".equals(name)) {
                                    String groupID = getNodeValue(node);
                                    controlUnitInfo.setGroupId(groupID);
                                } else if ("CascadeFlag".equals(name)) {
                                    String cascadeFlag = getNodeValue(node);
                                    controlUnitInfo.setCascadeFlag(parseStringToInt(cascadeFlag));
                                }
                            }
                        }
                        // Data type 3 marks entries built from Camera elements; ControlUnit
                        // entries get 1 and the copies made by parseCollectCameraInfo get 2.
                        controlUnitInfo.setDataType(3);
                        controlUnitInfoList.add(controlUnitInfo);
                    }
                }
            }
        }
    }

    /**
     * Each ControlUnit element becomes a ControlUnitInfo with data type 1. It holds the organise
     * ID and parent ID as ints, the name, the cascade flag, and the current-online and total
     * counts. For example, ID "12" with ParentID "3" gives organise ID 12 and parent 3, and a
     * non-numeric ID gives -100.
     */
    private static void parseControlUnitInfoList(NodeList childNodes, List<ControlUnitInfo> controlUnitInfoList) {
        if (childNodes != null && childNodes.getLength() > 0) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node paramsChildNode = childNodes.item(i);
                if (paramsChildNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element paramsNode = (Element) paramsChildNode;
                    String nodeName = paramsNode.getNodeName();
                    if ("ControlUnit".equals(nodeName)) {
                        ControlUnitInfo controlUnitInfo = new ControlUnitInfo();
                        NodeList paramsChildNodelist = paramsNode.getChildNodes();
                        for (int j = 0; j < paramsChildNodelist.getLength(); j++) {
                            Node paramNode = paramsChildNodelist.item(j);
                            if (paramNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element node = (Element) paramNode;
                                String name = paramNode.getNodeName();
                                // The ID goes to setOrganizeID, not setId, so ControlUnit entries
                                // keep their identifier in a different field from Camera entries.
                                if ("ID".equals(name)) {
                                    String id = getNodeValue(node);
                                    controlUnitInfo.setOrganizeID(parseStringToInt(id));
                                } else if ("Name".equals(name)) {
                                    String organizeName = getNodeValue(node);
                                    controlUnitInfo.setOrganizeName(organizeName);
                                } else if ("ParentID".equals(name)) {
                                    // ParentID uses parseStringToInt, so an empty ParentID is
                                    // stored as -100.
                                    controlUnitInfo.setParentID(parseStringToInt(getNodeValue(node)));
                                } else if ("CascadeFlag".equals(name)) {
                                    String cascadeFlag = getNodeValue(node);
                                    controlUnitInfo.setControlUnitCascadeFlag(parseStringToInt(cascadeFlag));
                                } else if ("CurrentOnlineNum".equals(name)) {
                                    String currentOnlineNum = getNodeValue(node);
                                    controlUnitInfo.setCurrentOnlineNum(parseStringToInt(currentOnlineNum));
                                } else if ("TotalNum".equals(name)) {
                                    String totalNum = getNodeValue(node);
                                    controlUnitInfo.setTotalNum(parseStringToInt(totalNum));
                                }
                            }
                        }
                        // Data type 1 separates these organisation entries from the Camera entries
                        // (3) in the shared list.
                        controlUnitInfo.setDataType(1);
                        controlUnitInfoList.add(controlUnitInfo);
                    }
                }
            }

        }
    }

    /**
     * Reuses parseControlUnitInfo on a scratch list, then copies each non-null entry into a new
     * CollectResourceInfo with data type 2 and appends it to the caller's list. Every entry is
     * copied, whether it came from a Camera or a ControlUnit element. Empty text or a null target
     * list sets NETWORK_PARAM_ERROR on baseResult and returns false; otherwise the return value is
     * parseControlUnitInfo's.
     */
    public static boolean parseCollectCameraInfo(String responseInfo,
                                                 List<CollectResourceInfo> collectResourceInfoList,
                                                 BaseResult baseResult) {
        boolean isParseSuccess = false;
        // TextUtils.isEmpty treats null and "" alike, so both take this branch instead of reaching
        // the XML parser.
        if (TextUtils.isEmpty(responseInfo)) {
            baseResult.setResultCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
        } else if (collectResourceInfoList == null) {
            baseResult.setResultCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
        } else {
            // The scratch list means the caller's list receives only CollectResourceInfo objects,
            // and nothing is appended when parseControlUnitInfo returns false.
            List<ControlUnitInfo> controlUnitInfoList = new ArrayList<>();
            isParseSuccess = XmlParserUtil.parseControlUnitInfo(responseInfo, controlUnitInfoList, baseResult);
            if (isParseSuccess) {
                for (ControlUnitInfo controlUnitInfo : controlUnitInfoList) {
                    if (controlUnitInfo != null) {
                        CollectResourceInfo collectResourceInfo = new CollectResourceInfo();
                        // Only the camera-style fields are copied; organisation fields such as
                        // organise ID, parent ID and counts do not carry over to
                        // CollectResourceInfo.
                        collectResourceInfo.setCascadeFlag(controlUnitInfo.getCascadeFlag());
                        collectResourceInfo.setName(controlUnitInfo.getName());
                        collectResourceInfo.setId(controlUnitInfo.getId());
                        collectResourceInfo.setType(controlUnitInfo.getType());
                        // Data type 2 overrides the 1 or 3 the source entry had, so every
                        // collected item reports the same type.
                        collectResourceInfo.setDataType(2);
                        collectResourceInfo.setGroupId(controlUnitInfo.getGroupId());
                        collectResourceInfo.setCollectedFlag(controlUnitInfo.getCollectedFlag());
                        collectResourceInfo.setDesc(controlUnitInfo.getDesc());
                        collectResourceInfo.setIsOnline(controlUnitInfo.getIsOnline());
                        collectResourceInfo.setUserCapability(controlUnitInfo.getUserCapability());
                        // This is each ControlUnitInfo's own result code, which neither list
                        // parser here sets; the server Status is in baseResult.
                        collectResourceInfo.setResultCode(controlUnitInfo.getResultCode());
                        collectResourceInfoList.add(collectResourceInfo);
                    }
                }
            }
        }

        // False also results when parseControlUnitInfo fails, in which case baseResult already
        // holds its error code.
        return isParseSuccess;
    }

    /**
     * Parses a comma-separated list of integers such as "11" or "11,21".
     *
     * @param str the text to parse
     * @return the parsed integers, or null if str is null or empty
     * @throws NumberFormatException if an item is not an integer
     */
    private static ArrayList<Integer> parseStrToIntByComma(String str) throws NumberFormatException {
        if (TextUtils.isEmpty(str)) {
            CLog.e(TAG, "parseStrToIntByComma::param is null or empty.");
            return null;
        }

        // Only the ends are trimmed, so " 11,21 " works, but "11, 21" leaves " 21", which
        // Integer.parseInt rejects with NumberFormatException.
        String normalInput = str.trim();
        CLog.d(TAG, "parseStrToIntByComma::normalInput:" + normalInput);

        ArrayList<Integer> intList = new ArrayList<>();

        String[] strArr;
        String tempStr;
        int tempInteger;
        Integer tempInt;
        // A value without a comma is parsed directly, so "7" becomes [7].
        if (!normalInput.contains(",")) {
            tempInt = Integer.parseInt(normalInput);
            intList.add(tempInt);
        } else {
            // String.split drops trailing empty strings, so "11,21," gives [11, 21]. A leading or
            // doubled comma, as in ",11" or "11,,21", leaves an empty item, and that throws.
            strArr = normalInput.split(",");
            for (int i = 0; i < strArr.length; i++) {
                tempStr = strArr[i];
                CLog.d(TAG, "parseStrToIntByComma::tempStr:" + tempStr);
                tempInteger = Integer.parseInt(tempStr);
                intList.add(tempInteger);
            }
        }

        // Returns a new mutable ArrayList, which parseGetRecordPos relies on when it clears and
        // refills the list.
        return intList;
    }

    /**
     * Converts text to an int without ever throwing. Null or "" gives -100 with only a log line.
     * Text that Integer.parseInt rejects, such as " 5" with a space, "5.0", or a value above
     * 2147483647, also gives -100, with a stack trace.
     */
    private static int parseStringToInt(String str) {
        int result = ERROR_INT;

        if (TextUtils.isEmpty(str)) {
            CLog.e(TAG, "parseStringToInt::param is null or empty.");
        } else {
            try {
                // Integer.parseInt accepts a leading minus or plus sign, so "-1" is returned as -1
                // and only unparsable text falls back to the sentinel.
                result = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                CLog.e(TAG, "parseStringToInt::NumberFormatException.");
            }
        }

        return result;
    }

    /**
     * Returns the value of the element's first child, which for plain content is its text:
     * <Port>80</Port> gives "80". A null element, or an empty one such as <Port/>, gives "".
     */
    private static String getNodeValue(Element paramsElement) {
        String result = "";

        if (paramsElement == null) {
            CLog.e(TAG, "getNodeValue::param is null or empty.");
        } else {
            // Only the first child is read, so text split by a comment, as in a<!--x-->b, returns
            // just "a". If the first child is an element, the DOM returns null for its value.
            Node node = paramsElement.getFirstChild();
            if (node == null) {
                CLog.e(TAG, "getNodeValue::first child is null or empty.");
            } else {
                // The text is returned untrimmed, so a value written as newline-indented "80"
                // keeps its whitespace, and parseStringToInt then maps it to -100.
                result = node.getNodeValue();
            }
        }

        return result;
    }

    /**
     * Appends one GroupInfo per Group element found under Params/GroupList to groupInfoList, and
     * puts Status and Description into baseResult. A null response sets NETWORK_PARAM_ERROR. A
     * null list or baseResult returns false with no code written, and parse failures set
     * PARSE_XML_ERROR.
     */
    public static boolean parseGroupListInfo(String responseInfo,
                                             List<GroupInfo> groupInfoList,
                                             BaseResult baseResult) {
        boolean parseResult;
        if (responseInfo == null) {
            CLog.d(TAG, "parseGroupListInfo()::responseInfo is null");
            baseResult.setResultCode(VideoPluginConstants.NetWorkError.NETWORK_PARAM_ERROR);
            parseResult = false;
        } else if (groupInfoList == null || baseResult == null) {
            CLog.e(TAG, "parseGroupListInfo::groupInfoList or baseResult is null");
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(responseInfo.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseGroupListInfo::childNode length:" + childNode.getLength());

                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;

                        if (STATUS.equals(element.getNodeName())) {
                            baseResult.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseGroupListInfo::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            baseResult.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseGroupListInfo::Description:" + getNodeValue(element));
                        } else if (PARAMS.equals(element.getNodeName())) {
                            NodeList paramsChildNode = element.getChildNodes();

                            for (int j = 0; j < paramsChildNode.getLength(); j++) {
                                Node paramsNode = paramsChildNode.item(j);
                                if (paramsNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element paramsElement = (Element) paramsNode;
                                    String nodeName = paramsElement.getNodeName();
                                    // Only GroupList is read from Params; other siblings are
                                    // ignored, and a missing GroupList leaves the caller's list
                                    // unchanged.
                                    if ("GroupList".equals(nodeName)) {
                                        parseGroupList(paramsElement.getChildNodes(), groupInfoList);
                                    }
                                }
                            }

                        }
                    }
                }
                // True even when no Group was found; an empty groupInfoList then means the reply
                // listed none.
                parseResult = true;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                CLog.e(TAG, "parseGroupListInfo()::ParserConfigurationException:" + e.toString());
                baseResult.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            } catch (SAXException e) {
                e.printStackTrace();
                CLog.e(TAG, "parseGroupListInfo()::SAXException:" + e.toString());
                baseResult.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            } catch (IOException e) {
                e.printStackTrace();
                CLog.e(TAG, "parseGroupListInfo()::SAXException:" + e.toString());
                baseResult.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            }
        }
        return parseResult;
    }

    /**
     * Each Group element becomes a GroupInfo carrying its ID as a string and its GroupName,
     * appended in document order. A Group with neither child is still added.
     */
    private static void parseGroupList(NodeList childNodes, List<GroupInfo> groupInfoList) {
        if (childNodes != null && childNodes.getLength() > 0) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                Node paramsChildNode = childNodes.item(i);
                if (paramsChildNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element paramsNode = (Element) paramsChildNode;
                    String nodeName = paramsNode.getNodeName();
                    // Whitespace text and other element names under GroupList are skipped, so only
                    // Group elements create entries.
                    if ("Group".equals(nodeName)) {
                        GroupInfo groupInfo = new GroupInfo();
                        NodeList paramsChildNodelist = paramsNode.getChildNodes();
                        for (int j = 0; j < paramsChildNodelist.getLength(); j++) {
                            Node paramNode = paramsChildNodelist.item(j);
                            if (paramNode.getNodeType() == Node.ELEMENT_NODE) {
                                Element node = (Element) paramNode;
                                String name = paramNode.getNodeName();
                                if ("ID".equals(name)) {
                                    String id = getNodeValue(node);
                                    groupInfo.setGroupId(id);
                                } else if ("GroupName".equals(name)) {
                                    String cameraName = getNodeValue(node);
                                    groupInfo.setGroupName(cameraName);
                                }
                            }
                        }
                        // Entries are appended, so a non-empty list passed in keeps its earlier
                        // groups ahead of the new ones.
                        groupInfoList.add(groupInfo);
                    }
                }
            }
        }
    }

    /**
     * Reads only Status and Description into cameraInfo; any Params content is ignored. Null text
     * or a null cameraInfo returns false, and so do parse failures, which leave the result code as
     * it was.
     */
    public static boolean parseCancelOrCollectCameraResult(String responseInfo,
                                                           CameraInfo cameraInfo) {
        boolean parseResult;
        if (responseInfo == null) {
            CLog.d(TAG, "parseCancelOrCollectCameraResult()::responseInfo is null");
            parseResult = false;
        } else if (cameraInfo == null) {
            CLog.e(TAG, "parseCancelOrCollectCameraResult()::cameraInfo is null");
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(responseInfo.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseCancelOrCollectCameraResult::childNode length:" + childNode.getLength());

                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;

                        // The server Status in cameraInfo's result code is the only sign of
                        // whether the collect or cancel request succeeded.
                        if (STATUS.equals(element.getNodeName())) {
                            cameraInfo.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseCancelOrCollectCameraResult::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            cameraInfo.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseCancelOrCollectCameraResult::Description:" + getNodeValue(element));
                        }
                    }
                }
                // True whenever the reply parsed, including when it had no Status element at all.
                parseResult = true;
            } catch (ParserConfigurationException e) {
                // No result code is written on failure here, unlike the parsers that store
                // PARSE_XML_ERROR.
                e.printStackTrace();
                CLog.e(TAG, "parseCancelOrCollectCameraResult()::ParserConfigurationException:" + e.toString());
                parseResult = false;
            } catch (SAXException e) {
                e.printStackTrace();
                CLog.e(TAG, "parseCancelOrCollectCameraResult()::SAXException:" + e.toString());
                parseResult = false;
            } catch (IOException e) {
                e.printStackTrace();
                CLog.e(TAG, "parseCancelOrCollectCameraResult()::SAXException:" + e.toString());
                parseResult = false;
            }
        }
        return parseResult;
    }

    /**
     * Reads Status and Description into groupInfo, plus a GroupID looked for among the root's
     * direct children rather than inside Params. Empty text or a null groupInfo returns false.
     * Parse failures store PARSE_FAIL (99) as the result code and also return false.
     */
    public static boolean parseCreateGroupInfo(String response, GroupInfo groupInfo) {
        // Starts at true and is cleared only by the guards or a catch branch, so a completed walk
        // needs no explicit success assignment.
        boolean parseResult = true;
        if (TextUtils.isEmpty(response)) {
            CLog.e(TAG, "parseCreateGroupInfo()::response is null");
            parseResult = false;
        } else if (groupInfo == null) {
            CLog.e(TAG, "parseCreateGroupInfo()::groupInfo is null");
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseCreateGroupInfo::childNode length:" + childNode.getLength());
                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;

                        if (STATUS.equals(element.getNodeName())) {
                            groupInfo.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseCreateGroupInfo::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            groupInfo.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseCreateGroupInfo::Description:" + getNodeValue(element));
                        }

                        // This is a separate if, not part of the else-if chain, and it only sees
                        // root-level children; a GroupID nested under Params is not read.
                        if ("GroupID".equals(element.getNodeName())) {
                            groupInfo.setGroupId(getNodeValue(element));
                            CLog.d(TAG, "parseCreateGroupInfo::GroupID:" + getNodeValue(element));
                        }
                    }
                }
            } catch (ParserConfigurationException e) {
                // Parsing fails before the walk, so PARSE_FAIL is the only result code set on this
                // call.
                groupInfo.setResultCode(PARSE_FAIL);
                e.printStackTrace();
                parseResult = false;
            } catch (SAXException e) {
                groupInfo.setResultCode(PARSE_FAIL);
                e.printStackTrace();
                parseResult = false;
            } catch (IOException e) {
                groupInfo.setResultCode(PARSE_FAIL);
                e.printStackTrace();
                parseResult = false;
            }
        }
        return parseResult;
    }

    /**
     * Same shape as parseCreateGroupInfo without the GroupID lookup: only Status and Description
     * reach groupInfo. Parse failures store PARSE_FAIL.
     */
    public static boolean parseUpdateGroupNameInfo(String response, GroupInfo groupInfo) {
        // Defaults to true and becomes false only in the guards or a catch branch.
        boolean parseResult = true;
        if (TextUtils.isEmpty(response)) {
            CLog.e(TAG, "parseUpdateGroupNameInfo()::response is null");
            parseResult = false;
        } else if (groupInfo == null) {
            CLog.e(TAG, "parseUpdateGroupNameInfo()::groupInfo is null");
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseUpdateGroupNameInfo::childNode length:" + childNode.getLength());
                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;

                        if (STATUS.equals(element.getNodeName())) {
                            groupInfo.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseUpdateGroupNameInfo::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            groupInfo.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseUpdateGroupNameInfo::Description:" + getNodeValue(element));
                        }
                    }
                }
            } catch (ParserConfigurationException e) {
                // PARSE_FAIL (99) marks a local parse failure, distinct from any Status code the
                // server sends.
                groupInfo.setResultCode(PARSE_FAIL);
                e.printStackTrace();
                parseResult = false;
            } catch (SAXException e) {
                groupInfo.setResultCode(PARSE_FAIL);
                e.printStackTrace();
                parseResult = false;
            } catch (IOException e) {
                groupInfo.setResultCode(PARSE_FAIL);
                e.printStackTrace();
                parseResult = false;
            }
        }
        return parseResult;
    }

    /**
     * Reads Status and Description into groupInfo for a delete reply. This method checks groupInfo
     * before the response text, and parse failures store PARSE_FAIL.
     */
    public static boolean parseDeleteGroupsInfo(String response, GroupInfo groupInfo) {
        boolean parseResult = true;
        // With a null groupInfo, the method returns false before looking at the response, so
        // nothing is logged about the text.
        if (groupInfo == null) {
            CLog.e(TAG, "parseDeleteGroupsInfo()::groupInfo is null");
            parseResult = false;
        } else if (TextUtils.isEmpty(response)) {
            CLog.e(TAG, "parseDeleteGroupsInfo()::response is null");
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseDeleteGroupsInfo::childNode length:" + childNode.getLength());

                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;
                        if (STATUS.equals(element.getNodeName())) {
                            groupInfo.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseDeleteGroupsInfo::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            groupInfo.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseDeleteGroupsInfo::Description:" + getNodeValue(element));
                        }
                    }
                }
            } catch (ParserConfigurationException e) {
                // Like the other group parsers, this branch records PARSE_FAIL rather than
                // PARSE_XML_ERROR.
                groupInfo.setResultCode(PARSE_FAIL);
                e.printStackTrace();
                parseResult = false;
            } catch (SAXException e) {
                groupInfo.setResultCode(PARSE_FAIL);
                e.printStackTrace();
                parseResult = false;
            } catch (IOException e) {
                groupInfo.setResultCode(PARSE_FAIL);
                e.printStackTrace();
                parseResult = false;
            }
        }
        return parseResult;
    }

    /**
     * Reads Status and Description into cameraInfo. Once Params is seen, it stores the RecordPos
     * list of the first Camera element in the document as the record save type. For example, "1,2"
     * is stored as [1, 2], and any list containing a value from 51 to 56 is replaced by [0]. When
     * Params exists but no Camera does, it returns false at once and skips any later root
     * children.
     */
    public static boolean parseGetRecordPos(String responseInfo, CameraInfo cameraInfo) {
        boolean parseResult;
        // cameraInfo is checked first; a null cameraInfo returns false whatever the response
        // holds.
        if (cameraInfo == null) {
            CLog.e(TAG, "parseDeleteGroupsInfo()::groupInfo is null");
            parseResult = false;
        } else if (TextUtils.isEmpty(responseInfo)) {
            CLog.e(TAG, "parseDeleteGroupsInfo()::response is null");
            parseResult = false;
        } else {
            try {
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputStream inputStream = new ByteArrayInputStream(responseInfo.getBytes("UTF-8"));
                Document document = builder.parse(inputStream);
                Element ele = document.getDocumentElement();
                NodeList childNode = ele.getChildNodes();
                CLog.d(TAG, "parseControlUnitInfo::childNode length:" + childNode.getLength());

                for (int i = 0; i < childNode.getLength(); i++) {
                    Node node = childNode.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;
                        if (STATUS.equals(element.getNodeName())) {
                            cameraInfo.setResultCode(parseStringToInt(getNodeValue(element)));
                            CLog.d(TAG, "parseControlUnitInfo::Status:" + getNodeValue(element));
                        } else if (DESCRIPTION.equals(element.getNodeName())) {
                            cameraInfo.setDesc(getNodeValue(element));
                            CLog.d(TAG, "parseControlUnitInfo::Description:" + getNodeValue(element));
                        } else if (PARAMS.equals(element.getNodeName())) {
                            // The search starts from the root, not from Params, so a Camera
                            // anywhere in the document counts, and only the first in document
                            // order is read.
                            NodeList elementsByTagName = ele.getElementsByTagName("Camera");
                            // An early return inside the walk: Status or Description read earlier
                            // stay set, but any root children after Params are never visited.
                            if (elementsByTagName.getLength() <= 0) {
                                return false;
                            }
                            // The same variable is reused to hold the first Camera's children,
                            // which are scanned for RecordPos.
                            elementsByTagName = elementsByTagName.item(0).getChildNodes();
                            int size = elementsByTagName.getLength();
                            Node cameraChildNode;
                            Element elementNode;
                            for (int j = 0; j < size; j++) {
                                cameraChildNode = elementsByTagName.item(j);
                                if (cameraChildNode.getNodeType() == Node.ELEMENT_NODE) {
                                    elementNode = (Element) cameraChildNode;
                                    if ("RecordPos".equals(elementNode.getNodeName())) {
                                        String recordPosStr = getNodeValue(elementNode);
                                        // An empty RecordPos leaves the record save type as it
                                        // was, instead of storing null or an empty list.
                                        if (!TextUtils.isEmpty(recordPosStr)) {
                                            ArrayList<Integer> integerList = parseStrToIntByComma(recordPosStr);
                                            if (integerList != null) {
                                                // Any of these storage positions is reported as 0
                                                if (integerList.contains(51)
                                                        || integerList.contains(52)
                                                        || integerList.contains(53)
                                                        || integerList.contains(54)
                                                        || integerList.contains(55)
                                                        || integerList.contains(56)) {
                                                    // For example, "3,52" becomes [0]: the list is
                                                    // cleared and refilled in place, which works because
                                                    // parseStrToIntByComma returns a mutable ArrayList.
                                                    integerList.clear();
                                                    integerList.add(0);
                                                }

                                            }

                                            // The list object itself is handed to cameraInfo, so
                                            // later changes to it through cameraInfo are changes
                                            // to this list.
                                            cameraInfo.setRecordSaveType(integerList);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached after a full walk; a true result still needs the caller to check
                // cameraInfo's result code for the server's Status.
                parseResult = true;
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                CLog.d(TAG, "parseNCGRecordInfo()::ParserConfigurationException:" + e.toString());
                cameraInfo.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            } catch (SAXException e) {
                e.printStackTrace();
                CLog.d(TAG, "parseNCGRecordInfo()::SAXException:" + e.toString());
                cameraInfo.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            } catch (IOException e) {
                e.printStackTrace();
                CLog.d(TAG, "parseNCGRecordInfo()::SAXException:" + e.toString());
                cameraInfo.setResultCode(VideoPluginConstants.NetWorkError.PARSE_XML_ERROR);
                parseResult = false;
            }
        }
        return parseResult;
    }
}

/*
 * Turns the platform's XML answers into the message module's beans, and also turns one JSON push
 * message into a bean. Each public XML parser first calls parseParams, which parses the whole text
 * with a DOM builder, writes Status and Description into the caller's result info and returns the
 * Params element. The parser then reads named children of Params through child, children and text,
 * and converts numbers with toInt and toLong. Missing elements read as empty text and missing
 * numbers as 0, so a sparse answer still yields a bean. Message lists and single message details
 * share fillMsgInfo, and toMsgDetail adds the camera, picture and trigger fields.
 */
package com.ixvivel.message.utils;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvivel.message.base.BaseResultInfo;
import com.ixvivel.message.base.ServerInfo;
import com.ixvivel.message.detail.model.bean.CameraDetailInfo;
import com.ixvivel.message.detail.model.bean.KmsInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageDetailInfo;
import com.ixvivel.message.msglist.amlist.model.bean.MessageInfo;
import com.ixvivel.message.msglist.amlist.model.bean.Trigger;
import com.ixvivel.message.msglist.amlist.model.bean.UnreadCountInfo;
import com.kilo.ecs.CLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses the platform's XML answers: MSP answers are Body{Status, Description, Params}, MAG answers
 * MagMessage{..., Status, Description, Params}. Status goes to the result info's result code (101
 * when the text is no XML); the lists returned are mutable, and null when the text is no XML.
 */
public class XMLParserUtil {

    private static final String TAG = "XMLParserUtil";
    /**
     * Result code set when the text is empty or fails to parse; it differs from the 0 that a
     * missing Status gives.
     */
    private static final int PARSE_FAIL = 101;

    /**
     * The login answer the host stored: session, token check and the MAG servers.
     */
    public static boolean parseServerInfo(String xmlStr, ServerInfo serverInfo) {
        // A false return means the text was empty or not XML; serverInfo then holds result code
        // 101 and none of its other fields are touched.
        Element params = parseParams(xmlStr, serverInfo);
        if (params == null) {
            return false;
        }
        serverInfo.setSessionID(text(params, "SessionID"));
        // Numeric fields that are missing or not integers become 0; for example, an absent
        // IsTokenVerify sets 0.
        serverInfo.setUserAuthority(toInt(text(params, "UserAuthority")));
        serverInfo.setIsInternet(toInt(text(params, "IsInternet")));
        serverInfo.setAppNetID(toInt(text(params, "AppNetID")));
        serverInfo.setIsTokenVerify(toInt(text(params, "IsTokenVerify")));
        // Without a MAGServer element, the MAG addresses and ports keep whatever values serverInfo
        // already had.
        Element mag = child(params, "MAGServer");
        if (mag != null) {
            serverInfo.setMagStreamAddr(text(mag, "MAGStreamSerAddr"));
            serverInfo.setMagStreamPort(toInt(text(mag, "MAGStreamSerPort")));
            serverInfo.setMagFileAddr(text(mag, "MAGFileSerAddr"));
            serverInfo.setMagFilePort(toInt(text(mag, "MAGFileSerPort")));
            serverInfo.setMagHttpAddr(text(mag, "MAGHttpSerAddr"));
            serverInfo.setMagHttpPort(toInt(text(mag, "MAGHttpSerPort")));
            serverInfo.setMagTalkAddr(text(mag, "MAGTalkAddr"));
            serverInfo.setMagTalkPort(toInt(text(mag, "MAGTalkPort")));
        }
        return true;
    }

    /**
     * Params{MsgList{Msg*}}: the messages of a list, history or search answer.
     */
    public static List<MessageInfo> parseMsgList(String xmlStr, BaseResultInfo resultInfo) {
        Element params = parseParams(xmlStr, resultInfo);
        if (params == null) {
            return null;
        }
        List<MessageInfo> list = new ArrayList<>();
        // A missing MsgList gives an empty list, not null, because child returns null and children
        // of null is empty. Only direct Msg children are taken, in document order.
        for (Element msg : children(child(params, "MsgList"), "Msg")) {
            MessageInfo messageInfo = new MessageInfo();
            fillMsgInfo(msg, messageInfo);
            list.add(messageInfo);
        }
        return list;
    }

    /**
     * Returns true whenever the answer parsed; whether the delete itself succeeded is left to the
     * result code that parseParams wrote.
     */
    public static boolean parseDeleteResult(String xmlStr, BaseResultInfo resultInfo) {
        return parseParams(xmlStr, resultInfo) != null;
    }

    /**
     * Params{TotalCount, SmCount, PmCount, TmCount, AmCount}; null when the text is no XML.
     */
    public static UnreadCountInfo parseUnreadMsgCountInfo(String xmlStr) {
        // Created before parsing because parseParams needs a result info to write Status and
        // Description into.
        UnreadCountInfo info = new UnreadCountInfo();
        Element params = parseParams(xmlStr, info);
        if (params == null) {
            return null;
        }
        info.setTotalCount(toInt(text(params, "TotalCount")));
        info.setSmCount(toInt(text(params, "SmCount")));
        info.setPmCount(toInt(text(params, "PmCount")));
        info.setTmCount(toInt(text(params, "TmCount")));
        info.setAmCount(toInt(text(params, "AmCount")));
        return info;
    }

    /**
     * Params{MsgList{Msg*}} where each Msg carries its detail.
     */
    public static List<MessageDetailInfo> parseMsgDetailList(String xmlStr, BaseResultInfo resultInfo) {
        Element params = parseParams(xmlStr, resultInfo);
        if (params == null) {
            return null;
        }
        List<MessageDetailInfo> list = new ArrayList<>();
        for (Element msg : children(child(params, "MsgList"), "Msg")) {
            list.add(toMsgDetail(msg));
        }
        return list;
    }

    /**
     * Params{Msg}: one message with its detail; null when there is none.
     */
    public static MessageDetailInfo parseMsgDetail(String xmlStr, BaseResultInfo resultInfo) {
        Element params = parseParams(xmlStr, resultInfo);
        // Null both when the text is not XML and when Params has no Msg; if there are several Msg
        // elements, only the first is read.
        Element msg = params == null ? null : child(params, "Msg");
        return msg == null ? null : toMsgDetail(msg);
    }

    /**
     * MagMessage{..., Params{KmsToken}}.
     */
    public static KmsInfo parseKmsInfo(String xmlStr, BaseResultInfo resultInfo) {
        Element params = parseParams(xmlStr, resultInfo);
        if (params == null) {
            return null;
        }
        KmsInfo kmsInfo = new KmsInfo();
        kmsInfo.setKmsToken(text(params, "KmsToken"));
        return kmsInfo;
    }

    /**
     * Params{ID, Name, Type, IsOnline, UserCapability ("1,2,4"), CollectedFlag, GroupID,
     * CascadeFlag}.
     */
    public static CameraDetailInfo parseCameraDetail(String xmlStr, BaseResultInfo resultInfo) {
        Element params = parseParams(xmlStr, resultInfo);
        if (params == null) {
            return null;
        }
        CameraDetailInfo info = new CameraDetailInfo();
        info.setId(text(params, "ID"));
        info.setName(text(params, "Name"));
        info.setType(toInt(text(params, "Type")));
        info.setIsOnline(toInt(text(params, "IsOnline")));
        List<Integer> capabilities = new ArrayList<>();
        // Splits on commas and skips blank parts: "1,2,4" gives [1,2,4], "1, ,4" gives [1,4], and
        // a missing element reads as "" and so gives an empty list. A non-numeric part such as "x"
        // is kept as 0.
        for (String capability : text(params, "UserCapability").split(",")) {
            if (!TextUtils.isEmpty(capability.trim())) {
                capabilities.add(toInt(capability.trim()));
            }
        }
        info.setUserCapability(capabilities);
        info.setCollectedFlag(toInt(text(params, "CollectedFlag")));
        info.setGroupId(text(params, "GroupID"));
        info.setCascadeFlag(toInt(text(params, "CascadeFlag")));
        return info;
    }

    /**
     * The host's pushed message {MsgId, type, typeDes, title, createTime (ms)}; null when it is no
     * such JSON.
     */
    public static MessageInfo parsePushMsgByGson(String jsonStr) {
        try {
            // A text that is not JSON, or a root that is not an object, raises a runtime
            // exception, which the catch below turns into null.
            JsonObject json = JsonParser.parseString(jsonStr).getAsJsonObject();
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setMsgId(json.has("MsgId") ? json.get("MsgId").getAsString() : null);
            messageInfo.setMsgType(json.has("type") ? json.get("type").getAsString() : null);
            messageInfo.setMsgDescribe(json.has("typeDes") ? json.get("typeDes").getAsString() : null);
            messageInfo.setMsgTitle(json.has("title") ? json.get("title").getAsString() : null);
            // Each key is optional: an absent key leaves its field null, or leaves createTime at
            // 0. getAsString also accepts a JSON number, so "createTime": 1500 and "createTime":
            // "1500" both give 1500.
            messageInfo.setCreateTime(json.has("createTime") ? Long.parseLong(json.get("createTime").getAsString()) : 0);
            return messageInfo;
        } catch (RuntimeException e) {
            CLog.e(TAG, "parsePushMsgByGson()::" + e);
            return null;
        }
    }

    /**
     * Shared by list and detail parsing; CreateTime is read as a long and Checked as an int, each
     * 0 when missing or not a number.
     */
    private static void fillMsgInfo(Element msg, MessageInfo messageInfo) {
        messageInfo.setMsgId(text(msg, "MsgId"));
        messageInfo.setMsgType(text(msg, "MsgType"));
        messageInfo.setMsgDescribe(text(msg, "MsgDescribe"));
        messageInfo.setMsgTitle(text(msg, "MsgTitle"));
        messageInfo.setMsgContent(text(msg, "MsgContent"));
        messageInfo.setCreateTime(toLong(text(msg, "CreateTime")));
        messageInfo.setChecked(toInt(text(msg, "Checked")));
    }

    /**
     * The detail is filled through fillMsgInfo, so its common message fields are read exactly as
     * in lists.
     */
    private static MessageDetailInfo toMsgDetail(Element msg) {
        MessageDetailInfo detail = new MessageDetailInfo();
        fillMsgInfo(msg, detail);
        detail.setCameraID(text(msg, "CameraID"));
        detail.setPictureUrl(text(msg, "PictureUrl"));
        Element event = child(msg, "EventInfo");
        // Without EventInfo, no event info is set at all; with EventInfo but no TriggerList, an
        // empty trigger list is set.
        if (event != null) {
            List<Trigger> triggers = new ArrayList<>();
            for (Element t : children(child(event, "TriggerList"), "Trigger")) {
                Trigger trigger = new Trigger();
                trigger.setIndex(text(t, "Index"));
                trigger.setPictureUrl(text(t, "PictureUrl"));
                trigger.setType(toInt(text(t, "Type")));
                triggers.add(trigger);
            }
            MessageDetailInfo.EventInfo eventInfo = new MessageDetailInfo.EventInfo();
            eventInfo.setTriggerList(triggers);
            detail.setEventInfo(eventInfo);
        }
        return detail;
    }

    /**
     * Reads Status and Description into resultInfo and returns Params (an empty one when absent);
     * null, with result code 101, when the text is no XML.
     */
    private static Element parseParams(String xmlStr, BaseResultInfo resultInfo) {
        // Null or empty text gets code 101 without any parse attempt.
        if (TextUtils.isEmpty(xmlStr)) {
            resultInfo.setResultCode(PARSE_FAIL);
            return null;
        }
        try {
            // The text is encoded as UTF-8 bytes before parsing; a malformed document throws, and
            // the catch below handles it.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xmlStr.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            // A missing or non-numeric Status becomes result code 0, and a missing Description
            // becomes "".
            resultInfo.setResultCode(toInt(text(root, "Status")));
            resultInfo.setDescribe(text(root, "Description"));
            Element params = child(root, "Params");
            // When the answer has no Params, an empty Params created in the same document is
            // returned. Callers still get a non-null element, and every field they read from it
            // comes out as "" or 0.
            return params != null ? params : root.getOwnerDocument().createElement("Params");
        } catch (Exception e) {
            CLog.e(TAG, "parseParams()::" + e);
            resultInfo.setResultCode(PARSE_FAIL);
            return null;
        }
    }

    private static Element child(Element parent, String name) {
        // Returns the first direct child with that name, or null; also null for a null parent.
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Looks only at direct children, so a Status nested inside Params is never taken for the
     * root's Status. Text, comment and other non-element nodes are skipped, and a null parent
     * yields an empty list.
     */
    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        if (parent != null) {
            NodeList nodes = parent.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
                    found.add((Element) node);
                }
            }
        }
        return found;
    }

    /**
     * The text of the named child, "" when absent.
     */
    private static String text(Element parent, String name) {
        Element element = child(parent, name);
        // getTextContent joins all the text beneath the element and trim drops surrounding
        // whitespace, so <Status> 0 </Status> reads as "0".
        return element == null ? "" : element.getTextContent().trim();
    }

    /**
     * Empty text, non-digits and values beyond int range, such as "3000000000", all give 0.
     */
    private static int toInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Works like toInt but for long, so a CreateTime too large for an int still parses.
     */
    private static long toLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

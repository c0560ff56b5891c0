/*
 * Stand-in platform server (not part of the product): the message calls of the message plug-in,
 * answered from data.json "alarmMessages" (AM), "pmMessages" (PM) and "messagePictures":
 *   /mobile/getMsgList, getMsgHistoryList, searchMsg (type, day range yyyyMMdd, keyWord, paging),
 *   getMsgDetailList, getMsgDetailHistoryList, getMsgDetail, deleteMsg, checkMsg ("a,b" ids),
 *   getUnreadMsgCount (XML <Body>; 206 for an unknown session, 201 for an empty page);
 *   /mag/getKmsInfo (MagMessage, Command 14: a new KMS token);
 *   /kms/services/rest/dataInfoService/downloadFile?id=&token= and /mag/download?ftpPath=: the
 *   pictures, small JPEGs drawn in the colour data.json gives them.
 * Element names follow the app's bean setters (MsgId, MsgType, MsgDescribe, MsgTitle, MsgContent,
 * CreateTime in ms, Checked 1 = read, CameraID, PictureUrl, EventInfo/TriggerList/Trigger{Index,
 * Type, PictureUrl}; TotalCount, AmCount, PmCount, SmCount, TmCount; KmsToken). Deletes and read
 * marks change this server's copy of the data.
 */
package standin.server;

import static standin.server.MspHandler.el;
import static standin.server.MspHandler.reply;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import standin.server.PlatformServer.Reply;
import standin.server.PlatformServer.Request;

public final class MessageHandler implements PlatformServer.Handler {

    /** Routes the paths this handler answers to one instance of it. */
    public static void register(PlatformServer server) {
        MessageHandler handler = new MessageHandler();
        for (String prefix : new String[]{"/mobile/getMsg", "/mobile/searchMsg", "/mobile/deleteMsg",
                "/mobile/checkMsg", "/mobile/getUnreadMsgCount", "/mag/getKmsInfo", "/kms/", "/mag/download"}) {
            server.route(prefix, handler);
        }
    }

    private final Set<String> kmsTokens = ConcurrentHashMap.newKeySet();

    @Override
    public Reply handle(Request r) throws Exception {
        if (r.path.equals("/mag/getKmsInfo")) {
            return kmsInfo(r);
        }
        if (r.path.equals("/kms/services/rest/dataInfoService/downloadFile")) {
            return kmsTokens.contains(r.param("token")) ? picture(r, r.param("id"))
                    : Reply.text(401, "text/plain", "token " + r.param("token") + " is not valid");
        }
        if (r.path.equals("/mag/download")) {
            return picture(r, r.param("ftpPath"));
        }
        if (MspHandler.session(r) == null) {
            return MspHandler.noSession(r);
        }
        synchronized (r.data()) {
            switch (r.path.substring("/mobile/".length())) {
                case "getMsgList":
                    return list(all(r, null), 0, number(r, "number"), false);
                case "getMsgHistoryList":
                    return list(older(r), 0, number(r, "number"), false);
                case "searchMsg":
                    return list(search(r), number(r, "curPage"), number(r, "numPerPage"), false);
                case "getMsgDetailList":
                    return list(all(r, r.param("type")), 0, number(r, "number"), true);
                case "getMsgDetailHistoryList":
                    return list(older(r), 0, number(r, "number"), true);
                case "getMsgDetail":
                    JsonObject m = find(r, r.param("msgID"));
                    return m == null ? reply(205, "no message " + r.param("msgID"), "")
                            : reply(200, "success", msg(m, true));
                case "deleteMsg":
                    return changeMsgs(r, true);
                case "checkMsg":
                    return changeMsgs(r, false);
                case "getUnreadMsgCount":
                    int am = unread(r, "alarmMessages"), pm = unread(r, "pmMessages");
                    return reply(200, "success", el("TotalCount", am + pm) + el("SmCount", 0) + el("PmCount", pm)
                            + el("TmCount", 0) + el("AmCount", am));
                default:
                    return Reply.text(404, "text/plain", "no handler for " + r.path);
            }
        }
    }

    private static String key(String type) {
        return "PM".equals(type) ? "pmMessages" : "alarmMessages";
    }

    private static long time(JsonObject m) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(m.get("time").getAsString()).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The messages of the type (both when null), newest first, each with its "type". */
    private static List<JsonObject> all(Request r, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (String t : type == null ? new String[]{"AM", "PM"} : new String[]{type}) {
            for (JsonElement e : r.data().array(key(t))) {
                JsonObject m = e.getAsJsonObject();
                m.addProperty("type", t);
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong(MessageHandler::time).reversed());
        return list;
    }

    /** The messages of "type" older than the message "msgID" (none when it is unknown). */
    private static List<JsonObject> older(Request r) {
        JsonObject from = find(r, r.param("msgID"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : all(r, r.param("type"))) {
            if (from != null && time(m) < time(from)) {
                list.add(m);
            }
        }
        return list;
    }

    /** The messages of "type" within startTime..endTime (days, yyyyMMdd) holding "keyWord". */
    private static List<JsonObject> search(Request r) {
        String start = r.param("startTime"), end = r.param("endTime"), word = r.param("keyWord");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : all(r, r.param("type"))) {
            String day = m.get("time").getAsString().substring(0, 10).replace("-", "");
            String text = (m.get("title").getAsString() + " " + m.get("content").getAsString() + " "
                    + (m.has("describe") ? m.get("describe").getAsString() : "")).toLowerCase(Locale.ROOT);
            if ((start == null || start.isEmpty() || day.compareTo(start) >= 0)
                    && (end == null || end.isEmpty() || day.compareTo(end) <= 0)
                    && (word == null || text.contains(word.toLowerCase(Locale.ROOT)))) {
                list.add(m);
            }
        }
        return list;
    }

    private static Reply list(List<JsonObject> messages, int page, int size, boolean detail) {
        if (size <= 0 || page < 0) {
            return reply(205, "number and page must be positive", "");
        }
        StringBuilder xml = new StringBuilder("<MsgList>");
        for (int i = page * size; i < Math.min(messages.size(), (page + 1) * size); i++) {
            xml.append(msg(messages.get(i), detail));
        }
        return xml.length() == "<MsgList>".length() ? reply(201, "no data", "<MsgList></MsgList>")
                : reply(200, "success", xml.append("</MsgList>").toString());
    }

    private static String msg(JsonObject m, boolean detail) {
        String type = m.get("type").getAsString();
        StringBuilder xml = new StringBuilder("<Msg>").append(el("MsgId", m.get("id").getAsString()))
                .append(el("MsgType", type))
                .append(el("MsgDescribe", m.has("describe") ? m.get("describe").getAsString() : type))
                .append(el("MsgTitle", m.get("title").getAsString()))
                .append(el("CreateTime", time(m))).append(el("Checked", m.get("read").getAsBoolean() ? 1 : 0));
        if (detail) {
            xml.append(el("MsgContent", m.get("content").getAsString()))
                    .append(el("CameraID", m.has("cameraID") ? m.get("cameraID").getAsString() : ""))
                    .append(el("PictureUrl", m.has("pictures") ? m.get("pictures").getAsString() : ""));
            if (m.has("triggers")) {
                xml.append("<EventInfo><TriggerList>");
                for (JsonElement e : m.getAsJsonArray("triggers")) {
                    JsonObject t = e.getAsJsonObject();
                    xml.append("<Trigger>").append(el("Index", t.get("index").getAsString()))
                            .append(el("Type", t.get("type").getAsInt()))
                            .append(el("PictureUrl", t.get("pictures").getAsString())).append("</Trigger>");
                }
                xml.append("</TriggerList></EventInfo>");
            }
        }
        return xml.append("</Msg>").toString();
    }

    private static JsonObject find(Request r, String id) {
        for (JsonObject m : all(r, null)) {
            if (m.get("id").getAsString().equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** Deletes or marks read the messages "msgID" ("a,b"); 205 when none of them exists. */
    private static Reply changeMsgs(Request r, boolean delete) {
        List<String> ids = Arrays.asList(String.valueOf(r.param("msgID")).split(","));
        int changed = 0;
        for (String key : new String[]{"alarmMessages", "pmMessages"}) {
            for (Iterator<JsonElement> it = r.data().array(key).iterator(); it.hasNext(); ) {
                JsonObject m = it.next().getAsJsonObject();
                if (ids.contains(m.get("id").getAsString())) {
                    changed++;
                    if (delete) {
                        it.remove();
                    } else {
                        m.addProperty("read", true);
                    }
                }
            }
        }
        return changed == 0 ? reply(205, "no message " + r.param("msgID"), "") : reply(200, "success", "");
    }

    private static int unread(Request r, String key) {
        int n = 0;
        for (JsonElement e : r.data().array(key)) {
            n += e.getAsJsonObject().get("read").getAsBoolean() ? 0 : 1;
        }
        return n;
    }

    private static int number(Request r, String name) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Reply kmsInfo(Request r) {
        String body = r.bodyText();
        if (!body.contains("<Command>14</Command>")) {
            return Reply.text(200, "text/xml", mag(205, "command is not 14", ""));
        }
        String token = PlatformData.newId();
        kmsTokens.add(token);
        return Reply.text(200, "text/xml", mag(200, "success", el("KmsToken", token)));
    }

    private static String mag(int status, String description, String params) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MagMessage>" + el("Version", "0.1") + el("Sequence", 1)
                + el("CommandType", 1) + el("Command", 14) + el("Status", status) + el("Description", description)
                + "<Params>" + params + "</Params></MagMessage>";
    }

    /** The picture named id as a 320x240 JPEG of its colour; 404 when unknown. */
    private static Reply picture(Request r, String id) throws Exception {
        JsonObject pictures = r.data().root().getAsJsonObject("messagePictures");
        if (id == null || !pictures.has(id)) {
            return Reply.text(404, "text/plain", "no picture " + id);
        }
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(pictures.get(id).getAsString(), 16)));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return new Reply(200, "image/jpeg", out.toByteArray());
    }
}

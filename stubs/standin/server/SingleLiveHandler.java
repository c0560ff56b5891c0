/*
 * Stand-in platform server (not part of the product): the calls of the single live view
 * (com.ixvivel.singlelive) that MspHandler does not answer. MSP form POSTs answered in XML:
 * /mobile/getCameraInfo (a camera of data.json "cameras"), /mobile/getPlayToken (a new token).
 * MAG XML POSTs /mag/ptz and /mag/ncgPtz (MagMessage/Params/PTZControl): a direction command
 * (21-28) with IAction 0 turns the camera by ISpeed steps (its "pan"/"tilt" in memory).
 * Play tokens and the index codes of online cameras (and their devices) are recorded as issued.
 */
package standin.server;

import static standin.server.MspHandler.el;
import static standin.server.MspHandler.noSession;
import static standin.server.MspHandler.reply;
import static standin.server.MspHandler.session;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.server.PlatformServer.Reply;
import standin.server.PlatformServer.Request;

public final class SingleLiveHandler implements PlatformServer.Handler {

    /** Routes the paths this handler answers. */
    public static void routes(PlatformServer s) {
        SingleLiveHandler h = new SingleLiveHandler();
        for (String path : new String[]{"/mobile/getCameraInfo", "/mobile/getPlayToken", "/mag/ptz", "/mag/ncgPtz"}) {
            s.route(path, h);
        }
    }

    @Override
    public Reply handle(Request r) throws Exception {
        switch (r.path) {
            case "/mobile/getCameraInfo":
                return cameraInfo(r);
            case "/mobile/getPlayToken":
                return session(r) == null ? noSession(r)
                        : reply(200, "success", el("Token", PlatformServer.issue(PlatformData.newId())));
            case "/mag/ptz":
            case "/mag/ncgPtz":
                return ptz(r);
            default:
                return Reply.text(404, "text/plain", "no handler for " + r.path);
        }
    }

    /** The camera with this index code in data.json "cameras", or null. */
    static JsonObject camera(PlatformData data, String id) {
        for (JsonElement e : data.array("cameras")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Reply cameraInfo(Request r) {
        if (session(r) == null) {
            return noSession(r);
        }
        JsonObject c = camera(r.data(), r.param("cameraID"));
        if (c == null) {
            return reply(223, "camera " + r.param("cameraID") + " does not exist", "");
        }
        boolean online = c.get("online").getAsInt() == 1;
        if (online) {
            PlatformServer.issue(c.get("id").getAsString());
            PlatformServer.issue(c.get("deviceId").getAsString());
        }
        StringBuilder capability = new StringBuilder();
        for (JsonElement e : c.getAsJsonArray("userCapability")) {
            capability.append(capability.length() == 0 ? "" : ",").append(e.getAsInt());
        }
        return reply(200, "success", el("ID", c.get("id").getAsString()) + el("Name", c.get("name").getAsString())
                + el("DeviceID", c.get("deviceId").getAsString()) + el("DeviceNetID", c.get("deviceNetId").getAsInt())
                + el("ChannelNo", c.get("channelNo").getAsInt()) + el("Type", c.get("type").getAsString())
                + el("IsOnline", online ? 1 : 0) + el("UserCapability", capability)
                + el("CollectedFlag", 0) + el("GroupID", "") + el("CascadeFlag", c.get("cascadeFlag").getAsInt())
                + el("Longitude", c.get("longitude").getAsString()) + el("Latitude", c.get("latitude").getAsString()));
    }

    /** One PTZ command; the answer is a MagMessage with Command 2 (+ the request's) and Status. */
    private static Reply ptz(Request r) throws Exception {
        Element ptz = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(r.body)).getElementsByTagName("PTZControl").item(0);
        JsonObject c = ptz == null ? null : camera(r.data(), text(ptz, "SzCamIndexCode"));
        boolean cascade = r.path.equals("/mag/ncgPtz");
        int status;
        if (c == null || c.get("cascadeFlag").getAsInt() != (cascade ? 1 : 0)) {
            status = 215; // channel does not exist
        } else if (!cascade && text(ptz, "SessionId").isEmpty()) {
            status = 201; // parameter invalid
        } else if (c.get("online").getAsInt() != 1 || !c.getAsJsonArray("userCapability").contains(new JsonPrimitive(4))) {
            status = 216; // device cannot be reached / has no PTZ
        } else {
            status = 200;
            int cmd = Integer.parseInt(text(ptz, "IPtzCommand"));
            if ("0".equals(text(ptz, "IAction")) && cmd >= 21 && cmd <= 28) {
                int speed = text(ptz, "ISpeed").isEmpty() ? 1 : Integer.parseInt(text(ptz, "ISpeed"));
                int[] dx = {0, 0, -1, 1, -1, 1, -1, 1};
                int[] dy = {1, -1, 0, 0, 1, 1, -1, -1};
                synchronized (c) {
                    c.addProperty("pan", (c.has("pan") ? c.get("pan").getAsInt() : 0) + dx[cmd - 21] * speed);
                    c.addProperty("tilt", (c.has("tilt") ? c.get("tilt").getAsInt() : 0) + dy[cmd - 21] * speed);
                }
            }
        }
        return Reply.text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MagMessage>" + el("Version", "0.1")
                + el("Sequence", "1") + el("CommandType", "1") + el("Command", cascade ? "17" : "1")
                + el("Status", status) + "</MagMessage>");
    }

    private static String text(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }
}

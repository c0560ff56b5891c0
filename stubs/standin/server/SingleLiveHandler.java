/*
 * Stand-in platform server (not part of the product): the PTZ calls of the live views (camera
 * info and play tokens come from VideoHandler). MAG XML POSTs /mag/ptz and /mag/ncgPtz (MagMessage/Params/PTZControl): a direction command
 * (21-28) with IAction 0 turns the camera by ISpeed steps (its "pan"/"tilt" in memory).
 */
package standin.server;

import static standin.server.MspHandler.el;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
        for (String path : new String[]{"/mag/ptz", "/mag/ncgPtz"}) {
            s.route(path, h);
        }
    }

    @Override
    public Reply handle(Request r) throws Exception {
        return ptz(r);
    }

    /** The camera with this index code in data.json "cameras", or null. */
    static JsonObject camera(PlatformData data, String id) {
        for (JsonElement e : data.array("cameras")) {
            if (e.getAsJsonObject().get("indexCode").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One PTZ command; the answer is a MagMessage with Command 2 (+ the request's) and Status. */
    private static Reply ptz(Request r) throws Exception {
        Element ptz = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(r.body)).getElementsByTagName("PTZControl").item(0);
        JsonObject c = ptz == null ? null : camera(r.data(), text(ptz, "SzCamIndexCode"));
        boolean cascade = r.path.equals("/mag/ncgPtz");
        int status;
        if (c == null || (c.has("cascade") ? c.get("cascade").getAsInt() : 0) != (cascade ? 1 : 0)) {
            status = 215; // channel does not exist
        } else if (!cascade && text(ptz, "SessionId").isEmpty()) {
            status = 201; // parameter invalid
        } else if (c.get("online").getAsInt() != 1 || !java.util.Arrays.asList(c.get("capability").getAsString().split(",")).contains("4")) {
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

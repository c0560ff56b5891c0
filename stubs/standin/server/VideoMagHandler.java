/*
 * Stand-in platform server (not part of the product): the live view's MAG calls.
 * /mag/ptz and /mag/ncgPtz (cascaded cameras): XML POSTs MagMessage/Params/PTZControl answered with
 * a MagMessage (Version, Sequence, CommandType, Command, Status). The camera (data.json "cameras",
 * by indexCode) keeps its PTZ state in this server's copy: directions 21-28 turn it by ISpeed
 * ("pan"/"tilt"), 11/12 zoom, 13/14 focus, 15/16 iris (IAction 0 starts, 1 stops), 8 stores a preset
 * (IIndex, cascade IPresetIndex) and 39 returns to it, 29 starts/stops the cruise, 99 (3D) centres
 * the picture on the rect Param1..4 (0..255). Status: 200, 201 bad parameter or unknown preset,
 * 215 no such camera on this path, 216 offline or without the PTZ capability (4).
 * /mag/queryHlsUrl/<type>/<cameraId>/<streamType>: form cnid, pnid, auth answered in JSON
 * {"result": code, "url": ...}; the URL names the camera and stream, with a token that is issued.
 */
package standin.server;

import static standin.server.MspHandler.el;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.server.PlatformServer.Reply;
import standin.server.PlatformServer.Request;

public final class VideoMagHandler implements PlatformServer.Handler {

    @Override
    public Reply handle(Request r) throws Exception {
        PlatformData d = r.data();
        synchronized (d) {
            return r.path.startsWith("/mag/queryHlsUrl/") ? hls(r, d) : ptz(r, d);
        }
    }

    private static JsonObject camera(PlatformData d, String id) {
        for (JsonElement e : d.array("cameras")) {
            if (e.getAsJsonObject().get("indexCode").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int num(JsonObject o, String key, int def) {
        return o.has(key) ? o.get(key).getAsInt() : def;
    }

    private static boolean canPTZ(JsonObject c) {
        return num(c, "online", 1) == 1 && c.has("capability")
                && Arrays.asList(c.get("capability").getAsString().split(",")).contains("4");
    }

    private static Reply ptz(Request r, PlatformData d) throws Exception {
        boolean cascade = r.path.equals("/mag/ncgPtz");
        Element p = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(r.body)).getElementsByTagName("PTZControl").item(0);
        JsonObject c = p == null ? null : camera(d, text(p, "SzCamIndexCode"));
        int status;
        if (c == null || num(c, "cascade", 0) != (cascade ? 1 : 0)) {
            status = 215;
        } else if (!cascade && text(p, "SessionId").isEmpty() || !text(p, "IPtzCommand").matches("\\d+")) {
            status = 201;
        } else if (!canPTZ(c)) {
            status = 216;
        } else {
            status = command(c, p, cascade);
        }
        return Reply.text(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><MagMessage>" + el("Version", "0.1")
                + el("Sequence", "1") + el("CommandType", "1") + el("Command", cascade ? "17" : "1")
                + el("Status", status) + "</MagMessage>");
    }

    /** Applies one command to the camera's PTZ state; returns the status. */
    private static int command(JsonObject c, Element p, boolean cascade) {
        int cmd = Integer.parseInt(text(p, "IPtzCommand"));
        boolean start = "0".equals(text(p, "IAction"));
        int speed = text(p, "ISpeed").matches("\\d+") ? Integer.parseInt(text(p, "ISpeed")) : 1;
        String preset = text(p, cascade ? "IPresetIndex" : "IIndex");
        if (cmd >= 21 && cmd <= 28) {
            int[] dx = {0, 0, -1, 1, -1, 1, -1, 1};
            int[] dy = {1, -1, 0, 0, 1, 1, -1, -1};
            if (start) {
                add(c, "pan", dx[cmd - 21] * speed);
                add(c, "tilt", dy[cmd - 21] * speed);
            }
        } else if (cmd >= 11 && cmd <= 16) {
            String[] what = {"zoom", "focus", "iris"};
            if (start) {
                add(c, what[(cmd - 11) / 2], cmd % 2 == 1 ? 1 : -1);
            }
        } else if (cmd == 8 || cmd == 39) {
            if (!preset.matches("\\d+") || Integer.parseInt(preset) < 1 || Integer.parseInt(preset) > 256) {
                return 201;
            }
            JsonObject presets = c.has("presets") ? c.getAsJsonObject("presets") : new JsonObject();
            c.add("presets", presets);
            if (cmd == 8) {
                presets.addProperty(preset, num(c, "pan", 0) + "," + num(c, "tilt", 0) + "," + num(c, "zoom", 0));
            } else if (!presets.has(preset)) {
                return 201;
            } else {
                String[] v = presets.get(preset).getAsString().split(",");
                c.addProperty("pan", Integer.parseInt(v[0]));
                c.addProperty("tilt", Integer.parseInt(v[1]));
                c.addProperty("zoom", Integer.parseInt(v[2]));
            }
        } else if (cmd == 29) {
            c.addProperty("cruise", start);
        } else if (cmd == 99) {
            int[] v = new int[4];
            for (int i = 0; i < 4; i++) {
                String s = text(p, "Param" + (i + 1));
                v[i] = s.matches("\\d+") ? Integer.parseInt(s) : -1;
                if (v[i] < 0 || v[i] > 255) {
                    return 201;
                }
            }
            add(c, "pan", ((v[0] + v[2]) / 2 - 128) / 16);
            add(c, "tilt", (128 - (v[1] + v[3]) / 2) / 16);
        } else {
            return 201;
        }
        return 200;
    }

    private static void add(JsonObject c, String key, int delta) {
        c.addProperty(key, num(c, key, 0) + delta);
    }

    private static Reply hls(Request r, PlatformData d) {
        String[] part = r.path.substring("/mag/queryHlsUrl/".length()).split("/");
        JsonObject c = part.length == 3 ? camera(d, part[1]) : null;
        int result;
        String url = "";
        if (c == null || !"live".equals(part[0]) || !part[2].matches("[0-2]")) {
            result = 215;
        } else if (!String.valueOf(num(c, "deviceNetId", 0)).equals(r.param("pnid"))
                || !d.platform().get("appNetID").getAsString().equals(r.param("cnid")) || !"9".equals(r.param("auth"))) {
            result = 201;
        } else if (num(c, "online", 1) != 1) {
            result = 216;
        } else {
            result = 200;
            url = "https://" + r.address() + "/hls/live/" + part[1] + "/" + part[2] + "/index.m3u8?token="
                    + PlatformServer.issue(PlatformData.newId());
        }
        JsonObject json = new JsonObject();
        json.addProperty("result", result);
        json.addProperty("url", url);
        return Reply.text(200, "application/json", json.toString());
    }

    private static String text(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }
}
